/*
 * Builds ReadableRequestWrapper over JSON and form POST bodies. It checks that values encrypted
 * with CryptoUtil under the same key are decrypted, that the body can be read again, and how bad
 * escapes and a "P" search type change parameters.
 */
package com.hr.common.wrapper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hr.common.util.CryptoUtil;
import com.yettiesoft.vestweb.operation.VestWebRequest;

import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class ReadableRequestWrapperTest {

	/**
	 * The same key encrypts the test values and is handed to the wrapper, which needs it to
	 * decrypt them.
	 */
	private static final String AUTH = "session-authorization";

	private MockHttpServletRequest request(String contentType, String body) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/x.do");
		request.setContentType(contentType);
		request.setContent(body.getBytes(StandardCharsets.UTF_8));
		return request;
	}

	@Test
	void jsonBodyIsDecryptedAndCanBeReadAgain() throws Exception {
		String body = "{\"sabun\":\"" + CryptoUtil.encrypt(AUTH, "20001") + "\",\"name\":\"kim\"}";

		ReadableRequestWrapper wrapper = new ReadableRequestWrapper(request("application/json", body), AUTH, true);

		// The original body stream has already been consumed, yet getReader still returns the JSON
		// with "sabun" decrypted.
		JSONObject read = new JSONObject(IOUtils.toString(wrapper.getReader()));
		assertEquals("20001", read.getString("sabun"));
		assertEquals("kim", read.getString("name"));
	}

	@Test
	void formBodyThroughVestWebIsDecrypted() {
		// "k%20m" is URL-decoded to "k m", and the repeated "name" gives two values in order.
		String body = "sabun=" + CryptoUtil.encrypt(AUTH, "20001") + "&name=k%20m&name=lee";

		ReadableRequestWrapper wrapper = new ReadableRequestWrapper(
				new VestWebRequest(request("application/x-www-form-urlencoded", body)), AUTH, true);

		assertEquals("20001", wrapper.getParameter("sabun"));
		assertArrayEquals(new String[] { "k m", "lee" }, wrapper.getParameterValues("name"));
	}

	@Test
	void plainValueUnderEncryptedNamePasses() {
		MockHttpServletRequest request = request("application/x-www-form-urlencoded", "");
		request.addParameter("sabun", "20001");

		ReadableRequestWrapper wrapper = new ReadableRequestWrapper(request, AUTH, true);
		// setParameter adds a second value rather than replacing the first, and only that
		// encrypted value is decrypted.
		wrapper.setParameter("sabun", CryptoUtil.encrypt(AUTH, "30001"));

		assertArrayEquals(new String[] { "20001", "30001" }, wrapper.getParameterValues("sabun"));
	}

	@Test
	void formValueThatFailsToDecodeIsKeptAsSent() {
		ReadableRequestWrapper wrapper = new ReadableRequestWrapper(
				request("application/x-www-form-urlencoded", "rate=100%&name=kim"), AUTH, false);

		assertEquals("100%", wrapper.getParameter("rate"));
		assertEquals("kim", wrapper.getParameter("name"));
	}

	@Test
	void searchTypePReplacesEverySabunWithTheSessionsOwn() {
		MockHttpServletRequest request = request("application/x-www-form-urlencoded", "empSabun=9&name=x");
		request.getSession().setAttribute("ssnSearchType", "P");
		request.getSession().setAttribute("ssnSabun", "20001");

		ReadableRequestWrapper wrapper = new ReadableRequestWrapper(request, AUTH, false);

		assertEquals("20001", wrapper.getParameter("empSabun"));
		assertEquals("x", wrapper.getParameter("name"));
	}
}
