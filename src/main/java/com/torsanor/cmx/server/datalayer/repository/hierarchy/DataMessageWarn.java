/*
 * Warning form of DataMessage. Its HTML line starts with a coloured "WARNING:" label. Like the
 * error form, one constructor shares another message's headings and records.
 */
package com.torsanor.cmx.server.datalayer.repository.hierarchy;

public class DataMessageWarn extends DataMessage
{
    public DataMessageWarn(String message)
    {
        super(message);
    }
    
    public DataMessageWarn(String message, String[] columnHeadings)
    {
        super(message, columnHeadings);
    }

    public DataMessageWarn(String message, DataMessage that)
    {
        super(message, that);
    }

    public String getMessageHtmlPrefix()
    {
        return "<font color=\"#CFA000\">WARNING:</font> ";
    }
}
