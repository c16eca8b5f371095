/*
 * Finds, reads and deletes stored HTTP sessions through Spring Session's
 * FindByIndexNameSessionRepository. A user is identified by the principal string that principal
 * builds. setSession writes that string into a session's principal index attribute, and that is
 * what later lets getSessionIdsByEnterCdSabun and invalidateSessionsExcludeCurrent find the
 * session. So setSession must run for a session before those calls can see it.
 */
package com.hr.common.util.springSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.session.FindByIndexNameSessionRepository;
import org.springframework.session.Session;
import org.springframework.stereotype.Component;

/**
 * SpringSessionResolver over Spring Session's repository of stored HTTP sessions. A session is a
 * user's when its principal index holds "enterCd:sabun".
 */
@Component
public class SessionRepositoryResolver<S extends Session> implements SpringSessionResolver {

	@Autowired
	private FindByIndexNameSessionRepository<S> repository;

	private static String principal(Object enterCd, Object sabun) {
		// String concatenation turns null parts into the text null, so company ST with no sabun
		// searches for ST:null.
		return enterCd + ":" + sabun;
	}

	@Override
	public List<String> getSessionIdsByEnterCdSabun(Map<?, ?> paramMap) throws Exception {
		// Only the map keys, which are session ids, are kept, copied into a new list in the order
		// of the repository's map.
		return new ArrayList<>(repository.findByPrincipalName(principal(paramMap.get("enterCd"), paramMap.get("sabun"))).keySet());
	}

	@Override
	public Map<?, ?> getSessionDataBySessionId(Map<String, Object> paramMap) throws Exception {
		Map<String, Object> data = new HashMap<>();
		// An unknown or expired id gives an empty map rather than null.
		S session = repository.findById((String) paramMap.get("sessionId"));
		if (session != null) {
			for (String name : session.getAttributeNames()) {
				data.put(name, session.getAttribute(name));
			}
		}
		return data;
	}

	@Override
	public int invalidateSession(Map<?, ?> paramMap) throws Exception {
		String sessionId = (String) paramMap.get("sessionId");
		// Looking the session up first lets the result report 1 only when a session existed; 0
		// means nothing was deleted.
		if (repository.findById(sessionId) == null) {
			return 0;
		}
		repository.deleteById(sessionId);
		return 1;
	}

	@Override
	public int invalidateSessionsExcludeCurrent(Map<?, ?> paramMap) throws Exception {
		int cnt = 0;
		for (String sessionId : getSessionIdsByEnterCdSabun(paramMap)) {
			// The sessionId in paramMap is the one kept; if it is missing, every session of the
			// user is deleted. The count is the number of ids deleted.
			if (!sessionId.equals(paramMap.get("sessionId"))) {
				repository.deleteById(sessionId);
				cnt++;
			}
		}
		return cnt;
	}

	@Override
	public void setSession(String sessionId, String enterCd, String sabun) {
		// findById returns null for an unknown or expired id, and setAttribute then throws
		// NullPointerException, so the session must already be stored; save persists the new index
		// value.
		S session = repository.findById(sessionId);
		session.setAttribute(FindByIndexNameSessionRepository.PRINCIPAL_NAME_INDEX_NAME, principal(enterCd, sabun));
		repository.save(session);
	}
}
