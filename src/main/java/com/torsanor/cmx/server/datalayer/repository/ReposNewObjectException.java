package com.torsanor.cmx.server.datalayer.repository;

/**
 * Thrown when a new repository object cannot be created in the database, for example when the
 * DDL that creates it fails.
 */
public class ReposNewObjectException extends ReposException
{
    private static final long serialVersionUID = 1L;

    public ReposNewObjectException(Exception cause, String externalMsg)
    {
        super(cause, externalMsg);
    }
}
