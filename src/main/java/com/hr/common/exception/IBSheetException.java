/*
 * Checked exception whose constructors only forward to BaseException, so its text is either the
 * caller's message or the MessageSource entry for the key in the current locale.
 */
package com.hr.common.exception;

import org.springframework.context.MessageSource;

/**
 * Resolved to a "jsonView" response whose "code" holds getMessage().
 */
public class IBSheetException extends BaseException {


	private static final long serialVersionUID = 1L;

	public IBSheetException(MessageSource messageSource, String messageKey,
			Object[] messageParameters, Throwable wrappedException) {
		// Supplies "Occured Error" as the text used when the key has no message.
		super(messageSource, messageKey, messageParameters, "Occured Error", wrappedException);
	}

	public IBSheetException(MessageSource messageSource, String messageKey,
			Object[] messageParameters) {
		super(messageSource, messageKey, messageParameters);
	}

	public IBSheetException(MessageSource messageSource,
			String messageKey) {
		super(messageSource, messageKey);
		super.getMessageKey();
	}

	public IBSheetException(MessageSource messageSource, String messageKey,
			Throwable wrappedException) {
		super(messageSource, messageKey, wrappedException);
	}

	public IBSheetException(String message, Throwable exception) {
		// The null key goes to BaseException's three-argument form, which keeps only the message
		// and cause.
		super(message, null, exception);
	}

	public IBSheetException(String message) {
		super(message);
	}

}
