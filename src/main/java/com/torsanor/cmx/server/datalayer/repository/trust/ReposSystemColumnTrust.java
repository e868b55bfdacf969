/*
 * Wraps one stored row of trust settings for a column within a system, and offers static helpers
 * that load, create, validate, commit, delete and index such rows. Instance getters and setters
 * read and write the row's values through the held data object. The optional column and system
 * references are carried only in memory for callers, and commit sends just the data object to the
 * store through a fresh DataAccessManager. Each static loader builds a DataAccessManager from the
 * given connection data, queries the trust object type and wraps each returned data object. Two
 * single-result loaders keep their answers in the shared server cache, including the answer 'none
 * found', so a repeat call with the same key does not query the store.
 */
package com.torsanor.cmx.server.datalayer.repository.trust;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaColumn;
import com.torsanor.cmx.server.datalayer.access.queries.trust.QueryCriteriaOtsSettingsFromDefaultSystem;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposXO;
import com.torsanor.util.NumUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Acts as a repository object whose delete throws, whose duplicate returns itself and whose XML
 * conversion does nothing, so only commit and the static helpers touch the store.
 */
public class ReposSystemColumnTrust extends ReposObjectControlAdapter
        implements ReposObject, Serializable, ConvertableDataObject {

    // Cache marker for columns that have no trust settings
    private static final Object NO_TRUST = new Object();

    /**
     * Holds every persisted value: trust, minimum trust, time unit, graph type, maximum time
     * units, and the column and system row ids. Each getter and setter goes straight to it, and
     * commit stores only this object. It stays null only when the no-argument constructor is used.
     */
    private ReposSysColTrustDataObject trustDataObject;
    /**
     * An in-memory link only: commit never writes it, so it can be null even when the data object
     * holds a column row id.
     */
    private ReposColumn trustedColumn = null;
    /**
     * An in-memory link only, filled by the three-argument constructor or by setSystem. It is null
     * otherwise, even when the system row id is set.
     */
    private ReposSystem system = null;

    /**
     * A shared logger that is also passed into most ReposExceptions raised here.
     */
    private static Category log = Category.getInstance(ReposSystemColumnTrust.class);

    private static final long serialVersionUID = 1L;

    /**
     *
     * Creates an empty trust object.
     *
     */
    public ReposSystemColumnTrust() {
    }

    /**
     *
     * Use this constructor when you don't know the
     * column or the system the trust settings
     * refer to.
     *
     */
    public ReposSystemColumnTrust(ReposSysColTrustDataObject trustDataObject) {
        // A null data object is rejected up front because the getters, setters, commit and equals
        // all dereference it.
        if (trustDataObject == null) {
            throw new RuntimeException("null data object");
        }

        this.trustDataObject = trustDataObject;
    }

    /**
     *
     * Use this constructor when you don't know the
     * system the trust settings refer to.
     *
     */
    public ReposSystemColumnTrust(ReposSysColTrustDataObject trustDataObject,
                           ReposColumn trustedColumn) {
        if (trustDataObject == null) {
            throw new RuntimeException("null data object");
        }

        this.trustDataObject = trustDataObject;
        this.trustedColumn = trustedColumn;
    }

    /**
     *
     * Use this constructor when you know the column
     * and system the trust settings refer to.
     *
     */
    public ReposSystemColumnTrust(ReposSysColTrustDataObject trustDataObject,
                           ReposColumn trustedColumn,
                           ReposSystem system) {

        if (trustDataObject == null) {
            throw new RuntimeException("null data object");
        }

        this.trustDataObject = trustDataObject;
        this.trustedColumn = trustedColumn;
        this.system = system;
    }

    /**
     *
     * Sets the system that the trust settings
     * refers to.
     *
     */
    private void setSystem(ReposSystem system) {
        // Private, and called only from getTrustSettings(connection, column) after the row's
        // system row id has been matched against all loaded systems.
        this.system = system;
    }

    /**
     *
     * Returns the primary key.  Not the column or system
     * row id.
     *
     */
    public String getPrimaryKey() {
        // Trimmed, like every row id read in this class, so surrounding blanks in the stored value
        // never reach callers or comparisons.
        return trustDataObject.getPrimaryKey().trim();
    }

    /**
     *
     * Commits this trust setting to the back end data store.
     *
     */
    public void commit(ConnectionData connectionData) throws ReposException {
        log.debug("Commiting system column trust");

        // Validation runs before any store access, so a failure writes nothing. For example, trust
        // 40 with minimum trust 60 fails here. Trust 60 with minimum trust 60 passes this check,
        // and a maximum of 0 time units then fails at the next check.
        if (getTrust() < getMinimumTrust()) {
            throw new ReposException("The trust value is lower than the minimum trust value.", log);
        }

        if (getMaximumTimeUnits() == 0) {
            throw new ReposException("The maximum time units is zero.", log);
        }

        try {
            // A new manager is built for each commit from the caller's connection data. Inside
            // commitTrustSettings, this is the connection data that was switched into a single
            // transaction.
            DataAccessManager dataAccessManager =
                    new DataAccessManager(connectionData);

            dataAccessManager.commit(trustDataObject);
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't commit trust settings due to data access error", log);
        }
    }

    /**
     *
     * You can't delete a trust setting object.
     *
     */
    public void delete(ConnectionData connectionData) throws ReposException {
        // Throws an unchecked exception rather than a ReposException, so a caller that catches
        // only ReposException does not handle it.
        throw new UnsupportedOperationException("This object cannot be deleted.");
    }

    /**
     *
     * Returns this object itself.
     *
     */
    public ReposObject duplicate() {
        // No copy is made. The caller gets this same instance, so changes made through the result
        // also change this object.
        return this;
    }

    /**
     *
     * Not supported; always returns null.
     *
     */
    public Element toXml(Document targetDocument) {
        return null;
    }

    /**
     *
     * Not supported; does nothing.
     *
     */
    public void fromXml(Element xmlElement) {
    }

    /**
     *
     * Returns true if the column and system row id's
     * are the same.
     *
     */
    @Override
    public boolean equals(Object obj) {
        // Equality rests only on the trimmed column and system row ids, so ids "12 " and "12"
        // match. Trust values, time unit, graph type and the in-memory column and system
        // references are not compared.
        if (obj instanceof ReposSystemColumnTrust) {
            ReposSystemColumnTrust trustSettings =
                (ReposSystemColumnTrust) obj;

            boolean areEqual = trustDataObject.getColumnRowId().trim().equals(
                                   trustSettings.getMetaData().getColumnRowId().trim())
                               && trustDataObject.getSystemRowId().trim().equals(
                                   trustSettings.getMetaData().getSystemRowId().trim());

            return areEqual;
        }

        return false;
    }

    /**
     *
     * A string representation of this object.
     *
     */
    @Override
    public String toString() {
        // The stored time unit and graph type are mapped back through their enum lookups so that
        // display names are shown, not raw stored values.
        StringBuffer stringRep = new StringBuffer();

        stringRep.append("Trust = ");
        stringRep.append(getTrust());
        stringRep.append("; Min Trust = ");
        stringRep.append(getMinimumTrust());
        stringRep.append("; Time Unit = ");
        stringRep.append(getTimeUnit().getDisplayName());
        stringRep.append("; Max Time Units = ");
        stringRep.append(getMaximumTimeUnits());
        stringRep.append("; Graph Type = ");
        stringRep.append(getGraphType().getDisplayName());

        return stringRep.toString();
    }

    /**
     *
     * Encodes the trust settings into a single string:
     * the trust (3 digits), the minimum trust (3 digits),
     * the time unit number, the graph type prefixed with
     * "0" and the maximum time units (4 digits).
     *
     */
    public String getAsEncodedString() {
        // Fields are joined with no separator, so their positions carry the meaning. Take trust
        // 85, minimum trust 50, a time unit whose number is 3, graph type 2 and 12 maximum time
        // units. The result is "085" + "050" + "3" + "02" + "0012", giving "0850503020012".
        StringBuffer encodedString = new StringBuffer();

        encodedString.append(StringUtil.frontPad(
                                 String.valueOf(trustDataObject.getTrust()), 3, '0'));

        encodedString.append(StringUtil.frontPad(
                                 String.valueOf(trustDataObject.getMinimumTrust()), 3, '0'));

        // The stored time unit representation is first mapped to its TrustTimeUnit, and only that
        // unit's number is appended.
        encodedString.append(TrustTimeUnit.mapFromTimeUnitRepresentation(
                                 trustDataObject.getTimeUnit()).getNumber());

        // A "0" is simply prepended, so only a single-digit graph type yields two characters. A
        // type of 12 would give "012" and shift every later field by one.
        encodedString.append("0" + trustDataObject.getGraphType());

        encodedString.append(StringUtil.frontPad(
                                 String.valueOf(trustDataObject.getMaximumTimeUnits()), 4, '0'));

        log.debug("Encoded string: " + encodedString);

        return encodedString.toString();
    }

    /**
     *
     * Sets the trust value.
     *
     * @param  trustPercentage  The trust percentage.
     *
     */
    public void setTrust(int trustPercentage) {
        // Any int is stored as given. The only range rule applied in this class is commit's
        // comparison of trust with minimum trust.
        trustDataObject.setTrust(new Integer(trustPercentage));
    }

    /**
     *
     * Returns the trust percentage.
     *
     */
    public int getTrust() {
        return NumUtil.intValue(trustDataObject.getTrust());
    }

    /**
     *
     * Sets the minimum trust percentage.
     *
     * @param  minimumTrustPercentage  The trust percentage.
     *
     */
    public void setMinimumTrust(int minimumTrustPercentage) {
        trustDataObject.setMinimumTrust(new Integer(minimumTrustPercentage));
    }

    /**
     *
     * Returns the minimum trust percentage.
     *
     */
    public int getMinimumTrust() {
        return trustDataObject.getMinimumTrust().intValue();
    }

    /**
     *
     * Sets the time unit.
     *
     * @param timeUnit  The time unit.
     *
     */
    public void setTimeUnit(TrustTimeUnit timeUnit) {
        // Stores the unit's representation, not the unit object. getTimeUnit and
        // getAsEncodedString map it back through mapFromTimeUnitRepresentation.
        trustDataObject.setTimeUnit(timeUnit.getRepresentation());
    }

    /**
     *
     * Returns the time unit.
     *
     */
    public TrustTimeUnit getTimeUnit() {
        return TrustTimeUnit.mapFromTimeUnitRepresentation(trustDataObject.getTimeUnit());
    }

    /**
     *
     * Sets the graph type.
     *
     * @param graphType  The graph type.
     *
     */
    public void setGraphType(TrustGraphType graphType) {
        // Stores the enum's number, the same form that the int overload writes and that
        // getGraphType maps back.
        trustDataObject.setGraphType(new Integer(graphType.getNumber()));
    }

    /**
     *
     * Sets the graph type.
     *
     * @param graphType  The graph type.
     *
     */
    public void setGraphType(int graphType) {
        // The raw number is stored without a check. Whether getGraphType, and so toString, can map
        // it depends on TrustGraphType.mapFromGraphTypeNumber.
        trustDataObject.setGraphType(new Integer(graphType));
    }

    /**
     *
     * Returns the graph type.
     *
     */
    public TrustGraphType getGraphType() {
        return TrustGraphType.mapFromGraphTypeNumber(trustDataObject.getGraphType());
    }

    /**
     *
     * Sets the maximum number of time units.
     *
     * @param maxTimeUnits  The max time units.
     *
     */
    public void setMaximumTimeUnits(int maxTimeUnits) {
        // Zero is accepted here, but commit then refuses the object.
        trustDataObject.setMaximumTimeUnits(new Integer(maxTimeUnits));
    }

    /**
     *
     * Returns the maximum number of time units.
     *
     */
    public int getMaximumTimeUnits() {
        return trustDataObject.getMaximumTimeUnits().intValue();
    }

    /**
     *
     * Returns the internal trust data object.
     *
     */
    public ReposSysColTrustDataObject getMetaData() {
        // Returns the held object itself, so writes made through it change this wrapper's values
        // too.
        return trustDataObject;
    }

    /**
     *
     * Returns the row id of the column which the
     * trust settings refers to.
     *
     */
    public String getAttachedColumnRowId() {
        // Read from the data object, so it is available even when getAttachedColumn returns null.
        return trustDataObject.getColumnRowId().trim();
    }

    /**
     *
     * Returns the column which the trust
     * settings refers to.
     *
     */
    public ReposColumn getAttachedColumn() {
        // Null for objects built without a column, which includes every result of
        // getAllSystemColumnTrustEntries, createTrustSettingsObject and the array form of
        // getTrustSettingsFromDefaultSystem.
        return trustedColumn;
    }

    /**
     *
     * Returns the row id of the system which the trust
     * settings refers to.
     *
     */
    public String getSystemRowId() {
        return trustDataObject.getSystemRowId().trim();
    }

    /**
     *
     * Returns the system which the trust
     * settings refers to.
     *
     */
    public ReposSystem getSystem() {
        // Null unless set by the three-argument constructor or by getTrustSettings(connection,
        // column).
        return system;
    }

    /**
     *
     * Gets a list of all column trust settings.
     *
     */
    public static List getAllSystemColumnTrustEntries(ConnectionData connectionData)
            throws ReposException {
        log.debug("Getting all column trust settings");

        try {
            DataAccessManager dataAccessManager =
                    new DataAccessManager(connectionData);

            // Loads every trust row with no criteria and wraps each with the one-argument
            // constructor, so no returned object knows its column or system. An empty store yields
            // an empty list.
            List trustDataObjectEntries =
                    dataAccessManager.loadDataObjects(DataObjectType.SYS_COL_TRUST);

            List trustSettings = new LinkedList();
            Iterator trustDataObjectIterator = trustDataObjectEntries.iterator();

            while (trustDataObjectIterator.hasNext()) {
                ReposSysColTrustDataObject trustDataObject =
                        (ReposSysColTrustDataObject) trustDataObjectIterator.next();

                trustSettings.add(
                        new ReposSystemColumnTrust(trustDataObject));
            }

            return trustSettings;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't get system column trust entries due to data access error", log);
        }
    }

    /**
     *
     * Returns the picked up trust settings for the columns.
     * Where a column has none, the trust settings of its
     * parent column are returned (if they exist).
     *
     * @param columns  The columns.
     *
     */
    public static ReposSystemColumnTrust[] getTrustSettingsFromDefaultSystem(
            ConnectionData connectionData,
            ReposColumn[] columns)
            throws ReposException {
        // The first column's owning table supplies the table name for every query, so all the
        // columns are treated as belonging to that table. An empty array throws
        // ArrayIndexOutOfBoundsException here, before any query runs.
        ReposTable sourceTable = columns[0].getOwningTable();

        try {
            DataAccessManager dataAccessManager =
                    new DataAccessManager(connectionData);

            ReposSystemColumnTrust[] array =
                    new ReposSystemColumnTrust[columns.length];

            // Results line up with the input, so array[i] belongs to columns[i]. Unlike the
            // single-column overload, this loop neither reads nor fills the server cache.
            for (int i = 0; i < columns.length; i++) {
                ReposSysColTrustDataObject trustDataObject = null;

                String columnKey = columns[i].getPrimaryKey();

                // A column without a primary key skips the direct lookup and goes straight to the
                // parent fallback.
                if (columnKey != null) {
                    trustDataObject =
                            (ReposSysColTrustDataObject)
                                    dataAccessManager.loadDataObject(
                                            DataObjectType.SYS_COL_TRUST,
                                            new QueryCriteriaOtsSettingsFromDefaultSystem(
                                                    sourceTable.getPhysicalName(),
                                                    columnKey));
                }

                // For example, a column with no settings of its own whose metadata names a parent
                // column row id receives the parent's settings instead. When the metadata is null,
                // no second query runs.
                if (trustDataObject == null) {
                    // Fall back to the parent column's trust settings.

                    if (columns[i].getMetaData() != null) {
                        columnKey = columns[i].getMetaData().getParentColumnRowId();

                        trustDataObject =
                                (ReposSysColTrustDataObject)
                                        dataAccessManager.loadDataObject(
                                                DataObjectType.SYS_COL_TRUST,
                                                new QueryCriteriaOtsSettingsFromDefaultSystem(
                                                        sourceTable.getPhysicalName(),
                                                        columnKey));
                    }
                }

                // When neither query finds a row, array[i] stays null, so callers must check each
                // entry.
                if (trustDataObject != null) {
                    array[i] =
                            new ReposSystemColumnTrust(trustDataObject);
                }
            }

            return array;
        } catch (DataAccessException e) {
            throw new ReposException(e, "There were problems getting the OTS settings due to data access error", log);
        }
    }

    /**
     *
     * Gets the picked up trust information from the
     * default system, or if none is found for the column,
     * attempts to get it from the parent column,
     * and returns the trust settings object.
     *
     */
    public static ReposSystemColumnTrust getTrustSettingsFromDefaultSystem(
            ConnectionData connectionData,
            ReposColumn column)
            throws ReposException {

        // The component name keeps this method's cache entries apart from those of
        // getTrustSettings, which use a different name.
        String cacheComponentName = "ReposSystemColumnTrust.getTrustSettingsFromDefaultSystem";

        // Get from the cache
        String cacheKey = column.getPrimaryKey();
        // The key is only the column's primary key; the component name and connection data are
        // passed to the cache alongside it.
        Object cachedData = ServerCache.getServerCache().get(cacheComponentName, connectionData, cacheKey);
        if (cachedData != null) {
            // A miss returns null. A hit is either the NO_TRUST marker, meaning an earlier call
            // found no settings, which again yields null without a query, or the wrapper cached
            // earlier. NO_TRUST is a plain Object, so equals is identity and only the marker
            // itself matches.
            return cachedData.equals(NO_TRUST) ? null : (ReposSystemColumnTrust) cachedData;
        }

        // The cache check comes first, so on a hit the owning table is never read and nothing is
        // logged.
        ReposTable sourceTable = column.getOwningTable();

        log.debug("Getting trust settings from default system for " +
                  "\"" + sourceTable.getPhysicalName() + "\" and " +
                  "column \"" + column.getPhysicalName() + "\"");

        try {
            DataAccessManager dataAccessManager =
                    new DataAccessManager(connectionData);

            ReposSysColTrustDataObject trustDataObject = null;

            String columnKey = column.getPrimaryKey();

            // Same two-step lookup as the array overload: the column's own key first, then the
            // parent column row id from its metadata.
            if (columnKey != null) {
                trustDataObject =
                        (ReposSysColTrustDataObject)
                                dataAccessManager.loadDataObject(
                                        DataObjectType.SYS_COL_TRUST,
                                        new QueryCriteriaOtsSettingsFromDefaultSystem(
                                                sourceTable.getPhysicalName(),
                                                columnKey));
            }

            if (trustDataObject == null) {
                // Fall back to the parent column's trust settings.

                if (column.getMetaData() != null) {
                    columnKey = column.getMetaData().getParentColumnRowId();

                    trustDataObject =
                            (ReposSysColTrustDataObject)
                                    dataAccessManager.loadDataObject(
                                            DataObjectType.SYS_COL_TRUST,
                                            new QueryCriteriaOtsSettingsFromDefaultSystem(
                                                    sourceTable.getPhysicalName(),
                                                    columnKey));
                }
            }

            // Caching NO_TRUST instead of skipping the put lets repeat calls for a column without
            // settings be answered from the cache as well.
            if (trustDataObject == null) {
                ServerCache.getServerCache().put(cacheComponentName, connectionData, cacheKey, NO_TRUST);
                return null; // No trust
            }

            // The wrapper keeps the column, unlike those built by the array overload, so
            // getAttachedColumn works on the result. The system stays null.
            ReposSystemColumnTrust trust = new ReposSystemColumnTrust(trustDataObject, column);

            // Put into cache
            ServerCache.getServerCache().put(cacheComponentName, connectionData, cacheKey, trust);

            return trust;
        } catch (DataAccessException e) {
            throw new ReposException(e, "There were problems getting the OTS settings due to data access error", log);
        }
    }

    /**
     *
     * Creates the minimum required trust settings object.
     * Sets the system row id and column row id.
     *
     */
    public static ReposSystemColumnTrust createTrustSettingsObject(
            ReposSystem system,
            ReposColumn column)
            throws ReposException {
        log.debug("Deleting trust settings for column " +
                  column.getPhysicalName() + " in system " +
                  system.getName());

        // The checks run in order: trust enabled, then the column key, then the system key. The
        // first failure throws, and no data object is created.
        if (!column.isTrustEnabled()) {
            throw new ReposException("The column " +
                                     column.getPhysicalName() +
                                     " doesn't have trust enabled",
                                     log);
        }

        if (column.getPrimaryKey() == null) {
            throw new ReposException("The column " +
                                     column.getPhysicalName() +
                                     "doesn't yet have a primary key.",
                                     log);
        }

        if (system.getPrimaryKey() == null) {
            throw new ReposException("The system " +
                                     system.getName() +
                                     "doesn't yet have a primary key.",
                                     log);
        }

        try {
            // The manager is built without connection data and nothing is written to the store, so
            // the caller must commit the returned object, for example through commitTrustSettings.
            ReposSysColTrustDataObject trustDataObject =
                    (ReposSysColTrustDataObject)
                            new DataAccessManager().createDataObject(DataObjectType.SYS_COL_TRUST);

            // Initial values are applied first, so whatever setToInitialValues assigns cannot
            // replace the row ids set next.
            trustDataObject.setToInitialValues();
            trustDataObject.setColumnRowId(column.getPrimaryKey());
            trustDataObject.setSystemRowId(system.getPrimaryKey());

            // Built with the one-argument constructor, so getAttachedColumn and getSystem return
            // null even though both were passed in.
            return new ReposSystemColumnTrust(trustDataObject);
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't create the trust settings object.", log);
        }
    }

    /**
     *
     * Deletes the trust settings for the column
     * in all systems.
     *
     */
    public static void deleteTrustSettings(
            ConnectionData connectionData,
            ReposColumn column)
            throws ReposException {
        log.debug("Deleting trust settings for column " +
                  column.getPhysicalName());

        try {
            DataAccessManager dataAccessManager =
                    new DataAccessManager(connectionData);

            // A bulk delete removes every row that matches its criteria in one commit. The
            // criteria here carry only the column key, which is what covers the column in all
            // systems.
            ReposSysColTrustBulkDelete bulkDelete =
                    (ReposSysColTrustBulkDelete)
                            dataAccessManager.createDataObjectBulkDelete(DataObjectType.SYS_COL_TRUST);

            bulkDelete.setQueryCriteria(new QueryCriteriaColumn(column.getPrimaryKey()));

            dataAccessManager.commitBulkProcess(bulkDelete);
        } catch (DataAccessException e) {
            throw new ReposException(e,
                                     "Unable to delete OTS settings for " + column.getPhysicalName() +
                                     " due to data access error.", log);
        }
    }

    /**
     *
     * Deletes the trust settings for the column
     * and system.
     *
     */
    public static void deleteTrustSettings(
            ConnectionData connectionData,
            ReposColumn column,
            ReposSystem system)
            throws ReposException {
        log.debug("Deleting trust settings for column " +
                  column.getPhysicalName() + " and system " +
                  system.getName());

        try {
            DataAccessManager dataAccessManager =
                    new DataAccessManager(connectionData);

            ReposSysColTrustBulkDelete bulkDelete =
                    (ReposSysColTrustBulkDelete)
                            dataAccessManager.createDataObjectBulkDelete(DataObjectType.SYS_COL_TRUST);

            // Adding the system key narrows the delete to a single column-and-system pair.
            bulkDelete.setQueryCriteria(
                    new QueryCriteriaColumn(column.getPrimaryKey(),
                                            system.getPrimaryKey()));

            dataAccessManager.commitBulkProcess(bulkDelete);
        } catch (DataAccessException e) {
            throw new ReposException(e,
                                     "Unable to delete OTS settings for " + column.getPhysicalName() +
                                     " due to data access error.", log);
        }
    }

    /**
     *
     * Get the trust settings for the column and system.
     *
     */
    public static ReposSystemColumnTrust getTrustSettings(
            ConnectionData connectionData,
            ReposColumn column,
            ReposSystem system)
            throws ReposException {
        String cacheComponentName = "ReposSystemColumnTrust.getTrustSettings";

        // Get from the cache
        String cacheKey = system.getName() + ":" + column.getPrimaryKey();
        // The key joins the system's name, not its key, with the column's primary key: a system
        // named "Sales" and column key "C1" give "Sales:C1".
        Object cachedData = ServerCache.getServerCache().get(cacheComponentName, connectionData, cacheKey);
        if (cachedData != null) {
            // Same marker logic as the default-system lookup: NO_TRUST means that an earlier miss
            // was cached.
            return cachedData.equals(NO_TRUST) ? null : (ReposSystemColumnTrust) cachedData;
        }

        log.debug("Getting trust settings for column " +
                  column.getPhysicalName() + " in system " +
                  system.getName());

        // This check runs only on a cache miss, so a cached result is returned without checking
        // trust enabled again.
        if (!column.isTrustEnabled()) {
            throw new ReposException("The column " +
                                     column.getPhysicalName() +
                                     " doesn't have trust enabled",
                                     log);
        }

        try {
            DataAccessManager dataAccessManager =
                    new DataAccessManager(connectionData);

            ReposSysColTrustDataObject trustSettings =
                    (ReposSysColTrustDataObject)
                            dataAccessManager.loadDataObject(DataObjectType.SYS_COL_TRUST,
                                                             new QueryCriteriaColumn(column.getPrimaryKey(),
                                                                                     system.getPrimaryKey()));

            // A missing row is cached as NO_TRUST, so the next call with the same key answers null
            // from the cache.
            if (trustSettings == null) {
                // No trust settings for this system
                ServerCache.getServerCache().put(cacheComponentName, connectionData, cacheKey, NO_TRUST);
                return null;
            }

            // This result carries both the column and the system, so both getters return non-null
            // values.
            ReposSystemColumnTrust trust = new ReposSystemColumnTrust(trustSettings, column, system);

            // Put into cache
            ServerCache.getServerCache().put(cacheComponentName, connectionData, cacheKey, trust);

            return trust;
        } catch (DataAccessException e) {
            throw new ReposException(e,
                                     "Unable to get trust settings for " + column.getPhysicalName() +
                                     " due to data access error.", log);
        }
    }

    /**
     *
     * Gets the trust settings for the column in all
     * systems.
     *
     */
    public static List getTrustSettings(
            ConnectionData connectionData,
            ReposColumn column)
            throws ReposException {
        log.debug("Getting trust settings for column " +
                  column.getPhysicalName() + " in all systems.");

        if (!column.isTrustEnabled()) {
            throw new ReposException("The column " +
                                     column.getPhysicalName() +
                                     " doesn't have trust enabled",
                                     log);
        }

        try {
            DataAccessManager dataAccessManager =
                    new DataAccessManager(connectionData);

            // The single-key criteria load the column's rows across all systems. Each row is
            // wrapped with the column, and its system is filled in afterwards.
            List columnTrustSettings =
                    dataAccessManager.loadDataObjects(DataObjectType.SYS_COL_TRUST,
                                                      new QueryCriteriaColumn(column.getPrimaryKey()));

            List trustSettings = new LinkedList();

            Iterator columnTrustSettingsIterator = columnTrustSettings.iterator();
            while (columnTrustSettingsIterator.hasNext()) {
                ReposSysColTrustDataObject trustSettingsDataObject =
                        (ReposSysColTrustDataObject) columnTrustSettingsIterator.next();

                trustSettings.add(
                        new ReposSystemColumnTrust(trustSettingsDataObject, column));
            }

            // Add in the system
            Map systems = ReposUtil.convertReposObjectListToMap(ReposSystem.getAllSystems(connectionData));
            // Systems are matched by trimmed system row id against a map built from all systems,
            // which costs one extra load of every system per call. A row whose system is not in
            // the map gets a null system.
            Iterator trustSettingsIterator = trustSettings.iterator();

            while (trustSettingsIterator.hasNext()) {
                ReposSystemColumnTrust systemColumnTrust =
                        (ReposSystemColumnTrust) trustSettingsIterator.next();

                systemColumnTrust.setSystem((ReposSystem)
                                                    systems.get(systemColumnTrust.getSystemRowId()));
            }

            return trustSettings;
        } catch (DataAccessException e) {
            throw new ReposException(e,
                                     "Unable to get trust settings for " + column.getPhysicalName() +
                                     " due to data access error.", log);
        }
    }

    /**
     *
     * Gets the trust settings for all columns in the
     * table and system.
     *
     */
    public static List getTrustSettings(
            ConnectionData connectionData,
            ReposBaseObject baseObject,
            ReposSystem system)
            throws ReposException {

        // A base object without trust enabled throws before any query runs.
        if (!baseObject.isTrustEnabled()) {
            throw new ReposException("Cannot get trust settings for " +
                                     "column as \"" +
                                     baseObject.getPhysicalName() + "\" is not trusted");
        }

        log.debug("Getting the trust setting for table " + baseObject.getPhysicalName());

        try {
            DataAccessManager dataAccessManager =
                    new DataAccessManager(connectionData);

            // One query covers all of the object's columns. The criteria take the system key first
            // and an array of column keys second, a different form from the column-then-system
            // criteria used above.
            List columnTrustSettings =
                    dataAccessManager.loadDataObjects(DataObjectType.SYS_COL_TRUST,
                                                      new QueryCriteriaColumn(system.getPrimaryKey(),
                                                                              ReposUtil.getArrayOfReposObjectKeys(baseObject.getColumns())));

            log.debug("Building trust settings objects.");

            List trustSettings = new LinkedList();
            // The map lets each loaded row find its column by trimmed column row id, and a row
            // whose id is missing from the map gets a null column. Columns without stored settings
            // produce no entry, so the list can be shorter than the column list.
            Map columnsMap = ReposUtil.convertReposObjectListToMap(baseObject.getColumns());

            Iterator columnTrustSettingsIterator = columnTrustSettings.iterator();
            while (columnTrustSettingsIterator.hasNext()) {
                ReposSysColTrustDataObject trustSettingsDataObject =
                        (ReposSysColTrustDataObject) columnTrustSettingsIterator.next();

                trustSettings.add(
                        new ReposSystemColumnTrust(trustSettingsDataObject,
                                                   (ReposColumn) columnsMap.get(trustSettingsDataObject.getColumnRowId().trim()),
                                                   system));
            }

            return trustSettings;
        } catch (DataAccessException e) {
            throw new ReposException(e,
                                     "Unable to get trust settings for " +
                                     "\"" + baseObject.getPhysicalName() +
                                     "\" due to data access error.", log);
        }
    }

    /**
     *
     * Gets the trust settings for all columns in the
     * xo and system.
     *
     */
    public static List getTrustSettings(
            ConnectionData connectionData,
            ReposXO xoObject,
            ReposSystem system)
            throws ReposException {

        // Same steps as the ReposBaseObject overload, applied to the XO's columns.
        if (!xoObject.isTrustEnabled()) {
            throw new ReposException("Cannot get trust settings for " +
                                     "column as \"" +
                                     xoObject.getPhysicalName() + "\" is not trusted");
        }

        log.debug("Getting the trust setting for table " + xoObject.getPhysicalName());

        try {
            DataAccessManager dataAccessManager =
                    new DataAccessManager(connectionData);

            // One query for the system and all of the XO's column keys, so the result can be
            // shorter than the column list.
            List columnTrustSettings =
                    dataAccessManager.loadDataObjects(DataObjectType.SYS_COL_TRUST,
                                                      new QueryCriteriaColumn(system.getPrimaryKey(),
                                                                              ReposUtil.getArrayOfReposObjectKeys(xoObject.getColumns())));

            log.debug("Building trust settings objects.");

            List trustSettings = new LinkedList();
            Map columnsMap = ReposUtil.convertReposObjectListToMap(xoObject.getColumns());

            Iterator columnTrustSettingsIterator = columnTrustSettings.iterator();
            while (columnTrustSettingsIterator.hasNext()) {
                ReposSysColTrustDataObject trustSettingsDataObject =
                        (ReposSysColTrustDataObject) columnTrustSettingsIterator.next();

                trustSettings.add(
                        new ReposSystemColumnTrust(trustSettingsDataObject,
                                                   (ReposColumn) columnsMap.get(trustSettingsDataObject.getColumnRowId().trim()),
                                                   system));
            }

            return trustSettings;
        } catch (DataAccessException e) {
            throw new ReposException(e,
                                     "Unable to get trust settings for " +
                                     "\"" + xoObject.getPhysicalName() +
                                     "\" due to data access error.", log);
        }
    }

    /**
     *
     * Used to commit all trust settings in a single
     * transaction.
     *
     */
    public static void commitTrustSettings(
            ConnectionData connectionData,
            List trustSettingsList)
            throws ReposException {
        // The cast requires the connection data to be a ConnectionDataDetails. Otherwise a
        // ClassCastException escapes, since only DataAccessException is caught.
        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();

            // The inner finally ends the single transaction whether the loop finishes or a commit
            // throws. A ReposException from one entry's validation stops the loop at that entry
            // and propagates unchanged.
            try {
                Iterator trustSettingsIterator = trustSettingsList.iterator();

                while (trustSettingsIterator.hasNext()) {
                    ReposSystemColumnTrust trustSettings =
                            (ReposSystemColumnTrust) trustSettingsIterator.next();

                    // Each commit builds its own manager from the same connection data that
                    // carries the single transaction.
                    trustSettings.commit(connectionData);
                }
            } finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to commit trust settings due to data access error.", log);
        }
    }

    /**
     *
     * Creates a map of trust settings, keyed by the column
     * row id.
     *
     */
    public static Map createTrustSettingsMapKeyedByColumnRowId(List trustSettings) {
        // Build the objects into a map, keyed by column rowId
        Map mapOfTrustSettings = new OrderedHashMap();

        // Keys are trimmed column row ids. If two entries share an id, put keeps the later entry
        // under that key. An empty list gives an empty map.
        Iterator trustSettingsIterator = trustSettings.iterator();
        while (trustSettingsIterator.hasNext()) {
            ReposSystemColumnTrust systemColumnTrust =
                    (ReposSystemColumnTrust) trustSettingsIterator.next();

            mapOfTrustSettings.put(systemColumnTrust.getMetaData().getColumnRowId().trim(),
                                   systemColumnTrust);
        }

        return mapOfTrustSettings;
    }

}
