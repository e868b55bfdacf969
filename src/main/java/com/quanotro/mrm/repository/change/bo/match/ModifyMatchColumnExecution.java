/*
 * Modifies a match column of a base object. It records the path component id and the source
 * columns, sets the properties through the column's proxy, works out which source columns the
 * change dropped, and links the rest to the match column. When writing to the database it deletes
 * the dropped rows, commits the match column, then commits the kept and added source rows. The
 * mtips are updated in both modes: the root one, the old path component's if the column moved, and
 * the current component's.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MatchColumnProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the change's properties to a match column and updates the match-path mtips. Source
 * columns that the change drops are deleted; the others are pointed at the match column.
 */
public class ModifyMatchColumnExecution
   extends MatchColumnExecution
{
   @Override
   public boolean apply( ExecutionContext context,
                         Change change,
                         boolean applyToDatabase )
      throws Exception
   {
      ModifyMatchColumn c = (ModifyMatchColumn) change;
      MrmRepository repos = context.getRepository();
      MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());
      MrmMatchColumn matchColumn = bo.findMatchColumnByName(c.getName());
      // Read before the properties are set, so a move to another path component can be detected
      // below.
      String oldPathComponentId = matchColumn.getPathComponentId();
      // A copy of the list as it was. After the properties are set, removing the current list from
      // it leaves only the dropped rows; e.g. old A, B, C and new B, C, D leave A.
      List oldSourceColumns = new ArrayList(matchColumn.getMatchSourceColumns());

      MatchColumnProxy proxy = (MatchColumnProxy) MrmRepository.getDataObject(matchColumn);
      MrmIntrospector.setProperties("MatchColumnProxy", proxy, c.getProperties(), repos);
      oldSourceColumns.removeAll(matchColumn.getMatchSourceColumns());
      for (int i = 0; i < matchColumn.getMatchSourceColumns().size(); i++) {
         MrmMatchColumnSourceColumn ii = (MrmMatchColumnSourceColumn) matchColumn.getMatchSourceColumns().get(i);
         // Each remaining source row, whether kept or added by the properties, gets the match
         // column's row id.
         ii.getMatchSourceColumn().setMatchColumnRowId(matchColumn.getRowid());
      }

      if (applyToDatabase) {
         for (int i = 0; i < oldSourceColumns.size(); i++) {
            MrmMatchColumnSourceColumn ii = (MrmMatchColumnSourceColumn) oldSourceColumns.get(i);
            ii.getMatchSourceColumn().markAsDeleted();
            context.getDam().commit(ii.getMatchSourceColumn());
         }
         context.getDam().commit(matchColumn.getMatchColumn());
         for (int i = 0; i < matchColumn.getMatchSourceColumns().size(); i++) {
            MrmMatchColumnSourceColumn ii = (MrmMatchColumnSourceColumn) matchColumn.getMatchSourceColumns().get(i);
            context.getDam().commit(ii.getMatchSourceColumn());
         }
      }

      MtipActionUtil.updateRootMtip(context, bo, applyToDatabase);
      // A column moved to another path component changes the mtips of both components.
      if (oldPathComponentId != null && !oldPathComponentId.equals(matchColumn.getPathComponentId())) {
         MtipActionUtil.updateMtipsForMPC(bo.findMatchPathComponentById(oldPathComponentId), bo, context, applyToDatabase);
      }
      // comp stays null when the column has no path component, and is passed on as null.
      MrmMatchPathComponent comp = null;
      if (matchColumn.getPathComponentId() != null) {
         comp = bo.findMatchPathComponentById(matchColumn.getPathComponentId());
      }
      MtipActionUtil.updateMtipsForMPC(comp, bo, context, applyToDatabase);
      return true;
   }
}
