package com.torsanor.cmx.server.datalayer.merge;

import com.torsanor.cmx.server.admin.BvtResult;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectGetAllTrustScore;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromTable;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

/** 
 * Container class to hold the information used to determine if a cell from 
 * an unmerged record will be merged, or if the cell from the matched record 
 * will be used as is.  Access to the individual cell objects is available 
 * via get methods.
 * 
 * The external (XML) representation of this class is a MERGEINFO element, 
 * which contains one child element per cell.
 */
public class MergeInfo implements Serializable
{	
	//Package object associated with this merge info record
	private ReposPackage packageForBaseObject;
	private String unmergedRecordRowId;
	private String matchedRecordRowId;
	//Unmerged record data: mapping of PACKAGE COLUMN to MergeCellInfo object
	private Map unmergedRecordMergeInfo = new OrderedHashMap();
	//Matched record data: mapping of PACKAGE COLUMN to MergeCellInfo object
	private Map matchedRecordMergeInfo = new OrderedHashMap();
	/* Additional pointers to underlying records are included for ease of access */
	private ObjectDataObject unmergedRecord;
	private ObjectDataObject matchedRecord;
		
	private static Category log = Category.getInstance(MergeInfo.class);
	
	/**
   * Default
   */
  public MergeInfo() 
  {
  }

  /**
  * Construct the MergeInfo from its XML format.
	*
  * @param packageForBaseObject
  * @param unmergedRecordRowId
  * @param matchedRecordRowId
  * @param mergeInfoXml
  */
  public MergeInfo(ReposPackage packageForBaseObject, String unmergedRecordRowId, String matchedRecordRowId, Element mergeInfoXml)
  	throws MergeException 
  {  	
  	log.debug("Parsing merge info from partial XML for package \""+packageForBaseObject.getDisplayName()+"\" for unmerged record \""+unmergedRecordRowId+"\" and matched record \""+matchedRecordRowId+"\"");
  	
  	// The node name is checked before any field is set, so a wrong element leaves no partly built
  	// state behind.
  	if(!mergeInfoXml.getNodeName().equals("MERGEINFO"))
  		throw new MergeException("The XML \""+mergeInfoXml.getNodeName()+"\" cannot be parsed as merge information",log);  	
  	
  	this.packageForBaseObject = packageForBaseObject;
  	this.unmergedRecordRowId = unmergedRecordRowId;
  	this.matchedRecordRowId = matchedRecordRowId;
  	
  	// Only Element children describe cells. Text and whitespace nodes between them are skipped.
  	for(int i = 0; i < mergeInfoXml.getChildNodes().getLength(); i++) {
  			
  		if(!(mergeInfoXml.getChildNodes().item(i) instanceof Element))
  			continue;

  		Element mergeCellInfoElement = (Element)mergeInfoXml.getChildNodes().item(i);
  		//Get trust values
  		int unmergedCellTrust = Integer.parseInt(mergeCellInfoElement.getAttribute("UNMERGED_CELL_TRUST"));
  		int matchedCellTrust = Integer.parseInt(mergeCellInfoElement.getAttribute("MATCHED_CELL_TRUST"));
  		//Get package column
  		ReposColumn packageColumn;
  		packageColumn = packageForBaseObject.getColumnByRowId(mergeCellInfoElement.getAttribute("PACKAGE_COLUMN_ROWID"));
  		//Determine which cell is the accepted one
  		boolean unmergedCellAccepted = false;
  		boolean matchedCellAccepted = false;

  		// A tie goes to the matched cell, because the unmerged cell must have strictly higher
  		// trust. For example, 70 against 70 accepts the matched cell.
  		if(packageColumn.isTrustEnabled()) {
  			if(unmergedCellTrust > matchedCellTrust)
  				unmergedCellAccepted = true;
  			else
  				matchedCellAccepted = true;
  		}
  		else { //no trust column
  			// When a column has no trust, the unmerged cell always wins. Both trust values are
  			// forced to -1 so that no score is shown for it.
  			unmergedCellAccepted = true;
  			unmergedCellTrust = -1;
  			matchedCellTrust = -1;
  		}
  		// Both maps are keyed by the column physical name. A second XML element for the same
  		// column replaces the first one's cell.
  		unmergedRecordMergeInfo.put(
  				packageColumn.getPhysicalName(), 
  				new MergeCellInfo(this, unmergedCellTrust, packageColumn, null, unmergedCellAccepted, 
  						StringUtil.parse(mergeCellInfoElement.getAttribute("UNMERGED_CELL_DATA")))
  			);
  		
  		matchedRecordMergeInfo.put(
  				packageColumn.getPhysicalName(), 
  				new MergeCellInfo(this, matchedCellTrust, packageColumn, null, matchedCellAccepted, 
  						StringUtil.parse(mergeCellInfoElement.getAttribute("MATCHED_CELL_DATA")))
  		);
  	}
  }

