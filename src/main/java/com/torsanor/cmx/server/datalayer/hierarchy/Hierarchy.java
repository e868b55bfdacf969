package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.admin.LockInformation;
import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.admin.ServerLockHandler;
import com.torsanor.cmx.server.admin.reliability.AdminTrustImpl;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMasterDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaBaseObjectByPkeySourceObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromTable;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.DataMessageError;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.MessageHolder;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmPackage;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposNodeObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SystemColumn;
import com.torsanor.util.database.sql.Table;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Used to validate a profile.
 * 
 * A high level description of the process is:
 * 1) Perform the basic validation for the HM tables
 * 2) Generate HM objects for the config and populate the valid packages for
 * 		the objects
 * 3) Validate the config for errors or potential problems
 * 4) Validate the data vs the config for errors
 */
public class Hierarchy {
    /** Logger configuration */
    private static final Logger log = Logger.getLogger(Hierarchy.class);

    /** Missing start date for relationship will be set to this value */
    public static final Date DEFAULT_REL_START_DATE = new Date(-900, 0, 1);

    /** Missing end date for relationship will be set to this value */
    public static final Date DEFAULT_REL_END_DATE = new Date(2099, 11, 31);

    /** Maximum number of rowid_object values to include in an "IN" clause. */
    private static final int MAX_IDS_PER_QUERY = 100;

    /** Value used when there's no way to know the real value of an entity. */
    private static final String UNKNOWN_VALUE = "** UNKNOWN **";


	/**
	 * Process HM Validate request
	 *
	 * @param request the request
	 * @return the response
	 * 
	 * @throws ReposException error while processing config
	 * @throws DataAccessException error while validating data
	 * @throws AccessException error while validating data
	 * @throws RemoteException remote error
	 * @throws SQLException error
	 */
	public static HmValidateResponse validateHm(ConnectionData connectionData, HmValidateRequest request)
		throws ReposException, DataAccessException, AccessException, RemoteException, SQLException {
		//build the response
		HmValidateResponse response = new HmValidateResponse(request.getHmProfile(), request.getHmSandbox());

		//1) Perform the basic validation for the HM tables
		boolean flag = LicenseManager.getInstance().isFeatureEnabled("quanotro.hierarchy_manager");
		// The flag is stored before returning, so a disabled feature is still reported in the
		// response.
		response.setHmEnabled(flag);
		if(!flag){
            //HM is disabled, do not do more validation
			return response;
		}

		HmObjectGenerator objGen = new HmObjectGenerator(connectionData, request.needMessages());
		response.setHmReposTablesExist(objGen.doHmReposTablesExist());
		boolean rboExist = objGen.doHmRboTablesExist();
        response.setHmRboTablesExist(rboExist);

        // The upgrade, active indicator, packages and display name checks run only when the RBO
        // tables exist.
        if(rboExist) {
            response.setHmRboRelTableNeedsUpgrade(objGen.needHmRboRelTableUpgrade());
        }
        
        if(rboExist) {
            response.setHmRboActiveIndExist(objGen.doesActiveIndExist());
        }

        if(rboExist) {
            response.setHmRboPackagesExist(objGen.doHmRboPackagesExist());
        }

        if(rboExist) {
            response.setHmRboDisplayNameExist(objGen.doesDisplayNameExist());
        }

        // Check if upgrade change deprecated objects
        objGen.checkDeprecatedObjects(response);

		response.setHmProfileSpecified(request.getHmProfile() != null);

		// Orphan node and relationship types are queried only when the RBO tables exist and need
		// no upgrade and the active indicator, packages and display name are all present.
		if(rboExist && !response.needHmRboRelTableUpgrade() && response.doHmRboActiveIndExist() && response.doHmRboPackagesExist() && response.doHmRboDisplayNameExist()) {
			//if all the basic objects exist, try to get the objects that have problems.
			response.setOrphanNodeTypes(ReposBoClass.getOrphans(connectionData));
			response.setOrphanRelTypes(ReposRelationshipType.getOrphans(connectionData));
		}
		
		// Without a profile, for a basic-only request, or when basic validation failed, only
		// schema messages are returned. Config and data messages are left unset.
		if(!response.wasHmProfileSpecified() || request.validateBasicOnly() || !response.basicValidationPassed()) {
			response.setSchemaMessages(objGen.getMessages());
			return response;					
		}
		
		//2) Generate HM objects for the config and populate the valid packages for the objects
		ReposHmConfig hmConfig =
			ReposHmConfig.getInstanceWithMessages(connectionData, request.getHmProfile(), request.getHmSandbox());						
		// Runs before getMessages so the schema messages include the findings of the detailed
		// validation.
		objGen.detailValidation(hmConfig);
		response.setSchemaMessages(objGen.getMessages());
		response.setConfigMessages(hmConfig.getMessages());

		//3) Validate the data vs the config for errors
		if(!request.validateData() || !response.configValidationPassed()) {
			return response;
		}

		MessageHolder dataMsgs = new MessageHolder();
		checkDataHierRelTypeBoClass((AbstractConnectionData) connectionData, dataMsgs, hmConfig);

		//skip checks for entity tables included as FK relationships
		Iterator relIt = ReposHmConfig.getTablesForHmClasses(hmConfig.getRelationshipTypesFK()).iterator();
		// Relationship types that are really entity tables with foreign keys get a warning only,
		// since their data is not checked.
		while(relIt.hasNext()) {
			ReposTable relTable = (ReposTable) relIt.next();
			MessageHolder.storeAndLogWarning("Did not check data in " + relTable.getPhysicalName() +
				" relationship table because it really an entity table with foreign keys.", log, dataMsgs);
		}
		
		response.setDataMessages(dataMsgs);
		return response;
	}

	/**
	 * This is a query just to determine if the RBO tables exits in the ORS.
	 * 
	 * @return boolean
	 */
	public static boolean rboExist(ConnectionData connectionData) {
		// No messages are collected, because only the existence check is needed.
		HmObjectGenerator objGen = new HmObjectGenerator(connectionData, false);
	
		boolean rboExist = objGen.doHmRboTablesExist();
	
		return rboExist;
	}

