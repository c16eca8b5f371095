/*
 * Checks ExceptionService's save and reads against TSYS990 for company XT. Within one call
 * deleteRows run before mergeRows, so a code that is deleted and merged again survives with its
 * new message. With nothing to merge, the count returned is the number of rows deleted.
 */
package com.hr.common.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hr.WebAppTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ExceptionServiceTest extends WebAppTest {

	@AfterEach
	void clean() {
		// Every fixture uses company XT, so this removes only this test's rows from the shared
		// database.
		jdbc().update("DELETE FROM TSYS990 WHERE ENTER_CD = 'XT'");
	}

	private static Map<String, Object> row(String excCd, String excMsg) {
		Map<String, Object> row = new HashMap<>();
		row.put("excCd", excCd);
		row.put("excMsg", excMsg);
		return row;
	}

	@Test
	void saveDeletesThenMerges() throws Exception {
		ExceptionService service = wac.getBean(ExceptionService.class);
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("ssnEnterCd", "XT");
		paramMap.put("mergeRows", Arrays.asList(row("E1", "one"), row("E2", "two")));
		service.saveException(paramMap);

		// E1 is both deleted and merged in this call, and the later read of again for E1 shows the
		// delete ran first; E1, E2 and E3 remain.
		paramMap.put("deleteRows", Collections.singletonList(row("E1", null)));
		paramMap.put("mergeRows", Arrays.asList(row("E1", "again"), row("E3", "three")));
		service.saveException(paramMap);

		List<?> list = service.getExceptionList(paramMap);
		assertEquals(3, list.size());
		paramMap.put("excCd", "E1");
		assertEquals("again", service.getExceptionMap(paramMap).get("excMsg"));

		paramMap.put("deleteRows", Arrays.asList(row("E1", null), row("E2", null)));
		paramMap.put("mergeRows", Collections.emptyList());
		assertEquals(2, service.saveException(paramMap));
		// After E1 and E2 are removed, only E3 remains, as the first row.
		assertEquals("E3", ((Map<?, ?>) service.getExceptionList(paramMap).get(0)).get("excCd"));
		// A null parameter map saves nothing and returns 0 rather than throwing.
		assertEquals(0, service.saveException(null));
	}
}
