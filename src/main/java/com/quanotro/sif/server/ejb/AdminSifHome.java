/*
 * Remote home interface that creates AdminSifRemote instances for clients of the administrative
 * SIF bean.
 */
package com.quanotro.sif.server.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for AdminSif.
 */
public interface AdminSifHome
        extends EJBHome {
    public AdminSifRemote create()
            throws RemoteException, CreateException;
}
