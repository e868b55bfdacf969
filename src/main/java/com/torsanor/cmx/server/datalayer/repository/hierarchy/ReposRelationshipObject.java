package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * A hierarchy manager relationship object, with its foreign keys and relationship types.
 */
public class ReposRelationshipObject extends ReposHmObject
{
    private static final long serialVersionUID = 1L;
    private static final Logger log = Logger.getLogger(ReposRelationshipObject.class);
    private ReposHmRelationshipObjectDataObject relObjectDataObject = null;
    private ReposKeyConstraint hierarchyConstraint = null;
    private ReposKeyConstraint relTypeConstraint = null;
    private List foreignKeys = null;
    private List relationshipTypes = null;
    private ReposHmSandbox sandbox = null;

    /**
     * Only the data object is set here, and foreignKeys starts empty. Table, sandbox, constraints
     * and relationship types stay null until loadAssociatedData runs.
     */
    public ReposRelationshipObject(ReposHmRelationshipObjectDataObject relObjectDataObject)
    {
        this.relObjectDataObject = relObjectDataObject;
        foreignKeys = new ArrayList();
    }

    private ReposRelationshipObject(ConnectionData connData, ReposHmRelationshipObjectDataObject relObjectDataObject)
            throws DataAccessException, ReposException
    {
        this(relObjectDataObject);
        loadAssociatedData(connData);
    }

    /**
     * The table must be loaded before the constraints and keys. commit uses a null table as the
     * sign that nothing has been loaded yet.
     */
    public void loadAssociatedData(ConnectionData connData) throws DataAccessException, ReposException
    {
        table = ReposBaseObject.getBaseObject(connData, relObjectDataObject.getRowidTable());
        sandbox = ReposHmSandbox.getHmSandboxByRowid(connData, relObjectDataObject.getRowidSandbox());
        // Each constraint is loaded only when its foreign key rowid is set, so either one may
        // remain null.
        if (relObjectDataObject.getRowidFkHierarchy() != null)
        {
            hierarchyConstraint = ReposKeyConstraint.getConstraint(connData, relObjectDataObject.getRowidFkHierarchy());
            hierarchyConstraint.loadTablesIntoConstraint(connData);
        }
        if (relObjectDataObject.getRowidFkRelType() != null)
        {
            relTypeConstraint = ReposKeyConstraint.getConstraint(connData, relObjectDataObject.getRowidFkRelType());
            relTypeConstraint.loadTablesIntoConstraint(connData);
        }
        foreignKeys = ReposHmForeignKey.getForeignKeysForRelationshipObject(connData, relObjectDataObject.getRowid());
        loadRelationshipTypes(connData);
    }

    public void loadRelationshipTypes(ConnectionData connData) throws DataAccessException
    {
        relationshipTypes = ReposRelationshipType.loadRelTypes(connData, relObjectDataObject.getRowid());
    }

    public List getRelationshipTypes()
    {
        return relationshipTypes;
    }

    /**
     * Throws if relationship types have not been loaded, since the list is still null.
     */
    boolean hasRelationshipTypes()
    {
        if (getRelationshipTypes().isEmpty())
        {
            return false;
        }
        return true;
    }

    boolean hasRelationshipType(ReposRelationshipType relType)
    {
        return getRelationshipTypes().contains(relType);
    }

    public String getPrimaryKey()
    {
        return relObjectDataObject.getPrimaryKey();
    }

    @Override
    public String toString()
    {
        return "Relationship Object: Rowid=" + getPrimaryKey() + ", Table=" + relObjectDataObject.getRowidTable() + ", Sandbox=" +
                relObjectDataObject.getRowidSandbox() + ", FKEY HIERARCHY=" + relObjectDataObject.getRowidFkHierarchy() +
                ", FKEY REL_TYPE=" + relObjectDataObject.getRowidFkRelType();
    }

