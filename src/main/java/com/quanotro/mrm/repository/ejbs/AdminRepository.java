/*
 * Declares the business contract of the admin repository service: listing and opening
 * repositories, reading schema metadata, validating metadata, comparing two repositories into a
 * ChangeList, validating and applying change lists, and converting between CWM XML and repository
 * objects. Most methods take a ConnectionData that selects the repository database to work on.
 * Every method declares RemoteException, as EJB remote methods must, since AdminRepositoryRemote
 * exposes this same contract. Several long-running calls take an executionId string, and separate
 * progress methods take such an id and return the status of that execution.
 */
package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.ProgressStatus;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.CwmExecutionResult;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository;
import com.quanotro.mrm.repository.h2.DatabaseSnapshot;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface AdminRepository {

   /**
    * Int codes 0 to 3 for database states, matching the int element type that getDatabaseStates
    * returns.
    */
   public static final int DATABASE_STATE_VALID = 0;
   public static final int DATABASE_STATE_VALID_WITH_WARNING = 1;
   public static final int DATABASE_STATE_INVALID = 2;
   public static final int DATABASE_STATE_UNKNOWN = 3;
   
   List getRepositories(ConnectionData connectionData)
   throws DataAccessException, ReposException, RemoteException;
   
   /**
    * Turns a connection plus a repository name into a ConnectionData for that named repository,
    * the kind of value the other methods take.
    */
   ConnectionData getRepositoryConnection(ConnectionData connectionData, String repositoryName)
   throws ReposException, RemoteException;
   
   MrmRepository getRepository(ConnectionData connectionData)
   throws ReposException, RemoteException;   
   
   Long getRepositoryLabel(ConnectionData connectionData)
   throws ReposException, RemoteException;
   
   /**
    * Takes a Long label of the kind getRepositoryLabel returns, plus a chunk size.
    */
   AdminRepositoryDataTransfer getObjectArray(ConnectionData connectionData, Long label, int chunkSize)
   throws ReposException, RemoteException;
   
   /**
    * Counterpart for storing data in pieces: one named byte chunk at a given position per call,
    * with success reported as a boolean.
    */
   boolean storeObjectChunk(ConnectionData connectionData, String name, byte[] data, int position)
   throws ReposException, RemoteException;   
      
   SchemaMetaData getSchemaMetaData(ConnectionData connectionData)
   throws DataAccessException, ReposException, RemoteException;
   
   String getSchemaVersion(ConnectionData connectionData)
   throws RemoteException, ReposException, DataAccessException;
   
   /**
    * Takes a set of test classes to skip and a search string, and returns the findings as a List.
    */
   List validateMetaData(ConnectionData connectionData, Set skipTestClasses, String searchString)
   throws ReposException, DataAccessException, RemoteException;
   
   ProgressStatus getValidationProgress(String executionId)
   throws RemoteException;
   
   /**
    * Takes the same three arguments as compareRepositories, a base and a modified repository plus
    * a search string, and returns a Long label for that comparison.
    */
   Long getCompareRepositoriesLabel(
      ConnectionData baseRepositoryConnectionData,
      ConnectionData modifiedRepositoryConnectionData, 
      String searchString)
   throws ReposException, RemoteException;
   
   /**
    * Its ChangeList result is the type that applyChangeList and validateChangeList accept.
    */
   ChangeList compareRepositories(ConnectionData baseRepositoryConnectionData,
      ConnectionData modifiedRepositoryConnectionData, 
      String searchString) throws ReposException, RemoteException;
   
   /**
    * ignoreWarnings and executionId are chosen per call; applyStoredChangeList takes the same
    * arguments but names a stored change list instead of passing one.
    */
   ExecutionResult applyChangeList(
      String campaignName, ConnectionData connectionData, 
      ChangeList changeList, String remoteAddress, 
      boolean ignoreWarnings, String executionId)
   throws ReposException, RemoteException;
   
   ExecutionResult applyStoredChangeList(
      String campaignName, ConnectionData connectionData, 
      String changeListName, String remoteAddress, 
      boolean ignoreWarnings, String executionId)
   throws ReposException, RemoteException;
   
   /**
    * The validate variants take neither a campaign name nor a remote address.
    */
   ExecutionResult validateChangeList(
      ConnectionData connectionData, ChangeList changeList, boolean ignoreWarnings, 
      String executionId) throws ReposException, RemoteException;
   
   ExecutionResult validateStoredChangeList(
      ConnectionData connectionData, String changeListName, boolean ignoreWarnings, 
      String executionId) throws ReposException, RemoteException;
   
   /**
    * Progress arrives as an untyped Object array keyed by executionId, as does comparator progress
    * below.
    */
   Object[] getChangeListExecutionProgress(String executionId)
   throws RemoteException;
   
   Object[] getComparatorExecutionProgress(String executionId)
   throws RemoteException;
   
   /**
    * Validation history is kept as ReposMetValidResultDataObject records: list them, read the
    * messages of one by validationId, save one with its errors, or delete one with a boolean
    * result.
    */
   ReposMetValidResultDataObject[] getValidationHistory(ConnectionData connectionData)
   throws RemoteException, ReposException, DataAccessException;
   
   ValidationError[] getValidationMessages(ConnectionData connectionData, String validationId)
   throws RemoteException, ReposException, DataAccessException;
   
   void saveValidationResult(
      ConnectionData connectionData, ReposMetValidResultDataObject validationResult, 
      ValidationError[] validationErrors)
   throws RemoteException, ReposException, DataAccessException;
   
   boolean deleteValidationResult(ConnectionData connectionData, String validationId)
   throws RemoteException, ReposException, DataAccessException;
   
   /**
    * Takes an array of connections and returns one array of latest results.
    */
   ReposMetValidResultDataObject[] getLatestResults(ConnectionData[] connectionDatas)
   throws RemoteException, ReposException;
   
   Date[] getLatestReleaseDates(ConnectionData[] connectionDatas)
   throws RemoteException;

   /**
    * Takes any object and a target domain name and returns the dependents as a Map.
    */
   Map getDependentObjects(ConnectionData connectionData, Object object, 
      String targetDomain)
   throws RemoteException, ReposException;
   
   ExecutionResult removeObjects(ConnectionData connectionData, List objects)
   throws RemoteException, DataAccessException, ReposException;
   
   /**
    * CWM path: parseCWM builds a Repository from CWM XML for a target schema, cwmToChangeList
    * renders it as a String, and the applyChangeList overload below applies it.
    */
   Repository parseCWM(String cwmXML, String targetSchemaName)
   throws RemoteException, ReposException;
   
   String cwmToChangeList(Repository repository)
   throws RemoteException, ReposException;
   
   /**
    * Differs from the ChangeList overload by taking a Repository, having no ignoreWarnings flag
    * and returning a CwmExecutionResult.
    */
   CwmExecutionResult applyChangeList(
      String campaignName, ConnectionData connectionData, Repository cwmRepository, 
      String remoteAddress, String executionId)
   throws ReposException, RemoteException;
   
   /**
    * Converts in the opposite direction, turning a list of repository objects into CWM text.
    */
   String toCwm(ConnectionData connectionData, List objects)
   throws RemoteException, ReposException;
   
   /**
    * Takes repository names rather than ConnectionData.
    */
   int[] getDatabaseStates(String[] repositoryNames)
   throws RemoteException, DataAccessException, ReposException;  
   
   DatabaseSnapshot createSnapshot(ConnectionData connectionData)
   throws RemoteException, DataAccessException;
}
