/*
 * EJB home for the validation admin bean; clients call create() to obtain an AdminValidationRemote
 * stub.
 */
package com.torsanor.cmx.server.admin.reliability;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AdminValidationHome extends EJBHome {
    public AdminValidationRemote create() throws RemoteException,
            CreateException;
}
