package com.quanotro.mrm.server.audit;

import javax.ejb.EJBObject;

/**
 * Remote interface for AdminAuditMrmBean
 */
public interface AdminAuditMrmRemote extends EJBObject, AdminAuditMrm {

}
