/*
 * Holds one query group row and the queries it owns, kept in a RepositoryList created with this
 * group as owner. Lookups by name or id, the child collection and the attach and detach calls all
 * go through that list, so the group's queries follow the group into and out of a repository.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Collection;
import java.util.List;

public class MrmQueryGroup extends HubObject implements DataObjectProvider {
  /**
   * Group name that marks the system group. isSystem compares it with equals, so any difference in
   * case or padding does not match.
   */
  public static final String SYSTEM_GROUP = "!!MRMQueryGroup";
  private ReposQueryGroupDataObject queryGroup;
  private RepositoryList<MrmQuery> queries = new RepositoryList<MrmQuery>(this);

  public DataObject getDataObject() {
    return queryGroup;
  }

  /**
   * Get the query-group's data-object
   */
  public ReposQueryGroupDataObject getQueryGroup() {
    return queryGroup;
  }

  /**
   * Set the query-group's data-object
   * 
   * @param queryGroup
   */
  public void setQueryGroup(ReposQueryGroupDataObject queryGroup) {
    this.queryGroup = queryGroup;
  }

  /**
   * Returns the held list itself, not a copy.
   */
  public List getQueries() {
    return queries;
  }

  public boolean isSystem() {
    return queryGroup.getGroupName().equals(SYSTEM_GROUP);
  }

  @Override
  public String getName() {
    return queryGroup.getGroupName();
  }

  @Override
  String getRowid() {
    // Row id returned as stored, without trimming.
    return queryGroup.getRowId();
  }

  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    return new String[] { "Queries", getName() };
  }

  @Override
  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.QUERY_GROUP;
  }

  @Override
  public Collection getChildObjects() {
    return queries;
  }

  public MrmQuery findQueryByName(String name) {
    return queries.findByName(name);
  }

  public MrmQuery findQueryById(String id) {
    return queries.findById(id);
  }

  void attach(MrmRepository repos) {
    queries.attach(repos);
  }
  
  void detach() {
    queries.detach();
  }
}
