package com.quanotro.sam;

/**
 * An object that can be kept in a SAM cache under its cache key.
 */
public interface Cacheable {

	Object getCacheKey();

	void setCacheKey(Object cacheKey);

	/**
	 * @return whether the object may be cached
	 */
	Boolean isCacheable();

	void setCacheable(Boolean cacheable);
}
