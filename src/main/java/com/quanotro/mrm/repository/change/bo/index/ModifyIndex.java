/*
 * Describes a change that modifies an index, identified by table name and key constraint name. The
 * two names come from the parsed change id or from the constraintTableRowId and keyConstraintName
 * properties. Because setId only fills null fields and setProperties always overwrites them,
 * property values prevail in either call order. getProperties adds the two names back to the
 * property list only where it lacks them.
 */
package com.quanotro.mrm.repository.change.bo.index;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyIndex
   extends ChangeToModify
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

      // Unlike the add change, the table entry is taken as parsed, without removing anything from
      // a parenthesis on.
      if ((tableName == null) && (idParse.length > 1)) {
         tableName = (String) idParse[1];
      }

      if ((keyConstraintName == null) && (idParse.length > 2)) {
         keyConstraintName = (String) idParse[2];
      }
   }

   @Override
   public void setProperties( Property[] props )
   {
      super.setProperties(props);

      Property prop;

      prop = PropertyUtil.findProperty(props, "constraintTableRowId");

      // The constraintTableRowId property value is stored as the table name.
      if (prop != null) {
         tableName = (String) prop.getValue();
      }

      prop = PropertyUtil.findProperty(props, "keyConstraintName");

      if (prop != null) {
         keyConstraintName = (String) prop.getValue();
      }
   }

   @Override
   public Property[] getProperties()
   {
      Property[] props = super.getProperties();

      // Existing entries are kept; only absent names are appended.
      if (PropertyUtil.findProperty(props, "constraintTableRowId") == null) {
         props = PropertyUtil.setValue(props, "constraintTableRowId",
               tableName);
      }

      if (PropertyUtil.findProperty(props, "keyConstraintName") == null) {
         props = PropertyUtil.setValue(props, "keyConstraintName",
               keyConstraintName);
      }

      return props;
   }
}
