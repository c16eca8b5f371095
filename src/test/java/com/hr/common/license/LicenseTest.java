/*
 * Integration tests of the licence check. The first inserts a company with two employees in
 * different statuses, then drives /verifyAuthLicense.do through MockMvc with the content wrapper
 * filter in front. It expects the error view, a logged failure and no stored licence data. The
 * second runs ContentWrapperFilter directly over a stub servlet and checks that an HTML page is
 * replaced by a licence failure notice while a JSON body passes through byte for byte.
 */
package com.hr.common.license;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.hr.WebAppTest;
import com.hr.common.exception.HrException;
import com.hr.common.filter.ContentWrapperFilter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.filter.DelegatingFilterProxy;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

class LicenseTest extends WebAppTest {

	@AfterEach
	void clean() {
		// All three deletes are scoped to company LT, leaving other data in the shared database
		// alone; the test also calls clean first to clear leftovers.
		jdbc().update("DELETE FROM THRM151 WHERE ENTER_CD = 'LT'");
		jdbc().update("DELETE FROM THRM100 WHERE ENTER_CD = 'LT'");
		jdbc().update("DELETE FROM TORG900 WHERE ENTER_CD = 'LT'");
	}

	@Test
	void verifyAuthLicenseCountsThenRefuses() throws Exception {
		clean();
		jdbc().update("INSERT INTO TORG900 (ENTER_CD, ENTER_NM) VALUES ('LT', 'Licence test')");
		jdbc().update("INSERT INTO THRM100 (ENTER_CD, SABUN, NAME) VALUES ('LT', '1', 'Kim'), ('LT', '2', 'Lee')");
		// Both status rows span 19000101 to 99991231, so the range covers whatever date the test
		// runs on, and the two STATUS_CD values give one employee of each.
		jdbc().update("INSERT INTO THRM151 (ENTER_CD, SABUN, SDATE, EDATE, STATUS_CD) VALUES ('LT', '1', '19000101', '99991231', 'AA'), ('LT', '2', '19000101', '99991231', 'RA')");
		// Logback appenders drop events until started, so start() must come before the appender is
		// attached to the licence logger.
		ListAppender<ILoggingEvent> log = new ListAppender<>();
		log.start();
		((Logger) LoggerFactory.getLogger("com.hr.common.license")).addAppender(log);

		// DelegatingFilterProxy looks up the contentWrapperFilter bean in wac, so the request
		// passes through the application's own filter bean before reaching the controller.
		MvcResult result = MockMvcBuilders.webAppContextSetup(wac)
				.addFilter(new DelegatingFilterProxy("contentWrapperFilter", wac), "/*").build()
				.perform(get("/verifyAuthLicense.do")).andReturn();

		((Logger) LoggerFactory.getLogger("com.hr.common.license")).detachAppender(log);
		// The refusal surfaces as an HrException in the error view, not as a failed status.
		assertEquals("error", result.getModelAndView().getViewName());
		assertTrue(result.getModelAndView().getModel().get("exception") instanceof HrException);
		// The counts ran; the licence map is what is missing.
		assertTrue(log.list.stream().anyMatch(e -> e.getFormattedMessage().startsWith("SET LICENSE FAIL") && e.getFormattedMessage().contains("getl()")));
		// The licence data stays null after the failed check.
		assertNull(wac.getBean(LicenseAuthManager.class).getData());
	}

	private MockHttpServletResponse filter(String contentType, byte[] body) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The stub servlet sets the content type and writes through getOutputStream, so the filter
		// sees the body as a real servlet would produce it.
		wac.getBean(ContentWrapperFilter.class).doFilter(new MockHttpServletRequest(), response, new MockFilterChain(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
				res.setContentType(contentType);
				res.getOutputStream().write(body);
			}
		}));
		return response;
	}

	@Test
	void htmlGetsTheLicenceFailureAndJsonPassesUnchanged() throws Exception {
		MockHttpServletResponse html = filter("text/html;charset=UTF-8", "<html><script></script><p>page</p></html>".getBytes(StandardCharsets.UTF_8));
		// The whole page, script tag included, is replaced by the failure notice rather than
		// edited.
		assertEquals("*** License verification fail *** <br>라이센스 스크립트를 찾지 못했습니다.", html.getContentAsString(StandardCharsets.UTF_8));

		byte[] json = "{\"DATA\":[1,\"가\"]}".getBytes(StandardCharsets.UTF_8);
		// A JSON body with non-ASCII text comes out byte-identical, so non-HTML responses and
		// their encoding are left alone.
		assertArrayEquals(json, filter("application/json", json).getContentAsByteArray());
	}
}
