package com.torsanor.cmx.server.datalayer.repository;

import com.torsanor.cmx.server.datalayer.ConnectionData;

/**
 * ReposObjectControl contains the control methods of repository objects. 
 */
public interface ReposObjectControl {

    /**
     * Persistence operations work through the caller's connection and report failures as
     * ReposException.
     */
    void commit(ConnectionData connectionData) throws ReposException;	

    void delete(ConnectionData connectionData) throws ReposException;
	
	
    /**
      * Sets the property matching the specified key to the specified String value.
      */
    void setProperty(String key, String value);

     
	/**
     * Returns the property String matching the specified key.
      */
    String getProperty(String key);
    
    
    /**
     * Returns a new object that is a copy of the current object.
     */
    public ReposObject duplicate();
}
