/*
 * Hands out numeric ids per database with a hi-lo scheme: one shared instance keeps a generator
 * for each database id, created on first use. Each generator draws a high value from the
 * C_REPOS_ID_SEQ sequence and adds steps of 1000 plus the environment id. It only queries the
 * sequence again once the low part reaches one million. The map and each generator have their own
 * read-write lock, so different databases do not block each other.
 */
package com.quanotro.mrm.util;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.torsanor.util.database.sql.SystemColumn;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Category;

public class IdGenerator {

    private static Category log = Category.getInstance(IdGenerator.class);

    private static IdGenerator instance = new IdGenerator();

    public static IdGenerator getInstance() {
        return instance;
    }

    /**
     * Keyed by database id, holding OrsIdGen values; guarded by mapLock.
     */
    private HashMap dbMap = new HashMap();

    private ReentrantReadWriteLock mapLock = new ReentrantReadWriteLock();

    public long nextId(ConnectionData connectionData) {
        mapLock.readLock().lock();
        try {
            OrsIdGen orsIdGen = (OrsIdGen) dbMap.get(connectionData.getDatabaseId());
            if (orsIdGen == null) {
                // A read lock cannot be upgraded to a write lock, so it is released first; another
                // thread may add the generator in that gap, hence the second lookup below.
                mapLock.readLock().unlock();
                mapLock.writeLock().lock();
                try {
                    orsIdGen = (OrsIdGen) dbMap.get(connectionData.getDatabaseId());
                    if (orsIdGen == null) {
                        orsIdGen = new OrsIdGen(connectionData);
                        dbMap.put(connectionData.getDatabaseId(), orsIdGen);
                    }
                } finally {
                    // Takes the read lock back before releasing the write lock, so the outer
                    // finally always has a read lock to release.
                    mapLock.readLock().lock();
                    mapLock.writeLock().unlock();
                }
            }
            return orsIdGen.nextId(connectionData);
        } finally {
            mapLock.readLock().unlock();
        }
    }

    private static class OrsIdGen {
        /**
         * Together with the rollover this gives 1000 ids per sequence value, for low values 0 to
         * 999000.
         */
        private static int LOW_VALUE_INCREMENT = 1000;

        private static int LOW_VALUE_ROLLOVER = 1000000;

        private int environmentId;

        private long highValue;

        private int lowValue;

        private String sqlGetSequence;

        private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

        OrsIdGen(ConnectionData connectionData) {
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                if (connectionData.connectedToMasterDatabase()) {
                    // A plain RuntimeException, not wrapped by the catch below, which handles only
                    // DataAccessException.
                    throw new RuntimeException("id generation is not supported in the master database");
                }
                ReposDatabaseVersionDataObject databaseVersionDataObject = (ReposDatabaseVersionDataObject) dataAccessManager
                        .loadDataObject(DataObjectType.DATABASE_VERSION);
                environmentId = databaseVersionDataObject.getEnvironmentId();
                SelectStatementBuilder sqlStatement = connectionData.createSelectStatementBuilder();
                SqlStatementBuilderHelper helper = SqlBuilderFactory.getSqlStatementBuilderHelper(connectionData.getDatabaseType());
                sqlStatement.addToSelectList(new SystemColumn(helper.createSequenceNextValue("C_REPOS_ID_SEQ")));
                this.sqlGetSequence = sqlStatement.getSqlStatement();
                // Starting at the rollover value makes the first nextId call fetch a high value.
                lowValue = LOW_VALUE_ROLLOVER;
                log.debug("IdGenerator initialized for: " + connectionData.getDatabaseId());
            } catch (DataAccessException e) {
                throw new SipRuntimeException("SIP-14034", connectionData.getDatabaseId(), null, e);
            }
        }

        long nextId(ConnectionData connectionData) {
            // Only the write lock is used here, so calls on one generator run one at a time; the
            // read and update of lowValue must not interleave.
            lock.writeLock().lock();
            try {
                if (lowValue >= LOW_VALUE_ROLLOVER) {
                    fetchHighValue(connectionData);
                }

                // Example: highValue 5000000 and environmentId 7 give 5000007, then 5001007 on the
                // next call, up to 5999007 before the next fetch.
                long id = highValue + lowValue + environmentId;

                lowValue += LOW_VALUE_INCREMENT;

                return id;
            } finally {
                lock.writeLock().unlock();
            }
        }

        void fetchHighValue(ConnectionData connectionData) {
            Connection connection = null;
            PreparedStatement statement = null;
            ResultSet resultset = null;
            try {
                connection = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
                statement = connection.prepareStatement(sqlGetSequence);
                resultset = statement.executeQuery();
                resultset.next();
                highValue = resultset.getLong(1);
                // Resetting the low part restarts the 1000-id range on the new high value.
                lowValue = 0;
                log.debug("IdGenerator fetch: " + connectionData.getDatabaseId() + " highValue = " + highValue);
            } catch (DataAccessException e) {
                throw new SipRuntimeException("SIP-14035", connectionData.getDatabaseId(), null, e);
            } catch (SQLException e) {
                throw new SipRuntimeException("SIP-14035", connectionData.getDatabaseId(), null, e);
            } finally {
                // Runs on success and failure, so the connection, statement and result set are
                // closed on every path.
                DBUtil.closeQuietly(connection, statement, resultset);
            }
        }
    }
}
