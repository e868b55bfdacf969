/*
 * Serves administrative match operations over a repository of table metadata. Most methods take a
 * ConnectionData, delegate to repository objects (match columns, rules, key match rules, matching
 * tables, golden source system rows) or to a DataAccessManager execution object, and wrap the
 * outcome in a Result paired with that same connection data. AccessException and ReposException
 * are usually logged and rethrown unchanged, while RuntimeException is logged and wrapped in a
 * ReposException. The methods that use raw JDBC borrow a connection from the connection data and
 * hand it back through endDatabaseConnection in a finally block. The class keeps no instance
 * state; the only shared field is the static logger.
 */
package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectResetLinkedRecords;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectResetMatch;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPopulationDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaUnmergedRecords;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchPathComponentsByName;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTable;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.match.ReposKeyMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPopulation;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLinkTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchedTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableUtil;
import com.torsanor.cmx.server.datalayer.repository.table.SourceTableDescriptor;
import com.torsanor.util.BooleanUtil;
import com.quanotro.common.SipException;
import com.quanotro.common.db.ConnectionLogger;
import com.quanotro.mrm.match.MatchNode;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A Reference model administration implementation for general match operations.
 * 
 */
public class AdminMatchImpl implements AdminMatch {

	/**
	 * Class-wide logger, assigned once in the static initializer and shared by every instance; all
	 * catch blocks log through it with an empty message and the exception.
	 */
	private static Logger log;

    static {
        log = Logger.getLogger(AdminMatchImpl.class);
    }


	/**
	 * No-arg public constructor.
	 */		
	public AdminMatchImpl()
	{
	}


    /**
     * Returns a list of ReposMatchColumn objects.
     *
	 * @param conData ConnectionData
     * @param table ReposBaseObject
     * @return Result
	 * @throws ReposException An error occurred during the search
	 * @throws AccessException Security issue prevents taking this action
	 * @throws RemoteException
     */
    public Result getMatchColumnsForTable( ConnectionData conData, ReposBaseObject table ) throws RemoteException, AccessException, ReposException {

        // The matching table is loaded first, but only when none is attached yet, so a matching
        // table already on the base object is kept rather than reloaded before the match columns
        // are read.
        try {
            // Make sure the matching table is loaded.
            if (! table.hasMatchingTable()) {
                table.loadMatchingTable(conData);
            }
            return new Result( conData, ReposMatchColumn.getMatchColumns( conData, table ) );
        }
        catch (AccessException ae) {
            // Logged and rethrown as the same object, so callers still see the original checked
            // exception type and message.
            log.error("", ae);
            throw ae;
        }
        catch (ReposException re) {
            log.error("", re);
            throw re;
        }
        catch ( RuntimeException rex )
        {
            log.error("", rex);
            // Any unchecked failure is turned into a ReposException that keeps the cause, so
            // remote callers only have to handle the declared checked exceptions.
            throw new ReposException(rex,
					"Couldn't get match columns for table due to unknown error." );
        }
        
    }


    /**
     * Returns a list of ReposMatchRule objects.
     *
	 * @param conData ConnectionData
     * @param table ReposBaseObject
     * @return Result
	 * @throws ReposException An error occurred during the search
	 * @throws AccessException Security issue prevents taking this action
	 * @throws RemoteException
     */
    public Result getMatchRulesForTable( ConnectionData conData, ReposBaseObject table ) throws RemoteException, AccessException, ReposException {

        try {
            // Unlike getMatchColumnsForTable, nothing is preloaded here; the owning table goes
            // straight to ReposMatchRule.
            return new Result( conData, ReposMatchRule.getMatchRules( conData, table ) );
        }
        catch (AccessException ae) {
            log.error("", ae);
            throw ae;
        }
        catch (ReposException re) {
            log.error("", re);
            throw re;
        }
        catch ( RuntimeException rex )
        {
            log.error("", rex);
            throw new ReposException(rex,
					"Couldn't get match columns for table due to unknown error." );
        }

    }


