/*
 * Checked application exception whose constructors only forward to BaseException;
 * HrExceptionResolver wraps any exception that is neither IBSheetException, FileUploadException
 * nor HrException in one built from the "com.hr.common.error" key.
 */
package com.hr.common.exception;

import org.springframework.context.MessageSource;

public class HrException extends BaseException {

	private static final long serialVersionUID = 1L;

	public HrException(MessageSource messageSource, String messageKey,
			Object[] messageParameters, Throwable wrappedException) {
		// Supplies "Occured Error" as the message used when the key has none in the current
		// locale.
		super(messageSource, messageKey, messageParameters, "Occured Error", wrappedException);
	}

	public HrException(MessageSource messageSource, String messageKey,
			Object[] messageParameters) {
		super(messageSource, messageKey, messageParameters);
	}

	public HrException(MessageSource messageSource,
			String messageKey) {
		super(messageSource, messageKey);
		super.getMessageKey();
	}

	public HrException(MessageSource messageSource, String messageKey,
			Throwable wrappedException) {
		super(messageSource, messageKey, wrappedException);
	}

	/**
	 * Passes null as the message key.
	 */
	public HrException(String message, Throwable exception) {
		super(message, null, exception);
	}

	public HrException(String message) {
		super(message);
	}
}
