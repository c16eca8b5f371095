package com.hr.common.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hr.WebAppTest;
import com.hr.common.exception.handler.HrExceptionResolver;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.ModelAndView;

class HrExceptionResolverTest extends WebAppTest {

	private ModelAndView resolve(Exception ex) {
		return wac.getBean(HrExceptionResolver.class).resolveException(new MockHttpServletRequest(), new MockHttpServletResponse(), null, ex);
	}

	@Test
	void sheetAndUploadErrorsGiveJsonOthersTheErrorView() {
		ModelAndView sheet = resolve(new IBSheetException("E1"));
		assertEquals("jsonView", sheet.getViewName());
		assertEquals("E1", sheet.getModel().get("code"));
		assertEquals("Security", sheet.getModel().get("securityKey"));

		ModelAndView upload = resolve(new FileUploadException("too big"));
		assertEquals("jsonView", upload.getViewName());
		assertEquals("too big", upload.getModel().get("msg"));

		ModelAndView other = resolve(new IllegalStateException("x"));
		assertEquals("error", other.getViewName());
		assertTrue(other.getModel().get("exception") instanceof HrException);

		HrException hr = new HrException("kept");
		assertSame(hr, resolve(hr).getModel().get("exception"));
	}
}
