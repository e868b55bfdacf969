package com.quanotro.mrm.repository.checker;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Map;

/**
 * This class contains methods to check DependentObjectColumn changes
 */

public class DependentObjectColumnChecker implements Checker {


   /**
    * Check canModify function
    * An error is generated if the column would become both nullable and unique
    * @param repository to check changes against
    * @param obj object being modified
    * @param props properties of object being modified
    */
   public ChangeError canModify(MrmRepository repository, Object obj, Map<String, Object> props)
   {
      ChangeError error = new ChangeError();
      
      MrmColumn col = (MrmColumn)obj; 
      if(props.containsKey("isNullable")) {
         Integer value = (Integer)props.get("isNullable");
         if(BooleanUtil.isTrue(value)) {
            // check multipleValuesIndicator
            Integer mValue = (Integer)props.get("multipleValuesIndicator");
            if (mValue == null) {
               mValue = col.isUnique() ? new Integer(0) : new Integer(1);
            }
            if(BooleanUtil.isFalse(mValue)) {
               error.setErrorId("generalColumn.nullableCannotUnique");
               error.getParameters().add(col.getName());
               return error;
            }
         }
      }
      if(props.containsKey("multipleValuesIndicator")) {
         Integer value = (Integer)props.get("multipleValuesIndicator");
         if(BooleanUtil.isFalse(value)) {
            Integer nValue = (Integer)props.get("isNullable");
            if (nValue == null) {
               nValue = col.isNullable() ? new Integer(1) : new Integer(0);
            }
            if(BooleanUtil.isTrue(nValue)) {
               error.setErrorId("generalColumn.nullableCannotUnique");
               error.getParameters().add(col.getName());
               return error;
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
      return null;
   }
}
