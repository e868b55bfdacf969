package com.quanotro.sam;

/**
 * An object that sets its own expiry in a cache. Both times are in milliseconds; a null time is
 * not checked.
 */
public interface Expirable {

	/**
	 * @return the time the object stays valid after its last use
	 */
	Long getExpiration();

	/**
	 * @return the time the object stays valid after it was cached
	 */
	Long getLifeSpan();
}
