package com.torsanor.cmx.server.datalayer.data;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetLastModifyingXref;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetRecordControlInfo;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Used for determining the last modifying XREF record for each base object record
 * system column and trusted columns (using data from the control table).
 * This can then be used to get the last modifying XREF for each column for each 
 * base object record as well as a list of base object records/columns for each 
 * modifying XREF.
 */

public class DataLineageInfo implements Serializable
{

     ReposBaseObject baseObject;
     String recordRowId;
     String lastModifyingXrefRowId;
     ObjectDataObject controlRecord;
     private static Category log = Category.getInstance(DataLineageInfo.class);     

     /**
      * @param baseObject is the base object
      * @param recordRowId is the ROWID of that record that is in the base object
      * and must also be in the control table.
      */
     public DataLineageInfo(ConnectionData connectionData, ReposBaseObject baseObject, String recordRowId)
         throws DataAccessException
     {        
          this.baseObject = baseObject;
          this.recordRowId = recordRowId;
        
          // it may be that a base object is not enabled for trust
          if (!this.baseObject.isTrustEnabled())
          {
               // Nothing is queried for a base object that is not trust-enabled. The null
               // controlRecord makes both cell lookups return null and getCellColumnNamesForXref
               // return an empty list.
               this.controlRecord = null;
               this.lastModifyingXrefRowId = null;
               return;
          }
     
          // query the control table
          log.debug("Querying control table for "+baseObject.getPhysicalName()+" for record '"+recordRowId+"'");

          DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

          // Only the trusted columns are requested. Their "_SRX" control columns are what the
          // lookups below read.
          this.controlRecord = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT,  
                                        new QueryCriteriaGetRecordControlInfo(this.baseObject.getMetaData(), 
                                                         ReposColumn.buildColumnNameArray(baseObject.getTrustedColumns()), 
                                                         recordRowId));
                                                         
          // query for last modifying ROWID_XREF
          log.debug("Getting last modifying ROWID_XREF for base object "+baseObject.getPhysicalName()+" and row "+recordRowId);

          ObjectDataObject lastModifyingXrefData = (ObjectDataObject) dataAccessManager.loadDataObject(
                                        DataObjectType.OBJECT,  
                                        new QueryCriteriaGetLastModifyingXref(recordRowId, 
                                                                              this.baseObject.getPhysicalName()));
          if (lastModifyingXrefData != null)
          {
               // With no row found, lastModifyingXrefRowId stays null, so non-trusted columns
               // resolve to no xref.
               this.lastModifyingXrefRowId = (String) lastModifyingXrefData.getColumnObject("ROWID_XREF");
               if (this.lastModifyingXrefRowId != null)
               {
                    // Trimmed so the equals test in getCellColumnNamesForXref can match a trimmed
                    // ROWID. Callers must pass the ROWID without surrounding spaces.
                    this.lastModifyingXrefRowId = this.lastModifyingXrefRowId.trim();
               }
          }
          else
          {
               log.debug("Found no last modifying XREF "+baseObject.getPhysicalName()+
                         " for record "+recordRowId);
               this.lastModifyingXrefRowId = null;
          }
     }

     /**
      * Returns base object
      * @return baseObject
      */
     public ReposBaseObject getBaseObject()
     {
          return this.baseObject;
     }

     /**
      * Returns record rowid to which this DataLineageInfo pertains
      * @return recordRowId
      */
     public String getRecordRowId()
     {
          return this.recordRowId;
     }
     
    /**
     * Returns ROWID of XREF record that last modified the cell.  Returns
     * null if passed-in cell is a system column. If base object is not trust-enabled, returns null.
     * @param cellColumn is a trusted or non-trusted cell column.
     * @return lastModifyingXrefRowId
     */
     public String getXrefRowIdForCell(ReposColumn cellColumn) throws DataAccessException
    {
          // System columns return null here before any lookup. The String overload excludes only
          // system columns it finds by name.
          if (cellColumn.isSystemColumn())
          {
               return null;
          }    
          
          return getXrefRowIdForCell(cellColumn.getPhysicalName());     
    }

     /**
      * Returns ROWID of XREF record that last modified the cell.  Returns
      * null if passed-in cell doe not correspond to a trusted or non-trusted basre object column.
      * If base object is not trust-enabled, returns null.
      * @param cellColumnName is a trusted or non-trusted cell column.
      * @return lastModifyingXrefRowId
      */
     public String getXrefRowIdForCell(String cellColumnName) throws DataAccessException
     {
          if (this.controlRecord == null) return null;
          
          // A trusted column has its own control column named with the suffix "_SRX"; FIRST_NAME
          // is looked up as FIRST_NAME_SRX. The value is returned untrimmed.
          if (this.controlRecord.doesColumnExist(cellColumnName+"_SRX"))
          {
               return (String) this.controlRecord.getColumnObject(cellColumnName+"_SRX");
          }

          // if it is not a trusted column, see if it is valid base object column..if so return
          // last modifying xref rowid.
          ReposColumn column = this.baseObject.getColumnByPhysicalName(cellColumnName);
          // All non-trusted, non-system columns share the one last modifying xref ROWID. A name
          // the base object does not know returns null.
          if (column != null && !column.isSystemColumn())
          {
               return this.lastModifyingXrefRowId;
          }

          return null;
     }
    
     /**
      * Returns list of column names (i.e., String objects) of <strong>all</strong> base object cells
      * (trusted and non-trusted) that ultimately came from passed in XREF record in control table.
      * This includes the HUB_STATE_IND. If the passed-in XREF record is <strong>also</strong> the
      * last modifying XREF then all the non-trusted columns
      * are added as well to this. If base object is not trust-enabled, returns an empty list.
      * @param xrefRowId is a valid ROWID in an XREF table 
      */
     public List getCellColumnNamesForXref(String xrefRowId) throws DataAccessException
     {
          List columnNames = new ArrayList();
     
          if (this.controlRecord == null) return columnNames;

          // Column indexes are 1-based and include getNumOfColumns itself.
          for (int i=1; i<=this.controlRecord.getNumOfColumns(); ++i)
          {
               if (this.controlRecord.getColumnName(i).endsWith("_SRX"))
               {
                    // a control column ending in _SRX holds the rowid of an xref
                    // and corresponds to a base object trust column
                    String controlTableXrefRowId = (String) this.controlRecord.getColumnObject(i);

                    // Stored values are trimmed before comparing, but xrefRowId is not, so it must
                    // be passed already trimmed.
                    if (controlTableXrefRowId != null &&
                        controlTableXrefRowId.trim().equals(xrefRowId))
                    {
                         // Drops the 4-character "_SRX" suffix; LAST_NAME_SRX becomes LAST_NAME.
                         columnNames.add(this.controlRecord.getColumnName(i).substring(0,
                                         this.controlRecord.getColumnName(i).length()-4));
                    }
               }
          }

          // if xref was last modifying xref, then also add the non-trusted columns
          if (this.lastModifyingXrefRowId != null &&
              xrefRowId.equals(this.lastModifyingXrefRowId))
          {
               List nonTrustedColumns = this.baseObject.getNonTrustedColumns();
               Iterator columnsIterator = nonTrustedColumns.iterator();
               while (columnsIterator.hasNext())
               {
                    ReposColumn column = (ReposColumn) columnsIterator.next();
                    columnNames.add(column.getPhysicalName());
               } 
          }

          // add the system column HUB_STATE_IND
          columnNames.add("HUB_STATE_IND");

          // When trust is enabled, HUB_STATE_IND is included for every xref, even one that matched
          // no column, so the list is then never empty.
          return columnNames;
     }
}
