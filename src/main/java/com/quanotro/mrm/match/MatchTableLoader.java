/*
 * Loads a prepared file of match pairs into a match table through one DatabaseLoader, created with
 * direct-load indicator 1 and reused for every load.
 */
package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;

import org.apache.log4j.Logger;

public class MatchTableLoader {
    private static final Logger log = Logger.getLogger(MatchTableLoader.class);

    private DatabaseLoader DbL = null;
    private int directLoadInd;

    public MatchTableLoader(ConnectionData cd) {
        directLoadInd = 1;
        DbL = new DatabaseLoader(cd, directLoadInd);
    }

    public char getFieldSeperator() {
    	return DbL.getFieldSeperator();
    }
    
    public void loadTable(String mtch_table, String loadFileName) throws SipException {

        // Each entry gives a column name, a type and a size string, listed in the order the six
        // columns are loaded.
        String[][] LoadColumns = { { "ROWID_OBJECT", "char", "14" }, { "ROWID_OBJECT_MATCHED", "char", "14" },
                { "ORIG_ROWID_OBJECT_MATCHED", "char", "14" }, { "MATCH_REVERSE_IND", "int", "0" },
                { "ROWID_MATCH_RULE", "char", "14" }, { "AUTOMERGE_IND", "int", "0" } };

        DbL.LoadIntoDatabase(mtch_table, LoadColumns, false, loadFileName, 1, directLoadInd,
        		false);


    }
}
