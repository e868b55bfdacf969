/*
 * Keeps repository data objects as a list of lists. Each inner list holds one kind of object,
 * identified only by its first element: a DataObject's type or a RepositoryBlob's table. Lookups
 * scan the outer list in order and return the first inner list that matches, and empty inner lists
 * never match. The sorted required types decide whether a missing type yields an empty list or
 * null.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class RawRepository implements Serializable {
// --- CLASS VARIABLES -------------------------------------------------------
	private static DataObjectType[] REQUIRED_TYPES ={
		DataObjectType.SYSTEM,
		DataObjectType.TABLE,
		DataObjectType.COLUMN,
		DataObjectType.SYS_COL_TRUST,
		DataObjectType.SEQUENCE,
		DataObjectType.DISTINCT_SYSTEM,
		DataObjectType.GOLDEN_SOURCE_SYSTEM,
		DataObjectType.KEY_CONSTRAINT,
		DataObjectType.KEY_CONSTRAINT_COLUMN,
		DataObjectType.QUERY_GROUP,
		DataObjectType.QUERY2,
		DataObjectType.QUERY_SQL,
		DataObjectType.MATCH_RULE_SET,
		DataObjectType.MATCH_RULE,
		DataObjectType.MATCH_RULE_COMPONENT,
		DataObjectType.MATCH_COLUMN,
		DataObjectType.MATCH_COLUMN_SOURCE_COLUMN,
		DataObjectType.MATCH_PATH_COMPONENT,
		DataObjectType.MATCH_PATH_COMPONENT_FILTER,
		DataObjectType.KEY_MATCH,
		DataObjectType.VALIDATION_RULE2,
		DataObjectType.VALIDATION_RULE_COLUMN,
		DataObjectType.VALIDATION_RULE_SQL_COLUMN,
		DataObjectType.CLEANSE_MATCH_SERVER,
		DataObjectType.CLEANSE_MAPPING,
		DataObjectType.CLEANSE_COLUMN_MAPPING,
		DataObjectType.CLEANSE_FUNCTION_LIBRARY,
		DataObjectType.CLEANSE_FUNCTION_LIBRARY_PROPERTY,
		DataObjectType.CLEANSE_FUNCTION,
		DataObjectType.CLEANSE_FUNCTION_PARAMETER,
		DataObjectType.CLEANSE_GRAPH,
		DataObjectType.CLEANSE_GRAPH_COMPONENT,
		DataObjectType.CLEANSE_GRAPH_LINK,
		DataObjectType.CLEANSE_CASE_VALUE,
		DataObjectType.CLEANSE_LIST_ITEM,
		DataObjectType.HM_BLOB,
		DataObjectType.HM_SANDBOX,
		DataObjectType.HM_RELATIONSHIP_TYPE,
		DataObjectType.HM_HIERARCHY,
		DataObjectType.HM_RELATIONSHIP,
		DataObjectType.HM_NODE_OBJECT,
		DataObjectType.HM_RELATIONSHIP_OBJECT,
		DataObjectType.HM_REL_OBJECT_FKS,
		DataObjectType.HM_PROFILE,
		DataObjectType.HM_PACKAGE,		
		DataObjectType.HM_COLUMN_PACKAGE,
		DataObjectType.HM_PACKAGE_USAGE_TYPE,
	};

	static {
		// Sorting once when the class loads lets loadDataObjects use Arrays.binarySearch, whose
		// result is undefined on an unsorted array.
		Arrays.sort(REQUIRED_TYPES);
	}

// --- MEMBER VARIABLES ------------------------------------------------------
	List allObjects = new ArrayList();
	String dbtype;

// --- MEMBER METHODS --------------------------------------------------------
	public List getAllObjects(){
		// Returns the list itself, so adding inner lists to it changes what the lookups below
		// find. Every element must be a List, because the lookups cast each one.
		return allObjects;
	}

	public static DataObjectType[] getRequiredTypes(){
		// Returns the sorted array itself, not a copy.
		return REQUIRED_TYPES;
	}

	/**
	 * if we fail to find the requested type and it is a required type, we return an empty list.
	 */
	public List loadDataObjects(DataObjectType type) {
		// If allObjects holds a list of SYSTEM objects, loadDataObjects(SYSTEM) returns that list.
		// For a required type such as HM_BLOB with no list, it returns a new empty list. A type
		// that is neither present nor required gives null. Types are compared by identity.
		List list=null;
		Iterator i=allObjects.iterator();

		while(i.hasNext()){
			List objects=(List)i.next();

			if(this.getDataTypeOfObjects(objects) !=null && getDataTypeOfObjects(objects) == type){
				list=objects;
				break;
			}
		}


		if(list==null && Arrays.binarySearch(REQUIRED_TYPES, type) >=0){
			list = new ArrayList();
		}

		return list;
	}
	/**
	 * find a blob given table and id
	 */
	public byte[] findBlob(String table, Object id){
		// Searches only the inner lists whose first element is a RepositoryBlob of the given
		// table. Every element there is cast to RepositoryBlob and matched with id.equals, so the
		// first equal id wins. Returns null when nothing matches.
		Iterator i = allObjects.iterator();

		while (i.hasNext()) {
			List objects = (List) i.next();
			String blobTable = getBlobTable(objects);
			if (blobTable == null || !blobTable.equals(table)) {
				continue;
			}

			Iterator j = objects.iterator();
			while (j.hasNext()) {
				RepositoryBlob blob = (RepositoryBlob) j.next();
				if (blob.getId().equals(id)) {
					return blob.getBytes();
				}
			}
		}

		return null;
	}

	/**
	 * Returns the stored list itself when a list for the table exists; otherwise it returns a new
	 * empty list, never null.
	 */
	public List loadBlobs(String table) {
		Iterator i = allObjects.iterator();

		while (i.hasNext()) {
			List objects = (List) i.next();
			String blobTable = getBlobTable(objects);
			if (blobTable != null && blobTable.equals(table)) {
				return objects;
			}
		}

		return new ArrayList();
	}	

	private String getBlobTable(Collection dataObjects) {
		// Returns null for an empty collection or when the first element is not a RepositoryBlob.
		// The collection is cast to List, so callers must pass a List.
		String table = null;
		if (dataObjects.size() > 0) {
			Object obj = ((List) dataObjects).get(0);
			if (obj instanceof RepositoryBlob) {
				table = ((RepositoryBlob) obj).getTable();
			}
		}

		return table;
	}

	private DataObjectType getDataTypeOfObjects(Collection dataObjects){
		// Returns null for an empty collection or when the first element is not a DataObject. As
		// with getBlobTable, the collection must be a List.
		DataObjectType dataObjectType=null;
		if( dataObjects.size()>0){
			Object obj = ((List)dataObjects).get(0);
			if(obj instanceof DataObject){
				dataObjectType = ((DataObject) obj).getDataObjectType();
			}
		}

		return dataObjectType;
	}

	public String getDatabaseType() {
		return dbtype;
	}
	public void setDatabaseType(String dbtype) {
		this.dbtype = dbtype;
	}
}
