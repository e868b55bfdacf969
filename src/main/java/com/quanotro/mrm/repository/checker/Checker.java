package com.quanotro.mrm.repository.checker;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Map;

/**
 * Checks whether an object of one type can be added or modified during migration.
 * PropertyChecker picks the checker by object type.
 */
public interface Checker
{
   /**
    * Check whether an object can be modified
    * @param repos the master repository the object is currently in
    * @param obj the object being modified
    * @param props the properties being modified
    * @return an error if the object cannot be modified, or null if it can be
    */
   public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props);

   /**
    * Check whether an object can be added
    * @param repos the master repository the object is added to
    * @param props the properties of the object being added
    * @param gid the global id of the parent the object is added to
    * @param type the type of the object being added
    * @return an error if the object cannot be added, or null if it can be
    */
   public ChangeError canAdd(MrmRepository repos, Map<String, Object> props, GlobalId gid, String type);
}