  /** 
   * Obtain the information needed to determine the merged record
   * based on the given package over the given record rowids.
   * 
   * @param connectionData
   * @param packageForBaseObject
   * @param unmergedRecordRowId
   * @param matchedRecordRowId
   * @throws MergeException
   */
  public MergeInfo(ConnectionData connectionData, ReposPackage packageForBaseObject, String unmergedRecordRowId, String matchedRecordRowId) 
  	throws MergeException
  {
  	log.debug("Getting merge info via package \""+packageForBaseObject.getDisplayName()+"\" for unmerged record \""+unmergedRecordRowId+"\" and matched record \""+matchedRecordRowId+"\"");
  	
  	try {
  		//A data access manager must be obtained
  		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

  		this.packageForBaseObject = packageForBaseObject;
  		this.unmergedRecordRowId = unmergedRecordRowId;
  		this.matchedRecordRowId = matchedRecordRowId;

  		/* Get unmerged and matched records */
  		log.debug("Getting unmerged record:"+unmergedRecordRowId);

  		ReposBaseObject baseObject = (ReposBaseObject)packageForBaseObject.getParentTable();
  		unmergedRecord = (ObjectDataObject)dataAccessManager.loadDataObject(
      		DataObjectType.OBJECT,
  			new QueryCriteriaRecordFromTable(
  					packageForBaseObject.getMetaData(),
  					packageForBaseObject.getPrimaryKeyColumn().getMetaData(),
  					unmergedRecordRowId
  			)
  		);

  		log.debug("Getting matched record:"+matchedRecordRowId);
  		matchedRecord = (ObjectDataObject)dataAccessManager.loadDataObject(
      		DataObjectType.OBJECT,
  			new QueryCriteriaRecordFromTable(
  					packageForBaseObject.getMetaData(),
  					packageForBaseObject.getPrimaryKeyColumn().getMetaData(),
  					matchedRecordRowId
  			)
  		);
  		
  		//Determine the parent table of the underlying base object table
  		ReposTable parentTable = packageForBaseObject.getUltimateParentTable(connectionData);
  		
  		//Get unmerged XREF records
  		log.debug("Getting unmerged xref records:"+unmergedRecordRowId);

  		// The XREF table name is the ultimate parent table name plus the XREF suffix. Its rows are
  		// selected where the package primary key column equals the record rowid.
  		List unmergedXrefRecords = dataAccessManager.loadDataObjects(
  				DataObjectType.OBJECT,
      		new QueryCriteriaRecordFromTable(
      				parentTable.getMetaData().getTableName()+TableType.XREF.getTableSuffix(),
      				packageForBaseObject.getPrimaryKeyColumn().getMetaData().getColumnName(),
      				unmergedRecordRowId
      		)
  		);
  		
  		// This is used as a set of ROWID_XREF values, with key and value the same. It is only
  		// checked for presence when deciding which record supplied a cell's lineage.
  		Hashtable unmergedXrefPkeyHash = new Hashtable();
  		for(int i = 0; i < unmergedXrefRecords.size(); i++) {
  			ObjectDataObject rec = (ObjectDataObject)unmergedXrefRecords.get(i);
  			String key = rec.getColumnObject("ROWID_XREF").toString();
  			unmergedXrefPkeyHash.put(key, key);
  			log.debug("        unmerged xref record:"+key);
  		}

  		//Get the XREF records that correspond to the matched record
  		log.debug("Getting matched xref records:"+matchedRecordRowId);

  		List matchedXrefRecords = dataAccessManager.loadDataObjects(
  				DataObjectType.OBJECT,
      		new QueryCriteriaRecordFromTable(
      				parentTable.getMetaData().getTableName()+TableType.XREF.getTableSuffix(),
      				packageForBaseObject.getPrimaryKeyColumn().getMetaData().getColumnName(),
      				matchedRecordRowId
      		)
  		);

  		Hashtable matchedXrefPkeyHash = new Hashtable();
  		for(int i = 0; i < matchedXrefRecords.size(); i++) {
  			ObjectDataObject rec = (ObjectDataObject)matchedXrefRecords.get(i);
  			String key = rec.getColumnObject("ROWID_XREF").toString();
  			matchedXrefPkeyHash.put(key, key);
  			log.debug("        matched xref record:"+key);
  		}

  		//If base object is trust enabled, get trust settings for both source systems
  		Map unmergedTrustSettings = null;
  		Map matchedTrustSettings = null;
  		// Trust settings are loaded only for trust-enabled base objects. Otherwise both settings
  		// maps stay null, and every cell keeps trust -1 with default-system settings.
  		if(((ReposBaseObject)packageForBaseObject.getParentTable()).isTrustEnabled())
  		{
  			//Get build control records
  			ObjectDataObject unmergedControlData = (ObjectDataObject)dataAccessManager.loadDataObject(
	      		DataObjectType.OBJECT,
	  			new QueryCriteriaRecordFromTable(
	  					baseObject.getPhysicalName()+"_CTL",
		      		"ROWID_OBJECT",
		      		unmergedRecordRowId
	  			)
	  		);
  			// Both records must have a row in the _CTL table. A missing one stops the whole merge
  			// info instead of producing partial trust data.
  			if(unmergedControlData == null)
  				throw new MergeException("There is no control data for this record - must run synchronize process");
  			ObjectDataObject matchedControlData = (ObjectDataObject)dataAccessManager.loadDataObject(
	      		DataObjectType.OBJECT,
	  			new QueryCriteriaRecordFromTable(
	  					baseObject.getPhysicalName()+"_CTL",
		      		"ROWID_OBJECT",
		      		matchedRecordRowId
	  			)
	  		);
  			if(matchedControlData == null)
  				throw new MergeException("There is no control data for this record - must run synchronize process");
  			
  			//Gather all column trust settings
  			Iterator iterator = packageForBaseObject.getColumns().iterator();
  			List unmergedSettingsList = new ArrayList();
  			List matchedSettingsList = new ArrayList();
  			while(iterator.hasNext())
  			{
  				ReposColumn packageColumn = (ReposColumn)iterator.next();
  				ReposColumn baseColumn = packageColumn.getParentColumn();
  				if(!baseColumn.isSystemColumn() && baseColumn.isTrustEnabled())
  				{
  					//Figure out the winning system from the control records
  					String unmergedSystemRowId = (String)unmergedControlData.getColumnObject(baseColumn.getPhysicalName()+"_LRS");
  					String matchedSystemRowId = (String)matchedControlData.getColumnObject(baseColumn.getPhysicalName()+"_LRS");
  					//Get trust object for winning system (unmerged)
  					if(unmergedSystemRowId != null) {
  						// The stored key is trimmed before lookup, so padding in the control row
  						// does not affect which system is found.
  						ReposSystem system = ReposSystem.getSystemByKey(connectionData,unmergedSystemRowId.trim());
  						ReposSystemColumnTrust trust = ReposSystemColumnTrust.getTrustSettings(connectionData,baseColumn,system);
  						if(trust != null)
  							unmergedSettingsList.add(trust);
  					}
  					//Get trust object for winning system (matched)
  					if(matchedSystemRowId != null) {
  						ReposSystem system = ReposSystem.getSystemByKey(connectionData,matchedSystemRowId.trim());
  						ReposSystemColumnTrust trust = ReposSystemColumnTrust.getTrustSettings(connectionData,baseColumn,system);
  						if(trust != null)	
  							matchedSettingsList.add(trust);
  					}
  				}
  			}
  			//Set the two trust settings sets
  			unmergedTrustSettings = ReposSystemColumnTrust.createTrustSettingsMapKeyedByColumnRowId(unmergedSettingsList);
  			matchedTrustSettings = ReposSystemColumnTrust.createTrustSettingsMapKeyedByColumnRowId(matchedSettingsList);
  		}
  		
  		//Gather the merge information cell by cell, for both records
  		log.debug("Getting cell trust info and determining default accepted cells");
			// columns and columnList are built in the same order. Position i in the returned trust
			// list belongs to columnList entry i. For example, columns "C1~C2~" with a result of
			// "40~85" maps C1 to 40 and C2 to 85.
			StringBuffer columns = new StringBuffer();
  		List columnList = new ArrayList();
  		Map unmergedValueMap = new HashMap();
  	 	Map matchedValueMap = new HashMap();
  	 	
  	 	// Step 1: create string buffer containing all trust enabled columns 
			//  concatenated with '~' 	  	 	
		Iterator packageColumnsIterator = packageForBaseObject.getColumns().iterator();
		while(packageColumnsIterator.hasNext()) 
		{
			ReposColumn packageColumn = (ReposColumn)packageColumnsIterator.next();
	  	ReposColumn parentColumn = null;
			try {
				parentColumn = packageColumn.getParentColumn();
				if (parentColumn.isTrustEnabled()) {
							columnList.add(parentColumn.getPrimaryKey());
							columns.append(parentColumn.getPrimaryKey());
							columns.append("~");
		  }
			}
			catch(ReposException e) { 	}
		}

		// Step 2: use string buffer to obtain trust values for all desired 
		//  trust-enabled columns
		if (columns.length() > 0) {	  
			List unmergedTrustValues;
			ExecutionObjectGetAllTrustScore executionObject =
				(ExecutionObjectGetAllTrustScore) dataAccessManager.createExecutionObject (ExecutionObjectType.GET_ALL_TRUST_SCORE);
			executionObject.setRowIdColumnList(columns.toString());
			executionObject.setRowIdObject(unmergedRecordRowId);
			executionObject.setRowIdXref(null);
			dataAccessManager.execute(executionObject);
			int result = executionObject.getRc();
			// A non-zero return code becomes a DataAccessException, which is rethrown as a
			// MergeException at the end of this constructor.
			if (result != 0) {
				throw new DataAccessException(
						executionObject.getOutErrorMessage());
			}
	  	// parseList drops blank entries. The index pairing below only holds when the procedure
	  	// returns one non-blank value per requested column.
	  	unmergedTrustValues = parseList(executionObject.getBaseObjectTrustList());
			for (int i=0;i<columnList.size();i++) {
				String key = (String)columnList.get(i);
				String unmergedValue = (String)unmergedTrustValues.get(i);
				unmergedValueMap.put(key,unmergedValue);
			}

    	// The same execution object is reused for the matched record, so every input is set again
    	// before the second call.
    	executionObject.setRowIdColumnList(columns.toString());
			executionObject.setRowIdObject(matchedRecordRowId);
			executionObject.setRowIdXref(null);
			dataAccessManager.execute(executionObject);
			List matchedTrustValues = null;
			result = executionObject.getRc();
			if (result != 0) {
				throw new DataAccessException(
						executionObject.getOutErrorMessage());
			}
			matchedTrustValues = parseList(executionObject.getBaseObjectTrustList());
			for (int i=0;i<columnList.size();i++) {
				String key = (String)columnList.get(i);
				String matchedValue = (String)matchedTrustValues.get(i);
				matchedValueMap.put(key,matchedValue);
			}
	  }
	  
		// This maps each package column physical name to the ROWID_XREF that would supply its
		// value if the matched record were merged into the unmerged one.
		Hashtable<String,String> bvtTable = mergeManagerBvtPreview(
				connectionData,packageForBaseObject,
				unmergedRecordRowId,matchedRecordRowId);
		  	 	
		packageColumnsIterator = packageForBaseObject.getColumns().iterator();
  	while(packageColumnsIterator.hasNext()) 
  	{
  		ReposColumn packageColumn = (ReposColumn)packageColumnsIterator.next();
  		ReposColumn parentColumn = null;
  		try {
				parentColumn = packageColumn.getParentColumn();
  		}
  		catch(ReposException e) {
  			continue;
  		}
  		// -1 means no trust score is available for this cell.
  		float unmergedCellTrust = -1.0F;
  		float matchedCellTrust = -1.0F;
  		ReposSystemColumnTrust unmergedColumnTrustSettings = null;
  		ReposSystemColumnTrust matchedColumnTrustSettings = null;
  		String unmergedValue;
  		String matchedValue;
  		
  		if (unmergedTrustSettings != null) { 
  			if (parentColumn.isTrustEnabled()) {
  				String key = parentColumn.getPrimaryKey();
  				unmergedValue = (String)unmergedValueMap.get(key);
  				matchedValue = (String)matchedValueMap.get(key);
  				if (unmergedValue != null) {
  					unmergedCellTrust = Float.parseFloat(unmergedValue);
  				}
  				if (matchedValue != null) {
  					matchedCellTrust = Float.parseFloat(matchedValue);
  				}
  			}
  			unmergedColumnTrustSettings = (ReposSystemColumnTrust)unmergedTrustSettings.get(parentColumn.getPrimaryKey());
  			matchedColumnTrustSettings = (ReposSystemColumnTrust)matchedTrustSettings.get(parentColumn.getPrimaryKey());
  		}
  		//If null, get the defaults
  		if(unmergedColumnTrustSettings == null && !parentColumn.isSystemColumn())
  			unmergedColumnTrustSettings = parentColumn.getTrustSettingsFromDefaultSystem(connectionData);
  		if(matchedColumnTrustSettings == null && !parentColumn.isSystemColumn())
  			matchedColumnTrustSettings = parentColumn.getTrustSettingsFromDefaultSystem(connectionData);
  		
  		// Determine which cell is the one that is accepted for XREF records
  		boolean unmergedCellAccepted = false;
  		boolean matchedCellAccepted = false;

			// A cell is accepted when the xref that supplies its previewed value belongs to that
			// record. Neither cell is accepted for system columns, or when the preview gives no
			// lineage.
			if (!packageColumn.isSystemColumn()) {
				String columnName = packageColumn.getPhysicalName();
				String rowidLineage = bvtTable.get(columnName);
				if (rowidLineage != null && rowidLineage.length() != 0) {
					log.debug("Column name - " + columnName + ", rowidLineage - " + rowidLineage);
					if (unmergedXrefPkeyHash.get(rowidLineage) != null) {
						unmergedCellAccepted = true;
					}
					if (matchedXrefPkeyHash.get(rowidLineage) != null) {
						matchedCellAccepted = true;
					}
				}
			}
			
  		unmergedRecordMergeInfo.put(
  				packageColumn.getPhysicalName(),
  				new MergeCellInfo(this,unmergedCellTrust,packageColumn,unmergedColumnTrustSettings,unmergedCellAccepted,getCellData(unmergedRecord,packageColumn))
  		);
  		matchedRecordMergeInfo.put(
  				packageColumn.getPhysicalName(), 
  				new MergeCellInfo(this,matchedCellTrust,packageColumn,matchedColumnTrustSettings,matchedCellAccepted,getCellData(matchedRecord,packageColumn))
  		);
  	}
  	} catch (DataAccessException e) {
  		throw new MergeException(e,"Couldn't get merge information records",log);
		} catch (ReposException e) {
  		throw new MergeException(e,"Couldn't get merge information records",log);
		}
  }
  
  
	/**
	 * Previews the merge with the unmerged record as target and the matched record as the only
	 * member. Only package columns whose ultimate parent column lies on the package's parent table
	 * are included, and each one's lineage is read from the "<column>_SRX" entry.
	 */
	private Hashtable<String,String> mergeManagerBvtPreview(
			ConnectionData connectionData, ReposPackage packageForBaseObject,
			String unmergedRecordRowId, String matchedRecordRowId)
		 throws DataAccessException, ReposException
	{
		Hashtable<String,String> table = new Hashtable<String, String>();
		
		try {
			ExecutionObjectPreviewBvt previewBvt = null;
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			previewBvt = (ExecutionObjectPreviewBvt)dataAccessManager.createExecutionObject(
				ExecutionObjectType.PREVIEW_BVT);
				
			previewBvt.setRowIdTable(packageForBaseObject.getParentRowId());
			previewBvt.setTargetId(unmergedRecordRowId.trim());
			// The member list is '~'-terminated, which is the same delimiter parseList splits on.
			previewBvt.setMemberIdList(matchedRecordRowId.trim()+"~"); 
			previewBvt.setUserName(connectionData.getConnectedUser().getUserName());

			BvtResult bvt = Data.getBvtPreview(connectionData, previewBvt);
			
			Iterator it = packageForBaseObject.getColumns().iterator();
			while (it.hasNext()) {
				ReposColumn pkgCol = (ReposColumn)it.next();
				ReposColumn parentCol = pkgCol.getUltimateParentColumn(connectionData);
				if (parentCol.getOwningTable().equals(packageForBaseObject.getParentTable())) {
					String  parentColName = parentCol.getPhysicalName();
					if (bvt.getBvt().containsKey(parentColName)) {
						String rowidLineage = (String)bvt.getLineage().get(parentColName + "_SRX");
						if (rowidLineage != null) {
							table.put(pkgCol.getPhysicalName(),rowidLineage);
						}
					}
				}
			}
			return table;
		}
		catch(DataAccessException exc) {
			// Errors are logged here and rethrown unchanged to the caller.
			log.error("",exc);
			throw exc;
		}
		catch(ReposException e) {
			log.error("",e);
			throw e;
		}
	}
  
