/*
 * Wraps a match column data object together with the source columns that make it up, and derives
 * names, flags and rowids from it. Flag getters pass the indicator fields through
 * BooleanUtil.isTrue. The global UID and the multi-part object name are both built from the owning
 * table, which is looked up in the repository by the trimmed owning table rowid. getBaseColumns
 * resolves each source column back to its column through the repository.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * MrmMatchColumn
 */
public class MrmMatchColumn extends HubObject {

  ReposMatchColumnDataObject matchColumn;
  List matchSourceColumns = new ArrayList();

  /**
   * Sort the provided list in order to make it suitable for MTIP
   */
  public static void sortForMtip(List<MrmMatchColumn> matchCols) {
    // A null list is ignored; otherwise the list is sorted in place.
    if (matchCols == null)
      return;
    
    Collections.sort(matchCols, new Comparator<MrmMatchColumn>() {

      public int compare(MrmMatchColumn first, MrmMatchColumn second) {
        // Compares the second indicator against the first, so match key indicators sort in
        // descending order; ties are broken by ascending sequence.
        int comp = second.matchColumn.getMatchKeyIndicator().compareTo(first.matchColumn.getMatchKeyIndicator());
        if (comp == 0)
          comp = first.matchColumn.getSequence().compareTo(second.matchColumn.getSequence());
        
        return comp;
      }
    });
  }
  

  public ReposMatchColumnDataObject getMatchColumn() {
    return matchColumn;
  }


  public void setMatchColumn(ReposMatchColumnDataObject matchColumn) {
    this.matchColumn = matchColumn;
  }

  public boolean isFuzzy() {
    return BooleanUtil.isTrue(matchColumn.getFuzzyIndicator());
  }

  public boolean isMatchKey() {
    return BooleanUtil.isTrue(matchColumn.getMatchKeyIndicator());
  }


  @Override
  public String getName() {
    String name = matchColumn.getName();
    return name == null ? null : name.trim();
  }
  

  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    // A null parent path means the owning table gave no UID, and callers then receive null too.
    String[] parentPath = getGlobalUid(repository, repository.findTableById(getOwningTableId()));
    
    if (parentPath == null)
      return null;
    
    return appendGlobalUid(parentPath, "Match/Merge Setup", "Match Columns", this.getName());
  }
  
	@Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.MATCH_COLUMN;
	}
  
  // For match columns, we use the multi-part name format shown
  // in Hub Console
  @Override
  public String getQuanotroObjectName(MrmRepository repository) {
    // The owning table's name is read without a null check, so the table must be found for the
    // owning rowid.
    return QuanotroObjectType.makeQuanotroObjectName(this.findTableById(repository, getOwningTableId()).getName(), getName());
  }
  
  @Override
  public String getRowid() {
    // Trims without a null check, unlike getOwningTableId and getPathComponentId.
    return matchColumn.getRowId().trim();
  }

  public boolean isInterTable() {
    return BooleanUtil.isTrue(matchColumn.getInterTableIndicator());
  }

  public String getOwningTableId() {
    String id = matchColumn.getOwningTableRowId();
    id = id != null ? id.trim() : null;
    return id;
  }


  public List getMatchSourceColumns() {
    return matchSourceColumns;
  }

  public String getPathComponentId() {
    String id = matchColumn.getMatchPathComponentId();
    return id != null ? id.trim() : null;
  }

  /**
   * Get the list of MrmColumn objects that make up this match column.
   */
  public List getBaseColumns(MrmRepository repos) {
    // Keeps the order and size of the source column list, adding whatever findColumnById returns
    // for each rowid without filtering. Every element must be an MrmMatchColumnSourceColumn, or
    // the cast fails.
    ArrayList baseColumns = new ArrayList();
    Iterator i = getMatchSourceColumns().iterator();
    while (i.hasNext()) {
      MrmMatchColumnSourceColumn sourceColumn = (MrmMatchColumnSourceColumn) i.next();
      baseColumns.add(repos.findColumnById(sourceColumn.getColumnRowid()));
    }
    
    return baseColumns;
  }
}
