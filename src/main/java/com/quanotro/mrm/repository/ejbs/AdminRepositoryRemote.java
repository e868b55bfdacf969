/*
 * Remote EJB view joining the container's EJBObject methods with the AdminRepository business
 * contract.
 */
package com.quanotro.mrm.repository.ejbs;

import javax.ejb.EJBObject;

public interface AdminRepositoryRemote extends EJBObject, AdminRepository {   
   
}
