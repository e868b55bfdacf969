package com.quanotro.mrm.repository.checker;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MatchColumnProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Map;

/**
 * This class contains methods to check match column changes
 */

public class MatchColumnChecker implements Checker {


   /**
    * Check canModify function
    * Modifications are always allowed
    * @param repos to check changes against
    * @param obj object being modified
    * @param props properties of object being modified
    */
   public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props)
   {
      // Match column modifications are never checked here.
      return null;
   }   

   /**
    * Checks to see if adding child element is valid
    * A fuzzy match column cannot be added to a base object that is not fuzzy match
    * @param repos to check against
    * @param props object to be added
    * @param gid of parent element that data is to be added to.
    * @param type of data to be added
    */
   public ChangeError canAdd(MrmRepository repos, Map<String, Object> props,
      GlobalId gid, String type)
   {
      ChangeError error = new ChangeError();
      MatchColumnProxy proxy;
      try {
         // The properties are built into a match column proxy only to read its fuzzy indicator. If
         // building fails, null is returned and the addition is not rejected.
         proxy = (MatchColumnProxy)
            MrmIntrospector.createObject(type, props, repos);
      } catch (MrmIntrospectionException ex) {
         error.setActionId(ex.getMessage());
         return null;
      }
      MrmMatchColumn matchColumn  = proxy.getData();
      // Only a fuzzy column can conflict, so non-fuzzy columns are allowed without looking up the
      // base object.
      if(!BooleanUtil.isTrue(matchColumn.getMatchColumn().getFuzzyIndicator())) {
         return null;
      }
      // The base object sits three levels above the given parent id. An unresolved base object
      // allows the addition.
      GlobalId boUid = gid.getAncestor(3);
      MrmBaseObject bo =
         (MrmBaseObject)GlobalUidUtil.getObject(repos, boUid.toArray());
      if(bo == null || bo.isFuzzyMatch()) {
         return null;
      }
      error.setErrorId("met_migration_fuzzy_match_error");
      return error;
   }
}
