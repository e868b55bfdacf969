package com.torsanor.cmx.server.datalayer.data;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.admin.BvtResult;
import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.DataWithPaging;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectAltBvt;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMLink;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMUnlink;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.TransitionalQueryRunner;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaLookup;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaHistoryRecords;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaLinkedGroupId;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaLinkedRecords;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaMergeHistory;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaQueryTable;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRawData;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRelatedXrefRecords;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatement;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatementWithBoundParameters;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.query.QueryColumnDescriptor;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.collection.OrderedHashTree;
import com.torsanor.util.collection.Tree;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.ddl.DropTableBuilder;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.builder.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/***********************************************************************
* This class is a collection of common database functions used by entries.
* Typically composed of static methods
***********************************************************************/
public class Data {
   
   private static Category log=Category.getInstance(Data.class);
   
   private static void preparePagingForQuery(Paging paging,QueryCriteria queryCriteria, DataAccessManager dataAccessManager) throws DataAccessException 
   {
       // A null paging leaves the criteria unranged, so the whole result is loaded and no total is
       // counted.
       if(paging!=null)
       {
           //toTotal is true then mark the total records in the paging object
           if(paging.isToGetTotalAvailableRecords())
           {
               // The total is counted before the range is applied, so it covers all matching rows
               // and not only the requested page.
               paging.setTotalRecordsAvailable(dataAccessManager.getRowCount(DataObjectType.OBJECT,queryCriteria));
           }
       
           //update query to select only the paged range that the client wants.
           paging.setRangeInQueryCriteria(queryCriteria);
       }
   }
   
   /***********************************************************************
    * This recursive function constructs the merge tree below the given 
    * parent node.  Records that have already been visited are skipped so
    * that circular merges do not cause endless recursion.
    * 
    * @param dataAccessManager       The {@link DataAccessManager} instance for the connection
    * @param baseObject The {@link ReposBaseObject} being queried against
    * @param parent  The current parent node we are displaying merges for (e.g B -> C, parent = B)
    * @param visitedObjects All records that have been visited to avoid cyclic loops 
    * @throws DataAccessException 
    */      
   private static void getMergeHistoryHelper(DataAccessManager dataAccessManager,
           ReposBaseObject baseObject,
           Tree.Node parent, 
           HashSet visitedObjects) throws DataAccessException
   {
       // Null only on the first call. The set created here is passed down every recursive call, so
       // all levels share it. A key already in the set still gets a node from its caller but no
       // subtree. With merges A<-B and B<-A the tree reads A, B, A, and the last A is left empty,
       // which ends the cycle.
       if(visitedObjects == null)
       {
           visitedObjects = new HashSet();
       }
       
       // The root node holds a plain String key, while nodes added below hold a String[] of {key,
       // merge date}; the key is read from either form.
       String parentKey = "";
       if(parent.getObject() instanceof String)
       {
           parentKey = (String)parent.getObject();   
       }
       else
       {   
           parentKey = ((String[])parent.getObject())[0];
       }
       
       // if we haven't visited this node, do whatever is necessary at that node
       // this is where all of the real action happens
       if (!visitedObjects.contains(parentKey))
       {
           // mark that we've been here
           visitedObjects.add(parentKey);                        
           
           // make a list/iterator to get all of the decendant records
           List historyRows =  dataAccessManager.loadDataObjects(DataObjectType.OBJECT,new QueryCriteriaMergeHistory(baseObject.getMetaData(), parentKey));
           // Each row is one record merged into parentKey. Its child is expanded depth-first
           // before the next sibling, so recursion depth grows with the length of a merge chain.
           Iterator historyRowsItr = historyRows.iterator();
           
           // iterate through the records to process them before going onto the descendants
           while (historyRowsItr.hasNext())
           {
               // Source keys are trimmed, as is the root key in getMergeHistory, so padded values
               // still match entries in the visited set.
               ObjectDataObject dataObject = (ObjectDataObject)historyRowsItr.next();
               
               // get the key for the current record
               String sourceRecordKey = ((String)dataObject.getColumnObject("SRC_ROWID_OBJECT")).trim();
               // The date is kept as the text its column object prints, and the column must not be
               // null.
               String mergeDate = dataObject.getColumnObject("HIST_CREATE_DATE").toString();
    
               // add the current record to the merge history tree
               Tree.Node child = parent.put(sourceRecordKey, new String[]{sourceRecordKey, mergeDate});
                 
               // Get and process all history tree recods (merges) for the current merge which we just added to the tree
               getMergeHistoryHelper(dataAccessManager, baseObject, child, visitedObjects);               
           }     
       }      
   }
   
   /**
    * Queries the database and returns the records that are returned by the query.
    *
    * @param connectionData The ConnectionData object representing the connected project
    * @param selectStatement An SqlBuilder query which is adapted to the database
    * @param paging Implements the paging functionality required.
    * @return DataWithPaging is a {@link DataWithPaging} object containing the List of {@link ObjectDataObject} in it and
    * pagination info.
    * @throws DataAccessException
    */
   public static DataWithPaging getData(ConnectionData connectionData, SelectStatementBuilder selectStatement,Paging paging) throws DataAccessException 
   {
       log.debug("Getting data via query: " + selectStatement.getSqlStatement());
       
       DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
       
       QueryCriteria query = new QueryCriteriaSelectStatement(selectStatement);
       
       preparePagingForQuery(paging, query, dataAccessManager);
       
       return new DataWithPaging(dataAccessManager.loadDataObjects(DataObjectType.OBJECT,query),paging);
   }

   /**
    * Queries the database and returns the records in the requested range that are returned by the query.
    *
    * @param connectionData The ConnectionData object representing the connected project
    * @param selectStatement An SqlBuilder query which is adapted to the database
    * @param packageInQuery The package whose primary key column is used for paging.
    * @param firstToGet The first record to be obtained
    * @param count Number of records to be obtained
    * @param needTotal Whether to return the count of all rows that meet the criteria.
    * @param timeout Timeout value for the query
    * @return QueryResult is a QueryResult object containing the total record count of the query (-1 if not returned)
    * and the List of {@link ObjectDataObject} in it.
    * @throws DataAccessException
    */
   public static QueryResult queryData(ConnectionData connectionData, SelectStatementBuilder selectStatement, ReposPackage packageInQuery,
                                       int firstToGet, int count, boolean needTotal, int timeout) 
   throws DataAccessException 
   {
       return queryData(connectionData, selectStatement, null, packageInQuery, firstToGet, count, needTotal, timeout);
   }

   /**
    * Queries the database and returns the records in the requested range that are returned by the query.
    *
    * @param connectionData The ConnectionData object representing the connected project
    * @param selectStatement An SqlBuilder query which is adapted to the database
    * @param packageInQuery The package whose primary key column is used for paging.
    * @param firstToGet The first record to be obtained
    * @param count Number of records to be obtained
    * @param needTotal Whether to return the count of all rows that meet the criteria.
    * @return QueryResult is a QueryResult object containing the total record count of the query (-1 if not returned)
    * and the List of {@link ObjectDataObject} in it.
    * @throws DataAccessException
    */
   public static QueryResult queryData(ConnectionData connectionData, SelectStatementBuilder selectStatement, ReposPackage packageInQuery,
                                       int firstToGet, int count, boolean needTotal) 
   throws DataAccessException 
   {
       return queryData(connectionData, selectStatement, null, packageInQuery, firstToGet, count, needTotal, -1);
   }

   /**
     * Similar to the queryData method except that this overridden version takes a sequence of parameters to bind.
     * @param connectionData The ConnectionData object representing the connected project
     * @param selectStatement An SqlBuilder query which is adapted to the database.
     * @param parameters The parameters to bind to
     * @param packageInQuery The package whose primary key column is used for paging.
     * @param firstToGet The first record to be obtained
     * @param count number of records to be obtained
     * @param needTotal Boolean. Return the count of all rows that meet the criteria.
     * @return QueryResult is a QueryResult object containing the total record count of the query (-1 if not returned)
     * and the List of {@link ObjectDataObject} in it.
     * @throws DataAccessException
     */
   public static QueryResult queryData(ConnectionData connectionData, SelectStatementBuilder selectStatement, 
                                       ArrayList<Parameter> parameters, ReposPackage packageInQuery,
                                       int firstToGet, int count, boolean needTotal)
   throws DataAccessException 
   {
       return queryData(connectionData, selectStatement, parameters, packageInQuery, firstToGet, count, needTotal, -1);
   }

