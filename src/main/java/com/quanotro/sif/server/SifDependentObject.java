package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposDependentObject;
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
class SifDependentObject
        extends SifTable {
    /**
     * Set once in the constructor and never null afterwards.
     */
    private final ReposDependentObject dependentObject;
    private ReposBaseObject baseObject;
    private ReposTable parentTable;

    /**
     * Constructor with object name
     *
     * @param objectName  name of the given table
     * @param request     SIF request
     * @throws SipException Any contained exception's thrown
     */
    SifDependentObject(ConnectionData conn, String objectName, QuanotroRequest request)
        throws SipException {
        super(conn, objectName, request);
        dependentObject = (ReposDependentObject) ReposTable.getTableByName(conn, objectName);
        if (dependentObject == null) {
            // No table by that name, so construction fails with SIP-14297.
            throw new SipRuntimeException("SIP-14297", objectName, request, null);
        }
    }

    /** @return true - this is a dependent object */
    public boolean isDependentObject() {
        return true;
    }

    /** @return the parent table */
    public ReposTable parentTable() {
        return dependentObject; // be careful: dependent obj is it's own parent
    }

    /**
     * Translates object name to full request type, as is found in QuanotroRequest and
     * QuanotroObjectFoundAction, which starts with the object type.
     * @return request type
     */
    public String fullObjectUid() {
        return QuanotroObjectType.DEPENDENT_OBJECT.makeUid(objectName);
    }

    /** @return true - this is an ultimate dependent object */
    public boolean isUltimateDependentObject() {
        return true;
    }

    /** @return base object */
    public ReposBaseObject baseObject() {
        if (baseObject == null) {
            // The cached base object is the direct parent of the dependent object.
            ReposTable parent = parent(dependentObject);
            if (!parent.getType().equals(TableType.BASE_OBJECT)) {
                // Only a base-object parent is accepted. Because nothing is cached on failure,
                // every later call repeats the lookup and throws again.
                throw new SipRuntimeException("SIP-14140",
                    new String[] {parent.getPhysicalName(), parent.getType().toString()}, parent);
            }
            baseObject = (ReposBaseObject) parent;
        }
        return baseObject;
    }

    /**
     * Returns the rowid of the given recordkey.
     * @param recordKey to be analyzed
     * @return the rowid
     */
    public String rowid(RecordKey recordKey) {
        // Unlike baseObject(), the key is resolved against the dependent object itself, with no
        // package.
        return RequestProcessorAdaptor.getRowid(conn, null, dependentObject, recordKey);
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
        // The queryPackage flag is ignored.
        return dependentObject.getPrimaryKeyColumn().getPhysicalName();
    }

    /** @return the table */
    public ReposTable table() {
        return dependentObject;
    }

    /** @see SifTable#buildPackageSimulatingSelectList(ReposTable)*/
    public Column[] buildPackageSimulatingSelectList(ReposTable targetTable) {

        // sort columns
        baseObject().sortColumnsByDisplaySequence();

        // The baseObject() call in the sort above throws SIP-14140 when the parent is not a base
        // object, so no list is built then.
        List<SimpleColumn> selectList = new ArrayList<SimpleColumn>();
        Iterator iterator = columns().iterator();
        while (iterator.hasNext()) {
            ReposColumn column = (ReposColumn)iterator.next();
            // Keeps only columns also present in targetTable; each is qualified by that table's
            // name and aliased with its own name.
            if ((targetTable.getColumnByPhysicalName(column.getPhysicalName())) != null) {
                SimpleColumn selectListColumn = new SimpleColumn((targetTable == null ? "" : targetTable.getPhysicalName()), column.getPhysicalName());
                selectListColumn.setAlias(column.getPhysicalName());
                selectList.add(selectListColumn);
            }
        }
        // Zero-length array when no column matches.
        return selectList.toArray(new Column[0]);
    }
}
