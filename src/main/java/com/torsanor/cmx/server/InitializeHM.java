/*
 * Registers the hierarchy feature's error-message resource and six request types with their
 * response and processor classes, but only when the license enables the feature.
 * Initialization.initializeApp invokes initialize by class name. Error-message registration
 * happens once per process, guarded by a flag, while the request registrations are built again on
 * every call.
 */
package com.torsanor.cmx.server;

import com.quanotro.common.ExternalMsgUtil;
import com.quanotro.sif.message.hm.AddRelationshipRequest;
import com.quanotro.sif.message.hm.AddRelationshipResponse;
import com.quanotro.sif.message.hm.DeleteRelationshipRequest;
import com.quanotro.sif.message.hm.DeleteRelationshipResponse;
import com.quanotro.sif.message.hm.GetEntityGraphRequest;
import com.quanotro.sif.message.hm.GetEntityGraphResponse;
import com.quanotro.sif.message.hm.GetOneHopRequest;
import com.quanotro.sif.message.hm.GetOneHopResponse;
import com.quanotro.sif.message.hm.SearchHmQueryRequest;
import com.quanotro.sif.message.hm.SearchHmQueryResponse;
import com.quanotro.sif.message.hm.UpdateRelationshipRequest;
import com.quanotro.sif.message.hm.UpdateRelationshipResponse;
import com.quanotro.sif.server.RequestRegistration;
import com.quanotro.sif.server.hm.AddRelationshipProcessor;
import com.quanotro.sif.server.hm.DeleteRelationshipProcessor;
import com.quanotro.sif.server.hm.GetEntityGraphProcessor;
import com.quanotro.sif.server.hm.GetOneHopProcessor;
import com.quanotro.sif.server.hm.SearchHmQueryProcessor;
import com.quanotro.sif.server.hm.UpdateRelationshipProcessor;

import org.apache.log4j.Logger;

/**
 * This class is used to register Hierarchy Manager verb names, error messages and request & response handlers.
 * 
 */
public class InitializeHM {
  private static final Logger log = Logger.getLogger(InitializeHM.class);
  /**
   * Becomes true once the error-code resource has been added, and is never reset.
   */
  private static boolean verbsRegistered = false;
  private static String lock = "lock";

  /***************************************
   */
  public static void initialize() {
    // A disabled feature is only logged, so nothing is registered and no error is raised.
    if (LicenseManager.getInstance().isFeatureEnabled("quanotro.hierarchy_manager")) {
      registerVerbs();
      // Has no guard, so each call to initialize constructs all six registrations again.
      registerSifApis();
      log.info("HM has been initialized");
    } else
      log.info("HM is not enabled - HM has not been initialized");
  }

  /***************************************
   */
  public static void registerVerbs() {
    if (!verbsRegistered) {
      synchronized (lock) {
        // Checked again inside the lock so that two callers racing past the first check add the
        // resource only once.
        if (!verbsRegistered) {
          ExternalMsgUtil.addResource("resources.hm_errorcode");
          verbsRegistered = true;
        }
      }
    }
  }

  /***************************************
   */
  public static void registerSifApis() {
    // Each registration pairs a name and a method-style name with request, response and processor
    // classes plus the value 1; the new objects are not stored here.
    new RequestRegistration("SearchHmQuery", "searchHmQuery", SearchHmQueryRequest.class, SearchHmQueryResponse.class,
        SearchHmQueryProcessor.class, 1);

    new RequestRegistration("AddRelationship", "addRelationship", AddRelationshipRequest.class,
        AddRelationshipResponse.class, AddRelationshipProcessor.class, 1);

    new RequestRegistration("UpdateRelationship", "updateRelationship", UpdateRelationshipRequest.class,
        UpdateRelationshipResponse.class, UpdateRelationshipProcessor.class, 1);

    new RequestRegistration("DeleteRelationship", "deleteRelationship", DeleteRelationshipRequest.class,
        DeleteRelationshipResponse.class, DeleteRelationshipProcessor.class, 1);

    new RequestRegistration("GetOneHop", "getOneHop", GetOneHopRequest.class, GetOneHopResponse.class,
        GetOneHopProcessor.class, 1);

    new RequestRegistration("GetEntityGraph", "getEntityGraph", GetEntityGraphRequest.class,
        GetEntityGraphResponse.class, GetEntityGraphProcessor.class, 1);
  }
}
