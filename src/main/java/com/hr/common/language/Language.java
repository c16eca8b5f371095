package com.hr.common.language;

import com.hr.common.logger.Log;

import java.util.Locale;

import javax.inject.Inject;

import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Language
 * 메세지처리
 *
 */
@Service("Language")
public class Language {

	@Inject
	private MessageSource messageSource;

	public String devMode;

	public static final String LINE_FEED_RN = "\r\n";
	public static final String LINE_FEED_BR = "<br>";
	public static final String LINE_FEED_NONE = "none";

	/**
	 * Returns false on any failure, including when the injected MessageSource is not an
	 * HrMessageSource, because the failed cast is caught here.
	 */
	public boolean refresh() {
		try {
			((HrMessageSource) messageSource).refresh();
			return true;
		} catch (Exception ex) {
			Log.Debug(ex.getLocalizedMessage());
			return false;
		}
	}

	/**
	 * @return the devMode
	 */
	public String getDevMode() {
		return devMode;
	}

	/**
	 * @param devMode the devMode to set
	 */
	public void setDevMode(String devMode) {
		this.devMode = devMode;
	}

	public int getMessageCnt() {
		// Unlike refresh(), a failed cast or lookup here is not caught and propagates to the
		// caller.
		return ((HrMessageSource) messageSource).getCache().getSize();
	}

	/**
	 * MessageSource에서 메세지 얻어오기
	 *
	 * @param code 조회하고자 하는 메세지 key
	 * @return MessageSource에서 가져온 메세지
	 */
	public String getMessage(String code) {
		// Every overload passes null for the arguments it omits and ends in the six-argument
		// version.
		return getMessage(code, null);
	}

	/**
	 * MessageSource에서 메세지 얻어오기
	 *
	 * @param code     조회하고자 하는 메세지 key
	 * @param lineFeed 개행코드를 변환하고자 할경우
	 *                 - ex) \r\n을 엑셀에서 개행처리할때는 "\n"로 texnologic에서 개행처리할때는 "<br>"로 변환처리하여 사용
	 *                 ---> LINE_FEED_RN, LINE_FEED_BR, LINE_FEED_NONE 코드 사용
	 * @return MessageSource에서 가져온 메세지
	 */
	public String getMessage(String code, String lineFeed) {
		return getMessage(code, lineFeed, null);
	}

	/**
	 * MessageSource에서 메세지 얻어오기
	 *
	 * @param code       조회하고자 하는 메세지 key
	 * @param lineFeed   개행코드를 변환하고자 할경우
	 *                   - ex) \r\n을 엑셀에서 개행처리할때는 "\n"로 texnologic에서 개행처리할때는 "<br>"로 변환처리하여 사용
	 *                   ---> LINE_FEED_RN, LINE_FEED_BR, LINE_FEED_NONE 코드 사용
	 * @param defaultMsg 기본 메세지
	 * @return MessageSource에서 가져온 메세지
	 */
	public String getMessage(String code, String lineFeed, String defaultMsg) {
		return getMessage(code, lineFeed, defaultMsg, null);
	}

	/**
	 * MessageSource에서 메세지 얻어오기
	 *
	 * @param code       조회하고자 하는 메세지 key
	 * @param lineFeed   개행코드를 변환하고자 할경우
	 *                   - ex) \r\n을 엑셀에서 개행처리할때는 "\n"로 texnologic에서 개행처리할때는 "<br>"로 변환처리하여 사용
	 *                   ---> LINE_FEED_RN, LINE_FEED_BR, LINE_FEED_NONE 코드 사용
	 * @param defaultMsg 기본 메세지
	 * @param args       메세지에 변경해야 하는 문자열 배열
	 * @return MessageSource에서 가져온 메세지
	 */
	public String getMessage(String code, String lineFeed, String defaultMsg, String[] args) {
		return getMessage(code, lineFeed, defaultMsg, args, null);
	}

	/**
	 * MessageSource에서 메세지 얻어오기
	 *
	 * @param code       조회하고자 하는 메세지 key
	 * @param lineFeed   개행코드를 변환하고자 할경우
	 *                   - ex) \r\n을 엑셀에서 개행처리할때는 "\n"로 texnologic에서 개행처리할때는 "<br>"로 변환처리하여 사용
	 *                   ---> LINE_FEED_RN, LINE_FEED_BR, LINE_FEED_NONE 코드 사용
	 * @param defaultMsg 기본 메세지
	 * @param args       메세지에 변경해야 하는 문자열 배열
	 * @param localeCd   지역코드 (ko_KR, en_EN)
	 * @return MessageSource에서 가져온 메세지
	 */
	public String getMessage(String code, String lineFeed, String defaultMsg, String[] args, String localeCd) {
		return getMessage(code, lineFeed, defaultMsg, args, localeCd, null);
	}

	/**
	 * MessageSource에서 메세지 얻어오기
	 *
	 * @param code       조회하고자 하는 메세지 key
	 * @param lineFeed   개행코드를 변환하고자 할경우
	 *                   - ex) \r\n을 엑셀에서 개행처리할때는 "\n"로 texnologic에서 개행처리할때는 "<br>"로 변환처리하여 사용
	 *                   ---> LINE_FEED_RN, LINE_FEED_BR, LINE_FEED_NONE 코드 사용
	 * @param defaultMsg 기본 메세지
	 * @param args       메세지에 변경해야 하는 문자열 배열
	 * @param localeCd   지역코드 (ko_KR, en_EN)
	 * @param enterCd    회사코드
	 * @return MessageSource에서 가져온 메세지
	 */
	public String getMessage(String code, String lineFeed, String defaultMsg, String[] args, String localeCd, String enterCd) {

		// A missing or empty default becomes "_" + code, e.g. code "save" gives "_save", so an
		// unresolved key stays visible.
		defaultMsg = defaultMsg != null && !"".equals(defaultMsg) ? defaultMsg : "_" + code;
		// Null or empty means no line-feed conversion.
		lineFeed = lineFeed != null && !"".equals(lineFeed) ? lineFeed : LINE_FEED_NONE;

		String message;
		RequestAttributes ra = RequestContextHolder.getRequestAttributes();

		if (ra != null) {
			// Explicit arguments win; session values are read only when a request is bound to the
			// current thread.
			localeCd = localeCd != null && !"".equals(localeCd) ? localeCd : (String) ra.getAttribute("ssnLocaleCd", RequestAttributes.SCOPE_SESSION);
			enterCd = enterCd != null && !"".equals(enterCd) ? enterCd : (String) ra.getAttribute("ssnEnterCd", RequestAttributes.SCOPE_SESSION);
		}

		// 지역코드나 회사코드가 없으면 기본 메세지를 반환
		if( localeCd == null || "".equals(localeCd) || enterCd == null || "".equals(enterCd) )
			return defaultMsg;

		// The key is prefixed with the company code: enterCd "A", code "save" looks up "A.save".
		// localeCd must look like "ko_KR": characters 0-1 give the language, 3 onward the country.
		message = messageSource.getMessage(enterCd + "."+ code, args, defaultMsg, new Locale(localeCd.substring(0, 2) , localeCd.substring(3)));

		if (!LINE_FEED_NONE.equals(lineFeed)) {
			// The regex matches only the newline, so "a\r\nb" with LINE_FEED_BR becomes
			// "a\r<br>b". lineFeed is a replacement string, so "$" and "\" in it are special.
			message = message.replaceAll("\\\n", lineFeed);
		}
		return message;

	}

}
