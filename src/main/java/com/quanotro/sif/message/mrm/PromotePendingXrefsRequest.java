package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         Request object to promote pending xrefs
 */

public class PromotePendingXrefsRequest extends QuanotroObjectRequest {

  private static final long serialVersionUID = 1L;

  /**
   * Both lists start empty, not null, so callers can add to them directly. The setters accept
   * null.
   */
  private List xrefKeys = new ArrayList();
  /**
   * Held apart from xrefKeys, and nothing here relates the two.
   */
  private RecordKey recordKey = null;
  private List columnNames = new ArrayList();
  /**
   * Defaults to false because this primitive has no initializer.
   */
  private boolean flagForPromote;

  /**
   * @return Returns the xrefKeys.
   */
  public List getXrefKeys() {
    return xrefKeys;
  }

  /**
   * @param xrefKeys The xrefKeys to set.
   */
  public void setXrefKeys( List xrefKeys ) {
    this.xrefKeys = xrefKeys;
  }

  /**
   * @return Returns the columnNames.
   */
  public List getColumnNames() {
    return columnNames;
  }

  /**
   * @param columnNames The columnNames to set.
   */
  public void setColumnNames( List columnNames ) {
    this.columnNames = columnNames;
  }

  /**
   * @return Returns the flagForPromote.
   */
  public boolean isFlagForPromote() {
    return flagForPromote;
  }

  /**
   * @param flagForPromote The flagForPromote to set.
   */
  public void setFlagForPromote( boolean flagForPromote ) {
    this.flagForPromote = flagForPromote;
  }

  /**
   * Gets the recordKey
   * @return Returns a RecordKey
   */
  public RecordKey getRecordKey() {
    return recordKey;
  }

  /**
   * Sets the recordKey
   * @param recordKey The recordKey to set
   */
  public void setRecordKey(RecordKey recordKey) {
    this.recordKey = recordKey;
  }
}
