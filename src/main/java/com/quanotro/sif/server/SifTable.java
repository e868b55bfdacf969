package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposDependentObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMergeHistoryTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposRemotePackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.torsanor.util.database.sql.Column;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base wrapper that binds a repository object to a connection and, when given, the SIF request;
 * the create factories pick the concrete subclass for each object type.
 */
public abstract class SifTable {
    protected static final Logger log = Logger.getLogger(SifTable.class);

    protected final ConnectionData conn;
    protected final String objectName;
    protected final QuanotroRequest request;

    /**
     * Computed on first call to rowid() and kept for the life of this instance.
     */
    private String rowid;

    /**
     * Returns a wrapper for a ReposPackage. This is especially useful for
     * obtaining a SifTable for a parent package based on the parent Uid property
     */
    public static SifTable wrap(ConnectionData conn, ReposPackage table) {
        return new SifPackage(conn, table);
    }

    /**
     * The table built here has no request, so calling rowid() with no key is not usable on it;
     * pass a key to rowid(RecordKey) instead.
     */
    public static SifTable create(ConnectionData conn, String objectUid, boolean supportsRemote) {
        return create(conn, null, objectUid, supportsRemote);
    }

    public static SifTable create(ConnectionData conn, QuanotroRequest request, boolean supportsRemote) {
        // The request must implement QuanotroObjectUidProvider, or the cast throws
        // ClassCastException.
        return create(conn, request, ((QuanotroObjectUidProvider) request).getQuanotroObjectUid(), supportsRemote);
    }