    /**
     * This is very similar to the queryData method except that this overridden version takes a sequence of parameters to bind.
     * @param connectionData The ConnectionData object representing the connected project
     * @param selectStatement An SqlBuilder query which is adapted to the database.
     * @param parameters - the parameters to bind to
     * @param packageInQuery The package whose primary key column is used for paging.
     * @param firstToGet The first record to be obtained
     * @param count number of records to be obtained
     * @param needTotal Boolean. Return the count of all rows that meet the criteria.
     * @param timeout Timeout value for the query
     * @return  QueryResult is a QueryResult object containing the total record count of the query (-1 if not returned)
     * and the List of {@link ObjectDataObject} in it.
     * @throws DataAccessException
     */
   public static QueryResult queryData(ConnectionData connectionData, SelectStatementBuilder selectStatement, 
                                       ArrayList<Parameter> parameters, ReposPackage packageInQuery,
                                       int firstToGet, int count, boolean needTotal, int timeout)
   throws DataAccessException 
   {
       try
       {
           log.debug("Getting data via query: " + selectStatement.getSqlStatement());
           
           DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
           
           // Prepare query and then set the query timeout if available
           QueryCriteriaSelectStatement query = new QueryCriteriaSelectStatement(selectStatement);
           // With null or empty parameters the plain statement is used. Otherwise the
           // bound-parameter form replaces it before the timeout is set, so the timeout applies to
           // whichever one runs.
           if (parameters != null && !parameters.isEmpty())
           {
               query = new QueryCriteriaSelectStatementWithBoundParameters(selectStatement, parameters, null);
           }
           query.setQueryTimeout(timeout);
           
           int total = -1;
           if(needTotal)
           {
               // Reduce any original timeout available for the data set query
               long startTime = System.currentTimeMillis();
               // The count runs on the same criteria before setRecordRange, so it counts every
               // matching row and not only the page.
               total = dataAccessManager.getRowCount(DataObjectType.OBJECT,query);
               // Only whole seconds are deducted. A count taking 12.7 s against a 60 s timeout
               // leaves 48 s for the data query, because the division truncates.
               int timeToTakeOff = (int) ((System.currentTimeMillis() - startTime)/1000);
               // A timeout of zero or below, such as the -1 passed by the overloads without one,
               // is left untouched, and nothing is deducted.
               if(query.getQueryTimeout() > 0)
               {
                   log.debug("Took " + timeToTakeOff + " seconds from timeout for record count");
                   query.setQueryTimeout(query.getQueryTimeout() - timeToTakeOff);
               }
           }
           
           // Keep the query same, but set specific ranges.
           query.setRecordRange(firstToGet,count);
           // packageInQuery must not be null here, since every overload passes it straight
           // through.
           if(packageInQuery.hasPrimaryKeyColumn())
           {
               // Use the parent table's primary key under the package alias when one is set
               String alias = packageInQuery.getPrimaryKeyColumn().getProperty("alias");
               // With an alias set, the paging column is the parent table's primary key under that
               // alias, rather than the package column's own physical name.
               if(alias != null && alias.length() != 0)
               {
                   query.setPrimaryKeyColumnForPaging(new SimpleColumn("",packageInQuery.getParentTable().getPrimaryKeyColumn().getPhysicalName(),alias));
               }
               else
               {
                   query.setPrimaryKeyColumnForPaging(packageInQuery.getPrimaryKeyColumn().getPhysicalName());
               }
           }
           
           List data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
           
           // Now we must resistribute the primary key column around
           if(packageInQuery.hasPrimaryKeyColumn())
           {
               // This runs only after loading because it works on the loaded objects, and it runs
               // for both the alias and the non-alias case.
               packageInQuery.setPrimaryKeyColumnInObjectDataObjects(data);    
           }
           
           if(needTotal)
           {
               return new QueryResult(data, total);
           }
           return new QueryResult(data);
       }
       catch(ReposException e)
       {
           // Only ReposException from the package's primary key metadata lands here;
           // DataAccessException from the queries passes through unchanged.
           throw new DataAccessException(e,"Had problems setting the primary key column for the data objects",log);
       }
   }

   /**
    * Queries the database and returns the records in the requested range that are returned by the query.
    *
    * @param connectionData The ConnectionData object representing the connected project
    * @param selectStatement An SqlBuilder query which is adapted to the database
    * @param firstToGet The first record to be obtained
    * @param count Number of records to be obtained
    * @param needTotal Whether to return the count of all rows that meet the criteria.
    * @return QueryResult is a QueryResult object containing the total record count of the query (-1 if not returned)
    * and the List of {@link ObjectDataObject} in it.
    * @throws DataAccessException
    */
   public static QueryResult queryData(ConnectionData connectionData, SelectStatementBuilder selectStatement, 
                                       int firstToGet, int count, boolean needTotal)
   throws DataAccessException 
   {
       log.debug("Getting data via query: " + selectStatement.getSqlStatement());
       
       DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
       
       QueryCriteria query = new QueryCriteriaSelectStatement(selectStatement);
       
       int total = -1;
       if(needTotal)
       {
           total = dataAccessManager.getRowCount(DataObjectType.OBJECT,query);    
       }
       
       // Keep the query same, but set specific ranges.
       query.setRecordRange(firstToGet,count);
       
       List data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
       
       if(needTotal)
       {
           return new QueryResult(data, total);
       }
       return new QueryResult(data);
   }

   /**
    * Queries the database and returns the records in the requested range that are returned by the query.
    * Note that this is a Transitional API implementation.
    *
    * @param connectionData The ConnectionData object representing the connected project
    * @param selectStatement The select statement to run
    * @param firstToGet The first record to be obtained
    * @param count Number of records to be obtained
    * @param needTotal Whether to return the count of all rows that meet the criteria.
    * @return QueryResult is a QueryResult object containing the total record count of the query (-1 if not returned)
    * and the List of {@link ObjectDataObject} in it.
    * @throws DataAccessException
    */
   public static QueryResult queryData(ConnectionData connectionData, SelectStatement selectStatement, 
                                       int firstToGet, int count, boolean needTotal)
   throws DataAccessException 
   {
       // connectionData must be an AbstractConnectionData, since both the builder and the runner
       // cast to it.
       QueryBuilder queryBuilder = new QueryBuilder(((AbstractConnectionData)connectionData).getQueryBuilderAdapter());
       log.debug("Getting data via query: " + queryBuilder.buildQuery(selectStatement));

       TransitionalQueryRunner queryRunner = new TransitionalQueryRunner((AbstractConnectionData)connectionData);
       
       int total = -1;
       if(needTotal)
       {
           total = queryRunner.getRowCount(selectStatement);    
       }
       
       // Keep the query same, but set specific ranges.
       List data = queryRunner.getObjectDataObjects(selectStatement, firstToGet, count, 0);
       
       if(needTotal)
       {
           return new QueryResult(data, total);
       }
       return new QueryResult(data);
   }

   /**
    * Queries the given package and returns the records in the requested range.
    *
    * @param connectionData The ConnectionData object representing the connected project
    * @param packageToQuery The package to query
    * @param firstToGet The first record to be obtained
    * @param count Number of records to be obtained
    * @param needTotal Whether to return the count of all rows that meet the criteria.
    * @return QueryResult is a QueryResult object containing the total record count of the query (-1 if not returned)
    * and the List of {@link ObjectDataObject} in it.
    * @throws DataAccessException
    */
   public static QueryResult queryData(ConnectionData connectionData,ReposPackage packageToQuery, 
                                       int firstToGet, int count, boolean needTotal) 
   throws DataAccessException 
   {
       DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
       
       // No key column is given to the criteria, unlike getData for a package, which passes the
       // package's primary key.
       QueryCriteria query = new QueryCriteriaQueryTable(packageToQuery.getPhysicalName(),null);
       
       int total = -1;
       if(needTotal)
       {
           total = dataAccessManager.getRowCount(DataObjectType.OBJECT,query);    
       }
       
       // Keep the query same, but set specific ranges.
       query.setRecordRange(firstToGet,count);
       
       List data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,query);
       
