/*
 * Pins how HrExceptionResolver maps exceptions to views. IBSheetException and FileUploadException
 * become jsonView models carrying the code or message. Any other exception goes to the error view
 * inside an HrException, and is wrapped only when it is not one already. The second test checks
 * that FileUploadException resolves its message from a MessageSource in the current locale.
 */
package com.hr.common.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;

import com.hr.WebAppTest;
import com.hr.common.exception.handler.HrExceptionResolver;

import org.junit.jupiter.api.Test;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.StaticMessageSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.ModelAndView;

class HrExceptionResolverTest extends WebAppTest {

	private ModelAndView resolve(Exception ex) {
		// The handler argument is null, so the mapping must not depend on which controller threw.
		return wac.getBean(HrExceptionResolver.class).resolveException(new MockHttpServletRequest(), new MockHttpServletResponse(), null, ex);
	}

	@Test
	void sheetAndUploadErrorsGiveJsonOthersTheErrorView() {
		ModelAndView sheet = resolve(new IBSheetException("E1"));
		assertEquals("jsonView", sheet.getViewName());
		assertEquals("E1", sheet.getModel().get("code"));
		// Sheet errors also carry securityKey with the value Security beside the code.
		assertEquals("Security", sheet.getModel().get("securityKey"));

		ModelAndView upload = resolve(new FileUploadException("too big"));
		assertEquals("jsonView", upload.getViewName());
		assertEquals("too big", upload.getModel().get("msg"));
		// The message still comes from the exception when it wraps a cause.
		assertEquals("disk full", resolve(new FileUploadException("disk full", new IOException())).getModel().get("msg"));

		RuntimeException thrown = new RuntimeException("x");
		ModelAndView other = resolve(thrown);
		assertEquals("error", other.getViewName());
		HrException wrapped = (HrException) other.getModel().get("exception");
		assertSame(thrown, wrapped.getCause());
		// A foreign exception gets a fixed message and is kept as the cause, so its own text does
		// not reach the view through getMessage.
		assertEquals("Occured Error", wrapped.getMessage());

		HrException hr = new HrException("kept");
		assertSame(hr, resolve(hr).getModel().get("exception"));
	}

	@Test
	void keyedMessageComesFromTheMessageSourceInTheCurrentLocale() {
		StaticMessageSource messages = new StaticMessageSource();
		// The message is registered under LocaleContextHolder's current locale, and the argument
		// 10 fills {0}.
		messages.addMessage("upload.tooBig", LocaleContextHolder.getLocale(), "Over {0} MB");
		assertEquals("Over 10 MB", new FileUploadException(messages, "upload.tooBig", new Object[] { 10 }).getMessage());
	}
}
