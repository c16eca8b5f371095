/*
 * Integration tests of SecurityMgrService against the TSEC tables and THRM100 for companies ST and
 * SU. setUp inserts password change dates, per-company keys, two programs each granted to one
 * group, group memberships and two employees. It then fills param with company ST, sabun 1 and
 * group G1. The tests cover login records and duplicate logouts, tokens and authority checks,
 * report keys and observer rows, URL decryption and key lookup per package. clean unbinds the
 * request and deletes ST and SU rows from every listed table.
 */
package com.hr.common.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hr.WebAppTest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

class SecurityMgrServiceTest extends WebAppTest {

	/**
	 * Includes TSEC007, TSEC900 and TSEC910, which only the service calls fill, so their rows are
	 * removed too.
	 */
	private static final String[] TABLES = { "TSEC001", "TSEC007", "TSEC010", "TSEC300", "TSEC310", "TSEC320", "TSEC900", "TSEC910", "THRM100" };

	private SecurityMgrService service;
	private final Map<String, Object> param = new HashMap<>();

	@BeforeEach
	void setUp() {
		clean();
		service = wac.getBean(SecurityMgrService.class);
		jdbc().update("INSERT INTO TSEC001 (ENTER_CD, SABUN, PW_CHG_DATE) VALUES ('ST', '1', '20260101'), ('ST', '2', '20250505')");
		jdbc().update("INSERT INTO TSEC010 (ENTER_CD, ENC_KEY) VALUES ('ST', 'ABCDEFGHIJ'), ('SU', 'ZZZZZZZZZZ')");
		jdbc().update("INSERT INTO TSEC300 (ENTER_CD, PRG_CD, PRG_NM, PRG_URL) VALUES ('ST', 'P1', 'One', '/a.do'), ('ST', 'P2', 'Two', '/b.do')");
		// G1 may write and search P1, while G2 only reads P2 with search off; sabun 1 is in G1 and
		// sabun 2 in G2, which the authority checks below rely on.
		jdbc().update("INSERT INTO TSEC310 (ENTER_CD, GRP_CD, PRG_CD, DATA_RW_TYPE, SEARCH_YN) VALUES ('ST', 'G1', 'P1', 'W', 'Y'), ('ST', 'G2', 'P2', 'R', 'N')");
		jdbc().update("INSERT INTO TSEC320 (ENTER_CD, SABUN, GRP_CD) VALUES ('ST', '1', 'G1'), ('ST', '2', 'G2')");
		jdbc().update("INSERT INTO THRM100 (ENTER_CD, SABUN, NAME) VALUES ('ST', '1', 'Kim'), ('ST', '2', 'Lee')");
		param.put("ssnEnterCd", "ST");
		param.put("ssnSabun", "1");
		param.put("ssnGrpCd", "G1");
	}

	@AfterEach
	void clean() {
		RequestContextHolder.resetRequestAttributes();
		for (String table : TABLES) {
			jdbc().update("DELETE FROM " + table + " WHERE ENTER_CD IN ('ST', 'SU')");
		}
	}

	/**
	 * Binds a request whose session holds company ST, sabun 1, the IP and the session id that
	 * insertLogin reads; with loginDup N the call returns 0.
	 */
	private void login(String sessionId, String ip) throws Exception {
		MockHttpSession session = new MockHttpSession(wac.getServletContext(), sessionId);
		session.setAttribute("ssnEnterCd", "ST");
		session.setAttribute("ssnSabun", "1");
		session.setAttribute("logIp", ip);
		session.setAttribute("logingetId", sessionId);
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		assertEquals(0, service.insertLogin(Collections.singletonMap("loginDup", "N")));
	}

	@Test
	void loginsAreRecordedAndALaterOneEndsTheEarlier() throws Exception {
		login("s1", "10.0.0.1");
		// Moving s1's login time earlier keeps the two logins from sharing a timestamp, so s2 is
		// the latest.
		jdbc().update("UPDATE TSEC007 SET LOGIN_TIME = LOGIN_TIME - 1 WHERE JSESSIONID = 's1'");
		login("s2", "10.0.0.2");
		// getSelectTSEC007 returns the user's latest login, which is s2 from 10.0.0.2.
		assertEquals("s2", service.getSelectTSEC007(param).get("jsessionid"));
		assertEquals("10.0.0.2", service.getSelectTSEC007(param).get("loginIp"));

		param.put("jsessionid", "s2");
		// One row changes, the other login: with jsessionid s2, the earlier s1 is marked Y as
		// ended by a duplicate login and s2 reads N.
		assertEquals(1, service.updateLogoutDup(param));
		assertEquals("N", service.getLogoutDup(param).get("logoutDupYn"));
		param.put("jsessionid", "s1");
		assertEquals("Y", service.getLogoutDup(param).get("logoutDupYn"));

		assertEquals(1, service.updateLogoutMsg("s1", "logged in elsewhere"));
		assertEquals("logged in elsewhere", service.getLogoutMsg("s1").get("msg"));

		RequestContextHolder.resetRequestAttributes();
		// With no request bound, insertLogin has no session to read and returns -1 instead of
		// throwing.
		assertEquals(-1, service.insertLogin(param));
	}

