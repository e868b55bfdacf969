package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * A mapping: its table is the staging table it loads, whose parent is the base object.
 *
 * @see SifTable
 */
class SifMapping
        extends SifTable {
    /** the staging table the mapping loads */
    private final ReposTableWithParentAdapter targetTable;

    /** base object */
    private ReposBaseObject baseObject;

    /**
     * Mapping
     *
     * @param objectName  mapping name
     * @param request     SIF request
     * @throws SipException Any contained exception's thrown
     */
    SifMapping(ConnectionData conn, String objectName, QuanotroRequest request)
        throws SipException {
        super(conn, objectName, request);
        // An unknown mapping name fails here with SIP-14213.
        Mapping mapping = RequestProcessorAdaptor.getMapping(conn, objectName);
        targetTable = (ReposTableWithParentAdapter) ReposTable.getTableByRowId(conn, mapping.getTargetTableRowid());
        if (targetTable == null) {
            throw new SipRuntimeException("SIP-14213", (Object) objectName, (Object) request);
        }
    }

    /** @return true - this is a mapping */
    public boolean isMapping() {
        return true;
    }

    /**
     * Translates object name to full request type, which starts with the object type.
     * @return request type
     */
    public String fullObjectUid() {
        return QuanotroObjectType.MAPPING.makeUid(objectName);
    }

    /** @return the staging table */
    public ReposTable table() {
        return targetTable;
    }

    /** @return the parent table of the staging table */
    public ReposTable parentTable() {
        return parent(targetTable);
    }

    /** @return the base object */
    public ReposBaseObject baseObject() {
        if (baseObject == null) {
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
        // The key is resolved against the base object the mapping loads.
        return RequestProcessorAdaptor.getRowid(conn, null, baseObject(), recordKey);
    }

    /**
     * Returns the primary key column name of the base object.
     * @param queryPackage ignored
     * @return String
     * @throws SipException Any contained exception's thrown
     */
    public String primaryKeyColumn(boolean queryPackage)
        throws SipException {
        return baseObject().getPrimaryKeyColumn().getPhysicalName();
    }
}
