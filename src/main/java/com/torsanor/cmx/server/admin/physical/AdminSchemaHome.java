/*
 * EJB home interface whose create method yields an AdminSchemaRemote, the client's handle to the
 * schema bean.
 */
package com.torsanor.cmx.server.admin.physical;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AdminSchemaHome
    extends EJBHome {
    public AdminSchemaRemote create()
        throws RemoteException, CreateException;
}
