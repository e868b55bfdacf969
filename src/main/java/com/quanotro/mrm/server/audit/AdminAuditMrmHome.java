/*
 * EJB remote home whose create method returns a remote reference to the admin audit bean.
 */
package com.quanotro.mrm.server.audit;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for AdminAuditMrmBean
 */
public interface AdminAuditMrmHome extends EJBHome {
    AdminAuditMrmRemote create() throws RemoteException, CreateException;

}
