package com.quanotro.mrm.repository.checker;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Map;

/**
 * This class contains methods to check cleanse library changes
 */

public class CleanseLibraryChecker implements Checker 
{
   /**
    * canModify method
    *
    * @param repository of the object
    * @param obj the object being modified
    * @param props the properties being modified
    * @return ErrorObject if cannot change (or null)
    */
   public ChangeError canModify(MrmRepository repository, Object obj, Map<String, Object> props)
   {
      // Every modification of a cleanse library is allowed. The result is the same as for a type
      // with no checker registered.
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
      // Additions are likewise always allowed.
      return null;
   }
}
