package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMergeHistoryTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * The merge history table of a base object.
 *
 * @see SifTable
 */
class SifMergeHistory
        extends SifCmTable {

    /**
     * @param objectName  name of the base object, or of the merge history table itself
     * @param request     SIF request
     * @throws SipException Any contained exception's thrown
     */
    SifMergeHistory(ConnectionData conn, String objectName, QuanotroRequest request)
        throws SipException {
        super(conn, baseObjectName(conn, objectName), TableType.MERGE_HISTORY.getTableSuffix(), request);
    }

    /**
     * SifTable passes the name of the merge history table itself when it is named without its
     * type; the base object name is that name without the suffix.
     */
    private static String baseObjectName(ConnectionData conn, String objectName)
        throws SipException {
        String suffix = TableType.MERGE_HISTORY.getTableSuffix();
        if (objectName.endsWith(suffix)
                && ReposTable.getTableByName(conn, objectName) instanceof ReposMergeHistoryTable) {
            return objectName.substring(0, objectName.length() - suffix.length());
        }
        return objectName;
    }

    /**
     * Translates object name to full request type, which starts with the object type and names
     * the base object.
     * @return request type
     */
    public String fullObjectUid() {
        return QuanotroObjectType.MERGE_HISTORY.makeUid(parentObjectName);
    }
}
