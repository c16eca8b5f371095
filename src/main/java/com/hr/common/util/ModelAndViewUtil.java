/*
 * Builds Spring ModelAndView objects: either the "jsonView" view, carrying a list under "DATA"
 * with a "Message" or one object under "Result", or a caller-named view with attributes added
 * singly or from a map.
 */
package com.hr.common.util;

import java.util.List;
import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

/**
 * <p>ModelAndView 관련 클래스</p>
 *
 */
public class ModelAndViewUtil {

	public static ModelAndView getJsonView(List<?> list) {
		// Passes an empty message, so the model still holds a "Message" key.
		return getJsonView(list, "");
	}
	public static ModelAndView getJsonView(List<?> list, String message) {
		ModelAndView mv = new ModelAndView("jsonView");
		mv.addObject("DATA", list);
		mv.addObject("Message", message);
		return mv;
	}
	public static ModelAndView getJsonResultView(Object object) {
		ModelAndView mv = new ModelAndView("jsonView");
		mv.addObject("Result", object);
		return mv;
	}
	public static ModelAndView getView(String viewName) {
		return new ModelAndView(viewName);
	}
	public static ModelAndView getView(String viewName, Map<String, Object> objectsMap) {
		ModelAndView mv = new ModelAndView(viewName);
		// Copies every map entry as a model attribute; a null map throws here.
		for (String key : objectsMap.keySet()) {
			mv.addObject(key, objectsMap.get(key));
		}
		return mv;
	}
	public static ModelAndView getView(String viewName, String objectName, Object object) {
		ModelAndView mv = new ModelAndView(viewName);
		mv.addObject(objectName, object);
		return mv;
	}
}
