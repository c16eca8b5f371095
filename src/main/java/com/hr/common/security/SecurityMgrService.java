/*
 * Spring service that runs the security and login queries of the application through the Dao, each
 * by a statement ID with a parameter map. Most methods pass the caller's map straight through.
 * insertLogin instead builds its map from request attributes, and getDecryptUrl turns a
 * database-decrypted JSON query string into a map, then checks its mainMenuCd against a menu list
 * decrypted from ResourceConfig. getEncryptKey derives a per-package key from the stored company
 * key by substituting characters at positions computed from its length. filterInput strips
 * script-like patterns from strings and returns them HTML-escaped.
 */
package com.hr.common.security;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hr.ResourceConfig;
import com.hr.common.dao.Dao;
import com.hr.common.logger.Log;
import com.hr.common.util.CryptoUtil;
import com.hr.common.util.SessionUtil;
import com.nhncorp.lucy.security.xss.XssPreventer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * SecurityFilter Service
 *
 */
@Service("SecurityMgrService")
public class SecurityMgrService {
    public static final String HRM_SUCCEMPCARD = "";
    /**
     * Runs every database statement in this class by its string ID.
     */
    @Inject
    @Named("Dao")
    private Dao dao;

    /**
     * Supplies the decryption key and the encrypted menu list used by getDecryptUrl.
     */
    @Autowired
    private ResourceConfig resourceConfig;

    /**
     * getEncryptKey(enterCd, prgPackage) switches on these constants. HRM_RETIREAPR, HRM_RETIRE,
     * HRM_TIMEOFF and HRM_JOB have no case there, so those packages get the stored key unchanged.
     */
    public static final String HRM                        = "hrm";
    public static final String HRM_EMPCARD                = "hrm.empCard";
    public static final String HRM_PRFCARD                = "hrm.profileCard";
    public static final String HRM_RETIREAPR              = "hrm.retireApr";
    public static final String HRM_JOBMGR                 = "hrm.jobMgr";
    public static final String HRM_CONTRACT               = "hrm.contractCre";
    public static final String HRM_DETAIL                 = "hrm.detail";
    public static final String CPN_PARTIPOPSTA            = "cpn.partiPopSta";
    public static final String CPN_RETMONRPTSTA           = "cpn.retMonRptSta";
    public static final String PAP_APPREPORT              = "pap.appReport";
    public static final String HRM_CERTIFICATE            = "hrm.certiApp";
    public static final String HRM_RETIRE                 = "hrm.retire";
    public static final String HRM_TIMEOFF                = "hrm.timeoff";
    public static final String HRM_JOB                    = "hrm.Job";




    /**
     * 제한IP체크 코드 조회
     *
     * @param paramMap
     * @return
     * @throws Exception
     */
    public Map<?, ?> getSelectTSEC007(Map<?, ?> paramMap) throws Exception {
        // Logs only the "[SecurityMgrService::getSelectTSEC007] " prefix at debug level as an
        // entry trace; most methods here start the same way.
        Log.Debug();
        return dao.getMap("selectTSEC007", paramMap);
    }

    /**
     * P_SEC_SET_OBSERVER 호출
     *
     * @param paramMap
     * @throws Exception
     */
    public void PrcCall_P_COM_SET_OBSERVER(Map<?, ?> paramMap) throws Exception {
		dao.excute("PrcCall_P_SEC_SET_OBSERVER", paramMap);
    }
    /**
     * getCheckSabunName
     *
     * @param paramMap
     * @return
     * @throws Exception
     */
    public  Map<?, ?> getCheckSabunName(Map<?, ?> paramMap) throws Exception {
        Log.Debug();
        return dao.getMap("getCheckSabunName", paramMap);
    }

