/*
 * Gives link-group processing a database session that rebuilds temporary tables from a query and
 * sends debug text to the module log under PROCESS_LINK.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;

import java.io.File;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ProcessLinkGroupsDDLSession extends CmxmaBase {

    protected static final Logger log = Logger.getLogger(ProcessLinkGroupsDDLSession.class);

    public ProcessLinkGroupsDDLSession(ConnectionData dbConnect, File tempBaseFile) throws SipException {
        super(dbConnect, tempBaseFile);
        this.setDebugLogModuleName("PROCESS_LINK", "ProcessLinkGroups");
    }

    /**
     * Drops any table with the same name first, and only logs a failed drop (for example when none
     * exists). It then creates the table from sqlStmt with the storage extras and sets it to no
     * parallel.
     */
    public void createTempTable(String tableName, String sqlStmt, String temp_space_name, String data_space_name, int parallel_degree) throws SipException {
        try {
            this.drop_table(tableName);
        }
        catch (SQLException e) {
            log.error("Could not drop table " + tableName + ", reason was " + e);
        }
        this.createTableAs(tableName, this.createTableExtras(false, temp_space_name, data_space_name, parallel_degree), sqlStmt);
        this.alterTableToNoparallel(tableName, parallel_degree);
    }


    public void dbDebug(String text) throws SipException {
        this.loginfo(text);
    }
} // end of class ProcessLinkGroupsDDLSession
