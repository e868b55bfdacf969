/*
 * Remote EJB component interface that exposes the AdminLogin operations to clients.
 */
package com.torsanor.cmx.server.admin;

import javax.ejb.EJBObject;

public interface AdminLoginRemote extends EJBObject, AdminLogin {
}