       if(needTotal)
       {
           return new QueryResult(data, total);
       }
       return new QueryResult(data);
   }

   /**
    * This method finds out if the passed in table has data
    * 
    * @param connectionData
    * @param table The table instance.
    * @return True if table has data
    * @throws DataAccessException
    */
   public static boolean tableHasData(ConnectionData connectionData, ReposTable table) throws DataAccessException
   {
       DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
       
       QueryCriteria query = new QueryCriteriaQueryTable(table.getPhysicalName(),null);
       
       // A range of one row starting at 1 is enough to tell an empty table from a non-empty one.
       query.setRecordRange(1,1);
       
       List data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,query);
       
       return data.size() > 0;
   }

   /**
    * This method finds out if the passed in QueryCriteria has data
    * 
    * @param connectionData
    * @param query The QueryCriteria.
    * @return True if query has data
    * @throws DataAccessException
    */
   public static boolean queryHasData(ConnectionData connectionData, QueryCriteria query) throws DataAccessException
   {
       DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
       
       // The caller's criteria is changed in place, and its range stays at 1,1 after this call.
       query.setRecordRange(1,1);
       
       List data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,query);
       
       return data.size() > 0;
   }

   /**
    * Queries the database and returns the records that are returned by the query, without
    * using a primary key column for paging.
    *
    * @param connectionData The ConnectionData object representing the connected project
    * @param selectStatement An SqlBuilder query which is adapted to the database
    * @param paging Implements the paging functionality required.
    * @return DataWithPaging is a {@link DataWithPaging} object containing the List of {@link ObjectDataObject} in it and
    * pagination info.
    * @throws DataAccessException
    */
   public static DataWithPaging getGenericData(ConnectionData connectionData, SelectStatementBuilder selectStatement,Paging paging) throws DataAccessException 
   {
       log.debug("Getting data via query: " + selectStatement.getSqlStatement());
       
       DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
       
       QueryCriteriaSelectStatement query = new QueryCriteriaSelectStatement(selectStatement);
       // Cleared before paging is prepared, so the paged query uses no primary key column.
       query.setNoPrimaryKeyColumnForPaging();
       
       preparePagingForQuery(paging, query, dataAccessManager);
       
       return new DataWithPaging(dataAccessManager.loadDataObjects(DataObjectType.OBJECT,query),paging);
   }

   /**
    * Queries the database and returns the records that are returned by the query, backfilling
    * base object records where needed.
    *
    * @param connectionData The ConnectionData object representing the connected project
    * @param query An ReposQuery instance
    * @param paging Implements the paging functionality required.
    * @return DataWithPaging is a {@link DataWithPaging} object containing the List of {@link ObjectDataObject} in it and
    * pagination info.
    * @throws DataAccessException
    */
   public static DataWithPaging getData(ConnectionData connectionData, ReposQuery query,Paging paging) throws DataAccessException 
   {
       log.debug("Getting data for query: " + query.getName());
       
       DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
       
       QueryCriteria queryCriteria = new QueryCriteriaSelectStatement(query.getSelectStatementBuilderForConnection(connectionData),null);
       
       preparePagingForQuery(paging, queryCriteria, dataAccessManager);
       
       List<ObjectDataObject> dataObjects=dataAccessManager.loadDataObjects(DataObjectType.OBJECT,queryCriteria);
       
       String primaryKeyColumn = null;
       try
       {
           // Only the first select-list column backed by a primary-key repository column is used.
           // Its physical name is how the rowid is read from each loaded record.
           Iterator<QueryColumnDescriptor> columnIterator = query.getColumnsInSelectListForPackage().iterator();
           while(columnIterator.hasNext())
           {
               QueryColumnDescriptor columnDescriptor = columnIterator.next();
               ReposColumn parentColumn = columnDescriptor.getReposColumn();
               if(parentColumn != null)
               {
                   if(parentColumn.isPrimaryKey())
                   {
                       // We will have to reload the records after we backfill
                       primaryKeyColumn = columnDescriptor.getPhysicalName();
                       break;
                   }
               }
           }
       }
       catch(ReposException e)
       {
           // without a primary key column no backfill is done
       }
       
       // Now read any records that require backfill 
       if(primaryKeyColumn != null)
       {
           ReposTable parentTable = query.getPrimaryTable();
           // A package is resolved to its first non-package ancestor. Backfill runs only when that
           // ancestor is a base object and the connection needs backfill.
           if(parentTable instanceof ReposPackage)
           {
               parentTable = BackfillUtil.getUltimateNonPackageParentTable((ReposPackage)parentTable);
           }
           
           boolean reload = false;
           if(parentTable != null && parentTable.getType().equals(TableType.BASE_OBJECT) && (BackfillUtil.isBackfillNeeded(connectionData)))
           {
               BackfillUtil backfillUtil = new BackfillUtil(connectionData, "R", null);
               Iterator<ObjectDataObject> dataIt = dataObjects.iterator();
               while(dataIt.hasNext())
               {
                   ObjectDataObject dataObject = dataIt.next();
                   String rowid = (String)dataObject.getColumnObject(primaryKeyColumn);
                   // The |= keeps reload true once any record reports queued backfill work, and
                   // every record is still visited.
                   reload |= backfillUtil.executeBackfillFromBo(parentTable.getPhysicalName(), parentTable.getPrimaryKey(), rowid);
               }
               
               // Started once, after all records are queued, whether or not any work was queued.
               backfillUtil.startBackfill();
           }
           
           // The reload reuses the same criteria, range included, so the same page is read again
           // with backfilled values. The paging total counted earlier is not refreshed.
           if(reload)
           {
               // Reload the data
               dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,queryCriteria);
           }
       }
       
       return new DataWithPaging(dataObjects,paging);
       
   }

   /**
    * Queries the given package and returns its records, backfilling base object records where needed.
    *
    * @param connectionData The ConnectionData object representing the connected project
    * @param packageToQuery The package to query
    * @param paging Implements the paging functionality required.
    * @return DataWithPaging is a {@link DataWithPaging} object containing the List of {@link ObjectDataObject} in it and 
    * pagination info.
    * @throws DataAccessException
    */
   public static DataWithPaging getData(ConnectionData connectionData, ReposPackage packageToQuery,Paging paging) throws DataAccessException 
   {
       log.debug("Getting data for package: " + packageToQuery.getPhysicalName());
       
       DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
       
       // Stays null when the package's primary key cannot be read, and the criteria then gets no
       // key column.
       ReposColumn primaryKeyColumn = null;
       try
       {
           primaryKeyColumn = packageToQuery.getPrimaryKeyColumn();
       }
       catch(ReposException e)
       {
           log.debug("Couldn't find primary key column for package " + packageToQuery.getPhysicalName());
       }
       
       QueryCriteria query = new QueryCriteriaQueryTable(packageToQuery.getPhysicalName(),(primaryKeyColumn==null)?null:primaryKeyColumn.getPhysicalName());
       
       preparePagingForQuery(paging, query, dataAccessManager);
       
       List<ObjectDataObject> dataObjects=dataAccessManager.loadDataObjects(DataObjectType.OBJECT,query);
       
       // Now read any records that require backfill
       ReposTable parentTable = BackfillUtil.getUltimateNonPackageParentTable(packageToQuery);
       boolean reload = false;
       if(primaryKeyColumn != null && parentTable != null && parentTable.getType().equals(TableType.BASE_OBJECT) && (BackfillUtil.isBackfillNeeded(connectionData)))
       {
           BackfillUtil backfillUtil = new BackfillUtil(connectionData, "R", null);
           Iterator<ObjectDataObject> dataIt = dataObjects.iterator();
           while(dataIt.hasNext())
           {
               ObjectDataObject dataObject = dataIt.next();
               String rowid = (String)dataObject.getColumnObject(primaryKeyColumn.getPhysicalName());
               reload |= backfillUtil.executeBackfillFromBo(parentTable.getPhysicalName(), parentTable.getPrimaryKey(), rowid);
           }
           // Started after every row is queued; a reload then re-reads the same page through the
           // same criteria.
           backfillUtil.startBackfill();
       }
       
       if(reload)
       {
           // Reload the data
           dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,query);
       }
       
       return new DataWithPaging(dataObjects,paging);
       
   }

   /**
    * Queries the database and returns the records that are returned by the query, backfilling
    * base object records where needed.
    *
    * @param connectionData The ConnectionData object representing the connected project
    * @param selectStatement An SqlBuilder query which is adapted to the database
    * @param packageInQuery The package whose primary key column is used for paging.
    * @param paging Implements the paging functionality required.
    * @return DataWithPaging is a {@link DataWithPaging} object containing the List of {@link ObjectDataObject} in it and 
    * pagination info.
    * @throws DataAccessException
    */
   public static DataWithPaging getData(ConnectionData connectionData,SelectStatementBuilder selectStatement,ReposPackage packageInQuery,Paging paging) throws DataAccessException 
   {
       log.debug("Getting data via query \"" +selectStatement.getSqlStatement() + "\" and package \"" + packageInQuery.getPhysicalName() + "\"" );
       
       try
       {
           DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
           
           QueryCriteriaSelectStatement query = new QueryCriteriaSelectStatement(selectStatement);
           
           preparePagingForQuery(paging, query, dataAccessManager);
           
           // Set after preparePagingForQuery. Both this key and the paging range stay on the
           // criteria, so the reload below reads the same page the same way.
           query.setPrimaryKeyColumnForPaging(packageInQuery.getPrimaryKeyColumn().getPhysicalName());
           List<ObjectDataObject> dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,query);
           
           // Now read any records that require backfill 
           ReposTable parentTable = BackfillUtil.getUltimateNonPackageParentTable(packageInQuery);
           boolean reload = false;
           if(parentTable != null && parentTable.getType().equals(TableType.BASE_OBJECT) && (BackfillUtil.isBackfillNeeded(connectionData)))
           {
               BackfillUtil backfillUtil = new BackfillUtil(connectionData, "R", null);
               Iterator<ObjectDataObject> dataIt = dataObjects.iterator();
               while(dataIt.hasNext())
               {
                   ObjectDataObject dataObject = dataIt.next();
                   String rowid = (String)dataObject.getColumnObject(packageInQuery.getPrimaryKeyColumn().getPhysicalName());
                   reload |= backfillUtil.executeBackfillFromBo(parentTable.getPhysicalName(), parentTable.getPrimaryKey(), rowid);
               }
               backfillUtil.startBackfill();
           }
           
           // The primary key redistribution below runs after any reload, so the reloaded objects
           // are the ones updated.
           if(reload)
           {
               // Reload the data
               dataObjects = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,query);
           }
           
           // Lastly we must resistribute the primary key column around
           packageInQuery.setPrimaryKeyColumnInObjectDataObjects(dataObjects);
           
           return new DataWithPaging(dataObjects,paging);
       }
       catch(ReposException e)
       {
           // Repository errors from the package's primary key are wrapped here, while query errors
           // pass through as they are.
           throw new DataAccessException(e,"Had problems setting the primary key column for the data objects",log);
       }
   }

   /**
    * Queries the database like getData() and additionally reads the cell trust of each package column
    * for every returned record. The cell trust values are collected but not attached to the returned
    * object. If reading the cell trust fails a {@link DataAccessException} is thrown.
    *
    * @param connectionData The ConnectionData object representing the connected project
    * @param selectStatement An SqlBuilder query which is adapted to the database
    * @param packageInQuery The package whose columns are checked for cell trust.
    * @param paging Implements the paging functionality required.
    * @return DataWithPaging is a {@link DataWithPaging} object containing the List of {@link ObjectDataObject} in it and
    * pagination info.
    * @throws DataAccessException
    */
   public static DataWithPaging getDataWithTrust(ConnectionData connectionData,SelectStatementBuilder selectStatement,ReposPackage packageInQuery,Paging paging) throws DataAccessException
   {
       log.debug("Getting data (with trust) via query \"" +selectStatement.getSqlStatement() + "\" and package \"" + packageInQuery.getPhysicalName() + "\"" );

       // Backfill, paging and primary key handling all come from getData. Trust is read afterwards
       // with one getCellTrust call per column per record, so 50 rows and 20 columns make 1000
       // calls.
       DataWithPaging data = getData(connectionData, selectStatement, packageInQuery, paging);
       List returnedData = data.getDataList();

       // Now read the trust scores
       try
       {
           List completeCellTrustList = new ArrayList();
           Iterator dataIterator = returnedData.iterator();
           while(dataIterator.hasNext())
           {
               ObjectDataObject dataObject = (ObjectDataObject)dataIterator.next();
               List cellTrustList = new ArrayList();
               Iterator columnsIterator = packageInQuery.getColumns().iterator();
               while(columnsIterator.hasNext())
               {
                   ReposColumn column = (ReposColumn)columnsIterator.next();
                   String primaryKey = dataObject.getPrimaryKey();
                   cellTrustList.add(column.getParentColumn().getCellTrust(connectionData, primaryKey));
               }

               completeCellTrustList.add(cellTrustList);
           }

           return data;
       }
       catch (ReposException e)
       {
           // A trust failure on any single cell discards the whole result, including the data
           // already loaded.
           throw new DataAccessException(e,"There was a failure while trying to get cell trust data.",log);
       }
   }

   /**
    * Returns the count of all rows that meet the criteria.  This is the same as select count(*) from ...
    *
    * @param connectionData The ConnectionData object representing the connected project
    * @param selectStatement An SqlBuilder query which is adapted to the database
    * @return int representing number of records available.
    * @throws DataAccessException
    */
   public static int getDataCount(ConnectionData connectionData, SelectStatementBuilder selectStatement) throws DataAccessException
   {
       DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
       
       return dataAccessManager.getRowCount(DataObjectType.OBJECT,new QueryCriteriaSelectStatement(selectStatement));
       
   }

   /**
    * Queries the database and returns the raw data tied to a source record.
    *
    * @param connectionData The ConnectionData object representing the connected project
    * @param baseObject The base object that is connected with the staging table.
    * @param stagingTable The staging table to query.
    * @param sourceRecordPkey The PKEY_SRC_OBJECT to find the related raw data for.
    * @param paging Implements the paging functionality required.
    * @return DataWithPaging is a {@link DataWithPaging} object containing the List of {@link ObjectDataObject} in it and
    * pagination info.
    * @throws DataAccessException
    */
   public static DataWithPaging getRawData(ConnectionData connectionData,ReposBaseObject baseObject,ReposStagingTable stagingTable,String sourceRecordPkey,Paging paging) throws DataAccessException
   {
       try
       {
           DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
           
           // The mapping is looked up only to confirm one exists. A null staging table, or one
           // with no mapping, fails as ReposException and reaches the caller as
           // DataAccessException.
           if( stagingTable != null )
           {
               MappingAdapter mappingAdapter = new MappingAdapter();
               Mapping mapping = mappingAdapter.getMappingForStagingTable(connectionData,stagingTable.getPrimaryKey());
               if(mapping == null)
               {
                   throw new ReposException("The staging table " + stagingTable.getPhysicalName() + " doesn't have any mappings.",log);
               }
           }
           else
           {
               throw new ReposException("The staging table passed is null for the base object " + baseObject.getPhysicalName() + ".", log);
           }
           
           // Get the record from the raw table.
           QueryCriteria queryCriteria = new QueryCriteriaRawData(stagingTable.getPhysicalName()+TableType.RAW.getTableSuffix(),
                                                              "PKEY_SRC_OBJECT",
                                                              sourceRecordPkey
                                                    );
           // Raw rows come from the staging table's name plus the RAW suffix, filtered on
           // PKEY_SRC_OBJECT equal to sourceRecordPkey.
           preparePagingForQuery(paging, queryCriteria, dataAccessManager);
           return new DataWithPaging(dataAccessManager.loadDataObjects(DataObjectType.OBJECT,queryCriteria),paging);
       }
       catch(ReposException e)
       {
           throw new DataAccessException(e,"Unable to get meta-data in order to determine raw records",log);
       }
   }

   /**
    * This method Queries the database and returns the history records for the
    * passed in record.
    *
    * @param connectionData The ConnectionData object representing the connected project
    * @param baseObject The base object that the record is in.
    * @param recordRowId The primary key of the record to get history data for.
    * @param packageForQuery The specific package to query against.  The returned columns
    * in the ObjectDataObjects will correspond to the columns within this package.
    * @param paging Implements the paging functionality required.
    * @return DataWithPaging is a {@link DataWithPaging} object containing the List of {@link ObjectDataObject} in it and
    * pagination info.
    * @throws DataAccessException
    */
   public static DataWithPaging getHistoryData(ConnectionData connectionData, ReposBaseObject baseObject,
                                       String recordRowId, ReposPackage packageForQuery, Paging paging) throws DataAccessException
   {
       log.debug("Retrieving history data for base object \"" + baseObject.getPhysicalName() + "\" and record \"" + recordRowId + "\"");

       // This is an unchecked UnsupportedOperationException, not DataAccessException, so callers
       // catching only the declared exception will not handle it.
       if(!baseObject.isHistoryEnabled())
       {
           throw new UnsupportedOperationException("Cannot get history records for a base object that doesn't have history enabled: " + baseObject.getDisplayName());
       }
       
       DataAccessManager dataAccessManager=new DataAccessManager(connectionData);

       // The column list simulates the package's select list, so the returned history rows carry
       // only the package's columns.
       QueryCriteriaHistoryRecords historyQuery = new QueryCriteriaHistoryRecords(baseObject.getMetaData(), recordRowId,packageForQuery.buildPackageSimulatingSelectList());

       // Mirrors preparePagingForQuery, with the count also logged.
       if(paging!=null)
       {
           //toTotal is true then mark the total records in the paging object
           if(paging.isToGetTotalAvailableRecords())
           {
               int numOfHistoryRecords = dataAccessManager.getRowCount(DataObjectType.OBJECT,historyQuery);
               log.debug("The number of history records to retrieve is: " + numOfHistoryRecords);

               paging.setTotalRecordsAvailable(numOfHistoryRecords);
           }

           //update query to select only the paged range that the client wants.
           paging.setRangeInQueryCriteria(historyQuery);

       }

       // Ordering is added after the range, on the same criteria, and applies to the page that is
       // loaded.
       historyQuery.orderByHistoryCreateDate();

       return new DataWithPaging(dataAccessManager.loadDataObjects(DataObjectType.OBJECT,historyQuery),paging);
   }


   /**
    * This method Queries the database and returns a Tree consisting of the merged ancestor
    * records which have subsequently merged into the provided bo entry.
    *
    * @param connectionData The ConnectionData object representing the connected project
    * @param baseObject - The Base Object table
    * @param recordRowId The primary key of the record to get merge history data for.
    * @return a Tree.  The root node contains the bo record that has counterparts merged into it.  The child nodes contain
    * arrays in which the first column is the merge which is merged into the parent.  The second column is the date of
    * the merge.
    * @throws DataAccessException
    */
   public static Tree getMergeHistory(ConnectionData connectionData, ReposBaseObject baseObject,
           String recordRowId) throws DataAccessException
   {
       // run all merge history queries within a single transaction
       ((ConnectionDataDetails)connectionData).startSingleTransaction();

       // The transaction is begun before the try, so the finally ends only one that was actually
       // started. It ends even when a query deep in the recursion throws. connectionData must be a
       // ConnectionDataDetails or the cast fails.
       try
       {
           DataAccessManager dataAccessManager=new DataAccessManager(connectionData);

           //create a mergeHistoryTree
           Tree mergeHistoryTree = new OrderedHashTree();

           //  Get all of the history records for the passed record (record to merge others into)
           recordRowId = recordRowId.trim();
           // The root stores the bare trimmed string rather than an array, which is why the helper
           // accepts both node forms.
           Tree.Node mergeRoot = mergeHistoryTree.getRoot().put(recordRowId,recordRowId);

           Data.getMergeHistoryHelper (dataAccessManager, baseObject, mergeRoot, null);

           return mergeHistoryTree;
       }
       finally
       {
           //exit the single transaction
           ((ConnectionDataDetails)connectionData).endSingleTransaction();
       }
   }


    /**
     * Retrives the list of values available on a non-system column with lookup.
     *
     * @param connectionData the ConnectionData representing the connected project.
     * @param columnWithLookup the table column to match against.
     * @param queryString a criteria to match against.
     * @param operator the operator for matching.
     * @param start the index of the starting row.
     * @param count the number of rows to return.
     * @param needTotal whether or not to return the total.
     * @return the query result with values matched.
     * @throws DataAccessException if there is a problem accessing data.
     */
    public static QueryResult getColumnLookupValues(ConnectionData connectionData,
                                                ReposColumn columnWithLookup,
                                                String queryString,
                                                ComparisonOperator operator,
                                                int start,
                                                int count,
                                                boolean needTotal) throws DataAccessException
    {
        // Checked before any query runs, and this unchecked exception is not wrapped.
        if(!columnWithLookup.hasLookupAttached())
        {
            throw new IllegalArgumentException("The column " + columnWithLookup.getPhysicalName() + " doesn't have lookup attached.");
        }

        log.debug("Getting lookup values for \""+ columnWithLookup.getPhysicalName() +"\"");
        try
        {
            // The relationship comes from the server cache when present, so later calls for the
            // same connection and column skip loading the constraint.
            ReposKeyConstraint lookupRelationship = getLookupRelationship(connectionData,columnWithLookup);   
            
            DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
            
            // Now read any records that require backfill
            BackfillUtil backfillUtil = new BackfillUtil(connectionData, "R", null);
            ReposTable owningTable = lookupRelationship.getLookupDisplayColumn().getOwningTable();
            List data = Collections.EMPTY_LIST;
            
            // Built from the owning table of the lookup display column, the foreign key's first
            // parent column and the display column itself.
            QueryCriteriaLookup query = new QueryCriteriaLookup(owningTable.getMetaData(),
                                                                lookupRelationship.getParentColumns().get(0).getMetaData(),
                                                                lookupRelationship.getLookupDisplayColumn().getMetaData()
                                                                );

            // A null or empty queryString applies no filter, and the operator is ignored unless a
            // filter string is given.
            if(queryString != null && queryString.length() > 0)
            {
                query.setQueryString(queryString);
                if(operator != null)
                {
                    query.setOperator(operator);
                }
            }
            
            int total = -1;
            if(needTotal)
            {
                // Counted before the range is applied, so the total spans all matching lookup
                // rows.
                total = dataAccessManager.getRowCount(DataObjectType.OBJECT,query);
            }
            
            query.setRecordRange(start,count);
            
            if(BackfillUtil.isBackfillNeeded(connectionData))
            {
                boolean reload = false;
                // ROWID_OBJECT is added so each row can be queued for backfill. For base objects
                // the dirty indicator is added too, because their rows are passed whole to
                // executeBackfillFromBoRecord.
                query.setRetrieveRowidObject(true);
                if(owningTable.getType().equals(TableType.BASE_OBJECT))
                {
                    query.setRetrieveMetadataDirtyInd(true);
                }
                data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,query);
                Iterator dataIt = data.iterator();
                while(dataIt.hasNext())
                {
                    ObjectDataObject dataObject = (ObjectDataObject)dataIt.next();
                    String rowidObject = (String)dataObject.getColumnObject("ROWID_OBJECT");
                    if(owningTable.getType().equals(TableType.BASE_OBJECT))
                    {
                        reload |= backfillUtil.executeBackfillFromBoRecord(owningTable.getPhysicalName(),owningTable.getPrimaryKey(), dataObject);
                    }
                    else
                    {
                        reload |= backfillUtil.executeBackfillFromBo(owningTable.getPhysicalName(),owningTable.getPrimaryKey(), rowidObject);
                    }
                }
                
                // In the lookup methods the backfill is started only when some row queued work,
                // and the extra columns are then switched off on the criteria.
                if(reload)
                {
                    backfillUtil.startBackfill();
                    query.setRetrieveMetadataDirtyInd(false);
                    query.setRetrieveRowidObject(false);
                }
            }
            else
            {
                data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,query);
            }
            
            if(needTotal)
            {
                return new QueryResult(data,total);
            }
            return new QueryResult(data);
        }
        catch(ReposException e)
        {
            throw new DataAccessException(e,"Unable to get lookup column to get lookup values.",log);
        }
        
    }

    /**
     * Caches the loaded constraint under the component name, the connection and the column's
     * primary key. The entry is stored only after loadTablesIntoConstraint succeeds, so a failed
     * load leaves nothing cached.
     */
    private static ReposKeyConstraint getLookupRelationship(ConnectionData connectionData,ReposColumn columnWithLookup) throws ReposException
    {
        String cacheComponentName = "Data.getLookupRelationship";
        String cacheKey = columnWithLookup.getPrimaryKey();

        ReposKeyConstraint cachedData = null;
        cachedData = (ReposKeyConstraint)ServerCache.getServerCache().get(cacheComponentName, connectionData, cacheKey);
        if (cachedData!=null)
            return cachedData;
        
        ReposKeyConstraint lookupRelationship = ReposKeyConstraint.getConstraintOnConstraintColumn(connectionData, columnWithLookup, ConstraintType.FOREIGN_KEY);
        lookupRelationship.loadTablesIntoConstraint(connectionData);
        
        ServerCache.getServerCache().put(cacheComponentName, connectionData, cacheKey, lookupRelationship);
        return lookupRelationship;
    }

    
    /**
     * Shortcut that passes a null user name to the backfill.
     */
    public static QueryResult[] getColumnLookupValues(ConnectionData connectionData,
                                                ReposColumn[] columnsWithLookup,
                                                int count) throws DataAccessException
    {
        return getColumnLookupValues(connectionData, columnsWithLookup, count, null);
    }
    
    public static QueryResult[] getColumnLookupValues(ConnectionData connectionData,
                                                ReposColumn[] columnsWithLookup,
                                                int count, String userName) throws DataAccessException
    {
        try
        {            
            // Every column is validated and its foreign key found before any data is read, so one
            // bad column fails the whole call before any lookup query.
            List constraints = new ArrayList();
            for (int i = 0; i < columnsWithLookup.length; i++)
            {
                if (!columnsWithLookup[i].hasLookupAttached())
                {
                    throw new IllegalArgumentException("The column " + columnsWithLookup[i].getPhysicalName() + " doesn't have lookup attached.");
                }
                
                ReposKeyConstraint lookupRelationship = ReposKeyConstraint.getConstraintOnConstraintColumn(connectionData, columnsWithLookup[i], ConstraintType.FOREIGN_KEY);
                
                if (lookupRelationship == null)
                {
                    throw new IllegalArgumentException("Couldn't find lookup foreign key for the column " + columnsWithLookup[i].getPhysicalName() + ".");
                }
                
                constraints.add(lookupRelationship);
            }
            
            // Tables for all constraints load in one call. This path neither reads nor fills the
            // server cache used by getLookupRelationship.
            ReposKeyConstraint.loadTablesIntoConstraints(connectionData, constraints);
            
            DataAccessManager dataAccessManager=new DataAccessManager(connectionData);

            // Now read any records that require backfill
            BackfillUtil backfillUtil = new BackfillUtil(connectionData, "R", userName);
            // One BackfillUtil, carrying userName, serves every column, and its backfill may be
            // started once per column.
            List data = Collections.EMPTY_LIST;
            
            // Results line up by index with columnsWithLookup. Each holds at most count rows
            // starting at row 1, and none carries a total.
            QueryResult[] array = new QueryResult[columnsWithLookup.length];
            for (int i = 0; i < columnsWithLookup.length; i++)
            {
                ReposKeyConstraint lookupRelationship = (ReposKeyConstraint)constraints.get(i);
                ReposTable owningTable = lookupRelationship.getLookupDisplayColumn().getOwningTable();
                
                QueryCriteriaLookup query = new QueryCriteriaLookup(owningTable.getMetaData(),
                                                                    lookupRelationship.getParentColumns().get(0).getMetaData(),
                                                                    lookupRelationship.getLookupDisplayColumn().getMetaData()
                                                                    );
                query.setRecordRange(1, count);

                if(BackfillUtil.isBackfillNeeded(connectionData))
                {
                    boolean reload = false;
                    query.setRetrieveRowidObject(true);
                    if(owningTable.getType().equals(TableType.BASE_OBJECT))
                    {
                        query.setRetrieveMetadataDirtyInd(true);
                    }
                    data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,query);
                    Iterator dataIt = data.iterator();
                    while(dataIt.hasNext())
                    {
                        ObjectDataObject dataObject = (ObjectDataObject)dataIt.next();
                        String rowidObject = (String)dataObject.getColumnObject("ROWID_OBJECT");
                        if(owningTable.getType().equals(TableType.BASE_OBJECT))
                        {
                            reload |= backfillUtil.executeBackfillFromBoRecord(owningTable.getPhysicalName(),owningTable.getPrimaryKey(), dataObject);
                        }
                        else
                        {
                            reload |= backfillUtil.executeBackfillFromBo(owningTable.getPhysicalName(),owningTable.getPrimaryKey(), rowidObject);
                        }
                    }
                    
                    if(reload)
                    {
                        backfillUtil.startBackfill();
                        query.setRetrieveMetadataDirtyInd(false);
                        query.setRetrieveRowidObject(false);
                    }
                }
                else
                {
                    data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
                }
                
                array[i] = new QueryResult(data);
            }
            
            return array;
        }
        catch(ReposException e)
        {
            throw new DataAccessException(e,"Unable to get lookup column to get lookup values.",log);
        }
    }

    /**
     * Shortcut that passes a null user name to the backfill.
     */
    public static ObjectDataObject getColumnLookupValue(ConnectionData connectionData,
                                                ReposColumn columnWithLookup,
                                                Object value) throws DataAccessException
    {
        return getColumnLookupValue(connectionData, columnWithLookup, value, null);
    }
    
    public static ObjectDataObject getColumnLookupValue(ConnectionData connectionData,
                                                ReposColumn columnWithLookup,
                                                Object value, String userName) throws DataAccessException
    {
        if(!columnWithLookup.hasLookupAttached())
        {
            throw new IllegalArgumentException("The column " + columnWithLookup.getPhysicalName() + " doesn't have lookup attached.");
        }

        log.debug("Getting lookup values for \""+ columnWithLookup.getPhysicalName() +"\"");
        try
        {
            ReposKeyConstraint lookupRelationship = getLookupRelationship(connectionData,columnWithLookup);   
            
            DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
            
            // Now read any records that require backfill
            BackfillUtil backfillUtil = new BackfillUtil(connectionData, "R", userName);
            ReposTable owningTable = lookupRelationship.getLookupDisplayColumn().getOwningTable();
            List data = Collections.EMPTY_LIST;
            
            QueryCriteriaLookup query = new QueryCriteriaLookup(owningTable.getMetaData(),
                                                                lookupRelationship.getParentColumns().get(0).getMetaData(),
                                                                lookupRelationship.getLookupDisplayColumn().getMetaData()
                                                                );

            // Matches one exact value instead of a query string, and no range is set.
            query.setValue(value);
            
            if(BackfillUtil.isBackfillNeeded(connectionData))
            {
                boolean reload = false;
                query.setRetrieveRowidObject(true);
                if(owningTable.getType().equals(TableType.BASE_OBJECT))
                {
                    query.setRetrieveMetadataDirtyInd(true);
                }
                data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,query);
                Iterator dataIt = data.iterator();
                while(dataIt.hasNext())
                {
                    ObjectDataObject dataObject = (ObjectDataObject)dataIt.next();
                    String rowidObject = (String)dataObject.getColumnObject("ROWID_OBJECT");
                    if(owningTable.getType().equals(TableType.BASE_OBJECT))
                    {
                        reload |= backfillUtil.executeBackfillFromBoRecord(owningTable.getPhysicalName(),owningTable.getPrimaryKey(), dataObject);
                    }
                    else
                    {
                        reload |= backfillUtil.executeBackfillFromBo(owningTable.getPhysicalName(),owningTable.getPrimaryKey(), rowidObject);
                    }
                }

                if(reload)
                {
                    backfillUtil.startBackfill();
                    query.setRetrieveMetadataDirtyInd(false);
                    query.setRetrieveRowidObject(false);
                }
            }
            else
            {
                data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,query);
            }
            
            // No match gives null; when several rows match, only the first is returned.
            if(data.size() <= 0)
            {
                return null;
            }
            else
            {
                // Return the first match
                return (ObjectDataObject)data.get(0);
            }
        }
        catch(ReposException e)
        {
            throw new DataAccessException(e,"Unable to get lookup column to get lookup values.",log);
        }
    }

    /**
     * This method will load the base objects and packages needed by Data Administration and build
     * the relationships between them.  Packages the connected user may not read are left out.
     * @param connectionData The ConnectionData object representing the connected project
     * @return the base objects for the data admin screen to use.  Packages are reachable through the relationships
     * but only base objects are returned.
     */
    public static List getTablesForDataAdmin(ConnectionData connectionData) throws ReposException
    {
        QueryCriteriaTableByType tableQuery = new QueryCriteriaTableByType(TableType.BASE_OBJECT);
        // Only base objects with xref enabled are loaded. Packages are loaded unfiltered and
        // trimmed below for non-administrators.
        tableQuery.queryForXrefEnabledTables();
        // Now that we have the base object shell, get the rest.
        List tables = ReposTable.getTables(connectionData, tableQuery);
        List packages = ReposTable.getTables(connectionData, new QueryCriteriaTableByType(TableType.PACKAGE));

        // Filter out packages that the user is not authorized to see.
        ReposUser user = connectionData.getConnectedUser();
        // Administrators keep every package, and other users keep only those with READ granted.
        if ( !user.isAdministrator() )
        {
            // store for later
            ConnectionData oldConnectionData = SAManager.getThreadLocalConnectionData();
            try
            {
                SecurityCredential sc = new SecurityCredential();
                sc.setUsername(user.getUserName());
                sc.setPassword(user.getGivenPassword());
                sc.setDatabaseId(connectionData.getDatabaseId());

                // Set before createUserProfile. The previous value is put back in finally even if
                // creating the profile or checking access throws.
                SAManager.setThreadLocalConnectionData(connectionData);
                UserProfile userProfile = SAManager.getInstance().createUserProfile(sc);

                List resources = new ArrayList();
                Map packageMap = new HashMap();
                Iterator itPackages = packages.iterator();
                while ( itPackages.hasNext() ) {
                    ReposPackage pkg = (ReposPackage) itPackages.next();
                    // One resource uid per package, built from the database id and the package's
                    // physical name.
                    SecureResource sr = new SecureResource(SAManager.SamUtilities.makeResourceUid(
                            connectionData.getDatabaseId(),
                            QuanotroObjectType.PACKAGE.makeUid(pkg.getPhysicalName())
                        )
                    );
                    resources.add(sr);
                    packageMap.put(sr, pkg);
                }

                // The allowed list is rebuilt in the order the packages were loaded.
                packages = new ArrayList();
                // Decisions are keyed by the resource uid, while packageMap is keyed by the
                // SecureResource, so the two lookups below use different keys.
                Map authDecisions = SAManager.getInstance().isAccessAllowed(resources, PrivilegeType.READ, userProfile);
                for ( Iterator it = resources.iterator(); it.hasNext(); )
                {
                    SecureResource sr = (SecureResource) it.next();
                    AuthorizationDecision decision = (AuthorizationDecision) authDecisions.get(sr.getResourceUid());
                    if ( decision.isAllowed() )
                    {
                        packages.add( packageMap.get(sr) );
                    }
                }
            }
            finally
            {
                // restore original
                SAManager.setThreadLocalConnectionData(oldConnectionData);
            }
        }
        
        // Relationships are built over base objects and allowed packages together, but only base
        // objects are returned.
        List tablesAndPackages = new ArrayList(tables);
        tablesAndPackages.addAll(packages);
        
        ReposTable.buildTableRelationships(tablesAndPackages);
        return tables;
    }
    
    /**
     * Queries the database and returns the condensed version of the xref records which are for
     * the passed in base object record.
     *
     * @param connectionData  The ConnectionData object representing the connected project
     * @param thePackage    The package that defines the columns being queried
     * @param recordRowId   ROWID_OBJECT value of the source record
     * @param start     First {@link ObjectDataObject} to be obtained
     * @param count     Number of {@link ObjectDataObject} to be obtained
     * @param needTotal Boolean to indicate if total number of rows to be loaded is needed
     * @param fetchPendingRecords Whether to also fetch xref records relating to pending base objects.
     * @return  QueryResult is a QueryResult object containing the total record count of the query (-1 if not returned)
     * and the List of {@link ObjectDataObject} in it.
     * @throws DataAccessException
     */
    public static QueryResult queryRelatedXrefRecords(ConnectionData connectionData, ReposPackage thePackage, String recordRowId,
                                       int start, int count, boolean needTotal, boolean fetchPendingRecords) 
    throws DataAccessException, ReposException 
    {
        DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
        
        // The xref table name is the package's direct parent name plus the XREF suffix, so that
        // parent, not a further ancestor, names the table. Any other table kind fails the cast.
        ReposCrossReferenceTable xrefTable = (ReposCrossReferenceTable)ReposTable.getTableByName(connectionData, thePackage.getParentTable().getPhysicalName() + TableType.XREF.getTableSuffix());
        QueryCriteria query = new QueryCriteriaRelatedXrefRecords(thePackage.getParentTable().getPhysicalName(),recordRowId,thePackage.buildPackageSimulatingSelectList(xrefTable), xrefTable, fetchPendingRecords);
        
        int total = -1;
        if(needTotal)
        {
            total = dataAccessManager.getRowCount(DataObjectType.OBJECT,query);    
        }
        
        query.setRecordRange(start,count); 
 
        List data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
        
        if(needTotal)
        {
            return new QueryResult(data , total);
        }
        return new QueryResult(data);
    }
    
    
    /**
     * Queries the database and returns the linked records which are for
     * the passed in base object record.
     *  
     * 
     * @param connectionData  The ConnectionData object representing the connected project
     * @param thePackage    The package that defines the columns being queried
     * @param recordRowId   ROWID_OBJECT value of the source record
     * @param start     First {@link ObjectDataObject} to be obtained
     * @param count     Number of {@link ObjectDataObject} to be obtained
     * @param needTotal Boolean to indicate if total number of rows to be loaded is needed
     * @return  QueryResult is a QueryResult object containing the total record count of the query (-1 if not returned)
     * and the List of {@link ObjectDataObject} in it.
     * @throws DataAccessException, ReposException
     */
    public static QueryResult queryLinkedRecords(ConnectionData connectionData, ReposPackage thePackage, String recordRowId,
                                       int start, int count, boolean needTotal) 
    throws DataAccessException, ReposException 
    {
        DataAccessManager dataAccessManager=new DataAccessManager(connectionData);
        // The first non-package ancestor must be a base object, or this cast fails.
        ReposBaseObject baseObject = (ReposBaseObject)findUltimateParentTable(thePackage);
        
        // The group id is read before match link is checked. A record with no linked row uses its
        // own rowid as its group.
        String groupId = getGroupId(dataAccessManager, baseObject, recordRowId);
        
        if(!baseObject.isMatchLinkEnabled())
        {
            throw new ReposException("Match link is not enabled on base object '" + baseObject.getPhysicalName() + "'");
        }
        
        //Get the query, find out the total number of Records and return the QueryResult with all the data
        QueryCriteria query = new QueryCriteriaLinkedRecords(baseObject.getPhysicalName(), groupId, thePackage);

        int total = -1;
        if(needTotal)
        {
            total = dataAccessManager.getRowCount(DataObjectType.OBJECT,query);    
        }

        query.setRecordRange(start,count); 

        List data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);

        if(needTotal)
        {
            return new QueryResult(data , total);
        }
        
        return new QueryResult(data);
    }
    
    
    /**
     * This method traverses the package->parent package till the first parent table that is not a package.
     * @param thePackage
     * @return
     */
    private static ReposTable findUltimateParentTable(ReposPackage thePackage)
    {
        // A package is never returned, since the walk always steps past it. The result is null if
        // a package in the chain has no parent.
        ReposTable table = thePackage;
        while (table != null && table instanceof ReposPackage)
        {
            table = ((ReposPackage) table).getParentTable();
        }
        return table;
    }
    
    
    /**
     * Provides the DataLineageInfo instance. 
     * @param connectionData
     * @param baseObject
     * @param recordRowId
     * @return
     */
    public static DataLineageInfo getDataLineageInfo(ConnectionData connectionData, ReposBaseObject baseObject, String recordRowId) throws DataAccessException
    {
        return new DataLineageInfo(connectionData, baseObject, recordRowId);
    }
    

    /**
     * This method Queries the Xref history of the passed in baseobject using the passed in xrefRowId
     * and returns the history records for it.
     *
     * @param connectionData The ConnectionData object representing the connected project
     * @param baseObject The base object that the record is in.
     * @param xrefRowId The primary key of the record to get history data for.
     * @param paging Implements the paging functionality required.
     * @return DataWithPaging is a {@link DataWithPaging} object containing the List of {@link ObjectDataObject} in it and
     * pagination info.
     * @throws DataAccessException
     */
    public static DataWithPaging getXrefHistory(ConnectionData connectionData, ReposBaseObject baseObject,
                                        String xrefRowId, Paging paging) throws DataAccessException
    {
        log.debug("Retrieving history data for base object \"" + baseObject.getPhysicalName() + "\" and record \"" + xrefRowId + "\"");

        if(!baseObject.isHistoryEnabled())
        {
            throw new UnsupportedOperationException("Cannot get history records for a base object that doesn't have history enabled");
        }

        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        List nonSystemColumns = null;
        try
        {
            // Only the xref table's non-system columns are selected. A failure reading them is
            // rethrown as DataAccessException before any query runs.
            ReposCrossReferenceTable xrefTable = baseObject.getCrossReferenceTable(connectionData);
            nonSystemColumns = xrefTable.getNonSystemColumns();
        }
        catch (ReposException e) {
            // The xref lookup and the read of its columns share this one wrap, so either failure
            // surfaces as the same message.
            throw new DataAccessException(e, "Couldn't get non-system columns for XREF table", log);
        }
        QueryCriteriaHistoryRecords historyQuery = new QueryCriteriaHistoryRecords(baseObject.getMetaData(), xrefRowId, ReposColumn.buildColumnNameArray(nonSystemColumns));
        // Points the same history criteria at the xref history table instead of base-object
        // history, and xrefRowId is matched there.
        historyQuery.setHistoryTableType(TableType.XREF_HISTORY);

        if(paging!=null)
        {
            //toTotal is true then mark the total records in the paging object
            if(paging.isToGetTotalAvailableRecords())
            {
                int numOfHistoryRecords = dataAccessManager.getRowCount(DataObjectType.OBJECT,historyQuery);
                log.debug("The number of history records to retrieve is: " + numOfHistoryRecords);

                paging.setTotalRecordsAvailable(numOfHistoryRecords);
            }

            //update query to select only the paged range that the client wants.
            paging.setRangeInQueryCriteria(historyQuery);

        }

        historyQuery.orderByHistoryCreateDate();

        return new DataWithPaging(dataAccessManager.loadDataObjects(DataObjectType.OBJECT, historyQuery), paging);
    }

    /**
     * Provides the DataXrefComparisonInfo instance.
     * @param connectionData
     * @param packageForBaseObject - can be the base object's entry package or *ANY PACKAGE* being displayed on the base object. The resultant lists will be filtered down to the columns in this package.
     *                               (Although the comparison will not be filtered, it will show null values if this is not done.)
     * @param baseObjectRecordRowId
     * @param xrefRecordRowId
     * @return
     */
    public static DataComparisonInfo getDataXrefComparisonInfo(ConnectionData connectionData, ReposPackage packageForBaseObject, String baseObjectRecordRowId, String xrefRecordRowId)
            throws DataAccessException, ReposException
    {
        return new DataComparisonInfo(connectionData, packageForBaseObject, baseObjectRecordRowId, xrefRecordRowId);
    }

    /**
     * Generates and returns a new ROWID_OBJECT value.
     *
     * @return a newly generated ROWID_OBJECT.
     * @throws DataAccessException
     */
    public static String generateNewRowId(ConnectionData connectionData) throws DataAccessException
    {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        //Create a data object
        DataObject object = dataAccessManager.createDataObject(DataObjectType.OBJECT);

        //generate the ROWID_OBJECT
        ObjectDataAccessObject dataAccessObject = (ObjectDataAccessObject)object;
        // The OBJECT data object is expected to be an ObjectDataAccessObject. The key is generated
        // on it and read back through the DataObject view of the same instance.
        dataAccessObject.generatePrimarykey(connectionData);

        return object.getPrimaryKey();
    }

    public static String generateNewRowId(ConnectionData connectionData, int keyType) throws DataAccessException
    {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        //Create a data object
        DataObject object = dataAccessManager.createDataObject(DataObjectType.OBJECT);

        //set the key type and generate the ROWID_OBJECT
        ObjectDataAccessObject dataAccessObject = (ObjectDataAccessObject)object;
        // The key type is set before generatePrimarykey so that call sees it.
        dataAccessObject.setKeyType(keyType);
        dataAccessObject.generatePrimarykey(connectionData);

        return object.getPrimaryKey();
    }

    public static List getBvt(ConnectionData connectionData, String rowidTable, List systems, String rowidObject)
            throws DataAccessException
    {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        //Create the AltBvt proc
        ExecutionObjectAltBvt bvtProc = (ExecutionObjectAltBvt)dataAccessManager.createExecutionObject(ExecutionObjectType.ALT_BVT);

        //Set RowIdTable
        bvtProc.setRowIdTable(rowidTable);

        //Set systems list
        StringBuffer buffer = new StringBuffer();
        // Every system key is followed by '~', including the last. Keys S1 and S2 give "S1~S2~",
        // and an empty list gives "".
        Iterator iterator = systems.iterator();
        while(iterator.hasNext())
        {
            ReposSystem system = (ReposSystem)iterator.next();
            buffer.append(system.getPrimaryKey()).append("~");    //NO I-18N
        }

        bvtProc.setRowIdSystemList(buffer.toString());

        //set the rowid's in a similar fashion to the systems
        bvtProc.setRowIdObjectList(rowidObject + "~"); //NO I-18N

        //no lineage control
        bvtProc.setControlLineageIndicator(0);

        dataAccessManager.execute(bvtProc);

        // The procedure writes its result into a table whose name it returns. The rows are loaded
        // before that table is dropped, so the list stays usable afterwards.
        String tableName = bvtProc.getOutBaseObjectTable();
        QueryCriteria queryCriteria = new QueryCriteriaQueryTable(tableName);
        List list = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, queryCriteria);

        //At this point, we could drop the table and return the list
        DropTableBuilder dropBuilder = new DropTableBuilder(tableName);

        dataAccessManager.executeDdl(dropBuilder);

        return list;
    }

    public static BvtResult getBvtPreview( ConnectionData connectionData, ExecutionObjectPreviewBvt previewBvt )
            throws DataAccessException
    {
        DataAccessManager manager = new DataAccessManager( connectionData );
        manager.execute( previewBvt );
        log.debug( "PreviewBvt - bvt count - " + previewBvt.getBvtCount() );
        // A count of zero returns null rather than an empty result.
        if ( previewBvt.getBvtCount() == 0 ) return null;
        BvtResult result = new BvtResult();
        try
        {
            // Clob.getSubString is 1-based, so (1, length) reads the whole value; the length is
            // cast to int.
            String bvtStr = previewBvt.getBvt().getSubString( 1, (int) previewBvt.getBvt().length() );
            log.debug( "BVT - " + bvtStr );
            // Both strings use the layout parsed by parseRecord. A layout error there is an
            // unchecked RuntimeException and is not wrapped.
            Map map = parseRecord( bvtStr );
            result.getBvt().putAll( map );

            String lineageStr = previewBvt.getLineage().getSubString( 1, (int) previewBvt.getLineage().length() );
            log.debug( "Lineage - " + lineageStr );
            map = parseRecord( lineageStr );
            result.getLineage().putAll( map );

            return result;
        }
        catch ( SQLException e )
        {
            // Only Clob read errors are wrapped here.
            throw new DataAccessException( e, "error in converting data from Clob to String" );
        }
    }

    public static BvtResult getBvtResult( ConnectionData connectionData, ReposBaseObject baseObject, String rowIdObject,
                                          boolean includePending ) throws DataAccessException
    {
        DataAccessManager manager = new DataAccessManager( connectionData );
        // The BVT is built for the record's group, which is its own rowid when it is not linked.
        String groupId = Data.getGroupId( manager, baseObject, rowIdObject );

        ExecutionObjectBuildBvt buildBvt = (ExecutionObjectBuildBvt)manager.createExecutionObject( ExecutionObjectType.BUILD_BVT);

        buildBvt.setUserName( connectionData.getConnectedUser().getUserName() );
        buildBvt.setRowIdTable( baseObject.getPrimaryKey() );
        // A single group in the same '~'-terminated list form, e.g. "G1~".
        buildBvt.setGroupIdList( groupId + "~" );
        buildBvt.setIncludePending( includePending ? 1 : 0 );
        buildBvt.setUseXref( 0 );

        manager.execute( buildBvt );

        // A count of zero returns null.
        if ( buildBvt.getBvtCount() == 0 ) return null;

        BvtResult result = new BvtResult();
        Map map = parseRecord( buildBvt.getBvt() );
        result.getBvt().putAll( map );
        map = parseRecord( buildBvt.getLineage() );
        result.getLineage().putAll( map );

        return result;
    }

    // Parses "name~name~|value~value~" (with '\' escapes) into a name to value map
    private static Map parseRecord( String string )
    {
        // Input is a run of names, each ending in '~', then one '|', then a run of values, each
        // ending in '~'. Names and values pair up by position. For example "ID ~NAME~|7~Bob~"
        // gives ID=7 and NAME=Bob, because names are trimmed and values are not. A value may be
        // empty: "A~|~" maps A to "".
        Map map = new HashMap();
        List names = new ArrayList();
        List values = new ArrayList();
        int state = 0;
        final int NAME_STATE = 0;
        final int VALUE_STATE = 1;

        StringBuffer buffer = new StringBuffer();
        for ( int i = 0; i < string.length(); ++i )
        {
            char c = string.charAt( i );

            // A backslash makes the next character literal, but only '\', '~' and '|' may follow
            // it; any other character throws. So "A~|x\~y~" yields A="x~y" instead of splitting
            // the value.
            if ( c == '\\' )
            {
                c = string.charAt( ++i );
                if ( c == '\\' || c == '~' || c == '|' )
                {
                    buffer.append( c );
                }
                else
                {
                    throw new RuntimeException( "Parse error '\\" + c + "' is not a valid escape sequence" );
                }
            }
            else if ( c == '~' )
            {
                // Every '~' closes the current token, so each name and each value, including the
                // last, must carry its own trailing '~'.
                if ( state == NAME_STATE )
                {
                    names.add( buffer.toString().trim() );
                }
                else if ( state == VALUE_STATE )
                {
                    values.add( buffer.toString() );
                }
                buffer = new StringBuffer();
            }
            else if ( c == '|' )
            {
                // '|' must come straight after a '~': text such as "A|1~" throws here because "A"
                // was never closed. A second '|' also throws, so values never switch back to
                // names.
                if ( buffer.length() != 0 )
                {
                    throw new RuntimeException( "Missing '~' before '|'" );
                }
                else if ( state != NAME_STATE )
                {
                    throw new RuntimeException( "Encountered '|' more than once" );
                }
                else
                {
                    state = VALUE_STATE;
                }
            }
            else
            {
                buffer.append( c );
            }
        }

        // Leftover text means the final token had no closing '~'. An empty input, or one with no
        // '|', stays in the name state and throws below.
        if ( buffer.length() != 0 )
        {
            log.error( "Remaining buffer - " + buffer.toString() );
            throw new RuntimeException( "Missing trailing '~'" );
        }
        else if ( state == NAME_STATE )
        {
            throw new RuntimeException( "Missing '|' in string" );
        }
        else
        {
            // Pairing walks the names, so every name needs a value at the same position and extra
            // values are dropped. A repeated name keeps the value paired with its last occurrence.
            for ( int j = 0; j < names.size(); ++j )
            {
                String name = (String)names.get( j );
                String value = (String)values.get( j );
                map.put( name, value );
            }
        }
        return map;

    }

    /**
     * Link two records so that they are part of the same group.
     * @param connectionData
     * @param baseObject
     * @param rowIdObject1
     * @param rowIdObject2
     * @param matchRuleId - The match rule id to use for adding to groupHistory
     * @throws DataAccessException
     */
    public static void linkRecords( ConnectionData connectionData, ReposBaseObject baseObject, String rowIdObject1,
                                    String rowIdObject2, String matchRuleId ) throws DataAccessException
    {
        DataAccessManager manager = new DataAccessManager( connectionData );

        String groupId1 = getGroupId( manager, baseObject, rowIdObject1 );
        String groupId2 = getGroupId( manager, baseObject, rowIdObject2 );
        // Records already in one group need no procedure call.
        if (groupId1.equals(groupId2)) {
	    return;
	}

        // Note: this will ensure the first ID moves under the second
        ExecutionObjectMLink link = (ExecutionObjectMLink)manager.createExecutionObject( ExecutionObjectType.MLINK);

        link.setRowidTable( baseObject.getPrimaryKey() );
        // The target is rowIdObject2 itself, not groupId2.
        link.setGroupRowId(rowIdObject2);
        link.setRecordRowIdList( rowIdObject1 + "~" );
        link.setMatchRule( matchRuleId );
        link.setUsername( connectionData.getConnectedUser().getUserName() );
        manager.execute( link );
    }

    /**
     * Unlink the provided record so that it is its own group.
     * @param connectionData
     * @param baseObject
     * @param rowIdObject
     * @throws DataAccessException
     */
    public static void unlinkRecords( ConnectionData connectionData, ReposBaseObject baseObject, String rowIdObject )
            throws DataAccessException
    {
        DataAccessManager manager = new DataAccessManager( connectionData );
        String groupId = getGroupId( manager, baseObject, rowIdObject );

        ExecutionObjectMUnlink unlink = (ExecutionObjectMUnlink)manager.createExecutionObject( ExecutionObjectType.MUNLINK);

        unlink.setRowidTable( baseObject.getPrimaryKey() );
        unlink.setGroupRowId( groupId );
        // Only this record is listed, so it alone leaves the group.
        unlink.setRecordRowIdList( rowIdObject + "~" );
        unlink.setUsername( connectionData.getConnectedUser().getUserName() );
        manager.execute( unlink );
    }

    /**
     * Unlink all records that share the same group ID as the provided record.
     * @param connectionData
     * @param baseObject
     * @param rowIdObject
     * @throws DataAccessException
     */
    public static void unlinkAllRecords( ConnectionData connectionData, ReposBaseObject baseObject, String rowIdObject ) 
        throws DataAccessException
    {
        DataAccessManager manager = new DataAccessManager( connectionData );
        String groupId = getGroupId( manager, baseObject, rowIdObject );

        ExecutionObjectMUnlink unlink = (ExecutionObjectMUnlink)manager.createExecutionObject( ExecutionObjectType.MUNLINK);

        unlink.setRowidTable( baseObject.getPrimaryKey() );
        unlink.setGroupRowId( groupId );
        // No record list is set, unlike unlinkRecords, so the whole group named by groupId is
        // unlinked.
        unlink.setUsername( connectionData.getConnectedUser().getUserName() );
        manager.execute( unlink );
    }

    public static String getGroupId( DataAccessManager manager, ReposBaseObject baseObject, String rowIdObject )
            throws DataAccessException
    {
        QueryCriteria criteria = new QueryCriteriaLinkedGroupId( baseObject.getPhysicalName(), rowIdObject );
        List list = manager.loadDataObjects( DataObjectType.OBJECT, criteria );
        String groupId = null;
        // No linked row means the record is its own group. With several rows, the first one's
        // GROUP_ID is used.
        if ( list.size() == 0 )
        {
            groupId = rowIdObject;
        }
        else
        {
            ObjectDataObject object = (ObjectDataObject)list.get(0);
            groupId = (String)object.getColumnObject( "GROUP_ID" );
        }
        return groupId;
    }
}
