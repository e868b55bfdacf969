package com.quanotro.sif.server.ejb;

import javax.ejb.EJBObject;

/**
 * Remote interface for RequestEjb
 */
public interface RequestEjbRemote
        extends EJBObject, RequestEjb {
}
