/*
 * Builds a column-by-column comparison of two records for one package, one row per package column
 * holding the column's display name, the source value and the target value. The constructor's
 * flags choose how the records are found: the merge and link paths first read the package's own
 * table by primary key, then fall back to two cross-reference queries, while the remaining path
 * uses only those two queries. Each accepted column becomes a DataComparisonRow appended to
 * rowList in the package's column order. getColumnsCount and getRow then read that list by
 * position.
 */
package com.torsanor.cmx.server.datalayer.originalMatch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromTable;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaXrefDataForFirstObject;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaXrefDataFromHmxr;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

public class DataComparison implements Serializable
{
    /**
     * Filled only by initMerge or initData during construction; it holds DataComparisonRow entries
     * in the order the package's columns are iterated.
     */
    protected List rowList = new ArrayList();
    
    private static Category log = Category.getInstance(DataComparison.class);

    /**
     * Leaves rowList empty, so getColumnsCount returns 0 and any getRow call fails.
     */
    public DataComparison()
    {
    }
    
    /**
     * isMerge is checked first, and isLink takes the same initMerge path, so any call with either
     * flag true gets the same result; only when both are false does initData run.
     */
    public DataComparison(ConnectionData connectionData, ReposPackage packageForBaseObject, String sourceRecordRowId, String targetRecordRowId, boolean isMerge, boolean isLink) throws Exception
    {
        if (isMerge)
        {
            initMerge(connectionData, packageForBaseObject, sourceRecordRowId, targetRecordRowId);    
        }
        else if (isLink)
        {
            initMerge(connectionData, packageForBaseObject, sourceRecordRowId, targetRecordRowId);    
        }
        else
        {
            initData(connectionData, packageForBaseObject, sourceRecordRowId, targetRecordRowId);
        }
    }

