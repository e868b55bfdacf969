/*
 * Declares the accessors for a database release record: its version, connection settings such as
 * host, port, TNS name, Oracle SID, connect URL and proxy credentials, debug and log file
 * settings, and a set of numeric and boolean flags. Most values have a getter paired with a
 * setter, but the create date, last update date and updated-by values have getters only, so
 * holders of this interface can read them but not assign them.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposDatabaseVersionDataObject extends DataObject
{
	public void setPrimaryKey( String primaryKey );

	public String getDatabaseVersion(); 
	public void setDatabaseVersion( String databaseVersion );
	
	/**
	 * No setter is declared for this audit timestamp, unlike the creator just below, which can be
	 * both read and set.
	 */
	public Timestamp getCreateDate();
	
	public String getCreator(); 
	public void setCreator( String creator );
	
	public Timestamp getLastUpdateDate();
	
	public String getUpdatedBy();
	
	public String getDatabaseHost(); 
	public void setDatabaseHost( String databaseHost );
	
	public String getDatabasePassword(); 
	public void setDatabasePassword( String databasePassword );
	
	public String getConnectionPort(); 
	public void setConnectionPort( String connectionPort );
	
	public String getTnsName(); 
	public void setTnsName( String tnsName );
	
	public String getOracleSid(); 
	public void setOracleSid( String oracleSid );
	
	/**
	 * Numeric values use the Integer wrapper rather than int, so an implementation can return null
	 * for an unset value and callers must check before unboxing.
	 */
	public Integer getEnvironmentId(); 
	public void setEnvironmentId( Integer environmentId );
	
	public Integer getInterSystemTimeDeltaSeconds(); 
	public void setInterSystemTimeDeltaSeconds( Integer interSystemTimeDeltaSeconds );
	
	/**
	 * This indicator and the production mode, API batch interop, ZDT and proxy indicators are
	 * typed Integer, while the MTIP regeneration, global no-logging and debug indicators are
	 * Boolean, so callers must use the declared type of each one.
	 */
	public Integer getColumnLengthInBytesIndicator(); 
	public void setColumnLengthInBytesIndicator( Integer columnLengthInBytesIndicator );
	
	public String getLoadTemplate(); 
	public void setLoadTemplate( String loadTemplate );
	
	public Boolean getMtipRegenerationRequiredIndicator(); 
	public void setMtipRegenerationRequiredIndicator( Boolean mtipRegenerationRequiredIndicator );
	
	public Boolean getGlobalNoLoggingIndicator(); 
	public void setGlobalNoLoggingIndicator( Boolean globalNoLoggingIndicator );
	
	public String getDebugFilePath(); 
	public void setDebugFilePath( String debugFilePath );
	
	public String getDebugFileName(); 
	public void setDebugFileName( String debugFileName );
	
	public Boolean getDebugIndicator(); 
	public void setDebugIndicator( Boolean debugIndicator );
	
	public Integer getDebugLevel(); 
	public void setDebugLevel( Integer debugLevel );
	
	public Integer getLogFileSize(); 
	public void setLogFileSize( Integer logFileSize );
	
	public Integer getLogFileNumber(); 
	public void setLogFileNumber( Integer logFileNumber );
	
	public Integer getProductionModeIndicator(); 
	public void setProductionModeIndicator( Integer productionModeIndicator );
	
	public Integer getApiBatchInteropInd(); 
	public void setApiBatchInteropInd( Integer apiBatchInteropInd );
	
	public Integer getZdtInd(); 
	public void setZdtInd( Integer zdtInd );
	
	public String getWorkflowEngineName(); 
	public void setWorkflowEngineName( String workflowEngineName );
	
	public String getDatabaseId(); 
	public void setDatabaseId( String databaseId );
	
	public String getConnectUrl(); 
	public void setConnectUrl( String connectUrl );
	
	public String getConnectionType(); 
	public void setConnectionType( String connectionType );
	
	public String getProxyUsername(); 
	public void setProxyUsername( String proxyUsername );
	
	public String getProxyPassword(); 
	public void setProxyPassword( String proxyPassword );
	
	public Integer getProxyIndicator(); 
	public void setProxyIndicator( Integer proxyIndicator );
	

}
