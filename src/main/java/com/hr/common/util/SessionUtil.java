/*
 * Static helpers that read, write and remove session-scoped attributes, and read the session id,
 * through the request attributes Spring binds to the current thread.
 */
package com.hr.common.util;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * @설  명 : RequestContextHolder를 통해 세션 범위 속성을 관리하기 위한 util
 */
public class SessionUtil {


    /**
     * With no request bound to the thread, reads return null and writes or removals are skipped
     * without error.
     */
    public static Object getRequestAttribute (String attrNm) {
    	if (RequestContextHolder.getRequestAttributes() != null) {
    		return RequestContextHolder.getRequestAttributes().getAttribute(attrNm , RequestAttributes.SCOPE_SESSION);
    	}
    	return null;
    }

    public static void setRequestAttribute (String attrNm , Object attrObj) {
    	 if (RequestContextHolder.getRequestAttributes() != null) {
    		RequestContextHolder.getRequestAttributes().setAttribute(attrNm , attrObj , RequestAttributes.SCOPE_SESSION);
    	 }
    }



    public static void removeRequestAttribute(String name) throws Exception {
    	 if (RequestContextHolder.getRequestAttributes() != null) {
    		 RequestContextHolder.getRequestAttributes().removeAttribute(name, RequestAttributes.SCOPE_SESSION);
    	 }

    }

    /**
     * Returns null rather than throwing when called outside a request-bound thread.
     */
    public static String getSessionId() throws Exception {
    	if (RequestContextHolder.getRequestAttributes() != null) {
    		return	RequestContextHolder.getRequestAttributes().getSessionId();
    	}
    	return null;
    }



}
