/*
 * Static helpers shared by the HM change executions. One group builds in-memory HM beans (entity
 * types, relationship types, relationship rows, hierarchies, profiles, blobs) around data objects
 * obtained from a DataAccessManager, without committing them. Another writes blob bytes to the
 * C_REPOS_HM_BLOB table with plain JDBC. The rest classify repository tables, packages, queries
 * and query groups as HM related, or look up the entity object or package behind an HM object. The
 * class keeps no state of its own.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.query.QueryUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;

/**
 * Utility methods for creation HM objects
 */
public class CreateHmUtil {

    /**
     * Returns HM Entiy Object only if found.<br/>
     * Otherwize, add validation error and returns null
     * @param actionId - if error, then add specified action id for validation error bean
     * @param tableName - look for the table with the specified name. 
     */
    public static HmEntityObject checkHmEntityObject(ExecutionContext context, String actionId, String tableName) {
        // Looks the entity object up by table name; a hit is returned with no side effect, while a
        // miss records a ChangeError in the context and yields null, so callers must check for
        // null.
        HmEntityObject hmEntityObject = context.getRepository().findHmEntityObjectByTableName(tableName);

        if (hmEntityObject != null) {
            return hmEntityObject;
        }

        ChangeError error = new ChangeError();
        
        // The error's action id is always the fixed "generalHm"; the caller's actionId travels as
        // the second message parameter, after the table name, so message templates must expect
        // that order.
        error.setActionId("generalHm");
        error.setErrorId("entityObjectNotFound");
        error.getParameters().add(tableName);
        error.getParameters().add(actionId);
        
        context.getErrors().add(error);
      
        return null;
    }

    /**
     * Creates new HmEntityType from the specified parameters.
     */
    public static HmEntityType createHmEntityType(DataAccessManager manager, String code, String displayName, String description, String setting) throws DataAccessException {
        // Each factory below asks the manager for an empty data object of the matching type, fills
        // it from the arguments and wraps it in its bean; none of them calls commit, so saving is
        // left to the caller.
        ReposHmBoClassDataObject entityTypeDataObject = (ReposHmBoClassDataObject) manager.createDataObject(DataObjectType.HM_BO_CLASS);

        entityTypeDataObject.setCode(code);
        entityTypeDataObject.setDescription(description);
        entityTypeDataObject.setDisplayName(displayName);
        entityTypeDataObject.setSettings(setting);
        
        // New entity types always start active; there is no parameter to create an inactive one.
        entityTypeDataObject.setActiveIndicator(new Boolean(true));
        
        HmEntityType entityType = new HmEntityType(); 
        
        entityType.setEntityType(entityTypeDataObject);
        
        return entityType;
    }

    /**
     * Creates new HmRelationshipType from the specified parameters.
     */
    public static HmRelationshipType createHmRelationshipType(DataAccessManager manager, String code, String displayName, String description,
            String entityOneId, String entityTwoId, Integer diretionIndicator, Integer fkRelationshipIndicator, String setting, 
            Timestamp startDate, Timestamp endDate) throws DataAccessException {
        
        // The two entity type rowids become BO class 1 and BO class 2 of the relationship type in
        // argument order, and the type is created active whatever the arguments.
        ReposHmRelationshipTypeDataObject dataObject = (ReposHmRelationshipTypeDataObject) manager.createDataObject(DataObjectType.HM_RELATIONSHIP_TYPE);

        dataObject.setCode(code);
        dataObject.setDescription(description);
        dataObject.setDisplayName(displayName);
        
        dataObject.setActiveIndicator(new Boolean(true));
        dataObject.setForeignKeyRelIndicator(fkRelationshipIndicator);
        
        dataObject.setRowidBoClass1(entityOneId);
        dataObject.setRowidBoClass2(entityTwoId);
        
        dataObject.setDirectionIndicator(diretionIndicator);
        
        // Start and end dates are stored as given; no ordering between them is checked here.
        dataObject.setRelStartDate(startDate);
        dataObject.setRelEndDate(endDate);
        
        dataObject.setSettings(setting);
        
        HmRelationshipType hmRelationshipType = new HmRelationshipType(); 
        
        hmRelationshipType.setRelationshipType(dataObject);
        
        return hmRelationshipType;
    }

    /**
     * Builds one relationship row tying a hierarchy, a relationship type and a relationship object
     * together by rowid; the rowids are stored unchecked and can be reset later, as
     * AddHmRelationshipTypeExecution does with its type and object rowids.
     */
    public static ReposHmRelationshipDataObject createHmRelationshipDataObject(DataAccessManager manager, String hierarchyRowid, String relTypeRowid,
            String relationshipObjectRowid) throws DataAccessException {
        
        ReposHmRelationshipDataObject dataObject = (ReposHmRelationshipDataObject) manager.createDataObject(DataObjectType.HM_RELATIONSHIP);
        
        dataObject.setRowidHierarchy(hierarchyRowid);
        dataObject.setRowidRelType(relTypeRowid);
        dataObject.setRowidRelationshipObject(relationshipObjectRowid);
        
        return dataObject;
        
    }

