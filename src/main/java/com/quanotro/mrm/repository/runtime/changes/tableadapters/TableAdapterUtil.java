/*
 * Builds a TableAdapter for a table type given either as a numeric code from MrmTable or as a
 * TableType value. Each overload picks the concrete adapter class through a chain of equality
 * checks, then sets the database type on it. The TableType overloads set the table type on every
 * adapter they build, while the numeric overload sets it only on staging subtable adapters. An
 * unrecognised type yields null, so callers must check the result; only the TableType path logs
 * that case.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.database.DatabaseType;

import org.apache.log4j.Logger;

/**
 * Utility object to create table adapters.
 */
public class TableAdapterUtil {

    /**
     * Used only to report, at debug level, table types that have no adapter.
     */
    private static final Logger log = Logger.getLogger(TableAdapterUtil.class);
    /**
     * Returns a table adapter of the appropriate class for the passed in numeric table type code, with the given
     * database type set on it.
     * 
     * @param tableType
     *            the numeric table type code
     * @param dbType
     *            the database type
     * @return TableAdapter the table adapter
     */
    public static TableAdapter getTableAdapter(int tableType, DatabaseType dbType) {
        
        // Stays null when the code matches none of the branches, and that null is returned as is.
        TableAdapter adapter = null;
        
        if (tableType == MrmTable.BASE_OBJECT) {
            adapter = new BaseObjectAdapter();
        }else if (tableType == MrmTable.DEPENDENT_OBJECT) {
            adapter = new DependentObjectAdapter();
        } else if (tableType == MrmTable.LANDING_TABLE) {
            adapter = new LandingTableAdapter();
        } else if (tableType == MrmTable.STAGING_TABLE) {
            adapter = new StagingTableAdapter();
        } else if (tableType == MrmTable.CROSS_REFERENCE) {
            adapter = new CrossReferenceAdapter();
        } else if (tableType == MrmTable.BO_SUB_TABLE) {
            adapter = new BaseObjectSubTableAdapter();
        } else if (tableType == MrmTable.HISTORY_TABLE) {
            adapter = new HistoryTableAdapter();
        } else if (tableType == MrmTable.EXTERNAL_MATCH) {
            // Unlike the TableType overload, this chain has no branch that produces
            // ExternalMatchOutputAdapter or CrossReferencePromotionHistoryAdapter.
            adapter = new ExternalMatchAdapter();
        } else if (tableType == MrmTable.RAW || tableType == MrmTable.REJECT
                || tableType == MrmTable.ONLINE_PREVIOUS_LANDING
                || tableType == MrmTable.PREVIOUS_LANDING) {
            adapter = new StagingTableSubTableAdapter();
            // Only this branch sets a table type in the numeric path. One class serves four codes
            // and picks its columns and indexes by table type, so the code is converted with
            // TableType.getTableType and passed in.
            adapter.setTableType(TableType.getTableType(tableType));
        }
        
        if (adapter != null) {
            // The null check keeps an unmatched code from causing a call on null.
            adapter.setDatabaseType(dbType);
        }
        return adapter;
    }


    /**
     * Returns a table adapter of the appropriate class for the passed in table type, using the generic database type.
     * 
     * @param tableType the table type
     * @return TableAdapter the table adapter
     */
    public static TableAdapter getTableAdapter(TableType tableType) {
        // Delegates with DatabaseType.GENERIC, so the result matches the two-argument overload
        // called with that database type.
        return getTableAdapter(tableType, DatabaseType.GENERIC);
    }
    
    /**
     * Several table types share one adapter class here, so every adapter built receives tableType
     * afterwards to tell them apart. A null tableType fails at the first equals call with a
     * NullPointerException.
     */
    public static TableAdapter getTableAdapter(TableType tableType, DatabaseType dbType){
        
        TableAdapter adapter = null;
        
        if (tableType.equals(TableType.BASE_OBJECT)) {
            adapter = new BaseObjectAdapter();
        }else if (tableType.equals(TableType.DEPENDENT_OBJECT)) {
            adapter = new DependentObjectAdapter();
        } else if (tableType.equals(TableType.LANDING)) {
            adapter = new LandingTableAdapter();
        } else if (tableType.equals(TableType.STAGING)) {
            adapter = new StagingTableAdapter();
        } else if (tableType.equals(TableType.XREF)) {
            adapter = new CrossReferenceAdapter();
        } else if (tableType.equals(TableType.MATCHED)
                || tableType.equals(TableType.MATCHING)
                || tableType.equals(TableType.LINK)
                || tableType.equals(TableType.LMT_STAGE)
                || tableType.equals(TableType.LMT_HISTORY_GROUP_MERGE)
                || tableType.equals(TableType.VALIDATION_CONTROL)
                || tableType.equals(TableType.VALIDATION_XREF)
                || tableType.equals(TableType.MATCH_FLAG_AUDIT)
                || tableType.equals(TableType.CONTROL)) {
            // Nine types, from MATCHED to CONTROL, share the base object subtable adapter.
            adapter = new BaseObjectSubTableAdapter();
        } else if (tableType.equals(TableType.MERGE_HISTORY)
                || tableType.equals(TableType.MERGE_HISTORY_CONTROL)
                || tableType.equals(TableType.MERGE_FOREIGN_KEY_HISTORY)
                || tableType.equals(TableType.HISTORY)
                || tableType.equals(TableType.XREF_HISTORY)
                || tableType.equals(TableType.VALIDATION_XREF_HISTORY)
                || tableType.equals(TableType.CONTROL_HISTORY)
                || tableType.equals(TableType.GUID_HISTORY)) {
            // Eight history-related types share the history adapter.
            adapter = new HistoryTableAdapter();
        } else if (tableType.equals(TableType.EXTERNAL_MATCH_INPUT)) {
            adapter = new ExternalMatchAdapter();
        } else if (tableType.equals(TableType.EXTERNAL_MATCH_OUTPUT)) {
            adapter = new ExternalMatchOutputAdapter();
        } else if (tableType.equals(TableType.RAW)
                || tableType.equals(TableType.REJECT)
                || tableType.equals(TableType.ONLINE_PREVIOUS_LANDING)
                || tableType.equals(TableType.PREVIOUS_LANDING)) {
            // The four staging subtable types share one adapter, which relies on the setTableType
            // call below to choose its columns and indexes.
            adapter = new StagingTableSubTableAdapter();
        } else if (tableType.equals(TableType.XREF_PROMOTION_HISTORY)) {
            adapter = new CrossReferencePromotionHistoryAdapter();
        }
        
        if (adapter != null) {
            // Applied to every built adapter, including classes that serve a single type.
            adapter.setTableType(tableType);
            adapter.setDatabaseType(dbType);
        } else {
            // An unknown type is only logged at debug level before null is returned, so no
            // exception is raised here.
            log.debug("Table adapter not found for table type: " + tableType);
        }
        
        return adapter;
    }
}
