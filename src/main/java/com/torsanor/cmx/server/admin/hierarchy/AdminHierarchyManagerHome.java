/*
 * EJB home through which clients obtain the remote view of the hierarchy admin bean.
 */
package com.torsanor.cmx.server.admin.hierarchy;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * AdminHierarchyManager access.
 */
public interface AdminHierarchyManagerHome extends EJBHome
{
    /**
     * Creation failure surfaces as CreateException, transport failure as RemoteException.
     */
    public AdminHierarchyManagerRemote create()
        throws RemoteException, CreateException;
}
