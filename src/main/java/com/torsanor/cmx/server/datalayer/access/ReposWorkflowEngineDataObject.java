package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * One row of workflow engine data. PORT and PASSWORD are plain Strings, the same as the other text
 * columns. CREATE_DATE, LAST_UPDATE_DATE and UPDATED_BY have getters only, so callers cannot set
 * them through this interface. CREATOR can be set, but its creation date cannot.
 */
public interface ReposWorkflowEngineDataObject extends DataObject
{

	/**
	 * Declared separately from setRowId, and this interface states no link between the two. When
	 * giving an object a new identity, set both, as SipTaskUtility does for history rows, so the
	 * key and the row id stay in step.
	 */
	public void setPrimaryKey(String rowIdObject);
	
    /**
     * Get the row id.
     * 
     * @return The column's data is returned as an object of the following
     *         type: String
     */
    public String getRowId();

    /**
     * Set the row id.
     * 
     * @param id The value to set the column to. A value of the following
     *            type must be supplied:
     *            String
     */
    public void setRowId(String id);

    /**
     * Get the db column "NAME".
     * 
     * @return The column's data is returned as an object of the following
     *         type: String
     */
    public String getName();

    /**
     * Set the db column "NAME".
     * 
     * @param name The value to set the column to. A value of the following
     *            type must be supplied:
     *            String
     */
    public void setName(String name);

    /**
     * Get the db column "TYPE".
     * 
     * @return The column's data is returned as an object of the following
     *         type: String
     */
    public String getType();

    /**
     * Set the db column "TYPE".
     * 
     * @param type The value to set the column to. A value of the following
     *            type must be supplied:
     *            String
     */
    public void setType(String type);

    /**
     * Get the db column "HOST".
     * 
     * @return The column's data is returned as an object of the following
     *         type: String
     */
    public String getHost();

    /**
     * Set the db column "HOST".
     * 
     * @param host The value to set the column to. A value of the following
     *            type must be supplied:
     *            String
     */
    public void setHost(String host);

    /**
     * Get the db column "PORT".
     * 
     * @return The column's data is returned as an object of the following
     *         type: String
     */
    public String getPort();

    /**
     * Set the db column "PORT".
     * 
     * @param port The value to set the column to. A value of the following
     *            type must be supplied:
     *            String
     */
    public void setPort(String port);

    /**
     * Get the db column "USERNAME".
     * 
     * @return The column's data is returned as an object of the following
     *         type: String
     */
    public String getUsername();

    /**
     * Set the db column "USERNAME".
     * 
     * @param username The value to set the column to. A value of the following
     *            type must be supplied:
     *            String
     */
    public void setUsername(String username);

    /**
     * Get the db column "PASSWORD".
     * 
     * @return The column's data is returned as an object of the following
     *         type: String
     */
    public String getPassword();

    /**
     * Set the db column "PASSWORD".
     * 
     * @param password The value to set the column to. A value of the following
     *            type must be supplied:
     *            String
     */
    public void setPassword(String password);

    /**
     * Get the db column "CREATE_DATE".
     * 
     * @return The column's data is returned as an object of the following
     *         type: Timestamp
     */
    public Timestamp getCreateDate();

    /**
     * Get the db column "CREATOR".
     * 
     * @return The column's data is returned as an object of the following
     *         type: String
     */
    public String getCreator();

    /**
     * Set the db column "CREATOR".
     * 
     * @param creator The value to set the column to. A value of the following
     *            type must be supplied:
     *            String
     */
    public void setCreator(String creator);

    /**
     * Get the db column "LAST_UPDATE_DATE".
     * 
     * @return The column's data is returned as an object of the following
     *         type: Timestamp
     */
    public Timestamp getLastUpdateDate();

    /**
     * Get the db column "UPDATED_BY".
     * 
     * @return The column's data is returned as an object of the following
     *         type: String
     */
    public String getUpdatedBy();
}
