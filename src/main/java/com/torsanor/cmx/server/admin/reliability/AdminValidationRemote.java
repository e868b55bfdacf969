/*
 * Remote EJB view combining EJBObject with the AdminValidation business methods.
 */
package com.torsanor.cmx.server.admin.reliability;

import javax.ejb.EJBObject;

public interface AdminValidationRemote extends EJBObject, AdminValidation {
}
