/*
 * Checks MaskingUtil's password and full masking, and that Log.parseMessage adds a
 * "[SimpleClass::method]" prefix taken from the given stack frame and hides the MDC value stored
 * under "PWD".
 */
package com.hr.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hr.common.logger.Log;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.slf4j.MDC;

class MaskingAndLogTest {

	@AfterEach
	void clearMdc() {
		// MDC values belong to the thread, so a leftover "PWD" would mask text in later tests on
		// the same thread.
		MDC.clear();
	}

	@Test
	void passwordsKeepOneOrTwoLeadingCharacters() {
		assertEquals("ab****", MaskingUtil.pwd("abcdef"));
		assertEquals("a***", MaskingUtil.pwd("abcd"));
		assertEquals("***", MaskingUtil.all("xyz"));
	}

	@Test
	void logMessagesArePrefixedAndThePasswordMasked() {
		MDC.put("PWD", "abc12");
		StackTraceElement frame = new StackTraceElement("com.hr.a.Foo", "bar", "Foo.java", 1);

		// "com.hr.a.Foo" is cut to "Foo", and the five-character "abc12" becomes five stars.
		assertEquals("[Foo::bar] pw=*****", Log.parseMessage("pw=abc12", frame));
		assertEquals("pw=*****", Log.parseMessage("pw=abc12", null));
		assertEquals("[Plain::run] null", Log.parseMessage(null, new StackTraceElement("Plain", "run", null, 1)));
	}
}
