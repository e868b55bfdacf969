package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.QuanotroObjectUidProvider;

import java.util.ArrayList;

/**
 * Request object to preview the BVT for a list of record keys
 */

public class PreviewBvtRequest extends QuanotroObjectRequest implements QuanotroObjectUidProvider {
  /**
   * The QuanotroObjectUidProvider method comes from the superclass chain, since this class does
   * not declare it.
   */
  private static final long serialVersionUID = 1L;
  private ArrayList recordKeyList;
  /**
   * Starts null and is stored verbatim, with no trimming or checks.
   */
  private String filterClause;

  public PreviewBvtRequest() {
    super();
    // Created here so getRecordKeyList is never null on a new request. setRecordKeyList(null)
    // undoes that.
    recordKeyList = new ArrayList();
  }

  /**
   * Gets the recordKeyList
   * @return Returns a java.util.ArrayList
   */
  public ArrayList getRecordKeyList() {
    return recordKeyList;
  }

  /**
   * Sets the recordKeyList
   * @param recordKeyList The recordKeyList to set
   */
  public void setRecordKeyList(ArrayList recordKeyList) {
    this.recordKeyList = recordKeyList;
  }

  /**
   * Gets the filterClause
   * @return Returns a filterClause
   */
  public String getFilterClause() {
    return filterClause;
  }

  /**
   * Sets the filterClause
   * @param filterClause The filterClause to set
   */
  public void setFilterClause(String filterClause) {
    this.filterClause = filterClause;
  }
}
