/*
 * Drives SessionManager and SessionUtil against mock requests and sessions, and checks how
 * ParameterMapUtil copies session values into query parameters and fills empty keys. It also
 * checks the view name and model keys that ModelAndViewUtil builds. SessionUtil finds its session
 * through the request bound to RequestContextHolder, so that binding is removed after every test.
 */
package com.hr.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;

class SessionHelpersTest {

	@AfterEach
	void unbind() {
		// Without this reset the request bound in one test would stay on the thread, and the null
		// expected from an unbound SessionUtil would fail.
		RequestContextHolder.resetRequestAttributes();
	}

	@Test
	void sessionManagerLogsInAndOut() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		SessionManager manager = new SessionManager();
		assertFalse(manager.isLogin(request));

		Hashtable<String, Object> user = new Hashtable<>();
		user.put("user_id", "u1");
		manager.setValue(request, user);

		assertTrue(manager.isLogin(request));
		// setValue gives the logged-in session a 600-second inactivity timeout.
		assertEquals(600, request.getSession().getMaxInactiveInterval());
		assertEquals("u1", manager.getUserId(request));
		// The user table has only "user_id", so the name comes back as an empty string rather than
		// null.
		assertEquals("", manager.getUserName(request));
		assertEquals("Y", manager.getUserInfo(request, new Hashtable<>()).get("isLogin"));

		manager.Logout(request);
		assertEquals("N", manager.getUserInfo(request, new Hashtable<>()).get("isLogin"));
	}

	@Test
	void loginIntoAnExistingSessionGivesItANewId() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// getSession() creates the session before login, so there is an id to compare against
		// afterwards.
		String before = request.getSession().getId();
		Hashtable<String, Object> user = new Hashtable<>();
		user.put("user_id", "u1");

		new SessionManager().setValue(request, user);

		// The user ends up in a session with a different id from the one that existed before
		// login.
		assertNotEquals(before, request.getSession().getId());
		assertEquals("u1", request.getSession().getAttribute(SessionManager.USER_ID));
	}

	@Test
	void sessionWithoutUserIdIsEnded() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		MockHttpSession session = (MockHttpSession) request.getSession();

		// isLogin does more than answer: a session without a user id is invalidated.
		assertFalse(new SessionManager().isLogin(request));
		assertTrue(session.isInvalid());
	}

	@Test
	void sessionUtilWorksOnTheBoundRequestsSession() throws Exception {
		// With no request bound, reading gives null instead of throwing.
		assertNull(SessionUtil.getRequestAttribute("ssnEnterCd"));

		MockHttpServletRequest request = new MockHttpServletRequest();
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		SessionUtil.setRequestAttribute("ssnEnterCd", "HR");

		assertEquals("HR", request.getSession().getAttribute("ssnEnterCd"));
		assertEquals(request.getSession().getId(), SessionUtil.getSessionId());
		SessionUtil.removeRequestAttribute("ssnEnterCd");
		assertNull(SessionUtil.getRequestAttribute("ssnEnterCd"));
	}

	@Test
	void globalValuesComeFromTheSessionAndEmptyOnesAreSkipped() {
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("ssnEnterCd", "HR");
		// An Integer in the session reaches the map as the String "20001".
		session.setAttribute("ssnSabun", 20001);
		// An empty session value is skipped, so the caller's "10" survives.
		session.setAttribute("ssnGrpCd", "");
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("ssnGrpCd", "10");

		ParameterMapUtil.loadGlobalValues(session, paramMap);

		assertEquals("HR", paramMap.get("ssnEnterCd"));
		assertEquals("20001", paramMap.get("ssnSabun"));
		assertEquals("10", paramMap.get("ssnGrpCd"));
		// Keys absent from the session are not added to the map at all.
		assertFalse(paramMap.containsKey("ssnLocaleCd"));
	}

	@Test
	void emptyPrimaryKeysBecomeMinusOne() {
		Map<String, Object> filled = new HashMap<>();
		filled.put("sabun", "7");
		Map<String, Object> empty = new HashMap<>();
		empty.put("sabun", "");
		Map<String, Object> convertMap = new HashMap<>();
		// The third row has no "sabun" key at all, and it still gets -1, as the empty string does.
		convertMap.put("mergeRows", new ArrayList<>(Arrays.asList(filled, empty, new HashMap<String, Object>())));

		ParameterMapUtil.storeEmptyPKValue(convertMap, "sabun");

		List<?> rows = (List<?>) convertMap.get("mergeRows");
		assertEquals("7", ((Map<?, ?>) rows.get(0)).get("sabun"));
		assertEquals(-1, ((Map<?, ?>) rows.get(1)).get("sabun"));
		assertEquals(-1, ((Map<?, ?>) rows.get(2)).get("sabun"));
	}

	@Test
	void modelAndViewsCarryTheirKeys() {
		List<?> list = ListUtil.getEmptyList();
		ModelAndView json = ModelAndViewUtil.getJsonView(list);
		assertEquals("jsonView", json.getViewName());
		assertEquals(list, json.getModel().get("DATA"));
		// getJsonView always puts an empty "Message" next to "DATA".
		assertEquals("", json.getModel().get("Message"));

		ModelAndView result = ModelAndViewUtil.getJsonResultView("ok");
		assertEquals("ok", result.getModel().get("Result"));
		// The result view carries only "Result" and has no "Message" key.
		assertFalse(result.getModel().containsKey("Message"));

		Map<String, Object> objects = new HashMap<>();
		objects.put("a", 1);
		assertEquals(1, ModelAndViewUtil.getView("page", objects).getModel().get("a"));
		assertEquals(2, ModelAndViewUtil.getView("page", "b", 2).getModel().get("b"));
	}
}