    /**
     * Loads all match columns, match rule sets and rules into the supplied matching table.
     *
	 * @param matchingTable ReposMatchingTable
     * @return Result
	 * @throws ReposException An error occurred during the search
	 * @throws AccessException Security issue prevents taking this action
	 * @throws RemoteException
     */
	public Result loadMatchColumnsAndRulesIntoTable( ConnectionData conData,
			ReposMatchingTable matchingTable ) throws RemoteException, AccessException, ReposException {

		// All loads act on the caller's matchingTable in a fixed order: path components, match
		// columns, rule sets with their rules, key match rules, then distinct systems. The same
		// instance is returned inside the Result.
		try {
		    // Load the match path conponents into the matching table
		    matchingTable.loadMatchPathComponents(conData);

			// Load the match columns into the matching table.
			matchingTable.loadMatchColumns(conData);

			// Load the match rule sets and rules.
			matchingTable.loadMatchRuleSets(conData);
			
			// Load Key match rules for the table 
			matchingTable.loadKeyMatchRules(conData);
			
			// Loads the distinct systems after the rules, as the last step before the table is
			// returned.
			matchingTable.loadDistinctSystems(conData);

			return new Result( conData, matchingTable );

		}
    	catch (AccessException ae) {
    		log.error("", ae);
    		throw ae;
    	}
        catch (ReposException re) {
            log.error("", re);
            throw re;
        }
		catch ( RuntimeException rex )
		{
            log.error("", rex);
            throw new ReposException(rex,
					"Couldn't load match columns into table due to unknown error." );
		}
		
	}


	/**
	 * Gets a ReposMatchingTable for the supplied datbase object.  The returned matching table
     * is fully loaded.
     *
	 * @param connectionData ConnectionData
	 * @param baseObject ReposBaseObject
	 * @return Result containing a ReposMatchingTable
	 * @throws ReposException An error occurred during the search
	 * @throws AccessException Security issue prevents taking this action
	 * @throws RemoteException
     */
	public Result getMatchingTableWithColumnsAndRules(	ConnectionData connectionData, ReposBaseObject baseObject )
	throws RemoteException, AccessException, ReposException {

		// Same load sequence as loadMatchColumnsAndRulesIntoTable, except that match path
		// components are not loaded here.
		try {
			// Load the matching table
			ReposMatchingTable matchingTable = null;

            // Prefers the matching table already attached to the base object; the null check below
            // also covers the case where one is reported present but comes back null.
            if(baseObject.hasMatchingTable())
            {
                matchingTable = baseObject.getMatchingTable();
            }

            if(matchingTable == null)
            {
                // Falls back to looking the table up by name: the base object's physical name
                // followed by the MATCHING table suffix. If the found table is not a
                // ReposMatchingTable, the cast throws ClassCastException, which the
                // RuntimeException handler wraps.
                matchingTable = (ReposMatchingTable)ReposTable.getTableByName( connectionData,
                    baseObject.getPhysicalName() + TableType.MATCHING.getTableSuffix() );
                // Links the looked-up matching table back to the base object it was derived from.
                matchingTable.setParentTable(baseObject);
            }

			// Load the match columns into the matching table.
			matchingTable.loadMatchColumns( connectionData );

			// Load the match rule sets and rules.
			matchingTable.loadMatchRuleSets( connectionData );

			// Key match rules are loaded after the regular rule sets.
			matchingTable.loadKeyMatchRules( connectionData );

			matchingTable.loadDistinctSystems( connectionData );

			return new Result( connectionData, matchingTable );

		}
		catch (AccessException ae) {
			log.error("", ae);
			throw ae;
		}
		catch (ReposException re) {
			log.error("", re);
			throw re;
		}
		catch ( RuntimeException rex )
		{
            log.error("", rex);
            throw new ReposException(rex,
					"Couldn't load matching table due to unknown error." );
		}

	}

	/**
     * Returns a list of ReposKeyMatchRule objects.
     *
     * @param connectionData ConnectionData
     * @param owningTable ReposBaseObject
     * @return Result
	 * @throws ReposException An error occurred during the search
	 * @throws AccessException Security issue prevents taking this action
	 * @throws RemoteException
     */
	public Result getKeyMatchRulesForTable( ConnectionData connectionData, ReposBaseObject owningTable ) throws RemoteException, AccessException, ReposException {
		try {
		    // A straight lookup with no preloading; the rule list becomes the Result payload.
		    return new Result( connectionData, ReposKeyMatchRule.getKeyMatchRules( connectionData, owningTable ) );
		}
	    catch (AccessException ae) {
	    	log.error("", ae);
	    	throw ae;
	    }
	    catch (ReposException re) {
	        log.error("", re);
	        throw re;
	    }
	    catch ( RuntimeException rex )
	    {
	        log.error("", rex);
	        throw new ReposException(rex, "Couldn't load match columns into table due to unknown error." );
	    }
	}
	
