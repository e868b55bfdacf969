package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.quanotro.common.SipException;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * The cross-reference table of a base object.
 *
 * @see SifTable
 */
class SifXref
        extends SifCmTable {

    /**
     * @param objectName  name of the base object of the cross-reference table
     * @param request     SIF request
     * @throws SipException Any contained exception's thrown
     */
    SifXref(ConnectionData conn, String objectName, QuanotroRequest request)
        throws SipException {
        super(conn, objectName, TableType.XREF.getTableSuffix(), request);
    }

    /**
     * Translates object name to full request type, which starts with the object type and names
     * the base object.
     * @return request type
     */
    public String fullObjectUid() {
        return QuanotroObjectType.XREF.makeUid(parentObjectName);
    }
}
