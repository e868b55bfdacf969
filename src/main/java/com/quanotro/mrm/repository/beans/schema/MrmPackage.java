/*
 * Treats a package as a kind of table, with its own object type and a two-part global uid of
 * "Packages" and its name.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MrmPackage extends MrmTable implements Serializable {

  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.PACKAGE;
  }

  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    return new String[] { "Packages", getName() };
  }

  /**
   * Returns the trimmed package query row id, or null when the table row has none.
   */
  public String getQueryId() {
    if (this.getTable().getPackageQueryRowId() != null) {
      return this.getTable().getPackageQueryRowId().trim();
    }
    else {
      return null;
    }
  }

  /**
   * Copies every element of getColumns() into a new list in the same order. No column is filtered
   * out here.
   */
  @SuppressWarnings("unchecked")
  public List getNonSystemColumns() {
    List list = new ArrayList();
    for (int i = 0; i < this.getColumns().size(); i++) {
      list.add(this.getColumns().get(i));
    }
    return list;
  }

}
