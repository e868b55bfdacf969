package com.torsanor.cmx.server.datalayer.repository;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.StringUtil;
import com.torsanor.util.UUID;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.mrm.cleanse.beans.Mapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReposUtil 
{
    /**
     * The order follows the collection's iterator. Every element must be a ReposObject or the cast
     * fails.
     */
    public static String[] getArrayOfReposObjectKeys(Collection reposObjects)
    {
        String[] sa = new String[reposObjects.size()];

        int index = 0;
        Iterator objectsIterator = reposObjects.iterator();
        while (objectsIterator.hasNext())
        {
            ReposObject reposObject = (ReposObject)objectsIterator.next();
            sa[index++] = reposObject.getPrimaryKey();
        }
        
        return sa;
    }
    

    public static String[] getArrayOfDataObjectKeys(Collection dataObjects)
    {
        String[] sa = new String[dataObjects.size()];

        int index = 0;
        Iterator objectsIterator = dataObjects.iterator();
        while (objectsIterator.hasNext())
        {
            DataObject dataObject = (DataObject)objectsIterator.next();
            sa[index++] = dataObject.getPrimaryKey();
        }
        
        return sa;
    }


    /**
     * Take a collection of Data Objects and return them in an ordered hash map. The 
     * key of each object will be the full primary key as returned by the 
     * getFullPrimaryKey() method.
     */
    public static Map convertDataObjectCollectionToMap(Collection dataObjs)
    {
        Map result = new OrderedHashMap();

        // Null input gives an empty map here, while the other converters throw on null.
        if (dataObjs == null)
        {
            return result;
        }
        
        Iterator doIt = dataObjs.iterator();

        while (doIt.hasNext())
        {
            DataObject curObj = (DataObject)doIt.next();
            
            // If two objects share a full key, the later one replaces the earlier.
            result.put(curObj.getFullPrimaryKey(), curObj);
        }

        return result;
    }


    public static Map convertReposObjectListToMap(Collection reposObjectList)
    {
        Map reposObjectMap = new OrderedHashMap();

        Iterator reposObjectIterator = reposObjectList.iterator();
        while (reposObjectIterator.hasNext())
        {
            ReposObject reposObject = (ReposObject)reposObjectIterator.next();
            reposObjectMap.put(reposObject.getPrimaryKey(), reposObject);
        }
        
        return reposObjectMap;
    }
    
    
    public static Map convertMappingObjectListToMap(Collection mappingObjectList)
    {
        Map mappingObjectMap = new OrderedHashMap();

        Iterator mappingObjectIterator = mappingObjectList.iterator();
        while (mappingObjectIterator.hasNext())
        {
            Mapping mappingObject = (Mapping)mappingObjectIterator.next();
            // Row ids are trimmed before use as keys, so ids that differ only by surrounding
            // whitespace collapse to one entry.
            mappingObjectMap.put(mappingObject.getRowid().trim(), mappingObject);
        }
        
        return mappingObjectMap;
    }

    public static String createDefaultDisplayName(String physicalName)
    {
        return (StringUtil.toTitleCase(StringUtil.convertToCharSeparated(StringUtil.convertFromUnderscoreSeparated(physicalName), ' ')));
    }
    

    public static String createDefaultPhysicalName(String displayName, DatabaseType type)
    {
        // Spaces become underscores first, so the filter below keeps word breaks and drops every
        // other non-alphanumeric character.
        String physicalName = StringUtil.replace(displayName, " ", "_");
        StringBuffer physicalNameBuffer = new StringBuffer();

        //Keep only alphanumeric and underscore
        for(int i = 0; i < physicalName.length(); i++)
        {
            char character = physicalName.charAt(i);

            if(Character.isLetterOrDigit(character) || character == '_')
            {
                physicalNameBuffer.append(character);
            }
        }

        physicalName = physicalNameBuffer.toString();

        //Add underscore while separating words and then bring it to upper case
        physicalName = StringUtil.convertToUnderscoreSeparated(physicalName).toUpperCase();

        // Collapses double underscores left by the previous steps.
        physicalName = StringUtil.replace(physicalName, "__", "_");

        //If this name conflicts with the reserved word then add _1
        if(type.isReservedWord(physicalName))
        {
            physicalName = physicalName + "_1";
        }

        return physicalName;
    }


	/**
	 * Generate a unique name that can be used as a physical name, trimmed to 25 characters.
	 */
	public static String generateUniqueName()
	{
		// The "C" prefix makes the name start with a letter, as isValidPhysicalName requires,
		// whatever the generated number begins with.
		String baseName = "C" + (new UUID()).generateBase36Number();
		baseName = StringUtil.trimLengthFromRight(baseName, 25);
		return baseName;
	}


    /**
     * Method to validate physical name
     */
    public static boolean isValidPhysicalName(String name)
    {
        // Empty names are rejected. A null name throws NullPointerException.
        if(name.length() == 0)
        {
            return false;
        }

        // Character.isLetter also accepts non-ASCII letters, so this check is not limited to A-Z.
        if(!Character.isLetter(name.charAt(0)))
        {
            return false;
        }

        for(int i = 1; i < name.length(); i++)
        {

            if(Character.isLetter(name.charAt(i)) ||
                Character.isDigit(name.charAt(i)) ||
                name.charAt(i) == '_')
            {
                continue;
            }
            else
            {
                return false;
            }

        }

        return true;
    }


    public static boolean isLegalPhysicalName(String tableName)
    {
        // The name is trimmed and upper-cased first, so "c_repos_x" is rejected too. The C_REPOS
        // and C_REPAR prefixes are kept out.
        tableName = tableName.trim().toUpperCase();
        return (isValidPhysicalName(tableName) && !tableName.startsWith("C_REPOS") && !tableName.startsWith("C_REPAR"));
    }
    
    
    /**
     * Converts a collection of SimpleColumn objects into a collection of ReposColumn objects.
     * Since the simple columns have very little useful information associated with them, 
     * this method uses table metadata to build a collection of ReposColumn objects that are 
     * associated with the passed in SimpleColumn parameters.
     */
    public static List identifyReposColumnsBasedOnSqlColumns(List tables, List sqlColumns)
    {
    	// We will hold the reposColumn objects here.
    	List columnsInSelectList = new ArrayList();
    
    	//Iterate through the SQL columns so we can build a collection of matching ReposColumns.
    	Iterator sqlColumnsIterator = sqlColumns.iterator();
    	while (sqlColumnsIterator.hasNext())
    	{
    		SimpleColumn sqlColumn = (SimpleColumn)sqlColumnsIterator.next();
    		
    		// For the SQL column, find the table that it is from.  Note that we use a table name
    		// not an alias.
    		Iterator tablesIterator = tables.iterator();
    		while (tablesIterator.hasNext())
    		{
    			ReposTable table = (ReposTable)tablesIterator.next();
    			// Matching uses the physical table name only. A SQL column whose table reference
    			// matches no table is left out of the result.
    			if (table.getPhysicalName().equals(sqlColumn.getTableReference()))
    			{
    				Iterator columnsIterator = table.getColumns().iterator();
    				while (columnsIterator.hasNext())
    				{
    					ReposColumn column = (ReposColumn)columnsIterator.next();
    					if (column.getPhysicalName().equals(sqlColumn.getColumnName()))
    					{
    						// Copying lets the alias be set without changing the column held in
    						// the table's metadata.
    						column = (ReposColumn)column.duplicate();
    						column.setProperty("alias", sqlColumn.getAlias());
    						columnsInSelectList.add(column);
    						break;
    					}
    				}
    				// The search stops at the first table whose name matches, even if the column
    				// was not found there.
    				break;
    			}
    		}
    	}
    	// The order follows sqlColumns, and unmatched columns are omitted, so the result can be
    	// shorter.
    	return columnsInSelectList;
    }

}
