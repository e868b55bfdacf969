package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.hierarchy.config.EntityIconData;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

/**
 * This class provides data structures for presenting data warnings and errors to end users
 * as HTML.  If the end user only needs a simple message, pass a String as the first
 * constructor argument.  If they need the ability to view or export records, then provide
 * the column headings as the second constructor argument and then add one or more records.
 */
public abstract class DataMessage implements Serializable
{
	public static final String IMG_DIR = "resources" + '/' + "images" + '/';

    private String msg = null;
	private String[] colHeadings = null;
	private List records = null;

    public DataMessage(String message)
    {
		this(message, (String[]) null);
    }
    
	/**
	 * A record table exists only when headings are given. With null headings the record list stays
	 * null and no table is rendered.
	 */
	public DataMessage(String message, String[] columnHeadings)
	{
        msg = message;
		colHeadings = columnHeadings;
		if(colHeadings != null)
		{
			records = new ArrayList();
		}
	}
    
    /**
     * Shares, not copies, the other message's headings and record list, so records added through
     * either message appear in both.
     */
    public DataMessage(String message, DataMessage that)
    {
        msg = message;
        colHeadings = that.colHeadings;
        records = that.records;
    }
	
	/**
	 * Needs a message built with column headings; otherwise the record list is null.
	 */
	public void addRecord(Object[] record)
	{
		records.add(record);
	}
	
	public void addRecord(String columnValue1, String columnValue2, String columnValue3, String columnValue4)
	{
		addRecord(new Object[] {columnValue1, columnValue2, columnValue3, columnValue4});
	}

    
    /**
     * The prefix goes in as raw markup; only the message text is HTML-escaped.
     */
    public String toHtmlString(boolean forExport)
    {
        return "<li>" + getMessageHtmlPrefix() + StringEscapeUtils.escapeHtml(getMessage()) + getRecordsAsHtml(forExport) + "</li>" + SystemUtils.LINE_SEPARATOR;
    }
    
	public abstract String getMessageHtmlPrefix();
	

	/**
	 * Renders the heading row first, then one row per record in insertion order. With headings but
	 * no records, only the heading row is shown.
	 */
	private String getRecordsAsHtml(boolean forExport)
	{
		if(!hasRecords())
		{
			return "";
		}
		
		StringBuffer buff = new StringBuffer("<table border=\"1\">");
		appendAryToHtml(buff, getColumnHeadings(), true, forExport);
		
		for(Iterator recIt = getRecords().iterator(); recIt.hasNext();)
		{
			appendAryToHtml(buff, (Object[]) recIt.next(), false, forExport);
		}
		
		buff.append("</table><br>");
		return buff.toString();
	}
    
    /**
     * A null cell shows the text "null", and an empty string becomes &nbsp; so the cell is still
     * drawn. CellValue cells write their own markup; all other values are escaped.
     */
    private void appendAryToHtml(StringBuffer buffer, Object[] values, boolean isHeading, boolean forExport)
    {
        String tag = null;
        if(isHeading)
        {
            tag = "th";
        }
        else
        {
            tag = "td";
        }
        
        buffer.append("<tr>");
        for(int counter = 0; counter < values.length; counter++)
        {
			if(values[counter] == null)
			{
				buffer.append("<" + tag + ">null</" + tag + ">" + SystemUtils.LINE_SEPARATOR);
			}
			else if(values[counter] instanceof CellValue)
			{
				buffer.append(((CellValue)values[counter]).toHtmlString(tag, forExport) + SystemUtils.LINE_SEPARATOR);
			}
			else
			{
				String value = values[counter].toString();
				if ("".equals(value))
				{
					buffer.append("<" + tag + ">&nbsp;</" + tag + ">" + SystemUtils.LINE_SEPARATOR);
				}
				else
				{
					buffer.append("<" + tag + ">" + StringEscapeUtils.escapeHtml(value) + "</" + tag + ">" + SystemUtils.LINE_SEPARATOR);
            	}
			}
        }
        buffer.append("</tr>" + SystemUtils.LINE_SEPARATOR);
    }

	/**
	 * Collects resource strings such as image paths from CellValue cells. Colour cells return null
	 * and are skipped.
	 */
	public List getResources()
	{
		List resources = new ArrayList();
		if(hasRecords())
		{
			for(Iterator recIt = getRecords().iterator(); recIt.hasNext();)
			{
				Object[] values = (Object[]) recIt.next();
				for(int counter = 0; counter < values.length; counter++)
				{
					if(values[counter] instanceof CellValue)
					{
						String resource = ((CellValue) values[counter]).getResourceString();
						if(resource != null)
						{
							resources.add(resource);
						}
					}
				}
			}
		}
		return resources;
	}

	String getMessage()
	{
		return msg;
	}

	private boolean hasRecords()
	{
		return records != null;
	}

	private List getRecords()
	{
		return records;
	}

	private String[] getColumnHeadings()
	{
		return colHeadings;
	}

	public interface CellValue
	{
		String toHtmlString(String tag, boolean forExport);
		String getResourceString();
	}

	public static class ColorValue implements Serializable, CellValue
	{
		private String clrCode = null;
		ColorValue(String dbColorSetting)
		{
			clrCode = dbColorSetting;
		}
		public String toHtmlString(String tag, boolean forExport)
		{
			try
			{
				// mask because only want the lower 24 bits
				int rgbValue = (Integer.decode(clrCode).intValue()) & 0x00FFFFFF;

				// Padding keeps leading zeros. For example, "-16711936" is 0xFF00FF00 and masks to
				// 0x00FF00; toHexString gives "ff00", which is padded to "#00ff00".
				String htmlColorCode = "#" + StringUtils.leftPad(Integer.toHexString(rgbValue), 6, '0');
				return "<" + tag + " bgcolor=\"" + htmlColorCode + "\">&nbsp;&nbsp;&nbsp;</" + tag + '>';
			}
			catch (Throwable th)
			{
				// The color code could not be decoded; return an error string for the display message
				return "<" + tag + ">Invalid Color</" + tag + '>';
			}
		}
		public String getResourceString()
		{
			return null;
		}
	}

	public static class ImageHref implements Serializable, CellValue
	{
		private String imgPath = null;
		ImageHref(String imagePath)
		{
			imgPath = imagePath;
		}
		public String toHtmlString(String tag, boolean forExport)
		{
			// Use the plain image path for export and only check image existence for display
			if(forExport)
			{
				return "<" + tag + "><img src=\"" + imgPath + "\"></" + tag + '>';
			}
			// In display mode the path must resolve to a URL; otherwise the cell shows Invalid
			// Image.
			URL imageUrl = EntityIconData.getInstanceData().getFileUrl(imgPath);
            if(imageUrl == null)
            {
                return "<" + tag + ">Invalid Image</" + tag + '>';
            }
            else
            {
                return "<" + tag + "><img src=\"" + imageUrl.toExternalForm() + "\"></" + tag + '>';
            }
		}
		public String getResourceString()
		{
			return imgPath;
		}
	}
}
