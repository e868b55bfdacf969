/*
 * Remote EJB view that exposes every AdminHmConfigManager operation to clients over RMI.
 */
package com.torsanor.cmx.server.admin.hmconfig;

import javax.ejb.EJBObject;

public interface AdminHmConfigManagerRemote extends EJBObject, AdminHmConfigManager
{
}
