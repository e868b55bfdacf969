package com.quanotro.mrm.repository.checker;

import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Iterator;
import java.util.Map;

/**
 * This class contains methods to check Package changes
 */

public class PackageChecker implements Checker {


   /**
    * Check canModify function
    * If Package put enabled indicator is changed to false, then all columns should be readonly
    * @param repos to check changes against
    * @param obj object being modified
    * @param props properties of object being modified
    */
   public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props)
   {
      // The error is returned only when put is being disabled while some non-system column is
      // still writable.
      ChangeError error = new ChangeError();
      
      MrmPackage mPackage = (MrmPackage)obj;   
      if(props.containsKey("putEnabledIndicator")) {
         Integer value = (Integer)props.get("putEnabledIndicator");
         // Disabling put requires every non-system column to be read-only. System columns are not
         // examined, and the first writable column ends the scan.
         if(BooleanUtil.isFalse(value)) {
            Iterator iter = mPackage.getNonSystemColumns().iterator();
            while(iter.hasNext()) {
               MrmColumn col = (MrmColumn)iter.next();
               if(BooleanUtil.isFalse(col.getColumn().getReadOnlyIndicator())) {
                  error.setErrorId("met_migration_package_put_enable_error");
                  return error;
               }
            }   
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
      // Every path in this method returns null, so additions to a package are never rejected.
      ChangeError error = new ChangeError();
      ReposTableDataObject tableObject; 
      try {
         // The table object is built from the properties to read its package query row id. A build
         // failure returns null.
         tableObject = (ReposTableDataObject)
            MrmIntrospector.createObject(type, props, repos);
      } catch (MrmIntrospectionException ex) {
         error.setActionId(ex.getMessage());
         return null;
      }
      String packageQueryRowId = tableObject.getPackageQueryRowId(); 
      repos.findQueryById(packageQueryRowId);
      return null;
   }
}
