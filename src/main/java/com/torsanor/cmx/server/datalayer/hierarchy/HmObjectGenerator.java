/*
 * Creates, checks and upgrades the repository definitions of three base-object tables (hierarchy,
 * entity class and relationship type), links them by foreign keys to each other and to the
 * existing C_REPOS_HM_PKG, C_REPOS_HM_NODE and C_REPOS_HM_RELATIONSHIP tables, and builds one PUT
 * package per table. createHmBaseObjectTables builds each table through the column helpers and
 * commits it, then adds the foreign keys, then calls createHmRboPackages. The upgrade methods load
 * an existing table fully, add any missing columns and commit. The existence and validation checks
 * report problems through log4j and MessageHolder rather than by throwing. Every call goes through
 * the single ConnectionData given to the constructor, and messages are kept only when a holder was
 * created.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.admin.physical.AdminSchemaImpl;
import com.torsanor.cmx.server.admin.reliability.AdminTrust;
import com.torsanor.cmx.server.admin.reliability.AdminTrustImpl;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByParentRowIdAndType;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectUtil;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.MessageHolder;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposSequence;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.EnforcementType;
import com.torsanor.util.database.sql.SelectStatementConstruct;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds no state other than the connection and an optional message holder, so each public method
 * can be called on its own as long as its preconditions on existing tables hold.
 */
public class HmObjectGenerator {
    private static final Logger log = Logger.getLogger(HmObjectGenerator.class);
    
    /**
     * Physical names of the three tables this class creates and upgrades; RBO_TABLE_NAMES lists
     * the same three.
     */
    public static final String C_RBO_HIERARCHY = "C_RBO_HIERARCHY";
    public static final String C_RBO_REL_TYPE = "C_RBO_REL_TYPE";
    public static final String C_RBO_BO_CLASS = "C_RBO_BO_CLASS";

    /**
     * Package names for the three tables, in the same order as the table names above;
     * P_RBO_BO_CLASS is the package for C_RBO_BO_CLASS even though its value reads differently.
     */
    public static final String P_RBO_HIERARCHY = "PKG_RBO_HIERARCHY";
    public static final String P_RBO_REL_TYPE = "PKG_RBO_REL_TYPE";
    public static final String P_RBO_BO_CLASS = "PKG_RBO_ENTITY_TYPE";
    
    /**
     * deleteRelTypeUsage removes the query group with this name, but only once it holds no
     * queries.
     */
    public static final String RBO_QUERY_GROUP = "HM RBO Queries";
    
    /**
     * hmTablesExist needs any one of these names to be present, while doHmRboTablesExist needs all
     * three.
     */
    private static final String [] RBO_TABLE_NAMES = new String [] {
        C_RBO_HIERARCHY, C_RBO_REL_TYPE, C_RBO_BO_CLASS 
    }; 
    
    /**
     * Existing repository tables; createHmBaseObjectTables looks up C_REPOS_HM_PKG,
     * C_REPOS_HM_NODE and C_REPOS_HM_RELATIONSHIP and throws if any of them is missing.
     */
    public static final String C_REPOS_HM_PKG = "C_REPOS_HM_PKG";
    public static final String C_REPOS_HM_COL_PKG = "C_REPOS_HM_COL_PKG";
    public static final String C_REPOS_HM_RELATIONSHIP_OBJECT  = "C_REPOS_HM_RELATIONSHIP_OBJECT";
    public static final String C_REPOS_HM_RELATIONSHIP  = "C_REPOS_HM_RELATIONSHIP";
    public static final String C_REPOS_HM_REL_OBJECT_FKS  = "C_REPOS_HM_REL_OBJECT_FKS";
    public static final String C_REPOS_HM_NODE = "C_REPOS_HM_NODE";
    public static final String C_REPOS_HM_NODE_OBJECT = "C_REPOS_HM_NODE_OBJECT";
    
    public static final String COL_HIERARCHY_CODE = "HIERARCHY_CODE";
    public static final String COL_HIERARCHY_DESC = "HIERARCHY_DESC";
    public static final String COL_REL_ROWID_TABLE = "REL_ROWID_TABLE";
    public static final String COL_STATUS_CODE = "STATUS_CODE";
    public static final String COL_REL_TYPE_CODE = "REL_TYPE_CODE";
    public static final String COL_REL_TYPE_DESC = "REL_TYPE_DESC";
    public static final String COL_DIRECTION_IND = "DIRECTION_IND";
    public static final String COL_SETTINGS = "SETTINGS";
    public static final String COL_ROWID_BO_CLASS1 = "ROWID_BO_CLASS1";
    public static final String COL_ROWID_BO_CLASS2 = "ROWID_BO_CLASS2";
    public static final String COL_FK_REL_IND = "FK_REL_IND";      
    public static final String COL_BO_CLASS_CODE = "BO_CLASS_CODE";
    public static final String COL_BO_CLASS_DESC = "BO_CLASS_DESC";
    public static final String COL_ACTIVE_IND = "ACTIVE_IND";      
    public static final String COL_DISPLAY_NAME = "DISPLAY_NAME";      
    public static final String COL_ROWID_NODE_OBJECT = "ROWID_NODE_OBJECT";
    public static final String COL_ROWID_NODE_TYPE = "ROWID_NODE_TYPE";
    public static final String COL_ROWID_HM_RELATIONSHIP = "ROWID_HM_RELATIONSHIP";
    public static final String COL_ROWID_RELATIONSHIP_OBJECT = "ROWID_RELATIONSHIP_OBJECT";
    public static final String COL_ROWID_OBJECT = "ROWID_OBJECT";
    public static final String COL_ROWID_TABLE = "ROWID_TABLE";
    
    /**
     * Names of the table, query and package that checkDeprecatedObjects and deleteRelTypeUsage
     * remove.
     */
    public static final String RBO_REL_TYPE_USAGE_TABLE = "C_RBO_REL_TYPE_USAGE";
    private static final String RBO_REL_TYPE_USAGE_QUERY = "RBO Rel Type Usage";
    private static final String RBO_REL_TYPE_USAGE_PKG = "PKG_RBO_REL_TYPE_USAGE";
    
    /**
     * Passed to every repository, DataAccessManager and commit call.
     */
    private ConnectionData connection = null;
    /**
     * Stays null unless the constructor receives storeMessages true; getMessages hands this value,
     * null included, to every MessageHolder call.
     */
    private MessageHolder msgHolder = null;
    
    /**
     * Visible only inside the package; validation callers pass true here so that warnings and
     * errors are collected as well as logged.
     */
    HmObjectGenerator (ConnectionData connection, boolean storeMessages) {
        this.connection = connection;
        if (storeMessages) {
            this.msgHolder = new MessageHolder();
        }
    }
    
