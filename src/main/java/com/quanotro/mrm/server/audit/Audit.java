/*
 * Declares inserting one audit record through a connection and returning that record's audit
 * rowid.
 */
package com.quanotro.mrm.server.audit;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataObject;
import com.quanotro.common.SipException;

/**
 * LDM audit logs API.
 */
public interface Audit {

    String insert(ConnectionData cData, ReposAuditDataObject audit) throws SipException;

}
