/*
 * Servlet filter that buffers each response and, for uncommitted text/html output, rewrites the
 * page before sending it. A script read from the classpath resource named by
 * ClassPathUtils.getCPath() is inserted after the last closing script tag; when
 * ResourceConfig.getl() yields a map, an <ilcs /> tag carrying its m, d, e and a entries as
 * attributes follows the new last closing script tag. Other responses, and any exception while
 * rewriting, fall back to copying the buffered body unchanged.
 */
package com.hr.common.filter;

import com.hr.ResourceConfig;
import com.hr.common.logger.Log;
import com.hr.common.util.classPath.ClassPathUtils;
import com.hr.common.util.classPath.CoreClassPathResolver;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.util.ContentCachingResponseWrapper;

@Service
public class ContentWrapperFilter implements Filter{
    
    private static final String A_KEY = "AES_KEY_PLACEHOLDER";
    
    @Autowired
    private ResourceConfig resourceConfig;
    
    @Autowired
    private CoreClassPathResolver coreClassPathResolver;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }
    
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        /* Request */
        Log.Debug("[Request Filter] response is committed ===> {}", response.isCommitted());
        
        /* Response Wrapper */
        ContentCachingResponseWrapper responseWrapper = getResponseWrapper((HttpServletResponse) response);
        // Downstream output is held in the wrapper's buffer, so nothing reaches the client until
        // the body is copied or rewritten below.
        chain.doFilter(request, responseWrapper);
        Log.Debug("[Response Filter] response is committed ===> {}", response.isCommitted());

        /* Response */
        Log.Debug(((HttpServletRequest) request).getHeader("m"));
        
        String contentType = response.getContentType();
        Log.Debug("ContentType ===> {}", contentType);
        
        // A committed response can no longer be replaced, and non-HTML content such as JSON is
        // passed through as is.
        if (!response.isCommitted() && contentType != null && contentType.contains("text/html")) {
        	 
            try {
                String responseBody = getResponseBody(responseWrapper);
                responseBody = getResponseBody(responseBody);

                response.setContentType(contentType);
                // Writes to the original response rather than the wrapper, so only the rewritten
                // text is sent and the buffer is not copied.
                response.getOutputStream().write(responseBody.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any exception, e.g. a page with no closing script tag making the last-index
                // lookup fail, sends the original body instead.
                responseWrapper.copyBodyToResponse();
            }
        
        } else {
            responseWrapper.copyBodyToResponse();
        }
        
    }
    
    @Override
    public void destroy() {
    	
    }

    private ContentCachingResponseWrapper getResponseWrapper(HttpServletResponse response) {
        if (response instanceof ContentCachingResponseWrapper)
            return (ContentCachingResponseWrapper) response;
        return new ContentCachingResponseWrapper(response);
    }

    private String getResponseBody(ContentCachingResponseWrapper responseWrapper) {
        String responseBody = "";
        byte[] responseArray = responseWrapper.getContentAsByteArray();
        
        responseBody = new String(responseArray, StandardCharsets.UTF_8);
        
        return responseBody;
    }
    
    private String getResponseBody(String responseBody) throws IOException {

        InputStream is = null;
    	
		String I_TAG = "";
		try {
			is = this.getClass().getClassLoader().getResourceAsStream(ClassPathUtils.getCPath());
			// A missing resource discards the original body entirely; the returned text is only
			// the failure message.
			if (is == null) {
				Log.Error("**** Cannot find license script. ****");
				
				StringBuilder sb = new StringBuilder(responseBody);
				sb.setLength(0);
				sb.insert(0, "*** License verification fail *** <br>라이센스 스크립트를 찾지 못했습니다.");
				
				return sb.toString();
			}
        	
			// Read errors are only logged and leave I_TAG empty, so the page is rebuilt with
			// nothing inserted there.
			I_TAG = "<script>" + IOUtils.toString(is, "UTF-8") + "</script>";
		} catch (FileNotFoundException e) {
			Log.Debug("FileNotFoundException");
		} catch(IOException e) {
			Log.Debug("IOException");
		} finally {
			if (is != null) {
				is.close();
			}
		}
        
        final String START_TAG = "</script";
        final String L_TAG = "<ilcs />";
        final String START_L_TAG = "<ilcs";
        
        StringBuilder sb = new StringBuilder(responseBody);
        List<Integer> listStartEndScript = getFindIndexes(sb.toString(), START_TAG);
        
        // Insert Script after the last closing script tag
        int index = listStartEndScript.get(listStartEndScript.size() - 1);
        
        // Example: for "<script>x</script><p>" the last "</script" match is at 9 and the next ">"
        // at 17, so I_TAG goes in at 18.
        sb.insert(sb.toString().indexOf(">", index) + 1, I_TAG);
        
        Map<String, String> m = null;
		try {
			m = resourceConfig.getl();
		} catch (IOException e) {
			// Becomes unchecked so doFilter's catch-all answers with the original body.
			throw new RuntimeException(e);
		}
		if(m != null) {
	    	// Searched again because the insert shifted positions and a non-empty I_TAG ends with
	    	// its own closing tag, so <ilcs /> follows the injected script.
	    	listStartEndScript = getFindIndexes(sb.toString(), START_TAG);
            index = listStartEndScript.get(listStartEndScript.size() - 1);
            sb.insert(sb.toString().indexOf(">", index) + 1, L_TAG);
            
            // Add the license values as attributes of the license tag
        	List<Integer> listStartLicense = getFindIndexes(sb.toString(), START_L_TAG);
        	// Attributes go into the first "<ilcs" in the page, which is an earlier one if the
        	// page already had it.
        	int licenseIndex = listStartLicense.get(0);
        	Set<String> set = m.keySet();
        	for(String key:set) {
        		if(key.equals("m") || key.equals("d") || key.equals("e") || key.equals("a")) {
        			// Each goes right after "<ilcs", so later keys precede earlier ones, e.g. m
        			// then d gives <ilcs d="y"  m="x"  />.
        			sb.insert(licenseIndex + START_L_TAG.length(), " " + key + "=\"" + m.get(key) + "\" ");
        		}
        	}
        }
        return sb.toString();
    }
    
    private List<Integer> getFindIndexes(String targetDocument, String findWord) {
        List<Integer> listIndexes = new ArrayList<>();
        
        // Collects non-overlapping start indexes left to right; the list is empty when the word is
        // absent.
        for (int index = targetDocument.indexOf(findWord); index != -1; index = targetDocument.indexOf(findWord, index + findWord.length())) {
            listIndexes.add(index);
        }
        
        return listIndexes;
    }

}
