package com.torsanor.cmx.server.datalayer.repository.object;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposObjectFunctionTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaUserStoredProc;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An in memory object used to represent user stored procedures that are not part of static set of reference types being
 * saved to the database. Essentially used as a wrapper for collecting information.
 */
public class ReposTableObjectTable extends ReposObjectControlAdapter implements ReposObject, Serializable {
    
    /**
     * These three data objects come from separate loads and are joined by getUserStoredProcs.
     */
    private ReposTableObjectTableDataObject tableObjDataObj = null;
    private ReposTableDataObject tableDataObj = null;
    private ReposObjectFunctionTypeDataObject objFuncTypeDataObj = null;

    private static final long serialVersionUID = 1L;
    
    
    /**
     * Gets all the user stored procedures as table object table repository objects.
     * 
     * @param connData The connection data used to extract the proper descriptions for the objects.
     * 
     * @return All the user stored procedures that have been defined.
     * 
     * @throws DataAccessException Thrown if there is a problem with the extraction.
     */
    public static List getUserStoredProcs(ConnectionData connData) throws DataAccessException {
        DataAccessManager mgr = new DataAccessManager(connData);
        // QueryCriteriaUserStoredProc limits the rows to user stored procedures.
        List tableObjList = mgr.loadDataObjects(DataObjectType.TABLE_OBJECT_TABLE, new QueryCriteriaUserStoredProc());
        
        if(tableObjList.isEmpty()) {
            // Returns the shared immutable empty list, so callers must not add to the result. The
            // table and object type loads are skipped.
            return Collections.EMPTY_LIST;
        }
        
        // Get all the tables
        Map tableMap = ReposUtil.convertDataObjectCollectionToMap(mgr.loadDataObjects(DataObjectType.TABLE));
        // Get all the object function type data objects, keyed by function type code
        List objFuncTypeList = mgr.loadDataObjects(DataObjectType.OBJECT_TYPE);
        // Keyed by trimmed function type code only. If two object types share a function type
        // code, the later one in the list replaces the earlier.
        Map objFuncTypeMap = new HashMap();
        for(int index = 0; index < objFuncTypeList.size(); index++) {
            ReposObjectFunctionTypeDataObject curObj = (ReposObjectFunctionTypeDataObject)objFuncTypeList.get(index);
            objFuncTypeMap.put(curObj.getFunctionTypeCode().trim(), curObj);
        }
        List result = new ArrayList();
        for(int index = 0; index < tableObjList.size(); index++) {
            ReposTableObjectTableDataObject curObj = (ReposTableObjectTableDataObject)tableObjList.get(index);
            // Lookups use the trimmed owning table row id and function type code. A missing match
            // stores null, and the getters for that part, and duplicate, then throw
            // NullPointerException.
            result.add(new ReposTableObjectTable(curObj, (ReposTableDataObject)tableMap.get(curObj.getOwningTableRowId().trim()),
                    ((ReposObjectFunctionTypeDataObject)objFuncTypeMap.get(curObj.getObjectFunctionTypeCode().trim()))));
        }
        return result;
    }
    
    
    /**
     * Creates a table object table repository object from the input data object.
     * 
     * @param reposTableObjDO The table object data object used to build the repository object.
     * 
     * @param reposTableDO The table data object used to build the repository object.
     * 
     * @param reposObjFuncTypeDO The object function type data object used to build the repository object.
     */
    private ReposTableObjectTable(ReposTableObjectTableDataObject reposTableObjDO, ReposTableDataObject reposTableDO, ReposObjectFunctionTypeDataObject reposObjFuncTypeDO) {
        // Private, so instances come only from getUserStoredProcs and duplicate.
        tableObjDataObj = reposTableObjDO;
        tableDataObj = reposTableDO;
        objFuncTypeDataObj = reposObjFuncTypeDO;
    }
    
    
    /**
     * Gets the object function type description from the data obejct.
     * 
     * @return The object function type description from the data obejct.
     */
    public String getObjectFunctionTypeDescription() {
        return objFuncTypeDataObj.getFunctionTypeDescription();
    }
    
    
    /**
     * Gets the owning table display name from the owning table object.
     * 
     * @return The owning table display name from the owning table object.
     */
    public String getOwningTableDisplayName() {
        return tableDataObj.getDisplayName();
    }
    
    
    /**
     * Gets the table object name from the table object data object.
     * 
     * @return The table object name from the table object data object.
     */
    public String getTableObjectName() {
        return tableObjDataObj.getObjectName();
    }
    
    
    /**
     * Gets the table object description from the table object data object.
     * 
     * @return The table object description from the table object data object.
     */
    public String getTableObjectDesc() {
        return tableObjDataObj.getDescription();
    }


    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getPrimaryKey()
     */
    public String getPrimaryKey() {
        // This is the owning table's key, so every entry on the same table reports the same key.
        // Unlike the other repository objects, it is not trimmed.
        return tableDataObj.getPrimaryKey();
    }


    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#commit(com.torsanor.cmx.server.datalayer.ConnectionData)
     */
    public void commit(ConnectionData connectionData) throws ReposException {
        throw new UnsupportedOperationException("ReposTableObjectTable.commit() is not supported.");
    }


    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#delete(com.torsanor.cmx.server.datalayer.ConnectionData)
     */
    public void delete(ConnectionData connectionData) throws ReposException {
        throw new UnsupportedOperationException("ReposTableObjectTable.delete() is not supported.");
    }


    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
     */
    public ReposObject duplicate() {
        return new ReposTableObjectTable((ReposTableObjectTableDataObject)tableObjDataObj.duplicate(),
                    (ReposTableDataObject)tableDataObj.duplicate(),
                    (ReposObjectFunctionTypeDataObject)objFuncTypeDataObj.duplicate());
    }
}
