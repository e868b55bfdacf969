package com.quanotro.mrm.repository.checker;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class contains the main method to check changes for migration
 */

public class PropertyChecker
{   
   private static final Logger g_log = Logger.getLogger(PropertyChecker.class);
   
   /**
    * This maps object type names to checkers. It is filled once when the class loads and only read
    * after that, so keys must match the callers' type strings exactly, case included.
    */
   private static Map<String, Object> map;
   
   
   
   static {
      map = new HashMap<String, Object>();
      // The checkers shown hold no fields, so one instance per type is shared by all calls.
      map.put("BaseObject",new BaseObjectChecker());
      map.put("MatchColumnProxy",new MatchColumnChecker());
      map.put("ValidationRuleColumn",new ValidationRuleColumnChecker());
      map.put("SysColTrust",new ColumnTrustChecker());
      map.put("Package",new PackageChecker());
      map.put("packageColumn",new PackageColumnChecker());
      map.put("boColumn",new BaseObjectColumnChecker());
      map.put("doColumn",new BaseObjectColumnChecker());
      map.put("Query",new QueryChecker());
      map.put("CleanseMappingProxy",new MappingChecker());
      map.put("CleanseFunctionLibrary",new CleanseLibraryChecker());
      map.put("stColumn",new StagingTableColumnChecker());
      map.put("ltColumn",new LandingTableColumnChecker());
      map.put("StagingTale",new StagingTableChecker());
   }
   
   
   /**
    * Check whether an object can be modified
    * @param repos the master repository the object is currently in
    * @param obj the object being modified
    * @param props the properties being modified
    * @param type the type of the object being modified
    * @return an ErrorObject if cannot be modified (or null if can be)
    */
   static public ChangeError canModify(MrmRepository repos, Object obj, Property[] props, String type)
   {
      // The property array is converted to a map so that both overloads share one code path.
      return canModify(repos, obj, PropertyUtil.toMap(props), type);
   }
   
   /**
    * Check whether an object can be modified
    * @param repos the master repository the object is currently in
    * @param obj the object being modified
    * @param props the properties being modified
    * @param type the type of the object being modified
    * @return an ErrorObject if cannot be modified (or null if can be)
    */
   static public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props, String type)
   {
      // A type with no registered checker is always allowed.
      Checker checker = (Checker) map.get(type);
      if (checker == null) {
         return null;
      }
      
      return checker.canModify(repos, obj, props);
   }
   
   /**
    * Check whether an object can be added
    * @param repos the master repository the parent is currently in
    * @param props the properties being added
    * @param uid the global id of the parent object
    * @param type the type of the object being added
    * @return an ErrorObject if cannot be added (or null if can be)
    */
   static public ChangeError canAdd(MrmRepository repos,Property[] props,String[] uid, String type)
   {
      Checker checker;   
      checker = (Checker)map.get(type);
      if(checker != null) { 
         // The parent uid array is wrapped in a GlobalId, which the checkers walk upward through
         // grandparent and ancestor to reach the owning object.
         return checker.canAdd(repos, PropertyUtil.toMap(props), new GlobalId(uid), type);
      } else {
         return null;
      }
   }
   
   /**
    * Check whether an object can be added
    * @param repos the master repository the parent is currently in
    * @param props the properties being added
    * @param uid the global id of the parent object
    * @param type the type of the object being added
    * @return an ErrorObject if cannot be added (or null if can be)
    */
   static public ChangeError canAdd(MrmRepository repos,Map<String, Object> props, String[] uid, String type)
   {
      Checker checker;
      checker = (Checker)map.get(type);
      if(checker != null) { 
         return checker.canAdd(repos, props, new GlobalId(uid), type);
      } else {
         return null;
      }
   }
    
}
