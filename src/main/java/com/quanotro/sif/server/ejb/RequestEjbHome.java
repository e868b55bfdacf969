package com.quanotro.sif.server.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home for RequestEjb
 */
public interface RequestEjbHome
        extends EJBHome {

    /**
     * create
     *
     * @return RequestEjbRemote
     * @throws RemoteException
     * @throws CreateException
     */
    public RequestEjbRemote create()
            throws RemoteException, CreateException;

}