    /*
     * The equals method does not check to see if the foreign keys or relationship types are the same, it simply checks the
     * primary keys (the relObjectDataObject).
     */
    @Override
    public boolean equals(Object that)
    {
        // Identity is the primary key alone, matching hashCode, so two instances with different
        // foreign keys or types are still equal.
        if (that != null && that instanceof ReposRelationshipObject)
        {
            return relObjectDataObject.getPrimaryKey().equals(((ReposRelationshipObject)that).getPrimaryKey());
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return getPrimaryKey().hashCode();
    }

    /**
     * Orders relationship objects by the display name of their table, ignoring case.
     */
    public int compareTo(Object that)
    {
        // Requires both tables to be loaded. Two objects on tables with the same display name
        // compare as 0 even when equals is false.
        ReposRelationshipObject other = (ReposRelationshipObject)that;
        return table.getDisplayName().compareToIgnoreCase(other.getTable().getDisplayName());
    }

    public ReposHmRelationshipObjectDataObject getReposHmRelationshipObjectDataObject()
    {
        return relObjectDataObject;
    }

    public ReposKeyConstraint getHierarchyConstraint()
    {
        return hierarchyConstraint;
    }

    public ReposKeyConstraint getRelTypeConstraint()
    {
        return relTypeConstraint;
    }

    public List getForeignKeys()
    {
        return foreignKeys;
    }

    /**
     * Out-of-range indexes, including negative ones, give null rather than an exception.
     */
    public ReposHmForeignKey getForeignKey(int i)
    {
        if (i < foreignKeys.size() && i >= 0)
        {
            return (ReposHmForeignKey)foreignKeys.get(i);
        }
        return null;
    }

    @Override
    public ReposHmBase commit(ConnectionData connData) throws SipException, RemoteException
    {
        log.debug("Committing " + this.toString());
        DataAccessManager dam = new DataAccessManager(connData);
        dam.commit(relObjectDataObject);
        //re-read the relationship object data object
        ReposHmRelationshipObjectDataObject dataObj = (ReposHmRelationshipObjectDataObject)dam.loadDataObject(
                DataObjectType.HM_RELATIONSHIP_OBJECT, new QueryCriteriaSimple("ROWID_RELATIONSHIP_OBJECT",
                        ComparisonOperator.EQUALS, relObjectDataObject.getPrimaryKey()));
        if (dataObj == null)
        {
            throw new DataAccessException("Unable to load relationship object from the database: " + this.toString());
        }
        // The in-memory data object is replaced by the stored row, so later reads see the database
        // state rather than what was set before the commit.
        relObjectDataObject = dataObj;
        ReposHmForeignKey fkey = null;
        for (int i = 0; i < foreignKeys.size(); i++)
        {
            fkey = (ReposHmForeignKey)foreignKeys.get(i);
            fkey.getForeignKeyDataObject().setRowidRelationshipObject(relObjectDataObject.getPrimaryKey());
            fkey.commit(connData);
        }
        // A null table means this object came from the public constructor and was never loaded.
        // Loading here also replaces foreignKeys with the rows just committed.
        if (this.table == null)
        {
            this.loadAssociatedData(connData);
        }
        return this;
    }

    @Override
    public void delete(ConnectionData connData) throws SipException, RemoteException
    {
        log.debug("Inactivating " + this.toString());
        this.relObjectDataObject.markAsDeleted();
        //When deleting a relationship object we always need to delete:
        //  1. The relationship object (done).
        //  2. The foreign keys for the relationship object (done).
        //  3. The relationship types of the relationship object (done).
        ReposHmForeignKey dataObject = null;
        for (int i = 0; i < foreignKeys.size(); i++)
        {
            dataObject = (ReposHmForeignKey)foreignKeys.get(i);
            dataObject.delete(connData);
        }
        // Requires relationshipTypes to have been loaded; it is null until loadRelationshipTypes
        // or loadAssociatedData has run.
        Iterator itTypes = this.getRelationshipTypes().iterator();
        while (itTypes.hasNext())
        {
            ReposHmBase typeData = (ReposHmBase)itTypes.next();
            typeData.delete(connData);
        }
        DataAccessManager dataAccessManager = new DataAccessManager(connData);
        dataAccessManager.commit(relObjectDataObject);
    }

    public ReposHmSandbox getSandbox()
    {
        return sandbox;
    }

    @Override
    public boolean isValidPackage(ReposPackage pkg, boolean forPut) throws ReposException
    {
        if (!super.isValidPackage(pkg, forPut))
        {
            return false;
        }
        //check that both node columns are mapped in the package.
        Map nodeCols = getChildNodeColumns(pkg);
        // Any node sequence with no matching package column is absent from the map, so a partly
        // mapped package fails here.
        if (nodeCols.size() != 2)
        {
            return false;
        }
        if (forPut)
        {
            //check that key columns identifying node records are not read-only on puts
            Iterator colIt = nodeCols.values().iterator();
            while (colIt.hasNext())
            {
                ReposColumn col = (ReposColumn)colIt.next();
                if (col.isReadOnly())
                {
                    return false;
                }
            }
        }
        //verify that certain columns are valid for this object, and that they are not read-only on puts
        if (forPut && isFkRelType())
        {
            //for put of relationship objects for which the foreign key is to the relationship type,
            //the relationship type and hierarchy columns are not checked.
            return true;
        }
        ReposColumn col = getChildRelTypeColumn(pkg);
        if (col == null)
        {
            return false;
        }
        if (forPut && col.isReadOnly())
        {
            return false;
        }
        col = getChildHierarchyColumn(pkg);
        if (col == null)
        {
            return false;
        }
        if (forPut && col.isReadOnly())
        {
            return false;
        }
        return true;
    }

    /**
     * A relationship object represented in a package may have relationship types associated with multiple hierarchies, or
     * only with a single hierarchy. If the former is true then the child relationship type must be derived from a key
     * column of the relationship object table. If the latter is true then the child relationship type derives from the
     * package level table's primary key, but it may also derive from a key column off of the relationship object table.
     */
    public boolean isFkRelType()
    {
        //this is the only case where you can determine the relationship type without knowing anything about the package table.
        return relObjectDataObject.getFkRelIndicator();
    }

    /**
     * Uses the first column of the relationship type constraint. That constraint is set only when
     * the data object has a relationship type foreign key and associated data was loaded.
     */
    public ReposColumn getChildRelTypeColumn()
    {
        if (isFkRelType())
        {
            //we can't represent this relationship type without knowing about the package table.
            //the relationship table relationship type is dependent on a package table column
            return null;
        }
        return relTypeConstraint.getConstraintColumns().get(0);
    }

    ReposColumn getChildRelTypeColumn(ReposPackage pkg)
    {
        if (pkg == null)
        {
            return null;
        }
        // With a foreign key relationship type, the column is found by physical name in the
        // package rather than through the relationship type constraint.
        if (isFkRelType())
        {
            return pkg.getColumnByPhysicalName("ROWID_REL_TYPE");
        }
        else
        {
            return getPkgColumn(pkg, getChildRelTypeColumn());
        }
    }

    private ReposColumn getPkgColumn(ReposPackage pkg, ReposColumn tableCol)
    {
        if (pkg == null || tableCol == null)
        {
            return null;
        }
        return pkg.getColumnByParentRowId(tableCol.getPrimaryKey());
    }

    /**
     * Uses the first column of the hierarchy constraint. That constraint is set only when the data
     * object has a hierarchy foreign key and associated data was loaded.
     */
    public ReposColumn getChildHierarchyColumn()
    {
        if (isFkRelType())
        {
            //we can't represent this hierarchy without knowing about the relationship type.
            return null;
        }
        return hierarchyConstraint.getConstraintColumns().get(0);
    }

    ReposColumn getChildHierarchyColumn(ReposPackage pkg)
    {
        if (pkg == null)
        {
            return null;
        }
        if (isFkRelType())
        {
            return pkg.getColumnByPhysicalName("ROWID_HIERARCHY");
        }
        else
        {
            return getPkgColumn(pkg, getChildHierarchyColumn());
        }
    }

    /**
     * Returns the key columns which identify the node records the relationship object refers to, one per node sequence.
     * The columns are those identified by the foreign keys. If the relationship type is a foreign key and only a single
     * foreign key exists, the ROWID_OBJECT column of that foreign key's related table is used for the missing node.
     * 
     * @return the map, keyed by SEQ number (represented as an Integer) whose values are the node ReposColumns
     */
    public Map getChildNodeColumns()
    {
        Map result = new HashMap();
        ReposHmForeignKey curKey = null;
        for (int index = 0; index < foreignKeys.size(); index++)
        {
            curKey = (ReposHmForeignKey)foreignKeys.get(index);
            result.put(curKey.getNodeSeq(), curKey.getChildNodeColumn());
        }
        if (isFkRelType() && result.size() == 1)
        {
            //In the cases where only a single foreign key exists for the relationship and this foreign key is to the
            //relationship type, then we can simply use the primary key as one of the nodes.
            ReposColumn addnlCol = ((ReposHmForeignKey)foreignKeys.get(0)).getRelTable().getColumnByPhysicalName(
                    "ROWID_OBJECT");
            Integer seq = new Integer(1);
            if (result.get(seq) == null)
            {
                result.put(seq, addnlCol);
            }
            else
            {
                result.put(new Integer(2), addnlCol);
            }
        }
        return result;
    }

    /**
     * Each node sequence maps to the first package column, other than ROWID_OBJECT, whose trimmed
     * parent column id equals the table column's primary key. A sequence with no match is left
     * out. A null package gives an empty map.
     */
    Map getChildNodeColumns(ReposPackage pkg)
    {
        Map result = new HashMap();
        if (pkg == null)
        {
            return result;
        }
        ReposColumn tableCol = null;
        Object seqNum = null;
        List pkgCols;
        ReposColumn curCol;
        String parentId;
        Iterator entryIt = this.getChildNodeColumns().entrySet().iterator();
        while (entryIt.hasNext())
        {
            Map.Entry curEntry = (Map.Entry)entryIt.next();
            seqNum = curEntry.getKey();
            tableCol = (ReposColumn)curEntry.getValue();
            pkgCols = pkg.getColumns();
            for (int index = 0; index < pkgCols.size(); index++)
            {
                curCol = (ReposColumn)pkgCols.get(index);
                if (curCol.getPhysicalName().equals("ROWID_OBJECT"))
                {
                    //ROWID_OBJECT package columns are never matched as node columns.
                    continue;
                }
                parentId = StringUtils.trim(curCol.getParentColumnId());
                if (tableCol.getPrimaryKey().equals(parentId))
                {
                    result.put(seqNum, curCol);
                    break;
                }
            }
        }
        return result;
    }

    ReposColumn getParentRelTypeColumn()
    {
        if (isFkRelType())
        {
            return null;
        }
        return relTypeConstraint.getParentColumns().get(0);
    }

    ReposColumn getParentHierarchyColumn()
    {
        if (isFkRelType())
        {
            return null;
        }
        return hierarchyConstraint.getParentColumns().get(0);
    }

    /**
     * Converts a hierarchy code to a rowid.
     * 
     * @param hmConfig configuration used to look up the hierarchy by code
     * @param key data to be used to derive the hierarchy rowid. Note that in cases where the parent column is not the ROWID
     *            column, the process simply resolves the code to the rowid, no error checking is done.
     * @return the hierarchy rowid corresponding to the key. If the rowid is already specified, simply return the rowid
     */
    public String getHierarchyTypeRowidByKey(ReposHmConfig hmConfig, String key)
    {
        // When the constraint's parent column is ROWID_OBJECT the key is already a rowid and is
        // returned unchanged. Otherwise it is treated as a code, and an unknown code gives null.
        ReposColumn column = hierarchyConstraint.getParentColumns().get(0);
        boolean usesRowid = column.getPhysicalName().equals("ROWID_OBJECT");
        if (usesRowid)
        {
            return key;
        }
        ReposHierarchy hierarchy = hmConfig.getHierarchyByCode(key);
        return (hierarchy == null) ? null : hierarchy.getPrimaryKey();
    }

    /**
     * Converts a relationship type code to a rowid.
     * 
     * @param hmConfig configuration used to look up the relationship type by code
     * @param key data to be used to derive the relationship type rowid. Note that in cases where the parent column is not
     *            the ROWID column, the process simply resolves the code to the rowid, no error checking is done.
     * @return the relationship type rowid corresponding to the key. If the rowid is already specified, simply return the
     *         rowid
     */
    public String getRelationshipTypeRowidByKey(ReposHmConfig hmConfig, String key)
    {
        // When the constraint's parent column is ROWID_OBJECT the key is already a rowid and is
        // returned unchanged. Otherwise it is treated as a code, and an unknown code gives null.
        ReposColumn column = relTypeConstraint.getParentColumns().get(0);
        boolean usesRowid = column.getPhysicalName().equals("ROWID_OBJECT");
        if (usesRowid)
        {
            return key;
        }
        ReposRelationshipType relType = hmConfig.getRelationshipTypeByCode(key);
        return (relType == null) ? null : relType.getPrimaryKey();
    }

    /*
     * ------------------------------------------------------------------------------------------------------------------
     * Static methods ------------------------------------------------------------------------------------------------------------------
     */
    public static ReposRelationshipObject getInstance(ConnectionData connData, String rowidRelObject)
            throws DataAccessException, ReposException
    {
        DataAccessManager mgr = new DataAccessManager(connData);
        QueryCriteria qry = new QueryCriteriaSimple("ROWID_RELATIONSHIP_OBJECT", ComparisonOperator.EQUALS, rowidRelObject);
        ReposHmRelationshipObjectDataObject relObj = ((ReposHmRelationshipObjectDataObject)mgr.loadDataObject(
                DataObjectType.HM_RELATIONSHIP_OBJECT, qry));
        if (relObj == null)
        {
            throw new ReposException("SIP-15203", new Object[]{"HM Relationship Object", rowidRelObject}, null, null);
        }
        return new ReposRelationshipObject(connData, relObj);
    }

    /**
     * Each object is fully loaded, so every row causes its own table, sandbox, constraint, foreign
     * key and relationship type lookups.
     */
    public static List getAllRelationshipObjects(ConnectionData connData) throws DataAccessException, ReposException
    {
        DataAccessManager dam = new DataAccessManager(connData);
        List relObjects = dam.loadDataObjects(DataObjectType.HM_RELATIONSHIP_OBJECT);
        List resultList = new ArrayList();
        for (int i = 0; i < relObjects.size(); i++)
        {
            resultList.add(new ReposRelationshipObject(connData,
                    (ReposHmRelationshipObjectDataObject)relObjects.get(i)));
        }
        return resultList;
    }

    public static List getRelationshipObjectsInSandbox(ConnectionData connData, String sandboxRowid)
            throws DataAccessException, ReposException
    {
        DataAccessManager dam = new DataAccessManager(connData);
        List relObjects = dam.loadDataObjects(DataObjectType.HM_RELATIONSHIP_OBJECT, new QueryCriteriaSimple(
                "ROWID_HM_SANDBOX", ComparisonOperator.EQUALS, sandboxRowid));
        List resultList = new ArrayList();
        for (int i = 0; i < relObjects.size(); i++)
        {
            resultList.add(new ReposRelationshipObject(connData,
                    (ReposHmRelationshipObjectDataObject)relObjects.get(i)));
        }
        return resultList;
    }

    /*
     * Maps each hierarchy rowid to the set of relationship type rowids used with it in the sandbox, reading the
     * relationship data objects directly.
     */
    static Map loadHierarchyToRelTypeMap(ConnectionData connData, String rowidHmSandbox) throws DataAccessException
    {
        Map result = new HashMap();
        /*
         * First load relationship objects, and see where they are used. They may be used multiple times due to referencing
         * multiple hierarchies.
         */
        List relUsage = ReposRelationshipObject.loadHmRelationshipObjects(connData, rowidHmSandbox);
        ReposHmRelationshipDataObject curObj = null;
        String hierId;
        String relTypeId;
        Set relTypes = null;
        for (int index = 0; index < relUsage.size(); index++)
        {
            curObj = (ReposHmRelationshipDataObject)relUsage.get(index);
            // Both rowids are trimmed before use as keys, and the set collapses duplicates. For
            // example, rows (H, T1), (H, T1), (H, T2) give H -> {T1, T2}. Both rowids must be
            // non-null.
            hierId = curObj.getRowidHierarchy().trim();
            relTypeId = curObj.getRowidRelType().trim();
            relTypes = (Set)result.get(hierId);
            if (relTypes == null)
            {
                relTypes = new HashSet();
                result.put(hierId, relTypes);
            }
            relTypes.add(relTypeId);
        }
        return result;
    }

    public static List loadHmRelationshipObjects(ConnectionData connData, String rowidHmSandbox)
            throws DataAccessException
    {
        DataAccessManager mgr = new DataAccessManager(connData);
        List relObjs = mgr.loadDataObjects(DataObjectType.HM_RELATIONSHIP_OBJECT, new QueryCriteriaSimple(
                "ROWID_HM_SANDBOX", ComparisonOperator.EQUALS, rowidHmSandbox));
        // Returning early means no IN comparison is built with an empty key list.
        if (relObjs.isEmpty())
        {
            return new ArrayList();
        }
        String[] relObjIds = ReposUtil.getArrayOfDataObjectKeys(relObjs);
        QueryCriteria qryCrit = new QueryCriteriaSimple(new InComparison(
                new SimpleColumn("ROWID_RELATIONSHIP_OBJECT"), relObjIds));
        // Returns HM_RELATIONSHIP data objects that reference the sandbox's relationship objects,
        // not ReposRelationshipObject instances.
        return mgr.loadDataObjects(DataObjectType.HM_RELATIONSHIP, qryCrit);
    }

    /**
     * Loads the relationship objects of a sandbox from the database.
     * 
     * @return a map from relationship type rowid to the relationship object it belongs to
     */
    public static Map loadAll(ConnectionData connData, String rowidSandbox) throws DataAccessException,
            ReposException
    {
        Map result = new HashMap();
        List relObjects = getRelationshipObjectsInSandbox(connData, rowidSandbox);
        ReposRelationshipObject curObj = null;
        ReposRelationshipType relTypeObj = null;
        // When two relationship objects share a relationship type, the one later in the list
        // replaces the earlier one in the map.
        for (int index = 0; index < relObjects.size(); index++)
        {
            curObj = (ReposRelationshipObject)relObjects.get(index);
            for (int count = 0; count < curObj.getRelationshipTypes().size(); count++)
            {
                relTypeObj = (ReposRelationshipType)curObj.getRelationshipTypes().get(count);
                result.put(relTypeObj.getPrimaryKey(), curObj);
            }
        }
        return result;
    }

    static ReposRelationshipObject getInstance(String rowidRelType, Map relTypeToRelObj)
    {
        // The key is trimmed before lookup, so the map keys must be the trimmed relationship type
        // rowids.
        return (ReposRelationshipObject)relTypeToRelObj.get(rowidRelType.trim());
    }
}