  private Object getCellData(ObjectDataObject recordData, ReposColumn packageColumn) throws MergeException
  {
  	try {
  		return recordData.getColumnObject(packageColumn.getPhysicalName());
  	}
  	catch(DataAccessException e) {
  		throw new MergeException(e,"Cannot obtain cell information for cell with ROWID "+recordData.getPrimaryKey()+" and name "+packageColumn.getPhysicalName(),log);
  	}
  }
  
  /**
   * Splits a '~'-delimited string, trims every piece and drops empty ones. A null input returns
   * null. For example, " 40~~85 ~" gives ["40", "85"].
   */
  private List parseList(String string) {
		int i,j;
		if (string == null) {
			return null;
		}
		List list = new ArrayList();
		i = string.indexOf('~');
		j = 0;
		while (i != -1) {
			String substring = string.substring(j,i).trim();
			if (substring.length() != 0) {
				list.add(substring);
			}
			// j moves past the delimiter, so consecutive '~' characters produce an empty piece
			// that is then skipped.
			j = i+1;
			i = string.indexOf('~',j);
		}
		// This handles the text after the last '~'. A trailing delimiter leaves nothing here to
		// add.
		String substring = string.substring(j).trim();
		if (substring.length() != 0) {
			list.add(substring);
		}
		return list;
	}
  
