package com.quanotro.mrm.repository.checker;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class contains methods to check BaseObjectColumn changes
 */

public class BaseObjectColumnChecker implements Checker {


   /**
    * Check canModify function
    * An error is generated if validation is turned off for a column used in a validation rule,
    * if trust is turned off for a column that has column trust settings, or if the column
    * would become both nullable and unique.
    * @param repository to check changes against
    * @param obj object being modified
    * @param props properties of object being modified
    */
   public ChangeError canModify(MrmRepository repository, Object obj, Map<String, Object> props)
   {
      // One error object serves all checks. The first failing check fills it and returns, so later
      // checks never run once an earlier one has failed.
      ChangeError error = new ChangeError();
      
      MrmColumn col = (MrmColumn)obj;   
      if(props.containsKey("validationIndicator")) {
         Integer value = (Integer)props.get("validationIndicator");
         // Only switching validation off can break a rule, so other values skip the rule scan.
         if(BooleanUtil.isFalse(value)) {
            MrmBaseObject bo =
               (MrmBaseObject)repository.findTableByName(col.getColumn().getOwningTableName());
            List validationRules = bo.getValidationRules();
            Iterator iter = validationRules.iterator();
            while(iter.hasNext()) {
               MrmValidationRule rule = (MrmValidationRule)iter.next();
               Iterator iterator = rule.getColumns().iterator();
               while(iterator.hasNext()) {
                  MrmValidationRuleColumn ruleCol = (MrmValidationRuleColumn)iterator.next();
                  MrmColumn column = repository.findColumnById(ruleCol.getColumnId());
                  // Columns are matched by name, not row id. This works because the rules all come
                  // from the column's own owning table.
                  if(column.getName().equals(col.getName())) {
                     error.setErrorId("sm_column_used_in_validation_rule");
                     error.getParameters().add(col.getName());
                     return error;
                  } 
               }   
            }   
         }
      } 
      // Turning trust off is rejected while any column trust setting still refers to this column's
      // row id. The error names both the column and its table.
      if(props.containsKey("trustIndicator")) {
         Integer value = (Integer)props.get("trustIndicator");
         if(BooleanUtil.isFalse(value)) {
            List<MrmSystemColumnTrust> list =
               repository.findColumnTrustByColumn(col.getRowid());
            if(!list.isEmpty()) {
               error.setErrorId("sm_column_used_in_trust");
               error.getParameters().add(col.getName());
               MrmTable table = repository.findTableById(col.getTableId());
               error.getParameters().add(table.getName());               
               return error;               
            }   
         }   
      }
      if(props.containsKey("isNullable")) {
         Integer value = (Integer)props.get("isNullable");
         if(BooleanUtil.isTrue(value)) {
            // check multipleValuesIndicator
            Integer mValue = (Integer)props.get("multipleValuesIndicator");
            // When this change does not also set multipleValuesIndicator, the column's current
            // state decides. A unique column counts as 0, so making a unique column nullable gives
            // the error.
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
      // This is the reverse check, reached when the change makes the column unique. If one change
      // sets both, the check above has already returned.
      if(props.containsKey("multipleValuesIndicator")) {
         Integer value = (Integer)props.get("multipleValuesIndicator");
         if(BooleanUtil.isFalse(value)) {
            Integer nValue = (Integer)props.get("isNullable");
            if (nValue == null) {
              // This falls back to the column's current nullability: 1 when nullable, 0 when not.
              nValue = col.isNullable() ? new Integer(1) : new Integer(0);
            }
            if(BooleanUtil.isTrue(nValue)) {
               error.setErrorId("generalColumn.nullableCannotUnique");
               error.getParameters().add(col.getName());
               return error;
            }
         }
      }
      
      if(props.containsKey("columnType")) {
    	  // column type changes are not checked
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
