/*
 * Remote EJB view exposing the AdminTrust operations through EJBObject.
 */
package com.torsanor.cmx.server.admin.reliability;

import javax.ejb.EJBObject;

public interface AdminTrustRemote extends EJBObject, AdminTrust {
}
