package com.quanotro.mrm.repository.change.bo.index;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for indexes.
 */
public class IndexUtil
{
   /**
    * Returns the index's column names as one comma list without spaces, in column sequence order,
    * e.g. "FIRST_NAME,LAST_NAME". A column row id that no longer resolves is listed as it stands.
    */
   public static String getIndexColumns( MrmIndex index, MrmRepository repos )
   {
      List<ReposKeyConstraintColumnDataObject> columns =
         new ArrayList<ReposKeyConstraintColumnDataObject>(index.getKeyConstraintColumns());
      Collections.sort(columns, new Comparator<ReposKeyConstraintColumnDataObject>() {
         public int compare( ReposKeyConstraintColumnDataObject o1, ReposKeyConstraintColumnDataObject o2 )
         {
            return o1.getColumnSequence().compareTo(o2.getColumnSequence());
         }
      });

      StringBuffer buf = new StringBuffer();
      for (ReposKeyConstraintColumnDataObject i : columns) {
         if (buf.length() > 0) {
            buf.append(',');
         }
         MrmColumn column = repos.findColumnById(i.getConstraintColumnRowId());
         buf.append(column != null ? column.getName() : i.getConstraintColumnRowId());
      }
      return buf.toString();
   }
}
