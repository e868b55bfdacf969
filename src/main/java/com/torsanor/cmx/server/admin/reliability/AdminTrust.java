/*
 * Declares the trust administration operations. They cover source systems (name check, commit,
 * list, delete), enabling trust on tables, reading and saving per-column trust settings, trust
 * graph data, cell overrides and record writes. Each method takes the caller's ConnectionData
 * first and declares RemoteException. AdminTrustRemote extends this interface together with
 * EJBObject, and AdminTrustImpl implements it. Queries return a Result that pairs the connection
 * data with a payload. Operations that only change state return ConnectionData.
 */
package com.torsanor.cmx.server.admin.reliability;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.trust.OverrideTrustSettings;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

public interface AdminTrust {

	// SYSTEM-RELATED

	public abstract Result doesSystemWithNameExist(ConnectionData connectionData, String systemName) throws RemoteException, ReposException, AccessException;

	/**
	 * In AdminTrustImpl the system is committed first and then returned, so the Result carries the
	 * same system object that was passed in.
	 */
	public abstract Result commitSystem(ConnectionData connectionData, ReposSystem system) throws RemoteException, ReposException, AccessException;

	/**
	 * The implementation deletes the system and hands back the caller's connection data; there is
	 * no payload.
	 */
	public abstract ConnectionData deleteSystem(ConnectionData connectionData, ReposSystem system) throws RemoteException, ReposException, AccessException;

	public abstract Result getAllSystems(ConnectionData connectionData) throws RemoteException, ReposException, AccessException;

	/**
	 * True loads each system with its attached columns; the one-argument overload passes true.
	 */
	public abstract Result getAllSystems(ConnectionData connectionData, boolean loadAttachedColumns) throws RemoteException, ReposException, AccessException;

	// TABLE-RELATED

	public abstract Result getTrustEnabledTables(ConnectionData connectionData) throws RemoteException, ReposException, AccessException;

	/**
	 * Each element is committed as a ReposTable in list order. Tables committed before a failure
	 * are not undone here.
	 */
	public abstract ConnectionData enableTrust(ConnectionData connectionData, List tables) throws RemoteException, ReposException, AccessException;

	// COLUMN-RELATED

	public abstract ConnectionData attachColumns(ConnectionData connectionData, ReposSystem system) throws RemoteException, ReposException, AccessException;

	// TRUST-RELATED

	public abstract Result getTrustSettings(ConnectionData connectionData, ReposColumn column, ReposSystem system) throws RemoteException, ReposException, AccessException;

	/**
	 * Without a system, the implementation returns the column's settings for all systems.
	 */
	public abstract Result getTrustSettings(ConnectionData connectionData, ReposColumn column) throws RemoteException, ReposException, AccessException;

	public abstract Result getTrustSettings(ConnectionData connectionData, ReposBaseObject baseObject, ReposSystem system) throws RemoteException, ReposException, AccessException;

	/**
	 * Returns a tree with one node per trust-enabled table that has settings for the system.
	 */
	public abstract Result getTrustSettings(ConnectionData connectionData, ReposSystem system) throws RemoteException, ReposException, AccessException;

	public abstract ConnectionData saveTrustSettings(ConnectionData connectionData, ReposSystemColumnTrust trustSettings) throws RemoteException, ReposException, AccessException;

	public abstract ConnectionData saveTrustSettings(ConnectionData connectionData, List trustSettingsList) throws RemoteException, ReposException, AccessException;

	public abstract Result getTrustGraphData(ConnectionData connectionData, ReposSystemColumnTrust trustSettings) throws RemoteException, ReposException, AccessException;

	/**
	 * A null startDate falls back to the two-argument form; in the four-argument form a null date
	 * means the current time.
	 */
	public abstract Result getTrustGraphData(ConnectionData connectionData, ReposSystemColumnTrust trustSettings, java.util.Date startDate) throws RemoteException, ReposException, AccessException;


	public abstract Result getTrustGraphData(ConnectionData connectionData, ReposSystemColumnTrust trustSettings, java.util.Date startDate, int numberOfGraphPoints) throws RemoteException, ReposException, AccessException;



	public abstract Result getTrustSettingsFromDefaultSystem(ConnectionData connectionData, ReposColumn column) throws RemoteException, ReposException, AccessException;

	public abstract Result getTrustSettingsFromDefaultSystem(ConnectionData connectionData, ReposColumn[] columns) throws RemoteException, ReposException, AccessException;

	/**
	 * A failed override comes back as the Result's message string, null on success, rather than as
	 * an exception.
	 */
	public abstract Result createCellOverride(ConnectionData connectionData, ReposColumn column, String pkeySrcObjOrRowidObj, String sourceSystem, OverrideTrustSettings tsSettings, String value) throws RemoteException, ReposException, AccessException;

	/**
	 * Each element of updates is an Object array of column, override settings or null, and value;
	 * the Result carries only the error message.
	 */
	public abstract Result putRecord(ConnectionData connectionData, ReposPackage row_package, String key, List updates, String keyType, boolean validate) throws RemoteException, ReposException, AccessException;

	/**
	 * Same write as putRecord, but with an explicit system and the key taken as a source key.
	 */
	public abstract Result putXrefRecord(ConnectionData connectionData, ReposPackage row_package, String key, String system, List updates, boolean validate) throws RemoteException, ReposException, AccessException;

}
