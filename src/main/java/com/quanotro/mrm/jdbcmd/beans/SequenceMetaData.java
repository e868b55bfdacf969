/*
 * Holds one sequence's bounds, step and two privilege flags of the proxy user as a serializable
 * bean with plain getters and setters.
 */
package com.quanotro.mrm.jdbcmd.beans;

import java.math.BigDecimal;
import java.io.Serializable;

/**
 * A sequence as read from the database, with the proxy user's privileges on it.
 */
public class SequenceMetaData implements Serializable {
	private String name;
	/**
	 * BigDecimal keeps bounds exact even beyond the range of long; both bounds are null until set.
	 */
	private BigDecimal min;
	private BigDecimal max;
	/**
	 * Plain int step, 0 until set, unlike the BigDecimal bounds.
	 */
	private int increment;
	/**
	 * Both privilege flags start false, so a flag that was never set reads as no privilege.
	 */
	private boolean proxyUserSelectPriv;
	private boolean proxyUserAlterPriv;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getMin() {
		return min;
	}

	public void setMin(BigDecimal min) {
		this.min = min;
	}

	public BigDecimal getMax() {
		return max;
	}

	public void setMax(BigDecimal max) {
		this.max = max;
	}

	public int getIncrement() {
		return increment;
	}

	public void setIncrement(int increment) {
		this.increment = increment;
	}

	public boolean isProxyUserSelectPriv() {
		return proxyUserSelectPriv;
	}

	public void setProxyUserSelectPriv(boolean proxyUserSelectPriv) {
		this.proxyUserSelectPriv = proxyUserSelectPriv;
	}

	public boolean isProxyUserAlterPriv() {
		return proxyUserAlterPriv;
	}

	public void setProxyUserAlterPriv(boolean proxyUserAlterPriv) {
		this.proxyUserAlterPriv = proxyUserAlterPriv;
	}

}
