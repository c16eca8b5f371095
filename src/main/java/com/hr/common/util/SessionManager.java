/*
 * Tracks a logged-in user in the servlet HttpSession under three attributes: the user id, the user
 * name and the login time in epoch milliseconds. The setValue overloads write these at login,
 * isLogin checks them and renews the inactivity timeout, the getters read them back as strings,
 * and Logout invalidates the session. Every method first reloads the session field from the
 * request with getSession(false), so the field only holds the session of the most recent call.
 */
package com.hr.common.util;

import com.hr.common.logger.Log;

import java.io.Serializable;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SessionManager implements Serializable{
		
	private static final long serialVersionUID = 1L;
	
	public static String USER_ID ="user_id";  
	public static String USER_NAME = "user_name";
	public static String LOGIN_TIME = "login_time";
	/**
	 * Passed unchanged to every setMaxInactiveInterval call below, so it is in seconds.
	 */
	public static int MAX_TIME = (60*10); // 세션 유지 시간 (setMaxInactiveInterval 에 그대로 전달)
	
	
	private HttpSession session;
	
	public SessionManager(){
	}
	//  로그인 체크
	public boolean isLogin(HttpServletRequest request) {
		// A session without a non-empty user id is treated as stale and invalidated. A passing
		// check resets the timeout to MAX_TIME, so each successful call extends the session. Any
		// exception, such as a non-String id attribute, is logged and yields false.
		boolean bLogin = false;
		String user_id = "";
		try {
			session = request.getSession(false);
			
			if(session == null) return false;
			
			user_id = (String)session.getAttribute(USER_ID);

			if(user_id == null || user_id.equals("")){
				Logout(request);
				bLogin = false;
			} else {
				session.setMaxInactiveInterval(MAX_TIME);
				bLogin = true;	
			}
		} catch (Exception e) {
			Log.Debug(e.getLocalizedMessage());
		}
		return bLogin;
	}
	public String getValue(HttpServletRequest request, String keyName){
		session = request.getSession(false);
		String sRtn = "";
		try {
			if(session == null) return "";
				
			// The cast has no default, so a key that is absent from an existing session yields
			// null rather than "".
			sRtn = (String)session.getAttribute(keyName);
			
		} catch (Exception e) {
			Log.Debug(e.getLocalizedMessage());			
		}
		return sRtn;
	}
	public void setValue(HttpServletRequest request, String user_id, String user_name){
		session = request.getSession(false);
		try {
			// This overload only writes attributes when no session exists yet; with an existing
			// session it changes nothing.
			if(session == null) {
				session = request.getSession(true);
				session.setAttribute(USER_ID, user_id);
				session.setAttribute(USER_NAME, user_name);
				session.setAttribute(LOGIN_TIME, new Long(System.currentTimeMillis()));
		
				session.setMaxInactiveInterval(MAX_TIME);
			}
		} catch (Exception e) {
			Log.Debug(e.getLocalizedMessage());			
		}
	}
	public void setValue(HttpServletRequest request, Hashtable<?,?> iMsg ) {
		String user_id = "";
		String user_name = "";
		
		// An absent key leaves the id or name as "", which the new-session branch stores as is.
		if(iMsg.containsKey("user_id")){
			user_id = iMsg.get("user_id").toString();
		}
		if(iMsg.containsKey("user_name")){
			user_name = iMsg.get("user_name").toString();
		}

		session = request.getSession(false);
		try {
			if(session == null) {
				session = request.getSession(true);
				
				session.setAttribute(USER_ID, user_id);
				session.setAttribute(USER_NAME, user_name);
				session.setAttribute(LOGIN_TIME, new Long(System.currentTimeMillis()));
		
				session.setMaxInactiveInterval(MAX_TIME);
				} else {
					// 기존 세션에 비어 있는 값만 채우고 로그인 시각은 갱신
					request.changeSessionId();
					// After the session id has been regenerated, an existing non-empty id or name
					// is kept and only blanks are filled, so the table cannot replace a user
					// already in the session. The login time and timeout are always reset.
					if(session.getAttribute(USER_ID) == null || session.getAttribute(USER_ID).toString().equals("")){
						session.setAttribute(USER_ID, user_id);
					}
					if(session.getAttribute(USER_NAME) == null || session.getAttribute(USER_NAME).toString().equals("")){
						session.setAttribute(USER_NAME,user_name);
					}
					session.setAttribute(LOGIN_TIME,new Long(System.currentTimeMillis()));
					session.setMaxInactiveInterval(MAX_TIME);
				}
		} catch (Exception e) {
			Log.Debug(e.getLocalizedMessage());			
		} 
	}
	public String getUserId(HttpServletRequest request){
		String sRtn = "";
		try {
			session = request.getSession(false);
			if(session == null) return "";
			// A missing attribute makes toString throw NullPointerException, which the catch turns
			// into "".
			sRtn = session.getAttribute(USER_ID).toString();
			if(sRtn == null) sRtn = "";
		} catch (Exception e) {
			sRtn = "";			
		}
		return sRtn;
	}
	public String getUserName(HttpServletRequest request){
		String sRtn = "";
		try {
			session = request.getSession(false);
			if(session == null) return "";
			sRtn = session.getAttribute(USER_NAME).toString();
			if(sRtn == null) sRtn = "";
		} catch (Exception e) {
			sRtn = "";			
		}
		return sRtn;
	}
	public String getLoginTime(HttpServletRequest request) {
		String sRtn = "";
		try {
			session = request.getSession(false);
			if(session == null) return "";
			// LOGIN_TIME holds a Long, so this returns the millisecond count as decimal digits.
			sRtn = session.getAttribute(LOGIN_TIME).toString();
			if(sRtn == null) sRtn = "";
		} catch (Exception e) {
			sRtn = "";			
		}
		
		return sRtn;
	}
	
	public Hashtable<String,Object> getUserInfo(HttpServletRequest request, Hashtable<String,Object> iMsg) {
		if(!iMsg.containsKey("user_id")) iMsg.put("user_id","");
		if(!iMsg.containsKey("user_name")) iMsg.put("user_name","");
		if(!iMsg.containsKey("login_time")) iMsg.put("login_time","");
		
		try {
			session = request.getSession(false);
			if(session == null) {
				iMsg.put("isLogin","N");
				return iMsg;
			}
			// "Y" is set whenever a session exists, even one with no user id; each getter then
			// looks the session up again.
			iMsg.put("isLogin","Y");
			iMsg.put("user_id",getUserId(request));
			iMsg.put("user_name",getUserName(request));
			iMsg.put("login_time",getLoginTime(request));
						
		} catch (Exception e) {
			Log.Debug(e.getLocalizedMessage());
		}
		
		return iMsg;
	}
	
	public void Logout(HttpServletRequest request) {
		try {
			session = request.getSession(false);
			if(session != null){
				session.invalidate();
				session = null;
			}
		} catch (Exception e) {
			Log.Debug(e.getLocalizedMessage());
		}
	}
}
