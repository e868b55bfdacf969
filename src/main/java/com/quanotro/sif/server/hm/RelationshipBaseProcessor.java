/*
 * Turns a hierarchy relationship request into a list of column updates and checks them before they
 * are written. getRequestedResourceList first resolves the hierarchy configuration and guards the
 * request with a single profile resource. getUpdateList then reads the data columns that a
 * subclass's transferDataColumn puts into dataColumnList and dataColumnMap. Each one is checked,
 * node keys are turned into row ids, and entries of column, encoded trust override and value are
 * added to updates. The add, delete and update flags must be set before getUpdateList runs,
 * because they choose the package, which columns are accepted and which extra entries are added.
 */
package com.quanotro.sif.server.hm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetRowIdObjectFromXref;
import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntity;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.hm.RelationshipRequestBase;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Relationship base processor.
 */
public abstract class RelationshipBaseProcessor extends RequestProcessorAdaptor {

    /**
     * Set by getRequestedResourceList and getHmConfig; getUpdateList works from its own hmConfig
     * parameter instead.
     */
    protected ReposHmConfig hmConfig;

    protected ReposRelationshipType newRelType;

    protected String instanceKey;

    /**
     * Used only as an argument of the SIP-15010 error message; the key type actually passed to the
     * cross-reference lookup is "R".
     */
    protected String keyType = "ROWID";

    protected ReposRelationshipType relType;

    /**
     * Stays null unless the request carries a ROWID_OLD_REL_TYPE column, which getUpdateList
     * resolves into this relationship type.
     */
    protected ReposRelationshipType oldRelType = null;

    protected String rowidObject;

    protected String systemRowid;

    /**
     * Filled by the subclass in transferDataColumn; its order sets the order of the update
     * entries.
     */
    protected List<TrustOverrideField> dataColumnList = new ArrayList<TrustOverrideField>();

    /**
     * Same fields keyed by column name; getUpdateList reads it only for the relationship type
     * change check in update mode.
     */
    protected Map<String, TrustOverrideField> dataColumnMap = new HashMap<String, TrustOverrideField>();

    /**
     * Created on first use and only ever appended to, so a second getUpdateList call on the same
     * instance adds to the earlier entries.
     */
    protected List<Object[]> updates;

    /**
     * Key of the "internal" application property that holds the SimpleDateFormat pattern for end
     * dates and last update dates.
     */
    protected static final String LUD_FORMAT_PROP_KEY = "com.torsanor.cmx.server.api.DATE_FORMAT";

    /**
     * The three mode flags start false and are set separately, so callers choose the mode through
     * the setters below.
     */
    private boolean isAdd = false;

    private boolean isDelete = false;

    private boolean isUpdate = false;

    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {

        // Rejects any other request type before the cast below.
        if (!(request instanceof RelationshipRequestBase)) {
            throw new SipRuntimeException("SIP-14123", getRequestName(), null, null);
        }

        RelationshipRequestBase baseRelationshipRequest = (RelationshipRequestBase) request;

        // The configuration is kept in the field so that later processing can reuse it; a missing
        // one is reported with its uid.
        hmConfig = EntityBaseProcessor.getHmConfig(baseRelationshipRequest.getHmConfigurationUid(), getRequestName(),
                getConnectionData());
        if (hmConfig == null) {
            throw new SipRuntimeException("SIP-14227", new String[] {baseRelationshipRequest.getHmConfigurationUid()},
                    null, null);
        }

        // The resource uid comes from the configuration's profile name, so access is granted per
        // profile rather than per relationship type.
        String resourceUid = makeResourceUid(QuanotroObjectType.HM_PROFILE.makeUid(hmConfig.getProfile().getName()));
        return Collections.singletonList(new SecureResource(resourceUid));
    }

    /**
     * Overwrites the shared hmConfig field as well as returning the result.
     */
    protected ReposHmConfig getHmConfig(String hmConfigUid, String requestName) {
        hmConfig = EntityBaseProcessor.getHmConfig(hmConfigUid, requestName, getConnectionData());
        return hmConfig;
    }

