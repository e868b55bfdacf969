package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.Db2LoaderExecutor;
import com.torsanor.util.database.SqlLoaderControlFile;
import com.torsanor.util.database.SqlLoaderExecutor;
import com.torsanor.util.security.Blowfish;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;

import java.io.File;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * This class loads database tables with delimited KEYDATA flat files
 * using the sqlloader utility (Oracle) or the DB2 loader.
 * 
 * This class uses the ConnectionData to access the database.
 * Use the one of the LoadIntoDatbase form depending on what type of information you have
 * The table must be located in the repository and the load columns in they order they will appear in the flat file
 */
public class DatabaseLoader {

    private boolean tableInRepos = false;
    private String[] loadColumns; // Array of column names to import
    private String[][] loadColumnsArray;
    private String connectionPassword; // storage for decrypted connection password
    private File formatfile;// File holding format for keydata.  Name is always filename&lt;n&gt;.for
    private File keydata;// Keydata file used as input
    private File badfile;// Badfile - SQLLoader writes to this file
    private File logfile;// Logfile - SQLLoader writes to this file
    private boolean isOracle;// Set True if Database is Oracle
    private boolean isDb2;// Set True if Database is DB2
    private boolean isDirectLoad;
    private boolean lengthInBytes;
    private String tableToModel;
    private ConnectionData connectionData;
    private static final Logger log = Logger.getLogger(DatabaseLoader.class.getName());

    // -----------------------------------------------------------------------
	/**
	 Creates a loader for the database of the given connection
	 @param connectionData
	 @param directLoadInd 1 for a direct path load
	 */
	public DatabaseLoader(ConnectionData connectionData, int directLoadInd)
    {
        this.connectionData   = connectionData;
        isOracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
        isDb2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
        if(directLoadInd == 1) {
            isDirectLoad = true;
        }
        else {
            isDirectLoad = false;
        }
        try{
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ReposDatabaseVersionDataObject databaseVersionDataObject = (ReposDatabaseVersionDataObject)dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
            lengthInBytes = BooleanUtil.isTrue(databaseVersionDataObject.getColumnLengthInBytesIndicator());
        } catch (DataAccessException dae) {
        	// A repository failure ends construction with an unchecked exception.
        	throw new SipRuntimeException("SIP-16113", dae.getMessage(), "Error retrieving database information", dae);
        }          
    }
    // -----------------------------------------------------------------------
    /*
     * Getter for the field separator.
     */
    public char getFieldSeperator()
    {
         return (char)30;  //Hexadecimal character 1e
    }
    //-----------------------------------------------------------------

