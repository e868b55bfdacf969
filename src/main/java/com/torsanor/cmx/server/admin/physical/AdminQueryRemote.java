/*
 * Remote EJB view that joins EJBObject with the AdminQuery operations for clients.
 */
package com.torsanor.cmx.server.admin.physical;

import javax.ejb.EJBObject;

public interface AdminQueryRemote
    extends EJBObject, AdminQuery {
}
