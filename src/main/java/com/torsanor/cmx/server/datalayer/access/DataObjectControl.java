package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;

/**
 * The control side of a data object, used by the data layer to stamp the modifying user and to
 * assign primary keys.
 */
public interface DataObjectControl {

    /**
     * Sets the user that modifies the data object.
     */
    void setModifyingUser(String userName);

    /**
     * Generates a new primary key for the data object.
     */
    void generatePrimarykey(ConnectionData connectionData) throws DataAccessException;

    /**
     * Makes the data object use the same primary key as the one passed in.
     */
    void usePrimaryKeyOf(DataObject dataObject);
}
