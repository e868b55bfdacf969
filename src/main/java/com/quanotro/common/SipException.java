package com.quanotro.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The checked exception of the server. Like {@link SipRuntimeException}, it carries an error code
 * (such as SIP-10123), the external message of that code formatted with its arguments, and the
 * context in which the error occurred.
 */
public class SipException extends Exception implements SipErrorCoded {
    private static final long serialVersionUID = 1L;

    private final String errorCode;
    private final String mainMessage;
    private final List contexts = new ArrayList();


    /**
     * @param errorCode the error code, such as SIP-10123
     * @param args null, one argument, or an array of arguments of the message
     * @param context the object (or text) in whose context the error occurred; may be null
     * @param cause the exception that caused this one; may be null
     */
    public SipException(String errorCode, Object args, Object context, Throwable cause) {
        this(errorCode, ExternalMsgUtil.getMessage(errorCode, args), context, cause, false);
    }


    /**
     * Turns the unchecked exception into a checked one with the same code, message and context.
     */
    public SipException(SipRuntimeException e) {
        super(e.getMainMessage(), e);
        this.errorCode = e.getErrorCode();
        this.mainMessage = e.getMainMessage();
        this.contexts.addAll(e.getContexts());
    }


    /**
     * Creates an exception whose message is already externalized: the message is taken as given.
     *
     * @param nothing only tells this constructor apart from the others
     */
    public SipException(String errorCode, String externalMsg, Object internalMsg, Throwable cause,
            boolean nothing) {
        super(externalMsg, cause);
        this.errorCode = errorCode;
        this.mainMessage = externalMsg;
        if (internalMsg != null) {
            contexts.add(SipRuntimeException.contextText(internalMsg));
        }
    }


    /**
     * Creates an exception whose code and message were already externalized, for instance taken
     * from another exception.
     */
    public static SipException createAlreadyExternalized(String errorCode, String externalMsg, Object internalMsg,
            Throwable cause) {
        return new SipException(errorCode, externalMsg, internalMsg, cause, false);
    }


    /** joins the message and the context texts */
    static String appendContexts(String message, List contexts) {
        if (contexts.isEmpty()) {
            return message;
        }
        StringBuffer buf = new StringBuffer();
        if (message != null) {
            buf.append(message);
        }
        for (int i = 0; i < contexts.size(); i++) {
            buf.append(buf.length() == 0 ? "" : "; ").append(contexts.get(i));
        }
        return buf.toString();
    }


    public String getErrorCode() {
        return errorCode;
    }


    /**
     * @return the external message, without the context
     */
    public String getMainMessage() {
        return mainMessage;
    }


    /**
     * @return the external message, without the context
     */
    public String getLocalizedMessage() {
        return mainMessage;
    }


    /**
     * @return the external message followed by the context
     */
    public String getMessage() {
        return appendContexts(mainMessage, contexts);
    }
}
