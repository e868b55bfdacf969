package com.quanotro.sif.message;

/**
 * The SOAP fault detail sent back to the client when a request fails on the server: the request
 * name, error code and error message of the {@link QuanotroRequestException}.
 */
public class QuanotroRequestFault extends Exception {
    private static final long serialVersionUID = 1L;

    private String requestName;
    private String errorCode;
    private String errorMessage;

    // default constructor
    public QuanotroRequestFault() {

    }

    /**
     * @param e the request exception to send as a fault
     */
    public QuanotroRequestFault(QuanotroRequestException e) {
        this.requestName = e.getRequestName();
        this.errorCode = e.getErrorCode();
        this.errorMessage = e.getErrorMessage();
    }

    /**
     * The message of this fault is its error message.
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
