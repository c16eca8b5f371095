/*
 * Checked exception for upload failures whose constructors only forward to BaseException;
 * HrExceptionResolver answers it with a "jsonView" model whose "msg" is getMessage().
 */
package com.hr.common.exception;

import org.springframework.context.MessageSource;

public class FileUploadException extends BaseException {

	private static final long serialVersionUID = 1L;

	public FileUploadException(MessageSource messageSource, String messageKey,
			Object[] messageParameters, Throwable wrappedException) {
		// Gives "Occured Error" as the text used when the key has no message; the other
		// MessageSource constructors pass no fallback.
		super(messageSource, messageKey, messageParameters, "Occured Error", wrappedException);
	}

	public FileUploadException(MessageSource messageSource, String messageKey,
			Object[] messageParameters) {
		super(messageSource, messageKey, messageParameters);
	}

	public FileUploadException(MessageSource messageSource,
			String messageKey) {
		super(messageSource, messageKey);
		super.getMessageKey();
	}

	public FileUploadException(MessageSource messageSource, String messageKey,
			Throwable wrappedException) {
		super(messageSource, messageKey, wrappedException);
	}
	
	/**
	 * Passes null as the message key.
	 */
	public FileUploadException(String message, Throwable exception) {
		super(message, null, exception);
	}

	public FileUploadException(String message) {
		super(message);
	}
	
}
