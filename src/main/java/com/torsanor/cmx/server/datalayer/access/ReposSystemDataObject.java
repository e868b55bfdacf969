package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/*****************************************************************************************************************************
 * 
 * This interface defines the important methods for the repos system data access class.
 * 
 * 
 *****************************************************************************************************************************/


public interface ReposSystemDataObject extends DataObject
{
  /** individual method signatures from the interface implemented by the child class **/

/**
 * setPrimaryKey sets the data for the primary key column.
 *
 */
public void setPrimaryKey (String primaryKey);
/**
 * After setPrimaryKey this returns the same value as the primary key.
 */
public String getRowId();


/**
 * There is no setter. The value comes only from a loaded row or deserialization.
 */
public Timestamp getCreateDate();


public String getCreator();

/**
 * setCreator method sets the data for the CREATOR column. 
 * Will change the status to changed if different than previous value.
 *
 */
public void setCreator(String value);


/**
 * Set to the commit time on every insert or update, not by callers.
 */
public Timestamp getLastUpdateDate();


/**
 * Overwritten with the modifying user on each commit that writes a row.
 */
public String getUpdatedBy();


public String getName();

/**
 * setName method sets the data for the SYSTEM_NAME column. 
 * Will change the status to changed if different than previous value.
 *
 */
public void setName(String value);


public String getDescription();

/**
 * setDescription method sets the data for the DESCRIPTION column. 
 * Will change the status to changed if different than previous value.
 *
 */
public void setDescription(String value);


/**
 * May be null when ADMIN_IND is SQL NULL. A stored 0 comes back as 0, not null.
 */
public Integer getDefaultSystemIndicator();

/**
 * setDefaultSystemIndicator method sets the data for the ADMIN_IND column. 
 * Will change the status to changed if different than previous value.
 *
 */
public void setDefaultSystemIndicator(Integer value);


/**
 * New objects default to the time they were constructed.
 */
public Timestamp getLastLoadDate();

}
