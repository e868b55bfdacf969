package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.quanotro.common.SipException;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * The history table of a base object.
 *
 * @see SifTable
 */
class SifHistory
        extends SifCmTable {

    /**
     * @param objectName  name of the base object of the history table
     * @param request     SIF request
     * @throws SipException Any contained exception's thrown
     */
    SifHistory(ConnectionData conn, String objectName, QuanotroRequest request)
        throws SipException {
        super(conn, objectName, TableType.HISTORY.getTableSuffix(), request);
    }

    /**
     * Translates object name to full request type, which starts with the object type and names
     * the base object.
     * @return request type
     */
    public String fullObjectUid() {
        return QuanotroObjectType.HISTORY.makeUid(parentObjectName);
    }
}
