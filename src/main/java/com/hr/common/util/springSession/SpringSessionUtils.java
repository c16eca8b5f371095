/*
 * Exposes the resolver's session operations as static methods, so code that isn't injected by
 * Spring can still call them. Spring supplies the one shared resolver through the autowired setter
 * when it builds this component, and each static method passes its arguments to it unchanged.
 */
package com.hr.common.util.springSession;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SpringSessionUtils {
    private static SpringSessionResolver resolver;
    
    /**
     * The resolver stays null until Spring creates this bean and calls this setter, so any static
     * method called before then throws a NullPointerException.
     */
    @Autowired
    public void setResolver(SpringSessionResolver resolver) {
        SpringSessionUtils.resolver = resolver;
    }
    
    public static List<String> getSessionIdsByEnterCdSabun(Map<?, ?> paramMap) throws Exception {
        return resolver.getSessionIdsByEnterCdSabun(paramMap);
    }
    
    public static Map<?, ?> getSessionDataBySessionId(Map<String, Object> paramMap) throws Exception {
        return resolver.getSessionDataBySessionId(paramMap);
    }
    
    public static int invalidateSession(Map<?, ?> paramMap) throws Exception {
        return resolver.invalidateSession(paramMap);
    }
    
    public static int invalidateSessionsExcludeCurrent(Map<?, ?> paramMap) throws Exception {
        return resolver.invalidateSessionsExcludeCurrent(paramMap);
    }

    public static void setSession(String sessionId, String enterCd, String sabun) throws Exception {
        resolver.setSession(sessionId, enterCd, sabun);
    }
}
