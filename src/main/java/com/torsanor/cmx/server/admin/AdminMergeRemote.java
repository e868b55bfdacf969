/*
 * Remote EJB component interface that exposes the AdminMerge operations to clients.
 */
package com.torsanor.cmx.server.admin;

import javax.ejb.EJBObject;

public interface AdminMergeRemote extends EJBObject, AdminMerge {
}
