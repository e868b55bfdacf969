/*
 * Wraps a repository cleanse mapping data object and exposes its rowid fields trimmed of
 * surrounding whitespace, along with a map of column mappings that is returned and replaced by
 * reference. The mapping object must be set before any getter other than getColumnMappings is
 * called, since each of them reads from it directly. Its global UID is a fixed two-part path under
 * "Mappings" keyed by the trimmed name, and attaching to or detaching from a repository does
 * nothing.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMappingDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.HashMap;
import java.util.Map;

/**
 * MrmMapping
 */
public class MrmMapping extends HubObject implements DataObjectProvider {

  private ReposCleanseMappingDataObject mapping;
  private Map columnMappings = new HashMap(); 

  public ReposCleanseMappingDataObject getMapping() {
    return mapping;
  }

  public void setMapping(ReposCleanseMappingDataObject mapping) {
    this.mapping = mapping;
  }


  public Map getColumnMappings() {
    return columnMappings;
  }


  public void setColumnMappings(Map columnMappings) {
    this.columnMappings = columnMappings;
  }


  /**
   * Trims without a null check, so a null source table rowid raises NullPointerException; the
   * target getter below behaves the same way.
   */
  public String getSourceTableId() {
    return mapping.getSourceTableRowid().trim();
  }

  public String getTargetTableId() {
    return mapping.getTargetTableRowid().trim();
  }

  /**
   * The function rowid may be absent, so null is passed through untrimmed instead of failing.
   */
  public String getFunctionId() {
    String id = mapping.getFunctionRowid();
    
    if (id != null)
      id = id.trim();
    
    return id;
  }

  @Override
  public String getName() {
    String name = mapping.getName();
    
    name = name != null ? name.trim() : name;    
    
    return name;
  }

	@Override
	public String[] getGlobalUid(MrmRepository repository) {
		return new String[] { "Mappings", getName() };
	}

	@Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.MAPPING;
	}
  
  public DataObject getDataObject() {
    return mapping;
  }

  public String getId() {
    String id = mapping.getRowid();
    
    if (id != null)
      id = id.trim();
    
    return id;
  }

	@Override
	void attach(MrmRepository repos) {
		// No-op
	}

	@Override
	void detach() {
		// No-op
	}

	/**
	 * Delegates to getId so this rowid is the same trimmed value, e.g. "ABC  " becomes "ABC".
	 */
	@Override
	String getRowid() {
		return getId();
	}
}
