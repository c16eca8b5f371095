/*
 * Holds the latest license check result as one map, which setData replaces as a whole.
 */
package com.hr.common.license;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class LicenseAuthManager {

	private Map<String,Object> licenseAuth;

	public void setData(Map<String,Object> licenseAuth) {
		this.licenseAuth = licenseAuth;
	}

	public Map<String,Object> getData() {
		return this.licenseAuth;
	}

}
