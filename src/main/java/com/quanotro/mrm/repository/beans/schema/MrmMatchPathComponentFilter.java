/*
 * Wraps one filter on a match path component, made of a column rowid, a value and a "not in" flag.
 * Its name and its rowid are both the column rowid, so the filters of one component are told apart
 * by column. The UID appends "Filters" and the column's readable name to the owning component's
 * UID. The multi-part object name joins the component's object name with the child table name and
 * the column name, all found through the repository.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * MrmMatchPathComponentFilter
 */
public class MrmMatchPathComponentFilter extends HubObject {

  // Persistent fields
  ReposMatchPathComponentFilterDataObject filter;
  
  public ReposMatchPathComponentFilterDataObject getFilter() {
    return filter;
  }
  
  
  public void setFilter(ReposMatchPathComponentFilterDataObject filter) {
    this.filter = filter;
  }

  
  public String getPathComponentId() {
    return filter.getMatchPathComponentRowId().trim();
  }

  public String getColumnId() {
    return filter.getColumnRowId().trim();
  }
  
  public String getValue() {
    // Trims without a null check, so a filter with no value raises NullPointerException.
    return filter.getValue().trim();
  }
  
  public boolean isNotIn() {
    return BooleanUtil.isTrue(filter.getNotInIndicator());
  }
  
  @Override
  public String getName() {
    // This is the column rowid, not the column's readable name; getGlobalUid resolves the readable
    // name through the repository.
    return getColumnId();
  }

  
  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    String[] parentPath = getGlobalUid(repository, repository.findMatchPathComponentById(getPathComponentId().trim()) );
    
    // A missing parent UID gives a null UID for the filter.
    if (parentPath == null)
      return null;

    // The column must resolve, because its name is read without a null check.
    MrmColumn column = repository.findColumnById(getColumnId());
    String[] path = GlobalUidUtil.makeUid(parentPath, "Filters");
    path = GlobalUidUtil.makeUid(path, column.getName());
    
    return path;
  }
  
  @Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.MATCH_PATH_COMPONENT_FILTER;
	}

  
  // In the multi-part format, the display name contains
  // the path component display name and the column name
  @Override
  public String getQuanotroObjectName(MrmRepository repository) {
    MrmMatchPathComponent mpc = repository.findMatchPathComponentById(getPathComponentId());
    // Uses the component's child table, not its owning table. For a component object name M, table
    // T and column C, the result is makeQuanotroObjectName(M, makeQuanotroObjectName(T, C)).
    MrmTable table = repository.findTableById(mpc.getChildTableId());
    
    MrmColumn column = repository.findColumnById(getColumnId());
    
    return QuanotroObjectType.makeQuanotroObjectName(mpc.getQuanotroObjectName(repository), 
    QuanotroObjectType.makeQuanotroObjectName(table.getName(), column.getName()));
  }


	@Override
	String getRowid() {
		// Trims in a null-safe way, whereas getColumnId fails on a null column rowid.
		return StringUtils.trim(filter.getColumnRowId());
	}
}
