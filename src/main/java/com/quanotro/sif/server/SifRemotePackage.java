package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposRemotePackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * A remote package: its records are read outside the ORS, and it may be bound to a base object
 * as its parent.
 *
 * @see SifTable
 */
class SifRemotePackage
        extends SifTable {
    private final ReposRemotePackage remotePackage;

    /**
     * Remote package
     *
     * @param objectName  remote package name
     * @param request     SIF request
     */
    SifRemotePackage(ConnectionData conn, String objectName, QuanotroRequest request) {
        super(conn, objectName, request);
        this.remotePackage = ReposRemotePackage.getPackageByNameParentLoaded(conn, objectName);
    }

    /** @return true - this is a remote package */
    public boolean isRemotePackage() {
        return true;
    }

    /**
     * Translates object name to full request type, which starts with the object type.
     * @return request type
     */
    public String fullObjectUid() {
        return QuanotroObjectType.REMOTE_PACKAGE.makeUid(objectName);
    }

    /** @return the remote package */
    public ReposTable table() {
        return remotePackage;
    }

    /** @return the parent table, loaded with the package; null when the package has none */
    public ReposTable parentTable() {
        return remotePackage.getParentTable();
    }

    /** @return the base object the package is bound to */
    public ReposBaseObject baseObject() {
        ReposTable parent = parentTable();
        if (parent == null || !parent.getType().equals(TableType.BASE_OBJECT)) {
            throw new SipRuntimeException("SIP-14140", (Object) new String[] {objectName,
                    parent == null ? null : parent.getType().toString()}, (Object) null);
        }
        return (ReposBaseObject) parent;
    }

    /**
     * The records of a remote package are keyed by the rowid given.
     * @param recordKey to be analyzed
     * @return the rowid
     */
    public String rowid(RecordKey recordKey) {
        return recordKey.getRowid();
    }

    /**
     * Returns the primary key column name of the package.
     * @param queryPackage ignored
     * @return String
     * @throws SipException Any contained exception's thrown
     */
    public String primaryKeyColumn(boolean queryPackage)
        throws SipException {
        return remotePackage.getPrimaryKeyColumn().getPhysicalName();
    }
}