  /**
   * Replaces this object's matched record cell information with the
   * matched record cell information of the given MergeInfo.
   * 
   * @param sourceOfMatchedCellData
   */
  void replaceMatchedCellData(MergeInfo sourceOfMatchedCellData) {
  	
  	// This assigns the same map reference rather than copying it. Any later change to a cell
  	// through either MergeInfo is seen by both.
  	this.matchedRecordMergeInfo = sourceOfMatchedCellData.matchedRecordMergeInfo; 
  }
  
  /**
   * Determine and set the MergeCellInfo objects to indicate
   * which cell's values within the given array of MergeInfo
   * objects will be accepted upon the actual merge.
   *  
   * @param mergeInfoList
   */
  public static void indicateAcceptedCells(MergeInfo[] mergeInfoList)
  {  	
  	// The array must hold at least one entry: an empty array fails here with an index error.
  	// Element 0 supplies the target (matched) cells, and every other entry is read by position, so
  	// all entries must have been built from the same package with its columns in the same order.
  	int numberOfCellsPerRow = mergeInfoList[0].getMatchedRecordMergeCellInfo().size();
  	
  	// Cells are paired by index, not by column name. Index k in one MergeInfo refers to the same
  	// package column in every other one only because each map is filled in package column order.
  	for(int cellIndex = 0; cellIndex < numberOfCellsPerRow; cellIndex++) {
  		MergeCellInfo[] mergeCellInfoList = new MergeCellInfo[mergeInfoList.length];
  		
  		MergeCellInfo targetMergeCellInfo = (MergeCellInfo)mergeInfoList[0].getMatchedRecordMergeCellInfo().get(cellIndex);
  		
  		for(int mergeCellInfoIndex = 0; mergeCellInfoIndex < mergeInfoList.length; mergeCellInfoIndex++) {
  			MergeInfo mergeInfo = mergeInfoList[mergeCellInfoIndex];
  			mergeCellInfoList[mergeCellInfoIndex] = (MergeCellInfo)mergeInfo.getUnmergedRecordMergeCellInfo().get(cellIndex);
  		}
  		targetMergeCellInfo.indicateAcceptedCell(mergeCellInfoList);
  	}

  	//The remaining records share the matched cell information of the first one
  	for(int i = 1; i < mergeInfoList.length; i++) {
  		MergeInfo mergeInfo = mergeInfoList[i];
  		mergeInfo.replaceMatchedCellData(mergeInfoList[0]);
  	}  	
  }
  
