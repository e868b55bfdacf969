package com.quanotro.sif.message;

/**
 * The error sent back to the client when a request fails on the server. It is thrown by the
 * RequestRouter and the request EJBs, and marshalled in place of a response by the XML transports,
 * so it is a plain bean carrying the request name, error code and error message.
 */
public class QuanotroRequestException extends Exception {
    private static final long serialVersionUID = 1L;

    private String requestName;
    private String errorCode;
    private String errorMessage;

    // default constructor
    public QuanotroRequestException() {

    }

    /**
     * The message of this exception is its error message.
     */
    @Override
    public String getMessage() {
        return this.errorMessage;
    }

    public String getRequestName() {
        return this.requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