    /**
     * Builds a hierarchy from code, display name and description only; unlike the entity and
     * relationship type factories, it sets no active indicator.
     */
    public static HmHierarchy createHmHierarchy(DataAccessManager manager, String code, String displayName, String description) throws DataAccessException {
        ReposHmHierarchyDataObject dataObject = (ReposHmHierarchyDataObject) manager.createDataObject(DataObjectType.HM_HIERARCHY);
        
        dataObject.setCode(code);
        dataObject.setDescription(description);
        dataObject.setDisplayName(displayName);
        
        HmHierarchy hmHierarchy = new HmHierarchy(); 
        
        hmHierarchy.setHierarchy(dataObject);
        
        return hmHierarchy;
    }

    /**
     * Creates new HmProfile from the specified parameters.
     */
    public static HmProfile createHmProfile(DataAccessManager manager, String name, String description) throws DataAccessException {
        // Builds a profile that holds just a name and a description.
        ReposHmProfileDataObject dataObject = (ReposHmProfileDataObject) manager.createDataObject(DataObjectType.HM_PROFILE);
        
        dataObject.setName(name);
        dataObject.setDescription(description);
        
        HmProfile hmProfile = new HmProfile(); 
        
        hmProfile.setProfile(dataObject);
        return hmProfile;
    }

    /**
     * Creates a new <code>HmBlob</code>.
     * @param manager Use to create a data object
     * @param name Name
     * @param description Description
     * @param type Type
     * @param blobData Data
     * @param isActive True if active 
     * @return New data object.
     * @throws DataAccessException 
     */
    public static HmBlob createHmBlob(DataAccessManager manager, String name, String description, String type, byte[] blobData, boolean isActive) throws DataAccessException {
        // Blob metadata goes into the data object while the bytes stay on the HmBlob bean;
        // saveBlobForHmBlob only updates an existing row, so the row must be stored before the
        // bytes can be written.
        ReposHmBlobDataObject dataObject = (ReposHmBlobDataObject) manager.createDataObject(DataObjectType.HM_BLOB); 
        
        dataObject.setName(name);
        dataObject.setDescription(description);
        dataObject.setType(type);
        dataObject.setActiveIndicator(new Boolean(isActive));
        
        HmBlob hmBlob = new HmBlob(); 
        
        hmBlob.setBlob(dataObject);
        hmBlob.setBlobData(blobData);
        
        return hmBlob;
    }

