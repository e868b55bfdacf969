package com.torsanor.cmx.server.admin.physical;

import javax.ejb.EJBObject;

/**
 ***********************************************************************************************************************************************
 * AdminPackageRemote is the remote interface of the AdminPackage session Enterprise JavaBean, that takes care of various functions concerning
 * Repository Packages.
 ***********************************************************************************************************************************************
 */
public interface AdminPackageRemote extends EJBObject, AdminPackage 
{
}//end of AdminPackageRemote ***********************************************************************************************************************
