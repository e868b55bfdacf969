package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Create a new hierarchy relationship. This request checks that all required
 * column values are present when creating new relationships.
 */
public class HmRelAddRequest extends SipRequest
{
	/**
	 * Not serialized. hmConfigUid is kept so that getHmConfig(conn) can look the configuration up
	 * again.
	 */
	private transient ReposHmConfig hmConfig = null;
	private String hmConfigUid = null;
	private String relTypeRowid = null;
	/**
	 * Unmodifiable views of the rel type's put and display column names.
	 */
	protected Set /* <String hmColNamesFromPut> */ hmColNamesFromPut = null;
	private Set /* <String hmColNamesFromDisplay> */ hmColNamesFromDisplay = null;
	/**
	 * Keyed by physical column name. A later entry for the same column replaces an earlier one.
	 * Each value is the caller's Object[], with the ReposColumn at index 0 and the value at index
	 * 2.
	 */
	private Map /* <String colName, Object[] colValues> */ colValsMap = new HashMap();
	private ReposPackage superPackageDisplay = null;
	private ReposPackage superPackagePut = null;
	private boolean fetchDataObject = true;
	private String rowidRel = null;
	private String keyType = null;
	private String systemName = null;
	private String interactionId;
	
	/**
	 * Create a request for a relationship add.
	 * @param hmConfig - the hierarchy manager configuration that this relationship
	 * belongs to.
	 * @param colValues - a list of Object[] representing all required and optional
	 * values for this relationship's columns. The first element is the column and
	 * the third element is the value.
	 * @param addRelType - the relationship type of the relationship to add. Values
	 * must be given for all of its put package columns.
	 */
	public HmRelAddRequest(ReposHmConfig hmConfig, List colValues, ReposRelationshipType addRelType)
	{
		this(hmConfig, colValues, false, addRelType);
	}
	
	protected HmRelAddRequest(ReposHmConfig _hmConfig,
		List colValues, boolean isUpdate, ReposRelationshipType addRelType)
	{
		// A null hmConfig or addRelType causes a NullPointerException in the lines below.
		if (colValues == null) { throw new IllegalArgumentException("The list of column values cannot be null."); }
		
		hmConfig = _hmConfig;
		hmConfigUid = hmConfig.getUid();
		relTypeRowid = addRelType.getPrimaryKey();
		hmColNamesFromPut = Collections.unmodifiableSet(addRelType.getHmColumnNamesFromPutPkg());
		hmColNamesFromDisplay = Collections.unmodifiableSet(addRelType.getHmColumnNamesFromDisplayPkg());
		
		// build column name-values map
		Iterator colIt = colValues.iterator();
		while (colIt.hasNext())
		{
			Object[] curVals = (Object[])colIt.next();
			String curColName = ((ReposColumn)curVals[0]).getPhysicalName();
			colValsMap.put(curColName, curVals);
		}
		
		setMrmPackages(addRelType.getSuperPackageForDisplay(),
		    addRelType.getSuperPackageForPut());
		
		// this request cannot proceed if required values are not present
		if (!isUpdate)
		{
			// Copied because entries are removed below and hmColNamesFromPut is unmodifiable.
			Set requiredCols = new HashSet(hmColNamesFromPut);
			Iterator nameIt = requiredCols.iterator();
			while (nameIt.hasNext())
			{
				String curColName = (String)nameIt.next();
				// A column whose value is null counts as missing.
				if (hasColumnValue(curColName))
				{
					nameIt.remove();
				}
			}
			
			if (!requiredCols.isEmpty())
			{
				throw new IllegalArgumentException("All required column values not specified. "
					+ "Please specify values for columns: " + requiredCols.toString());
			}
		}
	}
	
	protected void setMrmPackages(ReposPackage forDisplay, ReposPackage forPut)
	{
		superPackageDisplay = forDisplay;
		superPackagePut = forPut;
	}
	
	protected boolean hasColumnValue(String columnName)
	{
		return getColumnValue(columnName) != null;
	}
	
	Object getColumnValue(String columnName)
	{
		return getColumnValue(columnName, getColValuesMap());
	}
	
	private static Object getColumnValue(String columnName, Map colValuesMap)
	{
		Object[] curVals = (Object[])colValuesMap.get(columnName);
		if (curVals == null) { return null; }
		// Index 1 of the descriptor is not read here.
		return curVals[2];
	}
	
	SelectStatementBuilder selectForDupRel(ConnectionData connectionData)
	{
		return selectForDupRel(connectionData, getSuperPackageForDisplay(), getColValuesMap());
	}
	
