/*
 * Contract for creating and deleting a datasource, each taking a force flag.
 */
package com.torsanor.cmx.server.jmx;

public interface DataSource {
	void create(boolean force);
	void delete(boolean force);
}
