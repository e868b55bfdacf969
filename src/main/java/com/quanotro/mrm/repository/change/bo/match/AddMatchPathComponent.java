/*
 * Describes a change that adds a match path component, taking the owning table and component name
 * from the segments of the change id.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddMatchPathComponent
   extends ChangeToAdd
   implements MatchPathComponentChange
{
   /**
    * Package-visible fields filled only by setId: segment 0 goes to m_tableName and segment 1 to
    * m_name, and absent segments leave them null.
    */
   String m_name;
   String m_tableName;

   @Override
   public String[] getDescriptionParameters()
   {
      return new String[] { getName(), getTableName() };
   }

   @Override
   public String getObjectName()
   {
      return getName();
   }

   public String getObjectType()
   {
      return "MatchPathComponent";
   }

   @Override
   public Property[] getProperties()
   {
      Property[] props = super.getProperties();
      // The name from the id is always written into the properties, which the executor turns into
      // the component's data object.
      props = PropertyUtil.setValue(props, "name", getName());
      return props;
   }

   public String getName()
   {
      return m_name;
   }

   public String getTableName()
   {
      return m_tableName;
   }

   @Override
   public void setId( String id )
   {
      super.setId(id);

      String[] s = QuanotroObjectType.getQuanotroObjectNameSegments(id);
      if (s.length > 0) {
         m_tableName = s[0];
      }

      if (s.length > 1) {
         m_name = s[1];
      }
   }
}
