/*
 * Tests Language and LocaleUtil against TLAN100 rows for company MT. setUp inserts messages,
 * reloads Language and binds a mock request whose session names company MT and locale en_US. That
 * session is where getMessage takes its company and locale when none are passed. clean unbinds the
 * request and deletes the rows.
 */
package com.hr.common.language;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hr.WebAppTest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

class MessagesTest extends WebAppTest {

	private MockHttpServletRequest request;
	private Language language;

	@BeforeEach
	void setUp() {
		// clean also runs first, so rows left by an aborted earlier run do not collide with these
		// inserts.
		clean();
		jdbc().update("INSERT INTO TLAN100 (ENTER_CD, LOCALE_CD, KEY_ID, MSG) VALUES ('MT', 'ko_KR', 'save', '저장'), ('MT', 'en_US', 'save', 'Save'),"
				+ " ('MT', 'en_US', 'multi', 'a\r\nb'), ('MT', 'en_US', 'btn.save01', 'Save {0}-{1}')");
		language = wac.getBean(Language.class);
		// Language holds messages in memory, so refresh must follow the inserts before lookups see
		// them.
		assertTrue(language.refresh());
		request = new MockHttpServletRequest(wac.getServletContext());
		request.getSession().setAttribute("ssnEnterCd", "MT");
		request.getSession().setAttribute("ssnLocaleCd", "en_US");
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
	}

	@AfterEach
	void clean() {
		RequestContextHolder.resetRequestAttributes();
		jdbc().update("DELETE FROM TLAN100 WHERE ENTER_CD = 'MT'");
	}

	@Test
	void messagesComeFromTheSessionsCompanyAndLocale() {
		assertEquals("Save", language.getMessage("save"));
		assertEquals("저장", language.getMessage("save", null, null, null, "ko_KR", "MT"));
		// LINE_FEED_BR replaces only the line feed, so \r stays and \n becomes <br>.
		assertEquals("a\r<br>b", language.getMessage("multi", Language.LINE_FEED_BR));
		// A missing key comes back as the key with a leading underscore, unless a default is
		// passed as the third argument.
		assertEquals("_missing", language.getMessage("missing"));
		assertEquals("fallback", language.getMessage("missing", null, "fallback"));

		RequestContextHolder.resetRequestAttributes();
		// With no bound request there is no session company or locale, so even an existing key
		// falls back to _save.
		assertEquals("_save", language.getMessage("save"));
	}

	@Test
	void refreshReadsNewRows() {
		int count = language.getMessageCnt();
		jdbc().update("INSERT INTO TLAN100 (ENTER_CD, LOCALE_CD, KEY_ID, MSG) VALUES ('MT', 'en_US', 'added', 'Added')");
		// A row inserted after refresh stays invisible until the next refresh, which also raises
		// getMessageCnt by one.
		assertEquals("_added", language.getMessage("added"));

		assertTrue(language.refresh());
		assertEquals(count + 1, language.getMessageCnt());
		assertEquals("Added", language.getMessage("added"));
	}

	@Test
	void localeUtilTranslatesOnlyWithMultiLanguageOn() {
		// With ssnLangUseYn unset, LocaleUtil returns the given default text untranslated.
		assertEquals("저장", LocaleUtil.getMessage(request, "btn", "save01", "저장", "a,b", null));

		request.getSession().setAttribute("ssnLangUseYn", "1");
		assertEquals("Save a-b", LocaleUtil.getMessage(request, "btn", "save01", "저장", "a,b", null));
		// Arguments a,b fill {0} and {1} literally; the last argument's save,x are looked up as
		// message keys, so save gives Save and the missing x gives _x.
		assertEquals("Save Save-_x", LocaleUtil.getMessage(request, "btn", "save01", "저장", null, "save,x"));

		request.getSession().setAttribute("ssnLangUseYn", "0");
		request.getSession().setAttribute("devMode", "L");
		// With translation off and devMode L, btn entries get their key appended in parentheses,
		// while the msg type is returned plain.
		assertEquals("저장 (btn.save01)", LocaleUtil.getMessage(request, "btn", "save01", "저장", null, null));
		assertEquals("저장", LocaleUtil.getMessage(request, "msg", "save01", "저장", null, null));
	}
}
