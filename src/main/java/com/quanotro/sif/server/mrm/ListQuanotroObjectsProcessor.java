/*
 * Answers a list-objects request with metadata descriptions of repository objects, filtered to
 * what the requesting user may see. The security step guards the whole request through one
 * metadata resource. process then either lists one object type through listResourcesByType or,
 * when no type is given, gathers many types through listAllSecureResources. Per-item filtering
 * sends each batch through buildUidList and extractSecuredResources, which pair metadata items
 * with secure-resource uids by position. The request is held in the listRequest field, and the
 * helpers read the parent uid, privilege and user-only flag from it, so process must set it before
 * any helper runs.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsRequest;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsResponse;
import com.quanotro.sif.server.MetaDataFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * ListQuanotroObjectsProcessor
 * Processor for ListQuanotroObjects request
 */
public class ListQuanotroObjectsProcessor extends RequestProcessorAdaptor {
    /**
     * process records a lap named Validation, restarts the timer, records a lap named Data and
     * finally logs the total time.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
        "quanotro.performance.sif.ListQuanotroObjects");
    private static final Logger log = Logger.getLogger(ListQuanotroObjectsProcessor.class);
    public static final String LISTSIPERIANOBJECTS_REQUEST = "ListQuanotroObjects";
    /**
     * Request being served. Both getRequestedResourceList and process assign it, and
     * listResourcesByType and extractSecuredResources read it. It stays null until one of the
     * first two has run.
     */
    private ListQuanotroObjectsRequest listRequest = null;

    /**
     * Gets the Privilege Type from the request that was received.
     * 
     * @return constant
     */
    @Override
    protected PrivilegeType getPrivilegeType() {
        // Read privilege is required for every list request, whatever object type or parent uid it
        // names.
        return PrivilegeType.READ;
    }

