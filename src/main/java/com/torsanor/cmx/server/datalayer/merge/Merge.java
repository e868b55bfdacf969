package com.torsanor.cmx.server.datalayer.merge;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectAcceptNonMatchUnique;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectApplyLock;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectDropTableList;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForAutoMerge;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectGetOtsTrustScore;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterBatchStatus;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterStartBatch;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetConsolidationInd;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectUnmerge;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectUserMergeAssignment;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposUserMergeAssignmentsBulkDelete;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaMatchInfo;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaMatchRecord;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaMatchedRecordsViaPackage;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaSystemsWithQueuedMergeRecords;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaUnassignedUnmergedRecords;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaUnmergedRecordsViaPackage;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaUserMergeAssignments;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromTable;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromXrefTable;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatement;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaMatchEnabledBaseObjects;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.trust.OverrideTrustSettings;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.cmx.server.masterejb.OrsAccessEjb;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.NumUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.util.LockUtil;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.server.SifTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Common tasks performed for merge/match processing.
 */
public class Merge {
	private static Category log = Category.getInstance(Merge.class);
	/**
	 * Sets up the execute object and executes it to set the consolidation
	 * indicator to specified values for the specified records of the
	 * specified base object.
	 */
	public static void setConsolidationIndicator(ConnectionData connectionData,
		                                           ReposBaseObject baseObject,
		                                           String[] unmergedRecordRowIds,
		                                           ConsolidationId consolidationId)
	throws DataAccessException {
		log.debug("Setting consolidation indicator");
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		ExecutionObjectSetConsolidationInd consolidationIndProcess =
			(ExecutionObjectSetConsolidationInd)dataAccessManager.createExecutionObject(ExecutionObjectType.SET_CONSOLIDATION_IND);
		consolidationIndProcess.setRowIdTable(baseObject.getPrimaryKey());
		consolidationIndProcess.setConsolidationIndicator(consolidationId.getId());
		consolidationIndProcess.setUserName(connectionData.getConnectedUser().getUserName());
		StringBuffer buffer = new StringBuffer();
		// Each row id is followed by "~", so {"A","B"} becomes "A~B~". An empty array yields an
		// empty list.
		for (int i = 0; i < unmergedRecordRowIds.length; ++i) {
			buffer.append(unmergedRecordRowIds[i]).append("~");
		}
		consolidationIndProcess.setRowIdObject(buffer.toString());
		dataAccessManager.execute(consolidationIndProcess);
	}

	/**
	 * Sets up the execute object and executes it to accept a non-match as unique.
	 * Returns the number of unmerged record accepted.
	 */
	public static int acceptNonMatchAsUnique(ConnectionData connectionData,
	                                         ReposBaseObject baseObject,
	                                         boolean assignedRecordsOnly,
	                                         String rowidJob)
	throws MergeException {
		try {
			log.debug("Accepting non-match as unique");
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			ExecutionObjectAcceptNonMatchUnique acceptProcess =
				(ExecutionObjectAcceptNonMatchUnique)dataAccessManager.createExecutionObject(ExecutionObjectType.ACCEPT_NON_MATCH_UNIQUE);
			acceptProcess.setRowIdTable(baseObject.getPrimaryKey());
			acceptProcess.setRowIdUser(connectionData.getConnectedUser().getPrimaryKey());
			// 1 limits the accept to records assigned to the connected user. 0 does not.
			acceptProcess.setAssignmentIndicator(assignedRecordsOnly ? 1 : 0);
			acceptProcess.setJobControlRowId(rowidJob);
			dataAccessManager.execute(acceptProcess);
			return acceptProcess.getAcceptCount();
		} catch(DataAccessException exc) {
			throw new MergeException(exc, "Couldn't accept unmerged records in " +
			                              baseObject.getPhysicalName() + " " + exc.getMainMessage(), log);
		}
	}

	/**
	 * Returns the records that matched the specified unmerged record, queried
	 * through the specified package and optionally restricted by a filtering query.
	 */
	private static QueryResult getMatchedRecordsHelper(ConnectionData connectionData,
	                                        SifTable packageForMerge,
	                                        String unmergedRecordRowId,
	                                        SelectStatementBuilder filteringSelectStatement,
	                                        int recordRangeStart,
	                                        int maxRowCount,
	                                        boolean needTotal,
	                                        boolean queryFromMatchedSide,
	                                        String sortCriteria,
	                                        boolean excludeAutomerge)
	throws MergeException {
		try {
			DataAccessManager dataAccessManager;
			dataAccessManager = new DataAccessManager(connectionData);

			QueryCriteriaMatchedRecordsViaPackage queryCriteria = null;
      ReposTable baseObject = packageForMerge.baseObject();
			// Without a filter the criteria come from the package alone. With a filter, matches
			// are further restricted by the given statement.
			if (filteringSelectStatement == null) {
				queryCriteria = new QueryCriteriaMatchedRecordsViaPackage(baseObject.getMetaData(),
				                                                          packageForMerge.table().getMetaData(),
				                                                          packageForMerge.table().getPrimaryKeyColumn().getMetaData(),
				                                                          unmergedRecordRowId,
				                                                          sortCriteria,
				                                                          excludeAutomerge);
			}
			else {
				queryCriteria = new QueryCriteriaMatchedRecordsViaPackage(baseObject.getMetaData(),
				                                                          packageForMerge.table().getMetaData(),
				                                                          packageForMerge.table().getPrimaryKeyColumn().getMetaData(),
				                                                          filteringSelectStatement,
				                                                          unmergedRecordRowId,
				                                                          sortCriteria,
				                                                          excludeAutomerge);
			}
			if (queryFromMatchedSide) {
				queryCriteria.setToQueryFromMatchedSide();
			}

			int total = 0;
			List matchedRecords;

			// Counted before the record range is set, so the total covers all matches rather than
			// one page. Moving setRecordRange above this line would change the total.
			if (needTotal) {
				total = dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria);
			}

			queryCriteria.setRecordRange(recordRangeStart, maxRowCount);
			matchedRecords = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,
			                                                   queryCriteria);

			// Set the primary key column for the package
      packageForMerge.table().setPrimaryKeyColumnInObjectDataObjects(matchedRecords);

