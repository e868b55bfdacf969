/*
 * Connection-level operations that sit beside the descriptive accessors of ConnectionData: getting
 * a JDBC connection and SQL builders, resolving login credentials and the repository database
 * record, and running single transactions.
 */
package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;

public interface ConnectionDataDetails {
  public Connection getDatabaseConnection() throws DataAccessException;

  public SqlBuilderFactory getSqlBuilderFactory();
  
  public void setConnectedUser(ReposUser user);
  public String getDatabaseUserName();
  public String getDatabasePassword();
  public String getConnectingUserName() throws ReposException;
  public String getConnectingPassword() throws ReposException;
  public ReposDatabase getConnectedDatabaseInfo() throws ReposException;

  /**
   * Calls must pair: each start needs one matching end. In AbstractConnectionData, when database
   * transactions are used, rollback or end with no running transaction throws.
   */
  public void startSingleTransaction() throws DataAccessException;
  public boolean isSingleTransactionSetToRollback() throws DataAccessException;
  public void rollbackSingleTransaction() throws DataAccessException;
  public boolean isInSingleTransaction();
  public void endSingleTransaction() throws DataAccessException;
  /**
   * Ends this object's single transaction together with the other one, and rolls both back first
   * if either is marked for rollback.
   */
  public void endJoinedSingleTransactions(ConnectionData connectionData) throws DataAccessException;
  public boolean getAutoCommit();
  public void setAutoCommit(boolean autoCommit);
}