	SelectStatementBuilder selectForDupRel(ConnectionData connectionData, ReposPackage superPackage, Map colValues)
	{
		SelectStatementBuilder selectDup =
			Hierarchy.createSelectStatement(connectionData, superPackage);
		String tableName = superPackage.getPhysicalName();
		
		WhereClause whereClause = selectDup.getWhereClause();
		// The existing conditions are cleared. A duplicate is a row equal on every display-package
		// hierarchy column. Each value must be a String, otherwise a ClassCastException is thrown.
		whereClause.clear();
		Iterator colIt = hmColNamesFromDisplay.iterator();
		while (colIt.hasNext())
		{
			String curColName = (String)colIt.next();
			String curColVal = (String)getColumnValue(curColName, colValues);
			whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
			whereClause.addStringComparison(new SimpleColumn(tableName, curColName),
				ComparisonOperator.EQUALS, curColVal);
		}
		
		return selectDup;
	}
	
	ReposRelationshipType getAddRelType(ConnectionData conn)
		throws ReposException, DataAccessException
	{
		return getHmConfig(conn).getRelationshipType(relTypeRowid);
	}
	
	ReposHmConfig getHmConfig(ConnectionData conn) throws ReposException, DataAccessException
	{
		return ReposHmConfig.getInstance(conn, hmConfigUid);
	}
	
	protected StringBuffer toStringPrefix()
	{
		return new StringBuffer("Add Rel Request: ");
	}
	
	public String toString()
	{
		StringBuffer result = toStringPrefix();
		result.append("PUT Super-Package=").append(getSuperPackageForPut().getPhysicalName());
		result.append(", Values: ");
		Iterator colIt = colValsMap.keySet().iterator();
		while (colIt.hasNext())
		{
			String curColName = (String)colIt.next();
			Object curColVal = getColumnValue(curColName);
			result.append(curColName).append("=").append(curColVal);			
		}
		
		return result.toString();
	}
	
	/**
	 * Set a flag for whether or not to fetch and return the data object resulting
	 * from this add relationship operation (defaults to true).
	 * @param fetchDataObject
	 */
	public void setFetchDataObject(boolean fetchDataObject)
	{
		this.fetchDataObject = fetchDataObject;
	}
	
	public boolean isFetchDataObject() { return fetchDataObject;}
	
	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}
	
	public String getKeyType() {
		if (keyType == null) {
			// Defaults to "ROWID" once a relationship rowid has been assigned, and to "SOURCE"
			// otherwise.
			return rowidRel == null ? "SOURCE" : "ROWID";
		}
		return keyType;
	}
	
	/**
	 * Sets the source system for which the key corresponds to. 
	 * Usually accompanied by setting the key to the
	 * rel's key on the source system and key type to "SOURCE".
	 * @param systemName
	 */
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}
	/**
	 * Gets the name of the source system for which the key corresponds to.
	 * @return The name of the source system
	 */
	public String getSystemName() {
		return this.systemName;
	}
	
	/**
	 * Assign a rowid value for the relationship being added.	Setting this
	 * value should be done with CAUTION.
	 * If no key type is set, the key type then defaults to "ROWID".
	 * @param relRowid the new relationship rowid.
	 */
	public void setRelationshipRowid(String relRowid) {
		this.rowidRel = relRowid;
	}
	
	/**
	 * Returns the rowid assigned for the relationship being added.
	 * @return the rowid for the relationship.
	 */
	public String getRelationshipRowid() {
		return this.rowidRel;
	}
	
	/**
	 * Gets the list of column values descriptors.
	 * @return the List of column value descriptors created in the constructor.
	 * Each column value descriptor is an Object[] containing the ReposColumn corresponding
	 * to the column affected and the value for the column.
	 */
	List getColValuesList() {
		// A new list on each call. Its order follows the HashMap, not the order of the input list.
		return new ArrayList(colValsMap.values());
	}

	protected Map getColValuesMap() { return colValsMap; }

	ReposPackage getSuperPackageForDisplay() {
		return superPackageDisplay;
	}

	ReposPackage getSuperPackageForPut() {
		return superPackagePut;
	}

    /**
     * Returns the interaction id of the add request.
     * @return the interaction id of the add request. <code>null</code> if not specified.
     */
    public String getInteractionId() {
        return interactionId;
    }

    /**
     * Sets the interaction id of the add request.
     * @param interactionId the interaction id of this add request.
     */
    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }
}