	/**
	 * This method finds Hierarchy, Relationship Type, Entity Type 1 and Entity Type
	 * 2 combinations in relationship/entity tables for a particular profile, and
	 * validates them.
	 * 
	 * The process ignores relationships types that are really entity tables with
	 * foreign keys. The process does every relationship table with a single query
	 * that groups by the hierarchy and relationship type.
	 */
	private static void checkDataHierRelTypeBoClass(AbstractConnectionData connectionData, MessageHolder msgHolder, ReposHmConfig hmConfig) throws DataAccessException, ReposException {
		DataMessageError errMessage = new DataMessageError(
			"Invalid combinations of Hierarchy, Relationship Type, Entity Type 1 and Entity Type 2 found.",
			new String[] { "Hierarchy Rowid", "Hierarchy", "Rel Type Rowid", "Rel Type", "Entity Type 1 Rowid",
				"Entity Type 1", "Entity Type 2 Rowid", "Entity Type 2", "Rel Table", "Entity 1 Table",
				"Entity 2 Table", "Number of Records" });
		boolean hasErrors = false;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		String sqlString = null;
		try {
			conn = connectionData.getDatabaseConnection();
			//for every relationship table, only check relationship types that really
			//are for relationships tables, not those with FK in relationship tables
			Set relObjects = ReposHmConfig.getObjectsForHmClasses(connectionData, hmConfig.getRelationshipTypesNonFK());
			for(Iterator relIt = relObjects.iterator(); relIt.hasNext(); ) {
				ReposRelationshipObject relObject = (ReposRelationshipObject) relIt.next();
				// Only relationship objects in the config's own sandbox are checked. They are
				// compared by primary key.
				if(!relObject.getSandbox().getPrimaryKey().equals(hmConfig.getSandbox().getPrimaryKey())) {
					//skip rel objects in other sandboxes
					continue;
				}
				ReposTable relTable = relObject.getTable();
				// true selects the table for entity 1 and false the table for entity 2. Index 0
				// and index 1 of nodeObject follow the same order.
				ReposTable ent1Table = hmConfig.getEntityTable(relTable, true);
				ReposTable ent2Table = hmConfig.getEntityTable(relTable, false);
				
				ReposNodeObject[] nodeObject = new ReposNodeObject[2];
				nodeObject[0] = ReposNodeObject.getInstanceByTableRowid(connectionData, ent1Table.getPrimaryKey());
				nodeObject[1] = ReposNodeObject.getInstanceByTableRowid(connectionData, ent2Table.getPrimaryKey());

				//build the select list, group by list and where clause joining the
				//relationship table to both entity tables
				StringBuffer sb1 = new StringBuffer(); //select list
				StringBuffer sb2 = new StringBuffer(); //group by list
				StringBuffer sb3 = new StringBuffer(); //where clause
				// Builds one grouped query per relationship table. With two node columns it reads:
				// select rel.H rowid_hierarchy, rel.R rowid_rel_type, bo1.C rowid_bo_class1, bo2.C
				// rowid_bo_class2, count(*) num_recs from REL rel, E1 bo1, E2 bo2 where rel.N1 =
				// bo1.rowid_object and rel.N2 = bo2.rowid_object group by the same four columns.
				// Every result row is therefore one distinct combination.
				sb1.append("rel.").append(relObject.getChildHierarchyColumn().getPhysicalName()).append(" rowid_hierarchy, ");
				sb2.append("rel.").append(relObject.getChildHierarchyColumn().getPhysicalName()).append(", ");
				sb1.append("rel.").append(relObject.getChildRelTypeColumn().getPhysicalName()).append(" rowid_rel_type");
				sb2.append("rel.").append(relObject.getChildRelTypeColumn().getPhysicalName());
				// Child node columns are keyed by Integer 1..size, and boColumn - 1 picks the
				// matching nodeObject entry. The from list names only bo1 and bo2, and the result
				// is read as five columns, so this relies on exactly two node columns.
				for(int boColumn = 1; boColumn <= relObject.getChildNodeColumns().size(); ++boColumn) {
					ReposColumn column = (ReposColumn) relObject.getChildNodeColumns().get(new Integer(boColumn));
					// The first column of the node type constraint is taken to be the entity table
					// column holding the entity type key.
					ReposColumn nodeColumn = nodeObject[boColumn-1].getNodeTypeConstraint().getConstraintColumns().get(0);
					sb1.append(", bo" + boColumn).append(".").append(nodeColumn.getPhysicalName()).append(" rowid_bo_class" + boColumn);
					sb2.append(", bo" + boColumn).append(".").append(nodeColumn.getPhysicalName());
					// The join conditions are separated by "and ", so none precedes the first one.
					if(sb3.length() > 0){
						sb3.append("and ");
					}
					sb3.append("rel.").append(column.getPhysicalName()).append(" = ").append("bo" + boColumn).append(".rowid_object ");
				}
				String selectList = sb1.toString();
				String groupByList = sb2.toString();
				String whereList = sb3.toString();

				//create the full query string for the current relationship table
				StringBuffer sb = new StringBuffer();
				sb.append("select ").append(selectList).append(", count(*) num_recs ");
				sb.append("from ").append(relTable.getPhysicalName()).append(" rel, ");
				sb.append(ent1Table.getPhysicalName()).append(" bo1, ");
				sb.append(ent2Table.getPhysicalName()).append(" bo2 ");
				sb.append("where ").append(whereList);
				sb.append("group by ").append(groupByList);
				sqlString = sb.toString();

				//execute the query
				log.debug("Validating HM Data. Query: " + sqlString);
				stmt = conn.createStatement();
				rs = stmt.executeQuery(sqlString);
				while(rs.next()) {
					//get the rowids for the columns (not the keys)
					String rowidHier = relObject.getHierarchyTypeRowidByKey(hmConfig, rs.getString(1).trim());
					String rowidRelType = relObject.getRelationshipTypeRowidByKey(hmConfig, rs.getString(2).trim());
					String rowidBoClass1 = nodeObject[0].getEntityTypeRowidByKey(hmConfig, rs.getString(3).trim());
					String rowidBoClass2 = nodeObject[1].getEntityTypeRowidByKey(hmConfig, rs.getString(4).trim());
					int numRecords = rs.getInt(5);
					
					if(!hmConfig.isValidCombination(rowidHier, rowidRelType, rowidBoClass1, rowidBoClass2)) {
						//if the combination is invalid, log it
						hasErrors = true;
						// Twelve values, one for each heading given to errMessage, in the same
						// order.
						String[] values = new String[12];
						values[0] = rowidHier;		
						ReposHierarchy curHier = hmConfig.getHierarchy(rowidHier);
                        // A key with no matching config object still gets reported, with
                        // UNKNOWN_VALUE as its name.
                        values[1] = curHier != null ? curHier.getDisplayName() : UNKNOWN_VALUE;
						values[2] = rowidRelType;		
						ReposRelationshipType curRelType = hmConfig.getRelationshipType(rowidRelType);
						values[3] = curRelType != null ? curRelType.getDisplayName() : UNKNOWN_VALUE;
						values[4] = rowidBoClass1;		
						ReposBoClass curBoClass = hmConfig.getBoClass(rowidBoClass1);
						values[5] = curBoClass != null ? curBoClass.getDisplayName() : UNKNOWN_VALUE;
						values[6] = rowidBoClass2;		
						curBoClass = hmConfig.getBoClass(rowidBoClass2);
						values[7] = curBoClass != null ? curBoClass.getDisplayName() : UNKNOWN_VALUE;
						values[8] = relTable.getPhysicalName();		
						values[9] = ent1Table.getPhysicalName();		
						values[10] = ent2Table.getPhysicalName();
						values[11] = String.valueOf(numRecords);
						errMessage.addRecord(values);
					}
				}

				// The statement and result set are closed after each table while the connection
				// stays open for the next one. Nulling them stops the finally block from closing
				// them a second time.
				closeJdbc(stmt, rs);
				stmt = null;
				rs = null;
			}
		}
		catch(SQLException ex){
			// sqlString holds the last query built, so the message names the statement that
			// failed. It is null if the failure happened before any query was built.
			throw new DataAccessException(ex, "Error validating HM data using SQL statement: " + sqlString);
		}
		finally {
			// Also commits and closes the connection taken at the start.
			closeJdbc(conn, stmt, rs);
		}

		// All invalid combinations from all tables are stored as one message. Otherwise a single
		// info message is stored.
		if(hasErrors) {
			MessageHolder.storeAndLog(errMessage, log, msgHolder);
		}
		else {
			MessageHolder.storeAndLogInfo("Hierarchy, Relationship Type, Entity Type 1 and Entity Type 2 combinations in relationship and entity tables are valid", null, msgHolder);
		}
	}

	/**
	 * calls closeJdbc(null, stmt, rs);
	 * 
	 * @param stmt the Statement to close
	 * @param rs the ResultSet to close
	 */
	private static void closeJdbc(Statement stmt, ResultSet rs) {
		// With a null connection, only the statement and the result set are closed.
		closeJdbc(null, stmt, rs);
	}
	/**
	 * Closes the given objects.
	 * 
	 * @param conn the Connection to close
	 * @param stmt the Statement to close
	 * @param rs the ResultSet to close
	 */
	private static void closeJdbc(Connection conn, Statement stmt, ResultSet rs) {
		// Closes in reverse order of opening: result set, statement, connection. Each failure is
		// only logged, so the later objects are still closed.
		if(rs != null) {
			try{
				rs.close();
			}catch(SQLException ex){
				log.error("Error closing result set.", ex);
			}
		}
		if(stmt != null) {
			try{
				stmt.close();
			}catch(SQLException ex){
				log.error("Error closing statement.", ex);
			}
		}
		if(conn != null) {
			try{
				// The connection is committed before it is closed.
				try{
					conn.commit();
				}finally{
					conn.close();
				}
			}catch(SQLException ex){
				log.error("Error closing connection.", ex);
			}
		}
	}

