/*
 * Error form of DataMessage. Its HTML line starts with a red "ERROR:" label. The third constructor
 * reuses another message's column headings and record list.
 */
package com.torsanor.cmx.server.datalayer.repository.hierarchy;

public class DataMessageError extends DataMessage
{
    public DataMessageError(String message)
    {
        super(message);
    }
    
    public DataMessageError(String message, String[] columnHeadings)
    {
        super(message, columnHeadings);
    }

    public DataMessageError(String message, DataMessage that)
    {
        super(message, that);
    }

    public String getMessageHtmlPrefix()
    {
        return "<font color=\"#FF0000\">ERROR:</font> ";
    }
}
