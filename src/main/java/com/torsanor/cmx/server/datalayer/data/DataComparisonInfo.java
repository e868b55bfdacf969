/*
 * Builds two parallel lists of DataCellInfo, one for a base object record and one for an XREF
 * record of the same package. It loads both records, fetches per-column trust scores through a
 * single GET_ALL_TRUST_SCORE execution, and walks the package columns in display order. Entries at
 * the same index in both lists belong to the same package column, so callers can compare them
 * pairwise. All loading happens in the constructor; the getters only hand out list copies and the
 * stored row ids.
 */
package com.torsanor.cmx.server.datalayer.data;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectGetAllTrustScore;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromTable;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromXrefTable;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Creates a vector of DataCellInfo objects from a base object record and an XREF record
 * for a given package.
 */
public class DataComparisonInfo implements Serializable
{
	
	/**
	 * Its columns decide which cells are compared and in what order.
	 */
	private ReposPackage packageForBaseObject;
	private String baseObjectRecordRowId;
	private String xrefRecordRowId;
	/**
	 * Kept parallel with xrefRecordCellInfo: index i in both lists refers to the same package
	 * column, and a column is added to both or to neither.
	 */
	private List baseObjectRecordCellInfo = new LinkedList();
	private List xrefRecordCellInfo = new LinkedList();
          private static Category log = Category.getInstance(DataComparisonInfo.class);

     /**
      * Any cell in the passed in base object record or xref record that does not exist in the
      * package will be excluded in the comparison.
      * @param packageForBaseObject is the package UDO
      * @param baseObjectRecordRowId is the ROWID of the base object record
      * @param xrefRecordRowId is the ROWID of the XREF record
      */
     public DataComparisonInfo(ConnectionData connectionData, ReposPackage packageForBaseObject, 
                               String baseObjectRecordRowId, String xrefRecordRowId) throws DataAccessException, ReposException 
     {
          // ensure xref ROWID does not have white spaces around it
          xrefRecordRowId = xrefRecordRowId.trim();

          log.debug("Getting data comparison info via package \""+packageForBaseObject.getDisplayName()+
                    "\" for base object record \""+baseObjectRecordRowId+"\" and XREF record \""+xrefRecordRowId+"\"");

          // A single manager serves both record loads and the trust-score execution below.
          DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
          
          this.packageForBaseObject = packageForBaseObject;
          this.baseObjectRecordRowId = baseObjectRecordRowId;
          this.xrefRecordRowId = xrefRecordRowId;
        	
          // get base object record
          log.debug("Getting base object record:"+baseObjectRecordRowId);
          // The base object record is found by matching the package's primary key column against
          // baseObjectRecordRowId.
          ObjectDataObject baseObjectRecord = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, 
                                        new QueryCriteriaRecordFromTable(packageForBaseObject.getMetaData(), packageForBaseObject.getPrimaryKeyColumn().getMetaData(),
                                                                         baseObjectRecordRowId));
                                       
          
          // get xref record
          ReposBaseObject baseObject = (ReposBaseObject) packageForBaseObject.getParentTable();
          log.debug("Getting XREF record:"+this.xrefRecordRowId);

