package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;

/**
 * Search results response object.
 */

public class GetSearchResultsResponse extends QuanotroResponse implements RecordsProvider {
  private static final long serialVersionUID = 1L;
  /**
   * Starts as an empty list so addRecord works without setRecords. After setRecords(null),
   * addRecord throws NullPointerException.
   */
  private ArrayList records = new ArrayList();

  /**
   * Gets the records
   * @return Returns a ArrayList
   */
  public ArrayList getRecords() {
    return records;
  }

  /**
   * Sets the records
   * @param records The records to set
   */
  public void setRecords(ArrayList records) {
    this.records = records;
  }
  
  /**
   * Adds a Record object to the <code>ArrayList</code>
   * @param record The Record to add
   */
  public void addRecord(Record record) {
    records.add(record);
  }

}
