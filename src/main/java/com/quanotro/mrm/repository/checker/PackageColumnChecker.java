package com.quanotro.mrm.repository.checker;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This class contains methods to check package column changes
 */

public class PackageColumnChecker implements Checker {


   /**
    * Check canModify function
    * For a non-custom package, a column cannot be made a primary key or given a parent column.
    * @param repos to check changes against
    * @param obj object being modified
    * @param props properties of object being modified
    */
   public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props)
   {
      // Changes are allowed without checks when the table id is not a package or the package is
      // custom. The rules below apply to non-custom packages only.
      MrmColumn col = (MrmColumn)obj;
      MrmPackage pkg = repos.findPackageById(col.getTableId());
      if(pkg == null) {
         return null;
      }
      if(ChangeUtil.isCustomPackage(repos, pkg)) {
         return null;
      } 
      if(props.containsKey("primaryKeyIndicator")) {
         Object val = props.get("primaryKeyIndicator");
         // Only a value equal to Integer 1 is rejected, so turning the primary key indicator off
         // stays allowed.
         if (UberUtil.safeEqual(Integer.valueOf(1),val)) {
            ChangeError error = new ChangeError();
            error.setErrorId("pkg.col.pk");
            error.getParameters().add(col.getName());
            return error;
         }
      }
      if(props.containsKey("parentColumnRowId")) {
         Object val = props.get("parentColumnRowId");
         // A null or empty parent row id is allowed, and any other value is rejected. The value
         // must be a String or null, or the cast throws.
         if (!StringUtils.isEmpty((String) val)) {
            ChangeError error = new ChangeError();
            error.setErrorId("pkg.col.parentId");
            error.getParameters().add(col.getName());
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
      return null;
   }
}
