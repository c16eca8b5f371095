/*
 * Spring MVC exception resolver: IBSheetException and FileUploadException are answered directly
 * with "jsonView" models, and every other exception goes to SimpleMappingExceptionResolver's view
 * mapping, wrapped first in an HrException unless it already is one, so the mapped view receives
 * an HrException whose cause is the original.
 */
package com.hr.common.exception.handler;

import com.hr.common.exception.FileUploadException;
import com.hr.common.exception.HrException;
import com.hr.common.exception.IBSheetException;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.MessageSource;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.SimpleMappingExceptionResolver;

public class HrExceptionResolver extends SimpleMappingExceptionResolver {
	
	Log logger = LogFactory.getLog("com.hr.HrExceptionResolver");
	
	@Inject
	private MessageSource messageSource;

	@Override
	protected ModelAndView doResolveException(
			HttpServletRequest request, 
			HttpServletResponse response,
			Object handler, 
			Exception ex) {
		if(ex instanceof IBSheetException){
			ModelAndView mv = new ModelAndView();
	 		mv.setViewName("jsonView");
	 		mv.addObject("code", ex.getMessage());
	 		mv.addObject("securityKey", "Security");
			
			return mv;
		}else if(ex instanceof FileUploadException){
			ModelAndView mv = new ModelAndView();
			mv.setViewName("jsonView");
			mv.addObject("msg", ex.getMessage());

			return mv;
		}if( !(ex instanceof HrException) ){
			ex = new HrException( messageSource,"com.hr.common.error", new String[0], ex);
		}else{
			logger.debug("doResolveException  Else");
		}
		return super.doResolveException(request, response, handler, ex);
	}
 
}
