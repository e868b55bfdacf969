package com.torsanor.cmx.server.admin;

import javax.ejb.EJBObject;

/**
 * Remote EJB interface for workflow administration
 *
 */
public interface AdminWorkflowRemote extends EJBObject, AdminWorkflow {
    // all methods are in the superinterface
}
