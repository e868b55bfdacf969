/*
 * Remote EJB component interface that exposes the AdminLock operations to clients.
 */
package com.torsanor.cmx.server.admin;

import javax.ejb.EJBObject;

public interface AdminLockRemote extends EJBObject, AdminLock {
}
