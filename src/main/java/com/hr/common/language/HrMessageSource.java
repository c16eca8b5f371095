/*
 * Serves Spring message lookups from an Ehcache cache filled by the getMessageList statement. The
 * constructor creates or reuses that cache, and refresh() runs once after injection through
 * @PostConstruct and again whenever it is called. resolveCode and resolveCodeWithoutArguments only
 * read the cache, so lookups never reach the database. They return null on a miss, which hands the
 * lookup back to AbstractMessageSource's parent and default-message handling.
 */
package com.hr.common.language;

import com.hr.common.dao.Dao;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;

import org.springframework.context.support.AbstractMessageSource;
import org.springframework.stereotype.Component;

/**
 * Company messages per locale, read from the database into a cache when the bean starts and on
 * refresh(). Keys are "ENTERCD.code" for a locale such as ko_KR.
 */
@Component("messageSource")
public class HrMessageSource extends AbstractMessageSource {

	@Inject
	@Named("Dao")
	private Dao dao;

	private final Cache cache;

	public HrMessageSource() {
		// CacheManager.create returns the existing singleton manager if there is one, and
		// addCacheIfAbsent keeps a second instance from failing on an existing hrMessage cache. In
		// Ehcache 2 a size of 0 means unbounded, and eternal entries never expire, so entries last
		// until the next refresh.
		CacheManager cacheManager = CacheManager.create(new Configuration().name("hrMessageSource").updateCheck(false));
		cacheManager.addCacheIfAbsent(new Cache(new CacheConfiguration("hrMessage", 0).eternal(true)));
		this.cache = cacheManager.getCache("hrMessage");
	}

	public Cache getCache() {
		return cache;
	}

	/**
	 * Reloads every message from the database.
	 */
	@PostConstruct
	public void refresh() throws Exception {
		// Clearing first drops keys whose rows were deleted from the table, and lookups made
		// before the loop ends can miss.
		cache.removeAll();
		for (Object row : dao.getList("getMessageList", null)) {
			Map<?, ?> message = (Map<?, ?>) row;
			// The key is localeCd, a dot, then keyId, for example ko_KR.save; a null column
			// appears as the text null in the key.
			cache.put(new Element(message.get("localeCd") + "." + message.get("keyId"), message.get("msg")));
		}
	}

	@Override
	protected String resolveCodeWithoutArguments(String code, Locale locale) {
		// Locale.toString gives forms such as en_US, which must match localeCd exactly as stored.
		Element element = cache.get(locale + "." + code);
		return element != null ? (String) element.getObjectValue() : null;
	}

	@Override
	protected MessageFormat resolveCode(String code, Locale locale) {
		String message = resolveCodeWithoutArguments(code, locale);
		// Null on a miss lets AbstractMessageSource fall back to its parent source or default
		// message.
		return message != null ? createMessageFormat(message, locale) : null;
	}
}
