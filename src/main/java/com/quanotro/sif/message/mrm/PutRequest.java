package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.Date;

/**
 * Request object to put records, optionally generating a source key.
 */

public class PutRequest extends QuanotroRequest implements QuanotroObjectUidProvider, RecordKeyProvider {
  private static final long serialVersionUID = 1L;

  /**
   * recordKey is not derived from record, so each must be set on its own.
   */
  private RecordKey recordKey;
  private Record record;
  /**
   * Defaults to false because this primitive has no initializer.
   */
  private boolean generateSourceKey;
  /**
   * Null until set. The same Date instance passed in is kept, so later changes to that Date show
   * up here.
   */
  private Date lastUpdateDate;

  /**
   * Gets the recordKey
   * @return Returns a RecordKey
   */
  public RecordKey getRecordKey() {
    return recordKey;
  }

  /**
   * Sets the recordKey
   * @param mergeKey The recordKey to set
   */
  public void setRecordKey(RecordKey mergeKey) {
    this.recordKey = mergeKey;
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
   * Gets the generateSourceKey flag
   * @return Returns a boolean
   */
  public boolean getGenerateSourceKey() {
    return generateSourceKey;
  }

  /**
   * Sets the generateSourceKey flag
   * @param generateSourceKey The boolean to set
   */
  public void setGenerateSourceKey(boolean generateSourceKey) {
    this.generateSourceKey = generateSourceKey;
  }

  /**
   * Gets the lastUpdateDate
   * @return Returns a Date
   */
  public Date getLastUpdateDate() {
    return lastUpdateDate;
  }

  /**
   * Sets the lastUpdateDate
   * @param lastUpdateDate Set the date
   */
  public void setLastUpdateDate(Date lastUpdateDate) {
    this.lastUpdateDate = lastUpdateDate;
  }

  /**
   * Gets the Quanotro object UID for the request
   * @return Returns a String
   */
  public String getQuanotroObjectUid() {
    // The object UID is taken from the record, so it is null until a non-null record is set.
    if (record == null) {
      return null;
    }
    return record.getQuanotroObjectUid();
  }
}
