package com.hr.common.util;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class ParameterMapUtil {

	/**
	 * 기본 세션명
	 *
	 */
	class SessionNames {

		public static final String EnterCd = "ssnEnterCd";
		public static final String Sabun = "ssnSabun";
		public static final String LocaleCd = "ssnLocaleCd";
		public static final String ForeignYn = "ssnForeignYn";
		public static final String GrpCd = "ssnGrpCd";
		public static final String OrgCd = "ssnOrgCd";
		public static final String SearchType = "ssnSearchType";
	}

	/**
	 * 세션키(문자열 타입)에서 세션값을 추출하고 return하는 메소드
	 *
	 * @param session 사용자 세션 데이터
	 * @param sessionName 사용자 세션 키값 -> 예)ssnEnterCd
	 * @return 사용자 세션 값 -> 예)D10001
	 */
	private static String getSessionValue(HttpSession session, String sessionName) {
		// Any attribute type is turned into text with toString. An absent attribute gives an empty
		// string, so this never returns null.
		if (session.getAttribute(sessionName) != null) {
			return session.getAttribute(sessionName).toString();
		} else
			return "";
	}

	/**
	 * 파라미터 키와 파라미터 값을 저장하는 메소드
	 *
	 * @param paramMap
	 * @param keyName
	 * @param value
	 */
	private static void storeParameterValue(Map<String, Object> paramMap, String keyName, String value) {
		// Empty values are skipped, so a key already in paramMap keeps its earlier value instead
		// of being cleared.
		if (!"".equals(keyName) && !"".equals(value))
			paramMap.put(keyName, value);
	}

	/**
	 * 세션값을 paramMap에 세팅하고 저장하는 메소드
	 *
	 * @param session 사용자 세션 데이터
	 * @param paramMap 쿼리 파라미터 Map
	 */
	public static void loadGlobalValues(HttpSession session, Map<String, Object> paramMap) {
		String enterCd = getSessionValue(session, SessionNames.EnterCd);
		String sabun = getSessionValue(session, SessionNames.Sabun);
		String localeCd = getSessionValue(session, SessionNames.LocaleCd);
		String foreignYn = getSessionValue(session, SessionNames.ForeignYn);
		String grpCd = getSessionValue(session, SessionNames.GrpCd);
		String orgCd = getSessionValue(session, SessionNames.OrgCd);
		String searchType = getSessionValue(session, SessionNames.SearchType);

		// Parameter keys are the session attribute names themselves, e.g. ssnEnterCd.
		storeParameterValue(paramMap, SessionNames.EnterCd, enterCd);
		storeParameterValue(paramMap, SessionNames.Sabun, sabun);
		storeParameterValue(paramMap, SessionNames.LocaleCd, localeCd);
		storeParameterValue(paramMap, SessionNames.ForeignYn, foreignYn);
		storeParameterValue(paramMap, SessionNames.GrpCd, grpCd);
		storeParameterValue(paramMap, SessionNames.OrgCd, orgCd);
		storeParameterValue(paramMap, SessionNames.SearchType, searchType);
	}

	/**
	 * PK 데이터가 통 공백일 경우 그냥 -1을 넣어주는 메소드
	 *
	 * @param convertMap 공백으로 넣을 데이터 Map
	 * @param fieldName PK 키값(예: sabun)
	 *
	 */
	public static void storeEmptyPKValue(Map<String, Object> convertMap, String fieldName) {
		// convertMap must hold a list of maps under mergeRows, or this loop throws. A null or
		// empty field becomes the Integer -1, not a string, e.g. sabun "" becomes -1.
		for (Map<String, Object> map : (List<Map<String, Object>>) convertMap.get("mergeRows")) {
			if (map.get(fieldName) == null || "".equals(map.get(fieldName).toString())) {
				map.put(fieldName, -1);
			}
		}
	}
}
