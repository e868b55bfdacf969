package com.torsanor.util.messaging;

import com.torsanor.util.NestedException;

import org.apache.log4j.Category;

/**
 * Thrown when a message cannot be sent or received, or a messaging resource cannot be reached.
 * Its message is given as is (it carries no error code); the category is not used.
 */
public class MessagingException extends NestedException
{
    private static final long serialVersionUID = 1L;

    public MessagingException(String message)
    {
        super(null, message, null, null, false);
    }

    public MessagingException(String message, Category cat)
    {
        this(message);
    }

    public MessagingException(Exception cause, String message)
    {
        super(null, message, null, cause, false);
    }

    public MessagingException(Exception cause, String message, Category cat)
    {
        this(cause, message);
    }
}