    /**
     * Get the Resource UID list requested by the request that was received. This is used by the
     * Security Access Manager to ensure that the user is authorized to perfom the request.
     */
    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
        // A request of any other class is rejected with SIP-14123, which names this request type.
        if (!(request instanceof ListQuanotroObjectsRequest)) {
            throw new SipRuntimeException("SIP-14123", LISTSIPERIANOBJECTS_REQUEST, null, null);
        }
        // Keeps the request in the shared field from the security step onward; process assigns it
        // again.
        listRequest = (ListQuanotroObjectsRequest) request;
        // The request is secured through the metadata resource.
        String resourceUid = QuanotroObjectType.SAM_RESOURCE_METADATA.makeUid("METADATA");
        // Only this single resource is checked here; which individual objects the user may see is
        // decided later, item by item, in extractSecuredResources.
        return super.getRequestedResourceList(resourceUid);
    }

    /**
     * Process a ListQuanotroObjectsRequest
     * 
     * @param request QuanotroRequest
     * @return QuanotroResponse
     */
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        ListQuanotroObjectsResponse response = new ListQuanotroObjectsResponse();
        // The Validation lap is taken right after the response is created and before the type
        // check below; the timer then restarts for the Data lap.
        perfLog.debugLapTime("Validation");
        perfLog.start();
        // Repeats the type check so that the cast cannot fail; a request of another class ends in
        // SIP-14123.
        if (!(request instanceof ListQuanotroObjectsRequest)) {
            throw new SipRuntimeException("SIP-14123", LISTSIPERIANOBJECTS_REQUEST, null, null);
        } else {
            listRequest = (ListQuanotroObjectsRequest) request;
        }
        // Used for logging only: a missing object type is shown as All, and the parent uid is
        // added only when the request has one.
        if (listRequest.getParentUid() != null) {
            log.debug("list objects of type: " + (listRequest.getObjectType() == null ? "All"
                : listRequest.getObjectType()) + " with parent " + listRequest.getParentUid());
        } else {
            log.debug("list objects of type: " + (listRequest.getObjectType() == null ? "All"
                : listRequest.getObjectType()));
        }
        List resultList;
        // A null object type asks for every kind of object the user can see. A set type is listed
        // on its own, and the request's parent uid, if any, narrows it.
        if (listRequest.getObjectType() == null) {
            resultList = listAllSecureResources();
        } else {
            resultList = listResourcesByType(listRequest.getObjectType());
        }
        perfLog.debugLapTime("Data");
        response.setMessage("Successfully retrieved list of objects.");
        // The raw list is copied into a typed ArrayList, so its items must be MetaDataBase
        // instances.
        response.setMetaDataObjectList(new ArrayList<MetaDataBase>(resultList));
        perfLog.debugTotalTime();
        return response;
    }

    /**
     * Fetches the objects of one type through the matching MetaDataFactory call. Types whose
     * result goes into unsecuredResultList are filtered per item through extractSecuredResources.
     * Types assigned straight to resultList are returned exactly as the factory gave them. Most
     * calls pass the request's parent uid, which may be null.
     */
    private List listResourcesByType(QuanotroObjectType type) {
        List resultList;
        // Stays empty for the types returned directly, and that is what lets the final check skip
        // filtering for them.
        ArrayList unsecuredResultList = new ArrayList();
        resultList = new ArrayList();
        try {
            // create a list of object based on the object type
            if (type.equals(QuanotroObjectType.BASE_OBJECT)) {
                unsecuredResultList = MetaDataFactory.createMetaDataBaseObjectList(this.connectionData);
            } else if (type.equals(QuanotroObjectType.DEPENDENT_OBJECT)) {
                unsecuredResultList = MetaDataFactory.createMetaDataDependentObjectList(this.connectionData,
                    listRequest.getParentUid());
            } else if (type.equals(QuanotroObjectType.PACKAGE)) {
                unsecuredResultList = MetaDataFactory.createMetaDataPackageList(this.connectionData,
                    listRequest.getParentUid(), false);
            } else if (type.equals(QuanotroObjectType.REMOTE_PACKAGE)) {
                unsecuredResultList = MetaDataFactory.createMetaDataRemotePackageList(this.connectionData,
                    listRequest.getParentUid());
            } else if (type.equals(QuanotroObjectType.COLUMN)) {
                unsecuredResultList = MetaDataFactory.createMetaDataTableColumnList(this.connectionData,
                    listRequest.getParentUid());
            } else if (type.equals(QuanotroObjectType.SYSTEM)) {
                resultList = MetaDataFactory.createMetaDataSystemList(this.connectionData);
            } else if (type.equals(QuanotroObjectType.MAPPING)) {
                unsecuredResultList = MetaDataFactory.createMetaDataMappingList(this.connectionData,
                    listRequest.getParentUid());
            } else if (type.equals(QuanotroObjectType.CLEANSE_FUNCTION)) {
                unsecuredResultList = MetaDataFactory.createMetaDataCleanseFunctionList(this.connectionData,
                    listRequest.getParentUid());
            } else if (type.equals(QuanotroObjectType.QUERY_GROUP)) {
                resultList = MetaDataFactory.createMetaDataQueryGroupList(this.connectionData);
            } else if (type.equals(QuanotroObjectType.QUERY)) {
                resultList = MetaDataFactory.createMetaDataQueryList(this.connectionData, listRequest.getParentUid());
            } else if (type.equals(QuanotroObjectType.MATCH_RULE_SET)) {
                unsecuredResultList = MetaDataFactory.createMetaDataMatchRuleSetList(this.connectionData,
                    listRequest.getParentUid());
            } else if (type.equals(QuanotroObjectType.MATCH_COLUMN)) {
                resultList = MetaDataFactory.createMetaDataMatchColumnList(this.connectionData, listRequest
                    .getParentUid());
            } else if (type.equals(QuanotroObjectType.MATCH_PATH_COMPONENT)) {
                resultList = MetaDataFactory.createMetaDataMatchPathComponentList(this.connectionData, listRequest
                    .getParentUid());
            } else if (type.equals(QuanotroObjectType.RELATIONSHIP)) {
                resultList = MetaDataFactory.createMetaDataRelationshipList(this.connectionData, listRequest
                    .getParentUid());
            } else if (type.equals(QuanotroObjectType.USER)) {
                resultList = MetaDataFactory.createMetaDataUserList(this.connectionData, listRequest.getParentUid());
            } else if (type.equals(QuanotroObjectType.BATCH_GROUP)) {
                resultList = MetaDataFactory.createMetaDataBatchGroupList(this.connectionData);
            } else if (type.equals(QuanotroObjectType.HM_PROFILE)) {
                unsecuredResultList = MetaDataFactory.createMetaDataHmProfileList(this.connectionData);
            } else if (type.equals(QuanotroObjectType.HM_SANDBOX)) {
                resultList = MetaDataFactory.createMetaDataHmSandboxList(this.connectionData);
            } else if (type.equals(QuanotroObjectType.HM_CONFIGURATION)) {
                unsecuredResultList = MetaDataFactory.createMetaDataHmConfigurationList(this.connectionData);
            } else if (listRequest.getObjectType().equals(QuanotroObjectType.ROLE)) {
                boolean userData = listRequest.isUserResourcesOnly();
                // When only the user's own resources are wanted, the roles come from the user
                // profile and are converted to metadata instead of reading every role.
                if (!userData) {
                    resultList = MetaDataFactory.createMetaDataRoleList(this.connectionData);
                } else {
                    resultList = MetaDataFactory.convertMetaDataRoleList(this.connectionData, userProfile.getUserRoles());
                }
            } else if (type.equals(QuanotroObjectType.SUBJECT_AREA)) {
                resultList = MetaDataFactory
                    .createMetaDataSubjectAreaList(this.connectionData, listRequest.getParentUid());
            } else if (type.equals(QuanotroObjectType.TASK_ASSIGNMENT_CONF)) {
                resultList = MetaDataFactory.createMetaDataTaskAssignmentConfList(this.connectionData, listRequest
                    .getParentUid());
            } else {
                // Only reached for an object type that is not handled above.
                throw new SipRuntimeException("SIP-14133", null, null, null);
            }
        } catch (DataAccessException e) {
            // A data-layer failure becomes SIP-14159 carrying every chained message. A repository
            // failure keeps its own error code and main message through createAlreadyExternalized.
            throw new SipRuntimeException("SIP-14159", LISTSIPERIANOBJECTS_REQUEST, SipRuntimeException
                .getAllMessages(e), e);
        } catch (ReposException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage(), SipRuntimeException
                .getAllMessages(e), e);
        }
        // Based on the above results, we now want to check if this user can see 
        // these specific resource type instances and update the list of instances accordingly.          
        if (!unsecuredResultList.isEmpty()) {
            // Reached only for the filtered types when they returned at least one object. An empty
            // result from those types leaves resultList as the empty list created above, with no
            // security lookup.
            resultList = extractSecuredResources(unsecuredResultList);
        }
        return resultList;
    }

    /*
    * List all atomic item security resources that the given user can see.
    */
    private ArrayList listAllSecureResources() {
        // Covers base objects, all cleanse functions once and, for each base object, its columns,
        // dependent objects, packages, remote packages and match rule sets, then mappings and HM profiles.
        // Every group passes through extractSecuredResources.
        ArrayList resultList = new ArrayList();
        // The base objects drive the rest, because their uids serve as the parent keys for the
        // per-object lookups below.
        ArrayList boList = MetaDataFactory.createMetaDataBaseObjectList(this.connectionData);
        // Cleanse functions are fetched only when at least one base object exists. With no base
        // objects the loop is skipped as well, so only mappings and HM profiles can appear.
        if (!boList.isEmpty()) {
            resultList.addAll(extractSecuredResources(boList));
            // get all cleanse functions
            List cleanseList = MetaDataFactory.createMetaDataCleanseFunctionList(this.connectionData, null);
            if (cleanseList != null && !cleanseList.isEmpty()) {
                resultList.addAll(extractSecuredResources(cleanseList));
            }
        }
        // Check resources associated with each individual BOs.
        Iterator iter = boList.iterator();
        while (iter.hasNext()) {
            MetaDataBase metaDataBaseObject = (MetaDataBase) iter.next();
            // Each base object's uid is the parent for the five lookups below, so three base
            // objects lead to fifteen factory calls, each filtered on its own.
            String parentId = metaDataBaseObject.getUid();
            // get list of columns, dep objs, packages, remote packages for each BO 
            List resourceList = MetaDataFactory.createMetaDataTableColumnList(this.connectionData, parentId);
            if (resourceList != null && !resourceList.isEmpty()) {
                resultList.addAll(extractSecuredResources(resourceList));
            }
            resourceList = MetaDataFactory.createMetaDataDependentObjectList(this.connectionData, parentId);
            if (resourceList != null && !resourceList.isEmpty()) {
                resultList.addAll(extractSecuredResources(resourceList));
            }
            resourceList = MetaDataFactory.createMetaDataPackageList(this.connectionData, parentId, false);
            if (resourceList != null && !resourceList.isEmpty()) {
                resultList.addAll(extractSecuredResources(resourceList));
            }
            resourceList = MetaDataFactory.createMetaDataRemotePackageList(this.connectionData, parentId);
            if (resourceList != null && !resourceList.isEmpty()) {
                resultList.addAll(extractSecuredResources(resourceList));
            }
            // match rule sets
            resourceList = MetaDataFactory.createMetaDataMatchRuleSetList(this.connectionData, parentId);
            if (resourceList != null && !resourceList.isEmpty()) {
                resultList.addAll(extractSecuredResources(resourceList));
            }
        }
        // Mappings are listed once across all parents by passing a null parent uid.
        List resourceList = MetaDataFactory.createMetaDataMappingList(this.connectionData, null);
        // the extract call makes sure the resource is visible to the requesting user.
        if (resourceList != null && !resourceList.isEmpty()) {
            resultList.addAll(extractSecuredResources(resourceList));
        }
        resourceList = MetaDataFactory.createMetaDataHmProfileList(this.connectionData);
        // the extract call makes sure the resource is visible to the requesting user.
        if (resourceList != null && !resourceList.isEmpty()) {
            resultList.addAll(extractSecuredResources(resourceList));
        }
        return resultList;
    }

    /*
     * Do secure resource checking.
    */
    private ArrayList extractSecuredResources(List unsecuredResources) {
        // build up the list of secure resources
        List resourceList = buildUidList(unsecuredResources);
        // Collects, in input order, the items on which the user holds at least one privilege.
        ArrayList securedResources = new ArrayList();
        // get a map of resource uid to the user's privileges on it
        boolean userData = listRequest.isUserResourcesOnly();
        // One call returns, for every uid in resourceList, the user's privileges on it, limited by
        // the privilege and the user-only flag taken from the request.
        Map resourcePrivilegesMap = SAManager.SamUtilities.getUserResources(this.userProfile, // Check user's permissions
            resourceList, listRequest.getPrivilege(), userData);
        // make sure both lists are iterated in same direction
        Iterator uidIter = resourceList.iterator(); // get iter for secure resources
        Iterator unsecuredIter = unsecuredResources.iterator(); // metaObject iter
        // Items are paired by position, because buildUidList emits exactly one resource per input
        // item in the same order. For three items whose privilege lists are non-empty, empty and
        // non-empty, the first and third are kept.
        while (uidIter.hasNext() && unsecuredIter.hasNext()) {
            String uid = ((SecureResource) uidIter.next()).getResourceUid();
            MetaDataBase metaData = (MetaDataBase) unsecuredIter.next(); // move corres metaObjects
            // get the privileges from the map
            List resourcePrivilegesList = (List) resourcePrivilegesMap.get(uid);
            // An item is kept only when its privilege list has at least one entry.
            if (!resourcePrivilegesList.isEmpty()) {
                securedResources.add(metaData);
            }
        } // end - resourceList while
        return securedResources;
    }

    /**
     * Turns each metadata item into one SecureResource, in input order, so that
     * extractSecuredResources can pair them by position. Columns carry their owning table uid, HM
     * configurations are secured as their HM profile, and every other item uses its own uid.
     */
    private ArrayList buildUidList(List unsecuredResources) {
        ArrayList resourceList = new ArrayList();
        // for each resource in the list...
        Iterator iter = unsecuredResources.iterator();
        while (iter.hasNext()) {
            MetaDataBase metaData = (MetaDataBase) iter.next();
            String resourceUid = metaData.getUid();
            // For a column, the owner uid from getOwnerUid becomes the second argument of the
            // secure resource.
            if (QuanotroObjectType.COLUMN.equals(QuanotroObjectType.getQuanotroObjectType(resourceUid))) {
                String tableUid = getOwnerUid(resourceUid);
                resourceList.add(new SecureResource(makeResourceUid(resourceUid), tableUid));
            } else if (QuanotroObjectType.HM_CONFIGURATION.equals(QuanotroObjectType.getQuanotroObjectType(resourceUid))) {
                // Add the hm profile to secure the config, rather than building our own specific resource type.
                String hmProfile = QuanotroObjectType.getQuanotroObjectNameSegment(resourceUid, 0);
                // The first name segment of the configuration uid is taken as the profile name and
                // rebuilt as an HM profile uid, so a configuration is visible exactly when its
                // profile is.
                resourceList.add(new SecureResource(makeResourceUid(QuanotroObjectType.HM_PROFILE.makeUid(hmProfile))));
            } else {
                resourceList.add(new SecureResource(makeResourceUid(resourceUid)));
            }
        }
        return resourceList;
    }
}