    /**
     * Builds the list of column updates, including trust values along with each data column.
     */
    protected List<Object[]> getUpdateList(ConnectionData connectionData, ReposHmConfig hmConfig,
            RelationshipRequestBase request, String requestName) throws ReposException, DataAccessException {

        if (updates == null) {
            updates = new ArrayList<Object[]>();
        }
        // A system name is required because it is resolved into systemRowid, which the node key
        // cross-reference lookups need.
        if (request.getRecordKey().getSystemName() == null) {
            throw new SipRuntimeException("SIP-14234", requestName, null, null);
        }

        systemRowid = getSystemRowid(request.getRecordKey().getSystemName());

        relType = hmConfig.getRelationshipTypeByUid(request.getRelTypeUid());
        if (relType == null) {
            throw new SipRuntimeException("SIP-14235", request.getRelTypeUid(), null, null);
        }

        // Incoming column names are matched by physical name against this put package, and its
        // parent table supplies LAST_UPDATE_DATE.
        ReposPackage dataPackage = relType.getSuperPackageForPut();
        if (dataPackage == null) {
            throw new SipRuntimeException("SIP-15016", (Object) new String[] {requestName, relType.getDisplayName()},
                    (Object) null);
        }

        // Must run before anything below reads dataColumnList or dataColumnMap.
        transferDataColumn();

        // When an update gives both an old type and a new class value, and the old type is not the
        // request's type, neither type may be a foreign key relationship. For example, old type A
        // being foreign key and new type B plain still fails with SIP-15032.
        if (isUpdate) {
            TrustOverrideField dcOldRelType = dataColumnMap.get("ROWID_OLD_REL_TYPE");
            TrustOverrideField dcNewRelType = dataColumnMap.get(relType.getHmClassColumnNameFromPutPkg());
            if (dcNewRelType != null && dcOldRelType != null) {
                if (!dcOldRelType.getValue().equals(relType.getPrimaryKey())) {
                    ReposRelationshipType oldRelTypeTemp = hmConfig.getRelationshipType(dcOldRelType.getStringValue());
                    if (oldRelTypeTemp == null) {
                        throw new SipRuntimeException("SIP-15013",
                                (Object) new String[] {dcOldRelType.getStringValue(), "ROWID_OLD_REL_TYPE"}, (Object) null);
                    }
                    ReposRelationshipType newRelTypeTemp = hmConfig.getRelationshipType(relType.getPrimaryKey());
                    if (oldRelTypeTemp.isForeignKeyRel() || newRelTypeTemp.isForeignKeyRel()) {
                        throw new SipRuntimeException("SIP-15032", (Object) null, (Object) null);
                    }
                }
            }
        }

        // Foreign key relationships cannot be added, only updated or deleted.
        if (relType.isForeignKeyRel() && isAdd) {
            throw new SipRuntimeException("SIP-15031", (Object) new String[] {relType.getDisplayName()}, (Object) null);
        }

        // Add mode uses the add package and every other mode the put package; here it is only
        // checked for existence.
        ReposPackage hmPackage =
                relType.getHmUsageTypePackages().getHmPackage(
                        isAdd ? HmUsageTypePackages.PKG_USG_TYPE_ADD : HmUsageTypePackages.PKG_USG_TYPE_PUT);
        if (hmPackage == null) {
            throw new SipRuntimeException("SIP-15019", (Object) new String[] {requestName, relType.getDisplayName()},
                    (Object) null);
        }

        Iterator<TrustOverrideField> it = dataColumnList.iterator();
        while (it.hasNext()) {
            TrustOverrideField field = it.next();

            String columnName = field.getName();
            Object dataValue = field.getValue();
            String trustOveride = null;

            // The override is stored encoded and stays null when the field carries none.
            if (field.getTrustOverride() != null) {
                trustOveride = field.getTrustOverride().getAsEncodedString();
            }

            ReposColumn reposColumn = dataPackage.getColumnByPhysicalName(columnName);
            // Foreign key relationships reject the date columns outright, even when the column
            // exists in the package.
            if (relType.isForeignKeyRel()
                    && ("REL_END_DATE".equals(columnName)
                            || "REL_START_DATE".equals(columnName) || "LAST_UPDATE_DATE".equals(
                            columnName))) {
                throw new SipRuntimeException("SIP-15033", (Object) new String[] {relType.getDisplayName()},
                        (Object) null);
            }

            // A column missing from the package is accepted only in two cases: ROWID_OLD_REL_TYPE,
            // or the class or hierarchy column of a foreign key relationship in delete or update
            // mode, which the code sets itself.
            if (reposColumn == null
                    && !columnName.equals("ROWID_OLD_REL_TYPE")
                    && !(relType.isForeignKeyRel() && (isDelete || isUpdate) && (columnName.equals(relType
                            .getHmClassColumnNameFromPutPkg()) || columnName.equals(relType.getHierarchyColumnFromPutPkg())))) {
                throw new SipRuntimeException("SIP-10101",
                        (Object) new String[] {columnName, dataPackage.getPhysicalName()}, (Object) null);
            }

            // A node column holds the caller's key for an entity. It is replaced by that entity's
            // row id, looked up in the cross-reference of its class's parent table for
            // systemRowid. For example, node 1 with key "K1" becomes the ROWID_OBJECT found for
            // "K1", and a failed lookup stops with SIP-15010.
            if (columnName.equals(relType.getNodeColumnFromPutPkg(1)) || columnName.equals(relType.getNodeColumnFromPutPkg(2))) {
                ReposBoClass boClass =
                        columnName.equals(relType.getNodeColumnFromPutPkg(1)) ? relType.getBoClass1() : relType.getBoClass2();
                ReposTable parentTable = boClass.getSuperPackageForDisplay().getParentTable();
                String newDataValue = getRowid(connectionData, systemRowid, parentTable, field.getStringValue(), "R");
                if (newDataValue == null) {
                    throw new SipRuntimeException("SIP-15010",
                            (Object) new String[] {parentTable.getPhysicalName(), field.getStringValue(), keyType},
                            (Object) null);
                }
                dataValue = newDataValue;
            }
            // The old relationship type column only sets oldRelType and never becomes an update
            // entry.
            if (columnName.equals("ROWID_OLD_REL_TYPE")) {
                oldRelType = hmConfig.getRelationshipType(field.getStringValue());
                if (oldRelType == null) {
                    throw new SipRuntimeException("SIP-15013",
                            (Object) new String[] {field.getStringValue(), "ROWID_OLD_REL_TYPE"}, (Object) null);
                }
            } else if ((isDelete && columnName.equals("REL_END_DATE"))
                    || ((relType.isForeignKeyRel() && (isDelete || isUpdate)) && (columnName.equals(relType
                            .getHmClassColumnNameFromPutPkg()) || columnName.equals(relType.getHierarchyColumnFromPutPkg())))) {
                // Always use the date, not anything passed in
                // Always use the class or hierarchy column, don't assume user passes in
                // the correct value
            } else if (reposColumn != null && reposColumn.getParentColumn().isPrimaryKey()) {
                // Assume primary key columns already unpacked
            } else {
                // Entry layout: [0] the column, [1] encoded trust override settings or null,
                // [2] the column value
                    updates.add(new Object[] {reposColumn, trustOveride, dataValue});
            }
        }

        // Delete adds its own entry: foreign key relationships blank the foreign key column, while
        // others get REL_END_DATE set to the current time, which is why a passed-in end date was
        // skipped.
        if (isDelete) {
            if (relType.isForeignKeyRel()) {
                // Clear the hierarchy or class foreign key column
                ReposColumn reposColumn = relType.getForeignKeyColumn(true);
                updates.add(new Object[] {reposColumn, null, ""});
            } else {
                // Set Relationship End Date
                ReposColumn reposColumn = dataPackage.getColumnByPhysicalName("REL_END_DATE");
                // The end date is formatted with the configured pattern, so a missing property
                // would leave SimpleDateFormat without a pattern.
                String ludFormat = AppProperties.getInstance("internal").getProperty(LUD_FORMAT_PROP_KEY);
                SimpleDateFormat dateFormat = new SimpleDateFormat(ludFormat);
                updates.add(new Object[] {reposColumn, null, dateFormat.format(new Date())});
            }
        }

        // Runs after the delete entries are added, so those are validated too, but before
        // LAST_UPDATE_DATE is appended.
        validateUpdateColumns(connectionData);
        // Entity existence is not checked on delete, so a relationship can still be ended when a
        // node entity cannot be loaded.
        if (!isDelete) {
            validateEntities(connectionData, hmConfig);
        }

        // The caller's last update date is added only if the package's parent table has that
        // column; otherwise it is silently dropped.
        if (request.getLastUpdateDate() != null) {
            ReposTable reposTable = dataPackage.getParentTable();
            if (reposTable != null) {
                ReposColumn reposColumn = reposTable.getColumnByPhysicalName("LAST_UPDATE_DATE");
                if (reposColumn != null) {
                    String ludFormat = AppProperties.getInstance("internal").getProperty(LUD_FORMAT_PROP_KEY);
                    SimpleDateFormat dateFormat = new SimpleDateFormat(ludFormat);
                    updates.add(new Object[] {reposColumn, null, dateFormat.format(request.getLastUpdateDate())});
                }
            }
        }

        return updates;
    }

