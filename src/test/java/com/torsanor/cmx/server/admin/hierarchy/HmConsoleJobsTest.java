/*
 * Runs Hierarchy Manager console jobs against a live ORS as one ordered scenario; the class logs
 * in once and keeps the connection and both console beans in static fields that every test uses.
 * Methods run in name order, so step3 runs between step2 and step4 although it is declared last.
 * Step1 provisions the HM packages, step2 configures entity types, a relationship type, a
 * hierarchy and profile packages under the write lock, and steps 4 to 9 read, search, navigate,
 * edit, sandbox and reassign data on that model. Each later step rebuilds the configuration
 * through config() and relies on what earlier steps stored and on entity rows HE1 to HE4 in the
 * ORS.
 */
package com.torsanor.cmx.server.admin.hierarchy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.admin.AdminLockHome;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.admin.physical.AdminSchemaHome;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmForeignKey;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposNodeObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.hierarchy.config.BlobAddRequest;
import com.torsanor.cmx.server.hierarchy.config.BlobRequest;
import com.torsanor.cmx.server.hierarchy.config.HmObjectType;
import com.torsanor.cmx.server.hierarchy.config.HmPackageCommitRequest;
import com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager;
import com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManagerHome;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmBulkRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmBulkResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObjectsRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDbReassignRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDbReassignResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelAddRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelAddResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmIdClassPair;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelationship;
import com.torsanor.cmx.server.datalayer.hierarchy.HmObjectGenerator;
import com.torsanor.cmx.server.datalayer.hierarchy.HmOneHopRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmOneHopResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxAddRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxCopyRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxCopyResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxPromoteRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxPromoteResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSearchRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSearchResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmValidateRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmValidateResponse;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.hierarchy.config.RBORequest;
import com.torsanor.cmx.server.hierarchy.config.RevertBORequest;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;

