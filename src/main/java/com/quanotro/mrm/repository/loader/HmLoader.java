/*
 * Builds the hierarchy manager part of an MrmRepository from a RepositoryDataRetriever through the
 * single static entry point loadHmObjects. It reads each HM data object type once, in a fixed
 * order, wraps most rows in schema beans and adds them to the repository's collections. Child rows
 * are attached to parents that were loaded earlier: nodes and relationships through the
 * repository's find methods, relationship foreign keys and package columns through rowid maps
 * local to the call. Blob contents come from loadBlobData, either with one SQL query or with one
 * raw-repository lookup per blob. A SQL failure is logged and rethrown as a DataAccessException.
 */
package com.quanotro.mrm.repository.loader;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmColumnPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmSandboxDataObject;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.RepositoryDataRetriever;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Loads the hierarchy manager objects of a repository into an MrmRepository: package usage
 * types, sandboxes, profiles, hierarchies, blobs with their content, entity objects, entity types
 * with their nodes, relationship objects with their foreign keys, relationship types with their
 * relationships, and HM packages with their columns.
 */
public class HmLoader {

    /**
     * Used only to log the SQL failure in loadBlobData before it is rethrown.
     */
    private static Category log = Category.getInstance(HmLoader.class);

    /**
     * Serves both as the table in the SQL query and as the table key passed to findBlob, so
     * database and raw repository lookups name the same table.
     */
    private static final String HM_BLOB_TABLE = "C_REPOS_HM_BLOB";

    /**
     * Only static methods are offered, so no instances are needed.
     */
    private HmLoader() {
    }