	/**
	 * Retrieves the value of the feature "quanotro.hierarchy_manager".
	 * 
	 * @return boolean whether the feature is enabled
	 * @see com.torsanor.cmx.server.LicenseManager#isFeatureEnabled(String)
	 * @throws DataAccessException problem with DataAccessManager
	 */
	public static boolean isHmEnabled() throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(ConnectionData.createMasterDatabaseConnection(true));
		ReposMasterDatabaseVersionDataObject databaseVersionDataObject = (ReposMasterDatabaseVersionDataObject)dataAccessManager.loadDataObject(DataObjectType.MASTER_DATABASE_VERSION);
		// Without a master database version row the feature counts as disabled, whatever the
		// license says.
		if (databaseVersionDataObject == null) {
			return false;
		}
		return LicenseManager.getInstance().isFeatureEnabled("quanotro.hierarchy_manager");
	}

	/**
	 * Add a relationship.
	 * 
	 * @param connectionData
	 * @param request
	 * @return the response
	 * @throws DataAccessException
	 * @throws ReposException
	 * @throws AccessException
	 * @throws RemoteException
	 */
	public static HmRelAddResponse addRelationship(ConnectionData connectionData, HmRelAddRequest request)
	throws DataAccessException, ReposException, AccessException, RemoteException {
		
		HmRelAddResponse response = new HmRelAddResponse();
		
		// The public entry always passes isFkRel false, so the hierarchy check and the default
		// dates apply.
		addRelationship(connectionData, request.getAddRelType(connectionData), request.getHmConfig(connectionData),
				request.selectForDupRel(connectionData),
		        request.getSuperPackageForDisplay(), request.getSuperPackageForPut(),
		        request.getRelationshipRowid(), request.getColValuesList(), request.isFetchDataObject(),
		        request.getSystemName(), request.getKeyType(), response, false, request.getInteractionId());
		
		return response;
	}
	
	/**
	 * Used to support adding relationships.
	 * 
	 * @param connectionData
	 * @param addRelType the relationship type used to add a relationship
	 * @param hmConfig current configuration
	 * @param selectDup query to select the same relationship
	 * @param superPackageDisplay the super package to use for the data objects for display
	 * @param superPackagePut the super package to use for adding a relationship
	 * @param rowidRel the rowid_object of the relationship it is adding
	 * @param colValues the columns to use to add a relationship
	 * @param fetchDataObject whether to fetch the data object
	 * @param systemName the console id.
	 * @param keyType SOURCE, RSID or ROWID
	 * @param response the response object to alter
	 * @param isFkRel whether the relationship type is a fk column
	 * @param interactionId the interaction id which triggered this addition
	 *
	 * @throws ReposException error while processing config
	 * @throws DataAccessException error while adding relationship
	 * @throws AccessException error while adding relationship
	 * @throws RemoteException error
	 */
	private static void addRelationship(ConnectionData connectionData, ReposRelationshipType addRelType,
			ReposHmConfig hmConfig, SelectStatementBuilder selectDup,
	        ReposPackage superPackageDisplay, ReposPackage superPackagePut, String rowidRel,
	        List colValues, boolean fetchDataObject,
	        String systemName, String keyType, HmRelAddResponse response, boolean isFkRel, String interactionId)
	throws DataAccessException, ReposException, AccessException, RemoteException {
		//verify the hierarchy and relationship type
		if(!isFkRel) {
			// FK relationship types skip the hierarchy and relationship type check and the default
			// dates. Their values go into an entity table rather than a relationship table.
			verifyHierarchyAndRelTypes(colValues, hmConfig, addRelType);
		}

		if(!isFkRel) {
			//if there is a missing start or end date, provide a default value
			addMissingDates(superPackagePut, colValues);
		}

		//a relationship of the same entities, hierarchy and type is the duplicate found, and is not added again
		QueryResult duplicates = Data.queryData(connectionData, selectDup, superPackageDisplay, 1, 1, false);
		if(!duplicates.getData().isEmpty()) {
			response.setRelDuplicate(new HmRelationship((ObjectDataObject) duplicates.getData().get(0), addRelType));
			return;
		}

		//generate new rowid if one not provided yet
		if(rowidRel == null) {
			// A generated rowid is handed to upsertRecord with newRecord true and is used there as
			// the source key.
			rowidRel = Data.generateNewRowId(connectionData);
		}
		Object upsertReturn = upsertRecord(connectionData, superPackageDisplay, superPackagePut, rowidRel, colValues, true, fetchDataObject, systemName, keyType, interactionId);
		// The shape of the upsert result depends on fetchDataObject: a data object when it is
		// true, otherwise String[] { instance key, source key }.
		if(fetchDataObject) {
			response.setRelAdded(new HmRelationship((ObjectDataObject) upsertReturn, addRelType));
		}
		else {
			String[] keys = (String[]) upsertReturn;
			response.setInstanceKey(keys[0]);
			response.setSourceKey(keys[1]);
		}
	}

	/**
	 * Adds column values to the list for missing dates.
	 * 
	 * Date entries with a null value are removed from colValues. If the start
	 * date is missing, DEFAULT_REL_START_DATE is used. If the end date is
	 * missing, DEFAULT_REL_END_DATE is used.
	 * 
	 * @param superPackagePut
	 * @param colValues
	 */
	private static void addMissingDates(ReposPackage superPackagePut, List colValues) {
		// A null start or end date entry is removed and a default is appended at the end of the
		// list. A non-null entry is kept as given. Every matching entry is checked, so several
		// non-null entries for the same column are all kept.
		boolean startDateFound = false;
		boolean endDateFound = false;
		for(Iterator colIt = colValues.iterator(); colIt.hasNext();) {
			Object[] curEntry = (Object[]) colIt.next();
			String curColName = ((ReposColumn) curEntry[0]).getPhysicalName();
			if("REL_START_DATE".equals(curColName)) {
				if(curEntry[2] == null) {
					// Iterator.remove is used so the list can shrink during the loop without
					// ConcurrentModificationException.
					colIt.remove();
				} else {
					//keep provided dates
					startDateFound = true;
				}
			}
			if("REL_END_DATE".equals(curColName)) {
				if(curEntry[2] == null) {
					colIt.remove();
				} else {
					//keep provided dates
					endDateFound = true;
				}
			}
		}
		if(!startDateFound) {
			// DEFAULT_REL_START_DATE uses the deprecated Date(year - 1900, month from 0, day) form
			// in local time. (-900, 0, 1) therefore gives 1 January of year 1000.
			log.warn("Adding relationship: Start date was not specified. Using default value: " + DEFAULT_REL_START_DATE.toLocaleString());
			//if the start date wasn't provided, use the default start date
			ReposColumn col = superPackagePut.getColumnByPhysicalName("REL_START_DATE");
			colValues.add(new Object[] { col, null, DEFAULT_REL_START_DATE });
		}
		if(!endDateFound) {
			// By the same rule, DEFAULT_REL_END_DATE (2099, 11, 31) gives 31 December of year
			// 3999.
			log.warn("Adding relationship: End date was not specified. Using default value:" + DEFAULT_REL_END_DATE);
			ReposColumn col = superPackagePut.getColumnByPhysicalName("REL_END_DATE");
			colValues.add(new Object[] { col, null, DEFAULT_REL_END_DATE});
		}
	}

	/**
	 * Update relationship.
	 * 
	 * 
	 * @throws RemoteException
	 */
	public static HmRelUpdateResponse updateRelationship(ConnectionData connectionData, HmRelUpdateRequest request)
	throws DataAccessException, ReposException, AccessException, RemoteException {

		HmRelUpdateResponse response = new HmRelUpdateResponse();

		// FK relationships outside the main sandbox are located by the table's own PK column value
		// rather than by the given rowid. With no PK value in the request, the normal update path
		// below is used.
		if(request.isForeignKeyRel() && !request.getOrigRelType().isFKRelForMainSandbox()) {
			String pkColName = request.getOrigRelType().getPKColumnForFKRelType(false).getPhysicalName();
			String tableName = request.getOrigRelType().getSuperPackageForDisplay().getParentTable().getPhysicalName();
			String colValue = (String) request.getColumnValue(pkColName);
			if(colValue != null) {				
				// Find the record using the PK column of the table. If it is found, use its
				// ROWID_OBJECT to continue the update, otherwise add a new relationship record.
				
				DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
				
				QueryCriteria queryCrit = new QueryCriteriaRecordFromTable(tableName, pkColName, colValue);			
				ObjectDataObject record = (ObjectDataObject)dataAccessManager.loadDataObject(DataObjectType.OBJECT, queryCrit);
				
				String correctRowidObject = null;										
				// No record has that PK value, so a new record is added with key type SOURCE and
				// isFkRel true. Date defaults and the hierarchy check are skipped, and the method
				// returns without updating anything.
				if (record == null) {				
					
					// add a new relationship record				
					request.setRelationshipRowid(null);
					Map colValues = request.getColValuesMap();
					addRelationship(connectionData, request.getAddRelType(connectionData), request.getHmConfig(connectionData),
							request.selectForDupRel(connectionData, request.getSuperPackageForDisplay(), colValues),
							request.getSuperPackageForDisplay(), request.getSuperPackageForPut(),
					        null, new ArrayList(colValues.values()), request.isFetchDataObject(),
					        request.getSystemName(), "SOURCE", response, true, request.getInteractionId());
					return response;
				} else {			
					correctRowidObject = (String) record.getColumnObject("ROWID_OBJECT");
					// The found record's ROWID_OBJECT replaces the rowid in the request, so the
					// update below targets it.
					request.setRelationshipRowid(correctRowidObject);					
				}
			}
		}

		ObjectDataObject origRel = getObjectByPrimaryKey(connectionData, request.getSuperPackageForPutOrig(), request.getRelationshipRowid());
		List oldRecValues = null;
		// Changed primary columns are handled by adding a record built from the merged old and new
		// values, then end-dating the old record. If the add finds a duplicate, the method returns
		// and the old record is left untouched.
		if(!request.isForeignKeyRel() && request.primaryColsChanged(origRel)) {
			//if the relationship record was updated with a different primary key, add a new record and end date the old one
			log.debug("Primary column values modified. Trying to add a new rel record and end dating the old one. Old rel ROWID_OBJECT="+request.getRelationshipRowid());
			//create a map that combines the updated values with the original values
			Map colValues = request.mergedColumnValues(origRel);
			addRelationship(connectionData, request.getAddRelType(connectionData), request.getHmConfig(connectionData),
					request.selectForDupRel(connectionData,	request.getSuperPackageForDisplay(), colValues), request.getSuperPackageForDisplay(), request.getSuperPackageForPut(),
					null, new ArrayList(colValues.values()), request.isFetchDataObject(), request.getSystemName(), "SOURCE", response, false, request.getInteractionId());
			if(response.wasDuplicateFound()) {
				return response;
			}

			//set the end date of the old record to the current date
			oldRecValues = new ArrayList();
			ReposColumn col = request.getSuperPackageForPutOrig().getColumnByPhysicalName("REL_END_DATE");
			oldRecValues.add(new Object[] { col, null, new Date()});
		}
		else {
			//otherwise just update the relationship record with the list of values
			oldRecValues = request.getColValuesList();
		}

		//use the display package to reference the primary key column
		Object upsertReturn = upsertRecord(connectionData, request.getSuperPackageForDisplayOrig(),
		        request.getSuperPackageForPutOrig(),
		        request.getRelationshipRowid(), oldRecValues, false, request.isFetchDataObject(),
		        request.getSystemName(), request.getKeyType(), request.getInteractionId());
		if(request.isFetchDataObject()) {
			// A null return means the record was not found after the put, which happens when it
			// was deleted.
			if(upsertReturn != null) {
				//upsert will not return record if it's deleted
				response.setRelUpdated(new HmRelationship((ObjectDataObject) upsertReturn, request.getAddRelType(connectionData)));
			}
		}
		else {
			//keep the keys of an added relationship if there is one
			if(response.getInstanceKey() == null) {
				String[] keys = (String[]) upsertReturn;
				response.setInstanceKey(keys[0]);
				response.setSourceKey(keys[1]);
			}
		}
		return response;
	}

	/**
	 * Update or insert a record into the ORS.
	 * 
	 * @param connectionData
	 * @param reposPackageDisplay the package to use to get data objects for display purposes
	 * @param reposPackagePut the super package to use if updating or inserting using AdminTrustImpl.putRecord
	 * @param rowidObject the rowid_object of the relationship
	 * @param colValues the list of column values to update
	 * @param newRecord whether the record is being added
	 * @param fetchDataObject whether to fetch and return the ObjectDataObject
	 * @param systemName the console id.
	 * @param keyType SOURCE, RSID or ROWID
	 * @param interactionId the interaction id which triggered this addition
	 * @return ObjectDataObject if fetchDataObject is true, otherwise String[]
	 * @throws RemoteException remote problem
	 * @throws ReposException repos problem
	 * @throws DataAccessException db access problem
	 * @throws AccessException
	 */
	private static Object upsertRecord(ConnectionData connectionData, ReposPackage reposPackageDisplay, ReposPackage reposPackagePut, String rowidObject, List colValues, boolean newRecord,
	        boolean fetchDataObject, String systemName, String keyType, String interactionId)
	throws DataAccessException, ReposException, AccessException, RemoteException {
		//set start and end dates to default values if they are missing
		for(Iterator it = colValues.iterator(); it.hasNext();) {
			Object[] values = (Object[]) it.next();
			if(values[2] == null) {
				ReposColumn column = (ReposColumn) values[0];
				if(column.getPhysicalName().equals("REL_START_DATE")) {
					values[2] = DEFAULT_REL_START_DATE;
				} else if(column.getPhysicalName().equals("REL_END_DATE")) {
					values[2] = DEFAULT_REL_END_DATE;
				}
			}
		}
		// Judging by how the results are read below, index 0 is the instance key, index 1 the
		// error message (null on success) and index 2 the source key.
		String[] putReturn = new AdminTrustImpl().putRecord(connectionData, reposPackagePut, rowidObject, colValues, systemName, keyType, interactionId);
		String errMsg = putReturn[1];
		if(errMsg != null) {
			if(newRecord) {
				throw new DataAccessException("Error adding relationship record with PKEY_SRC_OBJECT =" + rowidObject + ", Error=" + errMsg);
			} else {
				throw new DataAccessException("Error updating relationship record with ROWID_OBJECT=" + rowidObject + ", Error=" + errMsg);
			}
		}

		if(fetchDataObject){
			// For a new record, rowidObject was passed to putRecord as the source key, not as
			// ROWID_OBJECT. The real ROWID_OBJECT is therefore looked up through the
			// cross-reference table before the record is reloaded.
			if(newRecord) {
				//get the record for the relationship by its source key
				ObjectDataObject baseObj = getObjectBySourcePrimaryKey(connectionData, reposPackageDisplay, rowidObject);
				rowidObject = (String) baseObj.getColumnObject("ROWID_OBJECT");
			}
			return getObjectByPrimaryKey(connectionData, reposPackageDisplay, rowidObject);
		}else{
			// Returns { instance key, source key }. Callers read it as keys[0] and keys[1].
			return new String[] { putReturn[0], putReturn[2] };
		}
	}

	/**
	 * Queries a data object from the given table using the primary key.
	 * 
	 * @param connectionData
	 * @param reposPackage
	 * @param rowidObject
	 * @return ObjectDataObject
	 * @throws DataAccessException
	 */
	public static ObjectDataObject getObjectByPrimaryKey(ConnectionData connectionData, ReposPackage reposPackage, String rowidObject) throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		QueryCriteria queryCrit = new QueryCriteriaRecordFromTable(reposPackage.getPhysicalName(), "ROWID_OBJECT", rowidObject);
		ObjectDataObject record = (ObjectDataObject)dataAccessManager.loadDataObject(DataObjectType.OBJECT, queryCrit);
		if(record != null) {
			// Returns null when no record has that ROWID_OBJECT.
			record.setPrimaryKeyColumn("ROWID_OBJECT");
		}
		return record;
	}

	/**
	 * Queries a data object from the given table using the source primary key.
	 * 
	 * @param connectionData
	 * @param reposPackage
	 * @param sourcePkey the primary key value
	 * @return ObjectDataObject
	 * @throws DataAccessException
	 */
	private static ObjectDataObject getObjectBySourcePrimaryKey(ConnectionData connectionData, ReposPackage reposPackage, String sourcePkey) throws DataAccessException, ReposException {
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		ReposBaseObject baseObject = (ReposBaseObject)reposPackage.getParentTable();
		// The source key is resolved through the base object's cross-reference table.
		QueryCriteria queryCrit = new QueryCriteriaBaseObjectByPkeySourceObject(baseObject, baseObject.getCrossReferenceTable(connectionData).getMetaData(),
																				sourcePkey);
		ObjectDataObject record = (ObjectDataObject)dataAccessManager.loadDataObject(DataObjectType.OBJECT, queryCrit);
		record.setPrimaryKeyColumn("ROWID_OBJECT");
		return record;
	}

	/**
	 * Loads an entity graph using a starting node and following n-degrees of
	 * filtered relationships/entities.
	 *
	 * @param connectionData
	 * @param request
	 * @return an EntityGraph
	 * @throws ReposException error while processing config
	 * @throws DataAccessException error while loading graph
	 * @throws SQLException error while loading graph
	 */
	public static HmEntityGraphResponse loadEntityGraph(ConnectionData connectionData, HmEntityGraphRequest request)
	throws ReposException, DataAccessException, SQLException {
		
		// Relationships are loaded first. The entity package map is then built from the
		// relationships in the response, so this order is required.
		request.checkRelTypesFilter();
		
		EntityGraph graph = new EntityGraph(connectionData, request);
		HmEntityGraphResponse response = new HmEntityGraphResponse(graph);

		ReposHmConfig hmConfig = ReposHmConfig.getInstance(connectionData, request.getHmConfigUid());
		
		PackageDataObjectMap pkgDataObjMap;
		Map relTypeMap = request.getRelTypesMap();
		
		// The map is replaced, not reused, for the second pass.
		pkgDataObjMap = new PackageDataObjectMap();
		pkgDataObjMap.add(graph.getRelationshipIds(), relTypeMap);
		getDataObjects(connectionData, hmConfig, pkgDataObjMap, response, false);

		pkgDataObjMap = request.getEntityRefreshRequest().getEntityPackageMap();
		Map boClassMap = request.getBoClassesMap();
		pkgDataObjMap.add(response.getRelationships(), relTypeMap, boClassMap, request.getCoordinates());
		getDataObjects(connectionData, hmConfig, pkgDataObjMap, response, true);
		
		return response;
	}

	/**
	 * Loads the data objects for the starting node plus all the relationships
	 * and entities connected 1 hop away from the starting node, optionally doing
	 * package pagination.
	 * 
	 * For Pagination, one needs to look at the Data.queryData(...) interface.
	 * From that interface, one can see that there is a need to know which
	 * package to page through, the pagination itself (request.getPageInfo()) and
	 * the total record count.
	 * 
	 * @param connectionData
	 * @param request
	 * @return the response
	 * @throws SQLException error while loading graph
	 * @throws DataAccessException error while loading graph
	 * @throws ReposException error while processing config
	 */
	public static HmOneHopResponse loadOneHop(ConnectionData connectionData, HmOneHopRequest request)
	throws SQLException, DataAccessException, ReposException{
		
		request.checkRelTypesFilter();
			
		ReposHmConfig hmConfig = ReposHmConfig.getInstance(connectionData, request.getHmConfigUid());
		
		//get the total record count and calculate package pagination for the request
		RecordCounter recCounter = new RecordCounter(connectionData, request);
		// The counter supplies the total count and splits the requested page into per-package
		// slices, each with its own first record and record count.
		HmOneHopResponse response = new HmOneHopResponse(request.getPageInfo(), recCounter.getTotalRecordCount());
		Iterator ppIt = recCounter.packagePagination().iterator(); 
		while(ppIt.hasNext()){
			//get the data based on the package pagination info, then get the
			//related entity objects and hierarchy types for the relationships
			PackagePageInfo ppInfo = (PackagePageInfo) ppIt.next();		
			QueryResult qryResult = Data.queryData(connectionData,
													request.selectForRels(connectionData, ppInfo.getDisplyMrmPackage()),
													request.getEntityFilterCriteriaParameters(), ppInfo.getDisplyMrmPackage(),
													ppInfo.getFirstRecord(), ppInfo.getNumRecords(), false);
	
			List possibleRelTypes = hmConfig.getRelTypesForDisplayPackage(ppInfo.getDisplyMrmPackage());
			response.add(qryResult, possibleRelTypes);
		}
		
		PackageDataObjectMap packageMap = request.getEntityRefreshRequest().getEntityPackageMap();
		
		Map boClassMap = request.getBoClassesMap();
		Map relTypeMap = request.getRelTypesMap();
		// Entities are loaded after all relationship pages, since their ids come from those
		// relationships.
		packageMap.add(response.getRelationships(), relTypeMap, boClassMap, request.getCoordinates());
		
		getDataObjects(connectionData, hmConfig, packageMap, response, true);
		return response;
	}

	/**
	 * This loads data objects for our start/end nodes for the purpose of making
	 * sure changes are processed correctly (in the case, where the end node is
	 * modified in a different console).
	 *
	 * @param connectionData
	 * @param request
	 * @return the response
	 * @throws ReposException
	 * @throws DataAccessException
	 */
	public static HmDataObjectsResponse getDataObjects(ConnectionData connectionData, HmDataObjectsRequest request)
	throws DataAccessException, ReposException{
		HmDataObjectsResponse response = new HmDataObjectsResponse();
		ReposHmConfig hmConfig = ReposHmConfig.getInstance(connectionData, request.getHmConfigUid());
		// Entities are loaded before relationships.
		getDataObjects(connectionData, hmConfig, request.getEntityPackageMap(), response, true);
		getDataObjects(connectionData, hmConfig, request.getRelationshipPackageMap(), response, false);
		return response;
	}

	/**
	 * Gets data objects to supply the packageMap, adds then to response
	 * 
	 * @param connectionData
	 * @param hmConfig used to look up the entity or relationship type of each data object.
	 * @param packageMap this contains what data objects are wanted.
	 * @param response response is supplied the data objects.
	 * @param entities true for entities, false for rels.
	 * @throws DataAccessException
	 * @throws ReposException
	 */
	private static void getDataObjects(ConnectionData connectionData, ReposHmConfig hmConfig,
									   PackageDataObjectMap packageMap, HmDataObjectsResponse response, boolean entities)
	throws DataAccessException, ReposException {
		
		Set requestPacks = packageMap.getPackages();
		Iterator packIt = requestPacks.iterator();
		while(packIt.hasNext()){
			ReposPackage curPackage = (ReposPackage) packIt.next();
			log.debug("Getting records for package: " + curPackage.getPhysicalName());
			List requestedIds = packageMap.getDataObjects(curPackage);
			// Number of batches is the ceiling of size / MAX_IDS_PER_QUERY. For example, 250 ids
			// give 250 / 100 = 2 plus 1 for the remainder 50, so 3 batches of 100, 100 and 50. No
			// ids means no query for the package.
			int numLoops = requestedIds.size() / MAX_IDS_PER_QUERY;
			if(requestedIds.size() % MAX_IDS_PER_QUERY != 0) {
				numLoops++;
			}
			for(int curLoop = 0; curLoop < numLoops; ++curLoop) {
				
				//create the select list for the package. each call
				//creates a new select statement per package.
				SelectStatementBuilder selectStmt = createSelectStatement(connectionData, curPackage);

				//get the rowids for the current batch
				List rowids = new ArrayList();
				// Maps each rowid to its HM class, the entity type for entities and the
				// relationship type otherwise, so the response can tag every returned record. A
				// rowid repeated in the batch keeps the last class put.
				Map idToType = new HashMap();
				for(int counter = curLoop * MAX_IDS_PER_QUERY;
					counter < curLoop * MAX_IDS_PER_QUERY + MAX_IDS_PER_QUERY &&
					counter < requestedIds.size();
					counter++) {
					HmIdClassPair curObj = (HmIdClassPair) requestedIds.get(counter);
					if(entities) {
						idToType.put(curObj.getRowidObject(), hmConfig.getBoClass(curObj.getRowidHmClass()));
					}
					else{						
						idToType.put(curObj.getRowidObject(), hmConfig.getRelationshipType(curObj.getRowidHmClass()));
					}
	
					rowids.add(curObj.getRowidObject());
				}

				//dense_rank() is used to keep only one record per primary key
				SelectStatementBuilder selectStmt2 = selectStmt.duplicate();
				Column pkCol = new SimpleColumn(curPackage.getPhysicalName(), curPackage.getPrimaryKeyColumn().getPhysicalName());
				selectStmt2.getWhereClause().clear();
				selectStmt2.getWhereClause().addInComparison(pkCol,
									(String[]) rowids.toArray(new String[0]));
				selectStmt2.addToSelectList(new SystemColumn("dense_rank() over (partition by "+
										 curPackage.getPrimaryKeyColumn().getPhysicalName()+
										 " order by rownum) as drank"));
				selectStmt.clearFromList();
				selectStmt.addToFromList(selectStmt2, "subQuery");
				selectStmt.getWhereClause().clear();
				selectStmt.getWhereClause().addNumericComparison(new SimpleColumn("drank"), 
																		ComparisonOperator.EQUALS,
																		new Integer(1));

				//execute the query and save the results
				response.add(Data.queryData(connectionData, selectStmt, curPackage, 1, MAX_IDS_PER_QUERY, false, -1), idToType, entities);
			}
		}
	}

	/**
	 * Creates a select statement for the given package.
	 * @param connData the connection data.
	 * @param reposPackage package to use for select all
	 * @return a select statement builder.
	 */
	public static SelectStatementBuilder createSelectStatement(ConnectionData connData, ReposPackage reposPackage) {
		SelectStatementBuilder selStmt = connData.createSelectStatementBuilder();
		

		selStmt.addToFromList(new Table(reposPackage.getPhysicalName()));
		// Drops the builder's default select list. The package columns are then added in package
		// order.
		selStmt.clearSelectList();

		for(Iterator colIt = reposPackage.getColumns().iterator(); colIt.hasNext(); ) {
			selStmt.addToSelectList(new SimpleColumn(((ReposColumn) colIt.next()).getPhysicalName()));
		}
	
		return selStmt;
	}
	
	/**
	 * Verifies the relationship type is allowed in the given hierarchy. The
	 * method looks in the colValues for the hierarchy and relationship type
	 * and uses hmConfig and add relationship type to make the verification.
	 * 
	 * @param colValues
	 * @param hmConfig
	 * @param relType
	 * @throws SipRuntimeException if they have invalid combination or if hierarchy does not exist.
	 */
	private static void verifyHierarchyAndRelTypes(List colValues, ReposHmConfig hmConfig, ReposRelationshipType relType) {
		String hierarchyVal = null;
		String relTypeVal = null;
		for(Iterator it = colValues.iterator(); it.hasNext();) {
			Object[] values = (Object[]) it.next();
			ReposColumn column = (ReposColumn) values[0];
			// Scans for the hierarchy and relationship type columns of the put package. The value
			// sits at index 2, and if a column appears more than once, the last value wins.
			if(column.getPhysicalName().equals(relType.getHierarchyColumnFromPutPkg())) {
				hierarchyVal = (String) values[2];
			} else if(column.getPhysicalName().equals(relType.getHmClassColumnNameFromPutPkg())) {
				relTypeVal = (String) values[2];
			}
		}
		ReposHierarchy hier = null;
		// The value is a code or a rowid depending on the relationship type. Rowids are trimmed
		// before the lookup and codes are not.
		if(relType.usesCodeColumnForHierarchy()) {
			hier = hmConfig.getHierarchyByCode(hierarchyVal);
		} else {
			hier = hmConfig.getHierarchy(hierarchyVal.trim());
		}
		// A hierarchy missing from the config raises SIP-15024 with the value given.
		if(hier == null) {
			//the hierarchy does not exist in the configuration
			throw new SipRuntimeException("SIP-15024", (Object) new String[] { hierarchyVal }, (Object) null);
		}
		if(relType.usesCodeColumnForRelType()) {
			// relType is replaced by the type the column value names. That type, not the one
			// passed in, is what must belong to the hierarchy, otherwise SIP-15017 is raised.
			relType = hmConfig.getRelationshipTypeByCode(relTypeVal);
		} else {
			relType = hmConfig.getRelationshipType(relTypeVal.trim());
		}
		if(relType == null || !hier.hasRelationshipType(relType)) {
			//the hierarchy does not have the relationship type
			throw new SipRuntimeException("SIP-15017",
					(Object) new String[] { hier.getDisplayName(), relType != null ? relType.getDisplayName() : relTypeVal }, (Object) null);
		}
	}

	/**
	 * Adds a sandbox while holding the server lock.
	 * 
	 * The sandbox is created by a SandboxCreator, then the remaining work is
	 * done by a SandboxBatchProcess in a background thread. If the creation
	 * fails, the partially created sandbox is deleted.
	 * 
	 * @param connData
	 * @param request
	 *            the sandbox to add and its filters.
	 * @return result such as outcome and message.
	 * @throws RemoteException
	 * @throws SipException
	 */
	public static HmSandboxAddResponse addSandbox(ConnectionData connData, HmSandboxAddRequest request) throws RemoteException, SipException {
		request.checkFilters();
		ServerLockHandler lock = null;
		// The flag is cleared only after the batch thread has started. A failure at any earlier
		// step, creation included, deletes the partially created sandbox in the finally block.
		boolean deleteSandbox = true;
		SandboxCreator sboxCreator = null;
		try {
			//lock the app server
			lock = acquireLock(connData, request.getClientIp(), request.getConsoleId(), request.getSandboxName(), "SIP-15104");
			sboxCreator = new SandboxCreator(connData, request);
			HmSandboxAddResponse response = sboxCreator.process();
			SandboxBatchProcess batchProc = new SandboxBatchProcess(connData, request, response.getSandbox(), sboxCreator.getTablesMap(), sboxCreator.getFKRelTypeTableMap());
			// The batch work runs on its own thread. The lock is released in the finally block as
			// soon as this method returns, not when that thread finishes.
			new Thread(batchProc).start();
			deleteSandbox = false;
			return response;
		} finally {
			if(deleteSandbox && sboxCreator != null) {
				sboxCreator.deletePartial();
			}
			//unlock the app server
			if(lock != null) {
				lock.releaseLock(connData, request.getClientIp(), request.getConsoleId());
			}
		}
	}

	/**
	 * Runs the impact analysis for deleting a sandbox and, if requested,
	 * deletes its objects while holding the server lock and clears the
	 * server cache.
	 * 
	 * @param connData
	 * @param request
	 *            sandbox to delete.
	 * @return result such as outcome and message.
	 * @throws RemoteException
	 * @throws SipException
	 */
	public static HmSandboxDeleteResponse deleteSandbox(ConnectionData connData, HmSandboxDeleteRequest request) throws RemoteException,
			SipException {
		ServerLockHandler lock = null;
		try {
			// The lock is taken only for a real delete. Impact analysis alone runs without it.
			if(request.performDelete()){
				//lock the app server
				lock = acquireLock(connData, request.getClientIp(), request.getConsoleId(), request.getHmSandbox().getName(), "SIP-15108");
			}
			SandboxDeleter sandboxDeleter = new SandboxDeleter(connData, request);
			sandboxDeleter.impactAnalysis();
			if (request.performDelete()) {
				sandboxDeleter.deleteObjects();
				// The server cache is cleared after the objects are deleted.
				ServerCache.getServerCache().clear();
			}
			return sandboxDeleter.getDeleteResponse();
		} finally {
			//unlock the app server
			if (lock != null) {
				lock.releaseLock(connData, request.getClientIp(), request.getConsoleId());
			}
		}
	}

	/**
	 * Acquire lock on server.
	 */
	private static ServerLockHandler acquireLock(ConnectionData connData, String clientIp, String consoleId, String sandboxName, String errorCode) throws RemoteException,
																													   SipException {
		// Lock timeout in milliseconds: 10 * 60 * 1000 = 600,000, which is 10 minutes.
		final long LOCK_TIMEOUT = 10 * 60 * 1000;
		ServerLockHandler lock = new ServerLockHandler();
		// Returns null when this client and console already hold the lock, so the caller does not
		// release a lock it did not take.
		if(!lock.hasLock(connData, clientIp, consoleId)) {
			LockInformation lockInfo = lock.acquireLock(connData, clientIp, consoleId, LOCK_TIMEOUT);
			// Non-null information means another holder has the lock. The error reports that
			// holder's user, IP and console together with the sandbox name.
			if(lockInfo != null) {
				Object[] args = { lockInfo.getUser().getUserName(), lockInfo.getClientIp(), lockInfo.getConsoleId(), sandboxName };
				throw new SipException(errorCode, args, null, null);
			}
			return lock;
		}
		return null;
	}

	/**
	 * This does the bulk (not all) of the promote process.
	 * 
	 * The names and parents of the old master and new master sandboxes are
	 * shuffled, then the hm packages of the new master are deleted and
	 * recreated from the packages of the profiles in the old master.
	 * 
	 * @param connectionData the connection
	 * @param request object of what old (master goes to status quo) and new master
	 * 	  (promotable becomes new master) is to be promoted.
	 * @return the response with the old and new master
	 * @throws SipException
	 */
	public static HmSandboxPromoteResponse promoteSandbox(ConnectionData connectionData, HmSandboxPromoteRequest request) throws SipException {

		ReposHmSandbox oldMaster = request.getHmProfile().getMasterSandbox();
		ReposHmSandbox newMaster = request.getHmSandbox();
		//temporarily do shuffle with oldMaster and newMaster
		oldMaster.getReposHmSandboxDataObject().setName("Temp" + System.currentTimeMillis());
		oldMaster.getReposHmSandboxDataObject().setRowidParent(newMaster.getPrimaryKey());
		oldMaster.setPromotable(true);		
		oldMaster.commit(connectionData);
		
		newMaster.getReposHmSandboxDataObject().setName(request.getNewMasterNewName());
		// An empty parent rowid leaves the new master with no parent. The old master now has the
		// new master as its parent.
		newMaster.getReposHmSandboxDataObject().setRowidParent("");		
		newMaster.commit(connectionData);
		oldMaster.getReposHmSandboxDataObject().setName(request.getOldMasterNewName());	
		oldMaster.commit(connectionData);

		//now do actual promoting.
		//get the profiles in the master sandbox (before it was replaced)
		//to recreate their hm packages in the new master
		ReposHmConfig newMasterConfig = ReposHmConfig.getInstance(connectionData, request.getHmProfile(), newMaster, false); 
		//remove hm packages for the new master, so the old ones can be re-added
		List hmPkgDataObjs = ReposHmPackage.getHmPackageDataObjects(connectionData, newMaster);
		// The new master's HM packages are deleted first so the ones copied from the old master's
		// profiles are the only ones left.
		ReposHmPackage.deleteHmPackageDataObjects(connectionData, hmPkgDataObjs);
		DataAccessManager dbManager = new DataAccessManager(connectionData);
		//copy the hm packages for the old master
		for(Iterator profileIt = ReposHmProfile.getHmProfiles(connectionData, oldMaster).iterator(); profileIt.hasNext(); ) {
			ReposHmProfile curProfile = (ReposHmProfile) profileIt.next();			
			ReposHmConfig oldConfig = ReposHmConfig.getInstance(connectionData, curProfile, oldMaster, false);
			// Relationship types are copied before entity types, profile by profile.
			createHmPackages(dbManager, connectionData, newMasterConfig, curProfile, oldConfig.getRelationshipTypes());
			createHmPackages(dbManager, connectionData, newMasterConfig, curProfile, oldConfig.getBoClasses());
		}

		return new HmSandboxPromoteResponse(oldMaster, newMaster);
	}

	/**
	 * This method creates the new hierarchy manager packages formed by copies of the
	 * packages and columns of the old HM classes.
	 * 
	 * @param dbManager A Data Access Manager
	 * @param connectionData A Conn Data to use when querying
	 * @param newMasterConfig Configuration of the new master that will be the owner of the
	 *  new HM packages
	 * @param hmProfile The profile relating the packages to the hierarchy classes in the new master
	 * @param oldHmClasses The list of relationsips or entities on the old master for the current
	 *  profile
	 * @throws SipException A data access exception has occured during the process.
	 */
	private static void createHmPackages(DataAccessManager dbManager, ConnectionData connectionData, ReposHmConfig newMasterConfig, ReposHmProfile hmProfile, List oldHmClasses) throws SipException {

		for(Iterator hmClassIt = oldHmClasses.iterator(); hmClassIt.hasNext(); ) {
			ReposHmClass curHmClass = (ReposHmClass) hmClassIt.next();
			//for each hm package of the class, create the hierarchy package
			//and its columns if there is an mrm package for it.
			for(Iterator hmPkgIt = curHmClass.getHmUsageTypePackages().getHmPackages().iterator(); hmPkgIt.hasNext(); ) {
				ReposHmPackage curPackage = (ReposHmPackage) hmPkgIt.next();
				HmUsageTypePackages.PackageUsageType usageType = curPackage.getHmPackageUsageType();
				ReposHmPackageDataObject hmPkgDataObj = ReposHmPackage.createHmPackage(dbManager, connectionData, usageType, curHmClass, hmProfile, newMasterConfig.getSandbox());
				ReposPackage oldMrmPackage = null;
				ReposPackage newMrmPackage = null;
				// Usage types that use the put package map to the put super package, all others to
				// the display super package. The new package is taken from the same HM class in
				// the new master's config.
				if(HmUsageTypePackages.usesMrmPutPackage(usageType)) {
					oldMrmPackage = curHmClass.getSuperPackageForPut();
					//for the new mrm package, use the newMasterConfig
					newMrmPackage = newMasterConfig.getHmClass(curHmClass.getPrimaryKey(), curHmClass.isForEntities()).getSuperPackageForPut();
				}
				else {
					oldMrmPackage = curHmClass.getSuperPackageForDisplay();
					newMrmPackage = newMasterConfig.getHmClass(curHmClass.getPrimaryKey(), curHmClass.isForEntities()).getSuperPackageForDisplay();
				}
				List columns = null;
				// Without an old package, the HM package is created with no columns.
				if (oldMrmPackage != null) {
					// When the new package differs, the columns are mapped to their counterparts
					// in it. Otherwise the old columns are copied unchanged.
					if ((newMrmPackage != null) && !oldMrmPackage.equals(newMrmPackage)) {
						columns = curPackage.getCorrespondingColumns(newMrmPackage);
					}
					else {
						columns = curPackage.getColumns();
					}
					ReposHmPackage.createHmPackageColumns(dbManager, connectionData, hmPkgDataObj, columns);
				}
			}
		}
	}
	/**
	 * This method copies skipRel entry if no mapping, sameRel entry if from and to tables
	 * are the same or copiedRel entry (for relationships and entities) if entry
	 * was successfully copied. Could also copy failedRel if exception or
	 * duplicateRel entry if duplicate relationship found form any update.
	 * 
	 * Exceptions while copying a relationship are caught and put in the response.
	 * 
	 * @param connectionData
	 * @param request
	 * @return the response, which contains: skipped, same, copied, duplicated, and failed records.
	 * @throws ReposException
	 * @throws DataAccessException
	 */
	public static HmSandboxCopyResponse copyRelsToSandbox(ConnectionData connectionData, HmSandboxCopyRequest request)
            throws ReposException, DataAccessException
    {
        //database uses new sandboxTo, configuration filtered by profile, sandboxTo
        HmSandboxCopyResponse response = new HmSandboxCopyResponse();

        ReposHmConfig hmConfigTo = ReposHmConfig.getInstance(connectionData, request.getHmProfileTo(), request.getHMSandboxTo(), false);
        ReposHmConfig hmConfigFrom = request.getHmConfigFrom();
        //loop through all the current relationships,
        //create the appropriate insert or update request, and execute it
        for(Iterator relIt = request.getRelationships().iterator(); relIt.hasNext(); ) {
        	HmRelationship curRel = null;
        	try {
				// curRel stays null if the cast fails, and the failure is then recorded with a
				// null relationship.
				curRel = (HmRelationship) relIt.next();
				ReposPackage packageTo = hmConfigTo.getRelationshipType(curRel.getRowidHmClass()).getSuperPackageForPut();
				// The target sandbox has no put package for this type, so the relationship is only
				// reported as skipped.
				if (packageTo == null) {
					response.skippedRel(curRel);
					continue;
				}
				ReposTable tableFrom = hmConfigFrom.getRelationshipType(curRel.getRowidHmClass()).getSuperPackageForDisplay().getParentTable();
				// Source and target share the same table, so the data is already there and nothing
				// is written.
				if (tableFrom.getPrimaryKey().equals(packageTo.getParentTable().getPrimaryKey())) {
					response.sameRel(curRel);
					continue;
				}
	
				ReposRelationshipType relType = hmConfigTo.getRelationshipType(curRel.getRowidHmClass());
				// For FK relationships the row that holds the FK is updated. Its rowid is read
				// from node column 2 when isForeignKeyBO1(true) holds, otherwise from node column
				// 1.
				if (relType.isForeignKeyRel()) { // it's a FK relationship so we need to run an update
					String rowidForRel = null;
					if (relType.isForeignKeyBO1(true)) {
						rowidForRel = (String) curRel.getColumnValue(relType.getNodeColumnFromDisplayPkg(2));
					}
					else {
						rowidForRel = (String) curRel.getColumnValue(relType.getNodeColumnFromDisplayPkg(1));
					}
					HmRelUpdateRequest updateRequest = new HmRelUpdateRequest(hmConfigTo, curRel.getPutList(packageTo), rowidForRel, relType, relType);
					HmRelUpdateResponse updateResponse = Hierarchy.updateRelationship(connectionData, updateRequest);
					
					if (updateResponse.wasRelAdded()) { // the update added a record
						response.copiedRel(curRel, updateResponse.getRelAdded());
					}
					else if (updateResponse.wasRelUpdated()) { // the update modified a record
						response.copiedRel(curRel, updateResponse.getRelUpdated());
					}
					else if (updateResponse.wasDuplicateFound()) { //the update found a duplicate
						response.duplicateRel(curRel, updateResponse.getRelDuplicate());
					}
					continue;
				}
	
				//now do the insert
				HmRelAddRequest addRequest = new HmRelAddRequest(hmConfigTo, curRel.getPutList(packageTo), relType);
				HmRelAddResponse addResponse = Hierarchy.addRelationship(connectionData, addRequest);
				if (addResponse.wasDuplicateFound()) { //the add found a duplicate
					response.duplicateRel(curRel, addResponse.getRelDuplicate());
					continue;
				}
				response.copiedRel(curRel, addResponse.getRelAdded());
			} catch (Exception ex) {
				response.failedRel(curRel, ex.getMessage());
				log.error("Error copying relationship " + curRel + ", " + request.toString(), ex);
			}
        }
        return response;
    }

	/**
	 * This reassigns all active relationship records pointing at the
	 * "from" entity to the "to" entity. The relationships are loaded page by
	 * page and each one is reassigned separately; errors are counted in the
	 * response.
	 * 
	 * @param connData
	 * @param request
	 * @return the response
	 * @throws ReposException
	 * @throws DataAccessException
	 * @throws SQLException
	 */
	public static HmDbReassignResponse dbReassignRels(ConnectionData connData, HmDbReassignRequest request)
		throws DataAccessException, ReposException, SQLException
	{

	    HmDbReassignResponse response = new HmDbReassignResponse();

	    //get the relationships to reassign
	    //request has no date filter, with the fromEntity as the 1-1 filter by id
	    HmOneHopRequest oneHopRequest = new HmOneHopRequest(request.getHmConfig(), 1000);
	    oneHopRequest.setFilterAllDates();
	    Collection entities = new ArrayList();
	    entities.add(request.getFromEntity());
	    oneHopRequest.addCoordinates(entities, false);

	    HmOneHopResponse oneHopResponse = Hierarchy.loadOneHop(connData, oneHopRequest);

	    int pageNum = 1;
	    // Requests page 1, 2, 3 and so on until a page comes back empty. A failure on one
	    // relationship is counted and the loop goes on.
	    while(!oneHopResponse.getRelationships().isEmpty()){
	    	for(Iterator relIt = oneHopResponse.getRelationships().iterator(); relIt.hasNext(); ) {
		    	HmRelationship curRel = (HmRelationship) relIt.next();
		    	try {
					reassignRel(connData, request, response, curRel);
				} catch (Exception ex) {
					log.error("Error reassigning " + curRel.toString() + ", " + request.toString(), ex);
					response.incrementErrors();
				}
		    }
	    	pageNum++;
	    	oneHopRequest.getPageInfo().setRequestPageNum(pageNum);
	    	oneHopResponse = Hierarchy.loadOneHop(connData, oneHopRequest);
	    }
        return response;
	}

	/**
	 * This reassigns a relationship record
	 * @param connData
	 * @param request
	 * @param response
	 * @param relationship
	 * @throws DataAccessException for inter-db problem during update.
	 * @throws ReposException for problem with data object.
	 * @throws AccessException for problem with verifying write.
	 * @throws RemoteException
	 */
	private static void reassignRel(ConnectionData connData, HmDbReassignRequest request, HmDbReassignResponse response, HmRelationship relationship) throws DataAccessException, ReposException, AccessException, RemoteException {
		// Inactive relationships are not changed. They are only returned so the client can show
		// them.
		if (!relationship.isActive()){
			//If the record was inactive already, it returns the relationship in the response
			//so that it can be displayed in the application.
			storeRel(request, response, relationship);
			return;
		}
		ReposRelationshipType relType = (ReposRelationshipType)relationship.getHmClass(request.getHmConfig()); 		
		// Only types whose packages allow both add and update are reassigned. All others are
		// counted as ignored.
		if (relType.getHmUsageTypePackages().isAddable() && relType.getHmUsageTypePackages().isUpdateable()){
			List updates = relationship.getUpdateListForReassign(request.getHmConfig(), request.getFromEntity(), request.getToEntity());
			//update the relationship record by changing the entity RowIDs
			HmRelUpdateRequest updateRequest = new HmRelUpdateRequest(request.getHmConfig(),updates, relationship.getRowidObject(), relType, relType);
			HmRelUpdateResponse updateResponse = updateRelationship(connData, updateRequest);
			// The checks are not exclusive. An update whose primary columns changed both adds a
			// record and end-dates the old one, so it counts as added and as updated.
			if (updateResponse.wasRelAdded()) {
				//relationship added
				response.incrementAdded();
			}
			if (updateResponse.wasDuplicateFound()) {
				//existing dup record found
				response.incrementDuplicate();
			}
			if (updateResponse.wasRelUpdated()) {
				//the original relationship was modified, add it to the update list returned in the response.
				response.incrementUpdated();
				storeRel(request, response, updateResponse.getRelUpdated());				
			}
		} else {
			//This doesn't add/update, but HM wants to know the relationships that weren't reassigned.  
			response.incrementIgnored();
			storeRel(request, response, relationship);
		}
	}

	/**
	 * add the relationship to the update list, which is returned in the response.
	 * @param request
	 * @param response
	 * @param relationship
	 */
	private static void storeRel(HmDbReassignRequest request, HmDbReassignResponse response, HmRelationship relationship) {
		HmIdClassPair relIdPair = HmIdClassPair.getInstance(relationship);															
		// Only relationships the client listed for refresh are put in the response.
		if (request.getRefreshRels().contains(relIdPair)){
			response.add(relationship);
		}
	}

}
