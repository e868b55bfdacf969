package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

/**
 * Request object for GetSearchResults
 */

public class GetSearchResultsRequest extends QuanotroRequest {
  private static final long serialVersionUID = 1L;
  private String searchToken;
  /**
   * Both paging fields start at 0 because neither has an initializer. Nothing here supplies a
   * default page.
   */
  private int firstRecord;
  private int recordsToReturn;
  
  /**
   * Gets the firstRecord
   * @return Returns a int
   */
  public int getFirstRecord() {
    return firstRecord;
  }

  /**
   * Sets the firstRecord
   * @param recordNumber The firstRecord to set
   */
  public void setFirstRecord(int recordNumber) {
    // No range check, so zero or negative values are stored as given.
    this.firstRecord = recordNumber;
  }

  /**
   * Gets the recordsToReturn
   * @return Returns a int
   */
  public int getRecordsToReturn() {
    return recordsToReturn;
  }

  /**
   * Sets the recordsToReturn
   * @param recordsToReturn The recordsToReturn to set
   */
  public void setRecordsToReturn(int recordsToReturn) {
    this.recordsToReturn = recordsToReturn;
  }

  /**
   * Gets the searchToken
   * @return Returns a String
   */
  public String getSearchToken() {
    return searchToken;
  }

  /**
   * Sets the searchToken
   * @param searchToken The searchToken to set
   */
  public void setSearchToken(String searchToken) {
    this.searchToken = searchToken;
  }

}
