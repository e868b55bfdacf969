package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmPackage;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.DataType;
import com.quanotro.common.SipRuntimeException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Generic parent class for entity and relationship Data (Value) Objects.
 *
 */
public abstract class HmDataObject
	extends HmIdClassPair
{
	//--------------------------------------------------------------------------------
	/**
	 * ROWID_OBJECT.
	 */
	public static final String COL_ROWID_OBJECT = "ROWID_OBJECT";

	/**
	 * ROWID_BO_CLASS.
	 */
	public static final String COL_ROWID_BO_CLASS = "ROWID_BO_CLASS";

	/**
	 * ROWID_BO1.
	 */
	public static final String COL_ROWID_BO1 = "ROWID_BO1";

	/**
	 * ROWID_BO2.
	 */
	public static final String COL_ROWID_BO2 = "ROWID_BO2";

	/**
	 * ROWID_HIERARCHY.
	 */
	public static final String COL_ROWID_HIERARCHY = "ROWID_HIERARCHY";

	/**
	 * The REL_TYPE code column.
	 */
	public static final String COL_ROWID_REL_TYPE = "ROWID_REL_TYPE";

	/**
	 * REL_END_DATE.
	 */
	public static final String COL_REL_END_DATE = "REL_END_DATE";

	/**
	 * REL_START_DATE.
	 */
	public static final String COL_REL_START_DATE = "REL_START_DATE";

	/**
	 * HUB_STATE_IND.
	 */
	public static final String COL_HUB_STATE_IND = "HUB_STATE_IND";

	/**
	 * ROWID_HM_SANDBOX.
	 */
	public static final String COL_ROWID_HM_SANDBOX = "ROWID_HM_SANDBOX";

	/**
	 * ROWID_RELATIONSHIP_OBJECT is used to hold the ROWID_OBJECT of a relationship.
	 */
	public static final String COL_ROWID_RELATIONSHIP_OBJECT = "ROWID_RELATIONSHIP_OBJECT";

	/**
	 * Rowid Object datatype.
	 */
	public static final DataType DATA_TYPE_ROWID_OBJECT = DataType.CHAR;

	/**
	 * Data Type for timestamps (Date and time)
	 */
	public static final DataType DATA_TYPE_TIMESTAMP = DataType.TIMESTAMP;

	/**
	 * Data Type for a date.
	 */
	public static final DataType DATA_TYPE_DATE = DataType.DATE;

	/**
	 * The object containing the data.  It might have additional information, but
	 * the additional information will be ignored.
	 */
	private ObjectDataObject objDataObj = null;



	//--------------------------------------------------------------------------------
	/**
	 * Create data object from a generic object.
	 *
	 *@param backingObject the object containing the data.  It might have additional
	 * information, but the additional information will be ignored.
	 *@param hmType the hierarchy class of the object.
	 *
	 *@exception DataAccessException thrown if the there is an issue getting attributes
	 *  of the object.
	 */
	protected HmDataObject(ObjectDataObject backingObject, ReposHmClass hmType)
		throws DataAccessException
	{
		// Set this first: getColumnValue() and setColumnValue() below both go through the backing
		// object.
		objDataObj = backingObject;

		//  --- Spaces are being trimmed...
		String rowidObj =
			((String) getColumnValue(COL_ROWID_OBJECT)).trim();
		// The trimmed ROWID is written back, so later reads of ROWID_OBJECT see it without
		// padding. A null or non-String ROWID_OBJECT fails on the cast or trim above. Only
		// HmEntity and HmRelationship subclasses are accepted; any other subclass gets
		// IllegalArgumentException.
		setColumnValue(COL_ROWID_OBJECT, rowidObj);

		//---  The IDs and display info is different for each...
		if (this instanceof HmEntity)
			init(rowidObj, hmType.getPrimaryKey(), true);

		else if (this instanceof HmRelationship)
		{
			// For a relationship, hmType must be a ReposRelationshipType, otherwise this cast
			// throws ClassCastException.
			ReposRelationshipType relType = (ReposRelationshipType) hmType;

			//---  Trim the column values
			trimColumnValue(relType.getNodeColumnFromDisplayPkg(1));
			// Both node columns are always trimmed, so each must hold a non-null String.
			trimColumnValue(relType.getNodeColumnFromDisplayPkg(2));
			// The hierarchy column is trimmed only when usesCodeColumnForHierarchy() is false. The
			// rel-type column below follows the same rule with usesCodeColumnForRelType().
			if (!relType.usesCodeColumnForHierarchy())
			{
				trimColumnValue(relType.getHierarchyColumnFromDisplayPkg());
			}
			if (!relType.usesCodeColumnForRelType())
			{
				trimColumnValue(relType.getHmClassColumnNameFromDisplayPkg());
			}

			// init() runs after trimming, so it receives the trimmed ROWID. The third argument is
			// true for entities and false for relationships.
			init(rowidObj, hmType.getPrimaryKey(), false);
		}
		else
			throw new IllegalArgumentException(
				"Don't know how to create an instance of class:" + getClass().toString());

	}	//-------------------- end HmDataObject ---------------------

	//--------------------------------------------------------------------
	/**
	* Trim the column value.
	*
	*@param columnName the column(s) from the display package to trim
	*/
	private void trimColumnValue(String columnName)
	throws DataAccessException
	{
		// A null value throws NullPointerException here, and a non-String value throws
		// ClassCastException.
		String trimmedValue = ((String) getColumnValue(columnName)).trim();
		setColumnValue(columnName, trimmedValue);

	}	//-------------------- end trimColumnValue() ---------------------


	//--------------------------------------------------------------------------------
	/**
	 * Get the file-path to the image to use for the icon.
	 *
	 *@param reposHmConfig the Hierarchy Management config
	 *
	 *@return The Icon (displayable) file.
	 */
	public abstract String getIconFileName(ReposHmConfig reposHmConfig);

	//--------------------------------------------------------------------------------
	/**
	 * Get the colour of this object's hierarchy class.
	 *
	 *@param reposHmConfig the Hierarchy Management config
	 *
	 *@return The Colour.
	 */
	public String getColor(ReposHmConfig reposHmConfig)
	{
		return getHmClass(reposHmConfig).getColor();

	}	//-------------------- end getColor() --------------------

	//--------------------------------------------------------------------------------
	/**
	 * Get the label for this object.
	 *
	 *@param reposHmConfig the Hierarchy Management config
	 *
	 *@return The label of this object.
	 */
	public String getLabel(ReposHmConfig reposHmConfig)
		throws DataAccessException
	{
		return formattedValue(reposHmConfig, HmUsageTypePackages.PKG_USG_TYPE_LABEL);

	}	//-------------------- end getLabel() ---------------------

	//--------------------------------------------------------------------------------
	/**
	 * Get the tool tip for this object.
	 *
	 *@param reposHmConfig the Hierarchy Management config
	 *
	 *@return The tool tip of this object.
	 */
	public String getToolTip(ReposHmConfig reposHmConfig)
		throws DataAccessException
	{
		return formattedValue(reposHmConfig, HmUsageTypePackages.PKG_USG_TYPE_TOOLTIP);

	}	//-------------------- end getToolTip() ---------------------



	//--------------------------------------------------------------------------------
	/**
	 * Get the object with it's values substituted into the pattern.  Use the
	 * specified display usage type for patterns and values.
	 *
	 *@param reposHmConfig the Hierarchy Management config
	 *@param usageType the type of usage (ie. tooltip or label)
	 *
	 *@return The formatted value of this object.
	 */
	private String formattedValue(ReposHmConfig reposHmConfig,
									HmUsageTypePackages.PackageUsageType usageType)
		throws DataAccessException
	{

		// Get the hierarchy class
		ReposHmClass hmClass = getHmClass(reposHmConfig);

		// Get the MessageFormat Pattern, based on its tag.
		String displayPattern = hmClass.getDisplayPattern(usageType);

		// Build the formatter from the pattern
		MessageFormat msgFormat = new MessageFormat(displayPattern);

		// Next retrieve data and replace the values
		List columns = getHmPackage(reposHmConfig, usageType).getColumns();
		// values is indexed in package column order, so pattern argument {n} takes the value of
		// the n-th column.
		Object [] values = new Object[columns.size()];

		for (int counter = 0; counter < columns.size(); counter++)
		{
			ReposColumn col = (ReposColumn) columns.get(counter);
			String colName = col.getPhysicalName();
			values[counter] = getColumnValue(colName);

			// Show an empty string if the column value is null
		 	if (values[counter] == null)
			{
				// Clearing the argument's format lets "" print even when the pattern gives that
				// argument a number or date format. Formatting "" with such a format would throw
				// IllegalArgumentException.
				msgFormat.setFormatByArgumentIndex(counter, null);
				values[counter] = "";
			}
		}
		try
		{
			// Example: pattern "{0} ({1})" with column values {"Node7", null} gives "Node7 ()".
			return msgFormat.format(values);
		}
		catch(IllegalArgumentException ex)
		{
			// An IllegalArgumentException from formatting, such as a value that does not fit its
			// argument's format, is rethrown as SIP-15204 naming the usage type and class.
			throw new SipRuntimeException(
				"SIP-15204",
				new Object[] {usageType.getUsageTypeName(), hmClass.toString()}, null, ex);
		}

	}	//-------------------- end formattedValue() ---------------------


	//--------------------------------------------------------------------------------
	/**
	 * Get the object containing the data for this object type (ie. entity).
	 *
	 *@param reposHmConfig the Hierarchy Management config
	 *
	 *@return The object containing the data for this object type.
	 */
	abstract public ReposHmClass getHmClass(ReposHmConfig reposHmConfig);


	//--------------------------------------------------------------------------------
	/**
	 * Get this object's (label or tooltip) package.
	 *
	 *@param reposHmConfig the Hierarchy Management config
	 *@param usageType the type of usage.
	 *
	 *@return The package.
	 */
	public ReposHmPackage getHmPackage(ReposHmConfig reposHmConfig,
										HmUsageTypePackages.PackageUsageType usageType)
	{
		return getHmClass(reposHmConfig).getHmUsageTypePackages().getHmPackage(usageType);

	}	//-------------------- end getHmPackage() ---------------------

	//--------------------------------------------------------------------------------
	/**
	 * Get the value of a setting from this object type's setting.
	 *
	 *@param reposHmConfig the Hierarchy Management config
	 *@param key the key of the setting
	 *
	 *@return The setting for the specified key.
	 */
	public String getSetting(ReposHmConfig reposHmConfig, String key)
	{
		return getHmClass(reposHmConfig).getSetting(key);

	}	//-------------------- end getSetting() ---------------------


	//--------------------------------------------------------------------------------
	/**
	 * Set the value of the specied column.
	 *
	 *@param colName the name of the column
	 *@param value The object used for the value.
	 */
	public void setColumnValue(String colName, Object value)
	{
		getBackingObject().setColumnObject(colName, value);

	}	//-------------------- end setColumnValue() ---------------------

	//--------------------------------------------------------------------------------
	/**
	 * Get the value of the specied column.  Default relationship start / end dates
	 * are returned as null.
	 *
	 *@param colName the name of the column
	 *
	 *@return The specified column value.
	 *
	 *@exception DataAccessException returned if there is a problem getting this value.
	 */
	public Object getColumnValue(String colName)
		throws DataAccessException
	{
		Object curValue = getBackingObject().getColumnObject(colName);
		// Evaluates as (start column and default start date) or (end column and default end date),
		// because && binds tighter than ||. Only those two columns are affected; every other
		// column is returned as stored.
		if (COL_REL_START_DATE.equals(colName)
				&& Hierarchy.DEFAULT_REL_START_DATE.equals(curValue)
			||
			COL_REL_END_DATE.equals(colName)
				&& Hierarchy.DEFAULT_REL_END_DATE.equals(curValue))
		{
			curValue = null;
		}
		return curValue;

	}	//-------------------- end getColumnValue() ---------------------

	//--------------------------------------------------------------------
	/**
	 * Get the column values for the specified usage type.
	 *
	 *@param reposHmConfig the Hierarchy Management config
	 *@param usageType the type of usage.
	 *
	 *@return The values of the columns
	 *
	 *@exception DataAccessException returned if there is a problem.
	 */
	public List getColumnValues(ReposHmConfig reposHmConfig,
									HmUsageTypePackages.PackageUsageType usageType)
		throws DataAccessException
	{
		return getColumnValues(getHmPackage(reposHmConfig, usageType));

	}	//-------------------- end getColumnValues() ---------------------

	//--------------------------------------------------------------------------------
	/**
	 * Get the column values for the package.
	 *
	 *@param hmPackage the package to get the columns for.
	 *
	 *@return The values of the columns
	 *
	 *@exception DataAccessException returned if there is a problem getting the
	 * list of columns.
	 */
	public List getColumnValues(ReposHmPackage hmPackage)
		throws DataAccessException
	{
		List values = new ArrayList();
		for (java.util.Iterator colIt = hmPackage.getColumns().iterator();
			 colIt.hasNext();)
		{
			// Null values are kept, so the result always has one entry per package column, in
			// column order.
			values.add(getColumnValue(((ReposColumn) colIt.next()).getPhysicalName()));

		}	//-------------------- end for Columns --------------------
		return values;

	}	//-------------------- end getColumnValues() ---------------------

	//--------------------------------------------------------------------
	/**
	 * Get the column values for the put package.
	 *
	 *@param putPackage the package to get the columns for.
	 *
	 *@return A list of {column, null, value} arrays for the non-null values.
	 *
	 *@exception DataAccessException returned if there is a problem getting the
	 * list of columns.
	 */
	List getPutList(ReposPackage putPackage)
		throws DataAccessException
	{
		ReposColumn curCol = null;
		Object colVal = null;

		List putList = new ArrayList();
		for (java.util.Iterator colIt = putPackage.getNonSystemColumns().iterator();
			colIt.hasNext();)
		{
			curCol = (ReposColumn) colIt.next();
			// ROWID_OBJECT is never put, and null values are skipped, so no column is set to null
			// through this list.
			if (COL_ROWID_OBJECT.equals(curCol.getPhysicalName()))
				continue;
			colVal = getColumnValue(curCol.getPhysicalName());
			if (colVal == null)
				continue;
			// Each entry is {column, null, value}; the middle element is always null.
			putList.add(new Object [] {curCol, null, colVal});

		}	//-------------------- end for Columns --------------------

		// Add the LAST_UPDATE_DATE if the package has it.
		ReposColumn updateCol = putPackage.getColumnByPhysicalName("LAST_UPDATE_DATE");
		// Checked after the loop so LAST_UPDATE_DATE is put even when it is not among the
		// non-system columns. A null value is skipped, as in the loop.
		if (updateCol != null)
		{
			colVal = getColumnValue(updateCol.getPhysicalName());
			if (colVal != null)
				putList.add(new Object [] {updateCol, null, colVal});
		}

		return putList;

	}	//-------------------- end getPutList() ---------------------



	//--------------------------------------------------------------------------------
	/**
	 * Get the backing object.
	 *
	 *@return The object with the data for this object.
	 */
	public ObjectDataObject getBackingObject()
	{
		return objDataObj;

	}	//-------------------- end getBackingObject() ---------------------

	//--------------------------------------------------------------------
	/**
	 * Find out if all the Hierarchy Objects in the collection are all the same
	 * Hierarchy Class (and all the same Entity / Relationship type).
	 *
	 *@param dataObjs the collection of HmDataObject to check
	 *
	 *@return TRUE if all the objects are the same Hierarchy Class.
	 */
	static public boolean areAllSameHmClass(
							java.util.Collection dataObjs)
	{
		// A null collection returns true, and so does an empty one.
		if (dataObjs == null)
			return true;
		HmDataObject firstDO = null;
		String hmClass = null;
		boolean isEntity = true;
		for (Iterator objIt = dataObjs.iterator(); objIt.hasNext(); )
		{
			HmDataObject curObj = (HmDataObject) objIt.next();
			if (firstDO == null)
			{
				firstDO = curObj;
				hmClass = firstDO.getRowidHmClass();
				// The first element sets the reference class and kind. A mix of entities and
				// relationships returns false even when their class ROWIDs match.
				isEntity = firstDO.isEntityType();
			}
			else if (	isEntity != curObj.isEntityType() ||
						!curObj.getRowidHmClass().equals(hmClass))
					return false;
		}
		return true;

	}	//-------------------- end areAllSameHmClass() ---------------------



}	//-------------------- end class HmDataObject ---------------------
