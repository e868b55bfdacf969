package com.quanotro.sif.message;

import java.io.Serializable;

/*
 * This class represents the outbound part of a request: the base of every response.
 */
public class QuanotroResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String message;
    private String interactionId;

    // default constructor
    public QuanotroResponse() {

    }

    //====================================================================================
    // accessors
    //====================================================================================
    public String getMessage() {
        return this.message;
    }

    public void setMessage(String newMessage) {
        this.message = newMessage;
    }

    /**
     * The interaction id of the request, copied here by the RequestRouter when the request has one.
     */
    public String getInteractionId() {
        return this.interactionId;
    }

    public void setInteractionId(String newInteractionId) {
        this.interactionId = newInteractionId;
    }
}
