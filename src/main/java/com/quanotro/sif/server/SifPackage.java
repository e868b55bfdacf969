package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.torsanor.util.database.sql.Column;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * @see SifTable
 */
class SifPackage
        extends SifTable {
    private final ReposPackage packageObject;
    private ReposBaseObject baseObject;
    private ReposTable parentTable;
    private ReposPackage parentPackage;

    /**
     * Package
     *
     * @param objectName  package name
     * @param request     SIF request
     */
    SifPackage(ConnectionData conn, String objectName, QuanotroRequest request) {
        super(conn, objectName, request);
        this.packageObject = ReposPackage.getPackageByNameParentLoaded(conn, objectName);
    }

    /**
     * Built without a request; the name is taken from the package's physical name.
     */
    SifPackage(ConnectionData conn, ReposPackage packageObject) {
        super(conn, packageObject.getPhysicalName(), null);
        this.packageObject = packageObject;
    }

    /** @return  true - this is a package */
    public boolean isPackage() {
        return true;
    }

    /**
     * Translates object name to full request type, as is found in QuanotroRequest and
     * QuanotroObjectFoundAction, which starts with the object type.
     * @return request type
     */
    public String fullObjectUid() {
        return QuanotroObjectType.PACKAGE.makeUid(objectName);
    }

    /**
     * @return true if this is a custom package
     */
    public boolean isCustomPackage() {
        return packageObject.isCustomPackage();
    }

    /** @return  parent package */
    public ReposPackage parentPackage() {
        // parentPackage is set only as a side effect of parentTable(), so the walk must run first.
        parentTable();
        return parentPackage;
    }

    /** @return  parent table */
    public ReposTable parentTable() {
        // Walks upward past packages and cross-reference tables and stops at the first table of
        // any other type. The result is cached.
        if (parentTable == null) {
            parentPackage = packageObject;
            ReposTableWithParentAdapter childTable = packageObject;

          PROCESS_PARENTS:
            while (true) {
                try {
                    parentTable = parent(childTable);
                }
                catch (Exception ex) {
                    // If a parent cannot be resolved, the last package reached serves as the
                    // parent table; a package with no resolvable parent is its own parent table.
                    parentTable = parentPackage;
                    break PROCESS_PARENTS;
                }

                if (parentTable instanceof ReposPackage) {
                    childTable = (ReposTableWithParentAdapter)parentTable;
                    // parentPackage ends as the topmost package on the chain.
                    parentPackage = (ReposPackage)parentTable;
                    continue PROCESS_PARENTS;
                }
                else if (parentTable instanceof ReposCrossReferenceTable) {
                    // The walk continues through a cross-reference table without changing
                    // parentPackage.
                    childTable = (ReposTableWithParentAdapter)parentTable;
                }
                else
                    break PROCESS_PARENTS;
            }
        }
        return parentTable;
    }

    /** @return  base object */
    public ReposBaseObject baseObject() {
        if (baseObject == null) {
            if (isUltimateBaseObject()) {
                baseObject = (ReposBaseObject) parentTable();
            }
            else if (isUltimateDependentObject()){
                // The parent of a dependent object is assumed to be a base object; any other type
                // fails this cast.
                baseObject = (ReposBaseObject) parent((ReposTableWithParentAdapter) parentTable());
            }
            else {
                // Custom packages, and parents that are neither base nor dependent objects, have
                // no base object.
                throw new SipRuntimeException("SIP-14140",
                        (Object) new String[]{this.parentTable().getPhysicalName(), this.parentTable().getType().toString()}, (Object) null);
            }
        }
        return baseObject;
    }

    /** @return true if parent table is a base object */
    public boolean isUltimateBaseObject() {
        // A custom package never counts as an ultimate base or dependent object.
        return !this.isCustomPackage() && parentTable().getType().equals(TableType.BASE_OBJECT);
    }

    /** @return true if parent table is a dependent object */
    public boolean isUltimateDependentObject() {
        return !this.isCustomPackage() && parentTable().getType().equals(TableType.DEPENDENT_OBJECT);
    }

    /**
     * Returns the rowid of the given recordkey.
     * @param recordKey to be analyzed
     * @return the rowid
     */
    public String rowid(RecordKey recordKey) {
        if (this.isCustomPackage()) {
         // A custom package takes the key's rowid as it is, with no lookup.
         return recordKey.getRowid();
        }
        return RequestProcessorAdaptor.getRowid(
            conn,
            isUltimateDependentObject() ? null : packageObject(),
            baseObject(),
            recordKey);
    }

    /** @return package */
    public ReposPackage packageObject() {
        return packageObject;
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
        if (this.isCustomPackage()) {
            // A custom package looks up its key column through the connection.
            return packageObject.getPrimaryKeyColumn(conn).getPhysicalName();
        }
        else {
            // With queryPackage set, the package's own key column is returned; otherwise
            // ROWID_OBJECT.
            return queryPackage ? packageObject.getPrimaryKeyColumn().getPhysicalName() : "ROWID_OBJECT";
        }
    }

    /** @return the table */
    public ReposTable table() {
        return packageObject();
    }

    public Column[] buildPackageSimulatingSelectList(ReposTable queryTable) {
        return this.packageObject().buildPackageSimulatingSelectList(queryTable);
    }
}
