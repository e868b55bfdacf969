/*
 * Builds an in-memory MrmRepository from the repository metadata records reachable through a
 * ConnectionData. When asked to, the public loadRepository first walks each hierarchy profile's
 * non-master sandboxes and stores the primary keys of their tables, packages, query groups and
 * queries in three exclusion sets held on the instance. loadRepositoryInternal then reads each
 * record type through a RepositoryDataRetriever, skips excluded keys, and links children to
 * parents through temporary id-keyed maps. Order matters: tables are mapped before columns,
 * constraints, match and validation records are attached, and each parent layer is indexed before
 * its children look it up. Private helpers load security, action manager and insight manager data,
 * and append column lists to custom queries as SQL comment lines.
 */
package com.quanotro.mrm.repository.loader;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseListItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMatchServerDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnSourceColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPopulationDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSequenceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentConfDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleSqlColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposVirtualSchemaChangeDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteResponse;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.query.ReposCustomQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.schema.AmActionLib;
import com.quanotro.mrm.repository.beans.schema.AmRule;
import com.quanotro.mrm.repository.beans.schema.AmRuleset;
import com.quanotro.mrm.repository.beans.schema.DSSubjectArea;
import com.quanotro.mrm.repository.beans.schema.DSTaskAssignmentConfig;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseMatchServer;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmCustomGuiFunc;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPopulation;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmRepositorySetting;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.beans.schema.MrmUser;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.beans.schema.MrmValidationSqlColumn;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.h2.H2ConnectionData;
import com.quanotro.mrm.repository.util.RepositoryDataRetriever;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Category;

/**
 * An instance carries state between the two load stages: the exclusion sets filled during sandbox
 * filtering are read by loadRepositoryInternal, so both stages must run on the same instance.
 * Nothing in this class empties the sets, so their entries stay for the life of the instance and
 * apply to every later load made with it.
 */
public class RepositoryLoader {

    /**
     * One log4j Category shared by all instances; both load stages log their failures through it
     * before rethrowing.
     */
    private static Category log = Category.getInstance(RepositoryLoader.class);

    /**
     * Reads the function libraries for the cleanse section and, for libraries whose type code is
     * javaClass, their jar bytes; one adapter serves every load made by this instance.
     */
    private LibraryAdapter libraryAdapter = new LibraryAdapter();

    /**
     * Produces the mapping objects that are appended to the repository after the cleanse match
     * servers.
     */
    private MappingLoader mappingLoader = new MappingLoader();

    /**
     * Trimmed primary keys of the tables and packages collected from non-master sandboxes. Tables
     * with these keys are never put into tableMap, and match, validation and MQ records owned by
     * them are skipped instead of raising an error.
     */
    private Set<String> exclusionTablesSet = new HashSet();

    /**
     * Trimmed primary keys of query groups collected from non-master sandboxes; groups with these
     * keys are never created or indexed.
     */
    private Set<String> exclusionQueryGroupsSet = new HashSet();

    /**
     * Trimmed primary keys of queries collected from non-master sandboxes; these queries are never
     * created, so their SQL lines find no query and are dropped as well.
     */
    private Set<String> exclusionQueriesSet = new HashSet();

    /**
     * Loads with sandbox filtering turned on, exactly as the two-argument form does when given
     * true.
     */
    public MrmRepository loadRepository(ConnectionData connectionData) throws ReposException {
        return loadRepository(connectionData, true);
    }

