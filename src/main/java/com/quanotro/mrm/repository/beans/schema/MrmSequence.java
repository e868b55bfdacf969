/*
 * Wraps one persisted sequence record as a hub object and reads its enforced flag, numeric flag,
 * key type and name from that record. setSequence must be called before the other getters, because
 * each one reads the record.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposSequenceDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class MrmSequence extends HubObject {
  static final long serialVersionUID = 1;
  private ReposSequenceDataObject sequence;

  public ReposSequenceDataObject getSequence() {
    return sequence;
  }

  public void setSequence(ReposSequenceDataObject sequence) {
    this.sequence = sequence;
  }

  public boolean isEnforced() {
    Boolean b = sequence.getEnforcedIndicator();
    // A missing enforced indicator counts as not enforced.
    return b == null ? false : b.booleanValue();
  }

  @Override
  public String getName() {
    String name = sequence.getSequenceName();
    // A null sequence name becomes an empty string, so getGlobalUid never holds a null name.
    name = name != null ? name.trim() : "";
    return name;
  }

  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    return new String[] { "Sequences", getName() };
  }

  @Override
  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.SEQUENCE;
  }

  public boolean isBase36() {
    return (!BooleanUtil.isTrue(sequence.getNumericIndicator()));
  }

  public int getKeyType() {
    return sequence.getKeyType();
  }

  @Override
  String getRowid() {
    // The row id is the key type as text, so key type 2 gives "2".
    return String.valueOf(sequence.getKeyType());
  }

  @Override
  void attach(MrmRepository repos) {
  }
}
