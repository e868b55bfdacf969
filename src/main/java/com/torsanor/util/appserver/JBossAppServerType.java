/*
 * Adds JBoss datasource support: lookups use a JNDI name prefixed with java:/, and create, delete
 * and configure each build a fresh JBossDataSource from the repository database and call it. None
 * of these operations uses the app server credential.
 */
package com.torsanor.util.appserver;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.jmx.JBossDataSource;

public class JBossAppServerType extends AppServerType {
	
	public static final String NAME = "JBoss";

	public String getAppServerName() {
		return NAME;
	}

	public boolean canAddDatasource() {
		return true;
	}
	public boolean canRemoveDatasource() {
		return true;
	}

    /**
     * For example, "ORCL" gives "java:/jdbc/quanotro-orcl-ds".
     */
    public String getDataSourceJndiName(String databaseId) {
    	return "java:/" + getDataSourceName(databaseId);
    }

    /**
     * This method passes false to create and configureDataSource passes true; JBossDataSource
     * decides what that flag means.
     */
    public void createDataSource(ReposDatabase database, AppServerCredential appServerCredential) throws DataAccessException, ReposException {
    	JBossDataSource dataSource = createJBossDataSource(database);
    	dataSource.create(false);
    }

    public void deleteDataSource(ReposDatabase database, AppServerCredential appServerCredential) throws DataAccessException, ReposException {
    	JBossDataSource dataSource = createJBossDataSource(database);
    	dataSource.delete(false);
    }
    public void configureDataSource(ReposDatabase database, AppServerCredential appServerCredential) throws DataAccessException, ReposException {
    	JBossDataSource dataSource = createJBossDataSource(database);
    	dataSource.create(true);
    }
    
    /**
     * The datasource is given the unprefixed name, for example "jdbc/quanotro-orcl-ds". The
     * connection must be a ConnectionDataDetails, or the cast throws ClassCastException.
     */
    private JBossDataSource createJBossDataSource(ReposDatabase database) throws ReposException {
    	JBossDataSource dataSource = new JBossDataSource();
    	ConnectionData connData = database.getConnection(); 
    	ConnectionDataDetails connDetails = (ConnectionDataDetails)connData;
    	// init receives the bare name, while lookups use the java:/ prefixed form. The connect URL
    	// comes from the database, the database name, type and driver class from its connection
    	// data, and the login from the connection details.
    	dataSource.init(this.getDataSourceName(database.getDatabaseId()),
    					database.getDatabaseId(),
    					database.getConnectUrl(),
    					connData.getDatabaseName(),
    					connData.getDatabaseType(), 
    					connData.getDriverClassName(), 
    					connDetails.getDatabaseUserName(), 
    					connDetails.getDatabasePassword());    	
    	return dataSource;
    }
}