    /**
     * A factory method used to return the correct type of sif table based on the supplied quanotro object Id. This
     * method validates the objects existence and throws an exception if the id is invalid.
     * 
     * Calling this method with a package quanotro Id will result in the caller obtaining a reference to a package. This
     * reference will not reveal the base object, only a package, but will be useful for trying to obtain information
     * for that package.
     * 
     * Methods in this class and its subclasses are responsible for moving to the base object as needed when performing
     * an operation.
     * 
     * @param conn
     *            the connection
     * @param quanotroObjectUid
     *            the quanotro object ID or object name
     * @return the SIF table for that Quanotro ID
     */
    public static SifTable create(ConnectionData conn, QuanotroRequest request, final String quanotroObjectUid,
            boolean supportsRemote) {
        // A null or empty uid is rejected with SIP-14125, with the request as context.
        if (quanotroObjectUid != null && quanotroObjectUid.length() != 0) {
            try {
                QuanotroObjectType objectType;
                String objectName;

                // A dotted uid carries its own type and name; any other uid is taken as a table
                // name and its type is read from the repository.
                if (quanotroObjectUid.indexOf('.') >= 0) {
                    objectType = QuanotroObjectType.getQuanotroObjectType(quanotroObjectUid);
                    objectName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid, objectType);
                }
                else {
                    // It's not a dotted name, so we're assuming it might be a
                    // table name.
                    ReposTable table = ReposTable.getTableByName(conn, quanotroObjectUid);
                    // An unknown table name raises SIP-14298.
                    if (table == null) {
                        throw SipRuntimeException.create("SIP-14298", quanotroObjectUid, null, null);
                    }

                    objectName = quanotroObjectUid;

                    // We need to determine the type of the object
                    if (table instanceof ReposPackage) {
                        objectType = QuanotroObjectType.PACKAGE;
                    }
                    else if (table instanceof ReposBaseObject) {
                        objectType = QuanotroObjectType.BASE_OBJECT;
                    }
                    else if (table instanceof ReposDependentObject) {
                        objectType = QuanotroObjectType.DEPENDENT_OBJECT;
                    }
                    else if (table instanceof ReposRemotePackage) {
                        objectType = QuanotroObjectType.REMOTE_PACKAGE;
                    }
                    else if (table instanceof ReposMergeHistoryTable) {
                        objectType = QuanotroObjectType.MERGE_HISTORY;
                    }
                    else {
                        // the table name exists, but the type of object isn't
                        // supported in SIF
                        throw SipRuntimeException.create("SIP-14303", quanotroObjectUid, table.getType().getTypeName(),
                                null).appendContext(table);
                    }
                }

                // Every recognised type gets its own subclass; a type with no branch here raises
                // SIP-14304.
                if (objectType.equals(QuanotroObjectType.PACKAGE)) {
                    return new SifPackage(conn, objectName, request);
                }
                else if (objectType.equals(QuanotroObjectType.BASE_OBJECT)) {
                    return new SifBaseObject(conn, objectName, request);
                }
                else if (objectType.equals(QuanotroObjectType.DEPENDENT_OBJECT)) {
                    return new SifDependentObject(conn, objectName, request);
                }
                else if (objectType.equals(QuanotroObjectType.MAPPING)) {
                    return new SifMapping(conn, objectName, request);
                }
                else if (objectType.equals(QuanotroObjectType.HISTORY)) {
                    return new SifHistory(conn, objectName, request);
                }
                else if (objectType.equals(QuanotroObjectType.XREF)) {
                    return new SifXref(conn, objectName, request);
                }
                else if (objectType.equals(QuanotroObjectType.XREF_HISTORY)) {
                    return new SifXrefHistory(conn, objectName, request);
                }
                else if (objectType.equals(QuanotroObjectType.MERGE_HISTORY)) {
                    return new SifMergeHistory(conn, objectName, request);
                }
                else if (objectType.equals(QuanotroObjectType.REMOTE_PACKAGE)) {
                    // Remote packages are refused with SIP-14295 unless the caller passed
                    // supportsRemote.
                    if (!supportsRemote) {
                        throw SipRuntimeException.create("SIP-14295", quanotroObjectUid, objectName, null);
                    }
                    return new SifRemotePackage(conn, objectName, request);
                }
                else {
                    // not a valid Quanotro ID for SIF
                    throw SipRuntimeException.create("SIP-14304", quanotroObjectUid, objectName, null);
                }
            }
            catch (SipException e) {
                // Checked repository errors leave as runtime exceptions, with the uid added as
                // context.
                throw SipRuntimeException.appendContext(quanotroObjectUid, e);
            }
        }
        else {
            throw new SipRuntimeException("SIP-14125", null, request, null);
        }
    }

    /**
     * The uid passed in is kept as objectName and used as given.
     */
    protected SifTable(ConnectionData conn, String objectUid, QuanotroRequest request) {
        this.conn = conn;
        objectName = objectUid;
        this.request = request;
    }

    @Override
    public String toString() {
        return super.toString() + "/" + objectName;
    }

    /** returns the underlying ReposTable for this object */
    public abstract ReposTable table();

    /**
     * Returns the quanotro object Id that uniquely identifies the object represented by this SifTable
     * 
     * @return the quanotro object Id
     */
    public abstract String fullObjectUid();

    /**
     * Performs all the operations required to obtain a ultimate true base object to which the preceding table points.
     * For base objects which are directly found, this simply returns the base object and does no work. However, for
     * mappings, xrefs, and histories, it will perform logic to navigate through any existing decoy objects which may be
     * present and then arrive at a ultimate base object (true base object) through which all operations must be routed.
     */
    public abstract ReposBaseObject baseObject();

    /**
     * @throws SipRuntimeException
     *             by default, which is invalid for most table types. This getter is only valid on packages.
     */
    public ReposPackage parentPackage() {
        // Subclasses that have a parent package override this; every other type throws.
        throw SipRuntimeException.createNotExternalized("No parent package for: " + objectName, this, null);
    }

    /**
     * Returns the parent for any objects which require a parent (mappings). The method assumes that a parent exists, so
     * if the underlying object does not have a parent, then an exception is thrown.
     * 
     * @throws SipRuntimeException
     *             by default, which is invalid for most table types. This getter is only valid on objects with parents.
     */
    public ReposTable parentTable() {
        // Only subclasses whose object has a parent override this; every other type throws.
        throw SipRuntimeException.createNotExternalized("No parent table for: " + objectName, this, null);
    }

    /**
     * Every table must have a rowid. Since the implementation is the same but depends on the table type, a rowid
     * builder method must be defined for each type.
     * 
     * @param key
     *            the properties to use to construct the rowid
     * @return the rowid
     */
    public abstract String rowid(RecordKey key);

    /** Builds a rowid according to the attributes set in the record */
    public String rowid() {
        // The request must implement RecordKeyProvider. The value is cached after the first call,
        // so later changes to the record key are not picked up.
        if (rowid == null) {
            rowid = rowid(((RecordKeyProvider) request).getRecordKey());
        }
        return rowid;
    }

    /**
     * Returns all columns in this table, including primary keys in non-obvious locations and also any system columns.
     */
    public List<ReposColumn> columns() {
        return table().getColumns();
    }

    /**
     * Returns the primary key column for the underlying base object as a single string. Helper method which appends
     * together the multiple PKs plus system columns if ascending & descending pkeys are flagged.
     * 
     * @param includeSystem
     *            true if system columns are to be included. Note - true is needed for SIF/RIF communications so that
     *            these system columns can be sent to the remote MRM on joinSynchronization
     * @throws SipException
     *             if an error occurs during appending
     * @return the primary key string
     */
    public abstract String primaryKeyColumn(boolean includeSystem) throws SipException;

    /**
     * @throws SipRuntimeException
     *             by default, which is invalid for most table types except for packages
     */
    public ReposPackage packageObject() {
        // Only package subclasses override this; every other type throws.
        throw SipRuntimeException.createNotExternalized("No package for: " + objectName, this, null);
    }

    /** returns the object cast as a package or null if it's not a package */
    public ReposPackage packageOrNull() {
        // Checking isPackage first stops packageObject() from throwing on types that are not
        // packages.
        return isPackage() ? packageObject() : null;
    }

    /** Returns a boolean indicating if the underlying object is truely a package */
    public boolean isPackage() {
        return false;
    }

    /** Returns true if the object is truly a landing table (true base object is a custom package) */
    public boolean isCustomPackage() {
        return false;
    }

    /** Returns a boolean indicating if the underlying object is truely a base object */
    public boolean isBaseObject() {
        return false;
    }

    /** Returns a boolean indicating if the underlying object is truely a dependent object */
    public boolean isDependentObject() {
        return false;
    }

    /** Returns a boolean indicating if the underlying object is a remote package */
    public boolean isRemotePackage() {
        return false;
    }

    /** Safety method to ensure that the base object is not a package */
    public boolean isUltimateBaseObject() {
        return false;
    }

    /** Safety method to ensure that the dependent object is not a package */
    public boolean isUltimateDependentObject() {
        return false;
    }

    /** Returns a boolean indicating if the underlying object is a mapping */
    public boolean isMapping() {
        return false;
    }

    /**
     * Returns a list of columns whose table are the query's from table but whose column names are names which need to
     * be substituted in place of the package column names. Applies to packages only
     * 
     * @param queryTable
     *            - the column table to apply
     * @return the column list
     */
    public Column[] buildPackageSimulatingSelectList(ReposTable queryTable) {
        throw SipRuntimeException.createNotExternalized("Operation not supported for table type: " + objectName, this,
                null);
    }

    /**
     * Returns the parent table associated with this child table.
     * 
     * @param childTable
     *            the parented table
     * @return the parent table
     */
    protected ReposTable parent(ReposTableWithParentAdapter childTable) {
        try {
            // The parent has to be loaded on this connection before getParentTable() can return
            // it; a ReposException is rethrown with the request as context.
            childTable.loadParentTable(conn);
            return childTable.getParentTable();
        }
        catch (ReposException e) {
            throw SipRuntimeException.appendContext(request, e);
        }
    }
}
