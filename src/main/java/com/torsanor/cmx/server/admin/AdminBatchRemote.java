/*
 * Joins EJBObject with AdminBatch so that batch operations can be called as remote EJB methods.
 */
package com.torsanor.cmx.server.admin;

import javax.ejb.EJBObject;

public interface AdminBatchRemote extends EJBObject, AdminBatch
{
}