          // The XREF record comes from the cross-reference table of the package's parent table,
          // which must be a ReposBaseObject or the cast above throws ClassCastException.
          ObjectDataObject xrefRecord = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT,
                    new QueryCriteriaRecordFromXrefTable(baseObject.getCrossReferenceTable(connectionData).getMetaData(),
                                                         this.xrefRecordRowId));

          // collect the keys of all trust-enabled base object columns, '~'-separated
          log.debug("Getting cell trust info and determining default accepted cells");
          // Sorting first makes both loops below, and therefore both result lists, follow display
          // sequence.
          packageForBaseObject.sortColumnsByDisplaySequence();
          Iterator packageColumnsIterator = packageForBaseObject.getColumns().iterator();

          // The string and the list are built together; for trust-enabled keys A and B the string
          // becomes "A~B~" and columnList holds [A, B], whose positions index the returned trust
          // lists.
          StringBuffer columns = new StringBuffer();
          List columnList = new ArrayList();

          Map baseValueMap = new HashMap();
          Map xrefValueMap = new HashMap();

          while (packageColumnsIterator.hasNext() )
          {
               ReposColumn packageColumn = (ReposColumn)packageColumnsIterator.next();
               ReposColumn baseObjectColumn = packageColumn.getParentColumn();

               if (baseObjectColumn.isTrustEnabled())
               {                    
                    // Key order here must match the order in which the execution returns trust
                    // values, since they are paired only by position.
                    columnList.add(baseObjectColumn.getPrimaryKey());
                    columns.append(baseObjectColumn.getPrimaryKey());
                    columns.append("~");
               }
          }

          // With no trust-enabled columns nothing is executed, both maps stay empty, and every
          // cell keeps trust -1.
          if (columns.length() > 0)
          {
               ExecutionObjectGetAllTrustScore executionObject = (ExecutionObjectGetAllTrustScore)dataAccessManager.createExecutionObject(
                         ExecutionObjectType.GET_ALL_TRUST_SCORE);
               executionObject.setRowIdColumnList(columns.toString());
               executionObject.setRowIdObject(baseObjectRecordRowId);
               executionObject.setRowIdXref(this.xrefRecordRowId);

               dataAccessManager.execute(executionObject);

               // Any nonzero return code aborts construction with the execution's own error
               // message.
               int result = executionObject.getRc();
               if (result != 0)
               {
                    throw new DataAccessException(executionObject.getOutErrorMessage());
               }

               // Value i of each parsed list is assigned to columnList key i, so each list needs
               // at least columnList.size() entries or get(i) throws.
               List baseObjectTrustValues = parseList(executionObject.getBaseObjectTrustList());
               List xrefTrustValues = parseList(executionObject.getXrefTrustList());

               for (int i=0;i<columnList.size();i++)
               {
                    String key = (String) columnList.get(i);
                    String baseValue = (String) baseObjectTrustValues.get(i);
                    String xrefValue = (String) xrefTrustValues.get(i);
                    baseValueMap.put(key, baseValue);
                    xrefValueMap.put(key, xrefValue);
               }
          }

          // Second pass over the same sorted columns, now with trust values available by key.
          packageColumnsIterator = packageForBaseObject.getColumns().iterator();

          while (packageColumnsIterator.hasNext() )
          {
               ReposColumn packageColumn = (ReposColumn)packageColumnsIterator.next();
               ReposColumn baseObjectColumn = packageColumn.getParentColumn();

               // -1 marks trust as not applicable; it stays for columns that are not trust-enabled
               // or have no returned value.
               float baseObjectCellTrust = -1.0f;
               float xrefCellTrust = -1.0f;

               if (packageColumn.getParentColumn().isTrustEnabled())
               {
                    String key = baseObjectColumn.getPrimaryKey();

                    String baseValue = (String) baseValueMap.get(key);
                    String xrefValue = (String) xrefValueMap.get(key);

                    // A null value means the key had no entry in the map, so the -1 default is
                    // kept.
                    if (baseValue != null)
                    {
                         try
                         {                              
                              baseObjectCellTrust = Float.parseFloat(baseValue);
                         }
                         catch(NumberFormatException nfe)
                         {
                              // One unparseable trust string aborts the whole comparison instead
                              // of skipping that column.
                              throw new ReposException("Invalid base object trust value: '" + baseValue + "' for column: " + baseObjectColumn.getDisplayName());
                         }
                    }

                    if (xrefValue != null)
                    {                         
                         try
                         {                              
                              xrefCellTrust = Float.parseFloat(xrefValue);
                         }
                         catch(NumberFormatException nfe)
                         {
                              throw new ReposException("Invalid xref trust value: '" + xrefValue + "' for column: " + baseObjectColumn.getDisplayName());
                         }
                    }
               }

               //do not add to comparison if xref record does not contain the column
               if (xrefRecord.doesColumnExist(baseObjectColumn.getPhysicalName()))
               {
                    // The base cell is read by the package column's physical name, while the XREF
                    // cell below is read by the base object column's name; both entries carry the
                    // same packageColumn.
                    baseObjectRecordCellInfo.add(
                         new DataCellInfo(baseObjectCellTrust, packageColumn, baseObjectRecord.getColumnObject(packageColumn.getPhysicalName())));
      
                         // the xref cell data is paired with the package column as well,
                         // so it carries the same column properties as the base object cell
                         Object xrefCellData = xrefRecord.getColumnObject(baseObjectColumn.getPhysicalName());
                         xrefRecordCellInfo.add(new DataCellInfo(xrefCellTrust, packageColumn, xrefCellData));  
              }
          }            
     }

     /**
      * Splits a '~'-separated string into trimmed tokens and drops blank ones: "0.5~ ~0.9~" gives
      * ["0.5", "0.9"], and null input gives null.
      */
     private List parseList(String string)
     {
          if (string == null)
          {
               return null;
          }

          List list = new ArrayList();

          int i = string.indexOf('~');

          // j marks the start of the current token and i the next separator after it.
          int j = 0;

          while (i != -1)
          {
               String substring = string.substring(j, i).trim();

               if (substring.length() != 0)
               {
                  list.add(substring);
               }

               j = i + 1;

               i = string.indexOf('~', j);
          }

          // Text after the last separator; a trailing '~' leaves an empty remainder, which is not
          // added.
          String lastPart = string.substring(j);

          if ( lastPart.trim().length() != 0 )
          {
               list.add(lastPart.trim());
          }

          return list;

     }

    /**
     * Returns a COPY of the vector of data in base object record (elements are DataCellInfo objects).
     * @return baseObjectRecordCellInfo
     */
    public List getBaseObjectRecordDataCellInfo()
    {
        // Returning a new list keeps callers from adding or removing entries in the stored list,
        // though the DataCellInfo elements themselves are shared.
        return new LinkedList(baseObjectRecordCellInfo);
    }

    /**
     * Returns a COPY of the vector of data in XREF record (elements are DataCellInfo objects).
     * @return xrefRecordCellInfo
     */
    public List getXrefRecordDataCellInfo()
    {
        return new LinkedList(xrefRecordCellInfo);
    }

    /**
     * Gets ROWID of base object record
     * @return baseObjectRecordRowId
     */
    public String getBaseObjectRecordRowId()
    {
        return baseObjectRecordRowId;
    }

    /**
     * Gets rowid of xref record
     * @return xrefRecordRowId
     */
    public String getXrefRecordRowId()
    {
        // Holds the trimmed form of the row id passed to the constructor, unlike the base object
        // row id, which is stored as given.
        return xrefRecordRowId;
    }     
}
