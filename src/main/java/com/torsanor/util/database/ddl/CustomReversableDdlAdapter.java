package com.torsanor.util.database.ddl;

/**
 * A helper implementation of the CustomReversableDdl interface.<br />
 * This implementation adds support for a reverse DDL, that may also be null.
 * 
 */

public class CustomReversableDdlAdapter implements CustomReversableDdl {

	/**
	 * null means the step has no reverse, so callers of getReverseDdl must allow for it.
	 * Exceptions are not ignored by default.
	 */
	private DdlBuilder reverseDdlBuilder = null;
	private boolean ignoreException = false;

	public void setReverseDdl(DdlBuilder reverseDdlBuilder) {
		this.reverseDdlBuilder = reverseDdlBuilder;
	}

	public DdlBuilder getReverseDdl() {
		return reverseDdlBuilder;
	}

	public boolean getIgnoreException() {
		return ignoreException;
	}

	public void setIgnoreException(boolean ignoreException) {
		this.ignoreException = ignoreException;
	}

}
