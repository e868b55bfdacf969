/*
 * EJB home for the data-security admin bean; create() returns an AdminDataSecurityRemote stub for
 * clients.
 */
package com.torsanor.cmx.server.admin.security;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AdminDataSecurityHome extends EJBHome {
    public AdminDataSecurityRemote create() throws RemoteException,
            CreateException;
}
