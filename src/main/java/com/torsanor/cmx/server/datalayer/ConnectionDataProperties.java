package com.torsanor.cmx.server.datalayer;

/**
 * Named properties that the data layer keeps on a connection for the time of a unit of work,
 * such as the DDL queued for bulk execution.
 */
public interface ConnectionDataProperties {

    /**
     * Sets a property for the connection.
     */
    void setProperty(String propertyName, Object propertyValue);

    /**
     * Gets a property for the connection, or null if it is not set.
     */
    Object getProperty(String propertyName);

    /**
     * Removes a property for the connection.
     */
    void removeProperty(String propertyName);
}
