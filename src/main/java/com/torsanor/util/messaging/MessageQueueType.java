package com.torsanor.util.messaging;

import java.io.Serializable;

/**
 * Type safe enumeration for the different message queue types supported by the framework
 */
public class MessageQueueType implements Serializable
{
    public static MessageQueueType EMBEDDED_MQ = new MessageQueueType("Embedded Message Queue", "EBMQ");
    public static MessageQueueType TEST_JMS = new MessageQueueType("Test JMS Driver", "TEST");

    private String queueType;
    private String queueTypeRepresentation;
    /**
     * Lookup only finds types listed here. This is declared after the constants so that, by static
     * initialization order, they are already set.
     */
    private static MessageQueueType[] allMessageQueueTypes = {EMBEDDED_MQ,
                                                              TEST_JMS};
    /**
     * Constructor for message queue type
     * 
     * @param queueType display string for the queue type
     * @param queueTypeRepresentation short code for the queue type
     */
    private MessageQueueType(String queueType, String queueTypeRepresentation)
    {
        this.queueType = queueType;
        this.queueTypeRepresentation = queueTypeRepresentation;
    }
    
    public String toString()
    {
        return queueType;
    }
    
    public String getRepresentation()
    {
        return queueTypeRepresentation;
    }

    public static MessageQueueType mapFromMessageQueueTypeRepresentation(String queueTypeRepresentation) {

        for (int i=0; i<allMessageQueueTypes.length; ++i) {
            MessageQueueType messageQueueType = allMessageQueueTypes[i];
            if (messageQueueType.getRepresentation().equals(queueTypeRepresentation)) {
                return messageQueueType;
            }
        }

        // Gives null for an unknown code. equals is called on the constant's code, so a null
        // argument returns null rather than throwing.
        return null;
    }
}
