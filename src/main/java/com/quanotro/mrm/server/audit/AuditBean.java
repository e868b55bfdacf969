/*
 * Inserts one audit record. It rejects a record that already carries a rowid, cuts each text field
 * to a fixed maximum length and commits the record. It then returns the rowid the record holds
 * after the commit.
 */
package com.quanotro.mrm.server.audit;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataObject;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.server.SipSessionBean;

/**
 * LDM audit logs API implementation.
 */
public class AuditBean extends SipSessionBean implements Audit {
    
    public String insert(ConnectionData cData, ReposAuditDataObject audit) throws SipException {
        try {
            DataAccessManager dam = new DataAccessManager(cData);
            // A preset rowid is refused, so this method only creates new records and never updates
            // existing ones.
            if (audit.getRowidAudit() != null) {
                throw SipRuntimeException.createNotExternalized(
                        "RowidAudit must not be set for insert: " + audit.getRowidAudit(), audit, null);
            }
            // Each limit keeps the leading characters; for example, a 60-character action keeps
            // its first 50.
            audit.setAction(truncate(audit.getAction(), 50));
            audit.setComponent(truncate(audit.getComponent(), 50));
            audit.setContext(truncate(audit.getContext(), 255));
            audit.setFromSystem(truncate(audit.getFromSystem(), 50));
            audit.setRowidAuditPrevious(truncate(audit.getRowidAuditPrevious(), 14));
            audit.setRowidObject(truncate(audit.getRowidObject(), 14));
            audit.setTableName(truncate(audit.getTableName(), 100));
            audit.setUsername(truncate(audit.getUsername(), 50));
            audit.setStatus(truncate(audit.getStatus(), 50));
            audit.setToSystem(truncate(audit.getToSystem(), 50));
            dam.commit(audit);
        } catch (RuntimeException e) {
            SipRuntimeException sipe = SipRuntimeException.appendContext(null, e);
            throw SipException.createAlreadyExternalized(sipe.getErrorCode(), sipe.getLocalizedMessage(), null, sipe);
        }
        // Read after the commit, since the value was required to be null on entry.
        return audit.getRowidAudit();
    }
    
    /**
     * Null passes through unchanged, and values at or under the limit are returned as they are.
     */
    private String truncate(String value, int maxLength) {
        if (value == null) {
            return null;
        }
        if (value.length() > maxLength) {
            return value.substring(0, maxLength);
        }
        return value;
    }

}
