/*
 * Wraps one source column entry of a match column and exposes the trimmed rowids of the match
 * column and of the contained column, plus the entry's sequence. The data object must be set
 * first, and both rowid getters trim without a null check.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnSourceColumnDataObject;

public class MrmMatchColumnSourceColumn implements HubChildObject {

  ReposMatchColumnSourceColumnDataObject matchSourceColumn;

  public ReposMatchColumnSourceColumnDataObject getMatchSourceColumn() {
    return matchSourceColumn;
  }

  public void setMatchSourceColumn(ReposMatchColumnSourceColumnDataObject matchSourceColumn) {
    this.matchSourceColumn = matchSourceColumn;
  }

  public String getMatchColumnRowid() {
    return matchSourceColumn.getMatchColumnRowId().trim();
  }

  public String getColumnRowid() {
    return matchSourceColumn.getContainedColumnRowId().trim();
  }

  public int getSequence() {
    return matchSourceColumn.getSequence();
  }

}
