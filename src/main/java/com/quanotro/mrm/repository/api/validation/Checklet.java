package com.quanotro.mrm.repository.api.validation;

import com.quanotro.sif.message.ValidationCheck;

import java.io.Serializable;

/**
 * A single metadata validation check. Checklets are grouped by check type and subtype, so a
 * validation run can be limited to some of them.
 */
public interface Checklet extends Serializable {

    /**
     * @return the check type of the checklet
     */
    public ValidationCheck getCheckType();

    /**
     * @return the check subtype of the checklet, or null when it has none
     */
    public ValidationCheck getCheckSubType();
}
