/*
 * Combines the AdminBatch2 operations with EJBObject as the remote client view.
 */
package com.torsanor.cmx.server.admin;

import javax.ejb.EJBObject;

public interface AdminBatch2Remote extends AdminBatch2, EJBObject {
}
