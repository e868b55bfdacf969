package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * A message found by the validation of the repository metadata: its error id, text and level.
 */
public class ValidationMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String errorId;
    private String text;
    private ValidationMessageLevel level;

    // default constructor
    public ValidationMessage() {

    }

    public String getErrorId() {
        return this.errorId;
    }

    public void setErrorId(String errorId) {
        this.errorId = errorId;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ValidationMessageLevel getLevel() {
        return this.level;
    }

    public void setLevel(ValidationMessageLevel level) {
        this.level = level;
    }
}
