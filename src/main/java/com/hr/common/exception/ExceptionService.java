/*
 * Thin service over the injected Dao for exception records: each method passes the caller's map
 * unchanged to one fixed statement id and returns the Dao's result.
 */
package com.hr.common.exception;

import com.hr.common.dao.Dao;
import com.hr.common.logger.Log;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.stereotype.Service;

@Service("ExceptionService")
public class ExceptionService {

	@Inject
	@Named("Dao")
	private Dao dao;
	
	public List<?> getExceptionList(Map<?, ?>  paramMap) throws Exception{
		Log.Debug();
		return dao.getList("getExceptionList", paramMap);
	}
	
	@SuppressWarnings("unchecked")
	public int saveException(Map<?, ?> convertMap) throws Exception{		
		Log.Debug();
		int cnt = 0;
		
		// Deletes run before merges; each runs only when its row list exists and is non-empty, and
		// a value that is not a List fails the cast.
		if(convertMap != null && convertMap.containsKey("deleteRows") && convertMap.get("deleteRows") != null){
			if(((List<Object>)convertMap.get("deleteRows")).size() > 0)
				cnt += dao.delete("deleteException", convertMap);
		}
		if(convertMap !=null && convertMap.containsKey("mergeRows") && convertMap.get("mergeRows") != null) {
			if(((List<Object>)convertMap.get("mergeRows")).size() > 0)
				cnt += dao.update("saveException", convertMap);
		}

		// Sum of the Dao counts, e.g. 2 deleted plus 3 merged gives 5; 0 when neither list has
		// rows.
		return cnt;
	}
	
	public Map<?, ?> getExceptionMap(Map<?, ?> paramMap) throws Exception{
		Log.Debug();
		Map<?, ?> resultMap = dao.getMap("getExceptionMap", paramMap);
		Log.Debug();
		return resultMap;
	}

}
