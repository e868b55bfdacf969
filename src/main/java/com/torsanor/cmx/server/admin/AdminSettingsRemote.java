/*
 * Remote EJB component interface that exposes the AdminSettings operations to clients.
 */
package com.torsanor.cmx.server.admin;

import javax.ejb.EJBObject;

public interface AdminSettingsRemote extends EJBObject, AdminSettings {
}
