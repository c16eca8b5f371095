/*
 * Wraps an HTTP request so that its body and parameters can be read again and, when decrypt is
 * set, so that encrypted values are decrypted with the authorization value. The constructor copies
 * the container's parameters into its own map. For non-multipart requests it then reads the body
 * once through getReader, which caches the raw bytes behind a resettable stream. A JSON array or
 * object body is parsed again and written back to that stream, and any other body is split as
 * form-encoded pairs into the map. The parameter getters read only from the map, while multipart
 * requests use the wrapped request's own streams.
 */
package com.hr.common.wrapper;

import com.hr.common.logger.Log;
import com.hr.common.util.CryptoUtil;
import com.hr.common.util.StringUtil;
import com.yettiesoft.vestweb.operation.VestWebRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReadableRequestWrapper extends HttpServletRequestWrapper {
    private final Charset encoding;
    /**
     * Holds the body bytes from the first read; once it is set, getReader and getInputStream no
     * longer read from the wrapped request.
     */
    private byte[] rawData;
    /**
     * Backs every parameter getter; it is filled from the container and, for form bodies, from the
     * body, so one name can hold several values.
     */
    private Map<String,  String[]> params = new HashMap<>();
    private boolean decrypt;
    private HttpServletRequest request;
    /**
     * Returned for non-multipart bodies; resetInputStream swaps its content so that later readers
     * see the rewritten JSON.
     */
    private ResettableServletInputStream servletStream;
    private String authorization;
    private HttpSession session;

    public ReadableRequestWrapper(final HttpServletRequest request, String authorization, boolean decrypt) {
        super(request);

        this.request = request;
        this.session = request != null ? request.getSession() : null;
        this.servletStream = new ResettableServletInputStream();
        this.encoding = Charset.forName("UTF-8");
        this.authorization = authorization;
        this.decrypt = decrypt;

        String body = null;

        // Copies each container parameter through the array overload of setParameter, which
        // replaces the entry and decrypts names that count as encrypted when decrypt is set.
        final Enumeration<String> e = request.getParameterNames();

        while(e.hasMoreElements()) {
            final String fieldName = e.nextElement();
            final String[] value = request.getParameterValues(fieldName);

            setParameter(fieldName, value);
        }

        // Multipart bodies are left unread so the wrapped request can still stream them; a body
        // with any other content type, or with none, is read once and trimmed.
        if (this.request.getContentType() == null || (this.request.getContentType() != null && !this.request.getContentType().contains("multipart/form-data"))) {
            BufferedReader br = null;
            try {
                // This call fills rawData, so the body is taken from the wrapped request only this
                // once.
                br = this.getReader();
                body = IOUtils.toString(br).trim();
            } catch (IOException ioe) {
                Log.Error(ioe.getLocalizedMessage());
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ex) {
                        Log.Debug("BufferedReader Close Fail");
                    }
                }
            }
        }

        // The body is tried in order as a JSON array, then as one JSON object, then as
        // form-encoded pairs; each failed parse drops to the next.
        if (!StringUtil.isEmpty(body)) {
            try {
                final JSONArray oldJsonArray = new JSONArray(body);
                JSONArray newJsonArray = new JSONArray();

                for (int i=0; i < oldJsonArray.length(); i++) {
                    final Object item = oldJsonArray.get(i);

                    // Only object elements go through CryptoUtil.cryptoParameter with mode "D" or
                    // are parsed again; strings, numbers and nested arrays are copied as they are,
                    // so [{"a":1},"x"] keeps "x" unchanged.
                    if (item instanceof JSONObject) {
                        final String strObject = item.toString();
                        final JSONObject jsonObject = this.decrypt ? CryptoUtil.cryptoParameter(strObject, "D", this.authorization, request) : new JSONObject(strObject);

                        newJsonArray.put(jsonObject);

                    } else {
                        newJsonArray.put(item);
                    }
                }

                // From here on, reads of the body return the re-serialized array instead of the
                // bytes that were sent.
                this.resetInputStream(newJsonArray.toString().getBytes(encoding));

            } catch(Exception e2) {
                try {
                    if (this.decrypt) {
                        JSONObject newJsonObject = CryptoUtil.cryptoParameter(body, "D", this.authorization, request);
                        this.resetInputStream(newJsonObject.toString().getBytes(encoding));
                    } else {
                        JSONObject newJsonObject = new JSONObject(body);
                        this.resetInputStream(newJsonObject.toString().getBytes(encoding));
                    }

                } catch (Exception le) {

                    if (body != null) {
                        // Splits on & and then only on the first =, so a=b=c gives key a with
                        // value b=c, and a pair with no = gets a null value. Keys are not
                        // URL-decoded. Repeated keys are merged by joining their arrays, so
                        // a=1&a=2 gives {"1","2"}. putAll then overwrites any parameter of the
                        // same name copied from the container.
                        params.putAll(Arrays.stream(body.split("&"))
                                .map(s -> s.split("=", 2))
                                .collect(Collectors.toMap(a -> a[0] , a -> {
                                    String key, value; 
                                    
                                    key = a[0];
                                    
                                    try {
                                        value = a.length > 1 ? URLDecoder.decode(a[1], "UTF-8") : null;

                                        // Values whose names count as encrypted are decrypted and
                                        // return here, so the sabun substitution below never
                                        // applies to them.
                                        if (this.decrypt && CryptoUtil.isEncParam(key.toLowerCase()) && !StringUtil.isEmpty(value) && this.authorization != null) {
                                            return new String[] { CryptoUtil.decrypt(this.authorization, value) };
                                        } else {
                                            // search type "P": every *SABUN parameter is replaced by the session's sabun
                                            if (this.session != null) {
                                                if (this.session != null && this.session.getAttribute("ssnSearchType") != null && this.session.getAttribute("ssnSearchType").equals("P") && this.session.getAttribute("ssnSabun") != null && !this.session.getAttribute("ssnSabun").equals("")) {
                                                    if (key.toUpperCase().endsWith("SABUN")) {
                                                        value = this.session.getAttribute("ssnSabun").toString();
                                                    }
                                                }
                                            }   

                                            return new String[] { value };
                                        }
                                    } catch(Exception e1) {
                                        // If decoding or decryption fails, the raw value is kept
                                        // without URL-decoding.
                                        e1.printStackTrace();
                                        return new String[] { a.length > 1 ? a[1] : null };
                                    }
                                },
                                (m1, m2) -> Stream.concat(Arrays.stream(m1), Arrays.stream(m2)).toArray(String[]::new) ))
                            );
                    } else {
                        Log.Debug("body is null");
                    }
                }
            }
        }
    }

    /**
     * Replaces only the stream's content; rawData keeps the original bytes, and because rawData is
     * not null the getters do not read the wrapped request again.
     */
    public void resetInputStream(byte[] newRawData) {
        this.servletStream.stream = new ByteArrayInputStream(newRawData);
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        // The first call reads the whole body from the wrapped reader as UTF-8 and caches it.
        // Later calls return the same stream without rewinding it, so its bytes can be read only
        // once for each reset.
        if (this.rawData == null && (request.getContentType() == null || (request.getContentType() != null && !request.getContentType().contains("multipart/form-data"))) ) {
            this.rawData = IOUtils.toByteArray(this.request.getReader(), "UTF-8");
            this.servletStream.stream = new ByteArrayInputStream(this.rawData);
        }

        return request.getContentType() != null && request.getContentType().contains("multipart/form-data") ? request.getInputStream() : this.servletStream;
    }

    @Override
    public BufferedReader getReader() throws IOException {
        // Caches the body in the same way as getInputStream but chooses its source. For a
        // VestWebRequest, a non-JSON body, or a JSON body whose reader fails, is read from the
        // inner request's input stream. Any other request falls back from its reader to its input
        // stream when an error occurs.
        if (this.rawData == null && (request.getContentType() == null || (request.getContentType() != null && !request.getContentType().contains("multipart/form-data"))) ) {
            // for vestweb
            if (request instanceof VestWebRequest) {
                if (request.getContentType() != null && request.getContentType().contains("json")) {
                    try {
                        this.rawData = IOUtils.toByteArray(request.getReader(), StandardCharsets.UTF_8);
                    } catch(Exception e) {
                        Log.Debug(" [VestWebRequest] Exception caught. " + e.getLocalizedMessage());
                        this.rawData = IOUtils.toByteArray(((VestWebRequest)request).getRequest().getInputStream());
                    }
                } else {
                    this.rawData = IOUtils.toByteArray(((VestWebRequest)request).getRequest().getInputStream());
                }

            } else { 
                try {
                    this.rawData = IOUtils.toByteArray(request.getReader(), StandardCharsets.UTF_8);
                } catch(Exception e)  {
                    Log.Error(" [ReadableRequestWrapper | getReader] Exception caught. " + e.getLocalizedMessage());
                    this.rawData = IOUtils.toByteArray(request.getInputStream());
                }
            }
            this.servletStream.stream = new ByteArrayInputStream(this.rawData);
        }

        // Each call builds a new UTF-8 reader over the shared stream, so all readers share one
        // read position.
        return request.getContentType() != null && request.getContentType().contains("multipart/form-data") ? request.getReader() : new BufferedReader(new InputStreamReader(this.servletStream, this.encoding));
    }

    @Override
    public String getParameter(final String name) {
        // Returns only the first value; a name that is missing or has an empty array gives null.
        final String[] paramArray = getParameterValues(name);
        if (paramArray != null && paramArray.length > 0) {
            return paramArray[0];
        } else {
            return null;
        }
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        // The map can't be changed through this view, but the arrays in it are the stored ones.
        return Collections.unmodifiableMap(params);
    }

    @Override
    public Enumeration<String> getParameterNames() {
        return Collections.enumeration(params.keySet());
    }

    @Override
    public String[] getParameterValues(final String name) {
        String[] result = null;
        // Callers get a copy, so changing the returned array leaves the stored values as they
        // were; a name that isn't stored gives null.
        final String[] storedValues = params.get(name);

        if (storedValues != null) {
            result = new String[storedValues.length];
            System.arraycopy(storedValues, 0, result, 0, storedValues.length);
        }
        return result;
    }

    public void setParameterEncrypt(final String name, String value) {
        try {
            // Encrypts only when the lowercased name counts as an encrypted parameter, the value
            // is not empty and authorization is set; if encryption fails, the plain value is
            // stored.
            if (CryptoUtil.isEncParam(name.toLowerCase()) && !StringUtil.isEmpty(value) && this.authorization != null) {
                value = CryptoUtil.encrypt(this.authorization, value);
            }
        } catch(Exception e) {
            Log.Debug("WRAPPER SET PARAMETER NAME ENC FAIL: {}", name);
            Log.Debug(e.getLocalizedMessage());
        }

        final String[] param = {value};

        // Adds the value to any existing ones through the single-value setParameter.
        setParameter(name, param);
    }

    @Override
    public String getQueryString() {
        return super.getQueryString();
    }

    public void setParameter(final String name, String value) {
        try {
            if (this.decrypt && CryptoUtil.isEncParam(name.toLowerCase()) && !StringUtil.isEmpty(value) && this.authorization != null) {
                // A sabun of "-1" is stored as given and never decrypted.
                if (!name.equals("sabun") || !"-1".equals(value)) { // invalid무시
                    Log.Debug("DECRYPT {},{}", name, value);
                    value = CryptoUtil.decrypt(this.authorization, value);
                }
            }
        } catch(Exception e) {
            // If decryption fails, the value is kept as it was passed in.
            Log.Debug("WRAPPER SET PARAMETER FAIL: {}, VALUE: {}", name, value);
            Log.Debug(e.getLocalizedMessage());
        }

        String[] param = null;

        // Adds to the existing values: setting x to "2" when x holds {"1"} gives {"1","2"}.
        if (params.containsKey(name)) {
            param = Stream.concat(Arrays.stream(params.get(name)), Arrays.stream(new String[] {value})).toArray(String[]::new);
        } else {
            param = new String[] {value};
        }

        params.put(name, param);
    }

    /**
     * Unlike the single-value overload, this replaces any values already stored under the name;
     * each element is decrypted under the same conditions.
     */
    public void setParameter(final String name, String[] values) {
        values = Arrays.asList(values).stream()
                       .map(s -> {
                                if (this.decrypt && CryptoUtil.isEncParam(name.toLowerCase()) && !StringUtil.isEmpty(s) && this.authorization != null) {
                                    if (!name.equals("sabun") || !"-1".equals(s)) { // invalid무시
                                        Log.Debug("DECRYPT {},{}", name, s);
                                        s = CryptoUtil.decrypt(this.authorization, s);
                                    }
                                }
                                return s;
                            }).toArray(String[]::new);

        params.put(name, values);
    }

    /**
     * Has no data until the constructor or a getter assigns stream; read passes each call on to it
     * and returns -1 at the end.
     */
    private class ResettableServletInputStream extends ServletInputStream {
        private InputStream stream;

        @Override
        public int read() throws IOException {
            return stream.read();
        }

        @Override
        public boolean isFinished() {
            return false;
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public void setReadListener(ReadListener listener) {}
    }
}
