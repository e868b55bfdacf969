package com.quanotro.mrm.repository.beans.changes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A message about a change list: a message id and the parameters filled into its text.
 */
public class ChangeListMessage implements Serializable
{
    private String messageId;
    /**
     * Returned directly by getParameters, so callers fill it in place; entry n replaces reference
     * n in the message.
     */
    private List parameters = new ArrayList();

    public ChangeListMessage()
    {
    }

    public String getMessageId()
    {
        return messageId;
    }

    public void setMessageId(String messageId)
    {
        this.messageId = messageId;
    }

    public List getParameters()
    {
        return parameters;
    }
}
