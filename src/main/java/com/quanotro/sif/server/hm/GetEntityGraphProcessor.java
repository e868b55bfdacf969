/*
 * Answers a GET ENTITY GRAPH request. getRequestedResourceList names what must be readable: the
 * profile of the hierarchy configuration, then each hierarchy and relationship type uid in the
 * filter. process resolves the same configuration and turns the filter, entity keys, record states
 * and per-entity filter criteria into one HmEntityGraphRequest. It loads the graph with
 * Hierarchy.loadEntityGraph and converts each relationship and entity to a record typed by its
 * relationship or entity type uid. It then adds graph information per entity and hides column
 * values for users who are not administrators. Repository and data access failures are rethrown as
 * SipRuntimeException.
 */
package com.quanotro.sif.server.hm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityInfo;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.hm.EntityFilterCriteria;
import com.quanotro.sif.message.hm.EntityGraphFilter;
import com.quanotro.sif.message.hm.EntityInfo;
import com.quanotro.sif.message.hm.GetEntityGraphRequest;
import com.quanotro.sif.message.hm.GetEntityGraphResponse;
import com.quanotro.sif.message.hm.QuanotroObjectRecordKey;
import com.quanotro.sif.server.FilterCriteriaWrapper;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.SifTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads the graph of entities and relationships around the entities of the request, within the
 * depth, breadth and relationship limits of its filter, and returns their records with the
 * graph information of each entity.
 */
