/*
 * Models one node of a match path tree: it wraps a path component data object, holds its child
 * components and its filters, and searches or flattens its subtree recursively. getChildObjects
 * presents children and filters as a single composite view over the two live lists, so later
 * additions to either list appear in it. The global UID walks up through the parent components in
 * the repository and joins their names into one part, so every parent rowid on that chain must
 * resolve. Only the parent component, foreign key and package IDs are null-safe; the other rowid
 * getters and getName trim without a null check.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

/**
 * MrmMatchPathComponent
 */
public class MrmMatchPathComponent extends HubObject implements DataObjectProvider {
	
 static final long serialVersionUID = 1L;
	
  // Persistent fields
  ReposMatchPathComponentDataObject matchPathComponent;
  /**
   * Raw list whose elements are cast to MrmMatchPathComponent by the search and flatten methods.
   */
  List childComponents = new ArrayList();
 
  /**
   * Holds the filters; findFilterById and findFilterByName delegate their lookups to this list.
   */
  RepositoryList<MrmMatchPathComponentFilter> filters = new RepositoryList<MrmMatchPathComponentFilter>(this);

  
  // Helper field for getChildObjects() method
  // Contains both the filters and the child components.
  private transient CompositeCollection m_allChildren = new CompositeCollection(new Collection[] {
    childComponents,
    filters
  });
  
  public DataObject getDataObject() {
    return matchPathComponent;
  }

  public ReposMatchPathComponentDataObject getMatchPathComponent() {
    return matchPathComponent;
  }

  public void setMatchPathComponent(ReposMatchPathComponentDataObject matchPathComponent) {
    this.matchPathComponent = matchPathComponent;
  }
  
  public String getOwnerTableId() {
    return matchPathComponent.getOwningTableRowId().trim();
  }
  
  public String getId() {
    return matchPathComponent.getMatchPathComponentRowId().trim();
  }
  
  public List getFilters() {
    return filters;
  }
  
  public List getChildComponents() {
    return childComponents;
  }
  
  /**
   * Gets all child components - direct & indirect
   */
  public List getAllChildComponents() {
    // Builds a depth-first, pre-order list: each child is followed by all of its descendants. For
    // example, with children B (which has child C) and D, the result is [B, C, D].
    List list = new ArrayList();

    for (int i = 0; i < childComponents.size(); i++) {
      MrmMatchPathComponent childComponent = (MrmMatchPathComponent) childComponents.get(i);
      list.add(childComponent);
      list.addAll(childComponent.getAllChildComponents());
    }
    
    return list;
  }
  
  public MrmMatchPathComponent findMatchPathComponentById(String id) {
    // Checks this node first and then each child subtree in order, returning the first match. The
    // id must not be null.
    if (id.equals(getId()))
      return this;
    
    for (int i = 0; i < childComponents.size(); i++) {
      MrmMatchPathComponent childComponent = (MrmMatchPathComponent) childComponents.get(i);
      MrmMatchPathComponent component = childComponent.findMatchPathComponentById(id);
      if (component != null)
        return component;
    }
    
    return null;
  }
  
  public MrmMatchPathComponent findMatchPathComponentByName(String name) {
    // Compares against the trimmed name, so an untrimmed argument never matches, and a null
    // argument raises NullPointerException.
    if (name.equals(getName()))
      return this;
    
    for (int i = 0; i < childComponents.size(); i++) {
      MrmMatchPathComponent childComponent = (MrmMatchPathComponent) childComponents.get(i);
      MrmMatchPathComponent component = childComponent.findMatchPathComponentByName(name);
      if (component != null)
        return component;
    }
    
    return null;
  }
  
  public String getParentTableId() {
    return matchPathComponent.getParentTableRowId().trim();
  }

  public String getParentPathComponentId() {
    String id = matchPathComponent.getParentComponentRowId();
    return id != null ? id.trim() : null;
  }

  public String getChildTableId() {
    return matchPathComponent.getChildTableRowId().trim();
  }
  
  public String getForeignKeyId() {
    String id = matchPathComponent.getForeignKeyConstraintRowId();
    return id != null ? id.trim() : null;
  }
  
  public String getPackageId() {
    String id = matchPathComponent.getMtipRowId();
    
    return id != null ? id.trim() : null;
  }
  
  @Override
  public Collection getChildObjects() {
    // The field is transient, so serialization does not restore it; it is rebuilt here lazily over
    // the same two lists.
    if (m_allChildren == null) {
      m_allChildren = new CompositeCollection(new Collection[] {childComponents, filters});
    }
    return m_allChildren;
  }

  @Override
  public String getName() {
    return matchPathComponent.getName().trim();
  }

  
  // Path components are always associated with the Match/Merge setup for
  // a table.
  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    // Returns null when the owning table gives no UID.
    String[] parentPath = getGlobalUid(repository, repository.findTableById(getOwnerTableId()) );
    
    if (parentPath == null)
      return null;
    
    String[] path = GlobalUidUtil.makeUid(parentPath, "Match/Merge Setup");
    path = GlobalUidUtil.makeUid(path, "Match Path Components");
    
    String name = getName();
    // Prefixes each ancestor's name and a "Match Path Components" segment until it reaches a
    // component with no parent id. For a chain Root > Parent > Child, the name becomes "Root\Match
    // Path Components\Parent\Match Path Components\Child".
    MrmMatchPathComponent pathComp = this;
    while (pathComp.getParentPathComponentId() != null) {
      // The parent must be found, because its name is read without a null check.
      MrmMatchPathComponent parent = repository.findMatchPathComponentById(pathComp.getParentPathComponentId());
      name = parent.getName() + "\\" + "Match Path Components" + "\\" + name;      
      pathComp = parent;
    } 
    
    // The names of the parent components are joined into a single
    // backslash-delimited UID part.
    path = GlobalUidUtil.makeUid(path, GlobalUidUtil.toUid(name));
    
    return path;
  }
  
  @Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.MATCH_PATH_COMPONENT;
	}

  
  // For match path components, we use the multi-part name format shown
  // in Hub Console
  @Override
  public String getQuanotroObjectName(MrmRepository repository) {
    // The owning table must exist, because its name is read without a null check.
    return QuanotroObjectType.makeQuanotroObjectName(this.findTableById(repository, getOwnerTableId()).getName(), getName());
  }
    

  public String getDisplayName() {
	    // Returned untrimmed, unlike getName.
	    return matchPathComponent.getDisplayName();
	  }

  public boolean isCheckForMissingChildren() { 
    return BooleanUtil.isTrue(matchPathComponent.getCheckForMissingChildrenIndicator());
  }
  
  
  public MrmMatchPathComponentFilter findFilterById(String id) {
    return filters.findById(id);
  }

  
  public MrmMatchPathComponentFilter findFilterByName(String name) {
    return filters.findByName(name);
  }


	@Override
	String getRowid() {
		// StringUtils.trim returns null for a null key. This key comes from the primary key field,
		// not the rowid field that getId reads.
		return StringUtils.trim(matchPathComponent.getPrimaryKey());
	}
}
