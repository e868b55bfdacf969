package com.quanotro.mrm.repository.checker;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Map;

/**
 * This class contains methods to check column trust changes
 */

public class ColumnTrustChecker implements Checker {


   /**
    * Check canModify function
    * A warning is generated if the minimum trust would exceed the trust value,
    * or the trust value would fall below the minimum trust
    * @param repos to check changes against
    * @param obj object being modified
    * @param props properties of object being modified
    */
   public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props)
   {
      // Each check compares the new value against its counterpart from the same change, or the
      // stored one if the change does not set it. The rule kept is that
      // minimum trust is no greater than trust.
      ChangeError error = new ChangeError();
      
      MrmSystemColumnTrust columnTrust = (MrmSystemColumnTrust)obj;   
      // When one change sets both values, the new minimumTrust is checked against the new trust.
      // For example, minimumTrust 60 with trust raised from 50 to 90 in the same change does not
      // warn.
      if(props.containsKey("minimumTrust")) {
         Integer minimumValue = (Integer)
            props.get("minimumTrust");
         Integer trustValue = props.containsKey("trust") ? (Integer)props.get("trust") :
            columnTrust.getSysColTrustDataObject().getTrust();
         if(minimumValue.intValue() > trustValue.intValue()) {
            MrmColumn column = repos.findColumnById(columnTrust.getSysColTrustDataObject().
               getColumnRowId().trim());
            error.setErrorId("met_migration_trust_column_trust_value_warning");
            error.getParameters().add(column.getName());               
            return error;
         } 
      } else if(props.containsKey("trust")) {
         Integer maxValue = (Integer)props.get("trust");
         if(maxValue.intValue() <
            columnTrust.getSysColTrustDataObject().getMinimumTrust().intValue()) {
           MrmColumn column = repos.findColumnById(columnTrust.getSysColTrustDataObject().
               getColumnRowId().trim());
            error.setErrorId("met_migration_trust_column_trust_value_warning");
            error.getParameters().add(column.getName());               
            return error;
         }  
      }   
      return null;
   }   

   /**
    * Checks to see if adding child element is valid
    * @param repos to check against
    * @param props object to be added
    * @param gid of parent element that data is to be added to.
    * @param type of data to be added
    */
   public ChangeError canAdd(MrmRepository repos, Map<String, Object> props,
      GlobalId gid, String type)
   {
      ChangeError error = new ChangeError();

      // The column is taken from the grandparent of the given parent id. If it cannot be resolved,
      // the addition is allowed.
      GlobalId columnUid = gid.getGrandParent();
      MrmColumn column =
         (MrmColumn)GlobalUidUtil.getObject(repos, columnUid.toArray());
      if(column == null) {
         return null;
      } 
      // Adding a trust setting to a column with trust turned off gives a warning that names the
      // column.
      if(!column.isTrusEnabled()) {
         error.setErrorId("met_migration_trust_column_warning");
         error.getParameters().add(column.getName());
         return error;
      }      
      return null;
   }

}
