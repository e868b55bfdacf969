/*
 * Wraps a DatabaseLoader built from connection data with a load indicator of 1, exposing its field
 * separator, a switch to conventional-path loading and a load of one file into one table.
 */
package com.quanotro.mrm.match.linkmanager;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.DatabaseLoader;

import org.apache.log4j.Logger;

public class TableLoader {

    private static final Logger log = Logger.getLogger(TableLoader.class);
    private DatabaseLoader DbL = null;
    private int directLoadInd = 1;

    public TableLoader(ConnectionData cd) {
        DbL = new DatabaseLoader(cd, directLoadInd);
    }

    public char getFieldSeperator() {
        return DbL.getFieldSeperator();
    }

    public void setConventionalPathLoad() {
        DbL.setConventionalPathLoad();
    }

    public void loadTable(String table, String loadFileName, String[][] LoadColumns) throws SipException {

        // Passes the table, column layout and file name to the loader, along with the fixed
        // arguments false and 1 and the load indicator given at construction.
        DbL.LoadIntoDatabase(table, LoadColumns, false, loadFileName, 1, directLoadInd);
    }

}