    /**
     * Encapsulates DB specific logic in saving BLOB to the database
     * @throws DataAccessException 
     */
    public static void saveBlobForHmBlob(ConnectionData connectionData, byte[] bytes, String rowid) throws DataAccessException {
        // Writes the bytes into an existing C_REPOS_HM_BLOB row found by its rowid, which is
        // padded to StringUtil.ROWID_LENGTH before binding. A missing row raises
        // DataAccessException in both branches, any SQLException is wrapped in one, and the
        // connection taken from connectionData is closed in finally with closing errors ignored.
        Connection connection = null;
        try {
            connection = ((ConnectionDataDetails)connectionData).getDatabaseConnection();

            // On Oracle the column is first reset to EMPTY_BLOB() and then selected FOR UPDATE,
            // which locks the row; truncate(0) empties the locator before setBytes writes from
            // position 1, the first byte in JDBC Blob numbering.
            if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                PreparedStatement statement = connection.prepareStatement("UPDATE C_REPOS_HM_BLOB SET BLOB_DATA = EMPTY_BLOB() WHERE ROWID_HM_BLOB = ?");
                statement.setString(1, StringUtil.pad(rowid, StringUtil.ROWID_LENGTH));
                statement.executeUpdate();
                statement.close();
    
                statement = connection.prepareStatement("SELECT BLOB_DATA FROM C_REPOS_HM_BLOB WHERE ROWID_HM_BLOB = ? FOR UPDATE");
                statement.setString(1, StringUtil.pad(rowid, StringUtil.ROWID_LENGTH));
                ResultSet set = statement.executeQuery();
                boolean found = false;
                if (set.next()) {
                    found = true;
                    Blob blob = set.getBlob(1);
                    blob.truncate(0);
                    blob.setBytes(1, bytes);
                }
                set.close();
                statement.close();
                // On this branch a missing row shows up as an empty result from the select.
                if (!found) {
                    throw new DataAccessException(null, "Couldn't find BLOB to update");
                }
                
            } else {
                // Other databases take the bytes as a bound parameter in a single update; the row
                // count must be exactly 1, so 0 (no such rowid) and any larger count both raise
                // DataAccessException.
                PreparedStatement statement = connection.prepareStatement("UPDATE C_REPOS_HM_BLOB SET BLOB_DATA = ? WHERE ROWID_HM_BLOB = ?");
                statement.setBytes(1, bytes);
                statement.setString(2, StringUtil.pad(rowid, StringUtil.ROWID_LENGTH));
                int result = statement.executeUpdate();
                statement.close();
    
                if (result != 1) {
                    throw new DataAccessException(null, "Couldn't find BLOB to update");
                }
            }
            
        } catch (SQLException exc) {
            throw new DataAccessException(exc, "Error while updating BLOB");
        } finally {
            if (connection != null) {
                try {
                    DBUtil.closeQuietly(connection);
                } catch (Exception exc) {
                }
            }
        }
    }


    /**
     * Only the first column mapping of the HM package is consulted: its column is looked up and
     * that column's table id is used as the package rowid. An HM package with no column mappings
     * yields null.
     */
    public static MrmPackage findPackageByHmPackage(MrmRepository repository, HmPackage hmPackage) {
        List packageColumns = hmPackage.getPackageColumns();
        
        if (packageColumns.size() > 0) {
            HmColumnPackage hmColumnPackage = (HmColumnPackage) packageColumns.get(0);
            String columnRowid = hmColumnPackage.getColumnRowid();
            MrmColumn column = repository.findColumnById(columnRowid);
            String packageRowid = column.getTableId();

            MrmPackage mrmPackage = repository.findPackageById(packageRowid);
            
            return mrmPackage;
        }
        
        return null;
    }

    /**
     * True only for tables of type BASE_OBJECT whose system indicator BooleanUtil reports as true.
     */
    public static boolean isHmSystemTable(MrmTable table) {
        if (table.getTableType() == MrmTable.BASE_OBJECT && BooleanUtil.isTrue(table.getTable().getSystemIndicator())) {
            return true;
        }

        return false;
    }

    /**
     * Reads the HM indicator that AddHmRelationshipObjectExecution sets when a relationship object
     * is added for the table.
     */
    public static boolean isHmObjectTable(MrmTable table) {
        if (BooleanUtil.isTrue(table.getTable().getHmIndicator())) {
            return true;
        }
        
        return false;
    }

    /**
     * Exact, case-sensitive match against three fixed package names; any other name, including one
     * that differs only in case, gives false.
     */
    public static boolean isHmSystemPackage(MrmPackage mrmPackage) {
        if (mrmPackage.getName().equals("PKG_RBO_ENTITY_TYPE")) {
            return true;
        } else if (mrmPackage.getName().equals("PKG_RBO_HIERARCHY")) {
            return true;
        } else if (mrmPackage.getName().equals("PKG_RBO_REL_TYPE")) {
            return true;
        }

        return false;
    }

    /**
     * Returns true as soon as one of the query's packages, as listed by QueryUtil, is an HM system
     * package; a query with no packages gives false.
     */
    public static boolean isHmSystemQuery(MrmRepository repository, MrmQuery query) {
        List queryPackages = QueryUtil.getQueryPackages(repository, query);
        
        for (Iterator iter = queryPackages.iterator(); iter.hasNext();) {
            MrmPackage mrmPackage = (MrmPackage) iter.next();
            
            if (isHmSystemPackage(mrmPackage)) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Same scan as isHmSystemQuery, but tests each package with isHmPackage, so it finds queries
     * over packages built from HM objects.
     */
    public static boolean isHmQuery(MrmRepository repository, MrmQuery query) {
        List queryPackages = QueryUtil.getQueryPackages(repository, query);
        
        for (Iterator iter = queryPackages.iterator(); iter.hasNext();) {
            MrmPackage table = (MrmPackage) iter.next();
            
            if (isHmPackage(repository, table)) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * A group counts as HM if any of its queries is an HM system query or an HM query; an empty
     * group gives false.
     */
    public static boolean isHmQueryGroup(MrmRepository repository, MrmQueryGroup queryGroup) {
        List queries = queryGroup.getQueries();
        
        for (Iterator iter = queries.iterator(); iter.hasNext();) {
            MrmQuery query = (MrmQuery) iter.next();
            
            if (isHmSystemQuery(repository, query) || isHmQuery(repository, query)) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Returns true if specified mrmPackage is derived from the HM object
     */
    public static boolean isHmPackage(MrmRepository repository, MrmTable mrmPackage) {
        // Scans every column mapping of every HM package in the repository and returns true at the
        // first mapped column whose table id equals the given object's rowid. For example, a
        // mapping to a column whose table id is R1 matches an object with rowid R1. No match
        // anywhere, or no HM packages at all, gives false.
        List hmPackages = repository.getHmPackages();
        
        for (Iterator iter = hmPackages.iterator(); iter.hasNext();) {
            HmPackage hmPackage = (HmPackage) iter.next();
            
            List hmPackageColumns = hmPackage.getPackageColumns();
            
            for (Iterator hmPackageColumnIter = hmPackageColumns.iterator(); hmPackageColumnIter.hasNext();) {
                HmColumnPackage columnPackage = (HmColumnPackage) hmPackageColumnIter.next();
                
                MrmColumn mrmColumn = repository.findColumnById(columnPackage.getColumnRowid());
                
                if (mrmColumn.getTableId().equals(mrmPackage.getRowid())) {
                    return true;
                }
            }
        }
        
        return false;
    }

}
