package com.quanotro.mrm.cleanse.dbadapters;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.ColumnMetaData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseListItemDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByFunctionIdAndMatchString;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.StringUtil;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.Pair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Accesses the cleanse list items of the cleanse functions in the repository
 */
public class CleanseListAdapter
{
    private static Category log = Category.getInstance(CleanseListAdapter.class);

    /**
     * Gets the cleanse list items for given cleanse function.
     *
     * @param connectionData The connection data object
     * @param listRowid The cleanse function rowid
     * @param firstToGet The first record to get
     * @param count The number to get
     * @param needTotal Do we need the total number of records in the database
     *
     * @return The query result
     */
    public QueryResult getCleanseListItems(ConnectionData connectionData, String listRowid, int firstToGet, int count, // NOPMD
                                           boolean needTotal)
        throws ReposException
    {
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            QueryCriteriaByRowId queryCriteria = new QueryCriteriaByRowId("ROWID_CL_FUNCTION", listRowid);
            // Ordering by SEQ keeps pages consistent between calls.
            queryCriteria.setOrderBy("SEQ");
            // The total stays -1 when needTotal is false, and is then not passed to QueryResult.
            int totalNumberOfRecords = -1;
            // The count runs before setRecordRange, so it covers every item of the function, not
            // just the requested page.
            if (needTotal)
                totalNumberOfRecords = dataAccessManager.getRowCount(DataObjectType.CLEANSE_LIST_ITEM,
                                                                     queryCriteria);
            queryCriteria.setRecordRange(firstToGet, count);
            List data = dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_LIST_ITEM, queryCriteria);
            if (needTotal)
                return new QueryResult(data, totalNumberOfRecords);
            else
                return new QueryResult(data);
        } catch (DataAccessException exc) {
            throw new ReposException(exc, "Couldn't load the cleanse libraries.", log, connectionData.toString());
        }
    }

    /**
     * Gets a list of all the cleanse list items for a given cleanse function
     *
     * @param connectionData The connection data
     * @param listRowid The rowid of the cleanse function
     *
     * @return the list of cleanse list items
     */
    public List getAllCleanseListItems(ConnectionData connectionData, String listRowid)
        throws ReposException
    {
        String cacheRegion = "CleanseListAdapter.cleanseListItems";
        String cacheKey = "cleanseListItems[" + listRowid + "]";
        // Results are cached per connection data and function rowid, and a cache hit skips the
        // database.
        List data = (List) ServerCache.getServerCache().get(cacheRegion, connectionData, cacheKey);
        if (data != null)
            return data;
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            QueryCriteriaByRowId queryCriteria = new QueryCriteriaByRowId("ROWID_CL_FUNCTION", listRowid);
            queryCriteria.setOrderBy("SEQ");
            data = dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_LIST_ITEM, queryCriteria);
            // The loaded list is cached even when it is empty, so later calls also skip the query
            // for functions with no items.
            ServerCache.getServerCache().put(cacheRegion, connectionData, cacheKey, data);
            return data;
        } catch (DataAccessException exc) {
            throw new ReposException(exc, "Couldn't load the cleanse libraries.", log, connectionData.toString());
        }
    }

    /**
     * Commits any changes made to the cleanse list items in a transaction
     *
     * @param connectionData
     *            The connection data for this user
     * @param cleanseListItems
     *            A list containing the list items that have changed
     */
    public void saveCleanseListItems(ConnectionData connectionData,
                                     List cleanseListItems)
        throws DataAccessException
    {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        dataAccessManager.commit(cleanseListItems);
    }

    /**
     * Determines if the a given match string exists in a given cleanse function
     *
     * @param connectionData The connection data
     * @param listRowid The rowid of the cleanse function to check
     * @param matchString The match string to search for
     *
     * @return True if it exists and false otherwise
     */
    public boolean doesCleanseListItemExist(ConnectionData connectionData, String listRowid, String matchString)
        throws DataAccessException
    {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        QueryCriteria queryCriteria = new QueryCriteriaByFunctionIdAndMatchString(listRowid, matchString);
        List data = dataAccessManager.loadDataObjects(DataObjectType.CLEANSE_LIST_ITEM, queryCriteria);
        // All matching rows are loaded just to test whether there is at least one.
        return (data.size() > 0);
    }

    /**
     * Inserts the given array of list items into the cleanse list.  If "beforeSequenceNumber" is specified
     * the new items will be inserted between the item with "beforeSequenceNumber" and the item that is before
     * the "beforeSequenceNumber" item.  If the "beforeSequenceNumber" item is the first item in the list the
     * new items will be inserted between 0 and that item.
     *
     * @param connectionData The connection data
     * @param listRowid The rowid of the cleanse list
     * @param insertObjects The objects to insert (object1 is the match string, object2 is the output string)
     * @param expressionStyle Expression style of match string
     * @param beforeSequenceNumber The sequence number to put these items before.  Specify -1 to put them at the end of the list.
     *
     * @return The generated cleanse list object beans
     */
    public List insertCleanseListItems(ConnectionData connectionData,
                                       String listRowid,
                                       Pair[] insertObjects,
                                       char expressionStyle,
                                       double beforeSequenceNumber)
        throws DataAccessException
    {
        double sequence;
        // Stays 1.0 when appending, and is recomputed to fit the gap when inserting before an
        // item.
        double incAmount = 1.0; //incremental value

        Connection databaseConnection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();

        try {
            // -1.0 means append. Any other value inserts the new items into the gap just below
            // that sequence number.
            if (beforeSequenceNumber != -1.0) {
                double firstSequence = 0.0;
                PreparedStatement ps =
                                       databaseConnection.prepareStatement("SELECT MAX(SEQ) FROM "
                                                                           + "C_REPOS_CL_CLIST_ITEM"
                                                                           + " "
                                                                           + "WHERE ROWID_CL_FUNCTION = ? "
                                                                           + "AND SEQ < ?");
                // The rowid is padded to 14 characters before binding, the same way in both
                // queries here.
                ps.setString(1, StringUtil.pad(listRowid, StringUtil.ROWID_LENGTH));
                ps.setDouble(2, beforeSequenceNumber);
                ResultSet rs = ps.executeQuery();
                // MAX over no rows still yields one row holding NULL, which getDouble reads as
                // 0.0. The items then go between 0 and the first item.
                if (rs.next()) {
                    firstSequence = rs.getDouble(1);
                }
                rs.close();
                ps.close();
                double dif = beforeSequenceNumber - firstSequence;
                // Splits the gap into length+1 equal steps, so no new item reaches
                // beforeSequenceNumber. For example, before 5.0, previous 3.0 and three items give
                // a step of 0.5 and sequences 3.5, 4.0 and 4.5.
                incAmount = dif / (insertObjects.length + 1);
                sequence = firstSequence + incAmount;
            }
            else {
                PreparedStatement ps =
                                       databaseConnection.prepareStatement("SELECT MAX(SEQ) FROM "
                                                                           + "C_REPOS_CL_CLIST_ITEM"
                                                                           + " "
                                                                           + "WHERE ROWID_CL_FUNCTION = ?");
                ps.setString(1, StringUtil.pad(listRowid, StringUtil.ROWID_LENGTH));
                sequence = 1.0;
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    // Appends after the current maximum, so a max of 7.0 gives 8.0, 9.0 and so on.
                    // An empty list reads NULL as 0.0 and starts at 1.0.
                    sequence = rs.getDouble(1) + 1.0;
                }
                rs.close();
                ps.close();
            }
        } catch (SQLException exc) {
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        } finally {
            DBUtil.closeQuietly(databaseConnection);
        }

        // Items are built in memory, then committed together by a single saveCleanseListItems
        // call.
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        List insertedObjects = new ArrayList();
        // Each pair becomes one item, with object1 as the match string and object2 as the output
        // string. Both must be Strings or the cast fails.
        for (int i = 0; i < insertObjects.length; ++i) {
            ReposCleanseListItemDataObject ro =
                                                (ReposCleanseListItemDataObject) dataAccessManager.createDataObject(DataObjectType.CLEANSE_LIST_ITEM,
                                                                                                                    listRowid);
            ro.setMatchString((String) insertObjects[i].getObject1());
            ro.setOutputString((String) insertObjects[i].getObject2());
            ro.setExpressionStyle(String.valueOf(expressionStyle));
            ro.setSequence(new Double(sequence));
            sequence += incAmount;
            insertedObjects.add(ro);
        }

        //Save the new objects
        saveCleanseListItems(connectionData, insertedObjects);

        return insertedObjects;
    }

    /**
     * Performs the import of a cleanse list table into the given cleanse function.
     *
     * @param connectionData The connection data
     * @param listRowid The rowid of the cleanse list to import into
     * @param importConnectionData The database connection to the database that contains the import table
     * @param tableName The name of the import table
     * @param matchStringMetaData The metadata of the match string column
     * @param outputStringMetaData The metadata of the output string column
     * @param beforeSequenceNumber The sequence number to import before
     */
    public void performImport(ConnectionData connectionData,
                              String listRowid,
                              ConnectionData importConnectionData,
                              String tableName,
                              ColumnMetaData matchStringMetaData,
                              ColumnMetaData outputStringMetaData,
                              double beforeSequenceNumber)
        throws DataAccessException
    {
        Connection connection = null;
        try {
            // Existing items whose match string also appears in the import table are deleted and
            // committed first, so imported rows replace them instead of duplicating them. A later
            // failure leaves these deletions in place.
            connection = ((ConnectionDataDetails) importConnectionData).getDatabaseConnection();
            //Look for duplicates and delete them
            PreparedStatement selectStatement =
                                                connection.prepareStatement("SELECT "
                                                                            + quoteIdentifier(matchStringMetaData.getColumnName())
                                                                            + " FROM " + quoteIdentifier(tableName));
            Connection reposConnection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
            try {
                PreparedStatement deleteStatement =
                                                    reposConnection.prepareStatement("DELETE FROM "
                                                                                     + "C_REPOS_CL_CLIST_ITEM"
                                                                                     + " WHERE ROWID_CL_FUNCTION = ?"
                                                                                     + " AND "
                                                                                     + "MATCH_STRING"
                                                                                     + " = ?");
                ResultSet matchRs = selectStatement.executeQuery();
                while (matchRs.next()) {
                    String matchString = matchRs.getString(1);
                    if (matchString == null)
                        continue;
                    deleteStatement.setString(1, StringUtil.pad(listRowid, StringUtil.ROWID_LENGTH));
                    deleteStatement.setString(2, matchString);
                    deleteStatement.executeUpdate();
                }
                matchRs.close();
                deleteStatement.close();
                reposConnection.commit();
            } finally {
                DBUtil.closeQuietly(reposConnection);
            }
            selectStatement.close();
            // Identifiers are quoted, so the column and table names must match the case stored in
            // the database exactly.
            selectStatement =
                                connection.prepareStatement("SELECT " + quoteIdentifier(matchStringMetaData.getColumnName()) + ", "
                                                            + quoteIdentifier(outputStringMetaData.getColumnName()) + " FROM "
                                                            + quoteIdentifier(tableName));
            ResultSet rs = selectStatement.executeQuery();
            List batchInsert = new ArrayList(1000);
            while (rs.next()) {
                String matchString = rs.getString(1);
                String outputString = rs.getString(2);
                // SQL NULLs become empty strings, so every source row yields an item.
                if (matchString == null)
                    matchString = "";
                if (outputString == null)
                    outputString = "";
                batchInsert.add(new Pair(matchString, outputString));
                // Rows are sent in batches of 10000, and each batch is inserted and committed
                // separately.
                if (batchInsert.size() == 10000) {
                    Pair[] pairs = new Pair[batchInsert.size()];
                    pairs = (Pair[]) batchInsert.toArray(pairs);
                    // Each batch recomputes the gap below beforeSequenceNumber, or appends after
                    // the current maximum. A later batch therefore lands after the previous one,
                    // which keeps the source order.
                    insertCleanseListItems(connectionData, listRowid, pairs, 'E', beforeSequenceNumber);
                    batchInsert.clear();
                }
            }
            // Sends the final partial batch. An empty import table inserts nothing.
            if (batchInsert.size() > 0) {
                Pair[] pairs = new Pair[batchInsert.size()];
                pairs = (Pair[]) batchInsert.toArray(pairs);
                insertCleanseListItems(connectionData, listRowid, pairs, 'E', beforeSequenceNumber);
                batchInsert.clear();
            }
            rs.close();
            selectStatement.close();
        } catch (SQLException exc) {
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", log);
        } finally {
            DBUtil.closeQuietly(connection);
        }
    }

    /**
     * Encloses a database identifier in double quotes, doubling any embedded quotes.
     *
     * @param name The identifier
     *
     * @return The quoted identifier
     */
    private static String quoteIdentifier(String name)
    {
        // Embedded quotes are doubled, so my"col becomes "my""col".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
