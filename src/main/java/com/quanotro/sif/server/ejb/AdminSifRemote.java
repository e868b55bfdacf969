package com.quanotro.sif.server.ejb;

import javax.ejb.EJBObject;

/**
 * EJB remote interface for SIF administrative functions.
 */
public interface AdminSifRemote
        extends EJBObject, AdminSif {
}
