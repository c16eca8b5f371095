/*
 * Smoke tests over the shared contexts from WebAppTest. The first checks which context holds which
 * beans, that no licence data is held after startup, and that a cron task is scheduled. The second
 * checks that ClassPathUtils and PropertyResourceUtil give paths and values from
 * classPath.properties and the opti bundle, including their results for missing entries.
 */
package com.hr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hr.common.language.HrMessageSource;
import com.hr.common.license.LicenseAuthManager;
import com.hr.common.license.LicenseController;
import com.hr.common.util.PropertyResourceUtil;
import com.hr.common.util.classPath.ClassPathUtils;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;

class StartTest extends WebAppTest {

	@Test
	void contextsLoadAndTheStartupLicenceCheckRefuses() {
		// The message source sits in the root (parent) context, and the counts show the licence
		// controller is registered exactly once, in the servlet context only.
		assertTrue(wac.getParent().getBean("messageSource") instanceof HrMessageSource);
		assertEquals(0, wac.getParent().getBeanNamesForType(LicenseController.class).length);
		assertEquals(1, wac.getBeanNamesForType(LicenseController.class).length);

		// Null data means the licence check run during startup refused.
		assertNull(wac.getBean(LicenseAuthManager.class).getData());

		// The Spring six-field cron form; this expression fires at 00:05:00 every day.
		assertTrue(wac.getBean(ScheduledTaskHolder.class).getScheduledTasks().stream()
				.anyMatch(t -> t.getTask() instanceof CronTask && "0 5 0 * * *".equals(((CronTask) t.getTask()).getExpression())));
	}

	@Test
	void pathsComeFromClassPathPropertiesAndOpti() throws Exception {
		// The expected root is computed the same way ClassPathPropertiesResolver does it, as the
		// directory that holds classPath.properties.
		String root = new File(getClass().getClassLoader().getResource("classPath.properties").toURI()).getParent();

		assertEquals(root, ClassPathUtils.getClassPathRoot(null));
		assertEquals(root + File.separator + "hrfile", ClassPathUtils.getClassPathHrfile());
		assertEquals(root + File.separator + "static", ClassPathUtils.getClassPathStatic());
		assertEquals(root + File.separator + "opti.properties", ClassPathUtils.getOptiPropertiesPath());
		// The CPath value comes back exactly as stored, not resolved against root, and an absent
		// licence property gives null.
		assertEquals("license/ds.js", ClassPathUtils.getCPath());
		assertNull(ClassPathUtils.getLicenseEnc());

		assertEquals(ClassPathUtils.getClassPathHrfile(), PropertyResourceUtil.getHrfilePath());
		assertEquals("jdbc/hrDB", new PropertyResourceUtil("opti").getPropertyValue("jndi.hrDB"));
		// A missing key and a missing bundle both give an empty string rather than null or an
		// exception.
		assertEquals("", PropertyResourceUtil.getPropertyValue("opti", "missing.key"));
		assertEquals("", PropertyResourceUtil.getPropertyValue("no-such-bundle", "jndi.hrDB"));
	}
}
