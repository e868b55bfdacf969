/*
 * Handles a PUT request that inserts or updates one record of a base object, dependent object or
 * package. getPrivilegeType runs first: it turns the request fields into dataMap through
 * getPutData, decides whether the record is keyed by rowid or by source key, may generate a new
 * source key, and picks CREATE or UPDATE. process then validates the package and columns, packs
 * dataMap into two tilde-delimited strings with getDataList, and hands them to a PUT execution
 * object with the key, key type, user, source last-update date and interaction id. On return code
 * 0 the response carries the returned rowid, the source key and a readable action type.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.util.IdGenerator;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Per-request state lives in instance fields shared by getPrivilegeType, getPutData,
 * getPKeySrcObject and process; nothing here resets them, so each method depends on the side
 * effects left by the others.
 */
public class PutProcessor extends RequestProcessorAdaptor {
	private static final Logger log = Logger.getLogger(PutProcessor.class);
	private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Put");

	/**
	 * Key in the "internal" AppProperties whose value is the SimpleDateFormat pattern used both to
	 * format Date fields and to validate date strings.
	 */
	public static final String LUD_FORMAT_PROP_KEY = "com.torsanor.cmx.server.api.DATE_FORMAT";
	public static final String PUT_REQUEST = "PUT";
	/**
	 * Action codes read from the execution object and turned into text by transferActionType,
	 * which has no case of its own for ACTION_TYPE_NULL.
	 */
	public static final int ACTION_TYPE_NULL = -1;
	public static final int ACTION_TYPE_DEFAULT_NO_ACTION = 0;
	public static final int ACTION_TYPE_INSERT = 1;
	public static final int ACTION_TYPE_UPDATE = 2;
	public static final int ACTION_TYPE_UPDATE_XREF = 3;
	public static final int ACTION_TYPE_NO_ACTION = 10;
	/**
	 * Maps physical column name to ReposColumn, data value and trust override
	 */
	protected Map dataMap = new HashMap();
	/**
	 * Contains rowID or source object for update/insert
	 */
	protected String instanceKey = null;
	/**
	 * True when instanceKey holds a rowid, possibly with "~" and a source key appended, false when
	 * it holds a source key; it selects key type R or S.
	 */
	protected boolean instanceKeyIsRowid = false;
	/**
	 * Contains LUD from integration client
	 */
	protected Date srcLUD = null;
	/** PutRequest data object */
	protected PutRequest putRequest;
	/** primary key source object */
	protected String pKeySrcObject = null;
	/** set when a new source key was generated for an insert */
	protected boolean createFlag = false;
	/** the operation to the MatchMergeServer, default is CREATE ... process at getPrivliegeType() */
	protected PrivilegeType operation = PrivilegeType.CREATE;

