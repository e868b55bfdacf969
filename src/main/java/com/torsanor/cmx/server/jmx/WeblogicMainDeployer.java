/*
 * Finds the local WebLogic management MBean home through JNDI and the configuration MBean of the
 * server this code runs in, caching both along with the initial context. init() fills each cached
 * value only while it is null, so repeated calls reuse the first results; the getters return null
 * until init() has run.
 */
package com.torsanor.cmx.server.jmx;

import com.quanotro.common.SipRuntimeException;

import java.util.Iterator;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Category;

import weblogic.management.MBeanHome;
import weblogic.management.configuration.ServerMBean;
import weblogic.management.runtime.ServerRuntimeMBean;

public class WeblogicMainDeployer
{

	private static Category log = Category.getInstance(WeblogicMainDeployer.class);

	public void init()
	{
		if (initialContext == null)
		{
			log.debug("Connecting to Weblogic server");
			try
			{
				log.debug("Getting initial context locally.");
				initialContext = new InitialContext();
			} catch (NamingException e)
			{
				e.printStackTrace();
				throw new SipRuntimeException("SIP-09071", null, null, e);
			}
		}

		if (mbeanHome == null)
		{
			try
			{
				log.debug("Looking up mbean home with weblogic.management.home.localhome");
				// Looked up by the fixed name "weblogic.management.home.localhome".
				mbeanHome = (MBeanHome)initialContext.lookup("weblogic.management.home.localhome");
			} catch (NamingException e)
			{
				e.printStackTrace();
				throw new SipRuntimeException("SIP-09072", "weblogic.management.home.localhome", null, e);

			}
		}

		if (serverMBean == null)
		{
			String serverName = null;
			try
			{
				log.debug("Getting server runtime mbean.");
				// Takes the first ServerRuntime MBean. An empty set makes iter.next() throw
				// NoSuchElementException, which is not caught here.
				Set mbeans = mbeanHome.getMBeansByType("ServerRuntime");
				Iterator iter = mbeans.iterator();
				ServerRuntimeMBean srm = (ServerRuntimeMBean)iter.next();
				serverName = srm.getName();

				// The runtime name is used to fetch the configuration ServerMBean, which
				// subclasses use as the target for what they create.
				serverMBean =
					(ServerMBean)mbeanHome.getAdminMBean(serverName, "Server");
			}
			catch (InstanceNotFoundException e)
			{
				e.printStackTrace();
				throw new SipRuntimeException("SIP-09073", serverName, null, e);

			}
		}
	}

	InitialContext getInitialContext()
	{
		return initialContext;
	}

	MBeanHome getMBeanHome()
	{
		return mbeanHome;
	}

	public ServerMBean getServerMBean()
	{
		return serverMBean;
	}

	private InitialContext initialContext;
	private MBeanHome mbeanHome = null;
	private ServerMBean serverMBean = null;
}