    /**
     * Loads the HM objects through the retriever. The tables must already be in the repository.
     *
     * @param loadSandboxObjects
     *            false when the objects of non-master sandboxes were left out of the repository:
     *            relationship objects, their relationships and HM packages of other sandboxes
     *            are then skipped too
     */
    public static void loadHmObjects(RepositoryDataRetriever retriever, MrmRepository repository,
            boolean loadSandboxObjects) throws DataAccessException {
        // Usage types are stored as the raw data objects, with no wrapping bean; nothing in the
        // repository is cleared first, so loading twice adds the rows twice.
        repository.getHmPackageUsageTypes().addAll(retriever.loadDataObjects(DataObjectType.HM_PACKAGE_USAGE_TYPE));

        // Sandboxes are added before any isMasterSandboxObject check below, all of which are given
        // the repository.
        for (Iterator it = retriever.loadDataObjects(DataObjectType.HM_SANDBOX).iterator(); it.hasNext();) {
            HmSandbox sandbox = new HmSandbox();
            sandbox.setSandbox((ReposHmSandboxDataObject) it.next());
            repository.getHmSandboxes().add(sandbox);
        }

        for (Iterator it = retriever.loadDataObjects(DataObjectType.HM_PROFILE).iterator(); it.hasNext();) {
            HmProfile profile = new HmProfile();
            profile.setProfile((ReposHmProfileDataObject) it.next());
            repository.getHmProfiles().add(profile);
        }

        for (Iterator it = retriever.loadDataObjects(DataObjectType.HM_HIERARCHY).iterator(); it.hasNext();) {
            HmHierarchy hierarchy = new HmHierarchy();
            hierarchy.setHierarchy((ReposHmHierarchyDataObject) it.next());
            repository.getHmHierarchies().add(hierarchy);
        }

        // The list is read once and used twice: to fetch the contents and to build the beans.
        List blobs = retriever.loadDataObjects(DataObjectType.HM_BLOB);
        Map<String, byte[]> blobData = loadBlobData(retriever, blobs);
        for (Iterator it = blobs.iterator(); it.hasNext();) {
            HmBlob blob = new HmBlob();
            blob.setBlob((ReposHmBlobDataObject) it.next());
            // A blob with no entry in the map, for example one whose BLOB_DATA is null in the
            // database, gets null content.
            blob.setBlobData(blobData.get(blob.getRowid()));
            repository.getHmBlobs().add(blob);
        }

        // Entity objects are added on their own; no children are attached to them here.
        for (Iterator it = retriever.loadDataObjects(DataObjectType.HM_NODE_OBJECT).iterator(); it.hasNext();) {
            HmEntityObject entityObject = new HmEntityObject();
            entityObject.setEntityObject((ReposHmNodeObjectDataObject) it.next());
            repository.getHmEntityObjects().add(entityObject);
        }

        // Entity types must be in the repository before the node loop, which finds them by id.
        for (Iterator it = retriever.loadDataObjects(DataObjectType.HM_BO_CLASS).iterator(); it.hasNext();) {
            HmEntityType entityType = new HmEntityType();
            entityType.setEntityType((ReposHmBoClassDataObject) it.next());
            repository.getHmEntityTypes().add(entityType);
        }

        // Each node links an entity object to an entity type; it goes into the repository's list
        // and into its entity type's list.
        for (Iterator it = retriever.loadDataObjects(DataObjectType.HM_NODE).iterator(); it.hasNext();) {
            ReposHmNodeDataObject node = (ReposHmNodeDataObject) it.next();
            repository.getHmNodes().add(node);
            // A node whose type is not found stays in the repository's node list but is attached
            // to no entity type.
            HmEntityType entityType = repository.findHmEntityTypeById(node.getRowidNodeType());
            if (entityType != null) {
                entityType.getHmNodes().add(node);
            }
        }

        // Holds only the relationship objects kept by the sandbox check, so foreign keys of
        // skipped objects find no entry below.
        Map<String, HmRelationshipObject> relObjects = new HashMap<String, HmRelationshipObject>();
        for (Iterator it = retriever.loadDataObjects(DataObjectType.HM_RELATIONSHIP_OBJECT).iterator(); it
                .hasNext();) {
            HmRelationshipObject relObject = new HmRelationshipObject();
            relObject.setRelationshipObject((ReposHmRelationshipObjectDataObject) it.next());
            // With loadSandboxObjects false, only objects for which HmUtil.isMasterSandboxObject
            // returns true are kept; the others are not added anywhere.
            if (loadSandboxObjects || HmUtil.isMasterSandboxObject(repository, relObject)) {
                repository.getHmRelationshipObjects().add(relObject);
                relObjects.put(relObject.getRowid(), relObject);
            }
        }
        // The foreign keys of a relationship object are kept in sequence order; its name is taken
        // from the first one.
        List relObjectFks = retriever.loadDataObjects(DataObjectType.HM_REL_OBJECT_FKS);
        // The whole list is sorted by seq before it is attached, so each object's foreign keys are
        // added in ascending order: rows with seq 2 then 1 end up added as 1, 2.
        Collections.sort(relObjectFks, new Comparator() {
            public int compare(Object first, Object second) {
                return ((ReposHmRelObjectFksDataObject) first).getSeq().compareTo(
                        ((ReposHmRelObjectFksDataObject) second).getSeq());
            }
        });
        for (Iterator it = relObjectFks.iterator(); it.hasNext();) {
            ReposHmRelObjectFksDataObject relObjectFk = (ReposHmRelObjectFksDataObject) it.next();
            // The foreign key's reference to its relationship object is trimmed before the map
            // lookup.
            HmRelationshipObject relObject = relObjects.get(relObjectFk.getRowidRelationshipObject().trim());
            // A foreign key whose relationship object was skipped or is unknown is dropped.
            if (relObject != null) {
                relObject.getRelObjectFks().add(relObjectFk);
            }
        }

        // Relationship types must be in the repository before the relationship loop, which finds
        // them by id.
        for (Iterator it = retriever.loadDataObjects(DataObjectType.HM_RELATIONSHIP_TYPE).iterator(); it.hasNext();) {
            HmRelationshipType relType = new HmRelationshipType();
            relType.setRelationshipType((ReposHmRelationshipTypeDataObject) it.next());
            repository.getHmRelationshipTypes().add(relType);
        }

        // A relationship joins a relationship object, a relationship type and a hierarchy; it is
        // kept by its relationship type.
        for (Iterator it = retriever.loadDataObjects(DataObjectType.HM_RELATIONSHIP).iterator(); it.hasNext();) {
            ReposHmRelationshipDataObject relationship = (ReposHmRelationshipDataObject) it.next();
            // Uses the same sandbox rule as the relationship objects above; a skipped relationship
            // is stored nowhere.
            if (!loadSandboxObjects && !HmUtil.isMasterSandboxObject(repository, relationship)) {
                continue;
            }
            HmRelationshipType relType = repository.findHmRelationshipTypeById(relationship.getRowidRelType());
            // A relationship whose type is not found is dropped, since relationships are only kept
            // by their type.
            if (relType != null) {
                relType.getRelationships().add(relationship);
            }
        }

        // Packages enter the repository before their columns, so the columns are named through
        // the repository they are attached to.
        Map<String, HmPackage> packages = new HashMap<String, HmPackage>();
        for (Iterator it = retriever.loadDataObjects(DataObjectType.HM_PACKAGE).iterator(); it.hasNext();) {
            HmPackage hmPackage = new HmPackage();
            hmPackage.setHmPackage((ReposHmPackageDataObject) it.next());
            if (loadSandboxObjects || HmUtil.isMasterSandboxObject(repository, hmPackage)) {
                repository.getHmPackages().add(hmPackage);
                packages.put(hmPackage.getRowid(), hmPackage);
            }
        }
        for (Iterator it = retriever.loadDataObjects(DataObjectType.HM_COLUMN_PACKAGE).iterator(); it.hasNext();) {
            HmColumnPackage columnPackage = new HmColumnPackage();
            columnPackage.setColumnPackage((ReposHmColumnPackageDataObject) it.next());
            // The column's package rowid is used as it is, without trimming; a column of a skipped
            // or unknown package is dropped.
            HmPackage hmPackage = packages.get(columnPackage.getHmPackageRowid());
            if (hmPackage != null) {
                hmPackage.getPackageColumns().add(columnPackage);
            }
        }
    }

