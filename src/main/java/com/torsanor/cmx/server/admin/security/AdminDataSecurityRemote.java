/*
 * Remote EJB view: the EJBObject contract combined with the AdminDataSecurity operations.
 */
package com.torsanor.cmx.server.admin.security;

import javax.ejb.EJBObject;

public interface AdminDataSecurityRemote extends EJBObject,  AdminDataSecurity{
}
