/*
 * Loads classPath.properties once in the constructor and answers path questions from it. Most
 * getters pass a property through getClassPath, which resolves it against the directory that holds
 * the properties file. getLicenseEnc and getCPath return the raw property values. A missing
 * property reaches new File(root, null), which throws NullPointerException.
 */
package com.hr.common.util.classPath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Properties;

import org.springframework.stereotype.Component;

/**
 * CoreClassPathResolver over classPath.properties. Paths are absolute against the class-path root,
 * the folder that holds classPath.properties; getCPath() and getLicenseEnc() give their values as
 * stored, since callers hand them to getResourceAsStream.
 */
@Component
public class ClassPathPropertiesResolver implements CoreClassPathResolver {

	private static final String PROPERTIES = "classPath.properties";

	private final Properties properties = new Properties();
	private final File root;

	public ClassPathPropertiesResolver() throws IOException, URISyntaxException {
		try (InputStream is = getClass().getClassLoader().getResourceAsStream(PROPERTIES)) {
			// If the resource is absent, getResourceAsStream returns null and load throws, so the
			// bean fails to start.
			properties.load(is);
		}
		// new File(URI) accepts only file: URIs, so this works only while classPath.properties is
		// a plain file on disk, not an entry inside a jar.
		root = new File(getClass().getClassLoader().getResource(PROPERTIES).toURI()).getParentFile();
	}

	@Override
	public String getClassPath(String path) {
		// With root /app/classes, static gives /app/classes/static; File(parent, child) also
		// places an absolute child under root.
		return new File(root, path).getAbsolutePath();
	}

	@Override
	public String getClassPathRoot() {
		return getClassPath(properties.getProperty("classPathRoot"));
	}

	@Override
	public String getClassPathStatic() {
		return getClassPath(properties.getProperty("classPathStatic"));
	}

	@Override
	public String getClassPathHrfile() {
		return getClassPath(properties.getProperty("classPathHrfile"));
	}

	@Override
	public String getOptiPropertiesPath() {
		return getClassPath(properties.getProperty("optiPropertiesPath"));
	}

	@Override
	public String getFileuploadPropertiesPath() {
		return getClassPath(properties.getProperty("fileUploadUtilPropertiesPath"));
	}

	@Override
	public String getLicenseEnc() {
		return properties.getProperty("path.config.license_enc");
	}

	@Override
	public String getCPath() {
		return properties.getProperty("dsCPath");
	}
}
