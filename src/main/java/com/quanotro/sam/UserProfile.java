package com.quanotro.sam;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Represents a privileged user context within a platform. A
 * user profile can be used for identity validation and as a
 * basis for authorization and caching.
 *
 */
public class UserProfile 
	implements Serializable, Cacheable, Expirable
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Keys into the attributes map. Each typed accessor reads or writes the entry under its key,
	 * so setAttribute with a key has the same effect as the matching setter.
	 */
	public static final String USER_NAME="sam.up.username";
	public static final String PASSWORD="sam.up.password";
	public static final String PAYLOAD="sam.up.payload";
	public static final String HASHCODE="sam.up.hashcode";
	public static final String LIFE_SPAN="sam.up.lifespan";
	public static final String EXPIRATION="sam.up.expiration";
	public static final String CACHE_KEY="sam.up.cachekey";
	public static final String CACHEABLE="sam.up.cacheable";
	public static final String ORSID="sam.up.orsid";
	public static final String USER_ROLES = "sam.up.userroles";
	public static final String USER_ROLE_NAMES = "sam.up.userrolenames";

	/**
	 * All profile state lives in this map. Serializing a profile needs every stored value,
	 * including the payload, to be serializable.
	 */
	private HashMap attributes;
		
	public UserProfile()
	{
		this.attributes = new HashMap();
	}
	
	/**
	 * @return the username
	 */
	public String getUsername() {
		// Typed getters cast the stored value, so a value of another type stored under the same
		// key throws ClassCastException. A missing key gives null.
		return (String) getAttribute(USER_NAME);
	}

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		setAttribute(USER_NAME, username);
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return (String) getAttribute(PASSWORD);
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		setAttribute(PASSWORD, password);
	}

	/**
	 * @return the payload
	 */
	public Object getPayload() {
		return getAttribute(PAYLOAD);
	}

	/**
	 * @param payload the payload to set
	 */
	public void setPayload(Object payload) {
		setAttribute(PAYLOAD, payload);
	}

	public HashMap getAttributes() {
		// Returns the map itself, not a copy, so changes made through it are seen by every
		// accessor.
		return attributes;
	}
	
	/**
	 * Replaces all state at once. A null map makes every accessor throw NullPointerException.
	 */
	public void setAttributes(HashMap value) {
		attributes = value;
	}

	/**
	 * @return the attribute value.
	 */
	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	/**
	 * Sets the user profile key entry.
	 */
	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	/**
	 * @return the expiration
	 */
	public Long getExpiration() {
		return (Long) getAttribute(EXPIRATION);
	}

	/**
	 * @param expiration the expiration to set
	 */
	public void setExpiration(Long expiration) {
		setAttribute(EXPIRATION, expiration);
	}

	/**
	 * @return the lifeSpan
	 */
	public Long getLifeSpan() {
		return (Long) getAttribute(LIFE_SPAN);
	}

	/**
	 * @param life the lifeSpan to set
	 */
	public void setLifeSpan(Long life) {
		setAttribute(LIFE_SPAN, life);
	}

	/**
	 * @return the cacheKey
	 */
	public Object getCacheKey() {
		return getAttribute(CACHE_KEY);
	}

	/**
	 * @param key the cacheKey to set
	 */
	public void setCacheKey(Object key) {
		setAttribute(CACHE_KEY, key);
	}

	/**
	 * @return the cacheable flag
	 */
	public Boolean isCacheable() {
		// Null when never set, so unboxing it without a check throws NullPointerException.
		return (Boolean) getAttribute(CACHEABLE);
	}

	/**
	 * @param value the cacheable flag to set
	 */
	public void setCacheable(Boolean value) {
		setAttribute(CACHEABLE,value);
	}
	
	/**
	 * @return the roles
	 */
	public List getUserRoles() {
		return (List) getAttribute(USER_ROLES);
	}

	/**
	 * @param value the roles to set
	 */
	public void setUserRoles(List value) {
		setAttribute(USER_ROLES, value);
	}

	
	/**
     * @return the role names
     */
    public List getUserRoleNames() {
        return (List) getAttribute(USER_ROLE_NAMES);
    }

    /**
     * @param value the role names to set
     */
    public void setUserRoleNames(List value) {
        setAttribute(USER_ROLE_NAMES, value);
    }
	

}
