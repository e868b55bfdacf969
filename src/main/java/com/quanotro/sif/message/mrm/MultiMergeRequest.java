package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.TransactionAttributeType;

import java.util.ArrayList;

/**
 * Request object to multi merge records
 */

public class MultiMergeRequest extends QuanotroObjectRequest implements QuanotroObjectUidProvider {
  private static final long serialVersionUID = 1L;

  private ArrayList recordKeyList;
  /**
   * matchRuleUid and record start null, and no constructor sets them.
   */
  private String matchRuleUid;
  private Record record;

  public MultiMergeRequest() {
    super();
    // Created here so getRecordKeyList is never null on a new request. setRecordKeyList(null)
    // undoes that.
    recordKeyList = new ArrayList();
  }

  /**
   * Gets the matchRuleUid
   * @return Returns a String
   */
  public String getMatchRuleUid() {
    return matchRuleUid;
  }

  /**
   * Sets the matchRuleUid
   * @param matchRuleUid The matchRuleUid to set
   */
  public void setMatchRuleUid(String matchRuleUid) {
    this.matchRuleUid = matchRuleUid;
  }

  /**
   * Gets the record
   * @return Returns a Record
   */
  public Record getRecord() {
    return record;
  }

  /**
   * Sets the record
   * @param record The record to set
   */
  public void setRecord(Record record) {
    this.record = record;
  }

  /**
   * Gets the recordKeyList
   * @return Returns a ArrayList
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
   * Gets the Quanotro object UID from the request
   * @return Returns a String
   */
  public String getQuanotroObjectUid() {
    // The object UID is taken from the record, so it is null until setRecord is called with a
    // non-null record.
    if (record == null) {
      return null;
    }

    return record.getQuanotroObjectUid();
  }

  /**
   * Gets the preferred transaction attribute.
   * @return Returns a TransactionAttributeType
   */
  public TransactionAttributeType getTransactionAttributeType() {
    // Always REQUIRED, whereas most requests in this package return SUPPORTS.
    return TransactionAttributeType.REQUIRED;
  }
}
