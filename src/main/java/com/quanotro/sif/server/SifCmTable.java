package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.quanotro.common.SipException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * @see SifTable
 */
abstract class SifCmTable
        extends SifTable {
    /** other table object */
    protected final ReposTableWithParentAdapter tableObject;

    /** base object */
    protected ReposBaseObject baseObject;

    /** parent object */
    protected String parentObjectName;

    /** parent table */
    private ReposTable parentTable;

    /**
     * Constructor with object name
     *
     * @param objectName name of the given base object table
     * @param suffix suffix for the table
     * @param request   SIF request
     * @throws SipException Any contained exception's thrown
     */
    SifCmTable(ConnectionData conn, String objectName, String suffix, QuanotroRequest request)
        throws SipException {
        // The table name is objectName plus suffix; parentObjectName keeps the unsuffixed name.
        super(conn, objectName + suffix, request);

        parentObjectName = objectName;

        // get table
        tableObject = (ReposTableWithParentAdapter) ReposTable.getTableByName(conn, this.objectName);
        // The parent is loaded here, so parentTable() can read it from tableObject later without a
        // connection.
        tableObject.loadParentTable(conn);
    }

    /** @return the parent table */
    public ReposTable parentTable() {
        // Cached on the first call; later changes to tableObject's parent are not seen.
        if (parentTable == null) {
            parentTable = tableObject.getParentTable();
        }
        return parentTable;
    }

    /** @return the base object */
    public ReposBaseObject baseObject() {
        if (baseObject == null) {
            // The parent must be a base object, as isUltimateBaseObject() states; any other parent
            // type fails this cast.
            baseObject = (ReposBaseObject) parentTable();
        }
        return baseObject;
    }

    /** @return true - the parent table is a base object */
    public boolean isUltimateBaseObject() {
        return true;
    }

    /**
     * Returns the rowid of the given recordkey.
     * @param recordKey to be analyzed
     * @return the rowid
     */
    public String rowid(RecordKey recordKey) {
        // The key is resolved against the parent base object, not against this table.
        return RequestProcessorAdaptor.getRowid(conn, null, baseObject(), recordKey);
    }

    /**
     * Returns the primary key column name.
     * @param queryPackage should be false for the base object class, the argument is applicable only
     * to the package class
     * @return String
     * @throws SipException Any contained exception's thrown
     */
    public String primaryKeyColumn(boolean queryPackage)
        throws SipException {
        // Fixed column name, whatever queryPackage is.
        return "ROWID_OBJECT";
    }

    /** @return the table */
    public ReposTable table() {
        return tableObject;
    }
}
