package com.hr.common.exception;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * The message is the one given, or the MessageSource's for the key and its parameters in the
 * current locale, falling back to the message given; the wrapped exception is the cause.
 */
public class BaseException extends Exception {

	public BaseException(String message) {
		super(message);
	}
	
	public BaseException(String message, Throwable wrappedException) {
		super(message, wrappedException);
	}

	public BaseException(MessageSource messageSource, String messageKey){
		this(messageSource, messageKey, null, null, null);
	}
	
	public BaseException(MessageSource messageSource, String messageKey, Throwable wrappedException){
		this(messageSource, messageKey, null, null, wrappedException);
	}
	
	public BaseException(MessageSource messageSource, String messageKey, Object[] messageParameters ){
		this(messageSource, messageKey, messageParameters, null, null);
	}

	public BaseException(String message, String messageKey, Throwable wrappedException){
		super(message, wrappedException);
	}
	
	public BaseException(MessageSource messageSource, String messageKey, Object[] messageParameters,  String message, Throwable wrappedException  ){
		super(messageSource.getMessage(messageKey, messageParameters, message, LocaleContextHolder.getLocale()), wrappedException);
	}
	public void getMessageKey(){

	}
}