	/**
	 * Besides returning the privilege, this sets putRequest, dataMap, instanceKey,
	 * instanceKeyIsRowid, pKeySrcObject and createFlag, which process relies on. Example: a
	 * base-object request with source key S1, no rowid and no GBIDs, whose lookup finds rowid 55,
	 * yields UPDATE, and instanceKey is then replaced by S1.
	 */
	public PrivilegeType getPrivilegeType() {
		if (request != null) {
			putRequest = (PutRequest) request;

			if (table().fullObjectUid() == null || table().fullObjectUid().length() == 0) {
				throw new SipRuntimeException("SIP-14125", null, null, null);
			}
			
			if (!table().isBaseObject() && !(table().parentTable() instanceof ReposBaseObject)) {
				throw new SipRuntimeException("SIP-14126", getRequestName(), null, null); 
			}

			RecordKey recordKey = putRequest.getRecordKey();

			if (recordKey == null) {
				throw new SipRuntimeException("SIP-14130", PUT_REQUEST, null, null);
			}
			
			try {
				getPutData();
				getPKeySrcObject();

				// When a source key was just generated, instanceKey already holds it and operation
				// keeps its CREATE default.
				if (!createFlag) {
					// no create object flag set, CREATE or UPDATE mode depends on if we have an instance key
					if (getInstanceKey() == null) {
						operation = PrivilegeType.CREATE;
					} else { // instanceKey found
						operation = PrivilegeType.UPDATE;
					}
					// For source-keyed requests the lookup only decides CREATE versus UPDATE; the
					// key passed on is the source key itself, which may be null.
					if (!instanceKeyIsRowid){	
						// Add the Source Object flag to the instanceKey if we haven't found it yet
						instanceKey = putRequest.getRecordKey().getSourceKey(); 
					}
				}

			} catch (SipRuntimeException e) {
				// Expect I18nTextField_Errors.EXCEPTION_RECORD_NOT_FOUND and I18nTextField_Errors.EXCEPTION_XREF_RECORD_NOT_FOUND
				// Do nothing - the record doesn't exist so we'll add
				if (e.getErrorCode().equals("SIP-10228") || e.getErrorCode().equals("SIP-14118")) {
					if (!instanceKeyIsRowid && instanceKey == null) {
						// Add the Source Object flag to the instanceKey if we haven't found it yet
						instanceKey = putRequest.getRecordKey().getSourceKey(); 
					}
				} else {
					throw e;
				}
			} catch (ReposException e) {
				// Repository errors are rethrown with the instance key and the data map attached
				// for diagnosis.
				throw SipRuntimeException.appendContext("Instance Key=" + instanceKey + ", " + dataMap, e);
			}
		}

		return operation;

	}

