/*
 * Wraps one key match row and identifies it by its base object table and the two systems it pairs.
 * Both the global uid and the object name look up the table (by trimmed id) and both systems (by
 * untrimmed id) through the repository on each call, so all three must resolve there.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class MrmPrimaryKeyMatchRule extends HubObject implements DataObjectProvider {
  private ReposKeyMatchDataObject dataObject;

  public MrmPrimaryKeyMatchRule() {
  }

  public MrmPrimaryKeyMatchRule(ReposKeyMatchDataObject dataObject) {
    this.dataObject = dataObject;
  }

  /**
   * Always null: this rule's identity comes from getGlobalUid and getQuanotroObjectName instead.
   */
  public String getName() {
    return null;
  }

  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    MrmTable bo = repository.findTableById(dataObject.getTableRowId().trim());
    MrmSystem sys1 = repository.findSystemById(dataObject.getSystemOneRowId());
    MrmSystem sys2 = repository.findSystemById(dataObject.getSystemTwoRowId());

    // The base object's uid is extended by three parts. Example: systems named A and B give "A+B"
    // as the last part, so the order of system one and system two matters.
    String path[] = GlobalUidUtil.getUid(repository, bo);
    path = GlobalUidUtil.makeUid(path, "Match/Merge Setup");
    path = GlobalUidUtil.makeUid(path, "Primary Key Rules");
    path = GlobalUidUtil.makeUid(path, sys1.getName() + "+" + sys2.getName());
    return path;
  }

  @Override
  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.PRIMARY_KEY_MATCH_RULE;
  }

  @Override
  public String getQuanotroObjectName(MrmRepository repository) {
    MrmTable bo = repository.findTableById(dataObject.getTableRowId().trim());
    MrmSystem sys1 = repository.findSystemById(dataObject.getSystemOneRowId());
    MrmSystem sys2 = repository.findSystemById(dataObject.getSystemTwoRowId());

    return QuanotroObjectType.makeQuanotroObjectName(new String[] { bo.getName(), sys1.getName(), sys2.getName() });
  }

  /**
   * Returns the same object as getPrimaryKeyMatchRule, typed as the generic DataObject.
   */
  public DataObject getDataObject() {
    return dataObject;
  }

  public ReposKeyMatchDataObject getPrimaryKeyMatchRule() {
    return dataObject;
  }
}
