/*
 * Wraps one persisted system record as a hub object. The id, row id and name all come from that
 * record's row id with the surrounding whitespace trimmed. isSystem reports the record's
 * default-system flag. setSystem must be called first, because these getters read the record.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class MrmSystem extends HubObject implements DataObjectProvider {

  private ReposSystemDataObject system;

  /**
   * Returns the same record as getSystem, through the DataObjectProvider interface.
   */
  public DataObject getDataObject() {
    return system;
  }

  public ReposSystemDataObject getSystem() {
    return system;
  }

  public void setSystem(ReposSystemDataObject system) {
    this.system = system;
  }

  public String getId() {
    // This throws NullPointerException if either the record or its row id is null.
    return system.getRowId().trim();
  }

  @Override
  String getRowid() {
    return getId();
  }

  // the name is the trimmed row id
  @Override
  public String getName() {
    return getId();
  }

  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    return new String[] { "Systems and Trust", getName() };
  }

  @Override
  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.METSYSTEM;
  }

  public boolean isSystem() {
    return BooleanUtil.isTrue(system.getDefaultSystemIndicator());
  }

  @Override
  void attach(MrmRepository repos) {
  }

  @Override
  void detach() {
  }
}
