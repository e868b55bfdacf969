/*
 * Serializable settings object that carries an asynchronous flag plus a JMS correlation id and a
 * reply-to string. Callers pick the constructor that matches the values they already have and fill
 * in the rest through setters.
 */
package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * Provide a mechanism for controlling asynchronous calls within the SIF.
 */

public class AsynchronousOptions
  implements Serializable
{
    ///////////////////////////////////////////////
    // Member variables
    ///////////////////////////////////////////////

    /** serial version id */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false when the no-argument constructor is used, as any uninitialised Java
     * boolean field does.
     */
    private boolean isAsynchronous;
    /**
     * Both JMS strings stay null unless the three-argument constructor or their setters supply
     * them.
     */
    private String jmsReplyTo;
    private String jmsCorrelationId;

    ///////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////
    
    public AsynchronousOptions()
    {
    }

    public AsynchronousOptions(boolean isAsync)
    {
        this.isAsynchronous = isAsync;
    }

    /**
     * The parameter order has the correlation id before the reply-to value, the reverse of the
     * field declarations, so swapping the two arguments at a call site would go unnoticed by the
     * compiler.
     */
    public AsynchronousOptions(boolean isAsync,
                               String jmsCorrelationId,
                               String jmsReplyTo)
    {
        this.isAsynchronous = isAsync;
        this.jmsCorrelationId = jmsCorrelationId;
        this.jmsReplyTo = jmsReplyTo;
    }

    ///////////////////////////////////////////////
    // Getters / Setters
    ///////////////////////////////////////////////

    public String getJmsCorrelationId()
    {
        return this.jmsCorrelationId;
    }
    
    public void setJmsCorrelationId(String corrId)
    {
        this.jmsCorrelationId = corrId;
    }
    
    /**
     * The getter uses a get prefix on a field already named with "is", so bean introspection sees
     * the property as isAsynchronous, paired with setIsAsynchronous.
     */
    public boolean getIsAsynchronous()
    {
        return this.isAsynchronous;
    }
    
    public void setIsAsynchronous(boolean isAsync)
    {
        this.isAsynchronous = isAsync;
    }
    
    public String getJmsReplyTo()
    {
        return this.jmsReplyTo;
    }
    
    public void setJmsReplyTo(String replyTo)
    {
        this.jmsReplyTo = replyTo;
    }
}
