package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @see SifTable
 */
class SifBaseObject
        extends SifTable {
    /**
     * Set once in the constructor and never null afterwards; table(), parentTable() and
     * baseObject() all return this same object.
     */
    private final ReposBaseObject baseObject;

    /**
     * Base Object
     *
     * @param objectName  object name
     * @param request     SIF request
     * @throws SipException Any contained exception's thrown
     */
    SifBaseObject(ConnectionData conn, String objectName, QuanotroRequest request)
        throws SipException {
        super(conn, objectName, request);
        // A name that resolves to a table of another type fails this cast with ClassCastException
        // before the null check is reached.
        baseObject = (ReposBaseObject) ReposTable.getTableByName(conn, objectName);
        if (baseObject == null) {
            // No table by that name, so construction fails with SIP-14296 and no instance ever
            // exists without a base object.
            throw new SipRuntimeException("SIP-14296", objectName, request, null);
        }
    }

    /** @return true - this is a base object */
    public boolean isBaseObject() {
        return true;
    }

    /**
     * Translates object name to full request type, as is found in QuanotroRequest and
     * QuanotroObjectFoundAction, which starts with the object type.
     * @return request type
     */
    public String fullObjectUid() {
        return QuanotroObjectType.BASE_OBJECT.makeUid(objectName);
    }

    /** @return true - this is an ultimate base object */
    public boolean isUltimateBaseObject() {
        return true;
    }

    /** @return base object */
    public ReposBaseObject baseObject() {
        return baseObject;
    }

    /**
     * Returns the rowid of the given recordkey.
     * @param recordKey to be analyzed
     * @return the rowid
     */
    public String rowid(RecordKey recordKey) {
        // No package is passed, so the key is resolved against the base object alone.
        return RequestProcessorAdaptor.getRowid(conn, null, baseObject, recordKey);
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
        // The queryPackage flag is ignored; the base object's own key column is always returned.
        return baseObject.getPrimaryKeyColumn().getPhysicalName();
    }

    /** @return the table */
    public ReposTable table() {
        return baseObject;
    }

    /** @return the parent table */
    public ReposTable parentTable() {
        // A base object is its own parent, so this is the same object that table() returns.
        return baseObject;
    }

    /** @see SifTable#buildPackageSimulatingSelectList(ReposTable)*/
    public Column[] buildPackageSimulatingSelectList(ReposTable targetTable) {

        // sort columns
        baseObject().sortColumnsByDisplaySequence();

        // Keeps only the columns whose physical name also exists in targetTable. For example,
        // column NAME with target table T yields T.NAME with alias NAME.
        List<SimpleColumn> selectList = new ArrayList<SimpleColumn>();
        Iterator iterator = columns().iterator();
        while (iterator.hasNext()) {
            ReposColumn column = (ReposColumn)iterator.next();
            if ((targetTable.getColumnByPhysicalName(column.getPhysicalName())) != null) {
                SimpleColumn selectListColumn = new SimpleColumn((targetTable == null ? "" : targetTable.getPhysicalName()), column.getPhysicalName());
                selectListColumn.setAlias(column.getPhysicalName());
                selectList.add(selectListColumn);
            }
        }
        // Zero-length array, never null, when no column matches.
        return selectList.toArray(new Column[0]);
    }
}