	/**
	 * The branch taken depends on the operation chosen by getPrivilegeType, so that method must
	 * already have run.
	 */
	protected List getRequestedResourceList(QuanotroRequest request) {
		try {
			List resourceList;
			// For DELETE a single resource is returned: the base object when keyed by rowid, its
			// XREF otherwise.
			if (operation.equals(PrivilegeType.DELETE)) {
				resourceList = new ArrayList();
				String resourceUid;
				if (instanceKeyIsRowid) {
					resourceUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(table().baseObject().getPhysicalName()));
				} else {
					resourceUid = makeResourceUid(QuanotroObjectType.XREF.makeUid(table().baseObject().getPhysicalName()));
				}
				resourceList.add(new SecureResource(resourceUid));
			} else {
				// Otherwise each request field adds the secure resource of its column's ultimate
				// parent to the inherited list.
				resourceList = super.getRequestedResourceList(request);
				QuanotroObjectUidProvider sop = (QuanotroObjectUidProvider) request;
				sop.getQuanotroObjectUid();
				ReposTable tbl = table().table();
				Collection putDataColumns = ((PutRequest) request).getRecord().getFields();
				Iterator iter = putDataColumns.iterator();
				while (iter.hasNext()) {
					Field field = (Field) iter.next();
					String columnName = field.getName();
					ReposColumn reposColumn = tbl.getColumnByPhysicalName(columnName);
					// Column names are resolved against table().table() here, not the package or
					// base object used by getPutData; an unknown name fails with SIP-18025.
					if (reposColumn == null) {
						throw new SipRuntimeException("SIP-18025", (Object) new String[]{columnName, tbl.getPhysicalName()}, (Object) null);
					}
					resourceList.add(getUltimateParentColumnSecureResource(reposColumn));
				}
			}
			return resourceList;
		} catch (Exception e) {
			throw SipRuntimeException.appendContext("Instance Key=" + instanceKey + ", " + dataMap, e);
		}
	}

	/**
	 * Uses instanceKey and instanceKeyIsRowid as left by getPrivilegeType; if that method has not
	 * run, validatePutColumns still builds dataMap and sets rowid keys, but no source key is
	 * appended or generated.
	 */
	public QuanotroResponse process(QuanotroRequest request) {
		perfLog.start();

		if (!(request instanceof PutRequest)) {
			throw new SipRuntimeException("SIP-14123", PUT_REQUEST, null, null); 
		}

		putRequest = (PutRequest) request;
		String interactionId = putRequest.getInteractionId();

		PutResponse putResponse = new PutResponse();

		srcLUD = putRequest.getLastUpdateDate();

		try {

			validatePackage();
			// validatePutColumns builds dataMap on first use, so conversion and unknown-column
			// errors surface here, before any database call.
			validatePutColumns();

			DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());

			ExecutionObjectPut putExecutionObject = (ExecutionObjectPut) dataAccessManager.createExecutionObject(ExecutionObjectType.PUT);

			if (putRequest.getRecordKey() == null) {
				throw new SipRuntimeException("SIP-14130", PUT_REQUEST, null, null);
			}

			// The system rowid comes from the record key's system name; the table rowid is always
			// the base object's primary key, even for packages and dependent tables.
			putExecutionObject.setSystemRowId(getSystemRowid(putRequest.getRecordKey().getSystemName()));
			putExecutionObject.setTableRowId(table().baseObject().getPrimaryKey());
			// instanceKey is a rowid, a rowid plus "~" and source key, or a source key, matching
			// the R or S key type set next.
			putExecutionObject.setRecordRowId(instanceKey);
			
			// Set the Primary key type flag
			putExecutionObject.setKeyType(getNormalizedKeyType());
			
			// Element 0 holds the values and element 1 the trust settings and column keys, both in
			// the same column order.
			String[] dataList = getDataList();
			
			putExecutionObject.setColumnDataList(dataList[0]);
			putExecutionObject.setColumnRowIdList(dataList[1]);
			putExecutionObject.setUsername(getConnectionData().getConnectedUser().getUserName());
			
			if (srcLUD != null){
				log.debug("setting source LUD with timestamp: " + srcLUD);
				// The client's Date is passed as a java.sql.Timestamp with the same millisecond
				// time.
				putExecutionObject.setSourceLUD( new Timestamp( srcLUD.getTime() ) );
			}	

			// The interaction id must be a decimal long; an empty string is treated like no id.
			if (interactionId != null && interactionId.length() > 0) {
				putExecutionObject.setInteractionId(new Long(interactionId));
			}

			perfLog.debugLapTime("Validation");
			// The timer restarts so the Data lap covers only the database call.
			perfLog.start();
			dataAccessManager.execute(putExecutionObject);
			perfLog.debugLapTime("Data");

			int returnCode = putExecutionObject.getReturnCode();
			
			log.debug("Return code: "+returnCode);

			// Only return code 0 fills the response; any other code returns a PutResponse with no
			// message, record key or action type set by this method.
			if (returnCode == 0) {

				RecordKey recordKey = putRequest.getRecordKey();

				// The returned rowid is trimmed; the request's own RecordKey is updated and reused
				// in the response.
				if (putExecutionObject.getReturnKey() != null) {
					recordKey.setRowid(putExecutionObject.getReturnKey().trim());
				} else {
					recordKey.setRowid(null);
				}
				
				recordKey.setSourceKey(putExecutionObject.getSourceKey());

				// Example: action type 1 becomes "Insert" and 3 becomes "Update XREF".
				putResponse.setActionType(transferActionType(putExecutionObject.getActionType()));
				putResponse.setMessage("The PUT was processed successfully");
				putResponse.setRecordKey(recordKey);
			}

			perfLog.debugTotalTime();

		} catch (DataAccessException e) {
			throw SipRuntimeException.appendContext("Instance Key=" + instanceKey + ", " + dataMap, e);
		} catch (ReposException e) {
			throw SipRuntimeException.appendContext("Instance Key=" + instanceKey + ", " + dataMap, e);
		}

		return putResponse;
	}

	/**
	 * This method is used by any processor that needs to generate a new Object Instance of some type and give it a source key. 
	 * This method simply uses the IdGenerator class to calculate the next id to use for an Object Instance Source Key. 
	 * 
	 * @return new Object Instance source key as String
	 */
	protected String generateSourceKey() {
		return Long.toString(IdGenerator.getInstance().nextId(getConnectionData()));
	}
	/** Return the primary key type */
	protected String getNormalizedKeyType() {
		// R when instanceKey is rowid-based, S when it is a source key.
		return instanceKeyIsRowid?"R":"S";
	}
		
	/**
	 * Builds two parallel '~'-terminated lists from dataMap, skipping columns rejected by
	 * includeData. Each included column appends its prepared value (nothing when null) and '~' to
	 * the first, and its encoded trust override (if any), then its primary key (if any), and '~'
	 * to the second. Example: A="x" with key C1 and no trust, then B=null with trust T and key C2,
	 * give the prepared "x" plus "~~", and "C1~TC2~"; column order follows HashMap iteration.
	 */
	protected String[] getDataList() throws ReposException {
		String[] result = {"",""};
		String columnPk = null;
		TrustSetting trustOverride = null;
		Map putData = getPutData();
		// A request with no fields yields two empty strings.
		if (putData.isEmpty()) {
			return result;
		}

		Iterator it = putData.keySet().iterator();
		String columnName;

		while (it.hasNext()) {

			columnName = (String) it.next();
			Object[] data = (Object[]) putData.get(columnName);
			ReposColumn reposColumn = (ReposColumn) data[0];
			trustOverride = (TrustSetting) data[2];
			String columnValue = (String) data[1];
			
			if (includeData(reposColumn, columnName)) {
				if (columnValue != null)
				{
					result[0] += DataLayerUtil.prepareDataValueForPutCall(columnValue);
				}
				if (trustOverride != null)
				{
					result[1] += trustOverride.getAsEncodedString();
				}

				// Base and dependent objects use the column's own key; package columns use the key
				// of the base column they map to.
				if (table().isBaseObject() || table().isDependentObject()) {
					columnPk = reposColumn.getPrimaryKey();
				} else {
					columnPk = reposColumn.getParentColumn().getPrimaryKey();
				}
				if (columnPk != null)
				{
					result[1] += columnPk;
				}
				
				result[0] += '~';
				result[1] += '~';
			}
		}
			
		return result;
	}

	/**
	 * Primary-key columns are never sent as data, whatever value the request carried.
	 */
	protected boolean includeData(ReposColumn reposColumn, String columnName) {
		if (reposColumn.isPrimaryKey()) {
			return false;
		}
		return true;
	}

	/**
	 * Only packages are checked; base and dependent objects always pass.
	 */
	protected void validatePackage() throws ReposException {
		// first check that the table is not a base or HM object and then check if the package is putable
		if (table().isPackage() && !table().packageObject().isPutEnabled()) {
			throw new SipRuntimeException("SIP-10106", (Object) table().fullObjectUid(), (Object) null);
		}
	}

	/**
	 * For non-base tables the check uses the underlying parent column. A system column passes if
	 * it is a primary key, is named LAST_UPDATE_DATE or HUB_STATE_IND, or is marked putable; any
	 * other fails with SIP-10241. The name tested is the dataMap key, the physical name of the
	 * column or of its parent.
	 */
	protected void checkSystemColumn(String parentColumnName, ReposColumn reposColumn) throws ReposException {
		ReposColumn parentColumn = reposColumn;
		boolean allowed = false;

		if (!table().isBaseObject()) {
			parentColumn = reposColumn.getParentColumn();
		}

		if (parentColumn.isSystemColumn()) {
			if (parentColumn.isPrimaryKey()) {
				allowed = true; 
			}
			if (parentColumnName.equals("LAST_UPDATE_DATE") || parentColumnName.equals("HUB_STATE_IND")) {
				allowed = true;
			}
			if (parentColumn.isSystemColumnPutable()) {
				allowed = true;
			}
			if (!allowed) {
				throw new SipRuntimeException("SIP-10241", (Object) reposColumn.getDisplayName(), (Object) null);
			}
		}
	}

	/**
	 * Checks each dataMap column in iteration order and stops at the first failure. Null or empty
	 * values skip the date and numeric checks, and the continue in the date branch also skips the
	 * numeric check for that column.
	 */
	protected void validatePutColumns() throws ReposException {
		
		Iterator it = getPutData().keySet().iterator();
		String columnName;
		ReposColumn reposColumn;

		while (it.hasNext()) {
		
				columnName = (String) it.next();
				Object[] data = (Object[]) getPutData().get(columnName);
				reposColumn = (ReposColumn) data[0];
				String columnValue = (String) data[1];

				//do not allow putting into system columns (last update date and the hub state ind are OK)
				checkSystemColumn(columnName, reposColumn);

				String columnDisplayName = reposColumn.getDisplayName();

				if (reposColumn.isReadOnly()) {
					throw new SipRuntimeException("SIP-10103", (Object) columnDisplayName, (Object) null);						
				}
				//not nullable and null data not acceptable when there is no default
				if (columnValue == null && !reposColumn.isNullable() && (reposColumn.getDataDefault() == null || reposColumn.getDataDefault().length() == 0)) {
					throw new SipRuntimeException("SIP-10165");
				}
				if (reposColumn.isDateType()) {
					if (columnValue == null || columnValue.equals("")) {
						continue;
					}
					// Same pattern getPutData uses to format Date values, so dates converted there
					// parse back under it.
					String ludFormat = AppProperties.getInstance("internal").getProperty(LUD_FORMAT_PROP_KEY);
		
					try {
						//validate the time is good based on the locale property
						SimpleDateFormat dateFormat = new SimpleDateFormat(ludFormat, Locale.US);
						dateFormat.parse(columnValue);
					}
					catch (ParseException pe) {
						throw new SipRuntimeException("SIP-10104", new String[]{columnValue, columnDisplayName, ludFormat}, null, pe);								
					}
		
				}
				if (reposColumn.isNumericType()) {
					if (columnValue == null || columnValue.equals("")) {
						continue;								
					}
					try {
						// Any text BigDecimal accepts passes, including exponents such as "1E3";
						// precision and scale are not checked here.
						new BigDecimal(columnValue);
					}
					catch (NumberFormatException nfe) {
						throw new SipRuntimeException("SIP-10105", new String[]{columnValue, columnDisplayName}, null, nfe);								
					}					
				}
			}
	}

	/**
	 * Builds dataMap once and returns the cached map afterwards; a request with no fields leaves
	 * it empty, so the work, including the key resolution below, repeats on each call.
	 */
	protected Map getPutData() throws ReposException {
		
		if (!dataMap.isEmpty()) {
			return dataMap;
		}
		
		Collection putDataColumns = putRequest.getRecord().getFields();
	
		boolean isBO = false;
		if (table().isBaseObject()) {
			isBO = true;
		} else 
		if (table().parentTable() instanceof ReposBaseObject) {
			isBO = true;
		}
		String recordRowidObject = null;

		ReposTable reposTable = null;
		// The column lookup table follows the object kind; any other kind is rejected before
		// fields are read.
		if (table().isPackage()){
			reposTable = table().packageObject();
		} else if (table().isBaseObject()) {
			reposTable = table().baseObject();
		} else  if (table().isDependentObject()){
			reposTable = table().table();
		} else {
			throw SipRuntimeException.createNotExternalized("QuanotroObjectType not supported for this operation: " + QuanotroObjectType.getQuanotroObjectType(table().fullObjectUid()), table().fullObjectUid(), null).appendContext(table());
		}
		
		Iterator it = putDataColumns.iterator();
		while (it.hasNext()) {

			Field column = (Field) it.next();
			String columnName = column.getName();
			String dataValue = null;
			Object data = column.getValue();
			// Values become strings: String unchanged, BigInteger and BigDecimal by toString, Date
			// with the configured pattern in US locale, Boolean as "1" or "0"; null or any other
			// type becomes null.
			if (data == null) {
				//no value, set a null
				dataValue = null;				
			} else if (data instanceof String) {
				//already a String, just cast
				dataValue = (String)data;			
			} else if (data instanceof BigInteger) {
				//get the string value, do we need to worry about a fixed point?
				dataValue = data.toString();			
			} else if (data instanceof BigDecimal) {
				//get the string value, do we need to worry about a fixed point?
				dataValue = data.toString();			
			} else if (data instanceof Date) {
				String ludFormat = AppProperties.getInstance("internal").getProperty(LUD_FORMAT_PROP_KEY);
				SimpleDateFormat dateFormat = new SimpleDateFormat(ludFormat, Locale.US);
				dataValue = dateFormat.format( (Date) data);
			} else if (data instanceof Boolean) {
				dataValue = false == ((Boolean) data).booleanValue() ? "0" : "1";
			}
					
			// A ROWID_OBJECT field is remembered so it can be reconciled with the record key's
			// rowid after the loop.
			if ("ROWID_OBJECT".equals(columnName)) {
				recordRowidObject = dataValue;
			}

			TrustSetting trustOverride = null;

			if (column instanceof TrustOverrideField) {
				trustOverride = ((TrustOverrideField) column).getTrustOverride();
				// A custom trust override must name both a graph type and a time unit.
				if (trustOverride.isCustom()) {
					// make sure the graphType and timeUnit is set
					if (trustOverride.getGraphType() == null) {
						throw new SipRuntimeException("SIP-10242", (Object) new String[]{columnName, QuanotroObjectType.getQuanotroObjectName(table().fullObjectUid())}, (Object) null);								
					}
					if (trustOverride.getTimeUnit() == null) {
						throw new SipRuntimeException("SIP-10243", (Object) new String[]{columnName, QuanotroObjectType.getQuanotroObjectName(table().fullObjectUid())}, (Object) null);								
					}	
				}
			}

			ReposColumn reposColumn = reposTable.getColumnByPhysicalName(columnName);
			// Unknown columns fail with SIP-10101 for package kinds and SIP-10240 otherwise,
			// quoting the trust setting if one was given.
			if (reposColumn == null) {
				if (table().isPackage() || table().isCustomPackage() || table().isRemotePackage()){
					throw new SipRuntimeException("SIP-10101", (Object) new String[]{columnName, QuanotroObjectType.getQuanotroObjectName(table().fullObjectUid()), trustOverride == null ? "trust not set" : trustOverride.getAsEncodedString()}, (Object) null);						
				} else {
					throw new SipRuntimeException("SIP-10240", (Object) new String[]{columnName, QuanotroObjectType.getQuanotroObjectName(table().fullObjectUid()), trustOverride == null ? "trust not set" : trustOverride.getAsEncodedString()}, (Object) null);						
				}
			} else if (table().isBaseObject() || table().isDependentObject()){
				dataMap.put(reposColumn.getPhysicalName(), new Object[]{reposColumn, dataValue, trustOverride});
			} else {
				dataMap.put(reposColumn.getParentColumn().getPhysicalName(), new Object[]{reposColumn, dataValue, trustOverride});
			}

		}

		if (isBO) {
			// A ROWID_OBJECT field fills an empty record-key rowid; a different non-null rowid
			// fails with SIP-10231. Example: 12 in both passes, 12 against 13 fails.
			if (recordRowidObject != null) {
				String rkRowid = putRequest.getRecordKey().getRowid();
				if (rkRowid == null) {
					putRequest.getRecordKey().setRowid(recordRowidObject);
				} else if (!recordRowidObject.equals(rkRowid)){
					throw new SipRuntimeException("SIP-10231");
				}
			}
			// With GBIDs the rowid is looked up; if none is found (SIP-10228) the record key's
			// rowid, possibly null, is passed on for the stored procedure to resolve. Either way
			// the key is treated as a rowid.
			if (putRequest.getRecordKey().getGBIDs().size() > 0) {
				try {
					if (instanceKey == null) {
						getInstanceKey();
					}
				} catch (SipRuntimeException e) {
					if (e.getErrorCode().equals("SIP-10228")) {
						if (instanceKey == null) {
							// Did not find an Instance(rowid), set the row id so the stored proc. can do the find
							instanceKey = putRequest.getRecordKey().getRowid();
						} else {
							throw e;
						}
					} else {
						throw e;
					}
				}
				instanceKeyIsRowid = true;
			} else if (putRequest.getRecordKey().getRowid() != null) {
				if (instanceKey == null) {
					instanceKey = putRequest.getRecordKey().getRowid();
				}
				instanceKeyIsRowid = true;
			}
		} else {
			// For other tables a rowid only sets the flag; instanceKey is left for getInstanceKey
			// to resolve.
			if (putRequest.getRecordKey().getRowid() != null) {
				instanceKeyIsRowid = true;
			}
		}

		return dataMap;
	}

	/**
	 * Codes 0 and 10 both read "No Action"; any unmapped code, including ACTION_TYPE_NULL, gives
	 * "Unknown type: " plus the number, e.g. "Unknown type: -1".
	 */
	public static String transferActionType(int actionType) {
		String actionString = null;
		switch (actionType){
			case ACTION_TYPE_DEFAULT_NO_ACTION :
			case ACTION_TYPE_NO_ACTION  :
				actionString = "No Action";
				break;
			case ACTION_TYPE_INSERT :
				//"Insert"
				actionString = "Insert";
				break;
			case  ACTION_TYPE_UPDATE :
				actionString = "Update";
				break;
			case ACTION_TYPE_UPDATE_XREF :
				actionString = "Update XREF";
				break;
			default :
				actionString = "Unknown type: " + actionType;
		}
		return actionString;
	}

	protected String getRequestName() {
		return "PUT";
	}
	
	/**
	 * Lazily resolves and caches the rowid, by table for base and dependent objects and by full
	 * object uid otherwise. Any value already in instanceKey, even a source key, is returned
	 * without a lookup, which is why getPrivilegeType picks UPDATE once getPutData has set a
	 * rowid.
	 */
	protected String getInstanceKey(){
		if (instanceKey == null){	
			if (table().isBaseObject() || table().isDependentObject()){
				instanceKey = getRowid(table().table(), putRequest.getRecordKey());
			} else {
				instanceKey = getRowid(table().fullObjectUid(), putRequest.getRecordKey());
			}
		}
		return instanceKey;
	}
	
	/**
	 * Takes the source key from the record key, or generates one when the request asks and none is
	 * given. A generated key on a source-keyed request becomes the instance key and sets
	 * createFlag, forcing CREATE. For rowid-keyed requests any source key is appended, e.g. rowid
	 * 101 and source S1 give 101~S1; the append runs on every call, and getPrivilegeType is its
	 * one caller here.
	 */
	public String getPKeySrcObject() {
		if (pKeySrcObject == null) {
			pKeySrcObject = putRequest.getRecordKey().getSourceKey();
			if (pKeySrcObject == null) {
				// did not find an Object(source key) 
				if (putRequest.getGenerateSourceKey()) {
					pKeySrcObject = generateSourceKey();
					if (!instanceKeyIsRowid) {
						instanceKey = pKeySrcObject;
						// insert new object instance
						createFlag = true;  
					}
				}
			}
		}
		if (instanceKeyIsRowid){
			if (pKeySrcObject != null){
				instanceKey = instanceKey + "~" + pKeySrcObject;
			}
		}
		return pKeySrcObject;
	}

}
