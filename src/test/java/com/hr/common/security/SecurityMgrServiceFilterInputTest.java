/*
 * Unit tests of filterInput on a SecurityMgrService built without Spring. Script blocks are
 * removed, remaining markup is HTML-escaped, and non-strings come back as the same object.
 */
package com.hr.common.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class SecurityMgrServiceFilterInputTest {

	private final SecurityMgrService service = new SecurityMgrService();

	@Test
	void scriptsAreRemovedAndTheRestEscaped() {
		assertEquals("hello &lt;b&gt;x&lt;/b&gt;", service.filterInput("<script>alert(1)</script>hello <b>x</b>"));
	}

	@Test
	void entityEncodedScriptIsUnescapedBeforeFiltering() {
		// Entity-encoded tags are unescaped first, so an encoded script block is removed entirely
		// instead of surviving as text.
		assertEquals("ab", service.filterInput("a&lt;script&gt;alert(1)&lt;/script&gt;b"));
	}

	@Test
	void handlersAndJavascriptUrlsAreStripped() {
		// onerror= is cut out, leaving two spaces, and javascript: is dropped, leaving alert(1);
		// the tag is then escaped.
		assertEquals("&lt;img  x&gt;alert(1)", service.filterInput("<img onerror= x>javascript:alert(1)"));
	}

	@Test
	void nonStringsPassUntouched() {
		Integer value = 5;
		assertSame(value, service.filterInput(value));
		assertNull(service.filterInput(null));
	}
}