/**
 * Hierarchy Manager jobs through the console beans, begun behind the licence check (a connection from
 * MasterEjb): the first provisions the ORS, the second configures a model on it, the later jobs run on that model, in
 * this order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HmConsoleJobsTest {

    /**
     * Connection to the cmx_ors ORS opened in login(); every bean call in the class passes it.
     */
    private static ConnectionData ds;
    /**
     * Remote console beans created once in login() and reused by every step and helper.
     */
    private static AdminHierarchyManager hm;
    private static AdminHmConfigManager cfg;

    /**
     * Runs once before all steps: the identity from validateIdentity is passed to loginToDatabase,
     * so a login failure stops every step before it runs.
     */
    @BeforeClass
    public static void login() throws Exception {
        MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        ds = master.loginToDatabase(master.validateIdentity("admin", "admin"), "cmx_ors");
        hm = TestServer.home("AdminHierarchyManagerRemoteHome", AdminHierarchyManagerHome.class).create();
        cfg = TestServer.home("AdminHmConfigManagerRemoteHome", AdminHmConfigManagerHome.class).create();
    }

    /** The sample ORS holds the HM base objects as provisioning makes them, so making them again is refused;
     * provisioning then adds what they lack: their packages, and the display names in them. */
    @Test
    public void step1ProvisionMakesThePackagesOfTheHmBaseObjects() throws Exception {
        try {
            hm.createHmBaseObjectTables(ds, null, null);
            // Reached only when the call returned normally, meaning the sample ORS lacked the HM
            // base objects this scenario expects.
            fail("the HM base objects were made twice");
        } catch (ReposException e) {
            // The message also serves as the assertion text, so an unrelated ReposException shows
            // what it said.
            assertTrue(e.getMessage(), e.getMessage().contains("HM BaseObject tables already exist"));
        }
        // The packages must exist before anything is read through them; no entity type is stored
        // yet, so the BO class display names come back empty.
        hm.createHmRboPackages(ds);
        assertTrue(cfg.getHMObjects(ds, new RBORequest(HmObjectGenerator.P_RBO_BO_CLASS)).getDisplayNames().isEmpty());
        hm.addRboDisplayNameColumn(ds);
    }

    /** The console draws the keys from the entity and relationship tables to the HM tables, and configures two
     * entity types, a relationship type in a hierarchy, the profile's packages and an icon; a mistaken object is
     * reverted, the model reads back and the profile is copied. */
    @Test
    public void step2ConfigureBuildsTheModel() throws Exception {
        // the console changes the model under the ORS's write lock, which clears the server's cached configurations
        AdminLock lock = TestServer.home("AdminLockRemoteHome", AdminLockHome.class).create();
        // A null result is taken as the lock being granted; the finally block releases it with the
        // same host and user so a failing assertion does not leave the ORS locked for later steps.
        assertNull(lock.acquireLock(ds, "127.0.0.1", "hm-console", true));
        try {
            AdminSchema schema = TestServer.home("AdminSchemaRemoteHome", AdminSchemaHome.class).create();
            // Each call commits a virtual foreign key, child column to parent column: the entity
            // table's type to the BO class code, and the relationship table's hierarchy code and
            // type code to their RBO tables.
            ReposKeyConstraint entityType = foreignKey(schema, "C_HM_ENTITY", "HM_TYPE", "C_RBO_BO_CLASS", "BO_CLASS_CODE");
            ReposKeyConstraint relHierarchy =
                    foreignKey(schema, "C_HM_REL", "HIERARCHY_CODE", "C_RBO_HIERARCHY", "HIERARCHY_CODE");
            ReposKeyConstraint relType = foreignKey(schema, "C_HM_REL", "REL_TYPE_CODE", "C_RBO_REL_TYPE", "REL_TYPE_CODE");
            // Used only to create empty data object rows that are filled in and wrapped in
            // repository objects.
            DataAccessManager dam = new DataAccessManager();

            // an entity object drawn on the relationship table by mistake is reverted, with its key
            ReposKeyConstraint mistake = foreignKey(schema, "C_HM_REL", "REL_TYPE_CODE", "C_RBO_BO_CLASS", "BO_CLASS_CODE");
            cfg.commitObject(ds, new ReposNodeObject(nodeObject(dam, mistake)));
            RevertBORequest revert = new RevertBORequest();
            revert.addHmObject((ReposNodeObject) cfg.getHmObjects(ds, HmObjectType.HM_NODE_OBJECT).get(0));
            cfg.revertHmObject(ds, revert);
            assertTrue(cfg.getHmObjects(ds, HmObjectType.HM_NODE_OBJECT).isEmpty());

            // commitObject returns the stored object, whose primary key the entity types' node
            // rows point at.
            ReposNodeObject nodeObject = (ReposNodeObject) cfg.commitObject(ds, new ReposNodeObject(nodeObject(dam, entityType)));
            ReposBoClass company = entityType(dam, nodeObject, "COMPANY", "Company");
            ReposBoClass person = entityType(dam, nodeObject, "PERSON", "Person");
            // The same code PERSON with a different display name must be refused.
            try {
                entityType(dam, nodeObject, "PERSON", "Another person");
                fail("a second entity type of the code PERSON was stored");
            } catch (DataAccessException e) {
                // the unique key of the entity type's code refuses it
            }
            ReposHierarchy org = (ReposHierarchy) cfg.commitObject(ds, new ReposHierarchy("ORG"));

            // The relationship object row takes its table from the type key's constraint table
            // (C_HM_REL), links both relationship foreign keys and belongs to the master sandbox.
            ReposHmRelationshipObjectDataObject relObjectRow =
                    (ReposHmRelationshipObjectDataObject) dam.createDataObject(DataObjectType.HM_RELATIONSHIP_OBJECT);
            relObjectRow.setRowidTable(relType.getConstraintTable().getPrimaryKey());
            relObjectRow.setRowidFkHierarchy(relHierarchy.getPrimaryKey());
            relObjectRow.setRowidFkRelType(relType.getPrimaryKey());
            relObjectRow.setFkRelIndicator(Boolean.FALSE);
            relObjectRow.setRowidSandbox(cfg.getMasterSandbox(ds).getPrimaryKey());
            ReposRelationshipObject relObject = new ReposRelationshipObject(relObjectRow);
            // Adds two foreign-key entries with seq 1 and 2, each with its own key constraint
            // rowid built by appending seq to a fixed prefix.
            for (int seq = 1; seq <= 2; seq++) {
                ReposHmRelObjectFksDataObject fkRow =
                        (ReposHmRelObjectFksDataObject) dam.createDataObject(DataObjectType.HM_REL_OBJECT_FKS);
                fkRow.setSeq(new Integer(seq));
                fkRow.setRowidTable(relObjectRow.getRowidTable());
                fkRow.setRowidKeyConstraint("SVR1.HMRFK000" + seq);
                relObject.getForeignKeys().add(new ReposHmForeignKey(fkRow));
            }
            // The committed copy is kept because its primary key is needed by the relationship
            // type.
            relObject = (ReposRelationshipObject) cfg.commitObject(ds, relObject);
            // Declares EMPLOYS from company (BO class 1) to person (BO class 2); the two classes
            // must already be committed so their primary keys exist.
            ReposHmRelationshipTypeDataObject relTypeRow =
                    (ReposHmRelationshipTypeDataObject) dam.createDataObject(DataObjectType.HM_RELATIONSHIP_TYPE);
            relTypeRow.setCode("EMPLOYS");
            relTypeRow.setDisplayName("Employs");
            relTypeRow.setDirectionIndicator(new Integer(1));
            relTypeRow.setRowidBoClass1(company.getPrimaryKey());
            relTypeRow.setRowidBoClass2(person.getPrimaryKey());
            relTypeRow.setForeignKeyRelIndicator(new Integer(0));
            ReposRelationshipType employs = new ReposRelationshipType(relTypeRow);
            // Ties the type to the relationship object just committed and places it in the ORG
            // hierarchy only.
            employs.setRowidRelationshipObject(relObject.getPrimaryKey());
            employs.setHierarchyRowids(Collections.singleton(org.getPrimaryKey()));
            employs = (ReposRelationshipType) cfg.commitObject(ds, employs);

            // Takes the first profile returned as the profile to configure; config() picks the
            // same one in later steps.
            ReposHmProfile sales = (ReposHmProfile) cfg.getAllHmProfiles(ds, false).first();
            // Both entity types get the entity package and the relationship type gets the
            // relationship package, every usage mapped to all of that package's columns.
            cfg.commitHmPackages(ds, new HmPackageCommitRequest(company, sales, usages(schema, "PKG_HM_ENTITY")));
            cfg.commitHmPackages(ds, new HmPackageCommitRequest(person, sales, usages(schema, "PKG_HM_ENTITY")));
            cfg.commitHmPackages(ds, new HmPackageCommitRequest(employs, sales, usages(schema, "PKG_HM_REL")));

            // Exactly one node object remains because the mistaken one was reverted, and one
            // relationship object was committed.
            assertEquals(1, cfg.getHmObjects(ds, HmObjectType.HM_NODE_OBJECT).size());
            assertEquals(1, cfg.getHmObjects(ds, HmObjectType.HM_RELATIONSHIP_OBJECT).size());
            // Now that entity types exist, the display names that step1 found empty hold Person.
            Map entityTypes = cfg.getHMObjects(ds, new RBORequest(HmObjectGenerator.P_RBO_BO_CLASS)).getDisplayNames();
            assertTrue(entityTypes.toString(), entityTypes.containsValue("Person"));
            assertEquals("SALES_COPY", cfg.createCopy(ds, sales, "SALES_COPY").getName());
            // An icon blob is stored and read back by the rowid that addBlob returned, and its
            // bytes must match the three bytes written.
            byte[] icon = {1, 2, 3};
            String iconRowid = cfg.addBlob(ds, new BlobAddRequest("hm-icon", "entity icon", "IMAGE", icon, true)).getRowid();
            List blobs = cfg.getHmBlobs(ds, new BlobRequest(iconRowid, null, null, true)).getBlobs();
            assertArrayEquals(icon, ((HmBlob) blobs.get(0)).getBlobData());
    
        } finally {
            lock.releaseLock(ds, "127.0.0.1", "hm-console");
        }
    }

    /**
     * Declares a virtual foreign key from table.column to parentTable.parentColumn, shows the
     * parent column as its lookup display and commits it through the schema bean. It returns the
     * stored constraint, whose primary key and constraint table the node and relationship rows
     * reference.
     */
    private static ReposKeyConstraint foreignKey(AdminSchema schema, String table, String column, String parentTable,
            String parentColumn) throws Exception {
        ReposTable child = (ReposTable) schema.getTableByName(ds, table).getResultData();
        ReposTable parent = (ReposTable) schema.getTableByName(ds, parentTable).getResultData();
        ReposKeyConstraint fk = ReposKeyConstraint.createVirtualForeignKeyConstraint(child, parent);
        fk.addConstraintColumnInfo(child.getColumnByPhysicalName(column), parent.getColumnByPhysicalName(parentColumn));
        fk.setLookupDisplayColumn(parent.getColumnByPhysicalName(parentColumn));
        return (ReposKeyConstraint) schema.commitForeignKeyConstraint(ds, fk).getResultData();
    }

    /** The row of an entity object: a table and the key of its entity type column. */
    private static ReposHmNodeObjectDataObject nodeObject(DataAccessManager dam, ReposKeyConstraint entityType) throws Exception {
        ReposHmNodeObjectDataObject row = (ReposHmNodeObjectDataObject) dam.createDataObject(DataObjectType.HM_NODE_OBJECT);
        row.setRowidTable(entityType.getConstraintTable().getPrimaryKey());
        row.setRowidKeyConstraint(entityType.getPrimaryKey());
        return row;
    }

    /**
     * Commits a BO class with the code and display name together with a node row pointing at
     * nodeObject, and returns the stored class with its primary key. A second class with a code
     * already used throws DataAccessException, as step2 checks.
     */
    private static ReposBoClass entityType(DataAccessManager dam, ReposNodeObject nodeObject, String code, String name)
            throws Exception {
        ReposHmBoClassDataObject row = (ReposHmBoClassDataObject) dam.createDataObject(DataObjectType.HM_BO_CLASS);
        row.setCode(code);
        row.setDisplayName(name);
        ReposHmNodeDataObject node = (ReposHmNodeDataObject) dam.createDataObject(DataObjectType.HM_NODE);
        node.setRowidNodeObject(nodeObject.getPrimaryKey());
        return (ReposBoClass) cfg.commitObject(ds, new ReposBoClass(row, node));
    }

    /** Every usage of the profile through the columns of one package. */
    private static Map usages(AdminSchema schema, String packageName) throws Exception {
        List columns = ((ReposTable) schema.getTableByName(ds, packageName).getResultData()).getColumns();
        Map usages = new HashMap();
        // Six usage types, each mapped to the same column list, so labels, common, search, detail,
        // put and add all use every column of the package.
        HmUsageTypePackages.PackageUsageType[] types = {HmUsageTypePackages.PKG_USG_TYPE_LABEL,
            HmUsageTypePackages.PKG_USG_TYPE_COMMON, HmUsageTypePackages.PKG_USG_TYPE_SEARCH,
            HmUsageTypePackages.PKG_USG_TYPE_DETAIL, HmUsageTypePackages.PKG_USG_TYPE_PUT, HmUsageTypePackages.PKG_USG_TYPE_ADD};
        for (HmUsageTypePackages.PackageUsageType type : types) {
            usages.put(type, columns);
        }
        return usages;
    }

    /** The profiles, and the configuration of the profile in the master sandbox as the configuration made it. */
    @Test
    public void step4ReadsTheProfilesAndTheConfiguration() throws Exception {
        assertTrue(hm.getHmProfiles(ds).toString(), hm.getHmProfiles(ds).toString().contains("SALES"));
        // The admin user is granted every profile, so the per-user list has the same size as the
        // full list.
        assertEquals(hm.getHmProfiles(ds).size(), hm.getHmProfilesForUser(ds).size());
        ReposHmConfig conf = config();
        // Two classes, COMPANY and PERSON, since the duplicate PERSON was refused; the one
        // relationship type and the one hierarchy are each read at index 0.
        assertEquals(2, conf.getBoClasses().size());
        assertEquals("EMPLOYS", ((ReposRelationshipType) conf.getRelationshipTypes().get(0)).getCode());
        assertEquals("ORG", ((ReposHierarchy) conf.getHierarchies().get(0)).getCode());
    }

    /** The entities of one type, found through its search package, and read back by their ids. */
    @Test
    public void step5SearchFindsTheEntitiesOfAType() throws Exception {
        ReposHmConfig conf = config();
        ReposBoClass person = conf.getBoClassByCode("PERSON");
        // The query starts from the person type's display package and keeps rows whose HM_TYPE is
        // PERSON; the sample data holds three such entities.
        SelectStatementBuilder persons = Hierarchy.createSelectStatement(ds, person.getSuperPackageForDisplay());
        persons.getWhereClause().addStringComparison(new SimpleColumn("HM_TYPE"), ComparisonOperator.EQUALS, "PERSON");
        HmSearchResponse found = hm.searchDataObjects(ds, new HmSearchRequest(conf, person, persons, 10));
        assertEquals(3, found.getPageInfo().getResponseTotalRecords());
        // Reading the company by its id, class key and flag returns exactly that one entity.
        HmDataObjectsRequest request = new HmDataObjectsRequest(conf);
        request.addEntities(Collections.singleton(acme(conf)));
        assertEquals(1, hm.getDataObjects(ds, request).getEntites().size());
    }

    /** The company's one-hop neighbourhood and its entity graph hold its employee. */
    @Test
    public void step6NavigatesFromAnEntityToItsRelations() throws Exception {
        ReposHmConfig conf = config();
        HmIdClassPair acme = acme(conf);
        HmOneHopRequest oneHop = new HmOneHopRequest(conf, 10);
        oneHop.addCoordinates(Collections.singleton(acme), false);
        // Before step7 adds a second employment, the company has a single relationship, and the
        // entity graph from it also holds only that one.
        HmOneHopResponse hop = hm.loadOneHop(ds, oneHop);
        assertEquals(1, hop.getRelationships().size());
        HmEntityGraphRequest graph = new HmEntityGraphRequest(conf, 2, 100, 10, false);
        graph.addCoordinates(Collections.singleton(acme), false);
        assertEquals(1, hm.loadEntityGraph(ds, graph).getRelationships().size());
    }

    /** The company employs a second person; the new relationship's dates change; a bulk upsert finds it again. */
    @Test
    public void step7AddsUpdatesAndUpsertsRelationships() throws Exception {
        ReposHmConfig conf = config();
        ReposRelationshipType employs = conf.getRelationshipTypeByCode("EMPLOYS");
        // HE1 employs HE3 is added through the put package, then its stored row's primary key
        // identifies it for the update.
        HmRelAddResponse added = hm.addRelationship(ds, new HmRelAddRequest(conf, employment(employs, "HE3"), employs));
        assertTrue(added.toString(), added.wasRelAdded());
        String rowid = added.getRelAdded().getBackingObject().getPrimaryKey();
        // Each update entry has the same shape as the values from employment(): the column, null,
        // then the new value, here an end date.
        List ended = Collections.singletonList(new Object[] {
            employs.getSuperPackageForPut().getColumnByPhysicalName("REL_END_DATE"), null,
            Timestamp.valueOf("2030-01-01 00:00:00")});
        assertTrue(hm.updateRelationship(ds, new HmRelUpdateRequest(conf, ended, rowid, employs, employs)).wasRelUpdated());
        // Adding the same HE1 to HE3 employment again in bulk is counted as one duplicate instead
        // of a new relationship.
        HmBulkRequest bulk = new HmBulkRequest(conf);
        bulk.requestRelAdd(employment(employs, "HE3"), employs);
        HmBulkResponse upserted = hm.bulkUpsertRels(ds, bulk);
        assertEquals(upserted.toString(), 1, upserted.getNumDuplicateRels());
    }

    /** A sandbox of the relationship types gets the relationships of these types by its batch copy (the load
     * job of its staging table), so copying the company's relationships in finds them there; it is promoted to
     * master, and the previous master is deleted. */
    @Test
    public void step8SandboxIsFilledPromotedAndTheOldMasterDeleted() throws Exception {
        ReposHmConfig conf = config();
        // The sandbox covers every relationship type of the configuration, so its batch copy takes
        // all the company's relationships.
        HmSandboxAddRequest add = new HmSandboxAddRequest(conf, "SB1", "what if", conf.getRelationshipTypes(), null);
        add.setClient("127.0.0.1", "hm-console");
        ReposHmSandbox sandbox = hm.addSandbox(ds, add).getSandbox();
        HmOneHopRequest oneHop = new HmOneHopRequest(conf, 10);
        oneHop.addCoordinates(Collections.singleton(acme(conf)), false);
        // The master's relationships are read first, to compare counts with the sandbox and to
        // copy into it later.
        List rels = hm.loadOneHop(ds, oneHop).getRelationships();
        // the batch copy drops the sandbox's staging table once its load job has loaded it
        AdminSchema schema = TestServer.home("AdminSchemaRemoteHome", AdminSchemaHome.class).create();
        // The staging table's name is the sandbox's prefix with 1 appended; it is polled once a
        // second up to 60 times, about a minute, until the load job has dropped it.
        String staging = sandbox.getStagingTableNamePrefix() + 1;
        for (int wait = 0; wait < 60 && schema.getTableByName(ds, staging).getResultData() != null; wait++) {
            Thread.sleep(1000);
        }
        assertNull(schema.getTableByName(ds, staging).getResultData());
        // A configuration of the same profile in the sandbox, so acme(inSandbox) and the one-hop
        // read work against the sandbox.
        ReposHmConfig inSandbox = hm.getHmConfig(ds, conf.getProfile(), sandbox, true);
        HmOneHopRequest sandboxHop = new HmOneHopRequest(inSandbox, 10);
        sandboxHop.addCoordinates(Collections.singleton(acme(inSandbox)), false);
        assertEquals(rels.size(), hm.loadOneHop(ds, sandboxHop).getRelationships().size());
        // Since the batch copy already filled the sandbox, copying the same relationships reports
        // each one as a duplicate, none as new.
        HmSandboxCopyResponse copied =
                hm.copyRelsToSandbox(ds, new HmSandboxCopyRequest(conf, conf.getProfile(), sandbox, rels));
        assertEquals(copied.toString(), rels.size(), copied.getDuplicateRels().size());
        // the sandbox's copies keep the dates, also an added relationship's default start date (1000-01-01, before the
        // Gregorian calendar)
        List<String> starts = new ArrayList<String>(), copies = new ArrayList<String>();
        // Each duplicate is a pair of the master relationship at index 0 and its sandbox copy at
        // index 1; their start dates are compared as strings in order.
        for (Object pair : copied.getDuplicateRels()) {
            starts.add(String.valueOf(((HmRelationship) ((Object[]) pair)[0]).getBackingObject().getColumnObject("REL_START_DATE")));
            copies.add(String.valueOf(((HmRelationship) ((Object[]) pair)[1]).getBackingObject().getColumnObject("REL_START_DATE")));
        }
        assertEquals(starts, copies);
        assertTrue(starts.toString(), starts.contains("1000-01-01 00:00:00.0"));
        // After promotion the master sandbox is named MASTER, and the response returns the
        // previous master, which is then deleted with the same client as the sandbox add.
        HmSandboxPromoteResponse promoted =
                hm.promoteSandbox(ds, new HmSandboxPromoteRequest(conf.getProfile(), sandbox, "MASTER", "PREVIOUS"));
        assertEquals("MASTER", cfg.getMasterSandbox(ds).getName());
        HmSandboxDeleteRequest delete = new HmSandboxDeleteRequest(conf.getProfile(), promoted.getOldMaster(), true);
        delete.setClient("127.0.0.1", "hm-console");
        HmSandboxDeleteResponse deleted = hm.deleteSandbox(ds, delete);
        assertFalse(deleted.toString(), deleted.hasErrors());
    }

    /** After the person HE2 is merged into HE4, the relationships of HE2 point at HE4. */
    @Test
    public void step9ReassignsTheRelationshipsOfAMergedEntity() throws Exception {
        ReposHmConfig conf = config();
        // Both ids are paired with the PERSON class key, read from config(), which after step8
        // describes the promoted master.
        String person = conf.getBoClassByCode("PERSON").getPrimaryKey();
        HmDbReassignResponse reassigned = hm.dbReassignRels(ds,
                new HmDbReassignRequest(conf, new HmIdClassPair("HE2", person, true), new HmIdClassPair("HE4", person, true),
                        null));
        // One relationship of HE2 is expected to move to HE4.
        assertEquals(reassigned.toString(), 1, reassigned.getNumUpdated());
    }

    /** The columns of a relationship of the company HE1 to the person given, in the organisation chart. */
    private static List employment(ReposRelationshipType employs, String person) throws Exception {
        // Each value is {column of the put package, null, value}; HE1 fills BO1, the company side
        // of EMPLOYS, and the given person fills BO2.
        ReposPackage put = employs.getSuperPackageForPut();
        List values = new ArrayList();
        String[][] columns = {{"ROWID_BO1", "HE1"}, {"ROWID_BO2", person}, {"HIERARCHY_CODE", "ORG"},
            {"REL_TYPE_CODE", "EMPLOYS"}};
        for (String[] column : columns) {
            values.add(new Object[] {put.getColumnByPhysicalName(column[0]), null, column[1]});
        }
        return values;
    }

    /** The company HE1. */
    private static HmIdClassPair acme(ReposHmConfig conf) {
        // The class key comes from the configuration passed in, so step8 can build the company
        // pair from the sandbox configuration too.
        return new HmIdClassPair("HE1", conf.getBoClassByCode("COMPANY").getPrimaryKey(), true);
    }

    /**
     * Reads the configuration again on each call, so it reflects the latest stored model and,
     * after step8, the promoted master sandbox.
     */
    private static ReposHmConfig config() throws Exception {
        ReposHmProfile sales = (ReposHmProfile) cfg.getAllHmProfiles(ds, false).first();
        return hm.getHmConfig(ds, sales, cfg.getMasterSandbox(ds), true);
    }

    /** Without a licence the validation answers that the Hierarchy Manager is not enabled. */
    @Test
    public void step3ValidateAnswersThatHmIsNotLicensed() throws Exception {
        // Though declared last, this runs third in name order, after the model is built and before
        // the data steps.
        ReposHmSandbox master = cfg.getMasterSandbox(ds);
        HmValidateResponse response = hm.validateHm(ds, new HmValidateRequest(null, master, true, false, true));
        // The response must neither pass basic validation nor prompt to create the RBO tables.
        assertFalse(response.toString(), response.basicValidationPassed() || response.promptForRboCreation());
    }
}