	/**
	 * Commits the key match rule and returns that same object in the Result, so the caller
	 * receives it in its state after the commit.
	 */
	public Result commitKeyMatchRule(ConnectionData connectionData, ReposKeyMatchRule keyMatchRule) 
																	throws RemoteException, AccessException, ReposException
	{
		try {
			keyMatchRule.commit(connectionData);
			return new Result(connectionData, keyMatchRule);
		}
		catch (AccessException ae) {
			log.error("", ae);
			throw ae;
		}
		catch (ReposException re) {
			log.error("", re);
			throw re;
		}
		catch (RuntimeException rex) {
			log.error("", rex);
			throw new ReposException(rex, "Couldn't commit key match rule due to unknown error.");
		}

	}
	

	/**
	 * Returns the connection data it was given rather than a Result. There is no AccessException
	 * handler, so that exception propagates from delete without being logged here.
	 */
	public ConnectionData deleteKeyMatchRule(ConnectionData connectionData, ReposKeyMatchRule keyMatchRule) throws RemoteException, AccessException, ReposException
	{
		ConnectionData connectionDataReturn = connectionData;
		try {
			keyMatchRule.delete(connectionData);
			return connectionDataReturn;
		}
		catch (ReposException re) {
			log.error("", re);
			throw re;
		}
		catch (RuntimeException rex) {
			log.error("", rex);
			throw new ReposException(rex, "Couldn't commit key match rule due to unknown error.");
		}
	}
	
	/**
	 * Builds a list of source table descriptors in a fixed order: first the parent base object
	 * itself with an empty constraint list, then its cross-reference table with the foreign key
	 * that links it to the parent. When retrieveChildren is true, the child sources from
	 * ReposTableUtil follow. With retrieveChildren false the list always has exactly two entries.
	 */
	public Result getAvailableInterTableSourceTables(ConnectionData connectionData, String parentBaseObjectRowId, boolean retrieveChildren) throws RemoteException, AccessException, ReposException
	{
		try {
			// The row id must resolve to a base object; a table of another type fails the cast and
			// is reported as a wrapped ReposException.
			ReposBaseObject parentBO = (ReposBaseObject)ReposTable.getTableByRowId(connectionData, parentBaseObjectRowId);
			// The cross-reference table has to be loaded here, because getCrossReferenceTable is
			// read twice below, once for the key constraint lookup and once for the descriptor.
			parentBO.loadCrossReferenceTable(connectionData);
			List returnSources = new ArrayList();
			SourceTableDescriptor selfSouceTableDescriptor = new SourceTableDescriptor(parentBO, new ArrayList());
			returnSources.add(selfSouceTableDescriptor);
			// Looks up the foreign key running from the cross-reference table to the parent; that
			// one constraint is the join path recorded for the cross-reference descriptor.
			ReposKeyConstraint selfKC = ReposKeyConstraint.getForeignKeyConstraintBetweenTables(connectionData, parentBO.getCrossReferenceTable(), parentBO);

			List selfKCList = new ArrayList();
			selfKCList.add(selfKC);
			selfSouceTableDescriptor = new SourceTableDescriptor(parentBO.getCrossReferenceTable(), selfKCList);
			returnSources.add(selfSouceTableDescriptor);

			if(retrieveChildren)
			{
				List childSources = ReposTableUtil.getAvailableInterTableSourceTables(connectionData, parentBO);
				returnSources.addAll(childSources);
			}
			return new Result(connectionData, returnSources);
		}
		catch (AccessException ae)
		{
			log.error("", ae);
			throw ae;
		}
		catch (ReposException re)
		{
			log.error("", re);
			throw re;
		}
		catch ( RuntimeException rex )
		{
			log.error("", rex);
			throw new ReposException(rex, "Couldn't get inter-table match source tables due to unknown error." );
		}
	}


