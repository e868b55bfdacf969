/*
 * Describes a change that adds a match column to a base object, naming both from the segments of
 * the change id.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddMatchColumn
   extends ChangeToAdd
   implements MatchColumnChange
{
   private String name;
   private String boName;

   @Override
   public String[] getDescriptionParameters()
   {
      return new String[] { name, boName };
   }

   @Override
   public String getObjectName()
   {
      return name;
   }

   public String getObjectType()
   {
      return "MatchColumnProxy";
   }

   public String getName()
   {
      return name;
   }

   public String getTableName()
   {
      return boName;
   }

   @Override
   public void setId( String id )
   {
      super.setId(id);
      // Segment 0 is the base object, returned by getTableName, and segment 1 is the column name;
      // absent segments leave the fields unchanged.
      String[] s = QuanotroObjectType.getQuanotroObjectNameSegments(id);
      if (s.length > 0) {
         boName = s[0];
      }
      if (s.length > 1) {
         name = s[1];
      }
   }

   @Override
   public Property[] getProperties()
   {
      Property[] props = super.getProperties();
      // The name from the id is always written into the property list, since the executor builds
      // the match column proxy from these properties.
      props = PropertyUtil.setValue(props, "name", getName());
      return props;
   }
}