	@Test
	void tokenAndAuthorityChecks() throws Exception {
		login("s1", "10.0.0.1");
		param.put("jsessionid", "s1");
		param.put("prgCd", "P1");
		// The token is kept in param so the later checks present it with the same session and
		// program.
		param.put("token", service.getToken(param).get("token"));
		assertNotNull(param.get("token"));

		// chkAuth confirms the token and returns G1's access type W for P1.
		Map<?, ?> auth = service.chkAuth(param);
		assertEquals("Y", auth.get("tokenYn"));
		assertEquals("W", auth.get("dataRwType"));
		assertEquals("Y", service.chkTocken(param).get("tokenYn"));
		assertEquals("Y", service.PrcCall_F_SEC_GET_AUTH_CHK(param).get("authChk"));
		assertEquals("Y", service.getBoardSearchYn(param).get("searchYn"));
		param.put("url", "/a.do");
		assertEquals("P1", service.getApplPrgCd(param).get("prgCd"));

		// P2 is not granted to G1, so authority and search both read N; a forged token makes
		// chkAuth and chkTocken return null rather than a map with N.
		param.put("prgCd", "P2");
		assertEquals("N", service.PrcCall_F_SEC_GET_AUTH_CHK(param).get("authChk"));
		assertEquals("N", service.getBoardSearchYn(param).get("searchYn"));
		param.put("token", "forged");
		assertNull(service.chkAuth(param));
		assertNull(service.chkTocken(param));

		// The count is of the group's granted programs with that URL: /a.do is P1, which G1 has,
		// and /b.do is P2, which it does not; Number covers whatever integer type the driver
		// returns.
		assertEquals(1L, ((Number) service.getReqUrlAuthCheck("ST", "1", "G1", "/a.do").get("cnt")).longValue());
		assertEquals(0L, ((Number) service.getReqUrlAuthCheck("ST", "1", "G1", "/b.do").get("cnt")).longValue());
		param.put("sabun", "2");
		// Looks up the name stored for sabun 2 in THRM100 under the session company.
		assertEquals("Lee", service.getCheckSabunName(param).get("name"));
	}

	@Test
	void routinesRecordReportKeysAndObservations() throws Exception {
		param.put("mrdPath", "hrm/card.mrd");
		// The returned mrdKey identifies the TSEC910 row that stores the report path.
		String mrdKey = (String) service.PrcCall_F_SEC_MRD_CHK_SET(param).get("mrdKey");
		assertEquals("hrm/card.mrd", jdbc().queryForObject("SELECT MRD_PATH FROM TSEC910 WHERE MRD_KEY = ?", String.class, mrdKey));

		param.put("ip", "10.0.0.1");
		param.put("url", "/a.do");
		service.PrcCall_P_COM_SET_OBSERVER(param);
		service.PrcCall_P_COM_SET_OBSERVER(param);
		// Two calls leave two TSEC900 rows, so each observation is inserted as a new row rather
		// than updating one.
		assertEquals(2, jdbc().queryForObject("SELECT COUNT(*) FROM TSEC900 WHERE ENTER_CD = 'ST' AND URL = '/a.do'", Integer.class));
	}

	@Test
	void encryptedUrlsGoBackToTheirValues() throws Exception {
		param.put("ssnEncodedKey", "session-key");
		// Text from getEncryptPwConfirm decrypts with the same key to the password change date and
		// sabun 1; another key or empty input gives an empty map rather than an error.
		Map<?, ?> values = service.getDecryptUrl(service.getEncryptPwConfirm(param), "session-key");
		assertEquals("20260101", values.get("pwChgDate"));
		assertEquals("1", values.get("sabun"));
		assertTrue(service.getDecryptUrl(service.getEncryptPwConfirm(param), "other-key").isEmpty());
		assertTrue(service.getDecryptUrl("", "session-key").isEmpty());

		// Hex output of MariaDB's AES_ENCRYPT is also accepted, and the decrypted JSON's keys
		// become the map entries; the last line checks the result holds no s key.
		String menuUrl = jdbc().queryForObject("SELECT HEX(AES_ENCRYPT('{\"mainMenuCd\":\"01\"}', 'session-key')) FROM DUAL", String.class);
		Map<?, ?> menu = service.getDecryptUrl(menuUrl, "session-key");
		assertEquals("01", menu.get("mainMenuCd"));
		assertFalse(menu.containsKey("s"));
	}

	@Test
	void wrappingKeysPerPackage() {
		// The one-argument form returns the stored ENC_KEY unchanged.
		assertEquals("ABCDEFGHIJ", service.getEncryptKey("ST"));
		// For HRM, ST's key differs from the stored one in a single letter, while HRM_RETIRE
		// returns it unchanged. SU's key comes back as stored under HRM, and a company with no row
		// gives null.
		assertEquals("ABCDEDGHIJ", service.getEncryptKey("ST", SecurityMgrService.HRM));
		assertEquals("ABCDEFGHIJ", service.getEncryptKey("ST", SecurityMgrService.HRM_RETIRE));
		assertEquals("ZZZZZZZZZZ", service.getEncryptKey("SU", SecurityMgrService.HRM));
		assertNull(service.getEncryptKey("none", SecurityMgrService.HRM));
	}
}