    // Loads the current data file into the DB2 table and sets its integrity afterwards
    private void internalDB2Load(String tableToLoad,boolean truncFlag) throws SipException
    {
    	Db2LoaderExecutor executor = new Db2LoaderExecutor();
    	String loadTemplate = null;
    	
    	DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
    	ReposDatabaseVersionDataObject databaseVersionDataObject = (ReposDatabaseVersionDataObject)dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
    	String template = databaseVersionDataObject.getLoadTemplate();
    	    	
    	// A blank template is passed to the executor as null.
    	if ((template != null) && (template.trim().length() > 0)) {   	    		
    		loadTemplate = template;
    	}
    	executor.setLoadTemplate(loadTemplate);
    	
    	executor.setScriptFile(formatfile);
    	// The table is qualified with the database name.
    	executor.setTableName(connectionData.getDatabaseName() + "." + tableToLoad);
    	executor.setDataFile(keydata);
    	executor.setTruncateTable(truncFlag);
    	executor.setEmptyFile(badfile);
    	if (tableInRepos) {
    		for (int i=0;i<loadColumns.length;i++) executor.addColumnName(loadColumns[i]);   		
    	} else {
    		for (int i=0;i<loadColumnsArray.length;i++) executor.addColumnName(loadColumnsArray[i][0]);
    	}
		executor.setConnectingUserName(((AbstractConnectionData)connectionData).getConnectingUserName());
		executor.setConnectingPassword(connectionPassword);		
		executor.setDatabaseServerName(connectionData.getDatabaseServerName());
		executor.setLogFile(logfile); 
		executor.setFieldTerminator(this.getFieldSeperator());
		log.debug(executor.getExecutableName() + " " + executor.getParameterCommandLine(true));
		int LoaderReturn = executor.execute();
		log.debug("DB2 Loader Return Code:"+LoaderReturn);		 
		// Any non-zero loader code is an error and carries the data file name and the code.
		// Integrity is then never set.
		if (LoaderReturn !=0 )
		{
			String[] err = {keydata.getName(),Integer.toString(LoaderReturn)};
			throw new SipException("SIP-16013", err, null, null);
		}
		Connection conn = null;
		java.sql.Statement stmt = null;
		log.debug("DB2 load need to set integrity");
		try {
			conn=((ConnectionDataDetails)this.connectionData).getDatabaseConnection();
			stmt = conn.createStatement();
			stmt.execute("set integrity for " + connectionData.getDatabaseName() + "." + tableToLoad + " immediate checked");
		} catch (SQLException sqle) {
			// This error code is treated as success. The finally block still commits and closes.
			if (sqle.getErrorCode() == -3600) {
				return;
			} else {
				log.error("Failed to set integrity for " + 
				connectionData.getDatabaseName() + "." + tableToLoad);
				String[] err = 
					{connectionData.getDatabaseName() + "." + tableToLoad,
					 sqle.getMessage()};
				throw new SipException("SIP-16050", err, null, sqle);
			}
			
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.commit();
					conn.close();
				}					
			} catch (SQLException exc) {
				throw new SipException("SIP-16051", exc.getMessage(), null, exc);
			} finally {
				if (conn != null) {
					DBUtil.closeQuietly(conn);
				}
			}
		}
    }       


    /**
     * This is the method which adds the columns to the Sql Loader control file based on
     * information stored in the repository
     * 
     * @throws SipException
     */
    private void getDataFromRepos(SqlLoaderControlFile controlFile, ConnectionData connectionData, String tableToLoad) throws SipException
    {
        ReposTable rt;
        try {
            rt = ReposTable.getTableByName(connectionData, tableToLoad);
            if (rt == null) {
                log.error("No table " + tableToLoad + " in repos");
                throw new SipException("SIP-16014", tableToLoad, null, null);
            }
        } catch (ReposException e) {
            log.error("No table " + tableToLoad + " in repos");
            throw new SipException("SIP-16014", tableToLoad, null, null);
        }            
            
        ReposColumn col;
        for (int i=0;i<loadColumns.length;i++) {
            col = rt.getColumnByPhysicalName(loadColumns[i]);
            if (col == null) {
                log.error("Could not find Column " + loadColumns[i] + " for table " + tableToLoad);
                String[] err = {loadColumns[i], tableToLoad};
                throw new SipException("SIP-16022", err, null, null);
            } else {
                controlFile.addColumn(col.getPhysicalName(), col.getDataType(), col.getDataLength());
            }
        }
    }
    
    /**
     * Method to load the control file columns from a specified array
     */
    private void getDataFromArray(SqlLoaderControlFile controlFile)
    {
        for (int i=0;i<loadColumnsArray.length;i++) {
            controlFile.addColumn(loadColumnsArray[i][0], DataType.mapFromDataTypeName(loadColumnsArray[i][1]), Integer.parseInt(loadColumnsArray[i][2]));
        }
    }
    
    /**
     * Writes the control file for the current KEYDATA file and loads it into
     * the Oracle database using sqlloader.
     */
    private void internalOracleLoad(String tableToLoad,boolean truncFlag, boolean isNoLogging, boolean nlAllowed) throws SipException
    {
        SqlLoaderControlFile controlFile = new SqlLoaderControlFile();
        controlFile.setTargetTable(connectionData.getDatabaseName() +"."+tableToLoad);
        controlFile.setInputFile(keydata);
        controlFile.setBadFile(badfile);
        // Records then end at this marker instead of at a line break, so field values can hold
        // newlines.
        if (nlAllowed) controlFile.setLineTerminator("|~~|");
        controlFile.setFieldTerminator(this.getFieldSeperator());
        // Constraints are not re-enabled by the loader after a direct load. Below, they are
        // re-created only for the modelled table itself.
        if(isDirectLoad) {
            controlFile.setReenable(false);
        }
        controlFile.setTruncate(truncFlag);
        controlFile.setLengthInBytes(lengthInBytes);
        // Unrecoverable applies only to a direct path load. With a conventional load, isNoLogging
        // has no effect.
        if(isNoLogging && isDirectLoad) {
        	controlFile.setUnrecoverable(true);
        }
        if (tableInRepos) {
            getDataFromRepos(controlFile, connectionData, tableToModel);
        } else {
            getDataFromArray(controlFile);
        }
        try {
            controlFile.write(formatfile);
        } catch (IOException e) {
            throw new SipException("SIP-16023", formatfile.getName(), e, null);
        }
        SqlLoaderExecutor sqlLoaderExecutor = new SqlLoaderExecutor();
        sqlLoaderExecutor.setConnectingUserName(((AbstractConnectionData)connectionData).getConnectingUserName());
        sqlLoaderExecutor.setConnectingPassword(connectionPassword);
        sqlLoaderExecutor.setDatabaseServerName(connectionData.getConnectionProperties().getProperty("TnsName"));
        sqlLoaderExecutor.setDataFile(keydata);
        sqlLoaderExecutor.setControlFile(formatfile);
        if(!isDirectLoad) sqlLoaderExecutor.setDirectPathFalse();
        sqlLoaderExecutor.setLogFile(logfile);
        log.info(sqlLoaderExecutor.getExecutableName() + " " + sqlLoaderExecutor.getObfuscatedCommandLine()); 
        int sqlLoaderReturn = sqlLoaderExecutor.execute();
        log.debug("sqlLoader Return Code:"+sqlLoaderReturn);
        if (sqlLoaderReturn !=0 )
        {
            String[] err = {keydata.getName(),Integer.toString(sqlLoaderReturn)};
            throw new SipException("SIP-16013", err, null, null);
        }
        // When tableToModel differs from tableToLoad, the foreign keys are not re-created.
        if (isDirectLoad && tableInRepos && tableToLoad.equals(tableToModel)) {
        	// we did a direct load of the table to model, so tell the db
        	// to re-create the foreign key constraints
        	this.reenableOracleConstraints(tableToLoad);
        }
    }
    
    /**
     * Calls cmxut.generate_constraints for the foreign keys of the table. Parameters 4 to 7 are
     * outputs. Failures counted in parameter 5 are only logged. Only a negative return code raises
     * SIP-16075.
     */
    private void reenableOracleConstraints(String tableToLoad) throws SipException {      
        Connection conn=null;
        CallableStatement pstmt=null;
        try {
        	log.debug("About to re-enable FK constraints on table:" + tableToLoad);
            conn = ((ConnectionDataDetails)this.connectionData).getDatabaseConnection();
            pstmt = conn.prepareCall("{call cmxut.generate_constraints (?,?,?,?,?,?,?,?)}");
            pstmt.setString(1, tableToLoad);
            pstmt.setString(2, "FK");
            pstmt.setInt(3, 0);
            pstmt.registerOutParameter(4, Types.INTEGER); //num constraints 
            pstmt.registerOutParameter(5, Types.INTEGER); //num failures
            pstmt.registerOutParameter(6, Types.VARCHAR); //errmsg
            pstmt.registerOutParameter(7, Types.INTEGER); //return code
            pstmt.setInt(8, 0);
            pstmt.executeUpdate();
            
            int key_index_count = pstmt.getInt(4);
            int failed_count = pstmt.getInt(5);
            String error_msg = pstmt.getString(6);
            int return_code = pstmt.getInt(7);
            
            pstmt.close();
            
            log.debug("Recreated " + key_index_count + " key constraints");
            log.debug(failed_count + " key constraints failed ");
            if (return_code < 0){
                // something failed
                String[] errs = {error_msg, String.valueOf(return_code)};
                throw new SipException("SIP-16075", errs, null, null);
            }
        } catch (DataAccessException de) {
            throw new SipException ("SIP-16072", de.getMessage(), null, de);
        } catch (SQLException sqle) {
            throw new SipException ("SIP-16073", sqle.getMessage(), null, sqle);
        } finally {
            try {
                if(pstmt != null) {
                    pstmt.close();
                }
                if(conn != null) {
                    DBUtil.closeQuietly(conn);
                }
            } catch (SQLException e1) {
                throw new SipException ("SIP-16074", e1.getMessage(), null, e1);
            }
        }
    }
       
    //-----------------------------------------------------------------  
    /**
     * This IS THE MAIN ACCESSED METHOD.  IT INITIALISES ALL THE FILE VARIABLES AND CALLS THE SUB ROUTINES
     * @param filename
     * @param fileCount
     * @throws SipException
     */
    private void generalLoad(String tableToLoad, boolean truncFlag, String filename, int fileCount, boolean isNoLogging, boolean nlAllowed) throws SipException    
    {
    	Blowfish blowfish = new Blowfish("BLOWFISH_KEY_PLACEHOLDER");
		// The password is decrypted once and kept in a field, because both executors need it.
		connectionPassword = blowfish.decrypt(((ConnectionDataDetails)connectionData).getConnectingPassword());
    	for (int j=0;j<fileCount;j++) {
    	    log.debug ("loading " + j);
    	    formatfile = new File(filename + j + ".for");
    	    keydata = new File(filename + j + ".dat");
    	    badfile = new File(filename + j + ".bad");
    	    logfile = new File(filename + j + ".log");
            // If the database is neither Oracle nor DB2, no load happens, but the files may still
            // be deleted.
            if (isOracle) internalOracleLoad(tableToLoad, truncFlag, isNoLogging, nlAllowed);
            if (isDb2) internalDB2Load(tableToLoad,truncFlag);
            // Only the first file may truncate the table. Later files append to it.
            truncFlag = false;
            // Work files are kept for inspection unless deletion is configured, including after a
            // failure, because a thrown exception skips this step.
            if (MatchProperties.deleteWorkingFiles()) {
                formatfile.delete();
                keydata.delete();
                badfile.delete();
                logfile.delete();
            }
    	}
    }


    /**
     * These are the access point for the DatabaseLoader.  The table names passed in as parameters will be checked in repos
     * All load columns must be in exact order as they appear in the keydata.
     * The name of file must be fileroot#.for or fileroot#.dat where # is the position
     * in fileCount.
     * @param tableToLoad
     * @param LoadCols
     * @param truncFlag
     * @param filename
     * @param fileCount
     * @param directLoadInd
     * @param isNoLogging
     * @throws SipException
     */
    public void LoadIntoDatabase(String tableToLoad, String[] LoadCols, boolean truncFlag, String filename,int fileCount, int directLoadInd, boolean isNoLogging,  boolean nlAllowed) throws SipException
    {
    	// The loaded table also serves as the repository model for its columns.
    	this.tableToModel = tableToLoad;
    	this.tableInRepos = true;
    	loadColumns = LoadCols;
    	generalLoad(tableToLoad, truncFlag, filename, fileCount, isNoLogging, nlAllowed);
    }
    /**
     * These are the access point for the DatabaseLoader.  The table names passed in as parameters will be checked in repos
     * All load columns must be in exact order as they appear in the keydata.  Tableto model must be in repository but 
     * it does not have to be the same as tableToLoad
     * @param tableToLoad
     * @param tableToModel
     * @param LoadCols
     * @param truncFlag
     * @param filename
     * @param fileCount
     * @param directLoadInd
     * @param isNoLogging
     * @throws SipException
     */
    public void LoadIntoDatabase(String tableToLoad, String tableToModel, String[] LoadCols, boolean truncFlag, String filename,int fileCount, int directLoadInd, boolean isNoLogging, boolean nlAllowed) throws SipException
    {
    	this.tableToModel = tableToModel;
    	this.tableInRepos = true;
    	loadColumns = LoadCols;
    	generalLoad(tableToLoad, truncFlag, filename, fileCount, isNoLogging, nlAllowed);
    	
    }
    /**
     * These are the access point for the DatabaseLoader.  The table names passed in as parameters will NOT be checked in repos
     * The loadCols array is dimensioned by row/columns which are populated a follows
     * [i][0] -> column name
     * [i][1] -> data type name
     * [i][2] -> length
     * The files must be named as filename+0.[dat].for and DatabaseLoader will loop through fileCount
     * @param tableToLoad
     * @param LoadCols
     * @param truncFlag
     * @param filename
     * @param fileCount
     * @param directLoadInd
     * @throws SipException
     */
    public void LoadIntoDatabase(String tableToLoad, String[][] LoadCols, boolean truncFlag, String filename,int fileCount, int directLoadInd) throws SipException {
    	// Columns come from the array, so the repository is not consulted. No logging and no
    	// constraint re-enabling apply.
    	this.tableInRepos = false;
    	loadColumnsArray = LoadCols;
    	generalLoad(tableToLoad, truncFlag, filename, fileCount, false, false);
    }
    /**
     * sets direct path load to false (conventional)
     */
    public void setConventionalPathLoad() {
        // Overrides the constructor's choice. It must be called before LoadIntoDatabase to take
        // effect.
        this.isDirectLoad = false;
    }

    public void LoadIntoDatabase(String tableToLoad, String[][] LoadCols, boolean truncFlag, String filename,int fileCount, int directLoadInd, boolean nlAllowed) throws SipException
    {
    	this.tableInRepos = false;
    	loadColumnsArray = LoadCols;   	
    	generalLoad(tableToLoad, truncFlag, filename, fileCount, false, nlAllowed);
    
    }
}
