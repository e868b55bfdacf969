package com.quanotro.sif.server.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.HmIdClassPair;
import com.torsanor.cmx.server.datalayer.hierarchy.HmOneHopRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmOneHopResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.PageInfoApi;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.hm.EntityFilterCriteria;
import com.quanotro.sif.message.hm.GetOneHopRequest;
import com.quanotro.sif.message.hm.GetOneHopResponse;
import com.quanotro.sif.message.hm.QuanotroObjectRecordKey;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.server.FilterCriteriaWrapper;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.SifTable;
import com.quanotro.sif.server.mrm.SearchProcessorAdaptor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetOneHopProcessor
    extends SearchProcessorAdaptor {
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetOneHop");
    /**
     * Request name
     */
    public static final String GET_ONEHOP_REQUEST = "GET ONEHOP";
    /**
     * A member variable to hold the current request being processed
     */
    private GetOneHopRequest getOneHopRequest;
    /**
     * Store the parsed Quanotro Object - record key pairs for later usage
     */
    private Collection<HmIdClassPair> entityKeys;
    /**
     * Array to store hubStates values for later usage
     */
    private int[] hubStates = null;
    /**
     * Store the Hierarchy Manager configuration object
     */
    ReposHmConfig hmConfig;
    /**
     * Map to store the entity filter criteria Objects along with the
     * Wrapper objects based on the filter criteria given in request.
     */
    private Map<EntityFilterCriteria, FilterCriteriaWrapper> entityFilterCriteriaMap =
        new HashMap<EntityFilterCriteria, FilterCriteriaWrapper>();

    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
        if (!(request instanceof GetOneHopRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_ONEHOP_REQUEST, null, null);
        }

        getOneHopRequest = (GetOneHopRequest) request;
        hmConfig =
            EntityBaseProcessor.getHmConfig(getOneHopRequest.getHmConfigurationUid(), GET_ONEHOP_REQUEST,
                getConnectionData());

        if (hmConfig == null) {
            throw new SipRuntimeException("SIP-14227", new String[] {getOneHopRequest.getHmConfigurationUid()}, null,
                null);
        }

        String resourceUid = makeResourceUid(QuanotroObjectType.HM_PROFILE.makeUid(hmConfig.getProfile().getName()));
        return Collections.singletonList(new SecureResource(resourceUid));
    }

    @Override
    protected List getOptionalResourceList(QuanotroRequest request) {
        return new ArrayList();
    }

    /**
     * Method to get the optional resource (secure resource) for the get one hop search request
     * 
     * @param connectionData the connection data
     * @param request the search results request
     * @return the optional resource list
     */
    @Override
    public List getOptionalResourceList(ConnectionData connectionData, GetSearchResultsRequest request) {
        return getOptionalResourceList(request);
    }

    @Override
    public List<SecureResource> getRequestedResourceList(ConnectionData connectionData, GetSearchResultsRequest request) {

        this.connectionData = (AbstractConnectionData) connectionData;
        this.request = request;
        // De-serialize the query string stored in the request, into a GetOneHopRequest object.
        String requestQuery = new String(getDataObject(request).getQuery());
        GetOneHopRequest getOneHopRequest = (GetOneHopRequest) CastorUtil.getInstance().xmlStringToBean(requestQuery);
        hmConfig =
            EntityBaseProcessor.getHmConfig(getOneHopRequest.getHmConfigurationUid(), GET_ONEHOP_REQUEST,
                connectionData);

        if (hmConfig == null) {
            throw new SipRuntimeException("SIP-14227", new String[] {getOneHopRequest.getHmConfigurationUid()}, null,
                null);
        }
        // Add the HM_PROFILE:<profile_name> to the requested resource list and also the selected hierarchy and
        // relationship type.
        String resourceUid = makeResourceUid(QuanotroObjectType.HM_PROFILE.makeUid(hmConfig.getProfile().getName()));
        List<SecureResource> resourceList = new ArrayList<SecureResource>();
        resourceList.add(new SecureResource(resourceUid));

        if (getOneHopRequest.getOneHopFilter() != null) {
            if (getOneHopRequest.getOneHopFilter().getHierarchies() != null &&
                !getOneHopRequest.getOneHopFilter().getHierarchies().isEmpty()) {
                for (Object iterHierarchy : getOneHopRequest.getOneHopFilter().getHierarchies()) {
                    resourceList.add(new SecureResource(makeResourceUid((String) iterHierarchy)));
                }
            }
            if (getOneHopRequest.getOneHopFilter().getRelTypes() != null &&
                !getOneHopRequest.getOneHopFilter().getRelTypes().isEmpty()) {
                for (Object iterRelType : getOneHopRequest.getOneHopFilter().getRelTypes()) {
                    resourceList.add(new SecureResource(makeResourceUid((String) iterRelType)));
                }
            }
        }
        return Collections.unmodifiableList(resourceList);
    }

    /** mainline of processing logic
     * 
     * @param request The QuanotroRequest (GetOneHopRequest) object that needs to be processed against the
     *        database.
     * @return an instance of the response of type GetOneHopResponse matching the request.
     */
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        if (!(request instanceof GetOneHopRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_ONEHOP_REQUEST, null, null);
        }
        getOneHopRequest = (GetOneHopRequest) request;
        validateRequest(getOneHopRequest);

        GetOneHopResponse response = new GetOneHopResponse();
        backfillUtil = new BackfillUtil(connectionData, "R", getUsername());
        // get the full hub model configuration object
        hmConfig =
            EntityBaseProcessor.getHmConfig(getOneHopRequest.getHmConfigurationUid(), GET_ONEHOP_REQUEST,
                getConnectionData());
        Record record = null;
        List hierarchyList = null;
        List relTypeList = null;
        List relDirectionList = null;
        boolean isActiveRelsOnly = true;
        int recordsToReturn = getOneHopRequest.getRecordsToReturn();

        try {
            if (recordsToReturn <= 0 || recordsToReturn > getSearchLimit()) {
                recordsToReturn = getSearchLimit();
            }
            if (getOneHopRequest.getOneHopFilter() != null) {
                hierarchyList =
                    EntityBaseProcessor.getHierarchyList(hmConfig, getOneHopRequest.getOneHopFilter().getHierarchies(),
                        GET_ONEHOP_REQUEST);
                relTypeList =
                    EntityBaseProcessor.getRelTypeList(hmConfig, getOneHopRequest.getOneHopFilter().getRelTypes(),
                        GET_ONEHOP_REQUEST);
                isActiveRelsOnly = getOneHopRequest.getOneHopFilter().isActiveRelsOnly();
                relDirectionList =
                    EntityBaseProcessor.getRelDirectionList(getOneHopRequest.getOneHopFilter().getRelDirections());
            }
            // Filter the Relationship Types based on the Filter type in the Relationships datamap.
            relTypeList = EntityBaseProcessor.filterRelTypes(hmConfig, relTypeList, this);
            HmOneHopRequest hmOneHopRequest =
                new HmOneHopRequest(hmConfig, hierarchyList, relTypeList, isActiveRelsOnly, recordsToReturn, true);
            // If no filterable rel types remain, clear the rel type filter so that
            // all relationships are returned.
            if (relTypeList.isEmpty()) {
                hmOneHopRequest.getFilterRelTypes().clear();
            }
            hmOneHopRequest.setFilterRelDirections(relDirectionList);
            // get the column information of each entity type for the specified record
            entityKeys =
                EntityBaseProcessor.getEntityKeys(getOneHopRequest.getEntityKeys(), GET_ONEHOP_REQUEST, hmConfig, this);
            hmOneHopRequest.addCoordinates(entityKeys, true);

            // Check whether state management is enabled or not for the relationships selected
            if ((getOneHopRequest.getRecordStates().size() > 0) && (hmOneHopRequest.getValidRelTypes() != null)) {
                for (Iterator<ReposHmClass> iter = hmOneHopRequest.getValidRelTypes().iterator(); iter.hasNext();) {
                    ReposHmClass hmClass = iter.next();
                    assertStateManagementEnabled(hmClass.getSuperPackageForDisplay(),
                        QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(hmClass.getCode()));
                }
            }
            // Update the One hop filter criteria
            updateOneHopFilterCriteria(hmOneHopRequest);
            // replace original request states with hubStates used to create the SQL filter
            hmOneHopRequest.setRecordStates(getHubStates());
            perfLog.debugLapTime("Validation");
            perfLog.start();
            // load the one hop data
            HmOneHopResponse hmOneHopResponse = Hierarchy.loadOneHop(getConnectionData(), hmOneHopRequest);
            perfLog.debugLapTime("Data");
            perfLog.start();
            // serialize the given request into a Xml string using castor.
            String queryString = CastorUtil.getInstance().beanToXmlString(getOneHopRequest);

            // do not save the xml request when the client disables paging
            if (!getOneHopRequest.isDisablePaging()) {
                String token =
                    SearchResultManager.getInstance().addStateGetOneHop(getConnectionData(), queryString, getUsername());
                response.setSearchToken(token);
            }
            // add record count to the response object
            response.setRecordCount(hmOneHopResponse.getPageInfo().getResponseTotalRecords());
            // Add the Relationship type records that are best related and were retrieved from the database to the
            // response object.
            for (Iterator it = hmOneHopResponse.getRelationships().iterator(); it.hasNext();) {

                HmDataObject dataObject = (HmDataObject) it.next();
                ReposRelationshipType relType =
                    hmConfig.getRelationshipType(dataObject.getRowidHmClass());
                String relTypeName = relType.getCode();
                // Convert the DataObject to a QuanotroRecord and add it to the response record set.
                record =
                    objectDataObjectToRecord(dataObject.getBackingObject(),
                        QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(relTypeName));
                response.addRecord(record);

                if (BackfillUtil.isBackfillNeeded(connectionData)) {
                    ReposPackage superPackage = relType.getSuperPackageForPut();
                    ReposTable parentTable = getUltimateNonPackageParentTable(superPackage);

                    // Only backfill for relationships connecting to a BO table.
                    if (parentTable.getType().equals(TableType.BASE_OBJECT)) {
                        backfillUtil.executeBackfillFromBo(parentTable.getPhysicalName(), parentTable.getPrimaryKey(),
                            dataObject.getRowidObject());
                    }
                }
            }
            // Add the entity that were retrieved for the relationships to the response object.
            for (Iterator it = hmOneHopResponse.getEntites().iterator(); it.hasNext();) {
                HmDataObject dataObject = (HmDataObject) it.next();
                ReposBoClass boClass = hmConfig.getBoClass(dataObject.getRowidHmClass());
                String entityTypeName = boClass.getCode();
                // Convert the DataObject to a QuanotroRecord and add it to the response record set.
                record =
                    objectDataObjectToRecord(dataObject.getBackingObject(),
                        QuanotroObjectType.HM_ENTITY_TYPE.makeUid(entityTypeName));
                response.addRecord(record);

                if (BackfillUtil.isBackfillNeeded(connectionData)) {
                    ReposPackage superPackage = boClass.getSuperPackageForPut();
                    ReposTable parentTable = getUltimateNonPackageParentTable(superPackage);

                    // Only backfill for BO entities.
                    if (parentTable.getType().equals(TableType.BASE_OBJECT)) {
                        backfillUtil.executeBackfillFromBo(parentTable.getPhysicalName(), parentTable.getPrimaryKey(),
                            dataObject.getRowidObject());
                    }
                }
            }

            if (BackfillUtil.isBackfillNeeded(connectionData)) {
                backfillUtil.startBackfill();
            }

            //hide the security columns if the user doesnot have the Administrator privilege
            if (!isAdminUser()) {
                EntityBaseProcessor.hideColumnValues(response.getRecords(), hmConfig, this);
            }
            perfLog.debugLapTime("Format Response");
        }
        catch (DataAccessException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage() + "for "
                + GET_ONEHOP_REQUEST, SipRuntimeException.getAllMessages(e), e);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new SipRuntimeException("SIP-14123", GET_ONEHOP_REQUEST, null, null);
        } catch (ReposException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage() + "for "
                + GET_ONEHOP_REQUEST, SipRuntimeException.getAllMessages(e), e);
        }
        perfLog.debugTotalTime();
        return response;
    }

    /**
     * Gets a SelectStatementBuilder object for use as the filterEntity property of an HmOneHopRequest object. Applies
     * QuanotroRequest filter criteria and HubState filter criteria, if applicable.
     * 
     * @param connectionData the connection data used to create the builder
     * @return the select statement builder
     */
    private SelectStatementBuilder getFilterCriteriaSelectStatement(ConnectionData connectionData) {
        HmIdClassPair[] hmIdClassPair = entityKeys.toArray(new HmIdClassPair[0]);
        ReposPackage curPackage =
            hmConfig.getBoClass(hmIdClassPair[0].getRowidHmClass()).getHmUsageTypePackages().getHmPackage(
                HmUsageTypePackages.PKG_USG_TYPE_SEARCH).getSuperPackage();

        SelectStatementBuilder selectStatement = connectionData.createSelectStatementBuilder();
        selectStatement.addToFromList(curPackage.getPhysicalName());
        //  add the filter criteria expression
        if ((getOneHopRequest.getFilterCriteria() != null) && !StringUtil.isEmpty(getOneHopRequest.getFilterCriteria())) {
            selectStatement.getWhereClause().addToClause(getOneHopRequest.getFilterCriteria());
        }
        //  add the hubstate filter
        if (getHubStates() != null) {
            // add AND operator if where clause is already set up
            if ((getOneHopRequest.getFilterCriteria() != null) && !StringUtil.isEmpty(getOneHopRequest.getFilterCriteria())) {
                selectStatement.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            }
            selectStatement.getWhereClause().addInComparison("HUB_STATE_IND", hubStates);
        }
        // add all fields to the select statement
        selectStatement.addToSelectList(new SimpleColumn(curPackage.getPhysicalName(), "*"));
        return selectStatement;
    }

    /**
     * Gets the search limit configured for the connected implementation.
     * 
     * @return int search limit
     * @exception ReposException
     */
    protected int getSearchLimit(ConnectionData connectionData) throws ReposException {
        return ((ConnectionDataDetails) connectionData).getConnectedDatabaseInfo().getGetListLimit();
    }

    /**
     * Creates collection of HmIdClassPair objects used to add coordinates to an HmOneHopRequest object
     * 
     * @param entityKeys
     * @return Collection of HmIdClassPair objects
     * @throws ReposException
     */
    private Collection<HmIdClassPair> getEntityKeys(List<QuanotroObjectRecordKey> entityKeys) throws ReposException {
        Collection<HmIdClassPair> entityIdPairs = new ArrayList<HmIdClassPair>(entityKeys.size());
        for (QuanotroObjectRecordKey keyPair : entityKeys) {
            if (keyPair.getQuanotroObjectUid() == null) {
                throw new SipRuntimeException("SIP-14244", GET_ONEHOP_REQUEST, null, null);
            }
            ReposBoClass reposNodeType = hmConfig.getBoClassByUid(keyPair.getQuanotroObjectUid());
            if (reposNodeType == null) {
                throw new SipRuntimeException("SIP-14245", new String[] {
                    GET_ONEHOP_REQUEST,
                    keyPair.getQuanotroObjectUid()}, null, null);
            }
            if (isAdminUser() || EntityBaseProcessor.hasReadAccess(this, reposNodeType)) {

                ReposTable reposTable = reposNodeType.getSuperPackageForDisplay();
                String rowid = getRowid(connectionData, reposTable, keyPair.getRecordKey());
                entityIdPairs.add(new HmIdClassPair(rowid, reposNodeType.getPrimaryKey(), true));
            }
        }
        if (entityIdPairs.isEmpty()) {
            throw new SipRuntimeException("SIP-14229", GET_ONEHOP_REQUEST, null, null);
        }
        return entityIdPairs;
    }

    @Override
    public RecordsProvider search(ConnectionData connectionData, GetSearchResultsRequest request,
                                  RecordsProvider response) {
        this.request = request;
        if (getConnectionData() == null && connectionData != null) {
            this.connectionData = (AbstractConnectionData) connectionData;
        }
        if (userProfile == null) {
            this.userProfile = SAManager.getThreadLocalUserProfile();
        }
        // de-serialize the query string stored in the request, into a GetOneHopRequest object.
        String requestQuery = new String(getDataObject(request).getQuery());
        this.getOneHopRequest = (GetOneHopRequest) CastorUtil.getInstance().xmlStringToBean(requestQuery);
        this.backfillUtil = backfillUtil = new BackfillUtil(connectionData, "R", getUsername());

        // get the full hub model configuration object
        hmConfig =
            EntityBaseProcessor.getHmConfig(getOneHopRequest.getHmConfigurationUid(), GET_ONEHOP_REQUEST,
                connectionData);

        Record record = null;
        List hierarchyList = null;
        List relTypeList = null;
        List relDirectionList = null;

        boolean isActiveRelsOnly = true;
        int recordsToReturn = getOneHopRequest.getRecordsToReturn();
        try {
            if (recordsToReturn <= 0 || recordsToReturn > getSearchLimit(connectionData)) {
                recordsToReturn = getSearchLimit(connectionData);
            }
            if (getOneHopRequest.getOneHopFilter() != null) {
                hierarchyList =
                    EntityBaseProcessor.getHierarchyList(hmConfig, getOneHopRequest.getOneHopFilter().getHierarchies(),
                        GET_ONEHOP_REQUEST);
                relTypeList =
                    EntityBaseProcessor.getRelTypeList(hmConfig, getOneHopRequest.getOneHopFilter().getRelTypes(),
                        GET_ONEHOP_REQUEST);
                isActiveRelsOnly = getOneHopRequest.getOneHopFilter().isActiveRelsOnly();
                relDirectionList =
                    EntityBaseProcessor.getRelDirectionList(getOneHopRequest.getOneHopFilter().getRelDirections());
            }
            // Filter the Relationship Types based on the Filter type in the Relationships datamap.
            relTypeList = EntityBaseProcessor.filterRelTypes(hmConfig, relTypeList, this);
            HmOneHopRequest hmOneHopRequest =
                new HmOneHopRequest(hmConfig, hierarchyList, relTypeList, isActiveRelsOnly, recordsToReturn, true);
            // If no filterable rel types remain, clear the rel type filter so that
            // all relationships are returned.
            if (relTypeList.isEmpty()) {
                hmOneHopRequest.getFilterRelTypes().clear();
            }
            hmOneHopRequest.setFilterRelDirections(relDirectionList);
            //get the column information of each entity type for the specified record
            entityKeys = getEntityKeys(getOneHopRequest.getEntityKeys());
            hmOneHopRequest.addCoordinates(entityKeys, true);
            // Update the One hop filter criteria
            updateOneHopFilterCriteria(hmOneHopRequest);
            hmOneHopRequest.setPageInfo(new PageInfoApi(request.getRecordsToReturn(), request.getFirstRecord()));

            // load the one hop data
            HmOneHopResponse hmOneHopResponse = Hierarchy.loadOneHop(connectionData, hmOneHopRequest);

            // Add the Relationship type records that are best related and were retrieved from the database to the response object.
            for (Iterator it = hmOneHopResponse.getRelationships().iterator(); it.hasNext();) {
                HmDataObject dataObject = (HmDataObject) it.next();
                ReposRelationshipType relType =
                    hmConfig.getRelationshipType(dataObject.getRowidHmClass());
                String relTypeName = relType.getCode();
                // Convert the DataObject to a QuanotroRecord and add it to the response record set.
                record =
                    objectDataObjectToRecord(dataObject.getBackingObject(),
                        QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(relTypeName));
                response.addRecord(record);

                if (BackfillUtil.isBackfillNeeded(connectionData)) {
                    ReposPackage superPackage = relType.getSuperPackageForPut();
                    ReposTable parentTable = getUltimateNonPackageParentTable(superPackage);

                    // Only backfill for relationships connecting to a BO table.
                    if (parentTable.getType().equals(TableType.BASE_OBJECT)) {
                        backfillUtil.executeBackfillFromBo(parentTable.getPhysicalName(), parentTable.getPrimaryKey(),
                            dataObject.getRowidObject());
                    }
                }
            }
            // Add the entity that were retrieved for the relationships to the response object.
            for (Iterator it = hmOneHopResponse.getEntites().iterator(); it.hasNext();) {
                HmDataObject dataObject = (HmDataObject) it.next();
                ReposBoClass boClass = hmConfig.getBoClass(dataObject.getRowidHmClass());
                String entTypeName = dataObject.getHmClass(hmConfig).getCode();
                // Convert the DataObject to a QuanotroRecord and add it to the response record set.
                record = objectDataObjectToRecord(dataObject.getBackingObject(),
                    QuanotroObjectType.HM_ENTITY_TYPE.makeUid(entTypeName));
                response.addRecord(record);

                if (BackfillUtil.isBackfillNeeded(connectionData)) {
                    ReposPackage superPackage = boClass.getSuperPackageForPut();
                    ReposTable parentTable = getUltimateNonPackageParentTable(superPackage);

                    // Only backfill for BO entities.
                    if (parentTable.getType().equals(TableType.BASE_OBJECT)) {
                        backfillUtil.executeBackfillFromBo(parentTable.getPhysicalName(), parentTable.getPrimaryKey(),
                            dataObject.getRowidObject());
                    }
                }
            }
            //hide the security columns if the user doesnot have the Administrator privilege
            if (!isAdminUser()) {
                EntityBaseProcessor.hideColumnValues(response.getRecords(), hmConfig, this);
            }
            return response;
        }
        catch (DataAccessException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage() + "for "
                + GET_ONEHOP_REQUEST, SipRuntimeException.getAllMessages(e), e);
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-14123", GET_ONEHOP_REQUEST, null, null);
        } catch (ReposException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage() + "for "
                + GET_ONEHOP_REQUEST, SipRuntimeException.getAllMessages(e), e);
        }
    }

    /** Get the current request name
     * 
     */
    @Override
    protected String getRequestName() {
        return GET_ONEHOP_REQUEST;
    }

    /**
     * Accessor for the hubStates
     * 
     * @return an array of Hub State integers
     */
    private int[] getHubStates() {
        if (hubStates != null) {
            return hubStates;
        }
        ReposPackage reposPackage = null;
        String uid = null;
        if ((getOneHopRequest.getEntityKeys() != null) && (getOneHopRequest.getEntityKeys().size() > 0)) {
            QuanotroObjectRecordKey key = (QuanotroObjectRecordKey) getOneHopRequest.getEntityKeys().get(0);
            uid = key.getQuanotroObjectUid();
            reposPackage =
                hmConfig.getBoClassByUid(uid).getSuperPackageForDisplay();
        }
        if (reposPackage != null) {
            // if a record state is passed, use it
            if ((getOneHopRequest.getRecordStates() != null) && (getOneHopRequest.getRecordStates().size() > 0)) {
                hubStates = new int[getOneHopRequest.getRecordStates().size()];
                for (int i = 0; i < getOneHopRequest.getRecordStates().size(); i++) {
                    hubStates[i] = getOneHopRequest.getRecordState(i).getValue();
                }
            }
            // default
            else {
                if (isStateManagementEnabled(reposPackage)) {
                    hubStates = new int[1];
                    hubStates[0] = HubStateIndicator.ACTIVE.getValue();
                }
                // no hubstates - leave param null
            }
        }
        return hubStates;
    }

    @Override
    public boolean isStateSpecifiedInRequest() {
        if ((getOneHopRequest.getRecordStates() != null) && (getOneHopRequest.getRecordStates().size() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * updates filter criteria with the below logic
     * 1. if Filter criteria is there then make entire filter on Search table.
     * 2. If hub states are there or if no states are there ACTIVE RECORDS search
     * 3. if entity filter criteria is there then make it on the specified entities only.
     * @param hmOneHopRequest
     * @throws ReposException 
     */
    private void updateOneHopFilterCriteria(HmOneHopRequest hmOneHopRequest) throws ReposException {
        if ((getOneHopRequest.getFilterCriteria() != null) && !StringUtil.isEmpty(getOneHopRequest.getFilterCriteria())) {

            hmOneHopRequest.setFilterEntity(getFilterCriteriaSelectStatement(getConnectionData()));

        } else {
            if (getHubStates() != null) {
                hmOneHopRequest.setFilterEntity(getFilterCriteriaSelectStatement(getConnectionData()));
            }

            if (getOneHopRequest.getEntityFilterCriteria() != null &&
                !getOneHopRequest.getEntityFilterCriteria().isEmpty()) {
                for (Object filterObj : getOneHopRequest.getEntityFilterCriteria()) {
                    EntityFilterCriteria entFilterCriteria = (EntityFilterCriteria) filterObj;
                    if (entFilterCriteria != null && entFilterCriteria.getEntityTypeUid() != null &&
                        entFilterCriteria.getFilterCriteria() != null) {
                        Map<String, ReposMatchPathComponent> reposComponentMap =
                            new HashMap<String, ReposMatchPathComponent>();
                        Map<String, List<ReposKeyConstraint>> contentMetadataConstraintsMap =
                            new HashMap<String, List<ReposKeyConstraint>>();
                        Map<String, List<String>> contentMetadataNoConstraintMap =
                            new HashMap<String, List<String>>();
                        ReposTableDataObject boTableObject =
                            ReposFactory.getTableForHmEntity(connectionData, entFilterCriteria.getEntityTypeUid());
                        FilterCriteriaWrapper filterCriteriaWrapper =
                            new FilterCriteriaWrapper(entFilterCriteria.getFilterCriteria(),
                                entFilterCriteria.getFilterParameters(),
                                SifTable.create(connectionData, QuanotroObjectType.BASE_OBJECT.makeUid(boTableObject.getTableName()), false), reposComponentMap,
                                contentMetadataConstraintsMap, contentMetadataNoConstraintMap, getOneHopRequest,
                                GET_ONEHOP_REQUEST, entFilterCriteria.getEntityTypeUid(), connectionData);
                        
                        if (entFilterCriteria.getFilterCriteria().indexOf(FilterCriteriaWrapper.MATCH_PATH_COMPONENT_MARKER) != -1) {
                            entFilterCriteria.setFilterCriteria(filterCriteriaWrapper.processMatchPathsInFilterCriteria());
                        }
                        if (entFilterCriteria.getFilterCriteria().indexOf(FilterCriteriaWrapper.COLUMN_MARKER) != -1) {
                            entFilterCriteria.setFilterCriteria(filterCriteriaWrapper.processColumnsInFilterCriteria());
                        }
                        entityFilterCriteriaMap.put(entFilterCriteria, filterCriteriaWrapper);
                    }
                }
            }
        }
        hmOneHopRequest.setEntityFilterCriteriaMap(entityFilterCriteriaMap);
    }

    /**
     * Validates request entity filter criteria and filter criteria
     * @param request
     */
    private void validateRequest(GetOneHopRequest request) {
        try {  
            if(request.getFilterCriteria() == null) { // ignore entity filter criteria if filter criteria is not null
                ArrayList efcList = request.getEntityFilterCriteria();
                if(efcList != null && !efcList.isEmpty()) {
                    Iterator iter = efcList.iterator();
                    
                    while(iter.hasNext()) {
                        EntityFilterCriteria efc = (EntityFilterCriteria)iter.next();
                        if(!QuanotroObjectType.HM_ENTITY_TYPE.equals(QuanotroObjectType.getQuanotroObjectType(efc.getEntityTypeUid()))) {
                            throw new SipRuntimeException("SIP-14366", efc.getEntityTypeUid(), null, null);
                        }
                        if(StringUtil.isEmpty(efc.getFilterCriteria())) {
                            throw new SipRuntimeException("SIP-14367", efc.getEntityTypeUid(), null, null);
                        }
                    }
                }
            }            
        } catch(SipRuntimeException e) {
            throw e;
        }
        catch (Throwable t) {
            throw new SipRuntimeException("SIP-14368", null, null, t);
        }

    }
}
