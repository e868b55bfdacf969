package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SimpleColumn;

/**
 * A bulk process that updates the rows chosen by its query criteria, incrementing or setting
 * the columns added.
 */
public interface DataObjectBulkUpdateProcess extends DataObjectBulkProcess {

    void addIncrementColumn(SimpleColumn column, int incrementBy);

    void addIncrementColumn(String column, int incrementBy);

    void addValueToSet(SimpleColumn column, int valueToSet);

    void addValueToSet(String column, int valueToSet);

    void addValueToSet(SimpleColumn column, String valueToSet);

    void addValueToSet(String column, String valueToSet);
}
