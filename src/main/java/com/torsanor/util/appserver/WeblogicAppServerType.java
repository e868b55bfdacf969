/*
 * Adds Weblogic datasource support through Weblogic9DataSource; of the server types shown, only
 * this one requires an app server credential for datasource configuration. Create, delete and
 * configure each build a fresh datasource object carrying both the database login and the Weblogic
 * login. getVersion reads the running server's version by reflection, so no Weblogic classes are
 * needed at compile time.
 */
package com.torsanor.util.appserver;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.jmx.DataSource;
import com.torsanor.cmx.server.jmx.Weblogic9DataSource;
import com.quanotro.common.SipRuntimeException;

import java.lang.reflect.Method;

public class WeblogicAppServerType extends AppServerType {

	public static final String NAME = "Weblogic";
	
	
	public String getAppServerName() {
		return NAME;
	}

	public boolean canAddDatasource() {
		return true;
	}
	public boolean canRemoveDatasource() {
		return true;
	}
 
	public boolean requiresAppServerCredentialForDatasourceConfig() {
		return true;    	
	}

    /**
     * Same name as the base pattern, without the java:/ prefix that JBoss adds.
     */
    public String getDataSourceJndiName(String databaseId) {
    	return getDataSourceName(databaseId);
    }

    public void createDataSource(ReposDatabase database, AppServerCredential appServerCredential) throws DataAccessException, ReposException {
    	DataSource dataSource = createWeblogicDataSource(database, appServerCredential);
    	dataSource.create(false);
    }

    public void deleteDataSource(ReposDatabase database, AppServerCredential appServerCredential) throws DataAccessException, ReposException {
    	DataSource dataSource = createWeblogicDataSource(database, appServerCredential);
    	dataSource.delete(false);
    }

    /**
     * Replaces rather than adds: delete(true) runs first and any exception from it is discarded;
     * create(true) then runs and its failures do propagate.
     */
    public void configureDataSource(ReposDatabase database, AppServerCredential appServerCredential) throws DataAccessException, ReposException {
    	DataSource dataSource = createWeblogicDataSource(database, appServerCredential);
    	try {
    		// remove any existing datasource first; failures are ignored
    		dataSource.delete(true);
    	}
    	catch(Exception e) {}
    	dataSource.create(true);
    }
    
    /**
     * Gets the weblogic version at runtime using reflection.
     */
    public String getVersion() {
    	// Any failure, including the class being absent or a null version reaching toString, is
    	// wrapped in a SipRuntimeException that carries the exception.
    	try {
    		Class c = Class.forName("weblogic.common.internal.VersionInfo");
    		Method method_theOne = c.getMethod("theOne");
    		// theOne is static, so it is invoked with a null target.
    		Object obj = method_theOne.invoke(null);
    		
			Method method_getImplementationVersion = c.getMethod("getImplementationVersion");
    		String version = method_getImplementationVersion.invoke(obj).toString();
			return version;
    	}
    	catch(Exception e) {
    		throw new SipRuntimeException((String)null, (Object)null, (Object)e);
    	}
    }

    private DataSource createWeblogicDataSource(ReposDatabase database, AppServerCredential appServerCredential) throws ReposException {
    	Weblogic9DataSource dataSource = new Weblogic9DataSource();
    	ConnectionData connData = database.getConnection(); 
    	// A null credential passes null Weblogic login values on to init instead of failing here.
    	String wlsUsername = (appServerCredential == null) ? null : appServerCredential.getUsername();
    	String wlsPassword = (appServerCredential == null) ? null : appServerCredential.getPassword();
    	ConnectionDataDetails connDetails = (ConnectionDataDetails)connData;
    	// Unlike JBoss, the URL comes from the connection data's getConnectionUrl, not from the
    	// database's getConnectUrl.
    	dataSource.init(this.getDataSourceName(database.getDatabaseId()),
    					connData.getDatabaseName(),
    					connData.getDatabaseType(),
    					connData.getDriverClassName(),
    					connData.getConnectionUrl(),
    					connDetails.getDatabaseUserName(), 
    					connDetails.getDatabasePassword(),
    					wlsUsername,
    					wlsPassword);
    	return dataSource;
    }

}
