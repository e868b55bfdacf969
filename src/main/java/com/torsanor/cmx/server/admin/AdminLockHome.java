package com.torsanor.cmx.server.admin;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for {@link AdminLock}
 */
public interface AdminLockHome extends EJBHome {

    /**
     * Create method
     */
    AdminLockRemote create()
    throws RemoteException, CreateException;

}
