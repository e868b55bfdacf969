/*
 * Carries change-list XML, a rollback strategy, a data-integrity flag and an owner password; the
 * password passes through StringUtil on the way in and on the way out.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.common.util.StringUtil;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.RollBackStrategy;

/**
 * Applies a change list, given as XML, to the ORS of the request.
 */
public class ApplyChangeListRequest extends QuanotroRequest {
    private static final long serialVersionUID = 1L;

    private String changeListXml;
    /**
     * Defaults to FULL_ROLLBACK when the caller never sets a strategy.
     */
    private RollBackStrategy rollbackStrategy = RollBackStrategy.FULL_ROLLBACK;
    /**
     * Defaults to false, so integrity validation is off unless requested.
     */
    private boolean validateDataIntegrity;

    public ApplyChangeListRequest() {

    }

    public String getChangeListXml() {
        return changeListXml;
    }

    public void setChangeListXml(String changeListXml) {
        this.changeListXml = changeListXml;
    }

    public RollBackStrategy getRollbackStrategy() {
        return rollbackStrategy;
    }

    public void setRollbackStrategy(RollBackStrategy rollbackStrategy) {
        this.rollbackStrategy = rollbackStrategy;
    }

    public boolean isValidateDataIntegrity() {
        return validateDataIntegrity;
    }

    public void setValidateDataIntegrity(boolean validateDataIntegrity) {
        this.validateDataIntegrity = validateDataIntegrity;
    }

    /**
     * The owner password is kept encrypted in the request.
     */
    private String ownerPassword = "";

    /**
     * Decrypts the stored value on each call; only the encrypted form is kept in the field.
     */
    public String getOwnerPassword() {
        return StringUtil.blowfishDecrypt(this.ownerPassword);
    }

    /**
     * Encrypts before storing; the argument itself is not kept.
     */
    public void setOwnerPassword(String desPassword) {
        this.ownerPassword = StringUtil.blowfishEncrypt(desPassword);
    }
}
