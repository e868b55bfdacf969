/*
 * Returns the rowid of the audit record written, as a string that stays null until setRowidAudit
 * stores a value.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * The rowid of the audit record written.
 */
public class AuditResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private String rowidAudit;

    public AuditResponse() {

    }

    public String getRowidAudit() {
        return rowidAudit;
    }

    public void setRowidAudit(String rowidAudit) {
        this.rowidAudit = rowidAudit;
    }
}
