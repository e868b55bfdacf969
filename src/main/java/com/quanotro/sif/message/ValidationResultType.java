/*
 * Plain bean holding the figures of one validation run and the list of its messages. Each figure
 * uses a wrapper type that stays null until set, so a caller can tell a count that was never
 * filled in from a count of zero. Nothing here derives the counts from the errors list or checks
 * them against it.
 */
package com.quanotro.sif.message;

import java.util.ArrayList;
import java.util.Date;
import java.io.Serializable;

/**
 * The summary of a validation of the repository metadata: when it ran, how long it took, whether it was partial, the number of messages of each level, and the messages.
 */
public class ValidationResultType implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date validationDate;
    private Integer validationDuration;
    private Boolean partialValidation;
    private Integer criticalErrorsNo;
    private Integer fatalErrorsNo;
    private Integer errorsNo;
    private Integer warningsNo;
    private Integer infosNo;
    /**
     * Starts as an empty list, so getErrors returns a usable list before any setErrors call;
     * getErrors hands back this same list, and adding to it changes this object.
     */
    private ArrayList errors = new ArrayList();

    // default constructor
    public ValidationResultType() {

    }

    public Date getValidationDate() {
        return this.validationDate;
    }

    public void setValidationDate(Date validationDate) {
        this.validationDate = validationDate;
    }

    public Integer getValidationDuration() {
        return this.validationDuration;
    }

    public void setValidationDuration(Integer validationDuration) {
        this.validationDuration = validationDuration;
    }

    public Boolean getPartialValidation() {
        return this.partialValidation;
    }

    public void setPartialValidation(Boolean partialValidation) {
        this.partialValidation = partialValidation;
    }

    public Integer getCriticalErrorsNo() {
        return this.criticalErrorsNo;
    }

    public void setCriticalErrorsNo(Integer criticalErrorsNo) {
        this.criticalErrorsNo = criticalErrorsNo;
    }

    public Integer getFatalErrorsNo() {
        return this.fatalErrorsNo;
    }

    public void setFatalErrorsNo(Integer fatalErrorsNo) {
        this.fatalErrorsNo = fatalErrorsNo;
    }

    public Integer getErrorsNo() {
        return this.errorsNo;
    }

    public void setErrorsNo(Integer errorsNo) {
        this.errorsNo = errorsNo;
    }

    public Integer getWarningsNo() {
        return this.warningsNo;
    }

    public void setWarningsNo(Integer warningsNo) {
        this.warningsNo = warningsNo;
    }

    public Integer getInfosNo() {
        return this.infosNo;
    }

    public void setInfosNo(Integer infosNo) {
        this.infosNo = infosNo;
    }

    public ArrayList getErrors() {
        return this.errors;
    }

    /**
     * Replaces the list outright; the raw ArrayList accepts elements of any type, and after a null
     * argument getErrors returns null.
     */
    public void setErrors(ArrayList errors) {
        this.errors = errors;
    }
}
