package com.torsanor.cmx.server.admin;

import javax.ejb.EJBObject;

/**
 * This class holds the remote interface to the administrative data object server for use by 
 * the client side.
 */
public interface AdminDataRemote extends EJBObject, AdminData
{
}
