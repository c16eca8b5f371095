package com.hr.common.util.classPath;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Static facade over the CoreClassPathResolver bean.
 */
@Component
public class ClassPathUtils {
	private static CoreClassPathResolver resolver;

	/**
	 * Spring calls this setter on the bean instance, and it stores the resolver in a static field.
	 * Until then, every static method fails with a NullPointerException.
	 */
	@Autowired
	public void setResolver(CoreClassPathResolver resolver){
		ClassPathUtils.resolver = resolver;
	}

	/**
	 * resolver에 선언된 메서드를 static 형태로 불러옵니다.
	 * @param path 상대경로를 넣으면 자동으로 절대경로 형태로 변환하여 제공합니다.
	 * @return 절대경로
	 */
    public static String getClassPath(String path) {
    	return resolver.getClassPath(path);
    }

	/**
	 * resolver에 선언된 메서드를 static 형태로 불러옵니다.
	 * @return 클래스 루트 절대경로
	 */
    public static String getClassPathRoot(String path) {
    	return resolver.getClassPathRoot();
    }

	/**
	 * resolver에 선언된 메서드를 static 형태로 불러옵니다.
	 * @return 정적 파일 저장경로의 절대경로
	 */
    public static String getClassPathStatic() {
    	return resolver.getClassPathStatic();
    }

	/**
	 * resolver에 선언된 메서드를 static 형태로 불러옵니다.
	 * @return 업로드된 파일들이 저장되는 경로의 절대경로
	 */
    public static String getClassPathHrfile() {
    	return resolver.getClassPathHrfile();
    }

	/**
	 * resolver에 선언된 메서드를 static 형태로 불러옵니다.
	 * @return OptiPropertiesPath.properties 절대경로 반환 메서드
	 */
    public static String getOptiPropertiesPath() {
    	return resolver.getOptiPropertiesPath();
    }

	/**
	 * resolver에 선언된 메서드를 static 형태로 불러옵니다.
	 * @return 라이센스 파일 경로의 절대경로 반환 메서드
	 */
    public static String getLicenseEnc() {
    	return resolver.getLicenseEnc();
    }

	/**
	 * resolver에 선언된 메서드를 static 형태로 불러옵니다.
	 * @return fileUploadoptiPropertiesPath.properties 절대경로 반환 메서드
	 */
    public static String getFileuploadPropertiesPath() {
    	return resolver.getFileuploadPropertiesPath();
    }

	/**
	 * resolver에 선언된 메서드를 static 형태로 불러옵니다.
	 * @return classPath.properties 절대경로 반환 메서드
	 */
    public static String getCPath() {
    	return resolver.getCPath();
    }
}
