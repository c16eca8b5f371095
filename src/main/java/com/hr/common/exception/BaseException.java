package com.hr.common.exception;

import org.springframework.context.MessageSource;

/**
 * Only the single-String constructor passes text to Exception; the other constructors keep
 * nothing, so getMessage() returns null for exceptions built through them.
 */
public class BaseException extends Exception {

	public BaseException(String message) {
		super(message);
	}
	
	public BaseException(String message, Throwable wrappedException) {
	}

	public BaseException(MessageSource messageSource, String messageKey){
		
	}
	
	public BaseException(MessageSource messageSource, String messageKey, Throwable wrappedException){
		
	}
	
	public BaseException(MessageSource messageSource, String messageKey, Object[] messageParameters ){
		
	}

	public BaseException(String message, String messageKey, Throwable wrappedException){
		
	}
	
	public BaseException(MessageSource messageSource, String messageKey, Object[] messageParameters,  String message, Throwable wrappedException  ){
		
	}
	public void getMessageKey(){

	}
}
