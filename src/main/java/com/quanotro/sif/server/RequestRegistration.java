/*
 * Keeps one process-wide table from each request message class to a record of its API name, web
 * service operation, response class, processor class and owning service. Entries are added only by
 * the constructor, and the static initializer adds the core requests the first time the class is
 * used, so a lookup never sees the table without them. Lookup by request class, listing by service
 * and removal by service all work on that single LinkedHashMap while holding its monitor, and all
 * see entries in the order they were first added. Every field of an entry is final except the
 * asynchronous-handling flag, which can still change after registration.
 */
package com.quanotro.sif.server;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.mrm.AcceptUnmatchedRecordsAsUniqueRequest;
import com.quanotro.sif.message.mrm.AcceptUnmatchedRecordsAsUniqueResponse;
import com.quanotro.sif.message.mrm.ApplyChangeListRequest;
import com.quanotro.sif.message.mrm.ApplyChangeListResponse;
import com.quanotro.sif.message.mrm.AssignUnmergedRecordsRequest;
import com.quanotro.sif.message.mrm.AssignUnmergedRecordsResponse;
import com.quanotro.sif.message.mrm.AuditRequest;
import com.quanotro.sif.message.mrm.AuditResponse;
import com.quanotro.sif.message.mrm.AuthenticateRequest;
import com.quanotro.sif.message.mrm.AuthenticateResponse;
import com.quanotro.sif.message.mrm.CanUnmergeRecordsRequest;
import com.quanotro.sif.message.mrm.CanUnmergeRecordsResponse;
import com.quanotro.sif.message.mrm.CleansePutRequest;
import com.quanotro.sif.message.mrm.CleansePutResponse;
import com.quanotro.sif.message.mrm.CleanseRequest;
import com.quanotro.sif.message.mrm.CleanseResponse;
import com.quanotro.sif.message.mrm.ClearAssignedUnmergedRecordsRequest;
import com.quanotro.sif.message.mrm.ClearAssignedUnmergedRecordsResponse;
import com.quanotro.sif.message.mrm.CreateChangeListRequest;
import com.quanotro.sif.message.mrm.CreateChangeListResponse;
import com.quanotro.sif.message.mrm.CreateTaskRequest;
import com.quanotro.sif.message.mrm.CreateTaskResponse;
import com.quanotro.sif.message.mrm.DeleteRequest;
import com.quanotro.sif.message.mrm.DeleteResponse;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectRequest;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectResponse;
import com.quanotro.sif.message.mrm.FlagForAutomergeRequest;
import com.quanotro.sif.message.mrm.FlagForAutomergeResponse;
import com.quanotro.sif.message.mrm.GetAssignableUsersForTasksRequest;
import com.quanotro.sif.message.mrm.GetAssignableUsersForTasksResponse;
import com.quanotro.sif.message.mrm.GetAssignedRecordsRequest;
import com.quanotro.sif.message.mrm.GetAssignedRecordsResponse;
import com.quanotro.sif.message.mrm.GetBvtRequest;
import com.quanotro.sif.message.mrm.GetBvtResponse;
import com.quanotro.sif.message.mrm.GetLookupValueRequest;
import com.quanotro.sif.message.mrm.GetLookupValueResponse;
import com.quanotro.sif.message.mrm.GetLookupValuesRequest;
import com.quanotro.sif.message.mrm.GetLookupValuesResponse;
import com.quanotro.sif.message.mrm.GetMatchedRecordsRequest;
import com.quanotro.sif.message.mrm.GetMatchedRecordsResponse;
import com.quanotro.sif.message.mrm.GetMergeHistoryRequest;
import com.quanotro.sif.message.mrm.GetMergeHistoryResponse;
import com.quanotro.sif.message.mrm.GetOrsListRequest;
import com.quanotro.sif.message.mrm.GetOrsListResponse;
import com.quanotro.sif.message.mrm.GetOrsMetadataRequest;
import com.quanotro.sif.message.mrm.GetOrsMetadataResponse;
import com.quanotro.sif.message.mrm.GetQuanotroObjectCompatibilityRequest;
import com.quanotro.sif.message.mrm.GetQuanotroObjectCompatibilityResponse;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.GetSearchResultsResponse;
import com.quanotro.sif.message.mrm.GetSystemTrustSettingsRequest;
import com.quanotro.sif.message.mrm.GetSystemTrustSettingsResponse;
import com.quanotro.sif.message.mrm.GetTaskLineageRequest;
import com.quanotro.sif.message.mrm.GetTaskLineageResponse;
import com.quanotro.sif.message.mrm.GetTasksRequest;
import com.quanotro.sif.message.mrm.GetTasksResponse;
import com.quanotro.sif.message.mrm.GetTrustGraphDataRequest;
import com.quanotro.sif.message.mrm.GetTrustGraphDataResponse;
import com.quanotro.sif.message.mrm.GetTrustScoreRequest;
import com.quanotro.sif.message.mrm.GetTrustScoreResponse;
import com.quanotro.sif.message.mrm.GetUnmergedRecordCountRequest;
import com.quanotro.sif.message.mrm.GetUnmergedRecordCountResponse;
import com.quanotro.sif.message.mrm.GetValidationStatusRequest;
import com.quanotro.sif.message.mrm.GetValidationStatusResponse;
import com.quanotro.sif.message.mrm.Link2Request;
import com.quanotro.sif.message.mrm.Link2Response;
import com.quanotro.sif.message.mrm.LinkRequest;
import com.quanotro.sif.message.mrm.LinkResponse;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsRequest;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsResponse;
import com.quanotro.sif.message.mrm.MergeRequest;
import com.quanotro.sif.message.mrm.MergeResponse;
import com.quanotro.sif.message.mrm.MultiMergeRequest;
import com.quanotro.sif.message.mrm.MultiMergeResponse;
import com.quanotro.sif.message.mrm.PreviewBvtRequest;
import com.quanotro.sif.message.mrm.PreviewBvtResponse;
import com.quanotro.sif.message.mrm.PromotePendingXrefsRequest;
import com.quanotro.sif.message.mrm.PromotePendingXrefsResponse;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sif.message.mrm.ReassignRecordsRequest;
import com.quanotro.sif.message.mrm.ReassignRecordsResponse;
import com.quanotro.sif.message.mrm.RegisterUsersRequest;
import com.quanotro.sif.message.mrm.RegisterUsersResponse;
import com.quanotro.sif.message.mrm.RemoveMatchedRecordsRequest;
import com.quanotro.sif.message.mrm.RemoveMatchedRecordsResponse;
import com.quanotro.sif.message.mrm.RestoreRequest;
import com.quanotro.sif.message.mrm.RestoreResponse;
import com.quanotro.sif.message.mrm.SearchLookupValuesRequest;
import com.quanotro.sif.message.mrm.SearchLookupValuesResponse;
import com.quanotro.sif.message.mrm.SearchMatchRequest;
import com.quanotro.sif.message.mrm.SearchMatchResponse;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchQueryResponse;
import com.quanotro.sif.message.mrm.SetPasswordRequest;
import com.quanotro.sif.message.mrm.SetPasswordResponse;
import com.quanotro.sif.message.mrm.SetRecordStateRequest;
import com.quanotro.sif.message.mrm.SetRecordStateResponse;
import com.quanotro.sif.message.mrm.TokenizeRequest;
import com.quanotro.sif.message.mrm.TokenizeResponse;
import com.quanotro.sif.message.mrm.Unlink2Request;
import com.quanotro.sif.message.mrm.Unlink2Response;
import com.quanotro.sif.message.mrm.UnlinkRequest;
import com.quanotro.sif.message.mrm.UnlinkResponse;
import com.quanotro.sif.message.mrm.UnmergeRequest;
import com.quanotro.sif.message.mrm.UnmergeResponse;
import com.quanotro.sif.message.mrm.UnregisterUsersRequest;
import com.quanotro.sif.message.mrm.UnregisterUsersResponse;
import com.quanotro.sif.message.mrm.UpdateTaskRequest;
import com.quanotro.sif.message.mrm.UpdateTaskResponse;
import com.quanotro.sif.message.mrm.ValidateChangeListRequest;
import com.quanotro.sif.message.mrm.ValidateChangeListResponse;
import com.quanotro.sif.message.mrm.ValidateMetadataRequest;
import com.quanotro.sif.message.mrm.ValidateMetadataResponse;
import com.quanotro.sif.message.mrm.ValidateTasksRequest;
import com.quanotro.sif.message.mrm.ValidateTasksResponse;
import com.quanotro.sif.server.mrm.AcceptUnmatchedRecordsAsUniqueProcessor;
import com.quanotro.sif.server.mrm.ApplyChangeListProcessor;
import com.quanotro.sif.server.mrm.AssignUnmergedRecordsProcessor;
import com.quanotro.sif.server.mrm.AuditProcessor;
import com.quanotro.sif.server.mrm.AuthenticateProcessor;
import com.quanotro.sif.server.mrm.CanUnmergeRecordsProcessor;
import com.quanotro.sif.server.mrm.CleanseProcessor;
import com.quanotro.sif.server.mrm.CleansePutProcessor;
import com.quanotro.sif.server.mrm.ClearAssignedUnmergedRecordsProcessor;
import com.quanotro.sif.server.mrm.CreateChangeListProcessor;
import com.quanotro.sif.server.mrm.CreateTaskProcessor;
import com.quanotro.sif.server.mrm.DeleteProcessor;
import com.quanotro.sif.server.mrm.DescribeQuanotroObjectProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchGroupProcessor;
import com.quanotro.sif.server.mrm.FlagForAutomergeProcessor;
import com.quanotro.sif.server.mrm.GetAssignableUsersForTasksProcessor;
import com.quanotro.sif.server.mrm.GetAssignedRecordsProcessor;
import com.quanotro.sif.server.mrm.GetBatchGroupStatusProcessor;
import com.quanotro.sif.server.mrm.GetBvtProcessor;
import com.quanotro.sif.server.mrm.GetLookupValueProcessor;
import com.quanotro.sif.server.mrm.GetLookupValuesProcessor;
import com.quanotro.sif.server.mrm.GetMatchedRecordsProcessor;
import com.quanotro.sif.server.mrm.GetMergeHistoryProcessor;
import com.quanotro.sif.server.mrm.GetOrsListProcessor;
import com.quanotro.sif.server.mrm.GetOrsMetadataProcessor;
import com.quanotro.sif.server.mrm.GetProcessor;
import com.quanotro.sif.server.mrm.GetQuanotroObjectCompatibilityProcessor;
import com.quanotro.sif.server.mrm.GetResourcePrivilegesProcessor;
import com.quanotro.sif.server.mrm.GetSearchResultsProcessor;
import com.quanotro.sif.server.mrm.GetSystemTrustSettingsProcessor;
import com.quanotro.sif.server.mrm.GetTaskLineageProcessor;
import com.quanotro.sif.server.mrm.GetTasksProcessor;
import com.quanotro.sif.server.mrm.GetTrustGraphDataProcessor;
import com.quanotro.sif.server.mrm.GetTrustScoreProcessor;
import com.quanotro.sif.server.mrm.GetUnmergedRecordCountProcessor;
import com.quanotro.sif.server.mrm.GetValidationStatusProcessor;
import com.quanotro.sif.server.mrm.Link2Processor;
import com.quanotro.sif.server.mrm.LinkProcessor;
import com.quanotro.sif.server.mrm.ListQuanotroObjectsProcessor;
import com.quanotro.sif.server.mrm.MergeProcessor;
import com.quanotro.sif.server.mrm.MultiMergeProcessor;
import com.quanotro.sif.server.mrm.PreviewBvtProcessor;
import com.quanotro.sif.server.mrm.PromotePendingXrefsProcessor;
import com.quanotro.sif.server.mrm.PutProcessor;
import com.quanotro.sif.server.mrm.ReassignRecordsProcessor;
import com.quanotro.sif.server.mrm.RegisterUsersProcessor;
import com.quanotro.sif.server.mrm.RemoveMatchedRecordsProcessor;
import com.quanotro.sif.server.mrm.ResetBatchGroupProcessor;
import com.quanotro.sif.server.mrm.RestoreProcessor;
import com.quanotro.sif.server.mrm.SearchLookupValuesProcessor;
import com.quanotro.sif.server.mrm.SearchMatchProcessor;
import com.quanotro.sif.server.mrm.SearchQueryProcessor;
import com.quanotro.sif.server.mrm.SetPasswordProcessor;
import com.quanotro.sif.server.mrm.SetRecordStateProcessor;
import com.quanotro.sif.server.mrm.SyncCustomResourcesProcessor;
import com.quanotro.sif.server.mrm.TokenizeProcessor;
import com.quanotro.sif.server.mrm.Unlink2Processor;
import com.quanotro.sif.server.mrm.UnlinkProcessor;
import com.quanotro.sif.server.mrm.UnmergeProcessor;
import com.quanotro.sif.server.mrm.UnregisterUsersProcessor;
import com.quanotro.sif.server.mrm.UpdateTaskProcessor;
import com.quanotro.sif.server.mrm.ValidateChangeListProcessor;
import com.quanotro.sif.server.mrm.ValidateTasksProcessor;
import com.quanotro.sif.server.mrm.ValidationProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Registers a SIF request: the API name, the web service operation, the request and response
 * classes, and the {@link RequestProcessorAdaptor} subclass that processes the request.
 * <P>
 * A registration is entered in the table when it is constructed; the {@link RequestRouter} finds
 * it by the class of the request with {@link #mapFromRequest(QuanotroRequest)}. The core requests
 * are registered when this class loads. The Hierarchy Manager requests are registered by
 * InitializeHM when licensed, and the ORS-specific requests by the generated services.
 */
public class RequestRegistration {

    /**
     * Used by the constructor, which runs from the static block below, so it must stay declared
     * above that block: static initializers run in textual order, and moved below it this field
     * would still be null when the first core registration logs.
     */
    private static final Logger log = Logger.getLogger(RequestRegistration.class);

    /**
     * The registrations by request class, in registration order.
     */
    private static final Map<Class, RequestRegistration> registrations = new LinkedHashMap<Class, RequestRegistration>();

    /**
     * The service this operation belongs to; the per-service listing and removal compare it with
     * ==, so only this exact instance selects the entry, never an equal but distinct copy.
     */
    private final ServiceRegistration serviceRegistration;
    /**
     * The API name; in the core table it is the operation name with its first letter upper-cased,
     * e.g. operation "getOrsList" has request name "GetOrsList".
     */
    private final String requestName;
    /**
     * The web service operation name, kept exactly as given; the core entries differ from
     * requestName only in the case of the first letter, e.g. "Link2" and "link2".
     */
    private final String operationName;
    /**
     * The key of this entry in the shared map; lookups match it against the exact runtime class of
     * a request, so a subclass of this class finds no entry of its own.
     */
    private final Class requestClass;
    private final Class responseClass;
    /**
     * Only the class is stored; the registration creates no processor instance and holds no
     * processor state.
     */
    private final Class requestProcessorClass;
    /**
     * The version the caller passes; each core registration in registerCoreRequests passes 1.
     */
    private final int initialVersion;
    /**
     * True when the processor runs asynchronous requests itself instead of the RequestRouter
     * queueing them.
     */
    private boolean asyncSelfControlled = false;

    static {
        // Runs once, when the class is initialized, and after the registrations map and the log
        // field above have been set; moved above them, the first constructor call would find the
        // map null and fail. Because the first call to mapFromRequest initializes the class, the
        // core entries are already present when that call reads the map.
        registerCoreRequests();
    }

    /**
     * Creates and registers a request of the default service.
     *
     * @param requestName the API name, e.g. "Get"
     * @param operationName the web service operation, e.g. "get"
     * @param requestClass the request class
     * @param responseClass the response class
     * @param requestProcessorClass the processor class
     * @param initialVersion the version that introduced the request
     */
    public RequestRegistration(String requestName, String operationName, Class requestClass, Class responseClass,
            Class requestProcessorClass, int initialVersion) {
        // Looks up the default service once, at construction, and stores it in a final field, so
        // the entry stays bound to the service returned at that moment even if a different default
        // is returned later.
        this(ServiceRegistration.getDefaultService(), requestName, operationName, requestClass, responseClass,
                requestProcessorClass, initialVersion);
    }

    /**
     * Creates and registers a request of the specified service.
     */
    public RequestRegistration(ServiceRegistration serviceRegistration, String requestName, String operationName,
            Class requestClass, Class responseClass, Class requestProcessorClass, int initialVersion) {
        // All final fields are assigned before the object is put into the map below, so a thread
        // that later reads it from the map under the same lock sees every field set.
        this.serviceRegistration = serviceRegistration;
        this.requestName = requestName;
        this.operationName = operationName;
        this.requestClass = requestClass;
        this.responseClass = responseClass;
        this.requestProcessorClass = requestProcessorClass;
        this.initialVersion = initialVersion;
        // The lock is the map itself, the same monitor taken by lookup, listing and removal,
        // because a LinkedHashMap gives no thread safety of its own.
        synchronized (registrations) {
            // A second registration with the same request class replaces the first under that key.
            // LinkedHashMap keeps the key's original position, so the listing order does not
            // change, but the earlier object and its service no longer appear in lookups or in
            // listings.
            registrations.put(requestClass, this);
        }
        // Both class arguments must be non-null, since getName() is called on each; the message
        // string is built even when debug logging is off.
        log.debug("registered " + requestName + ": " + requestClass.getName() + " -> " + requestProcessorClass.getName());
    }

    /**
     * Returns the registration for the class of the specified request.
     *
     * @param request the request
     * @return the registration, or null if the request class is not registered
     */
    public static RequestRegistration mapFromRequest(QuanotroRequest request) {
        // Reads under the same lock as the writers, so it never observes the map in the middle of
        // a put or a removal.
        synchronized (registrations) {
            // A null request throws NullPointerException from getClass(). Matching is by exact
            // class: if FooRequest extends PutRequest and only PutRequest is registered, a
            // FooRequest yields null here.
            return registrations.get(request.getClass());
        }
    }

    /**
     * @param serviceRegistration the service
     * @return the registrations of the operations of the service
     */
    public static RequestRegistration[] getAllRequestRegistrationsForService(ServiceRegistration serviceRegistration) {
        // Collects into a fresh list so the returned array is a snapshot: registrations added or
        // removed afterwards do not change it, and the caller can iterate it without holding the
        // lock.
        List<RequestRegistration> result = new ArrayList<RequestRegistration>();
        synchronized (registrations) {
            for (RequestRegistration reg : registrations.values()) {
                // Identity comparison of services. Results keep registration order, so for the
                // default service the core entries come out in the order of registerCoreRequests,
                // followed by any added later.
                if (reg.serviceRegistration == serviceRegistration) {
                    result.add(reg);
                }
            }
        }
        // With no matching entry this returns an empty array, not null.
        return result.toArray(new RequestRegistration[result.size()]);
    }

    /**
     * Removes the registrations of the operations of a service that is being removed.
     */
    static void removeAllRequestRegistrationsForService(ServiceRegistration serviceRegistration) {
        synchronized (registrations) {
            // An explicit iterator is needed so that entries can be deleted while walking the map:
            // calling registrations.remove inside a for-each loop would make the next step throw
            // ConcurrentModificationException.
            for (Iterator<RequestRegistration> iter = registrations.values().iterator(); iter.hasNext();) {
                if (iter.next().serviceRegistration == serviceRegistration) {
                    // Removing through the values view deletes the whole key-to-registration
                    // entry, so mapFromRequest returns null for that request class afterwards
                    // until something registers it again.
                    iter.remove();
                }
            }
        }
    }

    /**
     * Registers the core requests: each request with its response and processor, following
     * <CODE>&lt;Name&gt;Request</CODE> to <CODE>&lt;Name&gt;Processor</CODE>, except
     * ValidateMetadataRequest, which ValidationProcessor handles. The batch group, resource
     * privilege and custom resource processors supply their own registrations.
     */
    private static void registerCoreRequests() {
        // Each result is not kept: construction alone enters the registration. The entries run in
        // alphabetical order of request name, and that order is what
        // getAllRequestRegistrationsForService returns for the default service.
        new RequestRegistration("AcceptUnmatchedRecordsAsUnique", "acceptUnmatchedRecordsAsUnique", AcceptUnmatchedRecordsAsUniqueRequest.class, AcceptUnmatchedRecordsAsUniqueResponse.class,
                AcceptUnmatchedRecordsAsUniqueProcessor.class, 1);
        new RequestRegistration("ApplyChangeList", "applyChangeList", ApplyChangeListRequest.class, ApplyChangeListResponse.class,
                ApplyChangeListProcessor.class, 1);
        new RequestRegistration("AssignUnmergedRecords", "assignUnmergedRecords", AssignUnmergedRecordsRequest.class, AssignUnmergedRecordsResponse.class,
                AssignUnmergedRecordsProcessor.class, 1);
        new RequestRegistration("Audit", "audit", AuditRequest.class, AuditResponse.class,
                AuditProcessor.class, 1);
        new RequestRegistration("Authenticate", "authenticate", AuthenticateRequest.class, AuthenticateResponse.class,
                AuthenticateProcessor.class, 1);
        new RequestRegistration("CanUnmergeRecords", "canUnmergeRecords", CanUnmergeRecordsRequest.class, CanUnmergeRecordsResponse.class,
                CanUnmergeRecordsProcessor.class, 1);
        new RequestRegistration("Cleanse", "cleanse", CleanseRequest.class, CleanseResponse.class,
                CleanseProcessor.class, 1);
        new RequestRegistration("CleansePut", "cleansePut", CleansePutRequest.class, CleansePutResponse.class,
                CleansePutProcessor.class, 1);
        new RequestRegistration("ClearAssignedUnmergedRecords", "clearAssignedUnmergedRecords", ClearAssignedUnmergedRecordsRequest.class, ClearAssignedUnmergedRecordsResponse.class,
                ClearAssignedUnmergedRecordsProcessor.class, 1);
        new RequestRegistration("CreateChangeList", "createChangeList", CreateChangeListRequest.class, CreateChangeListResponse.class,
                CreateChangeListProcessor.class, 1);
        new RequestRegistration("CreateTask", "createTask", CreateTaskRequest.class, CreateTaskResponse.class,
                CreateTaskProcessor.class, 1);
        new RequestRegistration("Delete", "delete", DeleteRequest.class, DeleteResponse.class,
                DeleteProcessor.class, 1);
        new RequestRegistration("DescribeQuanotroObject", "describeQuanotroObject", DescribeQuanotroObjectRequest.class, DescribeQuanotroObjectResponse.class,
                DescribeQuanotroObjectProcessor.class, 1);
        new RequestRegistration("FlagForAutomerge", "flagForAutomerge", FlagForAutomergeRequest.class, FlagForAutomergeResponse.class,
                FlagForAutomergeProcessor.class, 1);
        new RequestRegistration("Get", "get", GetRequest.class, GetResponse.class,
                GetProcessor.class, 1);
        new RequestRegistration("GetAssignableUsersForTasks", "getAssignableUsersForTasks", GetAssignableUsersForTasksRequest.class, GetAssignableUsersForTasksResponse.class,
                GetAssignableUsersForTasksProcessor.class, 1);
        new RequestRegistration("GetAssignedRecords", "getAssignedRecords", GetAssignedRecordsRequest.class, GetAssignedRecordsResponse.class,
                GetAssignedRecordsProcessor.class, 1);
        new RequestRegistration("GetBvt", "getBvt", GetBvtRequest.class, GetBvtResponse.class,
                GetBvtProcessor.class, 1);
        new RequestRegistration("GetLookupValue", "getLookupValue", GetLookupValueRequest.class, GetLookupValueResponse.class,
                GetLookupValueProcessor.class, 1);
        new RequestRegistration("GetLookupValues", "getLookupValues", GetLookupValuesRequest.class, GetLookupValuesResponse.class,
                GetLookupValuesProcessor.class, 1);
        new RequestRegistration("GetMatchedRecords", "getMatchedRecords", GetMatchedRecordsRequest.class, GetMatchedRecordsResponse.class,
                GetMatchedRecordsProcessor.class, 1);
        new RequestRegistration("GetMergeHistory", "getMergeHistory", GetMergeHistoryRequest.class, GetMergeHistoryResponse.class,
                GetMergeHistoryProcessor.class, 1);
        new RequestRegistration("GetOrsList", "getOrsList", GetOrsListRequest.class, GetOrsListResponse.class,
                GetOrsListProcessor.class, 1);
        new RequestRegistration("GetOrsMetadata", "getOrsMetadata", GetOrsMetadataRequest.class, GetOrsMetadataResponse.class,
                GetOrsMetadataProcessor.class, 1);
        new RequestRegistration("GetQuanotroObjectCompatibility", "getQuanotroObjectCompatibility", GetQuanotroObjectCompatibilityRequest.class, GetQuanotroObjectCompatibilityResponse.class,
                GetQuanotroObjectCompatibilityProcessor.class, 1);
        new RequestRegistration("GetSearchResults", "getSearchResults", GetSearchResultsRequest.class, GetSearchResultsResponse.class,
                GetSearchResultsProcessor.class, 1);
        new RequestRegistration("GetSystemTrustSettings", "getSystemTrustSettings", GetSystemTrustSettingsRequest.class, GetSystemTrustSettingsResponse.class,
                GetSystemTrustSettingsProcessor.class, 1);
        new RequestRegistration("GetTaskLineage", "getTaskLineage", GetTaskLineageRequest.class, GetTaskLineageResponse.class,
                GetTaskLineageProcessor.class, 1);
        new RequestRegistration("GetTasks", "getTasks", GetTasksRequest.class, GetTasksResponse.class,
                GetTasksProcessor.class, 1);
        new RequestRegistration("GetTrustGraphData", "getTrustGraphData", GetTrustGraphDataRequest.class, GetTrustGraphDataResponse.class,
                GetTrustGraphDataProcessor.class, 1);
        new RequestRegistration("GetTrustScore", "getTrustScore", GetTrustScoreRequest.class, GetTrustScoreResponse.class,
                GetTrustScoreProcessor.class, 1);
        new RequestRegistration("GetUnmergedRecordCount", "getUnmergedRecordCount", GetUnmergedRecordCountRequest.class, GetUnmergedRecordCountResponse.class,
                GetUnmergedRecordCountProcessor.class, 1);
        new RequestRegistration("GetValidationStatus", "getValidationStatus", GetValidationStatusRequest.class, GetValidationStatusResponse.class,
                GetValidationStatusProcessor.class, 1);
        new RequestRegistration("Link", "link", LinkRequest.class, LinkResponse.class,
                LinkProcessor.class, 1);
        new RequestRegistration("Link2", "link2", Link2Request.class, Link2Response.class,
                Link2Processor.class, 1);
        new RequestRegistration("ListQuanotroObjects", "listQuanotroObjects", ListQuanotroObjectsRequest.class, ListQuanotroObjectsResponse.class,
                ListQuanotroObjectsProcessor.class, 1);
        new RequestRegistration("Merge", "merge", MergeRequest.class, MergeResponse.class,
                MergeProcessor.class, 1);
        new RequestRegistration("MultiMerge", "multiMerge", MultiMergeRequest.class, MultiMergeResponse.class,
                MultiMergeProcessor.class, 1);
        new RequestRegistration("PreviewBvt", "previewBvt", PreviewBvtRequest.class, PreviewBvtResponse.class,
                PreviewBvtProcessor.class, 1);
        new RequestRegistration("PromotePendingXrefs", "promotePendingXrefs", PromotePendingXrefsRequest.class, PromotePendingXrefsResponse.class,
                PromotePendingXrefsProcessor.class, 1);
        new RequestRegistration("Put", "put", PutRequest.class, PutResponse.class,
                PutProcessor.class, 1);
        new RequestRegistration("ReassignRecords", "reassignRecords", ReassignRecordsRequest.class, ReassignRecordsResponse.class,
                ReassignRecordsProcessor.class, 1);
        new RequestRegistration("RegisterUsers", "registerUsers", RegisterUsersRequest.class, RegisterUsersResponse.class,
                RegisterUsersProcessor.class, 1);
        new RequestRegistration("RemoveMatchedRecords", "removeMatchedRecords", RemoveMatchedRecordsRequest.class, RemoveMatchedRecordsResponse.class,
                RemoveMatchedRecordsProcessor.class, 1);
        new RequestRegistration("Restore", "restore", RestoreRequest.class, RestoreResponse.class,
                RestoreProcessor.class, 1);
        new RequestRegistration("SearchLookupValues", "searchLookupValues", SearchLookupValuesRequest.class, SearchLookupValuesResponse.class,
                SearchLookupValuesProcessor.class, 1);
        new RequestRegistration("SearchMatch", "searchMatch", SearchMatchRequest.class, SearchMatchResponse.class,
                SearchMatchProcessor.class, 1);
        new RequestRegistration("SearchQuery", "searchQuery", SearchQueryRequest.class, SearchQueryResponse.class,
                SearchQueryProcessor.class, 1);
        new RequestRegistration("SetPassword", "setPassword", SetPasswordRequest.class, SetPasswordResponse.class,
                SetPasswordProcessor.class, 1);
        new RequestRegistration("SetRecordState", "setRecordState", SetRecordStateRequest.class, SetRecordStateResponse.class,
                SetRecordStateProcessor.class, 1);
        new RequestRegistration("Tokenize", "tokenize", TokenizeRequest.class, TokenizeResponse.class,
                TokenizeProcessor.class, 1);
        new RequestRegistration("Unlink", "unlink", UnlinkRequest.class, UnlinkResponse.class,
                UnlinkProcessor.class, 1);
        new RequestRegistration("Unlink2", "unlink2", Unlink2Request.class, Unlink2Response.class,
                Unlink2Processor.class, 1);
        new RequestRegistration("Unmerge", "unmerge", UnmergeRequest.class, UnmergeResponse.class,
                UnmergeProcessor.class, 1);
        new RequestRegistration("UnregisterUsers", "unregisterUsers", UnregisterUsersRequest.class, UnregisterUsersResponse.class,
                UnregisterUsersProcessor.class, 1);
        new RequestRegistration("UpdateTask", "updateTask", UpdateTaskRequest.class, UpdateTaskResponse.class,
                UpdateTaskProcessor.class, 1);
        new RequestRegistration("ValidateChangeList", "validateChangeList", ValidateChangeListRequest.class, ValidateChangeListResponse.class,
                ValidateChangeListProcessor.class, 1);
        // Routing uses only the stored processor class, so the processor's name need not follow
        // the request's: a ValidateMetadataRequest maps to this entry, and this entry to
        // ValidationProcessor.class.
        new RequestRegistration("ValidateMetadata", "validateMetadata", ValidateMetadataRequest.class, ValidateMetadataResponse.class,
                ValidationProcessor.class, 1);
        new RequestRegistration("ValidateTasks", "validateTasks", ValidateTasksRequest.class, ValidateTasksResponse.class,
                ValidateTasksProcessor.class, 1);

        // These five calls run after all the entries above, still inside this class's static
        // initialization; any request class they register that is already in the map replaces the
        // earlier entry. Each call also loads and initializes its processor class if that has not
        // happened yet.
        ExecuteBatchGroupProcessor.createRequestRegistration();
        GetBatchGroupStatusProcessor.createRequestRegistration();
        ResetBatchGroupProcessor.createRequestRegistration();
        GetResourcePrivilegesProcessor.createRequestRegistration();
        SyncCustomResourcesProcessor.createRequestRegistration();
    }

    public String getRequestName() {
        return requestName;
    }

    public String getOperationName() {
        return operationName;
    }

    public Class getRequestClass() {
        return requestClass;
    }

    public Class getResponseClass() {
        return responseClass;
    }

    /**
     * Creating an instance of this class is left to the caller.
     */
    public Class getRequestProcessorClass() {
        return requestProcessorClass;
    }

    /**
     * False unless setAsyncSelfControlled(true) has been called on this registration.
     */
    public boolean isAsyncSelfControlled() {
        return asyncSelfControlled;
    }

    /**
     * Changes the same object the map holds, so later mapFromRequest lookups for this request
     * class return a registration carrying the new value.
     */
    public void setAsyncSelfControlled(boolean asyncSelfControlled) {
        this.asyncSelfControlled = asyncSelfControlled;
    }
}
