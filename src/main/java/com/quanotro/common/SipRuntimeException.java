package com.quanotro.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The unchecked exception of the server. It carries an error code (such as SIP-10123), the external
 * message of that code formatted with its arguments, and the context that was added while the
 * exception travelled up the call stack.
 *
 * The external message of a code is read through {@link ExternalMsgUtil}; an exception that is
 * "already externalized" carries its message as given, and a "not externalized" one carries a
 * plain message and no code of its own.
 */
public class SipRuntimeException extends RuntimeException implements SipErrorCoded {
    private static final long serialVersionUID = 1L;

    private final String errorCode;
    private final String mainMessage;
    /** the context texts, in the order they were added */
    private final List contexts = new ArrayList();


    public SipRuntimeException(String errorCode) {
        this(errorCode, null, null, null);
    }


    /**
     * @param errorCode the error code, such as SIP-10123
     * @param args null, one argument, or an array of arguments of the message
     * @param context the object (or text) in whose context the error occurred; may be null
     */
    public SipRuntimeException(String errorCode, Object args, Object context) {
        this(errorCode, args, context, null);
    }


    /**
     * @param errorCode the error code, such as SIP-10123
     * @param args null, one argument, or an array of arguments of the message
     * @param context the object (or text) in whose context the error occurred; may be null
     * @param cause the exception that caused this one; may be null
     */
    public SipRuntimeException(String errorCode, Object args, Object context, Throwable cause) {
        this(errorCode, ExternalMsgUtil.getMessage(errorCode, args), context, cause, false);
    }


    /**
     * Creates an exception whose message is already externalized: the message is taken as given.
     *
     * @param nothing only tells this constructor apart from the others
     */
    public SipRuntimeException(String errorCode, String externalMsg, Object internalMsg, Throwable cause,
            boolean nothing) {
        super(externalMsg, cause);
        this.errorCode = errorCode;
        this.mainMessage = externalMsg;
        addContext(internalMsg);
    }


    /**
     * Creates an exception for the error code, formatted with its arguments.
     */
    public static SipRuntimeException create(String errorCode, Object args, Object context, Throwable cause) {
        return new SipRuntimeException(errorCode, args, context, cause);
    }


    /**
     * Creates an exception whose code and message were already externalized, for instance taken
     * from another exception.
     */
    public static SipRuntimeException createAlreadyExternalized(String errorCode, String externalMsg,
            Object internalMsg, Throwable cause) {
        return new SipRuntimeException(errorCode, externalMsg, internalMsg, cause, false);
    }


    /**
     * Creates an exception with a plain message that has no error code. Without a message, the
     * error code and main message of the cause are kept.
     */
    public static SipRuntimeException createNotExternalized(String msg, Object context, Throwable cause) {
        String code = null;
        if (msg == null && cause != null) {
            msg = getMainMessage(cause);
            if (cause instanceof SipErrorCoded) {
                code = ((SipErrorCoded) cause).getErrorCode();
            }
        }
        return new SipRuntimeException(code, msg, context, cause, false);
    }


    /**
     * Adds the context to the exception: a SipRuntimeException gets the context and is returned
     * itself, any other exception is wrapped in a SipRuntimeException that keeps its error code
     * and main message.
     *
     * @return the exception to throw
     */
    public static SipRuntimeException appendContext(Object context, Throwable e) {
        if (e instanceof SipRuntimeException) {
            SipRuntimeException sre = (SipRuntimeException) e;
            sre.addContext(context);
            return sre;
        }
        return createNotExternalized(null, context, e);
    }


    /**
     * Adds the context to this exception.
     *
     * @return this exception
     */
    public SipRuntimeException appendContext(Object context) {
        addContext(context);
        return this;
    }


    /**
     * @return the messages of the exception and of its causes, one a line
     */
    public static String getAllMessages(Throwable e) {
        return getAllMessages(e, "\n");
    }


    /**
     * @return the messages of the exception and of its causes, joined by the separator; a message
     *         that repeats the one before it is left out
     */
    public static String getAllMessages(Throwable e, String separator) {
        StringBuffer buf = new StringBuffer();
        String last = null;
        for (Throwable t = e; t != null; t = t.getCause()) {
            String msg = t.getMessage();
            if (msg == null || msg.equals(last)) {
                continue;
            }
            if (buf.length() > 0) {
                buf.append(separator);
            }
            buf.append(msg);
            last = msg;
            if (t.getCause() == t) {
                break;
            }
        }
        return buf.toString();
    }


    /**
     * Looks through the exception and its causes for one of the given type whose message contains
     * one of the given texts.
     *
     * @param texts the texts to look for; null accepts any message
     * @return the exception found, or null
     */
    public static Throwable getNestedException(Throwable e, Class type, String[] texts) {
        for (Throwable t = e; t != null; t = (t.getCause() == t ? null : t.getCause())) {
            if (!type.isInstance(t)) {
                continue;
            }
            if (texts == null) {
                return t;
            }
            String msg = t.getMessage();
            for (int i = 0; msg != null && i < texts.length; i++) {
                if (msg.indexOf(texts[i]) >= 0) {
                    return t;
                }
            }
        }
        return null;
    }


    /** the main message of any exception: its message without the context */
    static String getMainMessage(Throwable t) {
        if (t instanceof SipRuntimeException) {
            return ((SipRuntimeException) t).getMainMessage();
        }
        if (t instanceof SipException) {
            return ((SipException) t).getMainMessage();
        }
        return t.getMessage();
    }


    /** adds the text of the context; null is ignored */
    private void addContext(Object context) {
        if (context != null) {
            contexts.add(contextText(context));
        }
    }


    /**
     * @return the text of the context; its class name if its toString fails, so that the failure
     *         does not replace the error being reported
     */
    static String contextText(Object context) {
        try {
            return String.valueOf(context);
        } catch (RuntimeException e) {
            return context.getClass().getName();
        }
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
        return SipException.appendContexts(mainMessage, contexts);
    }


    /** the context texts, for SipException */
    List getContexts() {
        return contexts;
    }
}
