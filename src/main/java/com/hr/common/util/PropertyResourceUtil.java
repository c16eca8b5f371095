package com.hr.common.util;

import com.hr.common.logger.Log;
import com.hr.common.util.classPath.ClassPathUtils;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Properties기반의 property 관련 클래스</p>
 *
 */
public class PropertyResourceUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(PropertyResourceUtil.class);
	
	private static final String OPTI_PROPERTY_FILE_NAME = "opti";
	private static final String DISK_PATH = "disk.path";

	private ResourceBundle resourceBundle = null;

	/**
	 * 지정한 property 파일을 사용한다.
	 * @param propertyFileName property 파일명
	 */
	public PropertyResourceUtil(String propertyFileName) {
		// getBundle throws MissingResourceException when the bundle cannot be found, so
		// construction fails.
		resourceBundle = ResourceBundle.getBundle(propertyFileName);
	}

	/**
	 * property 파일에서 해당키의 값을 반환한다.
	 * @param propertyKey property key명
	 * @return key에 해당하는 Value값 반환한다. key가 없을시 빈 문자열 반환
	 */
	public String getPropertyValue(String propertyKey) {
		// Any lookup failure yields an empty string, so callers cannot tell a missing key from an
		// empty value.
		String returnValue = "";

		try {
			// resource파일 존재유무를 체크한다.
			if (resourceBundle == null) {
				return "";
			}

			// key가 존재 유무 체크
			if (!resourceBundle.containsKey(propertyKey)) {
				return "";
			}

			returnValue = resourceBundle.getString(propertyKey);
		} catch (Exception e) {
			Log.Debug(e.getLocalizedMessage());
			returnValue = "";
		}

		return returnValue;
	}

	/**
	 * 지정한 파일에서 해당키의 값을 반환한다.
	 * @param propertyFileName property 파일명
	 * @param propertyKey property key명
	 * @return
	 */
	public static String getPropertyValue(String propertyFileName, String propertyKey) {
		String returnValue = "";

		try {
			// ResourceBundle caches loaded bundles, so repeat calls do not reread the file. A
			// missing bundle throws into the catch and returns empty.
			ResourceBundle rb = ResourceBundle.getBundle(propertyFileName);

			// resource파일 존재유무를 체크한다.
			if (rb == null) {
				return "";
			}

			// key가 존재 유무 체크
			if (!rb.containsKey(propertyKey)) {
				return "";
			}

			returnValue = rb.getString(propertyKey);
		} catch (Exception e) {
			Log.Debug(e.getLocalizedMessage());
			returnValue = "";
		}

		return returnValue;
	}

	/**
	 * hrfile 위치 반환<br>
	 * opti 프로퍼티의 disk.path 값을 반환하며, 값이 없으면 클래스패스의 hrfile 경로를 반환한다.
	 * @return
	 */
	public static String getHrfilePath() {
		String returnValue = "";

		try {
			// A non-empty disk.path wins, otherwise the class-path value is returned. The
			// class-path lookup runs first, so its failure also ends in the catch.
			ResourceBundle rb = ResourceBundle.getBundle(OPTI_PROPERTY_FILE_NAME);
			String classPathHrfile = ClassPathUtils.getClassPathHrfile();
			Log.Debug("classPathHrfile ==========> {}", classPathHrfile);
			// resource파일 존재유무를 체크한다.
			if (rb == null) {
				return classPathHrfile;
			}

			// key가 존재 유무 체크
			if (!rb.containsKey(DISK_PATH)) {
				return classPathHrfile;
			}
			String propertyValue = rb.getString(DISK_PATH);
			if(propertyValue == null || propertyValue.isEmpty()) {
				return classPathHrfile;
			}

			returnValue = propertyValue;
		} catch (Exception e) {
			Log.Debug(e.getLocalizedMessage());
			returnValue = "";
		}
		return returnValue;
	}

	/**
	 * request is unused, so this gives the same result as the no-argument form.
	 */
	public static String getHrfilePath(HttpServletRequest request) {
		return getHrfilePath();
	}
}
