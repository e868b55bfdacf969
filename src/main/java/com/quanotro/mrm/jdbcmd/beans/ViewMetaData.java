package com.quanotro.mrm.jdbcmd.beans;

import java.io.Serializable;

/**
 * A new view counts as valid and has no proxy privileges. name and sql stay null until set.
 * Without an equals override, two instances are equal only when they are the same object.
 */
public class ViewMetaData implements Serializable {

	String name;
	String sql;
	boolean isValid = true;
	private boolean proxyUserSelectPriv = false;
	private boolean proxyUserInsertPriv = false;
	private boolean proxyUserUpdatePriv = false;
	private boolean proxyUserDeletPriv = false;

	/**
	 * Gets the name.
	 * @return Returns a String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the sql.
	 * @return Returns a String
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * Sets the sql.
	 * @param sql The sql to set
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * Gets the isValid.
	 * @return Returns a boolean
	 */
	public boolean isValid() {
		return isValid;
	}

	/**
	 * Sets the isValid.
	 * @param isValid The isValid to set
	 */
	public void setValid(boolean isValid) {
		// Only a flag. Nothing here checks sql to decide it.
		this.isValid = isValid;
	}
	
	public boolean isProxyUserSelectPriv() {
		return proxyUserSelectPriv;
	}
	
	public void setProxyUserSelectPriv(boolean proxyUserSelectPriv) {
		this.proxyUserSelectPriv = proxyUserSelectPriv;
	}
	
	public boolean isProxyUserInsertPriv() {
		return proxyUserInsertPriv;
	}
	
	public void setProxyUserInsertPriv(boolean proxyUserInsertPriv) {
		this.proxyUserInsertPriv = proxyUserInsertPriv;
	}
	
	public boolean isProxyUserUpdatePriv() {
		return proxyUserUpdatePriv;
	}
	
	public void setProxyUserUpdatePriv(boolean proxyUserUpdatePriv) {
		this.proxyUserUpdatePriv = proxyUserUpdatePriv;
	}
	
	public boolean isProxyUserDeletPriv() {
		return proxyUserDeletPriv;
	}
	
	public void setProxyUserDeletPriv(boolean proxyUserDeletPriv) {
		this.proxyUserDeletPriv = proxyUserDeletPriv;
	}

}
