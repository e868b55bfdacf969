package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SimpleColumn;

/**
 * A bulk process that inserts the rows chosen by its query criteria into the columns added.
 */
public interface DataObjectBulkInsertProcess extends DataObjectBulkProcess {

    /**
     * Adds one of the columns in which a value is inserted.
     */
    void addInsertColumn(SimpleColumn column);

    /**
     * Adds one of the columns in which a value is inserted.
     */
    void addInsertColumn(String column);
}
