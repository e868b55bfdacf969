package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposZdtStatusDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.em.SipProperty;

import java.rmi.RemoteException;
import java.util.List;

/**
 * This interface exposes access to the ORS data server.
 * The ORS data server is provided with data from servers via the server configuration objects.
 */
public interface AdminEnterprise
{
  /**
   * The hub server lists take no ConnectionData, so they are not tied to one ORS.
   */
  public List getHubServerProperties() throws RemoteException, AccessException;

  public List getHubServerVersionHistory() throws RemoteException, AccessException;
 
  /**
   * Declares DataAccessException, whereas getDatabaseVersionHistory declares AccessException.
   */
  public List getDatabaseProductAndVersion(ConnectionData connData) throws RemoteException, DataAccessException;

  public List getDatabaseVersionHistory(ConnectionData connData) throws RemoteException, AccessException;

  /**
   * The only typed list in this interface; the other methods return raw List.
   */
  public List<SipProperty> getPackageProperties(ConnectionData connData) throws RemoteException, DataAccessException;
  
  public List getORSDBProperties(ConnectionData connData) throws RemoteException, DataAccessException; 
  
  /**
   * Gets the log modules for the ORS
   */
  public List getLogModules(ConnectionData connectionData) throws RemoteException, AccessException;
  
  /**
   * Sets the log modules for the ORS
   */
  public void setORSLogModules(ConnectionData connectionData, List namesToSet) throws RemoteException, AccessException, DataAccessException, ReposException;  
  
  /**
   * Sets the Debug Logging for the ORS.
   * 
   * @param connData
   * @param enabled
   * @throws RemoteException
   * @throws AccessException
   * @throws DataAccessException
   * @throws ReposException
   */
  public void setORSDebugEnabled(ConnectionData connData, boolean enabled) throws RemoteException, AccessException, DataAccessException, ReposException;
  
  /**
   * Sets the Log Path for the ORS
   */
  public void setORSLogInfo(ConnectionData connectionData, String module, String logName, String logPath, String logLevel, String logDisplayType) throws RemoteException, AccessException, DataAccessException, ReposException;  
    
  /**
   * Validates the given log path for a specific module and platform combination
   */
  public String validateLogpath( ConnectionData connectionData, String logpath, String module ) throws RemoteException, AccessException, DataAccessException, ReposException;
  
  /**
   * Gets the ZDT configuration for the ORS
   *
   * @param connectionData
   * @return the ZDT status
   */
  public ReposZdtStatusDataObject getZdtStatus(ConnectionData connectionData) throws RemoteException, AccessException, DataAccessException, ReposException;
  
  /**
   * Sets the ZDT configuration for the ORS
   *
   * @param connectionData
   * @param zdtStatus
   * @throws RemoteException
   * @throws AccessException
   * @throws DataAccessException
   * @throws ReposException
   */
  public void setZdtStatus(ConnectionData connectionData, ReposZdtStatusDataObject zdtStatus) throws RemoteException, AccessException, DataAccessException, ReposException;
}
