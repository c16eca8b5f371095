/*
 * Resolves a display message for a request from the session's devMode, ssnLocaleCd and
 * ssnLangUseYn values. It looks the text up through the Language bean only when the flag is set,
 * is not "0", and the locale differs from ko_KR. Otherwise it returns the supplied default, tagged
 * with its level and id when devMode is "L".
 */
package com.hr.common.language;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class LocaleUtil {

	/**
	 * The locale assumed when the session holds none, and also the locale for which lookup is
	 * skipped.
	 */
	private static String DEFAULT_LOCALE_CD = "ko_KR";

	/**
	 * Returns messageDef unchanged unless ssnLangUseYn is set, is not "0", and the locale is not
	 * ko_KR.
	 */
	public static String getMessage (HttpServletRequest request, String messageLevel, String messageId, String messageDef, String messageArgs, String messageArgIds ) {
		String msg = "";
		String[] args = null;
		String devMode = "";
		String ssnLocaleCd = DEFAULT_LOCALE_CD;
		String ssnLangUseYn = null;

		if ( request != null && request.getSession() != null ) {

			if(  StringUtils.isNotBlank((String)request.getSession().getAttribute("devMode")) ) {
				devMode = (String)request.getSession().getAttribute("devMode");
			}
			if(  StringUtils.isNotBlank((String)request.getSession().getAttribute("ssnLocaleCd")) ) {
				ssnLocaleCd = (String)request.getSession().getAttribute("ssnLocaleCd");
			}
			if(  StringUtils.isNotBlank((String)request.getSession().getAttribute("ssnLangUseYn")) ) {
				ssnLangUseYn = (String)request.getSession().getAttribute("ssnLangUseYn");
			}

		}

		// 입력된 다국어 적용여부값이 null 값이거나 0(사용안함)인 경우는 다국어 처리를 하지 않음
		if( ssnLangUseYn != null && !ssnLangUseYn.equals("0") && !ssnLocaleCd.equals(LocaleUtil.DEFAULT_LOCALE_CD) ){

			// request is non-null here, because ssnLangUseYn is only set from a live session.
			ServletContext servletContext = request.getServletContext();
			// The bean is fetched by its service name. getRequiredWebApplicationContext throws
			// when no context is registered, and that exception is not caught here.
			WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
			Language language = (Language) wac.getBean("Language");

			// Literal args take precedence, so "a,b" gives ["a","b"]. Only when messageArgs is
			// empty are messageArgIds resolved: each id is looked up as its own message key, and
			// "" is used if that lookup throws.
			if (messageArgs != null && messageArgs.length() > 0) {
				args = messageArgs.split(",");
			} else if (messageArgIds != null && messageArgIds.length() > 0) {
				String[] ids = messageArgIds.split(",");
				// A string of only commas splits to an empty array, which leaves args null and
				// skips the loop.
				if (ids.length > 0) {
					args = new String[ids.length];
				}
				int len = ids.length;
				for (int i = 0; i < len; i++) {
					try {
						args[i] = language.getMessage(ids[i]);
					} catch (Exception e) {
						args[i] = "";
					}
				}

			}
			try {
				language.setDevMode(devMode);
				// The key is messageLevel.messageId, for example level "msg" and id "0001" query
				// "msg.0001". Language then prefixes the company code and falls back to
				// messageDef, or to "_" plus the key when messageDef is empty.
				msg = language.getMessage(messageLevel + "." + messageId, null,
						messageDef, args);
			} catch (Exception e) {
				msg = messageDef;
			}
			return msg;
		} else {
			msg = messageDef;
			// In devMode "L", the fallback gets a suffix unless the level contains "msg". For
			// example, text "Name", level "label" and id "nm" yield "Name (label.nm)".
			if( "L".equals(devMode) ) {
				if( messageLevel != null && messageLevel.indexOf("msg") < 0 ) {
					msg = String.format("%s (%s.%s)", msg, messageLevel, messageId);
				}
			}
			return msg;
		}
	}
}
