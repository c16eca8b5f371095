package com.yettiesoft.vestweb.operation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Stand-in for a commercial product's request class, which can't be had here. It is a plain
 * request wrapper: ReadableRequestWrapper only calls getRequest() on it.
 */
public class VestWebRequest extends HttpServletRequestWrapper {

	public VestWebRequest(HttpServletRequest request) {
		super(request);
	}
}
