/*
 * Provides two Spring beans: the key string in A_KEY, and a map of strings read by Java
 * deserialization from a classpath resource whose name is obtained by decrypting
 * ClassPathUtils.getLicenseEnc() with that key.
 */
package com.hr;

import com.hr.common.util.CryptoUtil;
import com.hr.common.util.classPath.ClassPathUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ResourceConfig {

	private static final String A_KEY = "AES_KEY_PLACEHOLDER";

	/**
	 * Exposes the same key that getl uses for decryption as a String bean.
	 */
	@Bean
	public String getAkey() {
		return A_KEY;
	}
	
	@Bean
	public Map<String, String> getl() throws IOException {
		// Stays null when the resource cannot be read or names an unknown class, because those
		// exceptions are only printed; callers must handle a null map.
		Map<String, String> rMap = null;
		try {
			// The license resource name is stored encrypted; the resource itself is a serialized map
			 try (InputStream is = this.getClass().getClassLoader().getResourceAsStream(CryptoUtil.decryptCbc(A_KEY, ClassPathUtils.getLicenseEnc()));
			            BufferedInputStream bis = new BufferedInputStream(is);
			            ObjectInputStream ois = new ObjectInputStream(bis)) {
			         rMap = (Map<String, String>) ois.readObject();
			    }
		} catch (ClassNotFoundException | IOException e) {
			e.printStackTrace();
		}
		
		return rMap;
	}
}
