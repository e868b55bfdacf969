/*
 * Describes a change that deletes an index, keeping the table name and key constraint name parsed
 * from the change id.
 */
package com.quanotro.mrm.repository.change.bo.index;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteIndex
   extends ChangeToDelete
   implements IndexChange
{
   private String tableName;
   private String keyConstraintName;

   @Override
   public String[] getDescriptionParameters()
   {
      return new String[] { tableName, keyConstraintName };
   }

   @Override
   public String getObjectName()
   {
      return tableName + "-" + keyConstraintName;
   }

   public String getObjectType()
   {
      return "IndexProxy";
   }

   public String getTableName()
   {
      return tableName;
   }

   public String getKeyConstraintName()
   {
      return keyConstraintName;
   }

   @Override
   public void setId( String id )
   {
      super.setId(id);

      Object[] idParse = QuanotroObjectType.parseIndexName(id);

      // Each field is set only while still null and only if the parsed id has enough entries;
      // unlike the add change, the table entry is kept as parsed, with nothing removed from a
      // parenthesis on.
      if ((tableName == null) && (idParse.length > 1)) {
         tableName = (String) idParse[1];
      }

      if ((keyConstraintName == null) && (idParse.length > 2)) {
         keyConstraintName = (String) idParse[2];
      }
   }
}
