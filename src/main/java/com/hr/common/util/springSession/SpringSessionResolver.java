/*
 * Declares the session operations that SpringSessionUtils forwards to: finding session ids by
 * enterCd and sabun, reading session data, invalidating sessions and setting a session's enterCd
 * and sabun.
 */
package com.hr.common.util.springSession;

import java.util.List;
import java.util.Map;

public interface SpringSessionResolver {
    
    public List<String> getSessionIdsByEnterCdSabun(Map<?, ?> paramMap) throws Exception;
    
    public Map<?, ?> getSessionDataBySessionId(Map<String, Object> paramMap) throws Exception;
    
    public int invalidateSession(Map<?, ?> paramMap) throws Exception;
    
    public int invalidateSessionsExcludeCurrent(Map<?, ?> paramMap) throws Exception;

    public void setSession(String sessionId, String enterCd, String sabun);
}