    /**
     * Writes a login record for the current request's user and returns 0, or returns -1 without
     * writing.
     */
    public int insertLogin(Map<?, ?> paramMap) throws Exception {
        Log.Debug();

        // A missing or empty company code in the request attributes is taken to mean no logged-in
        // user, which gives the -1 result.
        String enterCd = (String)SessionUtil.getRequestAttribute("ssnEnterCd");
        if(enterCd != null && !"".equals(enterCd)) {

            // All login fields come from request attributes set elsewhere; only loginDup is taken
            // from the caller's map.
            Map<String, Object> loginParam = new HashMap<String, Object>();
            loginParam.put("loginEnterCd", SessionUtil.getRequestAttribute("ssnEnterCd"));
            loginParam.put("loginSabun", SessionUtil.getRequestAttribute("ssnSabun"));
            loginParam.put("loginIp", SessionUtil.getRequestAttribute("logIp"));
            loginParam.put("loginJsessionid", SessionUtil.getRequestAttribute("logingetId"));
            loginParam.put("loginAgent", SessionUtil.getRequestAttribute("ssnLoginAgent"));
            loginParam.put("loginDup", paramMap.get("loginDup"));

            // The update count is ignored; any successful call reports 0.
            dao.update("saveTSEC007", loginParam);
            Log.Debug("=========================)");
            Log.Debug("저장   ="  +  paramMap.toString());
            Log.Debug("=========================)");
            return 0;

        } else {
            return -1;
        }
    }

    /**
     * 전 세션 종료 처리
     *
     * @param paramMap
     * @return
     * @throws Exception
     */
    public int updateLogoutDup(Map<?, ?> paramMap) throws Exception {
        Log.Debug();
        return dao.update("updateLogoutDup", paramMap);
    }

    /**
     * 전 세션 종료여부 조회
     *
     * @param paramMap
     * @return
     * @throws Exception
     */
    public Map<?, ?> getLogoutDup(Map<?, ?> paramMap) throws Exception {
        Log.Debug();
        return dao.getMap("getLogoutDup", paramMap);
    }

    /**
     * PrcCall_F_SEC_GET_AUTH_CHK 실행
     *
     * @param paramMap
     * @return
     * @throws Exception
     */
    public Map<?, ?> PrcCall_F_SEC_GET_AUTH_CHK(Map<?, ?> paramMap) throws Exception {
        Log.Debug();
        return dao.getMap("PrcCall_F_SEC_GET_AUTH_CHK", paramMap);
    }

    /**
     * PrcCall_F_SEC_MRD_CHK_SET 실행
     *
     * @param paramMap
     * @return
     * @throws Exception
     */
    public Map<?, ?> PrcCall_F_SEC_MRD_CHK_SET(Map<?, ?> paramMap) throws Exception {
        Log.Debug();
        return dao.getMap("PrcCall_F_SEC_MRD_CHK_SET", paramMap);
    }

    /**
     * 보안 토큰
     *
     * @param paramMap
     * @return
     * @throws Exception
     */
    public Map<?, ?> getToken(Map<?, ?> paramMap) throws Exception {
        Log.Debug();
        return dao.getMap("getToken", paramMap);
    }

    /**
     * 접근권한체크
     *
     * @param paramMap
     * @return
     * @throws Exception
     */
    public Map<?, ?> chkAuth(Map<?, ?> paramMap) throws Exception {
        Log.Debug();
        Map<String, Object> map;
        Map<String, Object> map2;

        Log.Debug("chkAuth-> paramMap -> " + paramMap);
        // A null token row ends the check and null is returned. Otherwise the program-authority
        // row from getAuthPg is merged in, and its values overwrite same-named keys from the token
        // row.
        map = (Map<String, Object>) dao.getMap("chkToken", paramMap);
        Log.Debug("chkAuth-> map -> " + map);
        if (map != null) {
            map2 = (Map<String, Object>)dao.getMap("getAuthPg", paramMap);
            Log.Debug("chkAuth-> map2 -> " + map2);
            if (map2 != null) {
                map.putAll(map2);
            }
        }
        Log.Debug("chkAuth-> map -> " + map);
        return map;
    }

    /**
     * 접근권한체크
     *
     * @param paramMap
     * @return
     * @throws Exception
     */
    public Map<?, ?> chkTocken(Map<?, ?> paramMap) throws Exception {
        Log.Debug();
        Map<String, Object> map;

        Log.Debug("chkAuth-> paramMap -> " + paramMap);
        // Runs the same token lookup as chkAuth without the getAuthPg merge; its debug lines are
        // also labelled chkAuth.
        map = (Map<String, Object>) dao.getMap("chkToken", paramMap);
        Log.Debug("chkAuth-> map -> " + map);

        return map;
    }