    /**
     * The content of the given blobs keyed by trimmed rowid: read from C_REPOS_HM_BLOB in one
     * query for a database, else from the retriever's raw repository.
     */
    private static Map<String, byte[]> loadBlobData(RepositoryDataRetriever retriever, List blobs)
            throws DataAccessException {
        Map<String, byte[]> result = new HashMap<String, byte[]>();
        // With no blobs, nothing is read and no database connection is opened.
        if (blobs.isEmpty()) {
            return result;
        }
        // For a raw repository, each blob is looked up by its trimmed rowid; when findBlob returns
        // null, the map holds a null value for that rowid.
        if (!retriever.isDatabase()) {
            for (Iterator it = blobs.iterator(); it.hasNext();) {
                String rowid = ((ReposHmBlobDataObject) it.next()).getRowid().trim();
                result.put(rowid, retriever.findBlob(HM_BLOB_TABLE, rowid));
            }
            return result;
        }
        // For a database, one query reads every row of the table, not only the rows in the given
        // list, so the map can hold more entries than were asked for.
        ConnectionData connectionData = retriever.getConnectionData();
        Connection connection = null;
        try {
            connection = connectionData.getDatabaseConnection();
            PreparedStatement statement = connection.prepareStatement("SELECT ROWID_HM_BLOB, BLOB_DATA FROM "
                    + HM_BLOB_TABLE);
            try {
                ResultSet set = statement.executeQuery();
                while (set.next()) {
                    Blob blob = set.getBlob(2);
                    // Rows with a null BLOB_DATA are left out of the map.
                    if (blob != null) {
                        // JDBC blob positions start at 1. The length is cast to int, so the whole
                        // content is read into one array.
                        result.put(set.getString(1).trim(), blob.getBytes(1, (int) blob.length()));
                    }
                }
                // The statement is closed in the finally below even when reading the rows fails.
                set.close();
            } finally {
                statement.close();
            }
            return result;
        } catch (SQLException exc) {
            log.error("Error while reading the HM blobs", exc);
            throw new DataAccessException(exc, "Error while reading the HM blobs");
        } finally {
            // The connection stays null when getDatabaseConnection itself failed, so there is
            // nothing to end.
            if (connection != null) {
                // The quiet variant is used so that a failure while ending the connection does not
                // replace the result or the exception already on its way out.
                connectionData.endDatabaseConnectionQuietly(connection);
            }
        }
    }
}
