package com.torsanor.cmx.server.admin.cleanse;

import javax.ejb.EJBObject;

/**
 * The Remote interface for AdminNewCleanseImpl.
 */
public interface AdminNewCleanseRemote
  extends EJBObject, AdminNewCleanse 
{
}
