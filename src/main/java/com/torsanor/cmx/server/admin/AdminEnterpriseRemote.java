/*
 * Remote EJB view joining EJBObject with the AdminEnterprise operations.
 */
package com.torsanor.cmx.server.admin;

import javax.ejb.EJBObject;

public interface AdminEnterpriseRemote extends EJBObject, AdminEnterprise {
}
