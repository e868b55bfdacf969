/*
 * Defines the send states of a change row as fixed instances, each pairing a numeric id from getId
 * with a readable label from toString. The private constructor means no other instances can be
 * created outside the class.
 */
package com.torsanor.cmx.server.datalayer;

import java.io.Serializable;

/**
 * Types of change row send states.
 */
public class SentStateId implements Serializable
{
    /**
     * Ids run 0 to 3 in the order declared here.
     */
    public static SentStateId NEW = new SentStateId( 0, "New data change" );
    public static SentStateId SUCCESSFUL = new SentStateId( 1, "Data change sent successfully" );
    public static SentStateId FAILED = new SentStateId( 2, "Data change send failed" );
    public static SentStateId QUEUED_FOR_RESEND = new SentStateId( 3, "Data change is to be resent" );

    private int sendStateId;
    private String sendStateIdName;

    private SentStateId( int sendStateId, String sendStateIdName )
    {
        this.sendStateId = sendStateId;
        this.sendStateIdName = sendStateIdName;
    }

    public String toString()
    {
        return sendStateIdName;
    }

    public int getId()
    {
        return sendStateId;
    }
}