	public Result hasRelatedParentWithInterTableMatchEnabled(	ConnectionData connectionData, ReposBaseObject baseObject )
		throws RemoteException, AccessException, ReposException {
		try {
			// The boolean from ReposTableUtil is boxed so it can travel as the Result payload.
			return new Result( connectionData, new Boolean( ReposTableUtil.hasRelatedParentWithInterTableMatchEnabled(connectionData, baseObject )));
		}
		catch (AccessException ae) {
			log.error("", ae);
			throw ae;
		}
		catch (ReposException re) {
			log.error("", re);
			throw re;
		}
		catch ( RuntimeException rex )
		{
			log.error("", rex);
			throw new ReposException(rex,
			           "Couldn't get match tool kits due to unknown error." );
	    }
    }


	/**
	 * Answers TRUE only when none of the base object's match columns is an inter-table match
	 * column, and FALSE as soon as one is found. An empty column list yields TRUE.
	 */
	public Result canDisableInterTableMatch(
		ConnectionData connectionData,
		ReposBaseObject baseObject )
		throws RemoteException, AccessException, ReposException {

			try {
				// determine if inter-table matching is used
				if(!baseObject.hasMatchingTable())
					baseObject.loadMatchingTable(connectionData);
				// Reading match columns after making sure a matching table is attached follows the
				// same pattern as getMatchColumnsForTable.
				List matchColumns = ReposMatchColumn.getMatchColumns(connectionData, baseObject);
				Iterator matchColumnsIt = matchColumns.iterator();
				while(matchColumnsIt.hasNext())
				{
					ReposMatchColumn matchColumn = (ReposMatchColumn)matchColumnsIt.next();
					if(matchColumn.isInterTableMatchColumn())
						return new Result( connectionData, Boolean.FALSE );
				}
				return new Result( connectionData, Boolean.TRUE );
			}
			catch (AccessException ae) {
				log.error("", ae);
				throw ae;
			}
			catch (ReposException re) {
				log.error("", re);
				throw re;
			}
			catch ( RuntimeException rex )
			{
				log.error("", rex);
				throw new ReposException(rex,
					"Couldn't get match columns for table due to unknown error." );
	    	}
	}


	public Result getInterTableMatchColumnsUsingColumn(
		ConnectionData connectionData,
		ReposColumn column )
		throws RemoteException, AccessException, ReposException {

			try {
				// The Result carries whatever ReposMatchColumn returns for the given column; the
				// column's physical name is used only in the error text.
				return new Result( connectionData,
					ReposMatchColumn.getInterTableMatchColumnsUsingColumn( connectionData, column ) );

	        }
	        catch (AccessException ae) {
	            log.error("", ae);
	            throw ae;
	        }
	        catch (ReposException re) {
	            log.error("", re);
	            throw re;
	        }
	        catch ( RuntimeException rex )
	        {
	        	log.error("", rex);
	        	throw new ReposException(rex,
					"Couldn't get inter-table match columns using match column " + column.getPhysicalName() );
	        }
	}

	/**
	* Returns the match path component that contains this table, if that table is
	* a child table.
	*
	* @param connectionData ConnectionData
	* @param baseObject ReposBaseObject
	* @return Result
	*/
	public Result getInterTableMatchPathComponentUsingChildTable(
		ConnectionData connectionData, ReposBaseObject baseObject )
		throws RemoteException, AccessException, ReposException
	{
		try {
			// Delegates to ReposMatchPathComponent with the base object as the child table; the
			// base object's physical name appears only in the error message.
			return new Result( connectionData,
				ReposMatchPathComponent.getMatchPathComponentsDOForChildTable( connectionData, baseObject ) );
		}
		catch (AccessException ae) {
			log.error("", ae);
			throw ae;
		}
		catch (ReposException re) {
			log.error("", re);
			throw re;
		}
		catch ( RuntimeException rex )
		{
			log.error("", rex);
			throw new ReposException(rex,
				"Couldn't get inter-table match path component using child base object "
				+ baseObject.getPhysicalName() );
        }
	}

