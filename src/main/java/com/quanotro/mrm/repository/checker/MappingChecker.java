package com.quanotro.mrm.repository.checker;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Map;

/**
 * This class contains methods to check mapping changes
 */

public class MappingChecker implements Checker 
{
   /**
    * canModify method
    *
    * @param repos of the object
    * @param obj the object being modified
    * @param props the properties being modified
    * @return ErrorObject if cannot change (or null)
    */
   public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props)
   {
      return null;
   }

   /**
    * canAdd method
    *
    * @param repository of the object
    * @param props the properties being added
    * @param gid The global Uid of the new object
    * @param type The type of object being added
    * @return ErrorObject if cannot add (or null)
    */
   public ChangeError canAdd(MrmRepository repository, Map<String, Object> props, GlobalId gid, String type)
   {
      return null;
   }
}
