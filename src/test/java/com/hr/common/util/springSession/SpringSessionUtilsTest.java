/*
 * Runs real requests through the application's springSessionRepositoryFilter so that sessions are
 * stored. It then checks that SpringSessionUtils finds those sessions by company code and employee
 * number, reads their data, and ends them either all except the current one or one at a time.
 */
package com.hr.common.util.springSession;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hr.WebAppTest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class SpringSessionUtilsTest extends WebAppTest {

	/** A request through the application's session filter; returns the id of the session it made. */
	private String request(String enterCd) throws Exception {
		// A one-slot array is used because the anonymous servlet can only capture effectively
		// final locals, yet it still has to hand back the id.
		String[] id = new String[1];
		MockFilterChain chain = new MockFilterChain(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest req, HttpServletResponse res) {
				req.getSession().setAttribute("ssnEnterCd", enterCd);
				id[0] = req.getSession().getId();
			}
		}, wac.getBean("springSessionRepositoryFilter", Filter.class));
		// The filter runs before the servlet and stores the session, together with its
		// "ssnEnterCd" attribute, when the chain returns.
		chain.doFilter(new MockHttpServletRequest(wac.getServletContext()), new MockHttpServletResponse());
		return id[0];
	}

	private static Map<String, Object> param(String enterCd, String sabun, String sessionId) {
		Map<String, Object> param = new HashMap<>();
		param.put("enterCd", enterCd);
		param.put("sabun", sabun);
		param.put("sessionId", sessionId);
		return param;
	}

	@Test
	void storedSessionsAreFoundAndEndedByUser() throws Exception {
		// Rows left by earlier runs would add to the ids and counts below, so sessions whose
		// principal name starts with "SS:" are deleted first.
		jdbc().update("DELETE FROM SPRING_SESSION WHERE PRINCIPAL_NAME LIKE 'SS:%'");
		String first = request("SS");
		String second = request("SS");
		String current = request("SS");
		String other = request("SS");
		for (String id : Arrays.asList(first, second, current)) {
			// Tying the three sessions to "SS" and "1" is what lets the lookup by user find them.
			SpringSessionUtils.setSession(id, "SS", "1");
		}
		SpringSessionUtils.setSession(other, "SS", "2");

		assertEquals(new HashSet<>(Arrays.asList(first, second, current)),
				new HashSet<>(SpringSessionUtils.getSessionIdsByEnterCdSabun(param("SS", "1", null))));
		assertEquals("SS", SpringSessionUtils.getSessionDataBySessionId(param(null, null, first)).get("ssnEnterCd"));

		// Only the two other sessions of user 1 end, the current one stays, and user 2's session
		// is not touched.
		assertEquals(2, SpringSessionUtils.invalidateSessionsExcludeCurrent(param("SS", "1", current)));
		assertEquals(Arrays.asList(current), SpringSessionUtils.getSessionIdsByEnterCdSabun(param("SS", "1", null)));
		assertEquals(Arrays.asList(other), SpringSessionUtils.getSessionIdsByEnterCdSabun(param("SS", "2", null)));
		// The data of an ended session comes back as an empty map rather than null.
		assertTrue(SpringSessionUtils.getSessionDataBySessionId(param(null, null, first)).isEmpty());

		assertEquals(1, SpringSessionUtils.invalidateSession(param(null, null, other)));
		// A second call on the same id returns 0, so the count is the number of sessions actually
		// removed.
		assertEquals(0, SpringSessionUtils.invalidateSession(param(null, null, other)));
		// Ends the remaining test session so that no row is left behind.
		SpringSessionUtils.invalidateSession(param(null, null, current));
	}
}
