/*
 * Declares the remote operations that a cleanse server exposes over Java RMI: testing cleanse
 * functions on supplied input, reading library descriptors from a path or from uploaded jar bytes,
 * reporting server version and properties, and running cleanse over a whole table or a single row.
 * Only signatures appear here, so callers depend on the implementing server for behaviour.
 */
package com.torsanor.cmx.server.interact;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Because it extends Remote, clients reach it through an RMI stub, and every method must declare
 * RemoteException.
 */
public interface InteractCleanse extends Remote{

	
	
//	 * This method executes cleanse functions via name
	
	  public Map[] testCleanseByName(String methodType, String methodId ,String jndiName, String sName, String fName,  String inputParam, String inputValue, Properties config_properties, String jarFilePath, String tableName, 
				String requestSN, String clsFnName, Map rowdata) throws RemoteException, CleanseException ;
	
//	* This method executes a new cleanse function by loading it from local jar.
	public Map testCleanse(String methodType, String methodId ,String jndiName, String sName, String fName,  String inputParam, String inputValue, Properties config_properties, String jarFilePath, String tableName, 
			String requestSN, Map rowdata) throws RemoteException, CleanseException ;
	
	//Called when deploying new jar... has to get jar as byteStream 
	public CleanseLibraryDescriptor getLibraryDescriptorFromJar( String methodType, String methodId, String sName, String fName,  String inputParam, String inputValue, String jarFilePath, Properties  config, String tableName, 
			String requestSN, Properties properties, byte[] jar) throws RemoteException, Exception;
	
	/**
	 * Also declares plain Exception, so callers must catch any checked exception.
	 */
	public String getVersionInfo()throws RemoteException, Exception;
	/**
	 * Returns a raw List, so callers must cast its elements.
	 */
	public List getCleanseServerProperties()throws RemoteException, Exception;
	/**
	 * Unlike the test methods, this takes connection data, a table name and a thread count, and
	 * reports its result only as a boolean or a CleanseException.
	 */
	public boolean executeCleanse(ConnectionData connData, String jndiName,  String sName, String fName,  String methodType,   String methodID, String tableName, int threads) throws RemoteException, CleanseException ;
	/**
	 * Row data goes in and comes out as raw Maps, so key and value types are unchecked at compile
	 * time.
	 */
	public Map executeCleanseRow(ConnectionData connData, String jndiName,  String sName, Map rowdata) throws RemoteException, CleanseException ;
	
//	* Returns the descriptor of a cleanse library
	public CleanseLibraryDescriptor getLibraryDescriptor( String methodType, String methodId, String sName, String fName,  String inputParam, String inputValue, String jarFilePath, Properties  config, String tableName, 
			String requestSN, String clsFnName) throws RemoteException, Exception; 

}