    /**
     * Public form that keeps no messages.
     */
    public HmObjectGenerator (ConnectionData connection) {
        this(connection, false);
    }
 
    /**
     * Builds an uncommitted base-object definition; the callers add columns and commit it
     * themselves. Blank or null space names are not set, so the table keeps whatever space
     * ReposTable.createTable assigned. The table is flagged as a system table with history on.
     */
    private ReposBaseObject createBaseObject(String physicalName, String description, 
                                                String dataSpaceName, String indexSpaceName) 
        throws ReposException {
        log.debug("Creating base object:" + physicalName);
        ReposBaseObject  table = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, 
            physicalName, null, connection.getDatabaseType());
            
        if (StringUtils.isNotBlank(dataSpaceName)) { 
            table.setDataSpaceName(dataSpaceName);   
        }
        if (StringUtils.isNotBlank(indexSpaceName)) { 
            table.setIndexSpaceName(indexSpaceName);   
        }
        table.setDescription(description);
        // A system indicator of 1 is what checkDeprecatedObjects reads through BooleanUtil.isTrue
        // to tell system tables from others.
        table.getMetaData().setSystemIndicator(new Integer(1));
        table.setHistoryEnabled(true);
        return table;
    }

    /**
     * Adds the column to the in-memory definition only; nothing reaches the database until the
     * table is committed.
     */
    private ReposColumn createVarcharColumn(ReposTable table, String name, int length, boolean nullable, boolean unique) throws ReposException {
        ReposColumn column = table.addColumnToTable(name, null, DataType.VARCHAR,
                                                    connection.getDatabaseType());
        column.getMetaData().setDataLength(new Integer(length));        
        column.setIsNullable(nullable);
        column.setIsUnique(unique);
        // Clears any default, so a NOT NULL varchar must always be supplied on insert.
        column.setDataDefault(null);
        return column;
    }
    
    /**
     * Fixed-length CHAR(14) column used for the ROWID_BO_CLASS1/2 columns that
     * createFkeyConstraint later points at ROWID_OBJECT, and for REL_ROWID_TABLE.
     */
    private ReposColumn createRowIdColumn(ReposTable table, String physicalName,
                                          boolean nullable) throws ReposException {
        ReposColumn rowIdColumn = table.addColumnToTable(physicalName, null, DataType.CHAR,
                                                         connection.getDatabaseType());
        rowIdColumn.getMetaData().setDataLength(new Integer(14));
        rowIdColumn.setIsNullable(nullable);
          
        return rowIdColumn;
    }    
    
    /**
     * Timestamp with length and precision 23 and scale 3. A null defaultValue leaves the default
     * untouched instead of clearing it.
     */
    private ReposColumn createTimestampColumn(ReposTable table, String physicalName,
                                            boolean nullable, String defaultValue) 
        throws ReposException {
        ReposColumn column = table.addColumnToTable(physicalName, null, DataType.TIMESTAMP, 
                                                    connection.getDatabaseType());
        column.getMetaData().setDataLength(new Integer(23));
        column.getMetaData().setDataPrecision(new Integer(23));
        column.getMetaData().setDataScale(new Integer(3));
        if (defaultValue != null) {
            column.setDataDefault(defaultValue);
        }

        column.setIsNullable(nullable);

        return column;
    }
    
    /**
     * Integer column; when defaultValue is null the default is left as addColumnToTable set it.
     */
    private ReposColumn createIntColumn(ReposTable table, String physicalName,
                                          boolean nullable, String defaultValue) 
        throws ReposException {
        ReposColumn column = table.addColumnToTable(physicalName, null, DataType.INT, 
                                                    connection.getDatabaseType());
        if (defaultValue != null) {
            column.setDataDefault(defaultValue);
        }

        column.setIsNullable(nullable);

        return column;
    }  
    
    private ReposColumn createIntColumn(ReposTable table, String physicalName,
                                        boolean nullable) 
        throws ReposException {
  
        return createIntColumn(table, physicalName, nullable, null);
    }     

    /**
     * Shorthand for a system constraint whose lookup display column is the referenced parent
     * column itself.
     */
    private void createFkeyConstraint(ReposTable  child, String childColumn, 
                                      ReposTable parent, String parentColumn) 
        throws ReposException {   
        createFkeyConstraint(child, childColumn,  parent,  parentColumn, null, true);
    }       
    
    /**
     * Builds a single-column foreign key with RESTRICT enforcement from childColumn to
     * parentColumn and commits it at once, so both tables must already be committed and hold those
     * columns. If lookupColumnName is null, the referenced column also serves as the display
     * column. When the child is a base object, a non-unique system index is also created on the
     * same column name in its cross-reference table.
     */
    private void createFkeyConstraint(ReposTable  child, String childColumn, 
                                      ReposTable parent, String parentColumn,
                                      String lookupColumnName, boolean system) 
        throws ReposException {   
        log.debug("Creating foreign key constraint between" + child.getPhysicalName() + " and " +  
                parent.getPhysicalName());
        ReposKeyConstraint constraint =
            ReposKeyConstraint.createForeignKeyConstraint(child, parent);
        constraint.setAsSystemConstraint(system);
        constraint.setEnforcementType(EnforcementType.RESTRICT);
        constraint.addConstraintColumnInfo(child.getColumnByPhysicalName(childColumn), 
            parent.getColumnByPhysicalName(parentColumn));
        
        if (lookupColumnName == null) {
            constraint.setLookupDisplayColumn(parent.getColumnByPhysicalName(parentColumn));
        } else {
            constraint.setLookupDisplayColumn(parent.getColumnByPhysicalName(lookupColumnName));    
        }
        
        // Committed before the index is built; the index step reads the child's cross-reference
        // table, which is separate from this constraint.
        constraint.commit(connection);

        // create a non-unique index on the foreign key columns for BaseObjectTables
        if (child instanceof ReposBaseObject) {
            ReposBaseObject bo = (ReposBaseObject) child;
            ReposCrossReferenceTable xrefTable = bo.getCrossReferenceTable();
            // The index goes on the cross-reference table's copy of the column, looked up by the
            // same physical name, so that table has to carry a column named childColumn.
            ReposColumn indexColumn = xrefTable.getColumnByPhysicalName(childColumn);
            ReposKeyConstraint index = 
                ReposKeyConstraint.createNonUniqueIndexConstraint(indexColumn);
            index.setAsSystemConstraint(true);
            index.commit(connection);
        }
   }
    
    /**
     * Code and display name are NOT NULL and unique, description and status are optional, and
     * ACTIVE_IND defaults to 1. The table is returned after commit so createHmBaseObjectTables can
     * hang foreign keys on it.
     */
    private ReposBaseObject  createHierarchyTable(String dataSpaceName, String indexSpaceName)  throws ReposException {
        ReposBaseObject table = createBaseObject(C_RBO_HIERARCHY, "", dataSpaceName, indexSpaceName);
        
        createVarcharColumn(table, COL_HIERARCHY_CODE, 255, false, true);
        createVarcharColumn(table, COL_DISPLAY_NAME, 255, false, true);
        createVarcharColumn(table, COL_HIERARCHY_DESC, 500, true, false);
        createRowIdColumn(table, COL_REL_ROWID_TABLE, false);
        createVarcharColumn(table, COL_STATUS_CODE, 50, true, false);
        
        createIntColumn(table, COL_ACTIVE_IND, false, "1");

        table.commit(connection);
        return table;      
    }       
    
    /**
     * Same layout as the hierarchy table, with a 2000-character SETTINGS column in place of the
     * row id and status columns.
     */
    private ReposBaseObject  createBoClassTable(String dataSpaceName, String indexSpaceName)  throws ReposException {
        ReposBaseObject table = createBaseObject(C_RBO_BO_CLASS, "", dataSpaceName, indexSpaceName);
        
        createVarcharColumn(table, COL_BO_CLASS_CODE, 255, false, true);
        createVarcharColumn(table, COL_DISPLAY_NAME, 255, false, true);
        createVarcharColumn(table, COL_BO_CLASS_DESC, 500, true, false);
        createVarcharColumn(table, COL_SETTINGS, 2000, true, false);
        createIntColumn(table, COL_ACTIVE_IND, false, "1");
        
        table.commit(connection);
        return table;      
    }
    
    /**
     * The two class row id columns are NOT NULL and are tied to C_RBO_BO_CLASS.ROWID_OBJECT
     * afterwards. addColumnsForRelTypeUpgrade is shared with upgradeHmRboRelTable, so new and
     * upgraded tables end up with the same extra columns.
     */
    private ReposBaseObject  createRelationshipTypeTable(String dataSpaceName, String indexSpaceName)  throws ReposException {
        ReposBaseObject table = createBaseObject(C_RBO_REL_TYPE, "", dataSpaceName, indexSpaceName);
        
        createVarcharColumn(table, COL_REL_TYPE_CODE, 255, false, true);
        createVarcharColumn(table, COL_DISPLAY_NAME, 255, false, true);
        createVarcharColumn(table, COL_REL_TYPE_DESC, 500, true, false);
        createVarcharColumn(table, COL_SETTINGS, 2000, true, false);
        createIntColumn(table, COL_DIRECTION_IND, false);
        createRowIdColumn(table, COL_ROWID_BO_CLASS1, false);
        createRowIdColumn(table, COL_ROWID_BO_CLASS2, false);
        addColumnsForRelTypeUpgrade(table);
        createIntColumn(table, COL_ACTIVE_IND, false, "1");
        
        table.commit(connection);
        return table; 
    }
    
    /**
     * Adds FK_REL_IND (NOT NULL, default 0) and two nullable dates; needHmRboRelTableUpgrade and
     * detailValidation check for exactly these three columns.
     */
    private void addColumnsForRelTypeUpgrade(ReposTable table) throws ReposException {
        createIntColumn(table, COL_FK_REL_IND, false, "0");
        createTimestampColumn(table, "REL_START_DATE", true, null);
        createTimestampColumn(table, "REL_END_DATE", true, null);    
    }
    
    /**
     * Returns true as soon as any one of the three tables is found, so a partial install also
     * counts as existing and blocks createHmBaseObjectTables.
     */
    private boolean hmTablesExist()  throws ReposException {
        for (int i=0; i < RBO_TABLE_NAMES.length; i++) {
            if (ReposTable.getTableByName(connection, RBO_TABLE_NAMES[i]) != null) {
                return true;
            }
        } 
        
        return false;
    }
    
    /**
     * Returns the named table after loading every table reachable through parent row ids under it,
     * linking them with buildTableRelationships and loading their sequence types. Returns null,
     * without loading anything, when the name is unknown.
     */
    ReposTable getTableAndRelatedTables(String tableName)  throws ReposException {
        ReposTable table = ReposTable.getTableByName(connection, tableName);
        
        if (table != null) {
            List tables = new ArrayList();
            tables.add(table);

            // The list grows while it is walked and the loop rereads its size each time, so
            // children of children are fetched as well; for example, root R with child C and
            // grandchild G queries R, C and G in turn and stops when G yields nothing new.
            for (int t = 0; t < tables.size(); t++) {
                List newTables = ReposTable.getTables(
                        connection, new QueryCriteriaTableByParentRowIdAndType(
                                ((ReposTable) tables.get(t)).getPrimaryKey(), null));
                tables.addAll(newTables);
            }
            
            ReposTable.buildTableRelationships(tables);
            ReposSequence.loadSequenceTypesIntoTables(connection, tables); 
        }   
        return table;
    }
    
    private ReposTable getHmPkgTable()  throws ReposException {
        return getTableByName(C_REPOS_HM_PKG);
    }
    
    /**
     * Unlike ReposTable.getTableByName, this never returns null: a missing table becomes a
     * ReposException that names it.
     */
    private ReposTable getTableByName(String tableName)  throws ReposException {
        ReposTable table = ReposTable.getTableByName(connection, tableName);
        
        if (table == null) { 
            throw new ReposException("Can't find this table: " + tableName);
        } 
        return table;
    }
    
    /**
     * Counts the rows behind the data object. An empty table only earns a warning and still
     * returns true; a DataAccessException is logged and stored as an error and returns false.
     */
    private boolean testDataObject (DataObjectType doType)  {
        try {
            log.debug("Testing data object: " + doType.toString());
            DataAccessManager dataAccessManager = new DataAccessManager(connection);
      
            int numRecs = dataAccessManager.getRowCount(doType);
            
			if (numRecs == 0) {
                MessageHolder.storeAndLogWarning("Database table for the data object " + doType.toString() +
                        " exists but there are no records.", log, getMessages());
            } else {
                log.debug("Success loading data object: " + doType.toString() + ". There are " + numRecs + " records.");                 
            }
            

        } catch (DataAccessException e) {
            MessageHolder.storeAndLogError("Failed loading data object: " + doType.toString(), 
                    log, getMessages(), e);   
            return false;            
        }
        
        return true;
    }
    
    /**
     * Precondition: none of the three tables exists yet and the three repository tables do. Tables
     * come first, then foreign keys, which need both ends committed, then packages, which read the
     * committed columns.
     */
    public void createHmBaseObjectTables(String dataSpaceName, String indexSpaceName)  
        throws ReposException {

        if (hmTablesExist()) {
            throw new ReposException("HM BaseObject tables already exist.");
        }
        
        // All three lookups run before anything is created, so a missing repository table throws
        // before any new table is committed.
        ReposTable hmPkg = getHmPkgTable();
        ReposTable hmNode = getTableByName(C_REPOS_HM_NODE);
        ReposTable hmRel = getTableByName(C_REPOS_HM_RELATIONSHIP);
        
        ReposBaseObject boHier = createHierarchyTable(dataSpaceName, indexSpaceName);
        ReposBaseObject boClass = createBoClassTable(dataSpaceName, indexSpaceName);
        ReposBaseObject boRelationshipType = createRelationshipTypeTable(dataSpaceName, indexSpaceName);

        // Relationship type points to entity class twice, the HM package points to both class and
        // relationship type, nodes point to class, and relationships point to hierarchy and
        // relationship type.
        createFkeyConstraint(boRelationshipType, COL_ROWID_BO_CLASS1, boClass, 
            COL_ROWID_OBJECT);
        createFkeyConstraint(boRelationshipType, COL_ROWID_BO_CLASS2, boClass, 
            COL_ROWID_OBJECT);
        createFkeyConstraint(hmPkg, "ROWID_BO_CLASS", boClass, 
            COL_ROWID_OBJECT);
        createFkeyConstraint(hmPkg, "ROWID_REL_TYPE", boRelationshipType, 
            COL_ROWID_OBJECT); 
        createFkeyConstraint(hmNode, COL_ROWID_NODE_TYPE, boClass, 
            COL_ROWID_OBJECT);   
        createFkeyConstraint(hmRel, "ROWID_HIERARCHY", boHier, 
            COL_ROWID_OBJECT);
        createFkeyConstraint(hmRel, "ROWID_REL_TYPE", boRelationshipType, 
            COL_ROWID_OBJECT);
       
        // createHmRboPackages skips packages that already exist, so running it here after a partly
        // finished earlier attempt only adds what is missing.
        createHmRboPackages();
    }

    
    /**
     * Each call is placed before the && so that all three checks run and log even after one fails;
     * writing tablesExist && testDataObject(...) would stop at the first failure.
     */
    boolean doHmReposTablesExist () {
        boolean tablesExist = true; 
        
        tablesExist =  testDataObject(DataObjectType.HM_PACKAGE) && tablesExist;
        tablesExist =  testDataObject(DataObjectType.HM_COLUMN_PACKAGE) && tablesExist; 
        tablesExist =  testDataObject(DataObjectType.HM_PACKAGE_USAGE_TYPE) && tablesExist;
        
        return tablesExist;
    }
    
    /**
     * Checks in two stages: first that all three names appear in the database table list, then
     * that each data object can be counted, stopping at the first failure. Every failure path
     * returns false and logs with a note to ignore it when HM is not in use.
     */
    boolean doHmRboTablesExist () {
        DataAccessManager dam = new DataAccessManager(connection);
        
        boolean tableExist;
        
        try {
            List tableNames = dam.getTables();
            // containsAll compares with equals, so the names returned by getTables must match the
            // constants exactly, case included.
            tableExist = tableNames.containsAll(Arrays.asList(RBO_TABLE_NAMES));
            
            if (!tableExist) {
                log.info("One or more HM RBO tables do not exist. " +
                            "Please disregard " +
                            "this message if HM is not being used.");
                return false;
            }
        } catch (DataAccessException dae) {
            log.error("Error while obtaining list of HM RBO tables.  " +
                        "Please disregard this message " +
                        "if HM is not being used.", dae);
            return false;
        }
        
        // Checked in the order class, relationship type, hierarchy; later checks are skipped once
        // one fails, so only the first problem is logged.
        tableExist = testDataObject(DataObjectType.HM_BO_CLASS);
        if (!tableExist) {
            return false;
        }       

        tableExist = testDataObject(DataObjectType.HM_RELATIONSHIP_TYPE);
        if (!tableExist) {
            return false;
        }       
        
        tableExist = testDataObject(DataObjectType.HM_HIERARCHY); 
        if (!tableExist) {
            return false;
        }
        
        return true;
    }    

    /**
     * True when any of the three columns added by addColumnsForRelTypeUpgrade is missing.
     * C_RBO_REL_TYPE must exist, because the looked-up table is used without a null check.
     */
    boolean needHmRboRelTableUpgrade() throws ReposException {
        ReposTable tableInfo = ReposTable.getTableByName(connection, C_RBO_REL_TYPE);
        
        ReposColumn colInfo = tableInfo.getColumnByPhysicalName(COL_FK_REL_IND);
        if (colInfo == null) {
            return true;
        } 
        colInfo = tableInfo.getColumnByPhysicalName("REL_START_DATE");
        if (colInfo == null) {
            return true;
        }
        colInfo = tableInfo.getColumnByPhysicalName("REL_END_DATE");
        if (colInfo == null) {
            return true;
        }
        return false;
    }
    
    
    /**
     * Adds all three upgrade columns without checking for them first, so it belongs after
     * needHmRboRelTableUpgrade has returned true.
     */
    public void upgradeHmRboRelTable()  throws ReposException, AccessException, RemoteException {
        // get rel table
        ReposTable table = ReposTable.getTableByName(connection, C_RBO_REL_TYPE);  
        // The full definition from AdminSchemaImpl is what gets modified and committed, not the
        // lightly loaded lookup result.
        ReposTable tableInfo = loadTableFully(table);
       
        addColumnsForRelTypeUpgrade(tableInfo); 
        tableInfo.commit(connection); 
    }    
    
    /**
     * True only when all three tables carry ACTIVE_IND; each table must exist, since none of the
     * lookups is null-checked.
     */
    boolean doesActiveIndExist() throws ReposException {
        ReposTable tableInfo = ReposTable.getTableByName(connection, C_RBO_BO_CLASS);
        if (tableInfo.getColumnByPhysicalName(COL_ACTIVE_IND) == null) {
           return false;  
        } 
        tableInfo = ReposTable.getTableByName(connection, C_RBO_HIERARCHY);
        if (tableInfo.getColumnByPhysicalName(COL_ACTIVE_IND) == null) {
            return false;  
        } 
        tableInfo = ReposTable.getTableByName(connection, C_RBO_REL_TYPE);
        if (tableInfo.getColumnByPhysicalName(COL_ACTIVE_IND) == null) {
            return false;  
        }
        return true;
    }
    
    /**
     * Can be run again: any table that already has ACTIVE_IND is skipped by the private overload.
     */
    public void addRboActiveIndColumn() throws ReposException, AccessException, RemoteException {
        addRboActiveIndColumn(C_RBO_BO_CLASS);
        addRboActiveIndColumn(C_RBO_HIERARCHY);
        addRboActiveIndColumn(C_RBO_REL_TYPE);
    }
    
    private void addRboActiveIndColumn(String tableName) throws ReposException, AccessException, RemoteException {
        // get table
        ReposTable table = ReposTable.getTableByName(connection, tableName);
        
        // This check uses the cheap lookup, so the full load happens only for tables that actually
        // need the column.
        if (table.getColumnByPhysicalName(COL_ACTIVE_IND) != null) {
            return; // already exists
        }
        
        ReposTable tableInfo = loadTableFully(table);
       
        // NOT NULL with default 1, the same definition that new tables get.
        createIntColumn(tableInfo, COL_ACTIVE_IND, false, "1");
        tableInfo.commit(connection);
    }
    
    /**
     * True only when all three tables carry DISPLAY_NAME; like doesActiveIndExist, it needs all
     * three tables to exist.
     */
    boolean doesDisplayNameExist() throws ReposException {
        ReposTable tableInfo = ReposTable.getTableByName(connection, C_RBO_BO_CLASS);
        if (tableInfo.getColumnByPhysicalName(COL_DISPLAY_NAME) == null) {
           return false;  
        } 
        tableInfo = ReposTable.getTableByName(connection, C_RBO_HIERARCHY);
        if (tableInfo.getColumnByPhysicalName(COL_DISPLAY_NAME) == null) {
            return false;  
        } 
        tableInfo = ReposTable.getTableByName(connection, C_RBO_REL_TYPE);
        if (tableInfo.getColumnByPhysicalName(COL_DISPLAY_NAME) == null) {
            return false;  
        }
        return true;
    }
        
    /**
     * Runs the display name upgrade on each table with its package, code column and description
     * column.
     */
    public void addRboDisplayNameColumn() throws ReposException, DataAccessException, AccessException, RemoteException {
    	addRboDisplayNameColumn(C_RBO_BO_CLASS, P_RBO_BO_CLASS, COL_BO_CLASS_CODE, COL_BO_CLASS_DESC);
    	addRboDisplayNameColumn(C_RBO_HIERARCHY, P_RBO_HIERARCHY, COL_HIERARCHY_CODE, COL_HIERARCHY_DESC);
    	addRboDisplayNameColumn(C_RBO_REL_TYPE, P_RBO_REL_TYPE, COL_REL_TYPE_CODE, COL_REL_TYPE_DESC);
    }
    
    /**
     * Adds DISPLAY_NAME to the table and to its package query if either lacks it, makes the
     * description nullable, fills blank display names from the code column, then makes
     * DISPLAY_NAME NOT NULL and unique. It relies on the package existing and on its query
     * selecting from tableName. Every step can be repeated, since each addition is guarded and
     * only blank names are filled.
     */
    private void addRboDisplayNameColumn(String tableName, String pkgName, String codeColName, String descColName) 
        	throws ReposException, DataAccessException, AccessException, RemoteException {
        // get table
        ReposTable rboTable = ReposBaseObject.getTableByName(connection, tableName);
        
        ReposTable tableInfo = loadTableFully(rboTable);
       
        // check table for display name
        ReposColumn dnCol = tableInfo.getColumnByPhysicalName(COL_DISPLAY_NAME);
        if (dnCol == null) {
        	log.info("Adding " + COL_DISPLAY_NAME + " column to " + tableName);
        	ReposColumn codeCol = tableInfo.getColumnByPhysicalName(codeColName);
    		// Putting the new column at the code column's display sequence plus one places it
    		// right after the code column.
    		dnCol = tableInfo.addColumnToTable(codeCol.getDisplaySequence() + 1, COL_DISPLAY_NAME, 
					null, DataType.VARCHAR, connection.getDatabaseType());
			dnCol.getMetaData().setDataLength(new Integer(255));
        }
        
        ReposColumn descCol = tableInfo.getColumnByPhysicalName(descColName);
        // Brings upgraded tables in line with new ones, where the description column is created
        // nullable.
        descCol.setIsNullable(true);
        
        // commit and clear cache so we don't error out when defining package
        tableInfo.commit(connection);
        ServerCache.getServerCache().clear();
        
        // get pkg
        ReposPackage rboPkg = ReposPackage.getPackageByNameParentLoaded(connection, pkgName);
        List pkgs = new ArrayList();
        pkgs.add(rboPkg);
        // The query is loaded into the package separately; getQueryForPackage depends on this
        // step.
        ReposPackage.loadQueriesIntoPackages(connection, pkgs);
        
        // get pkg query
        ReposQuery rboQry = rboPkg.getQueryForPackage();
        SelectStatementConstruct rboSql = rboQry.getSelectStatementConstruct();
        
        // check pkg for display name
        if (rboSql.getColumnRepresentationsInSelectList(tableName, COL_DISPLAY_NAME).isEmpty()) {
        	// display name doesn't exist in pkg query
        	log.info("Adding " + COL_DISPLAY_NAME + " column to " + pkgName);
 
        	// add display name to pkg query
        	rboSql.addToSelectList(new SimpleColumn(tableName, COL_DISPLAY_NAME));
        	// The stored SQL is regenerated from the modified construct for this database type, so
        	// the query text and its select list stay the same.
        	rboQry.setSql(rboSql.toString(connection.getDatabaseType()));
            rboQry.commit(connection);

            // Cleared again so that reloading the package picks up the column the new query now
            // exposes.
            ServerCache.getServerCache().clear();
            // get new display name column from pkg
            rboPkg = ReposPackage.getPackageByNameParentLoaded(connection, pkgName);
            // This is the package's DISPLAY_NAME column, separate from dnCol, the table column;
            // package columns added this way are made writable so putRecord can update them.
            ReposColumn displayNameColumn = rboPkg.getColumnByPhysicalName(COL_DISPLAY_NAME);

            // make display name editable
            displayNameColumn.setReadOnly(false);
            displayNameColumn.commit(connection);	                
        } 
                
        // initialize blank display names from the code column
        int firstRec = 1;
    	// Rows are read in pages of 50, and firstRec is 1-based.
    	int numRecs = 50;
    	QueryResult qryResult = null;
    	log.info("Copying values from " + pkgName + "." + codeColName + " to " + 
    			pkgName + "." + COL_DISPLAY_NAME + " if the destination column is blank."); 
    	
    	List updates = new ArrayList();
    	// The update list holds one triple: the package column, a null middle slot and the new
    	// value in slot 2. The same array is reused and slot 2 is overwritten for each row.
    	Object [] updateDn = new Object[] {rboPkg.getColumnByPhysicalName(COL_DISPLAY_NAME), null, null};
        updates.add(updateDn);

    	AdminTrust adminTrust = new AdminTrustImpl();
        // The loop runs at least once and continues while the rows read so far are fewer than the
        // total; for 120 rows it reads from 1, 51 and 101, then firstRec becomes 151 and 150 < 120
        // ends it, while an empty table takes one query and stops.
        do {
            qryResult = Data.queryData(connection, rboPkg, firstRec, numRecs, true);

            Iterator objIt = qryResult.getData().iterator();
           
            while (objIt.hasNext()) {
                ObjectDataObject curObj = (ObjectDataObject) objIt.next();

                String dnValue = (String) curObj.getColumnObject(COL_DISPLAY_NAME);
                // Only null, empty or whitespace-only names are replaced, so names already set are
                // kept.
                if (StringUtils.isBlank(dnValue)) {
        

                    String rowidObject = curObj.getPrimaryKey();

                    updateDn[2] = curObj.getColumnObject(codeColName);
                    // The row is written by its primary key. A null result counts as success, and
                    // any other result throws DataAccessException with the value and row id, which
                    // skips the rest of the rows and the final constraint step.
                    Object result = adminTrust.putRecord(connection, rboPkg, rowidObject,
                                                        updates, "ROWID", false).getResultData();
                    if (result != null) {
                        throw new DataAccessException("Error updating " + pkgName + "." + 
                        		COL_DISPLAY_NAME + " with value " + updateDn[2] + ", rowid=" + rowidObject);
                    }
                }
            
            }
            // increment record markers
            firstRec = firstRec + numRecs;
        } while (firstRec - 1 < qryResult.getTotalRows());
        
        // NOT NULL and UNIQUE
        dnCol.setIsNullable(false);
        // Applied to the table column after the backfill, which has given a value to every row
        // that was blank.
        dnCol.setIsUnique(true);
        dnCol.commit(connection);
    }
    
    /**
     * True only when all three packages exist; the first missing one returns false.
     */
    boolean doHmRboPackagesExist() throws ReposException {
    	ReposPackage pkg = ReposPackage.getPackage(connection, P_RBO_BO_CLASS);    
    	if (pkg == null) {
            return false; 
        }
    	pkg = ReposPackage.getPackage(connection, P_RBO_HIERARCHY);    
    	if (pkg == null) {
            return false; 
        }
    	pkg = ReposPackage.getPackage(connection, P_RBO_REL_TYPE);    
    	if (pkg == null) {
            return false; 
        }
        return true;
    }
    
    /**
     * Creates only the missing packages, so it can follow doHmRboPackagesExist or be rerun. Every
     * query goes into the system query group, not RBO_QUERY_GROUP.
     */
    public void createHmRboPackages()  throws ReposException {
    	ReposQueryGroup qryGroup = ReposQueryGroup.getSystemQueryGroup(connection);
    	
    	// BO Class pkg
    	if (ReposPackage.getPackage(connection, P_RBO_BO_CLASS) == null) {
    		createHmRboPackage(qryGroup, P_RBO_BO_CLASS, "PKG RBO Entity Type", "RBO Entity Type", C_RBO_BO_CLASS);
    	}
    	    	
    	// Hierarchy pkg
       	if (ReposPackage.getPackage(connection, P_RBO_HIERARCHY) == null) {
       		createHmRboPackage(qryGroup, P_RBO_HIERARCHY, "PKG RBO Hierarchy", "RBO Hierarchy", C_RBO_HIERARCHY);
       	}
        
       	// Rel Type pkg
       	if (ReposPackage.getPackage(connection, P_RBO_REL_TYPE) == null) {
       		createHmRboPackage(qryGroup, P_RBO_REL_TYPE, "PKG RBO Rel Type", "RBO Rel Type", C_RBO_REL_TYPE);
       	}
    }
    
    /**
     * Builds a SELECT of ROWID_OBJECT plus every non-system column of the table, stores it as a
     * system query, then derives a hidden system package with PUT enabled from it. The table must
     * already exist and be committed, since its columns are read here.
     */
    private void createHmRboPackage(ReposQueryGroup queryGroup, String pkgName, 
    		String pkgDisplayName, String qryName, String tableName) throws ReposException {
    	
        // build a query
        SelectStatementConstruct selStmt = new SelectStatementConstruct();

        selStmt.addToFromList(new Table(tableName));
        ReposTable parentTable = ReposTable.getTableByName(connection, tableName);
                
        // ROWID_OBJECT goes first and is added on its own, because the loop below adds only
        // non-system columns.
        selStmt.addToSelectList(new SimpleColumn(tableName, COL_ROWID_OBJECT));

        Iterator colIt = parentTable.getNonSystemColumns().iterator();
        while (colIt.hasNext()) {
            String colName = ((ReposColumn) colIt.next()).getPhysicalName();
            selStmt.addToSelectList(new SimpleColumn(tableName, colName));
        }
        
        ReposQuery query = ReposQuery.createQuery(qryName, "Query for " + pkgDisplayName, 
            queryGroup, selStmt, connection.getDatabaseType());

        // The table is attached to the query, besides appearing in its FROM list, before the query
        // is committed.
        query.addTable(parentTable);
        query.setSystem(true);
        query.commit(connection);
        log.info("Created " + query.getDescription());
        
        ReposPackage rboPackage = ReposPackage.createPackageFromQuery(
                connection, pkgDisplayName, pkgName, query, true);
        rboPackage.setDescription("PUT Package on RBO table " + tableName);
        rboPackage.setPutEnabled(true);
        // The package gets the same system indicator of 1 that createBaseObject gives the tables.
        rboPackage.getMetaData().setSystemIndicator(new Integer(1));  
        rboPackage.setDisplayIndicator(false);
        rboPackage.commit(connection);
        log.info("Created " + rboPackage.getDescription());
    }
    
    /**
     * Does nothing without the write lock. Otherwise it copies the usage table to
     * SAVE_RBO_REL_TYPE_USAGE and then removes the package, query, base object with its
     * dependents, and the RBO query group if it is empty. If the copy throws SQLException, nothing
     * has been deleted yet.
     */
    private void deleteRelTypeUsage() throws ReposException, DataAccessException, SQLException {
        if (!connection.getHasWriteLock()) {
            return;
        }
        
        // Needs a raw JDBC connection for the DDL, so any ConnectionData that is not an
        // AbstractConnectionData fails here with a ClassCastException.
        Connection conn = ((AbstractConnectionData) connection).getDatabaseConnection();
        Statement stmt = conn.createStatement();
        try {
            stmt.executeUpdate("Create table SAVE_RBO_REL_TYPE_USAGE as select * from " +
                        RBO_REL_TYPE_USAGE_TABLE);
        } finally {
            // The statement is closed even when the copy fails.
            stmt.close();
        }
        
        if (ReposTable.getTableByName(connection, RBO_REL_TYPE_USAGE_PKG) != null) {
            ReposPackage pkg = ReposPackage.getPackageByNameParentLoaded(connection, RBO_REL_TYPE_USAGE_PKG);
            if (pkg != null) {
                pkg.delete(connection);
            }
        }
        
        // Each object is looked up by name and deleted only if present, so objects already removed
        // on an earlier run are skipped.
        ReposQuery qry = ReposQuery.getQueryWithName(connection, RBO_REL_TYPE_USAGE_QUERY);
        if (qry != null) {
            qry.delete(connection);
        }
        
        ReposBaseObject table = (ReposBaseObject) ReposTable.getTableByName(
                connection, RBO_REL_TYPE_USAGE_TABLE);
         
        if (table != null) {
            // Staging tables are loaded onto the definition before its dependent objects and the
            // table itself are deleted.
            table.loadStagingTables(connection); 
            ReposObjectUtil.deleteDependentObjects(connection, table);
            table.delete(connection);
        }
        
        ReposQueryGroup rboQryGrp = ReposQueryGroup.getQueryGroupByName(
                connection, RBO_QUERY_GROUP);
        // The group is kept as long as any query still belongs to it.
        if (rboQryGrp != null && !rboQryGrp.hasQueries(connection)) {
            rboQryGrp.delete(connection);
        }
    }    
    
    /**
     * Removes the usage table only when it exists and is not flagged as a system table, and
     * reports true in that case. The flag is set to true even when deleteRelTypeUsage returns
     * early for lack of a write lock.
     */
    void checkDeprecatedObjects(HmValidateResponse response) throws ReposException,
                AccessException, RemoteException, DataAccessException, SQLException {
        ReposTable rboUsgTable = ReposTable.getTableByName(connection, RBO_REL_TYPE_USAGE_TABLE);
        if (rboUsgTable != null) {
            if (!BooleanUtil.isTrue( rboUsgTable.getMetaData().getSystemIndicator())) {
                deleteRelTypeUsage();
                response.setRelTypeUsageExists(true);
            } else {
                response.setRelTypeUsageExists(false);
            }
        } else {
            response.setRelTypeUsageExists(false);    
        }
    }

    /**
     * Reads the table through AdminSchemaImpl, which brings its related objects with it, and takes
     * the first list entry as the table itself; the list is assumed to be non-empty.
     */
    private ReposTable loadTableFully(ReposTable table) throws ReposException,   
                    AccessException, RemoteException {
        List allTabs = (List) new AdminSchemaImpl().getTableWithRelatedObjects(connection, 
            table.getPrimaryKey()).getResultData();            
        return (ReposTable) allTabs.get(0);  
    }
    
    /**
     * Reports column and constraint problems only as stored errors or warnings and does not stop
     * at them; a ReposException comes only from repository lookups. All three tables must exist,
     * since each lookup is used without a null check.
     */
    void detailValidation(ReposHmConfig hmConfig) throws ReposException {

        ReposTable tableInfo = null;
        tableInfo = ReposTable.getTableByName(connection, C_RBO_HIERARCHY);
        // The arguments are the expected nullable and unique flags, matching what the create
        // methods above define for each column.
        checkColumn(tableInfo, COL_HIERARCHY_CODE, false, true);
        checkColumn(tableInfo, COL_DISPLAY_NAME, false, true);
        checkColumn(tableInfo, COL_HIERARCHY_DESC, true, false);
        checkColumn(tableInfo, COL_REL_ROWID_TABLE, false, false);
        checkColumn(tableInfo, COL_ACTIVE_IND, false, false);
        
        tableInfo = ReposTable.getTableByName(connection, C_RBO_REL_TYPE);
        checkColumn(tableInfo, COL_REL_TYPE_CODE, false, true);
        checkColumn(tableInfo, COL_DISPLAY_NAME, false, true);
        checkColumn(tableInfo, COL_REL_TYPE_DESC, true, false);
        checkColumn(tableInfo, COL_DIRECTION_IND, false, false);
        checkColumn(tableInfo, COL_ROWID_BO_CLASS1, false, false);
        checkColumn(tableInfo, COL_ROWID_BO_CLASS2, false, false);
        checkColumn(tableInfo, COL_FK_REL_IND, false, false);
        checkColumn(tableInfo, "REL_START_DATE", true, false);
        checkColumn(tableInfo, "REL_END_DATE", true, false);
        checkColumn(tableInfo, COL_ACTIVE_IND, false, false);

        // Uses the relationship type definition just loaded to confirm both foreign keys to the
        // entity class table.
        checkRelTypeBoClassConstraints(tableInfo);
        
        tableInfo = ReposTable.getTableByName(connection, C_RBO_BO_CLASS);
        checkColumn(tableInfo, COL_BO_CLASS_CODE, false, true);
        checkColumn(tableInfo, COL_DISPLAY_NAME, false, true);
        checkColumn(tableInfo, COL_BO_CLASS_DESC, true, false);
        checkColumn(tableInfo, COL_ACTIVE_IND, false, false);
        
        checkHmPackageHmClassConstraints();
        
        // the FK columns of FK relationship types should be nullable
        Iterator rtIt = hmConfig.getRelationshipTypesFK().iterator();
        while (rtIt.hasNext()) {
            ReposRelationshipType relType = (ReposRelationshipType) rtIt.next();
            
            String colName = null;
            // Picks which side of the relationship holds the foreign key: ROWID_BO1 when BO1 is
            // the FK side, otherwise ROWID_BO2.
            if (relType.isForeignKeyBO1(false)) {
                colName = "ROWID_BO1";
            } else {
                colName = "ROWID_BO2";    
            }
            
            ReposPackage mrmDispPkg = relType.getSuperPackageForDisplay();
            
            // Goes from the display package's column to its parent table column, whose nullability
            // is the one that counts.
            ReposColumn fkCol =  mrmDispPkg.getColumnByPhysicalName(colName).getParentColumn();
            if (fkCol.isNullable() == false) {
                MessageHolder.storeAndLogWarning("The FK column " + fkCol.getPhysicalName() + " in " + 
                       mrmDispPkg.getParentTable().getPhysicalName() + " table should be nullable to allow deletion of FK relationships.",
                       log, getMessages());                            
            } 
        }
    }
    
    /**
     * A missing foreign key here is stored as an error, while the HM package checks below only
     * warn. A null constraint list counts as none found, so both errors are reported.
     */
    private void checkRelTypeBoClassConstraints(ReposTable relTypetableInfo) throws ReposException {
        boolean fkBoClass1Found = false;
        boolean fkBoClass2Found = false;
        
        List constraints = 
            ReposKeyConstraint.getForeignKeyConstraintsOnTable(connection, relTypetableInfo);
        
        if (constraints != null) {
            ReposKeyConstraint.loadTablesIntoConstraints(connection, constraints);
            Iterator consIt = constraints.iterator();
            
            while (consIt.hasNext()) {
                ReposKeyConstraint curConstraint = (ReposKeyConstraint) consIt.next();
                
                // matchFkeyConstraint keeps a flag true once set, so each flag records whether any
                // constraint in the list matched.
                fkBoClass1Found = matchFkeyConstraint(fkBoClass1Found, curConstraint,
                    HmObjectGenerator.C_RBO_BO_CLASS, HmObjectGenerator.COL_ROWID_OBJECT, 
                    HmObjectGenerator.C_RBO_REL_TYPE, HmObjectGenerator.COL_ROWID_BO_CLASS1);
                
                fkBoClass2Found = matchFkeyConstraint(fkBoClass2Found, curConstraint,
                    HmObjectGenerator.C_RBO_BO_CLASS, HmObjectGenerator.COL_ROWID_OBJECT, 
                    HmObjectGenerator.C_RBO_REL_TYPE, HmObjectGenerator.COL_ROWID_BO_CLASS2);
     
            }    
        }
        
        if (!fkBoClass1Found) {
            MessageHolder.storeAndLogError("Enforced FK constraint between " + 
                    "C_RBO_REL_TYPE." + HmObjectGenerator.COL_ROWID_BO_CLASS1 +
                    " and C_RBO_BO_CLASS." + HmObjectGenerator.COL_ROWID_OBJECT +
                    " is missing.", log, getMessages());    
        } 
        
        if (!fkBoClass2Found) {
            MessageHolder.storeAndLogError("Enforced FK constraint between " + 
                    "C_RBO_REL_TYPE." + HmObjectGenerator.COL_ROWID_BO_CLASS2 +
                    " and C_RBO_BO_CLASS." + HmObjectGenerator.COL_ROWID_OBJECT +
                    " is missing.", log, getMessages());    
        } 
    }   

    /**
     * Same scan as checkRelTypeBoClassConstraints, for C_REPOS_HM_PKG's two columns that
     * createHmBaseObjectTables links to the relationship type and entity class tables; missing
     * ones are only warnings.
     */
    private void checkHmPackageHmClassConstraints() throws ReposException {
        boolean fkRelTypeFound = false;
        boolean fkBoClassFound = false;
        
        ReposTable reposHmTable = ReposTable.getTableByName(connection, C_REPOS_HM_PKG);
        
        List constraints = 
            ReposKeyConstraint.getForeignKeyConstraintsOnTable(connection, reposHmTable);
        
        if (constraints != null) {
            ReposKeyConstraint.loadTablesIntoConstraints(connection, constraints);
            Iterator consIt = constraints.iterator();
            
            while (consIt.hasNext()) {
                ReposKeyConstraint curConstraint = (ReposKeyConstraint) consIt.next();
                
                fkRelTypeFound = matchFkeyConstraint(fkRelTypeFound, curConstraint,
                    HmObjectGenerator.C_RBO_REL_TYPE, HmObjectGenerator.COL_ROWID_OBJECT, 
                    HmObjectGenerator.C_REPOS_HM_PKG, "ROWID_REL_TYPE");
                
                fkBoClassFound = matchFkeyConstraint(fkBoClassFound, curConstraint,
                    HmObjectGenerator.C_RBO_BO_CLASS, HmObjectGenerator.COL_ROWID_OBJECT, 
                    HmObjectGenerator.C_REPOS_HM_PKG, "ROWID_BO_CLASS");
            }    
        }
        
        if (!fkRelTypeFound) {
            MessageHolder.storeAndLogWarning("Enforced FK constraint between " + 
                    "C_REPOS_HM_PKG.ROWID_REL_TYPE" +
                    " and C_RBO_REL_TYPE." + HmObjectGenerator.COL_ROWID_OBJECT +
                    " is missing.", log, getMessages());    
        } 
        
        if (!fkBoClassFound) {
            MessageHolder.storeAndLogWarning("Enforced FK constraint between " + 
                    "C_REPOS_HM_PKG.ROWID_BO_CLASS" +
                    " and C_RBO_BO_CLASS." + HmObjectGenerator.COL_ROWID_OBJECT +
                    " is missing.", log, getMessages());    
        } 
    }
    
    /**
     * Returns true if alreadyFound is set or if the constraint is a single-column foreign key
     * whose child and parent tables and columns match by physical name; a two-column key never
     * matches because isSameAs requires exactly one column.
     */
    private boolean matchFkeyConstraint(boolean alreadyFound, ReposKeyConstraint constraint, 
            String parentTableName, String parentColName, 
            String childTableName, String childColName) {
        
        if (alreadyFound) { // no need to continue
            return true;   
        } else if (constraint.isForeignKeyConstraint() &&  
                isSameAs(constraint.getConstraintTable(), childTableName) && 
                isSameAs(constraint.getConstraintColumns(), childColName) && 
                isSameAs(constraint.getParentTable(), parentTableName) && 
                isSameAs(constraint.getParentColumns(), parentColName)) {
            return true;          
        } else {
            return false;
        }
    }

    /**
     * A null table never matches; tableName is the receiver of equals, so it must not be null.
     */
    private boolean isSameAs(ReposTable tableInfo, String tableName) {
        if (tableInfo != null && tableName.equals(tableInfo.getPhysicalName())) {
            return true;
        }           
        return false;
    }
    
    /**
     * Matches only a list of exactly one column, so composite constraints are rejected.
     */
    private boolean isSameAs(List reposColList, String columnName) {
        if (reposColList != null && reposColList.size() == 1 && 
                columnName.equals(((ReposColumn) reposColList.get(0)).getPhysicalName())) {
            return true;
        }           
        return false;
    }
    
    /**
     * A missing column is an error and ends the check. Otherwise it warns when the column should
     * be NOT NULL but is nullable, and when it should be unique but is neither unique nor the
     * primary key. An expected nullable column that is NOT NULL is never reported.
     */
    private void checkColumn(ReposTable tableInfo, String columnName, boolean nullable, boolean unique) {
        ReposColumn colInfo = tableInfo.getColumnByPhysicalName(columnName);
        if (colInfo == null) { 
            MessageHolder.storeAndLogError("Required column " + columnName +
                    " not found in " + tableInfo.getPhysicalName() + " table.", log, getMessages());
                    return;
        } 
        if (nullable == false && colInfo.isNullable()) {
                MessageHolder.storeAndLogWarning("Column " + columnName + " in " +
                   tableInfo.getPhysicalName() + " table should not be nullable.", 
                   log, getMessages());                            
        } 
        if (unique && !colInfo.isUnique() && !colInfo.isPrimaryKey()) {
            MessageHolder.storeAndLogWarning("Column " + columnName + " in "+
                tableInfo.getPhysicalName() + " table should be unique.", 
                log, getMessages());           
        }    
    }
    
    /**
     * Returns null unless the instance was built with storeMessages true.
     */
    MessageHolder getMessages() {
        return this.msgHolder;    
    }
}
