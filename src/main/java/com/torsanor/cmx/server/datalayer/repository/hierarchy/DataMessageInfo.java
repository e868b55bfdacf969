package com.torsanor.cmx.server.datalayer.repository.hierarchy;

public class DataMessageInfo extends DataMessage
{
    public DataMessageInfo(String message)
    {
        super(message);
    }
    
    public DataMessageInfo(String message, String[] columnHeadings)
    {
        super(message, columnHeadings);
    }

    public DataMessageInfo(String message, DataMessage that)
    {
        super(message, that);
    }

    /**
     * Raw HTML placed before the escaped message text, marking the entry as information.
     */
    public String getMessageHtmlPrefix()
    {
        return "<font color=\"#0000CF\">INFO:</font> ";
    }
}
