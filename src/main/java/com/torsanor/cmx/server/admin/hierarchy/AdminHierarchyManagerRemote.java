package com.torsanor.cmx.server.admin.hierarchy;

import javax.ejb.EJBObject;

/**
 * AdminHierarchyManager
 * <p>
 * Remote interface of the hierarchy manager session bean.
 * </p>
 */
public interface AdminHierarchyManagerRemote extends EJBObject, AdminHierarchyManager {
}
