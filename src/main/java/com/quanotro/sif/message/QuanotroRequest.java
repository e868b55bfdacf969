/*
 * Serializable holder for the inbound part of a request: the caller's username, password, security
 * payload, ORS id, interaction id and asynchronous options, each kept in its own field behind a
 * plain getter and setter. Nothing is checked or copied on set. Three methods compute a value
 * instead of reading a field: toString, getTransactionAttributeType and getRequestName.
 */
package com.quanotro.sif.message;

import java.io.Serializable;

/*
 * This class represents the inbound part of a request.
 */
public class QuanotroRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * All fields start as null, username explicitly and the others by default, until their setters
     * run.
     */
    private String username = null;
    private Password password;
    /**
     * The setter keeps the caller's array reference and the getter hands back that same reference,
     * so later changes to the array's contents show up in this request.
     */
    private byte[] securityPayload;
    private String orsId;
    private String interactionId;
    private AsynchronousOptions asynchronousOptions;

    // default constructor
    public QuanotroRequest() {

    }

    // appends the interaction id, when set
    @Override
    public String toString() {
        // With no interaction id this is the plain Object text, such as
        // "QuanotroRequest@1b6d3586"; with interaction id "42" it becomes
        // "QuanotroRequest@1b6d3586/42".
        if (this.interactionId == null) {
            return super.toString();
        } else {
            return new StringBuffer().append(super.toString()).append("/").append(this.interactionId).toString();
        }
    }

    //====================================================================================
    // accessors
    //====================================================================================
    public java.lang.String getUsername() {
        return this.username;
    }

    public void setUsername(java.lang.String newUsername) {
        username = newUsername;
    }

    public Password getPassword() {
        return this.password;
    }

    public void setPassword(Password newPassword) {
        password = newPassword;
    }

    public byte[] getSecurityPayload() {
        return this.securityPayload;
    }

    public void setSecurityPayload(byte[] newSecurityPayload) {
        securityPayload = newSecurityPayload;
    }

    public String getOrsId() {
        return this.orsId;
    }

    public void setOrsId(String newOrsId) {
        this.orsId = newOrsId;
    }

    public String getInteractionId() {
        return this.interactionId;
    }

    public void setInteractionId(String newInteractionId) {
        this.interactionId = newInteractionId;
    }

    /**
     * Always returns REQUIRED, whatever the fields hold; the method is not final, so a subclass
     * can return a different constant.
     */
    public TransactionAttributeType getTransactionAttributeType() {
        return TransactionAttributeType.REQUIRED;
    }

    /**
     * Final, so every request reports its simple class name. For example,
     * "com.quanotro.sif.message.QuanotroRequest" gives "QuanotroRequest"; a nested class keeps its
     * "$" part.
     */
    public final String getRequestName() {
        String result = getClass().getName();
        int i = result.lastIndexOf(".");
        return i > 0 ? result.substring(i + 1) : result;
    }

	public AsynchronousOptions getAsynchronousOptions() {
		return asynchronousOptions;
	}

	public void setAsynchronousOptions(AsynchronousOptions asynchronousOptions) {
		this.asynchronousOptions = asynchronousOptions;
	}

}
