package com.hr.common.util;

/**
 * 마스킹 관련 유틸리티
 *
 */
public class MaskingUtil {

	/**
	 * 비밀번호 value를 변환하기 위해 사용
	 * <p>길이가 4보다 크면 초기 2글자, 그렇지 않으면 초기 1글자를 표기하고, 그 이외는 '*'로 표기한다.</p>
	 * @param origin 변환 전 비밀번호 String 값
	 * @return 변환 값
	 */
	public static String pwd(String origin) {
		String convert = "";

		// origin must be non-empty, since substring(0, 1) fails on an empty string. A 6-character
		// value keeps 2 characters and a 4-character one keeps 1.
		int length = origin.length();
		int printLen = (length > 4) ? 2 : 1;

		convert = origin.substring(0, printLen);
		convert += StringUtil.padValue("", "*", length - printLen, true);

		return convert;
	}

	/**
	 * value를 변환하기 위해 사용
	 * @param origin 변환 전 String 값
	 * @return 변환 값
	 */
	public static String all(String origin) {
		return  StringUtil.padValue("", "*", origin.length(), true);
	}
}