  /** get the unmerged record cell information.
   * @return List of MergeCellInfo objects
   */
  public List getUnmergedRecordMergeCellInfo() {
  	
		// A new list is returned on each call, in package column order. Changing the list does not
		// change the map, but the MergeCellInfo objects inside it are the ones held here.
		return new ArrayList(unmergedRecordMergeInfo.values());
  }

  /** get the unmerged record cell information for the associated package
   * of the given column physical name.  This actually pulls the item from the
   * internally kept map, so it is quicker access than the List based access.
   * @param columnPhysicalName
   * @return MergeCellInfo
   */
  public MergeCellInfo getUnmergedRecordMergeCellInfoForColumn(String columnPhysicalName) {
  	
  	return (MergeCellInfo)unmergedRecordMergeInfo.get(columnPhysicalName);
  }

  /** get the matched record cell information.
   * @return List of MergeCellInfo objects
   */
  public List getMatchedRecordMergeCellInfo() {

  	// The order matches getUnmergedRecordMergeCellInfo for the same package, which is what
  	// indicateAcceptedCells depends on.
  	return new ArrayList(matchedRecordMergeInfo.values());		
  }

  
  /** get the matched record cell information for the associated package
   * of the given column physical name.  This actually pulls the item from the
   * internally kept map, so it is quicker access than the List based access.
   * @param columnPhysicalName
   * @return MergeCellInfo
   */
  public MergeCellInfo getMatchedRecordMergeCellInfoForColumn(String columnPhysicalName) {
  	
  	return (MergeCellInfo)matchedRecordMergeInfo.get(columnPhysicalName);
  }
  
  public String getUnmergedRecordRowId() {
  	
  	return unmergedRecordRowId;
  }
  
  public String getMatchedRecordRowId() {
  	
  	return matchedRecordRowId;
  }
  
  /**
   * Get a copy of the package object the merge info was created from. 
   * @return ReposPackage
   */
  public ReposPackage getPackage() {

  	return (ReposPackage)packageForBaseObject.duplicate();
  }
  
  /**
   * Get the underlying unmerged record data. This should not be changed.
   */
  public ObjectDataObject getUnmergedRecord() {
  	
  	return unmergedRecord;
  }
  
  /**
   * Get the underlying matched record data. This should not be changed.
   */
  public ObjectDataObject getMatchedRecord() {
  	
  	return matchedRecord;
  }
}
