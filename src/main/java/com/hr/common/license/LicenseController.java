/*
 * Exposes and refreshes the cached license check. The check runs once after the bean is built,
 * then again on a cron schedule that defaults to 00:05:00 daily and can be overridden by
 * isu.license.cron. The endpoint returns the cached map, first recomputing it when the map is
 * missing, empty, or dated other than today.
 */
package com.hr.common.license;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * LicenseController
 *
 */
@Controller
public class LicenseController {

	@Inject
	@Named("LicenseService")
	private LicenseService licenseService;

	/**
	 * Logger for this class
	 */
	private static final Logger logger = LoggerFactory.getLogger("com.hr.common.license");

	@PostConstruct
	public void setLicenseAuthInfo() throws Exception {

		licenseService.setLicenseAuthInfo();

	}

	@Scheduled(cron = "${isu.license.cron:0 5 0 * * *}")
	public void setLicenseAuthInfoSchedule() throws Exception {

		licenseService.setLicenseAuthInfo();

	}

	@RequestMapping(value="/verifyAuthLicense.do")
	public ModelAndView verifyAuthLicense() throws Exception {

		Map licenseAuth = licenseService.getLicenseAuthInfo();

		if(licenseAuth == null || licenseAuth.isEmpty()){
			logger.debug("License auth empty!");
			licenseAuth = licenseService.setLicenseAuthInfo();
		}else{
			logger.debug("License auth exist!");
			SimpleDateFormat sdf = new SimpleDateFormat ( "yyyyMMdd" );

	        Calendar c1 = Calendar.getInstance();
	        String strToday = sdf.format( c1.getTime() );

			// The stored date is a yyyyMMdd string taken from the server clock. Any difference
			// from today's string forces a new check before responding.
			if(!strToday.equals(licenseAuth.get("date"))){
				logger.debug("Today license auth empty!");
				licenseAuth = licenseService.setLicenseAuthInfo();
			}
		}

		logger.debug("||------------------licenseAuth-----------------------||");
		logger.debug("|| licenseAuth date: " + licenseAuth.get("date"));
		logger.debug("|| licenseAuth c_auth: " + licenseAuth.get("c_auth"));
		logger.debug("|| licenseAuth u_auth: " + licenseAuth.get("u_auth"));
		logger.debug("|| licenseAuth i_auth: " + licenseAuth.get("i_auth"));
		logger.debug("||-------------------licenseAuth----------------------||");

		ModelAndView mv = new ModelAndView();
		// The map is placed under the DATA key for the view named jsonView.
		mv.setViewName("jsonView");
		mv.addObject("DATA", licenseAuth);

		return mv;
	}

}