    /**
     * Resets matches for one table by filling a RESET_MATCH execution object and running it
     * through a fresh DataAccessManager. The table is identified by its primary key, and the
     * connected user's name is passed along.
     */
    public void resetMatches(ConnectionData connectionData, ReposBaseObject table) throws RemoteException, AccessException, ReposException, DataAccessException {
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ExecutionObjectResetMatch eo = (ExecutionObjectResetMatch)dataAccessManager.createExecutionObject( ExecutionObjectType.RESET_MATCH );

            eo.setInRowidTable( table.getPrimaryKey() );
            eo.setInUserName(connectionData.getConnectedUser().getName());
            dataAccessManager.execute(eo);
            // Only RuntimeException is caught; DataAccessException and the other checked
            // exceptions from the manager propagate to the caller without being logged here.
            return;
        }
        catch (RuntimeException ex)
        {
            log.error("",ex);
            throw new ReposException(ex,"Couldn't get reset matches");
        }
    }

    /**
     * Runs a RESET_LINKED_RECORDS execution object for one table. The job group control and item
     * are explicitly null, and the two booleans become integer flags, for example
     * resetConsolidatedRecords true with resetManualLinks false sends 1 and 0.
     */
    public void resetLinkedRecords(ConnectionData connectionData, ReposBaseObject table,
            boolean resetConsolidatedRecords, boolean resetManualLinks) throws RemoteException, AccessException, ReposException, DataAccessException {
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ExecutionObjectResetLinkedRecords eo = (ExecutionObjectResetLinkedRecords)dataAccessManager.createExecutionObject( ExecutionObjectType.RESET_LINKED_RECORDS );

            eo.setInRowidTable( table.getPrimaryKey() );
            eo.setInUserName(connectionData.getConnectedUser().getName());
            // Both job group fields are cleared before execution.
            eo.setInJobGroupControl( null );
            eo.setInJobGroupItem(null);
            // The execution object takes the options as 1 for yes and 0 for no rather than as
            // booleans.
            eo.setResetConsolidatedRecords(
                    resetConsolidatedRecords ? 1 : 0);
            eo.setResetManualRecords(
                    resetManualLinks ? 1 : 0);
            dataAccessManager.execute(eo);
            return;
        }
        catch (RuntimeException ex)
        {
            log.error("",ex);
            throw new ReposException(ex,"Couldn't get reset matches");
        }
    }

	/**
	 * Reads the declared size of C_REPOS_MATCH_RULE.SEGMENT_MATCH_VALUE from JDBC metadata.
	 * Returns -1 when no connection is obtained or when metadata has no such column. The same
	 * connection data object is cast to ConnectionDataDetails to borrow the connection and to
	 * AbstractConnectionData to give it back.
	 */
	public int getSegmentMatchValueSize(ConnectionData connectionData) throws RemoteException, AccessException, DataAccessException, SQLException
	{
		int retVal = -1;
		Connection connection = null;
		try{
			connection = ((ConnectionDataDetails)connectionData).getDatabaseConnection();
			if(connection != null)
			{
				DatabaseMetaData meta = connection.getMetaData();
				// Null catalog and schema mean the search is not narrowed by catalog or schema; if
				// several rows match, only the first is used.
				ResultSet rs = meta.getColumns(null, null, "C_REPOS_MATCH_RULE", "SEGMENT_MATCH_VALUE");
				try
				{
					if(rs.next())
					{
						retVal = rs.getInt(7);//COLUMN_SIZE==7
						log.debug("Found " + "C_REPOS_MATCH_RULE" + "." + "SEGMENT_MATCH_VALUE" + " column with length: " + retVal);
					}
					else
						log.error("Did not find " + "C_REPOS_MATCH_RULE" + "." + "SEGMENT_MATCH_VALUE" + " column");
				}
				finally
				{
					// The result set is closed in its own finally, so it is released even if
					// reading the size fails.
					rs.close();
				}
			}
		}
		catch(DataAccessException dae)
		{
			log.error("",dae);
			throw dae;
		}
		catch(SQLException sqle)
		{
			log.error("",sqle);
			throw sqle;
		}
		finally
		{
			// The connection is handed back whether the lookup succeeded, found nothing, or threw.
			if(connection != null)
				((AbstractConnectionData)connectionData).endDatabaseConnection(connection);
		}
		return retVal;
	}
    
    
    /**
     * Loads every MATCH_POPULATION data object and keeps only those whose enabled indicator
     * BooleanUtil.isTrue accepts, wrapping each kept one in a ReposMatchPopulation. Disabled
     * entries are dropped, so the list may be empty.
     */
    public Result getMatchPopulations(ConnectionData conData)
    	throws	ReposException
    			, AccessException
    			, DataAccessException {

		try {
	        DataAccessManager dam = new DataAccessManager(conData);
	        List matchPopulations = dam.loadDataObjects(DataObjectType.MATCH_POPULATION);
	        List finalMatchPopulations = new ArrayList();
	        for (Iterator iter = matchPopulations.iterator(); iter.hasNext();) {
				ReposMatchPopulationDataObject mpDO 
						= (ReposMatchPopulationDataObject) iter.next();
				if (BooleanUtil.isTrue(mpDO.getEnabledIndicator()) == true) {
					ReposMatchPopulation matchPopulation = new ReposMatchPopulation(mpDO);
					finalMatchPopulations.add(matchPopulation);
				}
			}   
	        
	        return new Result( conData, finalMatchPopulations );
		} catch (DataAccessException exc) {
			log.error("", exc);
			throw exc;
		}catch (ReposException exc) {
			log.error("", exc);
			throw exc;
		} catch (AccessException exc) {
			log.error("", exc);
			throw exc;
		}
    }	
    
    
	/**
	 * TRUE when the matched table (the base object's physical name plus the MATCHED suffix) holds
	 * any data. Otherwise the answer depends on whether the base object has any records with the
	 * UNMERGED consolidation id, so either condition alone is enough for TRUE.
	 */
	public Result matchRecordsExist(ConnectionData connectionData, ReposBaseObject baseObject)
		throws	RemoteException
				, DataAccessException
				, ReposException
				, AccessException {

		try {
			ReposMatchedTable matchTable = (ReposMatchedTable) ReposTable.getTableByName(connectionData, 
					baseObject.getPhysicalName() + TableType.MATCHED.getTableSuffix());
			if (Data.tableHasData(connectionData, matchTable) == true) {
				return new Result(connectionData, Boolean.TRUE);
			} else { 
			    // This query runs only when the matched table is empty; it looks for base object
			    // rows still in the UNMERGED consolidation state.
			    QueryCriteria qc = new QueryCriteriaUnmergedRecords( 
			            new ConsolidationId[] { 
			                    ConsolidationId.UNMERGED },            
			                    baseObject.getMetaData() );
				boolean foundData = Data.queryHasData(connectionData, qc);
				return new Result(connectionData, Boolean.valueOf(foundData));
			}

		} catch (DataAccessException exc) {
			log.error("", exc);
			throw exc;
		} catch (ReposException exc) {
			log.error("", exc);
			throw exc;
		} catch (AccessException exc) {
			log.error("", exc);
			throw exc;
		}
	}   


	/**
	 * TRUE exactly when the link table, named as the physical name plus the LINK suffix, contains
	 * any data; no other table is consulted.
	 */
	public Result linkedRecordsExist(ConnectionData connectionData, ReposBaseObject baseObject)
		throws	RemoteException
				, DataAccessException
				, ReposException
				, AccessException {

		try {
			ReposLinkTable linkTable = (ReposLinkTable) ReposTable.getTableByName(connectionData, 
					baseObject.getPhysicalName() + TableType.LINK.getTableSuffix());
			if (Data.tableHasData(connectionData, linkTable) == true) {
				return new Result(connectionData, Boolean.TRUE);
			} else { 
				return new Result(connectionData, Boolean.FALSE);
			}

		} catch (DataAccessException exc) {
			log.error("", exc);
			throw exc;
		} catch (ReposException exc) {
			log.error("", exc);
			throw exc;
		} catch (AccessException exc) {
			log.error("", exc);
			throw exc;
		}
	}
	

	/**
	 * Returns the trimmed system id of the first golden source row flagged true for this table's
	 * row id. Returns null when the loaded list is null, empty, or has no flagged row.
	 * DataAccessException is wrapped into a ReposException.
	 */
	public String getGoldenSourceSystemId(ConnectionData conData, String tableId)
		throws	RemoteException
				, ReposException {

        try
        {
			DataAccessManager damanager = new DataAccessManager(conData);
            List gsList = damanager.loadDataObjects(
				DataObjectType.GOLDEN_SOURCE_SYSTEM, 
				new QueryCriteriaTableByRowId(tableId));

			if (gsList == null) {
				return null;
			}

			for (int i = 0; i < gsList.size(); i++) {
            	ReposGoldenSourceSystemDataObject gssDO = (ReposGoldenSourceSystemDataObject)gsList.get(i);

				if (gssDO.getGoldenSourceIndicator() == true) {
					return gssDO.getSystemId().trim();
				}
			}
			return null;
        }
        catch ( DataAccessException exc )
        {
            log.error("", exc );
            throw new ReposException(exc, "Data exception trying to load golden source system records");
        }
    }


	/**
	 * Makes the given system the only golden source for the table, then adds a row for any system
	 * that has none yet. A null id clears every existing flag, and any new rows are created
	 * unflagged. Example: existing rows A true and B false, request B, systems A, B, C: A is set
	 * false, B true, and C is created false.
	 */
	public void setGoldenSourceSystemId(ConnectionData conData, String tableId, String goldenSourceSystemId)
		throws	RemoteException
				, ReposException {

        try
        {
			DataAccessManager damanager = new DataAccessManager(conData);
            List gsList = damanager.loadDataObjects(
				DataObjectType.GOLDEN_SOURCE_SYSTEM, 
				new QueryCriteriaTableByRowId(tableId));

			Map systemDoMap = new HashMap();

			// Only rows whose flag actually changes are committed; rows already in the wanted
			// state are left untouched.
			if (gsList != null) {
				for (int i = 0; i < gsList.size(); i++) {
            		ReposGoldenSourceSystemDataObject gssDO = (ReposGoldenSourceSystemDataObject)gsList.get(i);
					String systemId = gssDO.getSystemId().trim();

					// Stored ids are trimmed before comparison, but the argument is not, so it
					// must equal the trimmed stored id exactly to be chosen.
					if (goldenSourceSystemId != null && systemId.equals(goldenSourceSystemId)) {
						if (gssDO.getGoldenSourceIndicator() == false) {
							gssDO.setGoldenSourceIndicator(Boolean.TRUE);
							damanager.commit(gssDO);
						}
					} else {
						if (gssDO.getGoldenSourceIndicator() == true) {
							gssDO.setGoldenSourceIndicator(Boolean.FALSE);
							damanager.commit(gssDO);
						}
					}
					// Indexed by trimmed system id so the second pass can tell which systems
					// already have a row; if two rows share an id, the later one is the one
					// stored.
					systemDoMap.put(systemId, gssDO);
				}
			}

			//	create golden source records for systems that have none yet
			List systemList = ReposSystem.getAllSystems(conData);

			for (int i = 0; i < systemList.size(); i++) {
            	ReposSystem system = (ReposSystem)systemList.get(i);
				// System primary keys are trimmed the same way as the stored ids above, so the map
				// lookup compares like with like.
				String systemId = system.getPrimaryKey().trim();
            	ReposGoldenSourceSystemDataObject gssDO 
					= (ReposGoldenSourceSystemDataObject) systemDoMap.get(systemId);
				if (gssDO == null) {
					gssDO = (ReposGoldenSourceSystemDataObject) 
						damanager.createDataObject(DataObjectType.GOLDEN_SOURCE_SYSTEM);
					gssDO.setSystemId(systemId);
					gssDO.setTableId(tableId);
					// A newly created row is flagged only when it is the requested system, which
					// happens when that system had no row before.
					gssDO.setGoldenSourceIndicator(goldenSourceSystemId != null && systemId.equals(goldenSourceSystemId));
					damanager.commit(gssDO);
				}
			}
        }
        catch ( DataAccessException exc )
        {
            log.error("", exc );
            throw new ReposException(exc, "Data exception trying to load golden source system records");
        }
    }


	/**
	* Validates filter sql for the rule sets where clause.
	*
	* @param connectionData ConnectionData
    * @param baseObjectName table the where clause is run against
    * @param sql where clause in rule sets
    * @return String error, or null if the clause is valid
    */
	public String validateRuleSetFilterSql(ConnectionData connectionData, String baseObjectName, String sql) {

		// The rule-set SQL is validated simply by running SELECT * against the base object with
		// the clause appended. No rows are read; success means only that the statement executed.
		// For example " c_sample " becomes the quoted name C_SAMPLE.
		AbstractConnectionData databaseConnectionData = (AbstractConnectionData) connectionData;
		Connection connection = null;

		try {
			connection = databaseConnectionData.getDatabaseConnection();
			Statement statement = connection.createStatement();
			try {
				// The proxy directive is set only for this query and reset to null in the finally
				// block, so it does not carry over to later use of the logger.
				ConnectionLogger.setProxyDirective("cleanException");
				// the where clause is the rule set's own SQL, run as written; the table name is quoted as an identifier
				statement.executeQuery("SELECT * FROM \"" + String.valueOf(baseObjectName).trim().toUpperCase().replace("\"", "\"\"") + "\" WHERE " + sql);
			} finally {
				ConnectionLogger.setProxyDirective(null);
				statement.close();
			}
		} catch(java.sql.SQLException exc) {
			// A database error is returned as text rather than thrown, which is how callers learn
			// the clause is invalid; a null return means it ran.
			return "Invalid WHERE clause: " + exc.getMessage();
		} catch(DataAccessException exc) {
			return "Problem running query: " + exc.getMessage();
		} finally {
			try {
				if (connection != null) {
					databaseConnectionData.endDatabaseConnection(connection);
				}
			} catch (java.sql.SQLException exc) {
			}
		}

		return null;
	}


	/**
	 * Returns true iff there are any company master match path components who's name is the same 
	 * as the input name.
	 * @param conData
	 * @param name the name to search for
	 * @param boIdToExclude the object for which to exclude
	 * @return true iff the name is shared by some other company master match path component.
	 */
    public boolean isMatchComponentNameUsed(ConnectionData conData, String name, String boIdToExclude) 
    	throws RemoteException, ReposException 
    {
        try
        {
            DataAccessManager damanager = new DataAccessManager(conData);
            List res = damanager.loadDataObjects(
				DataObjectType.MATCH_PATH_COMPONENT,
				new QueryCriteriaMatchPathComponentsByName(name, boIdToExclude));
            // Any returned row counts as a clash. The query criteria receive both the name and the
            // id to exclude, and the result list is assumed to be non-null.
            return res.size() > 0;
        }
        catch ( DataAccessException exc )
        {
            log.error("", exc );
            throw new ReposException(exc, "Data exception trying to load match path components");
        }
    }
    
    
    public Result getSSADataTable(String rowId, ConnectionData conData, String boName)
    	throws RemoteException, SipException
    {
    	// Resolves the base object's row id from its name, then builds a MatchNode for the record
    	// rowId within that base object and returns its display record. Nothing is caught here, so
    	// SipException and runtime errors reach the caller directly.
    	String boRowId = ReposTable.getTable(conData, new QueryCriteriaTable(boName)).getPrimaryKey();
    	MatchNode mn = new MatchNode(rowId, conData, boRowId);
    	return new Result(conData, mn.getDisplayRecord());
    }

    
    /**
     * Writes the strip-incomplete flag for one C_REPOS_TABLE row. The flag is written into the SQL
     * text in its integer form from BooleanUtil.asInt, and the row id is bound as a parameter.
     */
    public void setStripIncompleteInd(ConnectionData connectionData, String compId, boolean ind)
    	throws RemoteException, ReposException 
    {
		AbstractConnectionData databaseConnectionData = (AbstractConnectionData) connectionData;
		Connection connection = null;

		try {
			connection = databaseConnectionData.getDatabaseConnection();
			PreparedStatement statement = connection.prepareStatement(
                    "UPDATE C_REPOS_TABLE" 
                    + " SET STRIP_INCOMPLETE_IND = " + BooleanUtil.asInt(ind) 
                    + " WHERE ROWID_TABLE = ?");
			try {
				statement.setString(1, compId);
				// The update count is not checked, so a row id that matches nothing completes
				// without error.
				statement.execute();
			} finally {
				statement.close();
			}
		} catch(Exception exc) {
            log.error("", exc );
            throw new ReposException(exc, "Data exception trying to update STRIP_INCOMPLETE_IND");
		} finally {
			try {
				if (connection != null) {
					databaseConnectionData.endDatabaseConnection(connection);
				}
			} catch (java.sql.SQLException exc) {
			}
		}
    }


}	// end of class
