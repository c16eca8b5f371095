/*
 * Computes license compliance by counting current users and companies with one query. It decrypts
 * the licensed limits and an allowed-IP pattern from ResourceConfig and compares them against
 * those counts. The result map of date, u_auth, c_auth and i_auth is stored in LicenseAuthManager,
 * which getLicenseAuthInfo reads back. Construction loads /opti.properties and fails if it cannot
 * be read. A failed check is logged, returns null and leaves the previous cached result in place.
 */
package com.hr.common.license;

import com.hr.ResourceConfig;
import com.hr.common.util.CryptoUtil;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * LicenseService
 *
 */
@Service("LicenseService")
public class LicenseService {

	@Autowired
	private DataSource phrDataSource;

	@Autowired
	private ResourceConfig resourceConfig;

	@Autowired
	private LicenseAuthManager licenseAuthManager;

	/**
	 * The name read from jndi.hrDB, trimmed, or empty when the key is absent. The check itself
	 * uses the injected phrDataSource.
	 */
	private final String JNDI_EHR;

	/**
	 * Logger for this class
	 */
	private static final Logger logger = LoggerFactory.getLogger("com.hr.common.license");

	public LicenseService() throws Exception {
		// If the resource is missing, is is null and load throws. That exception is rethrown, so
		// the bean fails to construct.
		InputStream is = getClass().getResourceAsStream("/opti.properties");
		Properties props = new Properties();
		try {
			props.load(is);
		} catch (Exception ex) {
			logger.debug(ex.getLocalizedMessage());
			throw new Exception(ex.toString());
		}

		this.JNDI_EHR = (props != null && props.getProperty("jndi.hrDB") != null) ? props.getProperty("jndi.hrDB").trim() : "";
	}

	public Map<String,Object> getLicenseAuthInfo() throws Exception {

		return licenseAuthManager.getData();
	}

	public Map<String,Object> setLicenseAuthInfo() throws Exception {

		Map<String,Object> licenseAuth = null;
		Connection conn = null;
		ResultSet rs = null;
		DataSource ds = null;
		Context ctxt = null;

		try{
	        PreparedStatement psmt = null;

	        conn = phrDataSource.getConnection();

			StringBuffer sbQuery = new StringBuffer();
			// USER_CNT counts THRM100 rows joined to THRM151 whose SDATE..EDATE range contains
			// today and whose STATUS_CD is not RA. COMPANY_CNT counts every TORG900 row. Selecting
			// from DUAL yields exactly one row.
			sbQuery.append("SELECT (SELECT COUNT(*) FROM THRM100 A \t\t  JOIN THRM151 B ON A.ENTER_CD = B.ENTER_CD AND A.SABUN = B.SABUN         WHERE TO_CHAR(SYSDATE, 'YYYYMMDD') BETWEEN B.SDATE AND B.EDATE AND B.STATUS_CD NOT IN ('RA')) AS USER_CNT");
			sbQuery.append("     , (SELECT COUNT(*) FROM TORG900) AS COMPANY_CNT");
			sbQuery.append("  FROM DUAL");

			psmt  = conn.prepareStatement(sbQuery.toString());
			rs = psmt.executeQuery();

        	int userCnt = 0;
        	int companyCnt = 0;

        	if(rs != null){
        		while(rs.next())
        		{
    				userCnt = Integer.parseInt(rs.getString("USER_CNT"));
    				companyCnt = Integer.parseInt(rs.getString("COMPANY_CNT"));

        		}
        	}

			// Each limit is decrypted with the Akey. A missing entry or non-numeric plaintext
			// throws, which aborts the whole check through the catch below.
			int u = Integer.parseInt(CryptoUtil.decryptCbc(resourceConfig.getAkey(), (String) resourceConfig.getl().get("u")));
			int c = Integer.parseInt(CryptoUtil.decryptCbc(resourceConfig.getAkey(), (String) resourceConfig.getl().get("c")));

        	// Limits are inclusive: a limit of 100 passes with 100 users and fails with 101.
        	Boolean u_auth = (u >= userCnt);
        	Boolean c_auth = (c >= companyCnt);
        	String currentIp = (String)InetAddress.getLocalHost().getHostAddress();
        	Boolean i_auth = false;

        	if (this.isLocalhost(currentIp)){
        		// localhost
        		i_auth = true;
        	}else{
        		// live
        		String i = CryptoUtil.decryptCbc(resourceConfig.getAkey(), (String) resourceConfig.getl().get("i"));

    			InetAddress local = InetAddress.getLocalHost();
    			String serverIp = local.getHostAddress();

    	        // *을 \d{1,3}로 변환하여 정규표현식으로 적용
    	        String regex = i.replace(".", "\\.").replace("*", "\\d{1,3}");
    	        // Each * in the decrypted pattern matches one to three digits, and matches()
    	        // requires the whole server address to fit. A trailing * therefore accepts any
    	        // last octet but no extra segments.
    	        Pattern pattern = Pattern.compile(regex);

    	        // 테스트할 문자열
    	        boolean i_auth_ip = pattern.matcher(serverIp).matches();

    	        i_auth = i_auth_ip;
        	}

			// The map is built and stored only after every earlier step succeeds, so a failed
			// check never overwrites the cached result.
			licenseAuth = new HashMap<String,Object>();

			SimpleDateFormat sdf = new SimpleDateFormat ( "yyyyMMdd" );

	        Calendar c1 = Calendar.getInstance();
	        String strToday = sdf.format( c1.getTime() );

	        licenseAuth.put("date", strToday);
			licenseAuth.put("u_auth", u_auth);
			licenseAuth.put("c_auth", c_auth);
			licenseAuth.put("i_auth", i_auth);

			licenseAuthManager.setData(licenseAuth);

		}catch (Exception e){
			// The exception is swallowed, so the caller receives null.
			logger.debug("SET LICENSE FAIL : " + e.getLocalizedMessage());
		}finally{

			// The result set and the connection are closed in separate try blocks, so a failure
			// closing one does not skip the other.
			if (rs != null){
				try {
					rs.close();
				} catch (SQLException e) {
					logger.debug(e.getLocalizedMessage());
				}
			}

			if (conn != null){
				try {
					conn.close();
				} catch (SQLException e) {
					logger.debug(e.getLocalizedMessage());
				}
			}
		}

		return licenseAuth;
	}

    /**
     * Returns true only for the literal strings localhost or 127.0.0.1. The getByName call only
     * leads to false when the name cannot be resolved.
     */
    private boolean isLocalhost(String hostname) {
        try {
            InetAddress.getByName(hostname);
            return hostname.equals("localhost") || hostname.equals("127.0.0.1");
        } catch (UnknownHostException e) {
            return false;
        }
    }

}