			// If the caller does not want the total number of match records returned
			if(!needTotal)
			{
				return new QueryResult(matchedRecords);
			}
			return new QueryResult(matchedRecords, total);
		} catch (DataAccessException e) {
			throw new MergeException(e, "Couldn't get matched records", log);
		} catch (ReposException e) {
			throw new MergeException(e, "Couldn't get matched records", log);
		}
	}

	/**
	 * Returns the records with the given consolidation indicators, queried through the specified package.
	 */
	private static QueryResult getUnmergedRecordsHelper(ConnectionData connectionData,
	                                             SifTable packageForMerge,
	                                             ConsolidationId[] consolidationIds,
	                                             int recordRangeStart,
	                                             int maxRowCount,
	                                             boolean needTotal,
	                                             boolean getAssignedRecordsOnly,
	                                             List searchCriteria)
	throws MergeException {
		log.debug("Getting unmerged records via package \"" + packageForMerge.table().getDisplayName() + "\"");
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			List unmergedRecords;

			ReposTable baseObject = packageForMerge.baseObject();
			// A package may be built on another package. Step up one level so the query runs
			// against the underlying table.
			if (baseObject.getType() == TableType.PACKAGE) {
				baseObject = ((ReposPackage)baseObject).getParentTable();
			}

			// With assigned-only, the connected user's key limits the result to that user's
			// assignments. null means records of any user.
			QueryCriteriaUnmergedRecordsViaPackage queryCriteria = new QueryCriteriaUnmergedRecordsViaPackage(consolidationIds, baseObject, packageForMerge.table(), packageForMerge.table().getPrimaryKeyColumn(), null, true, -1, (getAssignedRecordsOnly ? connectionData.getConnectedUser().getPrimaryKey() : null), searchCriteria);

			int total = 0;
			// The count is taken before setRecordRange, so it covers all matching records rather
			// than one page.
			if (needTotal) {
				total = dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria);
			}

			queryCriteria.setRecordRange(recordRangeStart, maxRowCount);
			unmergedRecords = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, queryCriteria);

			// Set the primary key column for the package
		        packageForMerge.table().setPrimaryKeyColumnInObjectDataObjects(unmergedRecords);
			if(!needTotal)
			  return new QueryResult(unmergedRecords);
			return new QueryResult(unmergedRecords, total);
		} catch (DataAccessException e) {
			throw new MergeException(e, "Couldn't get unmerged records", log);
		} catch (ReposException e) {
			throw new MergeException(e, "Couldn't get unmerged records", log);
		}
	}

	/**
	 * Gets the total count of unassigned unmerged records for the given base object.
	 * The consolidation ids and the assignment indicator are not used.
	 */

	public static int getUnmergedRecordCount(ConnectionData connectionData,
	                                         ReposBaseObject baseObject,
	                                         ConsolidationId[] consolidationIds,
	                                         boolean getAssignedRecordsOnly)
	throws MergeException {
		log.debug("Getting unmerged records cout for\"" + baseObject.getDisplayName() + "\"");
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			int unmergedRecordsCount;

			// The consolidation ids and the assignment flag are ignored, so this always counts
			// unassigned unmerged records.
			QueryCriteriaUnassignedUnmergedRecords queryCriteria =
			  new QueryCriteriaUnassignedUnmergedRecords(baseObject.getMetaData());
			unmergedRecordsCount = dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria);
			return unmergedRecordsCount ;
		} catch (DataAccessException e) {
			throw new MergeException(e, "Couldn't get unmerged records", log);
		}
	}

	/**
	 * Gets the total count of unassigned unmerged records.
	 */
	public static int getUnassignedUnmergedRecordCount(ConnectionData connectionData,
		                                                 ReposBaseObject baseObject)
	throws MergeException {
		// The null ids and false flag are accepted only because getUnmergedRecordCount ignores
		// them.
		return getUnmergedRecordCount(connectionData, baseObject, null, false);
	}

	/**
	 * Returns the match percentage recorded for the given pair of records.
	 */
	private static int getRuleNumberForMatch(ConnectionData connectionData,
	                                          ReposBaseObject baseObject,
																	          String unmergedRecord,
																	          String matchedRecord)
	throws DataAccessException{

			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// Reads PCT_MATCH for this pair of records. The value is returned as an int.
			ObjectDataObject matchInfo = (ObjectDataObject)dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaMatchInfo(baseObject.getMetaData(),unmergedRecord,matchedRecord));
	 		return NumUtil.intValue(matchInfo.getColumnObject("PCT_MATCH"));
	}

	/**
	 * Returns the match rule row id for the given pair of records, or the manual merge code if none is found.
	 */
	private static String getRowidMatchRuleForMatch(ConnectionData connectionData,
		                                              ReposBaseObject baseObject,
																	                    String unmergedRecord,
																	                    String matchedRecord)
	throws DataAccessException{
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		ObjectDataObject matchInfo = (ObjectDataObject)dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaMatchRecord(baseObject.getMetaData(),unmergedRecord,matchedRecord));
		// No match record, or a null rule id, falls back to "MERGEMAN".
		if (matchInfo != null) {
			Object id = matchInfo.getColumnObject("ROWID_MATCH_RULE");
			if (id != null) {
  			return(id.toString());
			}
		}
		return "MERGEMAN";
	}

	/**
	 * Returns the match-enabled base objects, after building their table relationships
	 * together with the packages the connected user may read.
	 */
	public static List getMatchEnabledBasedObjectsAndPackages(ConnectionData connectionData)
	throws MergeException {
		log.debug("Getting match-enabled base objects and their packages");
		try {
			List matchEnabledBasedObjects = ReposTable.getTables(connectionData, new QueryCriteriaMatchEnabledBaseObjects());
			List packages = ReposTable.getTables(connectionData, new QueryCriteriaTableByType(TableType.PACKAGE));

			// If the user is not an admin, we need to remove packages for which the
			// user is not able to read.
      ReposUser user = connectionData.getConnectedUser();
      if (!user.isAdministrator()) {
				// The current thread-local connection data is saved and restored in the finally,
				// so the thread keeps its previous value even if profile creation or the access
				// check throws.
				ConnectionData oldConnectionData = SAManager.getThreadLocalConnectionData();
				try {
					SecurityCredential sc = new SecurityCredential();
					sc.setUsername(user.getUserName());
					sc.setPassword(user.getGivenPassword());
					sc.setDatabaseId(connectionData.getDatabaseId());

					// Make the connection data available to SAM while the user profile is created.
					SAManager.setThreadLocalConnectionData(connectionData);

					UserProfile userProfile = SAManager.getInstance().createUserProfile(sc);

					// Create a list of SecureResources for each package
					List resources = new ArrayList();

					Iterator itPackages;

					// Create a map linking the resources to the packages.
					Map packageMap = new HashMap();

					for(itPackages = packages.iterator(); itPackages.hasNext();) {
						ReposPackage pkg = (ReposPackage)itPackages.next();
						SecureResource sr = new SecureResource(SAManager.SamUtilities.makeResourceUid(connectionData.getDatabaseId(), QuanotroObjectType.PACKAGE.makeUid(pkg.getPhysicalName())));
						resources.add(sr);
						packageMap.put(sr, pkg);
					}

					// Create a new (empty) list of packages.
					// The packages that will eventually be included will be those for which
					// users has read permissions...
					packages = new ArrayList();
					// One call decides READ access for all packages at once.
					Map authDecisions = SAManager.getInstance().isAccessAllowed(resources, PrivilegeType.READ, userProfile);
					Iterator it = resources.iterator();
					while (it.hasNext()) {
					SecureResource sr = (SecureResource)it.next();
					// Decisions are keyed by the resource uid string, not by the SecureResource
					// object.
					AuthorizationDecision decision = (AuthorizationDecision)authDecisions.get(sr.getResourceUid());
						if (decision.isAllowed()) {
							packages.add(packageMap.get(sr));
						}
					}
				} finally {
					SAManager.setThreadLocalConnectionData(oldConnectionData);
        	}
      }

			// Build the relationships once for the whole list of base objects and packages.
			List baseObjectsAndPackages = new ArrayList(matchEnabledBasedObjects);
			baseObjectsAndPackages.addAll(packages);
			ReposTable.buildTableRelationships(baseObjectsAndPackages);
						
			return matchEnabledBasedObjects;
		} catch (ReposException e) {
			throw new MergeException(e, "Couldn't determine match enabled base objects due to repository access error", log);
		}
	}

	/**
	 * Gets the list of packages for which the connected user has read permissions,
	 * after building their table relationships together with the match-enabled base objects.
	 */
	public static List getPackages(ConnectionData connectionData) throws MergeException {
		log.debug("Getting match-enabled base objects and their packages");
		try {
			List matchEnabledBasedObjects = ReposTable.getTables(connectionData, new QueryCriteriaMatchEnabledBaseObjects());
			List packages = ReposTable.getTables(connectionData, new QueryCriteriaTableByType(TableType.PACKAGE));

			// If the user is not an admin, we need to remove packages for which the
			// user is not able to read.
      ReposUser user = connectionData.getConnectedUser();
      if (!user.isAdministrator()) {
				// Same save, set and restore of the thread-local connection data as in
				// getMatchEnabledBasedObjectsAndPackages.
				ConnectionData oldConnectionData = SAManager.getThreadLocalConnectionData();
				try {
					SecurityCredential sc = new SecurityCredential();
					sc.setUsername(user.getUserName());
					sc.setPassword(user.getGivenPassword());
					sc.setDatabaseId(connectionData.getDatabaseId());

					// Make the connection data available to SAM while the user profile is created.
					SAManager.setThreadLocalConnectionData(connectionData);

					UserProfile userProfile = SAManager.getInstance().createUserProfile(sc);

					// Create a list of SecureResources for each package
					List resources = new ArrayList();

					Iterator itPackages;

					// Create a map linking the resources to the packages.
					Map packageMap = new HashMap();

					for(itPackages = packages.iterator(); itPackages.hasNext();) {
						ReposPackage pkg = (ReposPackage)itPackages.next();
						SecureResource sr = new SecureResource(SAManager.SamUtilities.makeResourceUid(connectionData.getDatabaseId(), QuanotroObjectType.PACKAGE.makeUid(pkg.getPhysicalName())));
						resources.add(sr);
						packageMap.put(sr, pkg);
					}

					// Create a new (empty) list of packages.
					// The packages that will eventually be included will be those for which
					// users has read permissions...
					packages = new ArrayList();
					Map authDecisions = SAManager.getInstance().isAccessAllowed(resources, PrivilegeType.READ, userProfile);
					Iterator it = resources.iterator();
					while (it.hasNext()) {
					SecureResource sr = (SecureResource)it.next();
					AuthorizationDecision decision = (AuthorizationDecision)authDecisions.get(sr.getResourceUid());
						if (decision.isAllowed()) {
							packages.add(packageMap.get(sr));
						}
					}
				} finally {
					SAManager.setThreadLocalConnectionData(oldConnectionData);
        	}
      }

			// Build the relationships once for the whole list of base objects and packages.
			List baseObjectsAndPackages = new ArrayList(matchEnabledBasedObjects);
			baseObjectsAndPackages.addAll(packages);
			ReposTable.buildTableRelationships(baseObjectsAndPackages);
			
			return packages;
		} catch (ReposException e) {
			throw new MergeException(e, "Couldn't determine match enabled base objects due to repository access error", log);
		}
	}

	
	/**
	 * Gets a list of systems that have records queued for merge for a specified base object.
	 */
	public static List getMergeReadySystems(ConnectionData connectionData, ReposBaseObject baseObject)
	throws MergeException {
		log.debug("Getting merge-ready systems");
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			QueryCriteriaSystemsWithQueuedMergeRecords queryCriteria =
				  new QueryCriteriaSystemsWithQueuedMergeRecords(baseObject.getMetaData());
			// A non-unique index on CONSOLIDATION_IND is passed to the query by name when one
			// exists. Without such an index the query runs without it.
			ReposKeyConstraint consolidationIndicatorIndex = ReposKeyConstraint.getConstraintOnColumn(connectionData, baseObject.getColumnByPhysicalName("CONSOLIDATION_IND"), ConstraintType.NON_UNIQUE_INDEX);
			if (consolidationIndicatorIndex != null) {
				log.debug("Found CONSOLIDATION_IND index for merge-ready systems query: " + consolidationIndicatorIndex.getName());
				queryCriteria.setConsolidationIndicatorIndexName(consolidationIndicatorIndex.getName());
			}
			return dataAccessManager.loadDataObjects(DataObjectType.MERGE_SYSTEM, queryCriteria);
		} catch (DataAccessException e) {
			throw new MergeException(e, "Couldn't determine merge ready systems for \"" + baseObject + "\" due to data access error.", log);
		} catch (ReposException e) {
			throw new MergeException(e, "Couldn't determine merge ready systems for \"" + baseObject + "\" due to repository access error.", log);
		}
	}

	public static int assignUnmergedRecords(ConnectionData conn,
					     ReposPackage packageForMerge, int numberOfRecordsToAssign,
					     String recordsToAssignQuery,
					     HubStateIndicator minHubState)
	throws MergeException {
	  return assignUnmergedRecords(conn, SifTable.wrap(conn, packageForMerge), 
	                               numberOfRecordsToAssign, recordsToAssignQuery, 
	                               minHubState);
	}

	/**
	 * Sets up the execute object and executes it to assign a set number of unmerged records to the connected user.
	 *
	 * Parameter "packageForMerge" represents the set of unmerged records to assign for
	 * merge by the connected user.
	 *
	 * Parameter "numberOfRecordsToAssign" represents the number of unmerged records that the
	 * connected user may be assigned for merge.  Any number that is less than or equal to "0"
	 * indicates that no records are desired to be assigned.
	 *
	 * Parameter recordsToAssignQuery filters the records that will be assigned.
	 *
	 * Parameter minHubState represents the minimum hub state for a record to be assigned.
	 *
	 * The return value of this method will be either -1 if no records were requested,
	 * or the number of unmerged records assigned for merging to the user.
	 */
	public static int assignUnmergedRecords(ConnectionData connectionData,
        					     SifTable packageForMerge, int numberOfRecordsToAssign,
        					     String recordsToAssignQuery,
        					     HubStateIndicator minHubState)
	throws MergeException {
	  ReposBaseObject baseObject = packageForMerge.baseObject();
	  
		log.debug("Assigning " + numberOfRecordsToAssign + " unmerged records for base object " + baseObject.getPhysicalName() + " and user " + connectionData.getConnectedUser().getUserName());

		// Zero or negative requests return -1 before any transaction is started.
		if(numberOfRecordsToAssign <=0)
		  return -1;  //no need to assign records if the user is asking for nothing
		try
		{
			((ConnectionDataDetails) connectionData).startSingleTransaction();
			try
			{

				DataAccessManager dataAccessManager =
					new DataAccessManager(connectionData);
				ExecutionObjectUserMergeAssignment assignment =
					(ExecutionObjectUserMergeAssignment)dataAccessManager.createExecutionObject(ExecutionObjectType.USER_MERGE_ASSIGNMENT);
				assignment.setRowIdUser(connectionData.getConnectedUser().getMetaData().getRowId());
				assignment.setRowIdTable(baseObject.getMetaData().getRowId());
				assignment.setMaxAssignment(numberOfRecordsToAssign);
				assignment.setAssignmentQuery(recordsToAssignQuery);
				// minHubState must not be null. Its value is read here, inside the transaction.
				assignment.setMinHubStateVal(minHubState.getValue());
				dataAccessManager.execute(assignment);
				
				//get the actual number of records assigned
				return assignment.getRecordsAssignedCount();
			}
			finally
			{
				((ConnectionDataDetails) connectionData).endSingleTransaction();
			}

		} catch (DataAccessException e) {
		    throw new MergeException(e, "Unable to assign unmerged records due to data access error", log);
		}
	}

  /**
	 * Unassigns all unmerged records assigned to the connected user in
	 * reference to parameter baseObject.
	 *
	 * This method does not unassign other users unmerged records.
	 */
	public static void clearAssignedUnmergedRecords(ConnectionData connectionData,
    					                     ReposBaseObject baseObject)
	throws MergeException {
    clearAssignedUnmergedRecords(connectionData, baseObject, "", -1);
	}


  /**
 * Unassigns all unmerged records assigned to the connected user in
 * reference to parameter baseObject, locking the affected rows when
 * API/batch interoperability is enabled.
 *
 * This method does not unassign other users unmerged records.
 */
	public static void clearAssignedUnmergedRecords(ConnectionData connectionData,
		                                             ReposBaseObject baseObject,
		                                             String lockGroup,
		                                             int interactionId)
	throws MergeException {
		log.debug("Assigning unmerged records for base object " + baseObject.getPhysicalName() + " and user " + connectionData.getConnectedUser().getUserName());
		try
		{
			((ConnectionDataDetails)connectionData).startSingleTransaction();
			try
			{
				DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
				DataObject dataObject = dataAccessManager.loadDataObject(DataObjectType.USER_MERGE_ASSIGNMENTS);

				// A null result skips both the locks and the delete.
				if(dataObject != null)
				{
					QueryCriteriaUserMergeAssignments query = new QueryCriteriaUserMergeAssignments(connectionData.getConnectedUser().getPrimaryKey(), baseObject.getPrimaryKey(), true, baseObject.getPhysicalName());
					
					String rowidUserMergeAssign = null;
					ExecutionObjectApplyLock applyLock;
					if(LockUtil.getApiBatchIterop(connectionData)) 
					{
						// Locks the connected user's assigned base object rows for this table,
						// excluding rows whose CONSOLIDATION_IND is 9. This statement is only
						// built when API/batch interoperability is on.
						StringBuilder lockStatement1 = new StringBuilder("SELECT B.ROWID_OBJECT FROM ");
						lockStatement1.append(baseObject.getPhysicalName());
						lockStatement1.append(" B WHERE B.ROWID_OBJECT IN ( ");
						lockStatement1.append("SELECT ROWID_OBJECT FROM C_REPOS_USER_MERGE_ASSIGNMENTS WHERE ROWID_USER = '");
						lockStatement1.append(connectionData.getConnectedUser().getPrimaryKey());
						lockStatement1.append("' AND ROWID_TABLE = '");
						lockStatement1.append(baseObject.getPrimaryKey());
						lockStatement1.append("')  AND B.CONSOLIDATION_IND <> 9 FOR UPDATE OF B.ROWID_OBJECT");
						
						ReposTable umaTable = ReposTable.getTableByName(connectionData, "C_REPOS_USER_MERGE_ASSIGNMENTS");
						rowidUserMergeAssign = umaTable.getPrimaryKey();

						// Locks the user's assignment rows for this table, except those whose base
						// object row has CONSOLIDATION_IND 9. The rows excluded here match the
						// rows excluded in lockStatement1.
						String lockStatement2 = new StringBuilder("SELECT uma.* FROM C_REPOS_USER_MERGE_ASSIGNMENTS uma ").append(
																	"WHERE uma.ROWID_USER = '").append(
																							connectionData.getConnectedUser().getPrimaryKey()).append("' ").append(
																							"AND uma.ROWID_TABLE = '").append(
																									baseObject.getPrimaryKey()).append("' ").append(
																																					"AND uma.ROWID_OBJECT NOT IN ( ").append(
																																													"SELECT ROWID_OBJECT FROM ").append(
																																																									baseObject.getPhysicalName()).append(" ").append(
																																																									                                                "WHERE CONSOLIDATION_IND = 9 ) FOR UPDATE OF uma.ROWID_USER").toString();

						// The first lock creates or extends the lock group. Its group is passed
						// into the second lock so both locks belong to one group, and that final
						// group is the one removed at 630.
						applyLock = LockUtil.applyLock(connectionData, baseObject.getPrimaryKey(), BooleanUtil.I_FALSE.intValue(), "A", "clearAssignedUnmergedRecords", interactionId, lockStatement1.toString(), lockGroup, BooleanUtil.I_TRUE.intValue());
						lockGroup = applyLock.getLockGroupStr();
						applyLock = LockUtil.applyLock(connectionData, rowidUserMergeAssign, BooleanUtil.I_FALSE.intValue(), "A", "clearAssignedUnmergedRecords", interactionId, lockStatement2, lockGroup, BooleanUtil.I_TRUE.intValue());
						lockGroup = applyLock.getLockGroupStr();
					}
					
					ReposUserMergeAssignmentsBulkDelete mergeAssignmentsBulkDelete = (ReposUserMergeAssignmentsBulkDelete)dataAccessManager.createDataObjectBulkDelete(DataObjectType.USER_MERGE_ASSIGNMENTS);
					mergeAssignmentsBulkDelete.setQueryCriteria(query);
					dataAccessManager.commitBulkProcess(mergeAssignmentsBulkDelete);
				}
				// remove the locks
				if(LockUtil.getApiBatchIterop(connectionData)) 
				{
					LockUtil.removeLocks(connectionData, lockGroup, BooleanUtil.I_FALSE.intValue());
				}
			}
			finally
			{
				((ConnectionDataDetails) connectionData).endSingleTransaction();
			}
		}

		catch (Exception e) {
			throw new MergeException(e, "Unable to unassign unmerged records due to data access error", log);
		}
	}

	/**
	 * Returns all unmerged and newly loaded records, assigned or not.
	 */
	public static QueryResult getAllUnmergedRecords(ConnectionData conn, 
	                                                 ReposPackage packageForBaseObject, 
	                                                 int recordRangeStart,
	                                                 int maxRowCount,
	                                                 boolean needTotal,
	                                                 List resultPackageColumns)
	throws MergeException {
	  // Covers both UNMERGED and NEWLY_LOADED records for all users.
	  return getUnmergedRecordsHelper(conn, SifTable.wrap(conn, packageForBaseObject), new ConsolidationId[] {ConsolidationId.UNMERGED, ConsolidationId.NEWLY_LOADED}, 
	                                  recordRangeStart, maxRowCount, needTotal, false, resultPackageColumns);
	}
	
	/**
	 * Returns the unmerged and newly loaded records assigned to the connected user.
	 */
	public static QueryResult getAssignedUnmergedRecords(ConnectionData conn, 
	                                                     ReposPackage packageForBaseObject, 
	                                                     int recordRangeStart,
	                                                     int maxRowCount,
	                                                     boolean needTotal,
	                                                     List resultPackageColumns)
	throws MergeException {
	  SifTable packageForMerge = SifTable.wrap(conn, packageForBaseObject);
	  return getAssignedUnmergedRecords(conn, packageForMerge, recordRangeStart, 
	                                    maxRowCount, needTotal, 
	                                    resultPackageColumns);
	}

  /**
   * Gets the unmerged and newly loaded records assigned to the connected user.
   */
	public static QueryResult getAssignedUnmergedRecords(ConnectionData connectionData,
	                                                     SifTable packageForMerge,
	                                                     int recordRangeStart,
	                                                     int maxRowCount,
	                                                     boolean needTotal,
	                                                     List resultPackageColumns)
	throws MergeException {
	  return getUnmergedRecordsHelper(connectionData,
	                                  packageForMerge, 
	                                  new ConsolidationId[] {ConsolidationId.UNMERGED, ConsolidationId.NEWLY_LOADED},
	                                  recordRangeStart, 
	                                  maxRowCount, 
	                                  needTotal, 
	                                  true, //get assigned records only
	                                  resultPackageColumns);
	}

	  /**
	   * Returns an integer count of the number of unmerged records assigned to the
	   * connected user for the base object behind the specified package.
	   */
	  public static int getAssignedUnmergedRecordsCount(ConnectionData connectionData,
	                                                    ReposPackage packageForBaseObject)
	  throws MergeException {
	    log.debug("Getting count of unmerged records via package \"" + packageForBaseObject.getDisplayName() + "\"");

	    ReposTable baseObject = packageForBaseObject.getParentTable();
	    // Same one-level step from a package on a package to its parent table as in
	    // getUnmergedRecordsHelper.
	    if (baseObject.getType() == TableType.PACKAGE) {
	      baseObject = ((ReposPackage)baseObject).getParentTable();
	    }
	    return getAssignedUnmergedRecordCount(connectionData, baseObject.getPrimaryKey());
	  }
	
	  /**
	   * Returns an integer count of the number of assigned unmerged records in the specified Base Object.
	   */
	  public static int getAssignedUnmergedRecordCount(ConnectionData connectionData,
	                                                   ReposBaseObject baseObject)
	  throws MergeException {
	    log.debug("Getting count of unmerged records via base object \"" + baseObject.getDisplayName() + "\"");

	    return getAssignedUnmergedRecordCount(connectionData, baseObject.getPrimaryKey());
	  }

	  /**
	   * Returns an integer count of the number of assigned unmerged records - filtered by
	   * base object Row ID.
	   */
	  private static int getAssignedUnmergedRecordCount(ConnectionData connectionData,
	                                                    String rowid)
	  throws MergeException {
	    try {
	      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
	      QueryCriteria queryCriteria = new QueryCriteriaUserMergeAssignments(connectionData.getConnectedUser().getPrimaryKey(), rowid, false, null);
	      return dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria);
	    }
	    catch(DataAccessException e) {
	      throw new MergeException(e, "Couldn't get unmerged record count due to data access error", log);
	    }
	  }
	 

	/**
	 * Returns the records that matched the specified unmerged record, queried
	 * through the specified package.
	 */
	public static QueryResult getMatchedRecords(ConnectionData connectionData, SifTable table,
	                                             String unmergedRecordRowId,
	                                             int recordRangeStart,
	                                             int maxRowCount,
	                                             boolean needTotal)
	throws MergeException {
		log.debug("Getting matched records via package \"" + table.table().getPhysicalName() + "\" that matched to \"" + unmergedRecordRowId + "\"");
		return getMatchedRecordsHelper(connectionData, table, unmergedRecordRowId, null, recordRangeStart,
		                               maxRowCount, needTotal, false, null, false);
	}

	/**
	 * Same as above, with sort criteria and the option to exclude records flagged for automerge.
	 */
	public static QueryResult getMatchedRecords(ConnectionData connectionData, SifTable table, String unmergedRecordRowId,
	                                             int recordRangeStart,
	                                             int maxRowCount,
	                                             boolean needTotal,
	                                             String sortByCriteria,
	                                             boolean excludeAutomerge)
	throws MergeException {
		log.debug("Getting matched records via package \"" + table.table().getPhysicalName() + "\" that matched to \"" + unmergedRecordRowId + "\"");
		return getMatchedRecordsHelper(connectionData, table, unmergedRecordRowId, null, recordRangeStart, 
		                               maxRowCount, needTotal, false, sortByCriteria, excludeAutomerge);
	}

	/**
	 * Returns the matched records restricted by the given filtering select statement.
	 */
	public static QueryResult getMatchedRecords(ConnectionData connectionData, ReposPackage packageForBaseObject,
	                                             SelectStatementBuilder filteringSelectStatement,
	                                             String unmergedRecordRowId,
	                                             int recordRangeStart,
	                                             int maxRowCount,
	                                             boolean needTotal)
	throws MergeException {
		// filteringSelectStatement must not be null. This log line reads its SQL before the helper
		// is called.
		log.debug("Getting matched records via package \"" + packageForBaseObject.getPhysicalName() + "\" that matched to \"" + unmergedRecordRowId + "\" via filtering query " + filteringSelectStatement.getSqlStatement());
		return getMatchedRecordsHelper(connectionData, SifTable.wrap(connectionData, packageForBaseObject),
		                               unmergedRecordRowId, filteringSelectStatement, recordRangeStart,
		                               maxRowCount, needTotal, false, null, false);
	}

	/**
	 * This assumes that the filter criteria for hubstate is done on the base table.
	 */
	public static QueryResult getMatchedRecords(ConnectionData connectionData, SifTable table, int hubstates[],
                                           String unmergedRecordRowId,
                                           int recordRangeStart,
                                           int maxRowCount,
                                           boolean needTotal,
                                           String sortByCriteria,
                                           boolean excludeAutomerge)
  throws MergeException {
    //build a query statement with the appropriated hub states
    SelectStatementBuilder filteringSelectStatement = connectionData.createSelectStatementBuilder();

    // The filter selects from "BASE_TABLE" and keeps only rows whose HUB_STATE_IND is in
    // hubstates.
    filteringSelectStatement.addToFromList("BASE_TABLE");
    WhereClause whereClause = filteringSelectStatement.getWhereClause();
    whereClause.addInComparison(new SimpleColumn("BASE_TABLE", "HUB_STATE_IND"), hubstates);

    log.debug("Getting matched records via package \"" + table.table().getPhysicalName()
        + "\" that matched to \"" + unmergedRecordRowId + "\" via filtering query "
        + filteringSelectStatement.getSqlStatement());
    return getMatchedRecordsHelper(connectionData, table, unmergedRecordRowId, filteringSelectStatement,
                                   recordRangeStart, maxRowCount, needTotal, false, sortByCriteria, excludeAutomerge);
  }
	                                       

	/**
	 * Returns the records matched to the specified matched record, queried from the matched side.
	 */
	public static QueryResult getMatchedRecordsForMatchedRecord(ConnectionData connectionData,
	                                                             ReposPackage packageForBaseObject,
	                                                             String matchedRecordRowId,
	                                                             int recordRangeStart,
	                                                             int maxRowCount,
	                                                             boolean needTotal)
	throws MergeException {
		log.debug("Getting matched records for a matched record via package \"" + packageForBaseObject.getPhysicalName() + "\" that matched to \"" + matchedRecordRowId + "\"");
		// Passing true queries from the matched side, so the given row id is treated as a matched
		// record.
		return getMatchedRecordsHelper(connectionData, SifTable.wrap(connectionData, packageForBaseObject),
		                               matchedRecordRowId, null, recordRangeStart,
		                               maxRowCount, needTotal, true, null, false);
	}

	/**
	 * Returns all on-hold records, assigned or not.
	 */
	public static QueryResult getAllOnHoldRecords(ConnectionData conn,
	                                                ReposPackage packageForBaseObject,
	                                                int recordRangeStart,
	                                                int maxRowCount,
	                                                boolean needTotal,
	                                                List resultPackageColumns)
	throws MergeException {
	  // Only ON_HOLD records, for all users.
	  return getUnmergedRecordsHelper(conn, SifTable.wrap(conn, packageForBaseObject), new ConsolidationId[] {ConsolidationId.ON_HOLD}, 
	                                  recordRangeStart, maxRowCount, needTotal, false, resultPackageColumns);
	}
	
  /**
   * Returns the on-hold records assigned to the connected user.
   */
  public static QueryResult getOnHoldRecords(ConnectionData dataconnection,
                                        ReposPackage packageForBaseObject,
                                        int recordRangeStart,
                                        int maxRowCount,
                                        boolean needTotal,
                                        List resultPackageColumns)
  throws MergeException {
    return getUnmergedRecordsHelper(dataconnection, SifTable.wrap(dataconnection, packageForBaseObject),
        new ConsolidationId[] {ConsolidationId.ON_HOLD}, recordRangeStart, maxRowCount, needTotal, true,
        resultPackageColumns);
  }
  
	/**
	 * Returns the on-hold records assigned to the connected user.
	 */
  public static QueryResult getOnHoldRecords(ConnectionData conn,
                                               SifTable table,
                                               int recordRangeStart,
                                               int maxRowCount,
                                               boolean needTotal,
                                               List resultPackageColumns)
	throws MergeException {
	  return getUnmergedRecordsHelper(conn, table, new ConsolidationId[] {ConsolidationId.ON_HOLD}, 
	                                  recordRangeStart, maxRowCount, needTotal, true, resultPackageColumns);
	}

	/**
	 * Gets a MergeInfo object based on the specified unmerged record and the specified
	 * matched record.
	 */
	public static MergeInfo getMergeInfo(ConnectionData connectionData,
	                                      ReposPackage packageForBaseObject,
	                                      String unmergedRecordRowId,
	                                      String matchedRecordRowId)
	throws MergeException {
		return new MergeInfo(connectionData, packageForBaseObject, unmergedRecordRowId, matchedRecordRowId);
	}
	
	/**
	 * Retrieves the base object trust score given the specified OTS string.
	 * If OTS string equals "3", then the default system trust settings of the column are used.
	 */
	public static float getBaseObjectTrustScore(ConnectionData connectionData, String rowIdColumn, String recordRowId, String otsString)
	throws DataAccessException, ReposException {
		// otsString must not be null. "3" is replaced by the encoded trust settings of the
		// column's default system before the score is computed.
		if (otsString.equals("3")) {
			ReposColumn column = ReposColumn.getColumn(connectionData, rowIdColumn);
			ReposSystemColumnTrust trustSettings = ReposSystemColumnTrust.getTrustSettingsFromDefaultSystem(connectionData, column);
			otsString = trustSettings.getAsEncodedString();
		}

		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		ExecutionObjectGetOtsTrustScore executionObject = (ExecutionObjectGetOtsTrustScore)dataAccessManager.createExecutionObject(ExecutionObjectType.GET_OTS_TRUST_SCORE);
		executionObject.setRowIdColumn(rowIdColumn);
		executionObject.setRowIdObject(recordRowId);
		// The score is evaluated at the current time of the call.
		executionObject.setCurrentDate(new Timestamp(System.currentTimeMillis()));
		executionObject.setOtsString(otsString);
		dataAccessManager.execute(executionObject);
		return executionObject.getTrust();
	}

	/**
	 * Merges the unmerged record into the matched record as specified by the mergeInfo
	 * parameter, promoting overridden cells, and removes the merge assignments of the
	 * unmerged record. The transaction is rolled back if the merge fails.
	 */
	public static void mergeData(ConnectionData connectionData, MergeInfo mergeInfo, String matchRule, String jobControlId)
	throws MergeException {

		log.debug("Merging data");
		boolean mergeSuccessful = false;

		try
		{
			((ConnectionDataDetails)connectionData).startSingleTransaction();
			DataAccessManager dataManager = new DataAccessManager(connectionData);
			ExecutionObjectMerge mergeProc = (ExecutionObjectMerge)dataManager.createExecutionObject(ExecutionObjectType.MERGE);

			try
			{
        StringBuffer promoteString = new StringBuffer();
        Iterator unmergedCellInfoIterator = mergeInfo.getUnmergedRecordMergeCellInfo().iterator();
        Iterator matchedCellInfoIterator = mergeInfo.getMatchedRecordMergeCellInfo().iterator();
        // Both cell lists are walked in lockstep by position. They must have the same length and
        // column order, or the matched iterator throws NoSuchElementException or pairs the wrong
        // columns.
        while (unmergedCellInfoIterator.hasNext()) {
          MergeCellInfo unmergedCellInfo = (MergeCellInfo)unmergedCellInfoIterator.next();
          MergeCellInfo matchedCellInfo = (MergeCellInfo)matchedCellInfoIterator.next();
          // An overridden unmerged cell takes precedence over an overridden matched cell in the
          // same column. Each entry is "<column key>~S<trust>~" for the source side or "<column
          // key>~T<trust>~" for the target side, e.g. "C1~S<trust>~C2~T<trust>~" for two columns.
          if (unmergedCellInfo.isOverridden()) {
            promoteString.append(unmergedCellInfo.getPackageColumn().getParentColumn().getPrimaryKey());
            promoteString.append("~S" + unmergedCellInfo.getOverrideTrustSettings().getEncodedOverrideTrustString() + "~");
          }
          else if (matchedCellInfo.isOverridden()) {
            promoteString.append(matchedCellInfo.getPackageColumn().getParentColumn().getPrimaryKey());
            promoteString.append("~T" + matchedCellInfo.getOverrideTrustSettings().getEncodedOverrideTrustString() + "~");
          }
        }			

        mergeProc.setBasedObjectRowId(mergeInfo.getPackage().getParentTable().getPrimaryKey());
        mergeProc.setSourceRecordRowId(mergeInfo.getUnmergedRecordRowId());
        mergeProc.setTargetRecordRowId(mergeInfo.getMatchedRecordRowId());
        mergeProc.setMatchRule(matchRule);
        mergeProc.setPromoteString(promoteString.toString());
        mergeProc.setUsername(connectionData.getConnectedUser().getUserName());
        mergeProc.setJobControlRowId(jobControlId);
				dataManager.execute(mergeProc);
				mergeProc.getTempTables();
				ReposUserMergeAssignmentsBulkDelete bulkDelete = (ReposUserMergeAssignmentsBulkDelete)dataManager.createDataObjectBulkDelete(DataObjectType.USER_MERGE_ASSIGNMENTS);
				// Removes the assignment rows keyed by the unmerged record's row id, inside the
				// same transaction as the merge.
				bulkDelete.setQueryCriteria(new QueryCriteriaRecordFromTable(null, "ROWID_OBJECT", mergeInfo.getUnmergedRecordRowId()));
				dataManager.commitBulkProcess(bulkDelete);
				// Set only after both the merge and the assignment delete succeed. Any exception
				// before this line leaves it false and triggers the rollback below.
				mergeSuccessful = true;
			}
			finally
			{
				// The nested finally ends the transaction and drops temp tables even when the
				// rollback itself throws.
				try
				{
					if (!mergeSuccessful)
					{
						// Roll back if the merge failed
						((ConnectionDataDetails)connectionData).rollbackSingleTransaction();
					}

				}
				finally
				{
					((ConnectionDataDetails)connectionData).endSingleTransaction();
					// dropTempTables logs its own errors and never throws. An exception from it
					// would replace the merge exception propagating out of this finally.
					dropTempTables(dataManager, mergeProc);
				}
			}
		} catch (DataAccessException e) {
		  throw new MergeException(e, "Couldn't merge data", log);
		} catch (ReposException e) {
		  throw new MergeException(e, "Couldn't merge data", log);
		}
	}


	/**
	 * Merges the records using the match rule recorded for this pair of records.
	 */
	public static void mergeData(ConnectionData conn, MergeInfo mi, String jobControlId)
	throws MergeException, DataAccessException
	{
	  // Get the rowid rule for this specific match record
    String rowidRule = Merge.getRowidMatchRuleForMatch(conn, (ReposBaseObject)mi.getPackage().getParentTable(), mi.getUnmergedRecordRowId(),mi.getMatchedRecordRowId());
	  mergeData(conn, mi,rowidRule,jobControlId);
	}

  /**
   * Merges two or more records in one transaction.
   * 
   * The matched cell data of finalInfoVersion replaces the matched cell data of each
   * MergeInfo in srcMergeInfos before it is merged. The transaction is ended if all
   * merges succeed and rolled back otherwise.
   */
  public static void mergeData(ConnectionData connectionData, MergeInfo finalInfoVersion, MergeInfo[] srcMergeInfos)
      throws MergeException {
  	try
  	{
	    boolean mergePerformedOkay = false;
  
	    ((ConnectionDataDetails) connectionData).startSingleTransaction();
  
	    try {
	      
        // Keep track of the override settings of the accepted cells
        // The Map: { key: packageColumn's primary key, value: OverrideTrustSettings }
        Map acceptedCellOverrideSettingsTracker = new HashMap();
        
        // Keep track of accepted cells that should be kept after each merge iteration
        // The Map: { key: packageColumnPrimaryKey, value: Boolean }
        Map acceptedCellMergedTracker = new HashMap();
        // Seed every matched column of the final version with FALSE, so each later lookup by
        // column key finds a value.
        Iterator mergeCellInfoIterator = finalInfoVersion.getMatchedRecordMergeCellInfo().iterator();
        while (mergeCellInfoIterator.hasNext()) {
          MergeCellInfo mergeCellInfo = (MergeCellInfo)mergeCellInfoIterator.next();
          acceptedCellMergedTracker.put(mergeCellInfo.getPackageColumn().getPrimaryKey(), Boolean.FALSE);
        }
        
        // Sources are merged in array order. Acceptance found in earlier sources is carried into
        // later ones, so reordering the array can change the result.
        for (int i = 0; i < srcMergeInfos.length; ++i) {
          MergeInfo mergeInfo = srcMergeInfos[i];
  
          // Each record is merged against the matched cell data of the final version.
          mergeInfo.replaceMatchedCellData(finalInfoVersion);
  
          // The Map: { key: packageColumnPrimaryKey, value: Boolean } - the cells accepted in this iteration
          Map iterationAcceptedCellsTracker = new HashMap(); 
          
          Iterator sourceMergeCellInfoIterator = mergeInfo.getUnmergedRecordMergeCellInfo().iterator();
          
          // The matched side cells are only considered on the first iteration.
          Iterator targetMergeCellInfoIterator = null;
          // Only the first iteration walks the matched side in step with the source side. Later
          // iterations get their matched-side acceptance from the trackers at 1069-1080 instead.
          if (i == 0) {
            targetMergeCellInfoIterator = mergeInfo.getMatchedRecordMergeCellInfo().iterator();
          }
  
          while (sourceMergeCellInfoIterator.hasNext()) {
            MergeCellInfo sourceMergeCellInfo = (MergeCellInfo)sourceMergeCellInfoIterator.next();
            
            MergeCellInfo targetMergeCellInfo = null;
            if (targetMergeCellInfoIterator != null) {
              targetMergeCellInfo = (MergeCellInfo)targetMergeCellInfoIterator.next();
            }
  
            Boolean columnCellAccepted = null;
            if (targetMergeCellInfo == null) {
              columnCellAccepted = new Boolean(sourceMergeCellInfo.isAccepted());
              if (sourceMergeCellInfo.isAccepted()) {
                acceptedCellOverrideSettingsTracker.put(sourceMergeCellInfo.getPackageColumn().getPrimaryKey(), sourceMergeCellInfo.getOverrideTrustSettings());
              }
            }
            else {
              // Perform logical operation if one is "true", the result is "true"
              columnCellAccepted = new Boolean(targetMergeCellInfo.isAccepted() || sourceMergeCellInfo.isAccepted());
              // When both cells are accepted, the source cell's settings are recorded. The
              // target's settings are used only when the source cell is not accepted.
              if (sourceMergeCellInfo.isAccepted()) {
                // The source cell's override settings take precedence over the target's
                acceptedCellOverrideSettingsTracker.put(sourceMergeCellInfo.getPackageColumn().getPrimaryKey(), sourceMergeCellInfo.getOverrideTrustSettings());
              }
              else if (targetMergeCellInfo.isAccepted()) {
                acceptedCellOverrideSettingsTracker.put(targetMergeCellInfo.getPackageColumn().getPrimaryKey(), targetMergeCellInfo.getOverrideTrustSettings());
              }
            }
            
            // Save the state of the unmerged cell
            iterationAcceptedCellsTracker.put(sourceMergeCellInfo.getPackageColumn().getPrimaryKey(), columnCellAccepted);
          }
  
          // The first iteration doesn't have the same source as the other.
          if (i > 0) {
            // Mark the matched cells accepted in earlier iterations and apply their override settings
            Iterator matchedRecordMergeCellInfoIterator = mergeInfo.getMatchedRecordMergeCellInfo().iterator();
            while (matchedRecordMergeCellInfoIterator.hasNext()) {
              MergeCellInfo targetMergeCellInfo = (MergeCellInfo)matchedRecordMergeCellInfoIterator.next();
              Boolean isAcceptedCellMerged = (Boolean)acceptedCellMergedTracker.get(targetMergeCellInfo.getPackageColumn().getPrimaryKey());
              // Every matched column key must have been seeded at 1016. An absent key would unbox
              // null here and throw NullPointerException.
              if (isAcceptedCellMerged) {
                targetMergeCellInfo.markAsAccepted(true);
                // The override settings are the ones stored last for this column. An accepted
                // source cell replaces what an earlier iteration stored.
                targetMergeCellInfo.setOverrideTrustSettings((OverrideTrustSettings) acceptedCellOverrideSettingsTracker.get(targetMergeCellInfo.getPackageColumn().getPrimaryKey()));
              }
              else
                targetMergeCellInfo.markAsAccepted(false);
            }
          }
  
          // The pair's match rule (the manual merge code where the pair has none) is passed, as the merge of one
          // record passes it. No job control id is passed. Each call runs its own start, end and rollback of a
          // single transaction while the transaction opened above is still open.
          mergeData(connectionData, mergeInfo, Merge.getRowidMatchRuleForMatch(connectionData, (ReposBaseObject)mergeInfo.getPackage().getParentTable(), mergeInfo.getUnmergedRecordRowId(),mergeInfo.getMatchedRecordRowId()),null);
  
          
          // Keep the cells accepted in this iteration for the following iterations
          Iterator iterationAcceptedCellsIterator = iterationAcceptedCellsTracker.entrySet().iterator();
          // Only TRUE entries are copied. A column accepted in any earlier iteration therefore
          // stays accepted even when a later source leaves it unaccepted. For example, a column
          // accepted by source 0 and not by source 1 is still marked accepted on the matched side
          // of source 2.
          while (iterationAcceptedCellsIterator.hasNext()) {
            Map.Entry acceptedCellEntry = (Map.Entry)iterationAcceptedCellsIterator.next();
            if (((Boolean)acceptedCellEntry.getValue()).booleanValue())
              acceptedCellMergedTracker.put(acceptedCellEntry.getKey(), acceptedCellEntry.getValue());
          }
        }
        mergePerformedOkay = true;
      } 
      finally {
        // On success the transaction is ended. On any exception it is rolled back and then ended
        // here. An empty srcMergeInfos performs no merge and still ends the transaction.
        try {
          if (!mergePerformedOkay)
            ((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
        } finally {
          ((ConnectionDataDetails) connectionData).endSingleTransaction();
        }
      }
  	} catch (DataAccessException e) {
  		throw new MergeException(e, "Unable to start single transaction in order to due multi-merge.", log);
        }
	  }

	/**
	 * Accepts the specified unmerged records of the specified base object as
	 * consolidated records.
	 */
	public static void acceptUnmergedRecord(ConnectionData connectionData,
	                                         ReposBaseObject baseObject,
	                                         String[] unmergedRecordRowIds)
	throws MergeException {
		log.debug("Accepting unmerged record \"" + "\" in base object \"" + baseObject.getPhysicalName() + "\"");
		try {
		  setConsolidationIndicator(connectionData, baseObject, unmergedRecordRowIds,
		                            ConsolidationId.CONSOLIDATED);
    } catch (DataAccessException e) {
		  throw new MergeException(e, "Couldn't accept as new the unmerged record in " + baseObject.getPhysicalName(), log);
    }
	}

	/**
	 * Resets the unmerged records as newly loaded.
	 */

	public static void resetUnmergedRecordAsNew(ConnectionData connectionData,
								 ReposBaseObject baseObject,
								 String[] unmergedRecordRowIds)
    throws MergeException {
		log.debug("Resetting unmerged record \"" + "\" in base object \"" + baseObject.getPhysicalName() + "\" as new");
		try {
      setConsolidationIndicator(connectionData, baseObject, unmergedRecordRowIds,
		                            ConsolidationId.NEWLY_LOADED);
	  }
    catch (DataAccessException e) {
      throw new MergeException(e, "Couldn't reset the unmerged record as newly loaded in " + baseObject.getPhysicalName(), log);
    }
	}

	/**
   * Flags the unmerged records as queued for matching in the base object.
   */
	public static void requeueUnmergedRecordForMatching(ConnectionData connectionData,
	                                                    ReposBaseObject baseObject,
	                                                    String[] unmergedRecordRowIds)
    throws MergeException {
		log.debug("Requeuing unmerged record \"" + "\" in base object \"" + baseObject.getPhysicalName() + "\" for matching");
		try {
      setConsolidationIndicator(connectionData, baseObject, unmergedRecordRowIds,
		                            ConsolidationId.QUEUED_FOR_MATCH);
    } catch (DataAccessException e) {
      throw new MergeException(e, "Couldn't requeue the unmerged record for matching in " + baseObject.getPhysicalName(), log);
    }
	}
	
  /**
   * Flags the records as queued for merge in the base object.
   */
  public static void queuedRecordForMerge(ConnectionData connectionData,
                                               ReposBaseObject baseObject,
                                               String[] recordRowIds)
    throws MergeException {
    log.debug("Requeuing record \"" + "\" in base object \"" + baseObject.getPhysicalName() + "\" for merge");
    try {
      setConsolidationIndicator(connectionData, baseObject, recordRowIds,
                                ConsolidationId.UNMERGED);
    } catch (DataAccessException e) {
      throw new MergeException(e, "Couldn't requeue the unmerged record for matching in " + baseObject.getPhysicalName(), log);
    }
  }

	/**
	 * Flags the specified unmerged records as on hold.
	 */
	public static void putUnmergedRecordOnHold(ConnectionData connectionData, ReposBaseObject baseObject, String[] unmergedRecordRowIds)
	throws MergeException {
		log.debug("Putting unmerged records \" in base object \"" + baseObject.getPhysicalName() + "\" on hold");

		try {
      setConsolidationIndicator(connectionData, baseObject, unmergedRecordRowIds, ConsolidationId.ON_HOLD);
    } catch (DataAccessException e) {
      throw new MergeException(e, "Couldn't put the unmerged records on hold in " + baseObject.getPhysicalName(), log);
    }
	}

	/**
	 * If the specified xref record has a PUT_UPDATE_MERGE_IND of 1,
	 * then canUnmerge will be "true".
	 * Otherwise canUnmerge is "true" only if the base object record has more than
	 * one xref record with a null PUT_UPDATE_MERGE_IND.
	 */
	public static Boolean canUnmergeData(ConnectionData connectionData, ReposBaseObject baseObject, String baseRowId, String xrefRecordRowId)
	throws DataAccessException {
		boolean canUnmerge = false;

		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

		// The xref table name is the base object's physical name plus the XREF suffix.
		String xrefTableName = baseObject.getPhysicalName() + TableType.XREF.getTableSuffix();
		ObjectDataObject xrefRecord = (ObjectDataObject)dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaRecordFromXrefTable(xrefTableName, xrefRecordRowId));
		Object putInd = xrefRecord.getColumnObject("PUT_UPDATE_MERGE_IND");
		// Only a numeric value of exactly 1 allows unmerge directly. Null, other numbers or
		// non-numeric values fall through to the count.
		if (putInd instanceof Number && ((Number)putInd).intValue() == 1) {
			canUnmerge = true;
		}
		else {
			SelectStatementBuilder builder = connectionData.createSelectStatementBuilder();
			builder.addToFromList(new Table(xrefTableName));
			WhereClause where = builder.getWhereClause();
			where.addIsNull("PUT_UPDATE_MERGE_IND");
			where.addLogicalOperator(LogicalOperator.AND);
			where.addStringComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, baseRowId);
      QueryCriteriaSelectStatement     query = new QueryCriteriaSelectStatement(builder);
			int count = dataAccessManager.getRowCount(DataObjectType.OBJECT, query);
			// At least two xref rows with a null PUT_UPDATE_MERGE_IND are needed. A count of 2
			// gives true and a count of 1 gives false.
			canUnmerge = count > 1;
		}
		return new Boolean(canUnmerge);
	}

	/**
	 * Unmerges the specified xref record and returns the row id of the unmerged record.
	 */
	public static String unmergeData(OrsAccessEjb accessEjb, ConnectionData connectionData, ReposBaseObject baseObject, String xrefRecordRowId, String jobControlId, boolean treeUnmerge)
	throws DataAccessException {
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		ObjectDataObject xrefRecord = (ObjectDataObject)dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaRecordFromXrefTable(baseObject.getPhysicalName() + TableType.XREF.getTableSuffix(), xrefRecordRowId));
		ExecutionObjectUnmerge unmergeProcess = (ExecutionObjectUnmerge)dataAccessManager.createExecutionObject(ExecutionObjectType.UNMERGE);
		try
		{
			unmergeProcess.setOrsAccessEjb(accessEjb);

			unmergeProcess.setTableRowId(baseObject.getPrimaryKey());
			unmergeProcess.setUsername(connectionData.getConnectedUser().getUserName());
			unmergeProcess.setSystemRowId((String)xrefRecord.getColumnObject("ROWID_SYSTEM"));
			unmergeProcess.setSourceObjectPkey((String)xrefRecord.getColumnObject("PKEY_SRC_OBJECT"));
			unmergeProcess.setTreeUnmergeIndicator(treeUnmerge?1:0);
      unmergeProcess.setJobControlRowId(jobControlId);
      
			dataAccessManager.execute(unmergeProcess);
			return unmergeProcess.getRowIdUnmerged();
		} finally {
			dropTempTables(accessEjb, connectionData, unmergeProcess);
		}
	}
	
  /**
   * Given the unmerge execution object, drop the temp tables.
   * 
   * @param dam - Data Access Manager
   * @param unmerge - Unmerge Execution Object
   */
	public static void dropTempTables(DataAccessManager dam, ExecutionObjectUnmerge unmerge) {
	  // Missing inputs or an empty list only log and return. Drop errors are logged and never
	  // thrown, so callers can use this from a finally.
	  if (dam == null) {
	    log.warn("DataAccessManager is null when trying to drop temp tables created during unmerge");
	    return;
	  }

	  if (unmerge == null) {
	    log.warn("ExecutionObjectUnmerge is null when trying to drop temp tables created during unmerge");
	    return;
	  }
	  
	  String tempTableList = unmerge.getTempTableList();
	  if (tempTableList == null || "".equals(tempTableList)) {
	    log.info("No temp tables returned by ExecutionObjectUnmerge.");
	    return;	    
	  }

	  try {
	    ExecutionObjectDropTableList dropProcess = (ExecutionObjectDropTableList)dam.createExecutionObject(ExecutionObjectType.DROP_TABLE_LIST);
	    dropProcess.setTableList(tempTableList);
	    dam.execute(dropProcess);
	  } catch (DataAccessException ex) {
	    log.error("Error dropping temp tables created by unmerge: " + tempTableList, ex);
	  }
	  
	}

	
  /**
   * Given the merge execution object, drop the temp tables.
   * 
   * @param dam - Data Access Manager
   * @param merge - merge Execution Object
   */
	public static void dropTempTables(DataAccessManager dam, ExecutionObjectMerge merge) {
	  // Same guards as the unmerge variant, using the merge object's temp table list.
	  if (dam == null) {
	    log.warn("DataAccessManager is null when trying to drop temp tables created during unmerge");
	    return;
	  }

	  if (merge == null) {
	    log.warn("ExecutionObjectMerge is null when trying to drop temp tables created during unmerge");
	    return;
	  }
	  
	  String tempTableList = merge.getTempTables();
	  if (tempTableList == null || "".equals(tempTableList)) {
	    log.info("No temp tables returned by ExecutionObjectMerge.");
	    return;	    
	  }

	  try {
	    ExecutionObjectDropTableList dropProcess = (ExecutionObjectDropTableList)dam.createExecutionObject(ExecutionObjectType.DROP_TABLE_LIST);
	    dropProcess.setTableList(tempTableList);
	    dam.execute(dropProcess);
	  } catch (DataAccessException ex) {
	    log.error("Error dropping temp tables created by merge: " + tempTableList, ex);
	  }
	}

	/**
   * Given the unmerge execution object, register its temp tables to be dropped.
   * 
   * @param accessEjb - ORS Access Ejb
   * @param connectionData - Connection Data
   * @param unmerge - Unmerge Execution Object
   */
  public static void dropTempTables(OrsAccessEjb accessEjb, ConnectionData connectionData, ExecutionObjectUnmerge unmerge) {
    if (unmerge == null) {
      log.warn("ExecutionObjectUnmerge is null when trying to drop temp tables created during unmerge");
      return;
    }
    
    String tempTableList = unmerge.getTempTableList();
    if (tempTableList == null || "".equals(tempTableList)) {
      log.info("No temp tables returned by ExecutionObjectUnmerge.");
      return;     
    }
    // The list is "~"-separated. "T1~T2~" splits into ["T1","T2"] because String.split drops
    // trailing empty strings.
    String[] tableList = tempTableList.split("~");
    try {
      // Any failure to register is logged and swallowed, so it cannot replace the outcome of the
      // unmerge.
      accessEjb.registerTablesToDrop(connectionData, tableList);
    } catch (Exception ex) {
          log.error("Error registering temp tables to be droped - created by unmerge: " + tempTableList, ex);
    }
  }

  /**
	 * Flags the specified two records for automerge.
	 *
	 */

	public static void flagForAutoMerge(ConnectionData connectionData, MergeInfo mergeInfo, String matchRuleRowId)
	throws MergeException {

		try
		{
			((ConnectionDataDetails)connectionData).startSingleTransaction();
			try
			{
				DataAccessManager dataManager = new DataAccessManager(connectionData);

				ExecutionObjectFlagForAutoMerge executionObject = (ExecutionObjectFlagForAutoMerge)dataManager.createExecutionObject(ExecutionObjectType.FLAG_FOR_AUTOMERGE);
				// The base object is the package's parent table, cast to ReposBaseObject. It must
				// be a base object for the cast to succeed.
				executionObject.setBaseObject((ReposBaseObject)mergeInfo.getPackage().getParentTable());
				executionObject.setUnmergedRecordRowid(mergeInfo.getUnmergedRecordRowId());
				executionObject.setMatchedRecordRowid(mergeInfo.getMatchedRecordRowId());
        executionObject.setMatchRuleRowId(matchRuleRowId);
				executionObject.setUserName(connectionData.getConnectedUser().getUserName());
				dataManager.execute(executionObject);
			}
			finally
			{
				((ConnectionDataDetails) connectionData).endSingleTransaction();
			}
		} catch (DataAccessException e) {
		  throw new MergeException(e, "Couldn't merge data", log);
		}
	}

	/**
	 * Flags the specified two records for automerge.
	 *
	 */

  public static void flagForAutoMerge(ConnectionData connectionData, SifTable sifTable, 
                                      String unmergedRowid, String matchedRowid, 
                                      String matchRuleRowId)
  throws MergeException {

		try
		{
			((ConnectionDataDetails)connectionData).startSingleTransaction();
			try
			{
				DataAccessManager dataManager = new DataAccessManager(connectionData);

				ExecutionObjectFlagForAutoMerge executionObject = (ExecutionObjectFlagForAutoMerge)dataManager.createExecutionObject(ExecutionObjectType.FLAG_FOR_AUTOMERGE);
				executionObject.setBaseObject(sifTable.baseObject());
				executionObject.setUnmergedRecordRowid(unmergedRowid);
				executionObject.setMatchedRecordRowid(matchedRowid);
				executionObject.setMatchRuleRowId(matchRuleRowId);
				executionObject.setUserName(connectionData.getConnectedUser().getUserName());
				dataManager.execute(executionObject);
			}
			finally
			{
				((ConnectionDataDetails) connectionData).endSingleTransaction();
			}
		} catch (DataAccessException e) {
		  throw new MergeException(e, "Couldn't merge data", log);
		}
	}


	/**
   * This method registers a start batch with the job control elements.
	 * 
	 * @return the rowid of the job control element created
	 */
	private static String registerStartBatch(DataAccessManager dataAccessManager, 
	                                         ReposBaseObject baseObject,
	                                         String objectFunctionTypeCode) 
  throws DataAccessException{


  	String jobControlRowId = null;
  	ExecutionObjectRegisterStartBatch startBatch =
		(ExecutionObjectRegisterStartBatch)dataAccessManager.createExecutionObject(ExecutionObjectType.REGISTER_START_BATCH);
  	startBatch.setTableRowId(baseObject.getPrimaryKey());
    startBatch.setAction(objectFunctionTypeCode);
    startBatch.setStartDate(null);
    startBatch.setCommitIndicator(0);
    dataAccessManager.execute(startBatch);
    jobControlRowId = startBatch.getJobControlRowId().trim();
    return jobControlRowId;
  }

	/**
   * This method registers a batch status with the job control elements.
   */
	private static void registerBatchStatus(DataAccessManager dataAccessManager,
	                                        String jobControlRowId, 
	                                        Integer returnCode, 
	                                        String statusMessage) 
  throws DataAccessException {
		ExecutionObjectRegisterBatchStatus batchStatus = (ExecutionObjectRegisterBatchStatus)dataAccessManager.createExecutionObject(ExecutionObjectType.REGISTER_BATCH_STATUS);
		batchStatus.setJobControlRowId(jobControlRowId);
		batchStatus.setRunStatus("0");
		batchStatus.setReturnCode(returnCode.toString());
		batchStatus.setStatusMessage(statusMessage);
		batchStatus.setCommitIndicator(0);
		dataAccessManager.execute(batchStatus);
  }


	/**
	 * Set the owner for a list of unmerged records.
	 * 
	 * @return the update count reported by the statement.
	 */
	public static int reassignRecords(ConnectionData connectionData, String baseObjectRowId, String baseObjectName, String[] recordIds, String rowIdUser)
	throws DataAccessException, ReposException {
	  return reassignRecords(connectionData, baseObjectRowId, baseObjectName, recordIds, rowIdUser, "", -1);
	}

  /**
   * Set the owner for a list of unmerged records, locking the affected rows
   * when API/batch interoperability is enabled.
   * 
   * @return the update count reported by the statement.
   */
	public static int reassignRecords(ConnectionData connectionData, String baseObjectRowId, String baseObjectName, String[] recordIds, String rowIdUser, String lockGroup, int interactionId)
	throws DataAccessException, ReposException {
		Connection connection = null;
		PreparedStatement statement;
		int result = 0;

		try {
			connection = ((ConnectionDataDetails)connectionData).getDatabaseConnection();
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			DataObject umaObject = dataAccessManager.loadDataObject(DataObjectType.USER_MERGE_ASSIGNMENTS);

			// If the uma table has no records, then there will be no locks to apply.
			if (umaObject != null) {
				ReposTable umaTable = ReposTable.getTableByName(connectionData, "C_REPOS_USER_MERGE_ASSIGNMENTS");
				String rowidUserMergeAssign = umaTable.getPrimaryKey();
				statement = connection.prepareStatement("UPDATE C_REPOS_USER_MERGE_ASSIGNMENTS" + " SET ROWID_USER = ? WHERE" + " ROWID_TABLE = ? AND" + " ROWID_OBJECT = ?");

				// Row ids are padded to 14 characters before binding, and the lock statements
				// below use the same padding.
				statement.setString(1, StringUtil.pad(rowIdUser, StringUtil.ROWID_LENGTH));
				statement.setString(2, StringUtil.pad(baseObjectRowId, StringUtil.ROWID_LENGTH));
				// Records are locked and updated in chunks of 100
				int chunkLength = 100;
				// Records are processed in chunks of 100. For 250 ids the offsets are 0, 100 and
				// 200, and the chunks hold 100, 100 and 50 ids. Each chunk is locked before its
				// updates run.
				for (int offset = 0; offset < recordIds.length; offset += chunkLength) {

          Object[] applyLockResult;
          if(LockUtil.getApiBatchIterop(connectionData)) 
          {
              // Lock the base object rows and the assignment rows of this chunk
              StringBuilder lockStatement1 = new StringBuilder("SELECT B.ROWID_OBJECT FROM ");
              lockStatement1.append(baseObjectName);
              lockStatement1.append(" B WHERE B.ROWID_OBJECT IN (");
              
					    StringBuilder lockStatement2 = new StringBuilder("SELECT UMA.ROWID_USER FROM C_REPOS_USER_MERGE_ASSIGNMENTS UMA WHERE UMA.ROWID_TABLE = '");
					    // Row ids go through the same 14-character padding as the bound
					    // parameters, so the lock statements select the same rows the update
					    // touches. Single quotes are doubled so each id stays one SQL string
					    // literal.
					    lockStatement2.append(String.valueOf(StringUtil.pad(baseObjectRowId, StringUtil.ROWID_LENGTH)).replace("'", "''"));
					    lockStatement2.append("' AND UMA.ROWID_OBJECT IN (");
              
					    StringBuilder inList=new StringBuilder();
					    for(int i=offset;i<recordIds.length&&i< offset + chunkLength ;i++)
					    {
					      inList.append("'");
        				inList.append(String.valueOf(StringUtil.pad(recordIds[i], StringUtil.ROWID_LENGTH)).replace("'", "''"));
					      inList.append("'");
					      // A comma follows every id except the last one in the chunk. In a 50-id
					      // final chunk starting at 200, index 249 gets none.
					      if (i< recordIds.length-1 && i < offset + chunkLength - 1)
					      {
					        inList.append(", ");
					      }
					    }
                lockStatement1.append(inList);
                lockStatement1.append(") FOR UPDATE OF B.ROWID_OBJECT");
              lockStatement2.append(inList);
              lockStatement2.append(") FOR UPDATE OF UMA.ROWID_USER");

              applyLockResult = LockUtil.applyLock(
                        connection,
                        baseObjectRowId,
                        BooleanUtil.I_FALSE.intValue(),
                        "A",                // lock type
                        "reassignRecords",  // the interaction type
                        interactionId,      // the interactionId of this very interaction
                        lockStatement1.toString(),
                        lockGroup,          
                        BooleanUtil.I_TRUE.intValue());
              // The group returned by each lock is reused by the next lock and by the next chunk,
              // so all chunks share one lock group. removeLocks at 1550 releases it.
              lockGroup = (String) applyLockResult[0]; // use the lockGroup within now
              applyLockResult = LockUtil.applyLock(
                        connection,
                        rowidUserMergeAssign,
                        BooleanUtil.I_FALSE.intValue(),
                        "A",                // lock type
                        "reassignRecords",  // the interaction type
                        interactionId,      // the interactionId of this very interaction
                        lockStatement2.toString(),
                        lockGroup,          
                        BooleanUtil.I_TRUE.intValue());
              lockGroup = (String) applyLockResult[0];
          }
              
					// One executeUpdate per id, reusing the bound user and table parameters. Only
					// parameter 3 changes.
					for(int i=offset;i<recordIds.length&&i< offset + chunkLength ;i++)
					{
					  statement.setString(3, StringUtil.pad(recordIds[i], StringUtil.ROWID_LENGTH));
						statement.executeUpdate();
					}
				}
				result = statement.getUpdateCount();
				statement.close();
			} else {
        	log.debug("C_REPOS_USER_MERGE_ASSIGNMENTS table is empty. No rows to lock." );
			}
		// Removes locks whenever interoperability is on, even when the assignment table was empty
		// and no lock was applied. In that case the caller's lockGroup is used.
		if(LockUtil.getApiBatchIterop(connectionData))
		{
			LockUtil.removeLocks(connection, lockGroup, BooleanUtil.I_FALSE.intValue());
		}
		// Commits only when the connection data uses database transactions.
		if (connectionData.isUseDBTx()) {
			connection.commit();
		}
		} catch (SQLException exc) {
			// SQL errors are rethrown as DataAccessException. A ReposException from getTableByName
			// propagates unchanged.
			throw new DataAccessException(exc, exc.getMessage());
		} finally {
			// The connection is closed on every path, including success.
			DBUtil.closeQuietly(connection);
		}
		
		return result;
	}


	/**
	 * Assign records to a user.
	 */
	public static void assignRecords(ConnectionData connectionData, 
																	  String baseObjectRowId, 
																	  String[] recordIds, 
																	  String rowIdUser)
	throws DataAccessException {
		Connection connection = null;
		PreparedStatement statement;
		String insertString = "INSERT INTO C_REPOS_USER_MERGE_ASSIGNMENTS" +
			" (CREATOR, ROWID_USER, ROWID_TABLE, ROWID_OBJECT, CREATE_DATE)" +
			" VALUES (?,?,?,?,sysdate)";
		try {
			connection = ((ConnectionDataDetails)connectionData).getDatabaseConnection();
			statement  = connection.prepareStatement(insertString);
			// The creator is the connected user's name. Each id gets one insert with CREATE_DATE
			// set by sysdate.
			statement.setString(1, ((AbstractConnectionData) connectionData).getConnectedUser().getName());
			statement.setString(2, StringUtil.pad(rowIdUser, StringUtil.ROWID_LENGTH));
			statement.setString(3, StringUtil.pad(baseObjectRowId, StringUtil.ROWID_LENGTH));
			// All three row ids are padded to 14 characters the same way reassignRecords pads
			// them.
			for(int i=0;i<recordIds.length;i++)
			{
			  statement.setString(4, StringUtil.pad(recordIds[i], StringUtil.ROWID_LENGTH));
				statement.executeUpdate();
			}
			statement.close();
			// Commits only when the connection data uses database transactions. The connection is
			// always closed in the finally.
			if (connectionData.isUseDBTx()) {
				connection.commit();
			}
		} catch (SQLException exc) {
			throw new DataAccessException(exc, exc.getMessage());
		} finally {
			DBUtil.closeQuietly(connection);
		}
	}

} // end of class
