package com.quanotro.mrm.server.audit;

import javax.ejb.EJBLocalObject;

/**
 * Local interface for AuditBean
 */
public interface AuditLocal extends EJBLocalObject, Audit {

}
