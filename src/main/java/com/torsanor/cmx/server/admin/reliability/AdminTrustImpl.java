/*
 * Implements the trust administration operations by delegating each one to the repository classes
 * for systems, tables, columns and trust settings. The outcome is wrapped in a Result, or the
 * caller's ConnectionData is returned. Most methods log a repository or access exception and
 * rethrow it, and turn a RuntimeException into an AccessException with status UNKNOWN. Record
 * writes take their own path. The putRecord overloads and putXrefRecord all funnel into the
 * eight-argument putRecord, which builds a put request with per-field trust and routes it through
 * RequestRouter. Rejected requests come back as strings rather than exceptions.
 */
package com.torsanor.cmx.server.admin.reliability;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.trust.OverrideTrustSettings;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.cmx.server.datalayer.repository.trust.TrustGraphData;
import com.torsanor.util.collection.OrderedHashTree;
import com.torsanor.util.collection.Tree;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sif.server.RequestRouter;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class AdminTrustImpl implements AdminTrust {

	private static Logger log = Logger.getLogger(AdminTrustImpl.class);

	public Result doesSystemWithNameExist(ConnectionData connectionData, String systemName) throws RemoteException, ReposException, AccessException {
		try {
			// The boolean from the repository is boxed so it can travel as the Result payload.
			return new Result(connectionData, new Boolean(ReposSystem.doesSystemWithNameExist(connectionData, systemName)));
		} catch (AccessException e) {
			log.error("", e);
			throw e;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			// Any unchecked failure, such as a NullPointerException from a null argument, is
			// logged and rethrown as an AccessException with status UNKNOWN; the methods below
			// repeat this pattern.
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public Result commitSystem(ConnectionData connectionData, ReposSystem system) throws RemoteException, ReposException, AccessException {
		try {
			// The commit runs before the Result is built, so a failed commit throws and no Result
			// is produced.
			system.commit(connectionData);
			return new Result(connectionData, system);
		} catch (AccessException e) {
			log.error("", e);
			throw e;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public ConnectionData deleteSystem(ConnectionData connectionData, ReposSystem system) throws RemoteException, ReposException, AccessException {
		try {
			// The delete yields nothing to return, so the caller just gets its own connection data
			// back.
			system.delete(connectionData);
			return connectionData;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public Result getAllSystems(ConnectionData connectionData) throws RemoteException, ReposException, AccessException {
		// Defaults to loading each system's attached columns.
		return getAllSystems(connectionData, true);
	}

	public Result getAllSystems(ConnectionData connectionData, boolean loadAttachedColumns) throws RemoteException, ReposException, AccessException {
		try {
			if (loadAttachedColumns) {
				return new Result(connectionData, ReposSystem.getAllSystemsWithAttachedColumns(connectionData));
			} else {
				return new Result(connectionData, ReposSystem.getAllSystems(connectionData));
			}
		} catch (AccessException e) {
			log.error("", e);
			throw e;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public Result getTrustEnabledTables(ConnectionData connectionData) throws RemoteException, ReposException, AccessException {
		try {
			return new Result(connectionData, ReposTable.getTrustEnabledTables(connectionData));
		} catch (AccessException e) {
			log.error("", e);
			throw e;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public ConnectionData enableTrust(ConnectionData connectionData, List tables) throws RemoteException, ReposException, AccessException {
		try {
			// Each table is committed on its own. If one commit throws, the loop stops and earlier
			// tables stay committed as far as this method is concerned. An element that is not a
			// ReposTable raises a ClassCastException, which reaches the caller as an
			// AccessException with status UNKNOWN.
			Iterator tablesIterator = tables.iterator();
			while (tablesIterator.hasNext()) {
				ReposTable table = (ReposTable) tablesIterator.next();
				table.commit(connectionData);
			}
			return connectionData;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public ConnectionData attachColumns(ConnectionData connectionData, ReposSystem system) throws RemoteException, ReposException, AccessException {
		try {
			// Attaching is done only by committing the system, so the columns must already be set
			// on the system object before this call.
			system.commit(connectionData);
			return connectionData;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public Result getTrustSettings(ConnectionData connectionData, ReposColumn column, ReposSystem system) throws RemoteException, ReposException, AccessException {
		try {
			// Settings of one column for one system.
			return new Result(connectionData, column.getTrustSettings(connectionData, system));
		} catch (AccessException e) {
			log.error("", e);
			throw e;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public Result getTrustSettings(ConnectionData connectionData, ReposColumn column) throws RemoteException, ReposException, AccessException {
		try {
			// Settings of one column across all systems.
			return new Result(connectionData, column.getTrustSettingsForAllSystems(connectionData));
		} catch (AccessException e) {
			log.error("", e);
			throw e;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public Result getTrustSettings(ConnectionData connectionData, ReposBaseObject baseObject, ReposSystem system) throws RemoteException, ReposException, AccessException {
		try {
			// Settings for every column of the base object, limited to the given system.
			return new Result(connectionData, baseObject.getTrustSettingsForColumns(connectionData, system));
		} catch (AccessException e) {
			log.error("", e);
			throw e;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public Result getTrustSettings(ConnectionData connectionData, ReposSystem system) throws RemoteException, ReposException, AccessException {
		try {
			// The tree is ordered and keyed by each table's primary key. Each node holds the table
			// and, below it, a map built from that table's settings list.
			Tree trustSettingsTree = new OrderedHashTree();
			List trustEnabledTables = ReposTable.getTrustEnabledTables(connectionData);
			Iterator tablesIterator = trustEnabledTables.iterator();
			while (tablesIterator.hasNext()) {
				// Trust-enabled tables are read as ReposBaseObject, so their column settings are
				// fetched exactly as in the three-argument overload.
				ReposBaseObject baseObject = (ReposBaseObject) tablesIterator.next();
				List trustSettings = baseObject.getTrustSettingsForColumns(connectionData, system);
				// Tables with an empty settings list are left out. A system with no settings at
				// all yields an empty tree rather than empty nodes.
				if (trustSettings.size() > 0) {
					Tree.Node baseObjectNode = trustSettingsTree.put(baseObject.getPrimaryKey(), baseObject);
					// ReposUtil converts the settings list to a map before it is attached under
					// the table's node.
					baseObjectNode.put(ReposUtil.convertReposObjectListToMap(trustSettings));
				}
			}
			return new Result(connectionData, trustSettingsTree);
		} catch (AccessException e) {
			log.error("", e);
			throw e;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public ConnectionData saveTrustSettings(ConnectionData connectionData, ReposSystemColumnTrust trustSettings) throws RemoteException,
				ReposException, AccessException {
		try {
			// Commits a single settings object. The list overload below hands the whole list to
			// ReposSystemColumnTrust.commitTrustSettings in one call.
			trustSettings.commit(connectionData);
			return connectionData;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public ConnectionData saveTrustSettings(ConnectionData connectionData, List trustSettingsList) throws RemoteException,
				ReposException, AccessException {
		try {
			ReposSystemColumnTrust.commitTrustSettings(connectionData, trustSettingsList);
			return connectionData;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public Result getTrustGraphData(ConnectionData connectionData, ReposSystemColumnTrust trustSettings) throws RemoteException, ReposException, AccessException {
		try {
			// Builds graph data with no start date or point count.
			return new Result(connectionData, new TrustGraphData(connectionData, trustSettings));
		} catch (AccessException e) {
			log.error("", e);
			throw e;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public Result getTrustGraphData(ConnectionData connectionData, ReposSystemColumnTrust trustSettings, java.util.Date startDate) throws RemoteException, ReposException, AccessException {
		try {
			// A null start date uses the two-argument constructor. A non-null one becomes a
			// java.sql.Date with the same millisecond value.
			if (startDate != null) {
				return new Result(connectionData, new TrustGraphData(connectionData, trustSettings, new java.sql.Date(startDate.getTime())));
			} else {
				return new Result(connectionData, new TrustGraphData(connectionData, trustSettings));
			}
		} catch (AccessException e) {
			log.error("", e);
			throw e;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public Result getTrustGraphData(ConnectionData connectionData, ReposSystemColumnTrust trustSettings, java.util.Date startDate, int numberOfGraphPoints) throws RemoteException, ReposException, AccessException {
		try {
			if (startDate != null) {
				return new Result(connectionData, new TrustGraphData(connectionData, trustSettings, new java.sql.Date(startDate.getTime()), numberOfGraphPoints));
			} else {
				// Here a null start date means now: the current time is converted to
				// java.sql.Date, so this overload always passes both a date and the point count.
				return new Result(connectionData, new TrustGraphData(connectionData, trustSettings, new java.sql.Date(new Date().getTime()), numberOfGraphPoints));
			}
		} catch (AccessException e) {
			log.error("", e);
			throw e;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public Result getTrustSettingsFromDefaultSystem(ConnectionData connectionData, ReposColumn column) throws RemoteException, ReposException, AccessException {
		try {
			// Settings of the column as read from the default system; the array overload below
			// does the same for several columns in one call.
			return new Result(connectionData, ReposSystemColumnTrust.getTrustSettingsFromDefaultSystem(connectionData, column));
		} catch (AccessException e) {
			log.error("", e);
			throw e;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public Result getTrustSettingsFromDefaultSystem(ConnectionData connectionData, ReposColumn[] columns) throws RemoteException, ReposException, AccessException {
		try {
			return new Result(connectionData, ReposSystemColumnTrust.getTrustSettingsFromDefaultSystem(connectionData, columns));
		} catch (AccessException e) {
			log.error("", e);
			throw e;
		} catch (ReposException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	public Result createCellOverride(ConnectionData connectionData, ReposColumn column, String pkeySrcObjOrRowidObj, String systemRowId, OverrideTrustSettings otsSettings, String newValue) throws RemoteException, ReposException, AccessException {
		try {
			// Null override settings leave otsString null, and that null is passed on to the
			// column unchanged.
			String otsString = null;
			if (otsSettings != null) {
				otsString = otsSettings.getEncodedOverrideTrustString();
			}
			String errorMessage = null;
			// A ReposException from the override is caught here and only its message is returned.
			// Callers must check the Result's string, where null means success. AccessException
			// and runtime failures still propagate through the outer handlers.
			try {
				column.createCellOverride(connectionData, pkeySrcObjOrRowidObj, systemRowId, otsString, newValue);
			} catch (ReposException e) {
				errorMessage = e.getMessage();
			}
			return new Result(connectionData, errorMessage);
		} catch (AccessException e) {
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

	/**
	 * Resolves the system itself, turns validation off, uses no interaction id, and keeps only
	 * result[1], the error message.
	 */
	public Result putRecord(ConnectionData connectionData, ReposPackage row_package, String key, List updates, String keyType) throws RemoteException, ReposException, AccessException {
		String result[] = putRecord(connectionData, row_package, key, updates, null, keyType, false, null);
		return new Result(connectionData, result[1]);
	}

	/**
	 * Returns the full three-slot array from the core method with matchProcess set to false.
	 */
	public String[] putRecord(ConnectionData connectionData, ReposPackage pkg, String recordKey, List updates, String systemName, String keyType, String interactionId) 
		throws RemoteException, ReposException, AccessException {
		String result[] = putRecord(connectionData, pkg, recordKey, updates, systemName, keyType, false, interactionId);
		return result;
	}

	/**
	 * Passes validate on as matchProcess. Only result[1] goes into the Result, so the row id and
	 * source key are dropped.
	 */
	public Result putRecord(ConnectionData  connectionData, ReposPackage row_package, String key, List updates, String keyType, boolean validate) throws RemoteException, ReposException, AccessException {
		String result[] = putRecord(connectionData,  row_package,  key,  updates, null, keyType,  validate, null);
		return new Result(connectionData, result[1]);
	}

	public Result putXrefRecord(ConnectionData  connectionData, ReposPackage row_package, String key, String system, List updates, boolean validate) throws RemoteException, ReposException, AccessException {
		// The key is read as a source key of the given system, so the core method does no system
		// lookup.
		String result[] = putRecord(connectionData,  row_package,  key,  updates, system, "SOURCE",  validate, null);
		return new Result(connectionData, result[1]);
	}

	/**
	 * Each element of updates must be an Object array of ReposColumn, OverrideTrustSettings or
	 * null, and value. Anything else fails with a ClassCastException that surfaces as an
	 * AccessException.
	 */
	public String[] putRecord(ConnectionData connectionData, ReposPackage pkg, String recordKey, List updates, String systemName, String keyType, boolean matchProcess, String interactionId) throws RemoteException, ReposException,
				AccessException {
		// Slot 0 gets the row id from the response, slot 1 an error message when the request is
		// rejected, and slot 2 the source key from the response; all start null.
		String result[] = new String[3];
		result[1] = null;
		result[0] = null;
		result[2] = null;
		try {
			// updates.size() is read while logging, so a null list already fails here with a
			// NullPointerException, which becomes an AccessException with status UNKNOWN.
			log.debug("Putting a record for rowId \"" + recordKey + "\"" + " with " + updates.size() + " fields to update.");
			// An empty update list sends no request and returns the array with all three slots
			// null.
			if (updates.size() < 1) {
				return result;
			}
			if (systemName == null) {
				// we don't get the key of the system we want to update but we will
				// find it ourselves:
				String systemRowId = null;
				Object updateData[];
				OverrideTrustSettings otsSettings;
				// check if any of the records wants to update a system
				for (Iterator it = updates.iterator(); systemRowId == null && it.hasNext(); systemRowId = otsSettings != null && otsSettings.getTrustSettings() != null ? otsSettings.getTrustSettings().getSystemRowId() : null) {
					updateData = (Object[]) it.next();
					otsSettings = (OverrideTrustSettings) updateData[1];
				}
				ReposSystem system;
				// When no override names a system, the default system is used; either way, only
				// the system's name is carried forward.
				if (systemRowId != null)
					system = ReposSystem.getSystemByKey(connectionData, systemRowId);
				else
					// use default system
					system = ReposSystem.getDefaultSystem(connectionData);
				systemName = system.getName();
			}
			PutRequest putRequest = new PutRequest();
			// Credentials come from the connected user, and the given password is preferred over
			// the stored one when it is not null.
			putRequest.setUsername(connectionData.getConnectedUser().getUserName());
			String passwordString = connectionData.getConnectedUser().getGivenPassword() != null ? connectionData.getConnectedUser().getGivenPassword() : connectionData.getConnectedUser().getPassword();
			putRequest.setPassword(new Password(passwordString));
			putRequest.setOrsId(connectionData.getDatabaseId());
			SAManager.setThreadLocalConnectionData(connectionData);
			RecordKey key = new RecordKey();
			key.setSystemName(systemName);
			// Only the exact string ROWID selects a row id key. Any other keyType, including null
			// and SOURCE, makes recordKey a source key of systemName.
			if ("ROWID".equals(keyType))
				key.setRowid(recordKey);
			else
				key.setSourceKey(recordKey);

			putRequest.setRecordKey(key);
			putRequest.setInteractionId(interactionId);
			Record record = new Record();
			// The record is addressed by a package UID built from the package's physical name.
			record.setQuanotroObjectUid(QuanotroObjectType.PACKAGE.makeUid(pkg.getPhysicalName()));
			Object updateData[];
			for (Iterator it = updates.iterator(); it.hasNext();) {
			    updateData = (Object[]) it.next();
			    ReposColumn column = (ReposColumn) updateData[0];
			    OverrideTrustSettings otsSettings = (OverrideTrustSettings) updateData[1];
			    Object value = updateData[2];
			    // without override settings, fall back to the default system's trust settings
			    String encodedTrustSettings = otsSettings == null ? null : otsSettings.getEncodedOverrideTrustString();
			    // Each field without an override string costs one default-system lookup; three
			    // such fields mean three lookups. If the column has no default settings,
			    // encodedTrustSettings stays null.
			    if (encodedTrustSettings == null) {
					ReposSystemColumnTrust trustSettings = ReposSystemColumnTrust.getTrustSettingsFromDefaultSystem(connectionData, column);
					if (trustSettings != null)
					    encodedTrustSettings = trustSettings.getAsEncodedString();
			    }
			    // check if there's an overridetrustsetting --> create a trustOverrideField instead of normal one
			    if (encodedTrustSettings == null) {
			    	// A plain Field is sent only when neither an override nor default-system
			    	// settings produced a trust string.
			    	Field field = new Field(column.getPhysicalName(), value);
			    	record.setField(field);
			    } else {
			    	TrustOverrideField field = new TrustOverrideField(column.getPhysicalName(), value);
			    	// The encoded string, whether it came from the override or the default
			    	// settings, is decoded back into a TrustSetting for the field.
			    	field.setTrustOverride(TrustSetting.createFromEncodedString(encodedTrustSettings));
			    	record.setField(field);
			    }
			}
			putRequest.setRecord(record);
			try {
				// The second argument is the negation of connectionData.isUseDBTx(). The
				// response's record key fills slot 0 with the row id and slot 2 with the source
				// key.
				PutResponse response = (PutResponse) RequestRouter.getInstance().process(putRequest, !connectionData.isUseDBTx());
				result[0] = response.getRecordKey().getRowid();
				result[2] = response.getRecordKey().getSourceKey();
			} catch (QuanotroRequestException e) {
				// A rejected request does not throw. Its message, with this prefix, goes into slot
				// 1, and slots 0 and 2 stay null.
				result[1] = "Couldn't create cell override: " + e.getErrorMessage();
			}
			return result;

		} catch (ReposException e) {
			// Repository failures from the system lookup or default-trust reads are logged and
			// rethrown unchanged.
			log.error("", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("", e);
			throw new AccessException(e, AccessStatus.UNKNOWN);
		}
	}

}
