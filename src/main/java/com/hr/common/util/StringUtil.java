/*
 * Null-safe emptiness check and repeat padding of strings; CryptoUtil uses isEmpty to skip empty
 * parameter values.
 */
package com.hr.common.util;

/**
 * <p>문자열 관련 클래스</p>
 *
 */
public class StringUtil {

	/**
	 * null 이거나 빈 문자열인지 확인
	 * @param value
	 * @return
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/**
	 * value를 padChar로 채워 length 길이로 만든다. 이미 length 이상이면 그대로 반환한다.
	 * @param value 원래 값
	 * @param padChar 채울 문자
	 * @param length 결과 길이
	 * @param left true면 왼쪽, false면 오른쪽을 채운다.
	 * @return
	 */
	public static String padValue(String value, String padChar, int length, boolean left) {
		StringBuilder pad = new StringBuilder();
		// Pads with whole copies of padChar, so padValue("7", "0", 3, true) gives "007" but
		// padValue("7", "ab", 4, true) gives "abab7", five characters. A null value throws.
		while (value.length() + pad.length() < length) {
			pad.append(padChar);
		}
		return left ? pad + value : value + pad;
	}
}