    protected abstract void transferDataColumn();

    /**
     * Resolves a caller key to ROWID_OBJECT only for cross-reference enabled base objects; any
     * other table returns null, which the caller reports as a lookup failure.
     */
    protected String getRowid(ConnectionData connectionData, String systemRowid, ReposTable parentTable, String inputKey,
            String normalizedKeyType) {
        if (parentTable.getType().equals(TableType.BASE_OBJECT) && ((ReposBaseObject) parentTable).isCrossReferenceEnabled()) {
            try {
                // A blank or null key throws SIP-10102; it is not a DataAccessException, so it
                // passes through the catch below unchanged.
                if (inputKey == null || inputKey.trim().equals("")) {
                    throw new SipRuntimeException("SIP-10102");
                }

                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                ObjectDataObject data =
                        (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaGetRowIdObjectFromXref(
                                inputKey, parentTable.getPhysicalName(), systemRowid, normalizedKeyType));

                // No matching cross-reference row gives null, not an exception.
                return data == null ? null : (String) data.getColumnObject("ROWID_OBJECT");
            } catch (DataAccessException e) {
                // Data layer failures are rethrown as SIP-10141 with the table and key, and the
                // cause is kept.
                throw new SipRuntimeException("SIP-10141", new String[] {parentTable.getPhysicalName(), inputKey, ""},
                        null, e);
            }
        }
        return null;
    }

