package com.torsanor.cmx.server.datalayer.repository;

import java.io.Serializable;

/**
 * The error conditions of the repository that callers test for. A ReposException built from
 * one of these carries it, and getExceptionError returns it for comparison by identity.
 */
public class ReposExceptionError implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final ReposExceptionError DATABASE_CONNECT_FAILURE =
            new ReposExceptionError("Unable to connect to the database.");
    public static final ReposExceptionError CANNOT_DELETE_DUE_TO_DEPENDENCIES =
            new ReposExceptionError("The object cannot be deleted because other objects depend on it.");
    public static final ReposExceptionError UNIQUE_CONSTRAINT_VIOLATION =
            new ReposExceptionError("The data violates a unique constraint.");

    private final String exceptionErrorMessage;

    private ReposExceptionError(String exceptionErrorMessage)
    {
        this.exceptionErrorMessage = exceptionErrorMessage;
    }

    /**
     * Returns the message of the error condition, used as the external message of the exception.
     */
    public String getExceptionErrorMessage()
    {
        return exceptionErrorMessage;
    }

    public String toString()
    {
        return exceptionErrorMessage;
    }

    private Object readResolve()
    {
        ReposExceptionError[] known = { DATABASE_CONNECT_FAILURE, CANNOT_DELETE_DUE_TO_DEPENDENCIES,
                UNIQUE_CONSTRAINT_VIOLATION };
        for (ReposExceptionError error : known)
        {
            if (error.exceptionErrorMessage.equals(exceptionErrorMessage))
            {
                return error;
            }
        }
        return this;
    }
}
