package com.hr.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>리스트 관련 클래스</p>
 * 리스트 생성
 *
 */
public class ListUtil {

	/**
	 * 비어있는 리스트를 생성
	 * @return
	 */
	public static List<?> getEmptyList() {
		// Each call returns a new mutable list. The wildcard type keeps callers from adding
		// elements without a cast.
		return new ArrayList<>();
	}
}