    /**
     * 해당 세션을 사용 권한으로 조회
     *
     * @param paramMap
     * @return
     * @throws Exception
     */
    public Map<?, ?> getApplPrgCd(Map<?, ?> paramMap) throws Exception {
        Log.Debug();
        return dao.getMap("getApplPrgCd", paramMap);
    }

    /**
     * getDecryptUrl
     *
     * @param url
     * @param secKey
     * @return
     * @throws Exception
     */
    public Map<?, ?> getDecryptUrl(String url, String secKey) throws Exception {
        Log.Debug("---------------------------------------------------------->>123");
        Map<String, String> map = new HashMap<>();

        try {
            Log.DebugStart();

            // An empty url returns an empty map. A null url throws NullPointerException here, and
            // the catch below returns the still-empty map.
            if (url.length() == 0) {
                return new HashMap<>();
            }
            Map<String, Object> param = new HashMap<>();
            param.put("ssnEncodedKey", secKey);
            param.put("url", url);

            // The query decrypts url with secKey and returns JSON text in column sjson; a null
            // sjson is read as "{}", giving an empty map. A null row throws, which is caught, and
            // the empty map is returned.
            Map<?, ?> rtn = dao.getMap("getDecryptUrl", param);
            String rn = (rtn.get("sjson") != null) ? rtn.get("sjson").toString() : "{}";
            Log.Debug("rn22========================================================>" + rn);
            JSONObject jObject = new JSONObject(rn);

            // Copies each top-level JSON entry into the String map by its key.
            Iterator<?> keys = jObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = jObject.getString(key);
                map.put(key, value);
            }
            Log.Debug("rn==map.toString()2=======================================================>" + map.toString());

            if (map.containsKey("mainMenuCd")) {
                String mc = (String) map.get("mainMenuCd");

                ObjectMapper mapper = new ObjectMapper();
                // The allowed menu codes are a JSON array kept encrypted in the resource config
                // under "m", decrypted with its key on every call.
                List<String> mList = mapper.readValue(CryptoUtil.decryptCbc(resourceConfig.getAkey(), (String) resourceConfig.getl().get("m")), List.class);

                Log.Debug("CryptoUtil.decryp >> " + mList.toString());

                // The outcome is stored under "s": "ok" when mainMenuCd is in the list, "fail"
                // otherwise. Maps without mainMenuCd get no "s" entry.
                if (mList.contains(mc)) {
                    Log.Debug("Hello World");
                    map.put("s", "ok");
                } else    {
                    Log.Debug("holi shit");
                    map.put("s", "fail");
                }
            }

            Log.Debug("rn==map.toString()=======================================================>" + map.toString());
        } catch (Exception e) {
            Log.Debug(e.getLocalizedMessage());
        }
        return map;
    }

    /**
     * 최종 암호 변경일 qurl 용 conf
     *
     * @param paramMap
     * @return
     * @throws Exception
     */
    public String getEncryptPwConfirm(Map<String, Object> paramMap) throws Exception {
        Log.Debug();
        String surl;

        // A null row makes the next line throw NullPointerException to the caller.
        Map<String, Object> rtn = (Map<String, Object>) dao.getMap("getEncryptPwConfirm", paramMap);
        surl = (String) rtn.get("surl");
        Log.Debug("surl : " + surl);

        return surl;
    }



    /**
     * Reads the logout message stored for one session ID; updateLogoutMsg below writes it under
     * the same "jsessionid" key.
     */
    public Map<?, ?> getLogoutMsg(String jsessionid) throws Exception {
        Log.Debug();
        Map<String, Object> mp = new HashMap<String, Object>();
        mp.put("jsessionid", jsessionid);
        return dao.getMap("getLogoutMsg", mp);
    }

    public int updateLogoutMsg(String jsessionid, String msg) throws Exception {
        Log.Debug();
        Map<String, Object> mp = new HashMap<String, Object>();
        mp.put("jsessionid", jsessionid);
        mp.put("msg", msg);
        return dao.update("updateLogoutMsg", mp);
    }
    /**
     * Wrapping Encryption  통합조회용
     * @param enterCd
     * @return
     */
    public String getEncryptKey(String enterCd) {
    	// Returns the stored company key unchanged, or null when the lookup throws.
    	String key = null;
    	try {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("enterCd", enterCd);

				key = (String) dao.getOne("getEncryptKeyForWrapper", param);

    	} catch (Exception e) {
            Log.Debug(e.getLocalizedMessage());
        }
    	return key;
    }

    /**
     * Wrapping Encryption
     * @param enterCd
     * @param prgPackage
     * @return
     */
    public String getEncryptKey(String enterCd, String prgPackage) {
    	String key = null;
    	int r = 0;
        int t = 0;
        try {
	        Map<String, Object> param = new HashMap<String, Object>();
	        param.put("enterCd", enterCd);

	        // If the lookup throws, key stays null. Once it returns, that stored key is what comes
	        // back whenever the switch has no matching case or a case throws.
	        key = (String) dao.getOne("getEncryptKeyForWrapper", param);

	        // A null prgPackage makes the switch throw NullPointerException, which is caught, so
	        // the stored key is returned.
	        switch (prgPackage) {
	            case HRM:
	            	// Each case picks two positions from the key length and replaces, everywhere
	            	// in the key, the text at position t with the text at position r. For a
	            	// 12-character key here, t = 6 and r = 4, so every occurrence of the character
	            	// at index 6 becomes the character at index 4.
	            	t = Math.floorDiv(key.length(), 2);
	                r = Math.floorDiv(key.length(), 3);
	                // replaceAll reads its first argument as a regular expression. A key character
	                // that is not a valid pattern on its own throws, and the catch leaves the
	                // stored key unchanged.
	                key = key.replaceAll(key.substring(t, t + 1), key.substring(r, r + 1));
	                break;
	            case HRM_EMPCARD:
	                t = Math.floorDiv(key.length(), 3);
	                r = Math.floorDiv(key.length(), 2);
	                // This case uses three-character spans: for length 12, t = 4 and r = 6, so the
	                // text at indexes 3 to 5 is replaced by the text at 5 to 7. Keys shorter than
	                // 3 give t = 0 and a start of -1, which throws and keeps the stored key.
	                key = key.replaceAll(key.substring(t - 1, t + 2), key.substring(r - 1, r + 2));
	                break;
	            case HRM_PRFCARD:
	            	t = Math.floorDiv(key.length(), 3);
	                r = Math.floorDiv(key.length(), 2);
	                key = key.replaceAll(key.substring(t, t + 1), key.substring(r, r + 1));
	                break;
	            case HRM_JOBMGR:
	            	t = Math.floorDiv(key.length(), 2);
	                r = Math.floorDiv(key.length(), 5);
	                key = key.replaceAll(key.substring(t, t + 1), key.substring(r, r + 1));
	                break;
	            case HRM_CONTRACT:
	            	t = Math.floorDiv(key.length(), 5);
	                r = Math.floorDiv(key.length(), 3);
	                key = key.replaceAll(key.substring(t, t + 1), key.substring(r, r + 1));
	                break;
	            case HRM_DETAIL:
	            	t = Math.floorDiv(key.length(), 3);
	                r = Math.floorDiv(key.length(), 5);
	                key = key.replaceAll(key.substring(t, t + 1), key.substring(r, r + 1));
	                break;
	            case CPN_PARTIPOPSTA:
	            	t = Math.floorDiv(key.length(), 4);
	                r = Math.floorDiv(key.length(), 2);
	                // This case uses two-character spans: for length 12, t = 3 and r = 6, so
	                // indexes 2 to 3 are replaced by indexes 5 to 6.
	                key = key.replaceAll(key.substring(t - 1, t + 1), key.substring(r - 1, r + 1));
	                break;
	            case CPN_RETMONRPTSTA:
	            	t = Math.floorDiv(key.length(), 2);
	                r = Math.floorDiv(key.length(), 3);
	                // This case uses the single character before each position: for length 12, t =
	                // 6 and r = 4, so index 5 is replaced by index 3.
	                key = key.replaceAll(key.substring(t - 1, t), key.substring(r - 1, r));
	                break;
	            // This is the same transformation as CPN_RETMONRPTSTA, so both packages derive the
	            // same key.
	            case HRM_CERTIFICATE:
	            	t = Math.floorDiv(key.length(), 2);
	                r = Math.floorDiv(key.length(), 3);
	                key = key.replaceAll(key.substring(t - 1, t), key.substring(r - 1, r));
	                break;
	            // This is the same transformation as CPN_PARTIPOPSTA, so both packages derive the
	            // same key.
	            case PAP_APPREPORT:
	            	t = Math.floorDiv(key.length(), 4);
	                r = Math.floorDiv(key.length(), 2);
	                key = key.replaceAll(key.substring(t - 1, t + 1), key.substring(r - 1, r + 1));
	                break;
	        }

        } catch (Exception e) {
            // Failures are only logged at debug level, and null or the stored key is returned
            // instead of an exception.
            Log.Debug(e.getLocalizedMessage());
        }

    	return key;
    }

    /**
     * Wrapping Security Url Authentication Check
     * 메뉴 URL 경로 신뢰도 체크
     * @param enterCd
     * @param sabun
     * @param authGrpCd
     * @param reqUrl
     * @return
     * @throws Exception
     */
    public Map<String, Object> getReqUrlAuthCheck(
		    String enterCd,
		    String sabun,
		    String authGrpCd,
		    String reqUrl) throws Exception {

            Map<String, Object> param = new HashMap<String, Object>();
            param.put("enterCd", enterCd);
            param.put("sabun", sabun);
            param.put("authGrpCd", authGrpCd);
            param.put("reqUrl", reqUrl);

        // The query row is returned, cast to a String-keyed map, with no entry trace logged.
        return (Map<String, Object>) dao.getMap("getReqUrlAuthCheck", param);
    }

    /**
     * 결재함 호출 수 호출
     *
     * @param paramMap
     * @return
     * @throws Exception
     */
    public Map<?, ?> getBoardSearchYn(Map<?, ?> paramMap) throws Exception {
        Log.Debug();

        return dao.getMap("getBoardSearchYn", paramMap);
    }

    /**
     * 필터 입력값 파라미터처리
     *
     * @param value
     * @return
     */
    public Object filterInput(Object value) {
        if (value == null) return null;

        // 문자열이 아니면 그대로 반환
        if (!(value instanceof String)) {
            return value;
        }

        // Patterns run in array order, so whole <script>…</script> blocks go before the lone-tag
        // patterns remove leftovers. Only CASE_INSENSITIVE is set, so '.' does not match line
        // breaks and a block spanning lines loses only its separately matched tags.
        String[] patterns = new String[] {
            "<script>(.*?)</script>",
            "src[\\r\\n]*=[\\r\\n]*\\\'(.*?)\\\'",
            "src[\\r\\n]*=[\\r\\n]*\\\"(.*?)\\\"",
            "</script>",
            "<script(.*?)>",
            "eval\\((.*?)\\)",
            "expression\\((.*?)\\)",
            "javascript:",
            "vbscript:",
            "onload(.*?)=",
            "onerror\\s*=",
            "onclick\\s*=",
            "onfocus\\s*=",
            "onchange\\s*=",
            "onmouseover\\s*=",
            "onkeydown\\s*=",
            "onkeyup\\s*=",
            "onkeypress\\s*=",
            "data:\\s*image\\/[^;]+;base64,",
            "<object[^>]*?>.*?</object>",
            "<iframe[^>]*?>.*?</iframe>",
            "<embed[^>]*?>.*?</embed>",
            "<form[^>]*?>.*?</form>",
            "document\\.write\\(",
            "document\\.createElement\\(",
            "innerHTML\\s*=",
            "outerHTML\\s*=",
            "src\\s*=\\s*['\"]\\s*javascript:",
            "<base\\s+href\\s*=",
            "<meta\\s+http-equiv\\s*=",
            "<style[^>]*?>.*?expression\\(.*?\\).*?</style>"
        };

        // Unescaping first lets entity-encoded markup such as "&lt;script&gt;" match the patterns.
        // The final escape re-encodes whatever remains, so a filtered string is always returned
        // HTML-escaped.
        String filteredValue = XssPreventer.unescape(value.toString());

        for (String pattern : patterns) {
            Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            Matcher matcher = compiledPattern.matcher(filteredValue);
            // Each pattern runs once, on the output left by the patterns before it.
            filteredValue = matcher.replaceAll("");
        }

        filteredValue = XssPreventer.escape(filteredValue);

        return filteredValue;
    }
}