    /**
     * Loads in-memory repository.
     * 
     * @param connectionData
     *            db connection data
     * @param filterOutSandboxes
     *            set to the true if list of hm tables, packages, queries must exclude sandbox objects
     */
    public MrmRepository loadRepository(ConnectionData connectionData, boolean filterOutSandboxes) throws ReposException {
        new RepositoryDataRetriever(connectionData);
        try {
            // When filtering is off the exclusion sets are left as they are, so on a fresh
            // instance nothing is excluded and every sandbox object is loaded alongside the rest.
            if (filterOutSandboxes) {
                // sandboxes filtering is here
                List hmProfiles = ReposHmProfile.getHmProfiles(connectionData);
                Iterator profilesIt = hmProfiles.iterator();
                while (profilesIt.hasNext()) {
                    ReposHmProfile profile = (ReposHmProfile) profilesIt.next();
                    List sanboxesList = profile.getHmSandboxes();
                    Iterator sandboxesIt = sanboxesList.iterator();
                    while (sandboxesIt.hasNext()) {
                        ReposHmSandbox sandbox = (ReposHmSandbox) sandboxesIt.next();
                        // Master sandboxes are passed over; only the other sandboxes of each
                        // profile contribute keys to the exclusion sets.
                        if (!sandbox.isMaster()) {
                            HmSandboxDeleteRequest request = new HmSandboxDeleteRequest(profile, sandbox, true);
                            // The response for this request supplies four lists, tables, packages,
                            // query groups and queries, which the loops below turn into exclusion
                            // keys.
                            HmSandboxDeleteResponse response = Hierarchy.deleteSandbox(connectionData, request);
                            Iterator tablesIt = response.getHmRelTables().iterator();
                            while (tablesIt.hasNext()) {
                                ReposTable table = (ReposTable) tablesIt.next();
                                // Keys are stored trimmed, so a record key such as ' T1 ' is held
                                // as 'T1'.
                                exclusionTablesSet.add(table.getPrimaryKey().trim());
                            }
                            Iterator packagesIt = response.getPackages().iterator();
                            while (packagesIt.hasNext()) {
                                ReposPackage packageTable = (ReposPackage) packagesIt.next();
                                // Packages go into the table set because loadRepositoryInternal
                                // builds packages from the same table records as every other table
                                // kind.
                                exclusionTablesSet.add(packageTable.getPrimaryKey().trim());
                            }
                            Iterator queryGroupIt = response.getQueryGroups().iterator();
                            while (queryGroupIt.hasNext()) {
                                ReposQueryGroup queryGroup = (ReposQueryGroup) queryGroupIt.next();
                                exclusionQueryGroupsSet.add(queryGroup.getPrimaryKey().trim());
                            }
                            Iterator queryIt = response.getQueries().iterator();
                            while (queryIt.hasNext()) {
                                ReposQuery query = (ReposQuery) queryIt.next();
                                exclusionQueriesSet.add(query.getPrimaryKey().trim());
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // errors stop the load, so sandbox objects are never loaded with partial exclusions
            log.error("Couldn't collect sandbox objects.", ex);
            // Any failure while collecting, checked or unchecked, is rethrown as a ReposException
            // carrying only the message text, and the second stage is never started.
            throw new ReposException("Couldn't collect sandbox objects: " + ex.getMessage());
        }
        try {
            return loadRepositoryInternal(connectionData);
        } catch (ReposException ex) {
            // A ReposException from the load is printed to standard error and then rethrown
            // unchanged; exceptions of other types pass through this block untouched.
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Loads in-memory repository.
     * 
     * @param connectionData
     *            db connection data
     * @return Repository object
     */
    private MrmRepository loadRepositoryInternal(ConnectionData connectionData) throws ReposException {
        // A fresh retriever is created for this stage, and every record type below is read through
        // it, including the reads done by the helper loaders.
        RepositoryDataRetriever retriever = new RepositoryDataRetriever(connectionData);

        try {
            // first stage, load everything relatively flat.
            List systems = retriever.loadDataObjects(DataObjectType.SYSTEM);
            // These first reads are kept as raw data object lists; they are turned into beans and
            // joined by id in the sections that follow.
            List tables = retriever.loadDataObjects(DataObjectType.TABLE);
            List columns = retriever.loadDataObjects(DataObjectType.COLUMN);
            List sysColumnsTrust = retriever.loadDataObjects(DataObjectType.SYS_COL_TRUST);
            List distinctSystems = retriever.loadDataObjects(DataObjectType.DISTINCT_SYSTEM);
            List goldenSourceSystems = retriever.loadDataObjects(DataObjectType.GOLDEN_SOURCE_SYSTEM);
            List<ReposMatchPopulationDataObject> matchPopulations = retriever
                    .loadDataObjects(DataObjectType.MATCH_POPULATION);

            // in memory maps for tables; each table is map entry.
            Map tableMap = new HashMap();

            // The repository starts empty; each section below appends to one of its lists, maps or
            // settings.
            MrmRepository repository = new MrmRepository();
            // Only a database-backed retriever sets the description, which is the connection
            // data's toString text; otherwise the description stays unset.
            if (retriever.isDatabase()) {
                ConnectionData connd = retriever.getConnectionData();
                repository.setDescription(connd.toString());
            }
            repository.setDatabaseType(retriever.getDatabaseType());

            // Every match population record is added to the settings as it comes, with no table
            // lookup and no exclusion check.
            for (ReposMatchPopulationDataObject dataObject : matchPopulations) {
                MrmMatchPopulation population = new MrmMatchPopulation(dataObject);
                repository.getReposSettings().getMatchPopulations().add(population);

            }

            // create table objects
            for (int i = 0; i < tables.size(); i++) {
                ReposTableDataObject tableDataObject = (ReposTableDataObject) tables.get(i);
                // Tables from non-master sandboxes are dropped here, so every later tableMap
                // lookup for them returns null; the checks further down rely on the exclusion set
                // to tell such an owner apart from one that is simply missing.
                if (!exclusionTablesSet.contains(tableDataObject.getPrimaryKey().trim())) {
                    MrmTable table;
                    // A base object type becomes a base object, a dependent object type a dependent
                    // object and a package type a package; any other type becomes a plain table.
                    // Later steps test for MrmBaseObject, so only base object tables can take
                    // distinct systems, match, validation and key match records.
                    if (MrmTable.BASE_OBJECT == tableDataObject.getType().intValue()) {
                        table = new MrmBaseObject();
                    } else if (MrmTable.DEPENDENT_OBJECT == tableDataObject.getType().intValue()) {
                        table = new MrmDependentObject();
                    } else if (MrmTable.PACKAGE == tableDataObject.getType().intValue()) {
                        table = new MrmPackage();
                    } else // default
                    {
                        table = new MrmTable();
                    }
                    table.setTable(tableDataObject);
                    // The map is keyed by the bean's id, read from the record set on the line
                    // before; a second record with the same id replaces the earlier bean.
                    tableMap.put(table.getId(), table);
                }
            }
            // now let's make a list of top-level tables.
            Iterator tableIterator = tableMap.values().iterator();
            // tableMap is a HashMap, so the order of topTables, and of the top-level tables handed
            // to the repository, follows hash order rather than record order.
            List<MrmTable> topTables = new ArrayList();
            while (tableIterator.hasNext()) {
                MrmTable table = (MrmTable) tableIterator.next();
                int type = table.getTable().getType();
                String parentId = table.getParentId();
                if (type == 8) {
                    // packages are always top-level.
                    topTables.add(table);
                } else if (parentId == null) {
                    topTables.add(table);
                } else {
                    MrmTable parentTable = (MrmTable) tableMap.get(parentId);
                    // A parent excluded by sandbox filtering is absent from tableMap, so its child
                    // becomes top-level. Example: child C names parent P, P was a sandbox table,
                    // and C is added to topTables instead of to P's children.
                    if (parentTable == null) {
                        // parent isn't loaded into memory, treat as top-level
                        topTables.add(table);
                    } else {
                        // A child is linked only to its parent bean; it reaches the repository
                        // through that parent rather than through addTableToRepository.
                        parentTable.getChildTables().add(table);
                    }
                }
            }

            // add the top-level tables to the repository.
            Iterator tabIt = topTables.iterator();
            while (tabIt.hasNext()) {
                // Only top-level tables are handed to the repository here; constraint lookups
                // through findTableById below run against the repository as it stands after this
                // loop.
                repository.addTableToRepository((MrmTable) tabIt.next());
            }

            // add columns to tables but need to know what this column's table is.
            for (int i = 0; i < columns.size(); i++) {
                ReposColumnDataObject columnDataObject = (ReposColumnDataObject) columns.get(i);
                MrmColumn column = new MrmColumn();
                column.setColumn(columnDataObject);
                // A column whose table id is not in tableMap, such as one belonging to an excluded
                // table, is dropped without any error.
                MrmTable table = (MrmTable) tableMap.get(column.getTableId());
                if (table != null) {
                    table.getColumns().add(column);
                }
            }

            // Every system record becomes a repository system; there is no exclusion or table
            // lookup for systems.
            for (int i = 0; i < systems.size(); i++) {
                ReposSystemDataObject systemDataObject = (ReposSystemDataObject) systems.get(i);
                MrmSystem system = new MrmSystem();
                system.setSystem(systemDataObject);
                repository.getSystems().add(system);
            }

            for (int i = 0; i < distinctSystems.size(); i++) {
                ReposDistinctSystemDataObject systemObject = (ReposDistinctSystemDataObject) distinctSystems.get(i);
                // The table id is trimmed before the lookup; a record whose table is missing or is
                // not a base object yields nothing.
                MrmTable table = (MrmTable) tableMap.get(systemObject.getTableRowId().trim());
                // if table is MrmBaseObject and distinct system indicator is 'on' - create a distinct system
                if ((table instanceof MrmBaseObject)
                        && (systemObject.getDistinctSystemIndicator() || systemObject.getAutoRulesOnlyIndicator())) {
                    ((MrmBaseObject) table).getDistinctSystems().add(new MrmDistinctSystem(systemObject));
                }
            }

            for (int i = 0; i < goldenSourceSystems.size(); i++) {
                ReposGoldenSourceSystemDataObject systemObject = (ReposGoldenSourceSystemDataObject) goldenSourceSystems
                        .get(i);
                MrmTable table = (MrmTable) tableMap.get(systemObject.getTableId().trim());
                // A base object holds a single golden source system, so when several records name
                // the same table the last one read replaces the others.
                if (table instanceof MrmBaseObject) {
                    MrmBaseObject bo = (MrmBaseObject) table;
                    bo.setGoldenSourceSystem(new MrmGoldenSourceSystem(bo, systemObject));
                }
            }

            // Sequences are repository-wide and added in record order without any lookup.
            List sequences = retriever.loadDataObjects(DataObjectType.SEQUENCE);
            for (int i = 0; i < sequences.size(); i++) {
                ReposSequenceDataObject sequenceDataObject = (ReposSequenceDataObject) sequences.get(i);
                MrmSequence sequence = new MrmSequence();
                sequence.setSequence(sequenceDataObject);
                repository.getSequences().add(sequence);
            }

            KeyConstraintComparator keyConstraintComparator = new KeyConstraintComparator();
            List constraints = retriever.loadDataObjects(DataObjectType.KEY_CONSTRAINT);
            List constraintColumns = retriever.loadDataObjects(DataObjectType.KEY_CONSTRAINT_COLUMN);
            // Constraint columns are sorted by row id and then column sequence before linking, so
            // when the column loop runs each constraint receives its columns in sequence order.
            Collections.sort(constraintColumns, keyConstraintComparator);
            Map constraintMap = new HashMap();

            // Each constraint built here is keyed in constraintMap by its trimmed primary key for
            // the column pass; a primary key, index or unique key whose table is not found is
            // neither attached nor keyed, so its columns are dropped later.
            for (int i = 0; i < constraints.size(); i++) {
                ReposKeyConstraintDataObject constraintDataObject = (ReposKeyConstraintDataObject) constraints.get(i);
                String type = constraintDataObject.getConstraintType();
                if (MrmKeyConstraint.TYPE_PRIMARY_KEY.equals(type)) {
                    MrmPrimaryKey primaryKey = new MrmPrimaryKey();
                    primaryKey.setKeyConstraint(constraintDataObject);
                    // The table is found through the repository populated above rather than
                    // through tableMap.
                    MrmTable table = repository.findTableById(constraintDataObject.getConstraintTableRowId());
                    if (table != null) {
                        // The first primary key read for a table becomes its primary key and each
                        // further one goes to the extra list. Example: records PK1 then PK2 for
                        // table T leave T with primary key PK1 and extra keys [PK2].
                        if (table.getPrimaryKey() == null) {
                            table.setPrimaryKey(primaryKey);
                        } else {
                            table.getExtraPrimaryKeys().add(primaryKey);
                        }
                        constraintMap.put(constraintDataObject.getPrimaryKey().trim(), primaryKey);
                    }
                } else if (MrmKeyConstraint.TYPE_UNIQUE_INDEX.equals(type)
                        || MrmKeyConstraint.TYPE_NONUNIQUE_INDEX.equals(type)) {
                    MrmIndex index = new MrmIndex();
                    index.setKeyConstraint(constraintDataObject);
                    MrmTable table = repository.findTableById(constraintDataObject.getConstraintTableRowId());
                    if (table != null) {
                        table.getIndexes().add(index);
                        constraintMap.put(constraintDataObject.getPrimaryKey().trim(), index);
                    }
                } else if (MrmKeyConstraint.TYPE_FOREIGN_KEY.equals(type)) {
                    MrmForeignKey foreignKey = new MrmForeignKey();
                    foreignKey.setKeyConstraint(constraintDataObject);
                    // Foreign keys belong to the repository rather than to a table, so they are
                    // kept and keyed whether or not their table was loaded.
                    repository.getForeignKeys().add(foreignKey);
                    constraintMap.put(constraintDataObject.getPrimaryKey().trim(), foreignKey);
                } else if (MrmKeyConstraint.TYPE_UNIQUE_KEY.equals(type)) {
                    MrmUniqueKey uk = new MrmUniqueKey();
                    uk.setKeyConstraint(constraintDataObject);
                    MrmTable table = repository.findTableById(constraintDataObject.getConstraintTableRowId());
                    if (table != null) {
                        table.getUniqueKeys().add(uk);
                        constraintMap.put(constraintDataObject.getPrimaryKey().trim(), uk);
                    }
                } else {
                    // An unrecognised type aborts the whole load with an unchecked exception,
                    // which neither this method's DataAccessException handler nor the caller's
                    // ReposException handler catches.
                    throw new RuntimeException("Unknown constraint type '" + type + "'");
                }
            }

            for (int i = 0; i < constraintColumns.size(); i++) {
                ReposKeyConstraintColumnDataObject constraintColumnDataObject = (ReposKeyConstraintColumnDataObject) constraintColumns
                        .get(i);
                MrmKeyConstraint constraint = (MrmKeyConstraint) constraintMap.get(constraintColumnDataObject
                        .getPrimaryKey().trim());
                if (constraint != null) {
                    constraint.getKeyConstraintColumns().add(constraintColumnDataObject);
                }
            }

            // Query stuff now, 3 layers to load.
            List queryGroups = retriever.loadDataObjects(DataObjectType.QUERY_GROUP);
            // Three layers follow: groups, then queries placed into groups, then SQL lines placed
            // into queries; each layer looks up the map built by the one before, so their order
            // cannot change.
            List queries = retriever.loadDataObjects(DataObjectType.QUERY2);
            List querySql = retriever.loadDataObjects(DataObjectType.QUERY_SQL);

            Map groupMap = new HashMap();
            for (int i = 0; i < queryGroups.size(); i++) {
                ReposQueryGroupDataObject groupDataObject = (ReposQueryGroupDataObject) queryGroups.get(i);

                // skip query groups excluded by sandbox filtering
                if (!exclusionQueryGroupsSet.contains(groupDataObject.getPrimaryKey().trim())) {
                    MrmQueryGroup group = new MrmQueryGroup();
                    group.setQueryGroup(groupDataObject);
                    repository.getQueryGroups().add(group);
                    // Groups are indexed by trimmed primary key, the same form the queries' group
                    // ids are trimmed to below.
                    groupMap.put(groupDataObject.getPrimaryKey().trim(), group);
                }
            }

            Map queryMap = new HashMap();
            for (int i = 0; i < queries.size(); i++) {
                ReposQuery2DataObject queryDataObject = (ReposQuery2DataObject) queries.get(i);
                String key = queryDataObject.getPrimaryKey().trim();
                // skip duplicate queries and queries excluded by sandbox filtering
                if (!exclusionQueriesSet.contains(key) && queryMap.get(key) == null) {
                    MrmQuery query = new MrmQuery();
                    query.setQuery(queryDataObject);
                    // The owning group is found by the query's trimmed group row id in groupMap.
                    MrmQueryGroup group = (MrmQueryGroup) groupMap.get(queryDataObject.getQueryGroupRowId().trim());
                    group.getQueries().add(query);
                    queryMap.put(key, query);
                }
            }

            for (int i = 0; i < querySql.size(); i++) {
                ReposQuerySqlDataObject sqlDataObject = (ReposQuerySqlDataObject) querySql.get(i);
                // SQL lines are matched to a query by trimmed row id and appended in record order;
                // lines of skipped, duplicate-free or excluded queries that find no entry are
                // dropped.
                MrmQuery query = (MrmQuery) queryMap.get(sqlDataObject.getRowId().trim());
                if (query != null) {
                    query.getQuerySql().add(sqlDataObject);
                }
            }

            // system column trust
            for (Iterator it = sysColumnsTrust.iterator(); it.hasNext();) {
                // Trust records are added as they come, with no table lookup or exclusion check.
                ReposSysColTrustDataObject trustDO = (ReposSysColTrustDataObject) it.next();
                repository.getSysColumnTrust().add(new MrmSystemColumnTrust(trustDO));
            }

            // match rule sets.
            List matchRuleSets = retriever.loadDataObjects(DataObjectType.MATCH_RULE_SET);
            HashMap ruleSetMap = new HashMap();
            for (Iterator ruleSetIt = matchRuleSets.iterator(); ruleSetIt.hasNext();) {
                ReposMatchRuleSetDataAccessObject ruleSetDataObject = (ReposMatchRuleSetDataAccessObject) ruleSetIt
                        .next();
                MrmMatchRuleSet ruleset = new MrmMatchRuleSet();
                ruleset.setMatchRuleSet(ruleSetDataObject);
                MrmTable table = (MrmTable) tableMap.get(ruleset.getMatchRuleSet().getTableRowId().trim());
                // A rule set whose table is not a base object raises ReposException unless its
                // trimmed table id is in the exclusion set; an excluded owner's rule set is still
                // keyed below, so its rules and components are built but never reach the
                // repository.
                if (table instanceof MrmBaseObject) {
                    MrmBaseObject bo = (MrmBaseObject) table;
                    bo.getMatchRuleSets().add(ruleset);
                } else {
                    if (!exclusionTablesSet.contains(ruleset.getMatchRuleSet().getTableRowId().trim())) {
                        throw new ReposException("Couldn't find base object '"
                                + ruleset.getMatchRuleSet().getTableRowId() + "'");
                    }
                }
                // Rule sets are keyed by trimmed row id so the match rules below can find their
                // set.
                ruleSetMap.put(ruleset.getRowid().trim(), ruleset);
            }

            // match rules.
            List matchRules = retriever.loadDataObjects(DataObjectType.MATCH_RULE);
            HashMap ruleMap = new HashMap();
            for (Iterator ruleIt = matchRules.iterator(); ruleIt.hasNext();) {
                ReposMatchRuleDataAccessObject ruleDataObject = (ReposMatchRuleDataAccessObject) ruleIt.next();
                MrmMatchRule rule = new MrmMatchRule();
                rule.setMatchRule(ruleDataObject);
                String ruleSetId = rule.getMatchRule().getMatchRuleSetRowId().trim();
                MrmMatchRuleSet ruleset = (MrmMatchRuleSet) ruleSetMap.get(ruleSetId);
                // A rule whose set is not found is left unattached, but it is still keyed in
                // ruleMap, so its components are still built and linked to it.
                if (ruleset != null) {
                    ruleset.getRules().add(rule);
                }
                ruleMap.put(rule.getRowid().trim(), rule);
            }

            // match rule components.
            List ruleComponents = retriever.loadDataObjects(DataObjectType.MATCH_RULE_COMPONENT);
            for (Iterator ruleComponentIt = ruleComponents.iterator(); ruleComponentIt.hasNext();) {
                ReposMatchRuleComponentDataAccessObject componentDataObject = (ReposMatchRuleComponentDataAccessObject) ruleComponentIt
                        .next();
                MrmMatchRuleComponent ruleComponent = new MrmMatchRuleComponent();
                ruleComponent.setRuleComponent(componentDataObject);
                String ruleId = ruleComponent.getRuleComponent().getMatchRuleRowId().trim();
                // Components are attached by the trimmed row id of their rule; a component whose
                // rule is not in ruleMap is dropped.
                MrmMatchRule rule = (MrmMatchRule) ruleMap.get(ruleId);
                if (rule != null) {
                    rule.getComponents().add(ruleComponent);
                }
            }

            // sort match rules.
            MatchRuleComparator ruleComparator = new MatchRuleComparator();
            // Sorting runs only after every rule is attached, so each set's list ends in ascending
            // rule-number order whatever order the records arrived in. Example: rules numbered 3,
            // 1, 2 end up as 1, 2, 3.
            for (Iterator ruleSetIterator = ruleSetMap.values().iterator(); ruleSetIterator.hasNext();) {
                MrmMatchRuleSet set = (MrmMatchRuleSet) ruleSetIterator.next();
                Collections.sort(set.getRules(), ruleComparator);
            }

            // match columns.
            List matchColumns = retriever.loadDataObjects(DataObjectType.MATCH_COLUMN);
            // Match columns are sorted by sequence before attaching, so each base object's match
            // column list comes out in ascending sequence order.
            Collections.sort(matchColumns, new Comparator() {
                public int compare(Object first, Object second) {
                    ReposMatchColumnDataAccessObject obj0 = (ReposMatchColumnDataAccessObject) first;
                    ReposMatchColumnDataAccessObject obj1 = (ReposMatchColumnDataAccessObject) second;
                    return obj0.getSequence().compareTo(obj1.getSequence());
                }
            });
            HashMap mapMatchColumns = new HashMap();
            for (Iterator matchColumnIt = matchColumns.iterator(); matchColumnIt.hasNext();) {
                ReposMatchColumnDataAccessObject matchColumnDataObject = (ReposMatchColumnDataAccessObject) matchColumnIt
                        .next();
                MrmMatchColumn mcol = new MrmMatchColumn();
                mcol.setMatchColumn(matchColumnDataObject);
                // Match columns are keyed by their row id as returned, which is the form the
                // source column lookup below passes in.
                mapMatchColumns.put(mcol.getRowid(), mcol);
                MrmTable table = (MrmTable) tableMap.get(mcol.getOwningTableId());
                if (table instanceof MrmBaseObject) {
                    MrmBaseObject bo = (MrmBaseObject) table;
                    bo.getMatchColumns().add(mcol);
                } else {
                    // An owner that is not a base object raises ReposException unless its trimmed
                    // id is in the exclusion set, in which case the match column is simply not
                    // attached.
                    if (!exclusionTablesSet.contains(mcol.getOwningTableId().trim())) {
                        throw new ReposException("Couldn't find base object '" + mcol.getOwningTableId() + "'");
                    }
                }
            }
            // match source columns.
            HashMap mapSourceColumns = new HashMap();
            List matchSourceColumns = retriever.loadDataObjects(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN);
            for (Iterator sourceColumnIt = matchSourceColumns.iterator(); sourceColumnIt.hasNext();) {
                ReposMatchColumnSourceColumnDataAccessObject sourceColumnDataObject = (ReposMatchColumnSourceColumnDataAccessObject) sourceColumnIt
                        .next();
                MrmMatchColumnSourceColumn scol = new MrmMatchColumnSourceColumn();
                scol.setMatchSourceColumn(sourceColumnDataObject);
                MrmMatchColumn mcol = (MrmMatchColumn) mapMatchColumns.get(scol.getMatchColumnRowid());
                // A source column whose match column is not in the map is dropped without error.
                if (mcol != null) {
                    mcol.getMatchSourceColumns().add(scol);
                    String key = scol.getMatchColumnRowid() + "-" + scol.getColumnRowid();
                    mapSourceColumns.put(key, scol);
                }
            }

            // match path components.
            HashMap mapPathComponents = new HashMap();
            List matchPathComponents = retriever.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT);
            // Non-root components are held back until every component is in mapPathComponents, so
            // a child can be linked even when it is read before its parent.
            List components = new ArrayList();
            for (Iterator pathComponentIt = matchPathComponents.iterator(); pathComponentIt.hasNext();) {
                ReposMatchPathComponentDataAccessObject pathComponentDataObject = (ReposMatchPathComponentDataAccessObject) pathComponentIt
                        .next();
                MrmMatchPathComponent matchPathComponent = new MrmMatchPathComponent();
                matchPathComponent.setMatchPathComponent(pathComponentDataObject);
                MrmTable table = (MrmTable) tableMap.get(matchPathComponent.getOwnerTableId());
                // A null parent id marks a root component, which is attached directly to its
                // owning base object rather than to another component.
                if (pathComponentDataObject.getParentComponentRowId() == null) {
                    if (table instanceof MrmBaseObject) {
                        MrmBaseObject bo = (MrmBaseObject) table;
                        bo.getMatchPathComponents().add(matchPathComponent);
                    } else {
                        // A root component whose owner is neither a base object nor listed in the
                        // exclusion set aborts the load with an unchecked exception.
                        if (!exclusionTablesSet.contains(matchPathComponent.getOwnerTableId())) {
                            throw new RuntimeException("Expecting base object when loading match path components");
                        }
                    }
                } else {
                    components.add(matchPathComponent);
                }
                // Every component, root or child, is keyed by id so that deferred children and the
                // filters below can find it.
                mapPathComponents.put(matchPathComponent.getId(), matchPathComponent);
            }
            for (int componentIndex = 0; componentIndex < components.size(); componentIndex++) {
                MrmMatchPathComponent component = (MrmMatchPathComponent) components.get(componentIndex);
                MrmMatchPathComponent parentComponent = (MrmMatchPathComponent) mapPathComponents
                        .get(component.getParentPathComponentId());
                // Each deferred child is appended to its parent's child list, so the children of
                // one parent keep the order in which they were read.
                parentComponent.getChildComponents().add(component);
            }

            // match path component filters.
            List matchPathFilters = retriever.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT_FILTER);
            for (Iterator pathFilterIt = matchPathFilters.iterator(); pathFilterIt.hasNext();) {
                ReposMatchPathComponentFilterDataAccessObject filterDataObject = (ReposMatchPathComponentFilterDataAccessObject) pathFilterIt
                        .next();
                MrmMatchPathComponentFilter filter = new MrmMatchPathComponentFilter();
                filter.setFilter(filterDataObject);
                MrmMatchPathComponent pathComponent = (MrmMatchPathComponent) mapPathComponents.get(filter
                        .getPathComponentId());
                // A filter is attached to its path component by id; a filter whose component is
                // not in the map is dropped.
                if (pathComponent != null) {
                    pathComponent.getFilters().add(filter);
                }
            }

            List primaryKeyMatchRules = retriever.loadDataObjects(DataObjectType.KEY_MATCH);
            for (int keyMatchIndex = 0; keyMatchIndex < primaryKeyMatchRules.size(); keyMatchIndex++) {
                ReposKeyMatchDataObject ruleObject = (ReposKeyMatchDataObject) primaryKeyMatchRules.get(keyMatchIndex);
                MrmTable table = (MrmTable) tableMap.get(ruleObject.getTableRowId().trim());
                // Key match rules reach base objects only; records for other or missing tables are
                // dropped without error, unlike match rule sets, match columns and validation
                // rules.
                if (table instanceof MrmBaseObject) {
                    MrmBaseObject baseObject = (MrmBaseObject) table;
                    baseObject.getPrimaryKeyMatchRules().add(new MrmPrimaryKeyMatchRule(ruleObject));
                }
            }

            // validation rules.
            HashMap mapRules = new HashMap();
            List validationRules = retriever.loadDataObjects(DataObjectType.VALIDATION_RULE2);
            for (Iterator validationRuleIt = validationRules.iterator(); validationRuleIt.hasNext();) {
                ReposValidationRule2DataAccessObject validationRuleDataObject = (ReposValidationRule2DataAccessObject) validationRuleIt
                        .next();
                MrmValidationRule rule = new MrmValidationRule();
                rule.setRule(validationRuleDataObject);
                String key = rule.getRowid();
                // Rules are deduplicated by row id: the first rule read with a given row id is
                // attached and indexed, and later ones are ignored entirely.
                if (mapRules.get(key) == null) {
                    MrmTable table = (MrmTable) tableMap.get(rule.getOwnerRowid());
                    if (table instanceof MrmBaseObject) {
                        MrmBaseObject bo = (MrmBaseObject) table;
                        bo.getValidationRules().add(rule);
                    } else {
                        // An owner that is not a base object raises ReposException unless it is in
                        // the exclusion set; an excluded owner's rule is still indexed so its
                        // columns are built.
                        if (!exclusionTablesSet.contains(rule.getOwnerRowid())) {
                            throw new ReposException("Couldn't find base object '" + rule.getOwnerRowid() + "'");
                        }
                    }
                    mapRules.put(key, rule);
                }
            }

            // validation rule columns.
            List validationRuleColumns = retriever.loadDataObjects(DataObjectType.VALIDATION_RULE_COLUMN);
            for (Iterator ruleColumnIt = validationRuleColumns.iterator(); ruleColumnIt.hasNext();) {
                ReposValidationRuleColumnDataAccessObject ruleColumnDataObject = (ReposValidationRuleColumnDataAccessObject) ruleColumnIt
                        .next();
                MrmValidationRuleColumn ruleColumn = new MrmValidationRuleColumn();
                ruleColumn.setRuleColumn(ruleColumnDataObject);
                MrmValidationRule rule = (MrmValidationRule) mapRules.get(ruleColumn.getRuleRowid());
                // Columns attach to the rule indexed under their rule row id, which for a
                // duplicated id is the first rule read; a column for an unknown rule is dropped.
                if (rule != null) {
                    rule.getColumns().add(ruleColumn);
                }
            }

            // validation sql columns.
            List sqlColumns = retriever.loadDataObjects(DataObjectType.VALIDATION_RULE_SQL_COLUMN);
            for (Iterator sqlColumnIt = sqlColumns.iterator(); sqlColumnIt.hasNext();) {
                ReposValidationRuleSqlColumnDataAccessObject sqlColumnDataObject = (ReposValidationRuleSqlColumnDataAccessObject) sqlColumnIt
                        .next();
                MrmValidationSqlColumn sqlColumn = new MrmValidationSqlColumn();
                sqlColumn.setSqlColumn(sqlColumnDataObject);
                MrmValidationRule rule = (MrmValidationRule) mapRules.get(sqlColumn.getRuleId());
                // SQL columns follow the same rule as rule columns: attached to the indexed rule
                // for their rule id, or dropped when none is found.
                if (rule != null) {
                    rule.getSqlColumns().add(sqlColumn);
                }
            }

            List cleanseMatchServers = retriever.loadDataObjects(DataObjectType.CLEANSE_MATCH_SERVER);
            for (int serverIndex = 0; serverIndex < cleanseMatchServers.size(); serverIndex++) {
                ReposCleanseMatchServerDataObject dataObject = (ReposCleanseMatchServerDataObject) cleanseMatchServers
                        .get(serverIndex);
                MrmCleanseMatchServer server = new MrmCleanseMatchServer();
                server.setCleanseMatchServer(dataObject);
                // Every cleanse match server record is added, with no lookup or filtering.
                repository.getCleanseMatchServers().add(server);
            }

            // The mapping loader reads through the same retriever, so it sees the same connection
            // as the rest of this load.
            repository.getMappings().addAll(mappingLoader.loadMappings(retriever));

            // load Cleanse Library
            List libraries = libraryAdapter.loadLibraries(retriever, repository);
            for (Iterator libraryIt = libraries.iterator(); libraryIt.hasNext();) {
                FunctionLibrary library = (FunctionLibrary) libraryIt.next();
                // libraries without a type code or a name are skipped
                if (library.getTypeCode() == null) {
                    createError("C_REPOS_CL_FUNCTION_LIB", "TYPE_CODE", String.valueOf(library.getTypeCode()), null);
                    continue;
                }
                if (library.getName() == null) {
                    createError("C_REPOS_CL_FUNCTION_LIB", "FUNCTION_LIB_NAME", String.valueOf(library.getTypeCode()),
                            null);
                    continue;
                }
                MrmCleanseLibrary cl = new MrmCleanseLibrary(library);
                repository.getCleanseLibraries().add(cl);
            }

            // Cleanse List
            List cleanseList = retriever.loadDataObjects(DataObjectType.CLEANSE_LIST_ITEM);
            // Only libraries that passed the checks above are visited here, because this loop
            // walks the repository's cleanse libraries rather than the raw list.
            for (Iterator cleanseLibraryIt = repository.getCleanseLibraries().iterator(); cleanseLibraryIt.hasNext();) {
                MrmCleanseLibrary cl = (MrmCleanseLibrary) cleanseLibraryIt.next();
                FunctionLibrary library = cl.getFunctionLibrary();
                if (UberUtil.safeEqual(library.getTypeCode(), "javaClass")) {
                    byte[] array = libraryAdapter.getLibraryJarFile(retriever.getConnectionData(), library.getRowid());
                    // Jar bytes are read by the library's row id through the connection and stored
                    // under the library name, so two libraries sharing a name share one entry, the
                    // later one winning.
                    repository.getJarBytesForLibrary().put(library.getName(), array);
                }
                for (Iterator functions = library.getFunctions().iterator(); functions.hasNext();) {
                    Function function = (Function) functions.next();
                    // For each function of type list the whole cleanse list is scanned, so the
                    // work grows with functions times items; every item whose primary key equals
                    // the function's trimmed row id is appended. Example: a function with row id
                    // 'F1 ' collects each item keyed 'F1'.
                    if (function.getTypeCode().equals("list")) {
                        for (Iterator iterator2 = cleanseList.iterator(); iterator2.hasNext();) {
                            ReposCleanseListItemDataObject dataObject = (ReposCleanseListItemDataObject) iterator2
                                    .next();
                            if (dataObject.getPrimaryKey().equals(function.getRowid().trim())) {
                                function.getCleanseItemList().add(dataObject);
                            }
                        }
                    }
                }
            }

            // DB version
            List<ReposDatabaseVersionDataObject> dbVersionList = retriever
                    .loadDataObjects(DataObjectType.DATABASE_VERSION);
            // Only the first version record is used; with no records, the release setting is left
            // untouched.
            if (!dbVersionList.isEmpty()) {
                ReposDatabaseVersionDataObject dbVersionDO = dbVersionList.get(0);
                MrmRepositorySetting reposSetting = repository.getReposSettings();
                reposSetting.setDbRelease(dbVersionDO);
            }

            // SIF Orchestration Service Config
            List<ReposSifOrsConfigDataObject> sifOrsConfigList = retriever
                    .loadDataObjects(DataObjectType.SIF_ORS_CONFIG);
            // The list is cleared first so it ends up holding exactly the records just read; a
            // null or empty result leaves it empty.
            repository.getReposSettings().getSifOrsConfigList().clear();
            if (sifOrsConfigList != null && !sifOrsConfigList.isEmpty()) {
                repository.getReposSettings().getSifOrsConfigList().addAll(sifOrsConfigList);
            }

            // Database Registration Name
            // The registration name comes from the database entry for this connection's database
            // id, not from the retriever. A snapshot's connection names no registered database.
            if (!(connectionData instanceof H2ConnectionData)) {
                ReposDatabase reposDatabase = ReposDatabase.getDatabaseById(connectionData.getDatabaseId());
                repository.getReposSettings().setRegistrationName(reposDatabase.getDisplayName());
            }

            // load hierarchy manager objects
            HmLoader.loadHmObjects(retriever, repository, exclusionTablesSet.isEmpty());

            // load message queue rules.
            List<ReposMessageQueueRule2DataObject> mqRuleRecs = retriever
                    .loadDataObjects(DataObjectType.MESSAGE_QUEUE_RULE2);
            List<ReposMessageQueueRuleColumnDataObject> ruleColumns = retriever
                    .loadDataObjects(DataObjectType.MESSAGE_QUEUE_RULE_COLUMN);
            List<ReposMessageQueueRuleSystemDataObject> ruleSystems = retriever
                    .loadDataObjects(DataObjectType.MESSAGE_QUEUE_RULE_SYSTEM);
            // MQ rules are built from the rule, system and column records together. Each rule is
            // added to its owning table, found by id and cast to a base object. Rules whose owner
            // was excluded by sandbox filtering are skipped.
            for (MrmMqRule mqRule : MrmMqRule.createInstances(mqRuleRecs, ruleSystems, ruleColumns)) {
                String ownerId = mqRule.getDataObject().getOwningTableRowId();
                MrmBaseObject bo = (MrmBaseObject) repository.findTableById(ownerId);
                // An owner that is not found and whose trimmed id is in the exclusion set is
                // skipped. Example: owner id ' T9' trims to 'T9', and if T9 was a sandbox table
                // its rule is passed over.
                if (bo == null && exclusionTablesSet.contains(ownerId.trim())) {
                    continue;
                }
                bo.getMessageQueueRules().add(mqRule);
            }

            // load SAM data
            loadSamData(retriever, repository);

            // load custom functions defined for gui
            List custFuncs = MrmCustomGuiFunc.createInstances(retriever
                    .loadDataObjects(DataObjectType.CUSTOM_GUI_FUNCTION));

            // Every custom GUI function built from the records is appended in the order
            // createInstances returns them.
            repository.getCustomGuiFuncs().addAll(custFuncs);

            // load job groups and related data
            List<ReposJobGroupItemDataObject> jobGroupsItems = retriever.loadDataObjects(DataObjectType.JOB_GROUP_ITEM);

            // Job groups are added to the repository before any item is linked, because items find
            // their group through the repository's findJobGroupById.
            for (Iterator jobGroupsIt = retriever.loadDataObjects(DataObjectType.JOB_GROUP).iterator(); jobGroupsIt
                    .hasNext();) {
                ReposJobGroupDataAccessObject jobGroupDao = (ReposJobGroupDataAccessObject) jobGroupsIt.next();
                MrmJobGroup jobGroup = new MrmJobGroup();
                jobGroup.setJobGroup(jobGroupDao);
                repository.getJobGroups().add(jobGroup);
            }
            for (ReposJobGroupItemDataObject jobGroupItem : jobGroupsItems) {
                MrmJobGroup jobgroup = repository.findJobGroupById(jobGroupItem.getRowidJobGroup());
                // An item whose group is not found is dropped without error.
                if (jobgroup != null) {
                    jobgroup.getJobGroupItems().add(jobGroupItem);
                }
            }
            // load table objects, filter out invalid if any
            List jobList = retriever.loadDataObjects(DataObjectType.TABLE_OBJECT);
            for (Iterator iterator = jobList.iterator(); iterator.hasNext();) {
                ReposTableObjectDataObject tableObjectDo = (ReposTableObjectDataObject) iterator.next();
                // Entries whose valid indicator BooleanUtil reports as false are removed from the
                // retrieved list in place, before the remaining entries are copied into the
                // repository.
                if (BooleanUtil.isFalse(tableObjectDo.getValidIndicator())) {
                    // remove invalid job entries
                    iterator.remove();
                }
            }
            repository.getTableObjects().addAll(jobList);

            // add virtual schema changes that are not marked for cleanup
            List<ReposVirtualSchemaChangeDataObject> changes = retriever
                    .loadDataObjects(DataObjectType.VIRTUAL_SCHEMA_CHANGE);
            for (ReposVirtualSchemaChangeDataObject change : changes) {
                // Records whose cleanup flag is true are skipped. The rest are added to
                // getDecoupled.
                if (BooleanUtil.isTrue(change.getCleanupInd())) {
                    continue;
                }
                repository.getDecoupled().add(change);
            }

            // Load Action Manager data
            loadAmData(retriever, repository);

            // Load Insight Manager data
            loadInsightManagerData(retriever, repository);

            // Load Subject areas
            List<ReposSubjectAreaDataObject> subjectAreasObjects = retriever
                    .loadDataObjects(DataObjectType.SUBJECT_AREA);
            // Each subject area record is wrapped in its own bean and added; there is no lookup or
            // filtering.
            for (ReposSubjectAreaDataObject subjectAreaObject : subjectAreasObjects) {
                DSSubjectArea subjectArea = new DSSubjectArea();
                subjectArea.setDataObject(subjectAreaObject);
                repository.getSubjectAreas().add(subjectArea);
            }

            // Load Task Assginment Configurations
            List<ReposTaskAssignmentConfDataObject> taskAssignmentConfObjects = retriever
                    .loadDataObjects(DataObjectType.TASK_ASSIGNMENT_CONF);
            // Each task assignment record is wrapped in its own bean and added; there is no lookup
            // or filtering.
            for (ReposTaskAssignmentConfDataObject taskAssignmentConfObject : taskAssignmentConfObjects) {
                DSTaskAssignmentConfig taskAssignmentConf = new DSTaskAssignmentConfig();
                taskAssignmentConf.setDataObject(taskAssignmentConfObject);
                repository.getTaskAssignmentConfigs().add(taskAssignmentConf);
            }

            // load custom queries colunms
            loadCustomQueryColumns(retriever, repository);

            // Custom query comments are the last step, so they are appended after each query's own
            // SQL lines.
            return repository;

        } catch (DataAccessException exc) {
            log.error("Couldn't load repository meta data.", exc);
            // Any DataAccessException from a read, including those thrown inside the helper
            // loaders, is logged and wrapped in a ReposException together with the retriever's
            // text.
            throw new ReposException(exc, "Couldn't load repository meta data.", log, retriever.toString());
        }

    }

    /**
     * Hands the whole set of insight manager records to the repository's IM sub-repository in a
     * single init call.
     */
    private static void loadInsightManagerData(RepositoryDataRetriever retriever, MrmRepository repository)
            throws DataAccessException {
        repository.getImRepository().init(retriever.loadDataObjects(DataObjectType.IM));
    }

    /**
     * Builds users, resources and roles in three independent steps; each createInstances call
     * returns a map whose values alone are added to the repository. Users combine user and group
     * records; resources combine resource, group and mapping records; roles combine role, group,
     * user link and privilege records.
     */
    private void loadSamData(RepositoryDataRetriever retriever, MrmRepository repository) throws DataAccessException {
        List users = retriever.loadDataObjects(DataObjectType.USER_IN_DATABASE);
        List userGroups = retriever.loadDataObjects(DataObjectType.USER_GROUP);
        Map userMap = MrmUser.createInstances(users, userGroups);

        repository.getUsers().addAll(userMap.values());

        List resources = retriever.loadDataObjects(DataObjectType.SAM_RESOURCE);
        List resourceGroups = retriever.loadDataObjects(DataObjectType.SAM_RESOURCE_GROUP);

        List list = retriever.loadDataObjects(DataObjectType.SAM_RESOURCE_MAPPING);
        // The mapping records are turned into a map before resource creation, which takes them in
        // that form.
        Map resourceMapping = ReposUtil.convertDataObjectCollectionToMap(list);

        Map resMap = MrmSamResource.createInstances(resources, resourceGroups, resourceMapping);
        repository.getSamResources().addAll(resMap.values());

        List roles = retriever.loadDataObjects(DataObjectType.SAM_ROLE);
        List roleGroups = retriever.loadDataObjects(DataObjectType.SAM_ROLE_GROUP);
        List roleUsers = retriever.loadDataObjects(DataObjectType.SAM_ROLE_USER_REL);
        List roleResources = retriever.loadDataObjects(DataObjectType.SAM_ROLE_PRIVS);
        Map roleMap = MrmSamRole.createInstances(roles, roleGroups, roleUsers, roleResources);
        repository.getSamRoles().addAll(roleMap.values());
    }

    /**
     * Builds action manager rules from rule and rule-action records, then rulesets, then action
     * libraries from library, parameter and action records, appending each result list to the
     * repository.
     */
    private void loadAmData(RepositoryDataRetriever retriever, MrmRepository repository) throws DataAccessException {
        // Load rules
        List ruleDataObjs = retriever.loadDataObjects(DataObjectType.AM_RULE);
        List ruleActionDataObjs = retriever.loadDataObjects(DataObjectType.AM_RULE_ACTION);
        List rules = AmRule.createInstances(ruleDataObjs, ruleActionDataObjs);
        repository.getAmRules().addAll(rules);

        // Load rulesets
        List rulesetDataObjs = retriever.loadDataObjects(DataObjectType.AM_RULESET);
        // Ruleset creation is given the raw rule records read above, not the AmRule beans built
        // from them.
        List rulesets = AmRuleset.createInstances(rulesetDataObjs, ruleDataObjs);
        repository.getAmRulesets().addAll(rulesets);

        // Load action library
        List actionLibDataObjs = retriever.loadDataObjects(DataObjectType.AM_ACTION_LIB);
        List actionLibParamDataObjs = retriever.loadDataObjects(DataObjectType.AM_ACTION_LIB_PARAM);
        List actionDataObjs = retriever.loadDataObjects(DataObjectType.AM_ACTION);
        List actionLibs = AmActionLib.createInstances(actionLibDataObjs, actionLibParamDataObjs, actionDataObjs);
        repository.getAmActionLibs().addAll(actionLibs);

    }

    /**
     * Retrieves list of columns from custom created queries and appends it to each query as a comment.
     */
    private void loadCustomQueryColumns(RepositoryDataRetriever retriever, MrmRepository repos) {

        // Custom queries from every group are indexed by row id; a later query with the same row
        // id replaces the earlier one.
        Map<String, MrmQuery> customQueries = new HashMap();

        for (MrmQueryGroup queryGroup : repos.getQueryGroups()) {
            for (MrmQuery query : (List<MrmQuery>) queryGroup.getQueries()) {
                if (query.isCustom()) {
                    customQueries.put(query.getRowid(), query);
                }
            }
        }

        for (MrmPackage pkg : repos.getPackages()) {
            MrmQuery query = customQueries.get(pkg.getQueryId());
            if (query != null) {
                List<String> columnList = getPackageColumns(pkg);
                String columns = StringUtils.join(columnList.iterator(), ",");
                addCommentToQuery(query, columns);
                customQueries.remove(pkg.getQueryId());
            }
        }

        // Create ReposCustomQuery for each remaining queries, and load the columns
        // from the query and store it in the repo object.
        for (MrmQuery customQuery : customQueries.values()) {
            ReposCustomQuery reposQuery = new ReposCustomQuery();
            try {
                reposQuery.setSql(customQuery.getSqlString());
                // The query's SQL is run through ReposCustomQuery against the retriever's
                // connection to learn its columns, whose physical names are then joined with
                // commas.
                reposQuery.loadColumnsFromSQL(retriever.getConnectionData());
                List<String> columns = new ArrayList();
                for (ReposColumn column : reposQuery.getColumns()) {
                    columns.add(column.getPhysicalName());
                }
                addCommentToQuery(customQuery, StringUtils.join(columns.iterator(), ","));
            } catch (Exception x) {
                // Any failure, from setting the SQL to reading the columns, yields the comment
                // text failed to execute, so each remaining custom query still gets exactly one
                // comment line.
                addCommentToQuery(customQuery, "failed to execute");
            }
        }
    }

    private void addCommentToQuery(MrmQuery query, String comment) {
        ReposQuerySqlDataObject sqlLine = new ReposQuerySqlDataAccessObject();
        comment = "/*--" + comment + "--*/";
        sqlLine.setSqlDetail(comment);
        sqlLine.setSqlSeq(query.getQuerySql().size() + 1);
        query.getQuerySql().add(sqlLine);
    }

    /**
     * Collects the package's column names in the order of its column list, for use as a
     * comma-joined comment.
     */
    private List<String> getPackageColumns(MrmPackage pkg) {
        List<String> columns = new ArrayList();
        for (MrmColumn column : pkg.getColumns()) {
            columns.add(column.getName());
        }
        return columns;

    }

    /**
     * Orders constraint column records by row id, then by column sequence. Example: (A, 2) against
     * (A, 1) ties on row id and gives 2 - 1 = 1, so (A, 1) sorts first; (A, 5) sorts before (B, 1)
     * because row ids decide first.
     */
    private static class KeyConstraintComparator implements Comparator {

        public int compare(Object first, Object second) {
            ReposKeyConstraintColumnDataObject col0 = (ReposKeyConstraintColumnDataObject) first;
            ReposKeyConstraintColumnDataObject col1 = (ReposKeyConstraintColumnDataObject) second;
            int compare = col0.getRowId().compareTo(col1.getRowId());
            if (compare == 0) {
                compare = col0.getColumnSequence().intValue() - col1.getColumnSequence().intValue();
            }
            return compare;
        }
    }

    /**
     * Orders match rules by the natural order of their rule numbers; it is applied to each rule
     * set after all rules have been attached.
     */
    private static class MatchRuleComparator implements Comparator {

        public int compare(Object object1, Object object2) {
            MrmMatchRule rule1 = (MrmMatchRule) object1;
            MrmMatchRule rule2 = (MrmMatchRule) object2;
            return (rule1.getMatchRule().getRuleNumber().compareTo(rule2.getMatchRule().getRuleNumber()));
        }
    }

    /**
     * Records a validation error with the id SIP-PV-10001 and the parameters table, column and
     * value in that order; with a null list it returns before building anything.
     */
    private void createError(String table, String column, String value, List errors) {
        if (errors == null) {
            return;
        }
        ValidationError error = new ValidationError();
        error.setErrorId("SIP-PV-10001");
        error.getParameters().add(table);
        error.getParameters().add(column);
        error.getParameters().add(value);
        errors.add(error);
    }

}
