package com.quanotro.mrm.repository.checker;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Iterator;
import java.util.Map;

/**
 * This class contains methods to check BaseObject changes
 */

public class BaseObjectChecker implements Checker {

   /**
    * Checks to see if modifications are valid
    * It currently checks the change of exact match object indicator. If it is changed to true,
    * the match column must be exact match. Otherweise, a warning is generated.
    * @param repository to check changes against
    * @param obj object being modified
    * @param props properties of object being modified
    */
   public ChangeError canModify(MrmRepository repository, Object obj, Map<String, Object> props)
   {
      // The error object is returned only when a fuzzy match column is found. Every other path
      // returns null, which means the change is allowed.
      ChangeError error = new ChangeError();
      
      MrmBaseObject bo = (MrmBaseObject)obj;
      if(props.containsKey("exactMatchObjectIndicator")) {
         Integer exactMatchObjectIndicator =
            (Integer)props.get("exactMatchObjectIndicator");
         // Only a change of the indicator to true is checked. Any other value passes without
         // looking at the match columns.
         if(BooleanUtil.isTrue(exactMatchObjectIndicator)) {
            Iterator iter = bo.getMatchColumns().iterator();
            while(iter.hasNext()) {
               MrmMatchColumn matchColumn = (MrmMatchColumn)iter.next();
               // The first fuzzy column ends the scan, so the warning names no column. An empty
               // match column list allows the change.
               if(matchColumn.isFuzzy()) {
                  error.setErrorId("sm_exact_warning");
                  return error;
               }
            }
         }
      }

      return null;
   }

   /**
    * Checks to see if adding child element is valid
    * @param repository to check against
    * @param props object to be added
    * @param gid of parent element that data is to be added to.
    * @param type of data to be added
    */
   public ChangeError canAdd(MrmRepository repository, Map<String, Object> props, GlobalId gid, String type)
   {
      // Adding children to a base object is never rejected here.
      return null;
   }
}
