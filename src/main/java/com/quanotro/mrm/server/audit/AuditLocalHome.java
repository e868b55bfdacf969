/*
 * EJB local home whose create method returns a local reference to the audit bean.
 */
package com.quanotro.mrm.server.audit;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home interface for AuditBean
 */
public interface AuditLocalHome extends EJBLocalHome {
    AuditLocal create() throws CreateException;

}
