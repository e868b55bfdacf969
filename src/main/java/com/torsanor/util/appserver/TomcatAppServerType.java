/*
 * Tomcat keeps the base naming, leaves every datasource change unsupported, and resolves lookups
 * inside the java:comp/env environment context.
 */
package com.torsanor.util.appserver;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class TomcatAppServerType extends AppServerType {
	
	public TomcatAppServerType() {
		
	}

	public String getAppServerName() {
		return "Tomcat";
	}
	
	public Context getLookupContext(InitialContext ctx) throws NamingException {
		return (Context)ctx.lookup("java:comp/env");
	}
}
