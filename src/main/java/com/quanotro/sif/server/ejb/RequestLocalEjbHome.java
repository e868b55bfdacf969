package com.quanotro.sif.server.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home for RequestLocalEjb
 */
public interface RequestLocalEjbHome
        extends EJBLocalHome {

    /**
     * create
     * 
     * @return RequestLocalEjb
     * @throws CreateException
     */
    public RequestLocalEjb create()
            throws CreateException;

}