public class GetEntityGraphProcessor
    extends RequestProcessorAdaptor {
    /**
     * Logs the Validation, Data and Format Response laps and the total at debug level. The logger
     * keeps its times per thread, so this one instance can serve concurrent calls.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetEntityGraph");
    /**
     * Request name
     */
    public static final String GET_ENTITY_GRAPH_REQUEST = "GET ENTITY GRAPH";

    @Override
    protected PrivilegeType getPrivilegeType() {
        // Loading the graph only reads, so READ is the privilege checked on every resource in the
        // list below.
        return PrivilegeType.READ;
    }

    /**
     * The profile of the configuration, and the hierarchies and relationship types of the filter.
     */
    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
        // Checked before the cast, so any other request type fails with SIP-14123 and not with a
        // ClassCastException.
        if (!(request instanceof GetEntityGraphRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_ENTITY_GRAPH_REQUEST, null, null);
        }
        GetEntityGraphRequest graphRequest = (GetEntityGraphRequest) request;
        ReposHmConfig hmConfig = EntityBaseProcessor.getHmConfig(graphRequest.getHmConfigurationUid(),
                GET_ENTITY_GRAPH_REQUEST, getConnectionData());

        List<SecureResource> resourceList = new ArrayList<SecureResource>();
        // The profile is always the first resource, whether or not the request has a filter.
        resourceList.add(new SecureResource(makeResourceUid(QuanotroObjectType.HM_PROFILE.makeUid(hmConfig.getProfile()
                .getName()))));
        EntityGraphFilter filter = graphRequest.getEntityGraphFilter();
        // Without a filter only the profile is checked, although process still loads the graph
        // with a default filter.
        if (filter != null) {
            if (filter.getHierarchies() != null) {
                for (Object hierarchyUid : filter.getHierarchies()) {
                    // The filter lists hold uid strings; each one becomes its own resource to
                    // check.
                    resourceList.add(new SecureResource(makeResourceUid((String) hierarchyUid)));
                }
            }
            if (filter.getRelTypes() != null) {
                for (Object relTypeUid : filter.getRelTypes()) {
                    resourceList.add(new SecureResource(makeResourceUid((String) relTypeUid)));
                }
            }
        }
        return resourceList;
    }

    public QuanotroResponse process(QuanotroRequest request) {
        // Starts the Validation lap and, as the first step on this thread since the last total,
        // the total as well.
        perfLog.start();
        if (!(request instanceof GetEntityGraphRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_ENTITY_GRAPH_REQUEST, null, null);
        }
        GetEntityGraphRequest graphRequest = (GetEntityGraphRequest) request;
        GetEntityGraphResponse response = new GetEntityGraphResponse();
        ReposHmConfig hmConfig = EntityBaseProcessor.getHmConfig(graphRequest.getHmConfigurationUid(),
                GET_ENTITY_GRAPH_REQUEST, getConnectionData());

        // the filter defaults apply when the request has none
        EntityGraphFilter filter = graphRequest.getEntityGraphFilter();
        if (filter == null) {
            // A filter built with its no-argument constructor supplies the hierarchy, relationship
            // type and limit values when the request gives none.
            filter = new EntityGraphFilter();
        }
        try {
            // Both lists are resolved against the configuration; the request name is passed for
            // error reporting.
            List hierarchyList = EntityBaseProcessor.getHierarchyList(hmConfig, filter.getHierarchies(),
                    GET_ENTITY_GRAPH_REQUEST);
            List relTypeList = EntityBaseProcessor.getRelTypeList(hmConfig, filter.getRelTypes(),
                    GET_ENTITY_GRAPH_REQUEST);
            // Filter the Relationship Types based on the Filter type in the Relationships datamap.
            relTypeList = EntityBaseProcessor.filterRelTypes(hmConfig, relTypeList, this);

            HmEntityGraphRequest hmRequest = new HmEntityGraphRequest(hmConfig, hierarchyList, relTypeList,
                    filter.isActiveRelsOnly(), filter.getMaximumDepth(), filter.getMaximumRelationships(),
                    filter.getMaximumBreadth(), true);
            // If no filterable rel types remain, clear the rel type filter so that
            // all relationships are returned.
            if (relTypeList.isEmpty()) {
                hmRequest.getFilterRelTypes().clear();
            }
            // Directions are set on the built request, since the constructor takes no directions.
            hmRequest.setFilterRelDirections(EntityBaseProcessor.getRelDirectionList(filter.getRelDirections()));

            Collection entityKeys = EntityBaseProcessor.getEntityKeys(graphRequest.getEntityKeys(),
                    GET_ENTITY_GRAPH_REQUEST, hmConfig, this);
            // Fails with SIP-14229 before any loading when the request yields no entity keys.
            if (entityKeys.isEmpty()) {
                throw new SipRuntimeException("SIP-14229", GET_ENTITY_GRAPH_REQUEST, null, null);
            }
            hmRequest.addCoordinates(entityKeys, true);

            // the record states requested, if any, need state management on the relationships
            if (!graphRequest.getRecordStates().isEmpty()) {
                // Walks the request's own relationship type list, so when it was cleared above, no
                // relationship type is checked for state management.
                for (Iterator iter = hmRequest.getFilterRelTypes().iterator(); iter.hasNext();) {
                    ReposHmClass hmClass = (ReposHmClass) iter.next();
                    assertStateManagementEnabled(hmClass.getSuperPackageForDisplay(),
                            QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(hmClass.getCode()));
                }
                // One slot per requested state, in request order; two requested states give an
                // array of length two holding their values.
                int[] hubStates = new int[graphRequest.getRecordStates().size()];
                for (int i = 0; i < hubStates.length; i++) {
                    hubStates[i] = graphRequest.getRecordState(i).getValue();
                }
                hmRequest.setRecordStates(hubStates);
            }
            // Entity types without usable criteria have no entry in this map.
            hmRequest.setEntityFilterCriteriaMap(getEntityFilterCriteriaMap(graphRequest));
            // debugLapTime drops the paused time, and start opens the next lap; the total keeps
            // running from the first start.
            perfLog.debugLapTime("Validation");
            perfLog.start();

            // The data load; its duration is logged as the Data lap.
            HmEntityGraphResponse hmResponse = Hierarchy.loadEntityGraph(getConnectionData(), hmRequest);
            perfLog.debugLapTime("Data");
            perfLog.start();

            // Relationship records are added before entity records, so the response lists them
            // first.
            for (Iterator it = hmResponse.getRelationships().iterator(); it.hasNext();) {
                HmDataObject dataObject = (HmDataObject) it.next();
                // The relationship type is looked up by the hm class rowid of the record, and its
                // code becomes part of the record's object uid.
                String relTypeName = hmConfig.getRelationshipType(dataObject.getRowidHmClass()).getCode();
                response.addRecord(objectDataObjectToRecord(dataObject.getBackingObject(),
                        QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(relTypeName)));
            }
            for (Iterator it = hmResponse.getEntites().iterator(); it.hasNext();) {
                HmDataObject dataObject = (HmDataObject) it.next();
                // Entities resolve their type through getBoClass, the same lookup used for the
                // graph information below.
                String entityTypeName = hmConfig.getBoClass(dataObject.getRowidHmClass()).getCode();
                response.addRecord(objectDataObjectToRecord(dataObject.getBackingObject(),
                        QuanotroObjectType.HM_ENTITY_TYPE.makeUid(entityTypeName)));
            }
            // the graph information of each entity
            for (Iterator it = hmResponse.getEntitiesInfo().values().iterator(); it.hasNext();) {
                HmEntityInfo hmInfo = (HmEntityInfo) it.next();
                ReposBoClass boClass = hmConfig.getBoClass(hmInfo.getRowidHmClass());
                EntityInfo entityInfo = new EntityInfo();
                // Each entity is identified by its entity type uid together with the rowid of its
                // object.
                entityInfo.setQuanotroObjectRecordKey(new QuanotroObjectRecordKey(
                        QuanotroObjectType.HM_ENTITY_TYPE.makeUid(boClass.getCode()),
                        RecordKey.rowid(hmInfo.getRowidObject())));
                entityInfo.setRelationshipCount(hmInfo.getNumRelations());
                entityInfo.setTraversed(hmInfo.isTraversed());
                entityInfo.setListNode(hmInfo.isListNode());
                response.addEntityInfo(entityInfo);
            }

            //hide the security columns if the user doesnot have the Administrator privilege
            if (!isAdminUser()) {
                // Runs after both loops, so it covers relationship and entity records alike.
                EntityBaseProcessor.hideColumnValues(response.getRecords(), hmConfig, this);
            }
            perfLog.debugLapTime("Format Response");
        } catch (DataAccessException e) {
            // Keeps the error code of the data access failure and appends the request name to its
            // main message.
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage() + "for "
                + GET_ENTITY_GRAPH_REQUEST, SipRuntimeException.getAllMessages(e), e);
        } catch (SQLException e) {
            // SQL failures have no error code of their own, so they are reported with the generic
            // SIP-14123.
            throw new SipRuntimeException("SIP-14123", GET_ENTITY_GRAPH_REQUEST, null, e);
        } catch (ReposException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage() + "for "
                + GET_ENTITY_GRAPH_REQUEST, SipRuntimeException.getAllMessages(e), e);
        }
        // Reached only when no exception was thrown, so the total is logged only for requests that
        // succeed.
        perfLog.debugTotalTime();
        return response;
    }

    /**
     * Builds the filter of each entity type given an entity filter criteria, as GetOneHop does.
     */
    private Map<EntityFilterCriteria, FilterCriteriaWrapper> getEntityFilterCriteriaMap(
            GetEntityGraphRequest graphRequest) throws ReposException {
        Map<EntityFilterCriteria, FilterCriteriaWrapper> result = new HashMap<EntityFilterCriteria, FilterCriteriaWrapper>();
        for (Object filterObj : graphRequest.getEntityFilterCriteria()) {
            EntityFilterCriteria entFilterCriteria = (EntityFilterCriteria) filterObj;
            // Entries that are null or lack an entity type uid or filter text are skipped
            // silently.
            if (entFilterCriteria != null && entFilterCriteria.getEntityTypeUid() != null
                    && entFilterCriteria.getFilterCriteria() != null) {
                // The entity type uid is resolved to its base object table, and a SifTable for
                // that base object is built for the wrapper.
                ReposTableDataObject boTableObject =
                    ReposFactory.getTableForHmEntity(connectionData, entFilterCriteria.getEntityTypeUid());
                FilterCriteriaWrapper filterCriteriaWrapper =
                    new FilterCriteriaWrapper(entFilterCriteria.getFilterCriteria(),
                        entFilterCriteria.getFilterParameters(),
                        SifTable.create(connectionData, QuanotroObjectType.BASE_OBJECT.makeUid(boTableObject.getTableName()), false),
                        new HashMap<String, ReposMatchPathComponent>(), new HashMap<String, List<ReposKeyConstraint>>(),
                        new HashMap<String, List<String>>(), graphRequest, GET_ENTITY_GRAPH_REQUEST,
                        entFilterCriteria.getEntityTypeUid(), connectionData);
                // Match path markers are rewritten first; the column check then reads the already
                // rewritten text, because setFilterCriteria changes the request's criteria object
                // in place.
                if (entFilterCriteria.getFilterCriteria().indexOf(FilterCriteriaWrapper.MATCH_PATH_COMPONENT_MARKER) != -1) {
                    entFilterCriteria.setFilterCriteria(filterCriteriaWrapper.processMatchPathsInFilterCriteria());
                }
                if (entFilterCriteria.getFilterCriteria().indexOf(FilterCriteriaWrapper.COLUMN_MARKER) != -1) {
                    entFilterCriteria.setFilterCriteria(filterCriteriaWrapper.processColumnsInFilterCriteria());
                }
                // The rewritten criteria object is the key, so its filter text is the processed
                // one when the map is used.
                result.put(entFilterCriteria, filterCriteriaWrapper);
            }
        }
        return result;
    }

    /** Get the current request name */
    @Override
    protected String getRequestName() {
        // Used in error messages and returned as the request name.
        return GET_ENTITY_GRAPH_REQUEST;
    }
}
