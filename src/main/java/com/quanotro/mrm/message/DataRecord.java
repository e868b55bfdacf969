package com.quanotro.mrm.message;

import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.sif.client.QuanotroClientException;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A data record, which is a set of named fields.
 */
public class DataRecord implements XmlNames, Serializable {

  /** The date and time format to use. Example: 12 JUN 2007 21:11:00 */
  public static final String LAST_UPDATE_DATE_FORMAT = "dd MMM yyyy HH:mm:ss";

  /*
   * Ordered column names and values.
   */
  private final List columnNames = new ArrayList(); // list of column names

  /**
   * Maps each column name to its latest value. Only setValue writes here, so every value is a
   * String or null.
   */
  private final Map values = new HashMap(); // map of column name -> value

  private final Map trustOverrides = new HashMap();

  /**
   * Construct an empty data record
   */
  public DataRecord() {
    super();
  }

  /**
   * Copies into new collections, so a later setValue on either record does not show in the other.
   */
  public DataRecord(final DataRecord that) {
    super();
    values.putAll(that.values);
    columnNames.addAll(that.columnNames);
    trustOverrides.putAll(that.trustOverrides);
  }

  /**
   * Get a named field's value.
   * 
   * @param columnName The column to get the value for
   * 
   * @return The value or null if no value
   */
  public String getValue(final String columnName) {
    return (String) values.get(columnName);
  }

  /**
   * Get a named field's value as a java.util.Date.
   * 
   * @param columnName The column to get the value for
   * 
   * @return The date or null if no value
   */
  public Date getValueDate(final String columnName) {
    String value = (String) values.get(columnName);

    if (value == null)
      return null;

    try {
      // A new formatter is built on every call because SimpleDateFormat is not thread-safe.
      // Locale.US keeps month abbreviations in English whatever the default locale is. The default
      // time zone applies.
      SimpleDateFormat df = new SimpleDateFormat(LAST_UPDATE_DATE_FORMAT, Locale.US);
      return df.parse(value);
    }
    catch (ParseException e) {
      // A stored value that cannot be parsed surfaces as SIP-14006, carrying the column name and
      // the raw text.
      throw new QuanotroClientException("SIP-14006", new String[] {columnName, value}, null, e);
    }
  }

  /**
   * Sets the value of the specified field.
   * 
   * @param columnName The column to set the value for
   * @param value The value to set
   */
  public void setValue(final String columnName, final String value) {
    // A column keeps the position of its first set, and setting it again only replaces the value.
    // A null value still registers the name.
    if (!columnNames.contains(columnName)) {
      columnNames.add(columnName);
    }

    values.put(columnName, value);
  }

  /**
   * Get the ROWID field.
   * 
   * @return The rowid.
   */
  public final String getRowid() {
    return getValue(ROWID_OBJECT);
  }

  /**
   * Set the ROWID field.
   * 
   * @param rowid The rowid to set.
   */
  public final void setRowid(final String rowid) {
    setValue(ROWID_OBJECT, rowid);
  }

  /**
   * Sets the value of the specified field as a java.util.Date.
   * 
   * @param columnName The column to set the value for
   * @param value The date to set
   */
  public void setValueDate(final String columnName, final Date value) {
    SimpleDateFormat df = new SimpleDateFormat(LAST_UPDATE_DATE_FORMAT, Locale.US);
    // Milliseconds are dropped, so 12 Jun 2007 21:11:00.750 is stored as 12 Jun 2007 21:11:00.
    setValue(columnName, df.format(value));
  }

  /**
   * Get the column names for the data record, in index order.
   */
  public List getColumnNames() {
    // Returns the live list, not a copy.
    return columnNames;
  }

  /**
   * Builds this data record from the XML for this record.
   * 
   * @param dataRecordNode The root node with all the data
   */
  public void buildFromDataNode(final Node dataRecordNode) {
    NodeList children = dataRecordNode.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node node = children.item(i);

      // Only element children become columns. For a repeated tag name the last text wins, while
      // the column keeps its first position.
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        String columnName = node.getNodeName();
        String columnValue = DOMUtil.getText((Element) node);
        this.setValue(columnName, columnValue);
      }
    }
  }
}
