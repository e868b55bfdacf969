package com.torsanor.cmx.server.admin.configuration;

import javax.ejb.EJBObject;

/**
 * AdminMessaging remote interface
 */
public interface AdminMessagingRemote extends EJBObject, AdminMessaging
{
}