    /**
     * Every column that passes the parent-column check gets a row, because a record or column that
     * cannot be found is shown as the string "NA" rather than being skipped.
     */
    private void initMerge(ConnectionData connectionData, ReposPackage packageForBaseObject, String sourceRecordRowId, String targetRecordRowId) throws Exception
    {
        log.debug("Getting original match info via package \"" + packageForBaseObject.getDisplayName() + "\" for source record \"" + sourceRecordRowId + "\" and target record \"" + targetRecordRowId + "\"");
        
        // Load the original match info
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        
        log.debug("Getting source record:" + sourceRecordRowId);
        ReposBaseObject baseObject = (ReposBaseObject) packageForBaseObject.getParentTable();
        // First attempt: read the record straight from the package's table, matching the given row
        // id against the package's primary key column.
        ObjectDataObject sourceRecord = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaRecordFromTable(packageForBaseObject.getMetaData(), 
                                                                                                            packageForBaseObject.getPrimaryKeyColumn().getMetaData(),
                                                                                                            sourceRecordRowId));
        if (sourceRecord == null)
        {
            // Second and third attempts use the base object's physical name: first the HMXR
            // cross-reference query, then the first-object query, each run only if the previous
            // one returned null.
            String baseObjectName = ((ReposBaseObject)packageForBaseObject.getParentTable()).getPhysicalName();
            sourceRecord = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaXrefDataFromHmxr(baseObjectName, sourceRecordRowId));
            if (sourceRecord == null)
            {
                sourceRecord = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaXrefDataForFirstObject(baseObjectName, sourceRecordRowId));
            }
        }

        log.debug("Getting target record:" + targetRecordRowId);
        // Same three-step lookup as for the source, run separately, so the source and the target
        // may come from different queries.
        ObjectDataObject targetRecord = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaRecordFromTable(packageForBaseObject.getMetaData(), 
                                                                                                                    packageForBaseObject.getPrimaryKeyColumn().getMetaData(),
                                                                                                                    targetRecordRowId));
        if (targetRecord == null)
        {
            String baseObjectName = ((ReposBaseObject)packageForBaseObject.getParentTable()).getPhysicalName();
            targetRecord = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaXrefDataFromHmxr(baseObjectName, targetRecordRowId));
            if (targetRecord == null)
            {
                targetRecord = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaXrefDataForFirstObject(baseObjectName, targetRecordRowId));
            }
        }
        
        // Loop through the columns in the package
        Iterator packageColumnsIterator = packageForBaseObject.getColumns().iterator();
        while(packageColumnsIterator.hasNext())
        {
            // Get the next column
            ReposColumn packageColumn = (ReposColumn) packageColumnsIterator.next();
            ReposColumn parentColumn = null;
            
            try
            {
            	// If getParentColumn throws ReposException, the continue below drops this column,
            	// so it gets no row at all.
            	parentColumn = packageColumn.getParentColumn();
            }
            catch(ReposException e)
            {
            	// Do nothing, we catch it and continue
            	// Continue with the next column
                continue;
            } // end try/catch
            	
            // Get the display name for this column
            String columnName = packageColumn.getDisplayName();
            
            Object sourceValue;
            
            // Example: if the source was found but has no column CITY while the target does, the
            // row becomes (display name, "NA", target's CITY value); a null sourceRecord gives
            // "NA" for every column.
            if ((sourceRecord != null) && sourceRecord.doesColumnExist(packageColumn.getPhysicalName()))
            {
                // Capture the source value
                sourceValue = sourceRecord.getColumnObject(packageColumn.getPhysicalName());
            }
            else
            {
                // Set a value indicating not available
                sourceValue = "NA";
            }
            
            Object targetValue;
            if ((targetRecord != null) && targetRecord.doesColumnExist(packageColumn.getPhysicalName()))
            {
                targetValue = targetRecord.getColumnObject(packageColumn.getPhysicalName());
            }
            else
            {
                // Set a value indicating not available
                targetValue = "NA";
            }
            
            // Add a row to this table
            rowList.add(new DataComparisonRow(columnName, sourceValue, targetValue));
        }
        
    }

    /**
     * Unlike initMerge, this path never reads the package's own table, only the HMXR query with
     * the first-object query as fallback, and it writes no "NA" placeholders.
     */
    private void initData(ConnectionData connectionData, ReposPackage packageForBaseObject, String sourceRecordRowId, String targetRecordRowId) throws Exception
    {
        log.debug("Getting original match info from merge history \"" + packageForBaseObject.getDisplayName() + "\" for source record \"" + sourceRecordRowId + "\" and target record \"" + targetRecordRowId + "\"");
        
        // Load the original match info
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        
        log.debug("Getting source record:" + sourceRecordRowId);
        // The base object's physical name is computed once here and shared by all four lookups
        // below.
        String baseObjectName = ((ReposBaseObject)packageForBaseObject.getParentTable()).getPhysicalName();
        ObjectDataObject sourceRecord = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaXrefDataFromHmxr(baseObjectName, sourceRecordRowId));
        if (sourceRecord == null) {
            sourceRecord = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaXrefDataForFirstObject(baseObjectName, sourceRecordRowId));
        }

        log.debug("Getting target record:" + targetRecordRowId);
        ObjectDataObject targetRecord = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaXrefDataFromHmxr(baseObjectName, targetRecordRowId));
        if (targetRecord == null) {
            targetRecord = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaXrefDataForFirstObject(baseObjectName, targetRecordRowId));}
        
        // If either record is still null after both queries, no rows are added and getColumnsCount
        // returns 0.
        if ((sourceRecord != null) && (targetRecord != null)) {
            // Loop through the columns in the package
            Iterator packageColumnsIterator = packageForBaseObject.getColumns().iterator();
            while(packageColumnsIterator.hasNext()) {
                // Get the next column 
                ReposColumn packageColumn = (ReposColumn) packageColumnsIterator.next();
                ReposColumn parentColumn = null;
                
                try {
                    // A ReposException here skips the column, just as in initMerge.
                    parentColumn = packageColumn.getParentColumn();
                }
                catch(ReposException e) {
                    // Do nothing, we catch it and continue
                    // Continue with the next column
                     continue;
                } // end try/catch
                    
                // Get the display name for this column
                String columnName = packageColumn.getDisplayName();
                
                // A column is kept only when both records have it; for example, with package
                // columns A, B and C, a source with A and B and a target with B and C give a
                // single row, for B.
                if ((sourceRecord.doesColumnExist(packageColumn.getPhysicalName()))
                    && (targetRecord.doesColumnExist(packageColumn.getPhysicalName()))) {
                    Object sourceValue = sourceRecord.getColumnObject(packageColumn.getPhysicalName());
                    Object targetValue = targetRecord.getColumnObject(packageColumn.getPhysicalName());
                    // Add a row to this table
                    rowList.add(new DataComparisonRow(columnName, sourceValue, targetValue));
            	}
            }
        }
    }
    
    /**
     * Counts comparison rows, not package columns; columns skipped by the parent-column check or,
     * in initData, missing from either record are not counted.
     */
    public int getColumnsCount()
    {
        return(rowList.size());
    }
    
    public DataComparisonRow getRow(int rowIndex)
    {
        // rowIndex must lie from 0 to getColumnsCount() minus 1, otherwise List.get throws
        // IndexOutOfBoundsException; the cast holds because only DataComparisonRow objects are
        // added.
        return((DataComparisonRow)rowList.get(rowIndex));
    }
}
