package com.hr.common.util.classPath;

/**
 * Path lookups behind ClassPathUtils. Exactly one implementation has to be a Spring bean so that
 * it can be injected into ClassPathUtils.
 */
public interface CoreClassPathResolver {
	/**
	 * 상대경로를 넣으면 자동으로 절대경로 형태로 변환
	 * @param path 상대경로
	 * @return 절대경로
	 */
	public String getClassPath(String path);

	/**
	 * classPath.properties에 저장된 classPathRoot 경로를 절대경로로 반환하는 메서드
	 * @return 클래스 루트 절대경로
	 */
	public String getClassPathRoot();

	/**
	 * classPath.properties에 저장된 classPathStatic 경로를 절대경로로 반환하는 메서드
	 * @return 정적 파일 저장경로의 절대경로
	 */
	public String getClassPathStatic();

	/**
	 * classPath.properties에 저장된 classPathHrfile 경로를 절대경로로 반환하는 메서드
	 * @return 업로드된 파일들이 저장되는 경로의 절대경로
	 */
	public String getClassPathHrfile();

	/**
	 * classPath.properties에 저장된 optiPropertiesPath 경로를 절대경로로 반환하는 메서드
	 * @return OptiPropertiesPath.properties 절대경로 반환 메서드
	 */
	public String getOptiPropertiesPath();

	/**
	 * classPath.properties에 저장된 fileUploadUtilPropertiesPath 경로를 절대경로로 반환하는 메서드
	 * @return fileUploadoptiPropertiesPath.properties 절대경로 반환 메서드
	 */
	public String getFileuploadPropertiesPath();

    /**
	 * classPath.properties에 저장된 path.config.license_enc 경로를 절대경로로 반환하는 메서드
	 * @return 라이센스 파일 경로의 절대경로
	 */
	public String getLicenseEnc();

	/**
	 * classPath.properties에 저장된 dsCPath 경로를 절대경로로 반환하는 메서드
	 * @return classPath.properties 절대경로 반환 메서드
	 */
	public String getCPath();


}