    /**
     * Checks every pending entry. Read-only columns are refused only in update mode. A null value
     * in a non-nullable column is refused unless the column is REL_START_DATE or REL_END_DATE.
     */
    protected void validateUpdateColumns(ConnectionData connectionData) throws ReposException {
        Iterator it = updates.iterator();

        while (it.hasNext()) {
            Object[] data = (Object[]) it.next();
            ReposColumn column = (ReposColumn) data[0];

            String columnName = column.getPhysicalName();
            Object columnValue = data[2];
            checkSystemColumn(columnName, column);
            if (isUpdate && column.isReadOnly()) {
                throw new SipRuntimeException("SIP-10103", (Object) columnName, (Object) null);
            }

            if (columnValue == null && !column.isNullable()) {
                if (!columnIsStartOrEndDate(columnName)) {
                    throw new SipRuntimeException("SIP-10165", (Object) new String[] {columnName}, (Object) null);
                }
            }
        }

    }

    protected void checkSystemColumn(String parentColumnName, ReposColumn reposColumn) throws ReposException {
        if (reposColumn.getParentColumn().isSystemColumn()
                && (!reposColumn.getParentColumn().isPrimaryKey()
                        && !parentColumnName.equals("LAST_UPDATE_DATE") && !parentColumnName.equals("HUB_STATE_IND"))) {
        }
    }

    /**
     * Lists the two date columns that may stay null even when not nullable.
     */
    private boolean columnIsStartOrEndDate(String columnName) {
        return columnName.equals("REL_START_DATE")
                || columnName.equals("REL_END_DATE");
    }

    @SuppressWarnings("unused")
    private boolean columnValueIsNullOrBlank(String columnValue) {
        return columnValue == null || columnValue.length() == 0;
    }

    /**
     * Only node 1 and node 2 entries are checked, with their values trimmed. These values are
     * Strings because the node branch of getUpdateList put row ids there.
     */
    private void validateEntities(ConnectionData connectionData, ReposHmConfig hmConfig) throws DataAccessException {
        Iterator<Object[]> colIt = updates.iterator();
        while (colIt.hasNext()) {
            Object[] data = colIt.next();
            ReposColumn column = (ReposColumn) data[0];
            if (relType.getNodeColumnFromPutPkg(1).equals(column.getPhysicalName())) {
                String colValue = ((String) data[2]).trim();
                validateEntity(connectionData, hmConfig, colValue, true);
            } else if (relType.getNodeColumnFromPutPkg(2).equals(column.getPhysicalName())) {
                String colValue = ((String) data[2]).trim();
                validateEntity(connectionData, hmConfig, colValue, false);
            }
        }
    }

    /**
     * Loads the entity by row id through the display package of the side's class and also requires
     * the loaded object to be of that class. Both a missing row and a wrong type raise the same
     * SIP-15030.
     */
    private void validateEntity(ConnectionData connectionData, ReposHmConfig hmConfig, String entityRowid, boolean forBo1)
            throws DataAccessException {
        ReposBoClass boClass = null;
        if (forBo1) {
            boClass = relType.getBoClass1();
        } else {
            boClass = relType.getBoClass2();
        }
        ReposPackage entityPackage = boClass.getSuperPackageForDisplay();

        ObjectDataObject dataObj = Hierarchy.getObjectByPrimaryKey(connectionData, entityPackage, entityRowid);

        if (dataObj == null) {
            throw new SipRuntimeException("SIP-15030",
                    (Object) new String[] {entityPackage.getPhysicalName(), entityRowid, boClass.getDisplayName()},
                    (Object) null);
        }
        if (!boClass.isOfType(dataObj)) {
            throw new SipRuntimeException("SIP-15030",
                    (Object) new String[] {entityPackage.getPhysicalName(), entityRowid, boClass.getDisplayName()},
                    (Object) null);
        }

        new HmEntity(dataObj, boClass);
    }

    /**
     * The setters do not clear each other, so a caller wanting exactly one mode must set only that
     * flag on a fresh instance.
     */
    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

}
