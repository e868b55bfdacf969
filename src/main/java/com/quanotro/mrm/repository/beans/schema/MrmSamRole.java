package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleUserRelDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * A security role built from its role row plus the group, user and privilege rows that point to
 * it. Members, users and privileges are held as raw rows and resolved through the repository when
 * needed.
 */
public class MrmSamRole extends HubObject {

  private ReposSamRoleDataObject roleInfo = null;

  // NOTE: roleDOs is a list of ReposSamRoleGroupDataObjects, not
  // ReposSamRoleDataObjects! this is b/c the hierarchy of SamRoles is represented in the
  // ReposSamRoleGroup table
  private List<ReposSamRoleGroupDataObject> roleDOs = new ArrayList<>();

  private List roleUserDOs = new ArrayList();
  private List<ReposSamRolePrivsDataObject> rolePrivDOs = new ArrayList<>();

  /**
   * Builds roles keyed by trimmed row id, then attaches each group, user and privilege row to the
   * role it names. Every such row must refer to a role in roles, because the lookup result is used
   * without a null check.
   */
  public static Map createInstances(List roles, List roleGroups, List roleUsers, List roleResources) {
    Map result = new HashMap();

    // initially, create the role objects
    if (null == roles || roles.isEmpty()) {
      // With no roles there is nothing to attach the other rows to, so they are ignored.
      return result;
    }

    Iterator roleIt = roles.iterator();
    while (roleIt.hasNext()) {
      MrmSamRole newRole = new MrmSamRole();
      newRole.setDataObject((ReposSamRoleDataObject) roleIt.next());
      result.put(newRole.getId(), newRole);
    }

    if (roleGroups != null) {
      Iterator grpIt = roleGroups.iterator();
      while (grpIt.hasNext()) {
        ReposSamRoleGroupDataObject curGroup = (ReposSamRoleGroupDataObject) grpIt.next();
        // Ids are trimmed to match getId(), which trims the role row id.
        MrmSamRole group = (MrmSamRole) result.get(curGroup.getSamRoleGroupRowId().trim());
        group.roleDOs.add(curGroup);
      }
    }

    if (roleUsers != null) {
      Iterator ruIt = roleUsers.iterator();
      while (ruIt.hasNext()) {
        ReposSamRoleUserRelDataObject curObj = (ReposSamRoleUserRelDataObject) ruIt.next();
        MrmSamRole role = (MrmSamRole) result.get(curObj.getSamRoleRowId().trim());
        role.roleUserDOs.add(curObj);
      }
    }

    if (roleResources != null) {
      Iterator rrIt = roleResources.iterator();
      while (rrIt.hasNext()) {
        ReposSamRolePrivsDataObject curObj = (ReposSamRolePrivsDataObject) rrIt.next();
        MrmSamRole role = (MrmSamRole) result.get(curObj.getSamRoleRowId().trim());
        role.rolePrivDOs.add(curObj);
      }
    }

    return result;
  }

  /**
   * Adds errors to the list and never throws on a failed check. A role can get the resource error,
   * the user error and at most one column-owner error.
   */
  private void validate(MrmRepository repository, List errors) {
    // make sure the role has a resource (direct or indirect)
    // if at least one resource exists (direct or indirect) then the role is valid
    if (!hasResources(repository, this, new HashSet())) {
      new ValidationError("SIP-MV-12207", "CheckSam", new Object[] { roleInfo.getName() }, errors);
    }

    // make sure the role has a user (direct or indirect)
    // if at least one user exists (direct or indirect) then the role is valid
    if (!hasUsers(repository, this, new HashSet())) {
      new ValidationError("SIP-MV-12208", "CheckSam", new Object[] { roleInfo.getName() }, errors);
    }
    columnsHaveAssignedOwners(repository, this, errors);
  }

  /**
   * recursively look down the samRole hierarchy to determine if the given MrmSamRole has an assigned user
   */
  private static boolean hasUsers(MrmRepository repository, MrmSamRole samRole, Set checked) {
    // if we've already checked this one, we're done
    if (checked.contains(samRole.getId())) {
      return false;
    }

    // if the role has a user, we're done
    if (!samRole.roleUserDOs.isEmpty()) {
      return true;
    }

    // continue looking
    checked.add(samRole.getId());

    Iterator roleIt = samRole.roleDOs.iterator();
    while (roleIt.hasNext()) {
      ReposSamRoleGroupDataObject roleGrp = (ReposSamRoleGroupDataObject) roleIt.next();
      MrmSamRole role = repository.findSamRoleById(roleGrp.getSamRoleRowId());
      if (hasUsers(repository, role, checked)) {
        return true;
      }
    }

    return false;
  }

  /**
   * recursively look down the samRole hierarchy to determine if the given MrmSamRole has an assigned resource
   */
  private static boolean hasResources(MrmRepository repository, MrmSamRole samRole, Set checked) {
    // if we've already checked this one, we're done
    if (checked.contains(samRole.getId())) {
      return false;
    }

    // if the role has a resource, we're done
    if (!samRole.rolePrivDOs.isEmpty()) {
      return true;
    }

    // continue looking
    checked.add(samRole.getId());

    Iterator roleIt = samRole.roleDOs.iterator();
    while (roleIt.hasNext()) {
      ReposSamRoleGroupDataObject roleGrp = (ReposSamRoleGroupDataObject) roleIt.next();
      MrmSamRole role = repository.findSamRoleById(roleGrp.getSamRoleRowId());
      if (hasResources(repository, role, checked)) {
        return true;
      }
    }

    return false;
  }

  /**
   * This method validates that a row and column level table is properly configured in terms of privileges.
   * specifically, if a column of a non-package table has privileges for a role,
   * then the table must have at least those privileges set for that role
   */
  private static boolean columnsHaveAssignedOwners(MrmRepository repository, MrmSamRole samRole, List errors) {
    // iterate over all the raw samResource privileges for the given samrole
    // if at least one right is assigned directly to a samresource, and that samresource
    // column is "owned " by a table samResource, then the table too must have at least that
    // same right(s)
    if (!samRole.rolePrivDOs.isEmpty()) {
      Map<Object, Set<PrivilegeType>> resourcePrivileges = new HashMap<>();

      getAllAssignedColumnAndTablePrivileges(repository, samRole, resourcePrivileges);

      // Only column keys are checked here. Base and dependent object keys serve only as the owner
      // side.
      for (Object resourceObject : resourcePrivileges.keySet()) {
        // first get the privileges for this Column assigned directly
        if (resourceObject instanceof MrmColumn) {
          Set<PrivilegeType> columnPrivs = resourcePrivileges.get(resourceObject);

          MrmColumn column = (MrmColumn) resourceObject;

          // now, want to make sure the columns table owner (if exists) to make sure the columns priv
          // are a subset of the tables privileges
          // if the tables privileges are a subset of the columns privileges (i.e., the column has more
          // than the table, or
          // the table has no assigned privs)
          // report an error that the table must have an assigned owner
          MrmTable table = repository.findTableById(column.getColumn().getOwningTableRowId().trim());
          // Package owners are exempt from the rule.
          if (table != null && !(table instanceof MrmPackage)) {
            // Tables are looked up by the key collected for their resource. This matches only when
            // the key equals the table object from findTableById.
            Set<PrivilegeType> tablePrivs = resourcePrivileges.get(table);

            // A table with a privilege row but no flags set gives an empty set, not null. Such a
            // table then fails the subset loop instead.
            if (tablePrivs == null) {
              // ERROR - NO OWNER ASSIGNED
              new ValidationError("SIP-MV-12218", "CheckSam", new Object[] { samRole.roleInfo.getName(),
                  table.getName(), column.getName() }, errors);
              return false;
            } else { // ensure the columnPrivs is a subset of the table

              for (PrivilegeType columnPrivilegeType : columnPrivs) {
                if (!tablePrivs.contains(columnPrivilegeType)) {
                  // error, column has privs that are not in the table
                  // ERROR - NO OWNER ASSIGNED
                  new ValidationError("SIP-MV-12218", "CheckSam", new Object[] { samRole.roleInfo.getName(),
                      table.getName(), column.getName() }, errors);
                  return false;
                }
              }
              // column is a subset
            }
          }
        }
      }
    }

    return true;
  }

  /**
   * Each set indicator adds one type. A row with no indicators set gives an empty set.
   */
  private static Set<PrivilegeType> getResourcePrivilegesList(ReposSamRolePrivsDataObject privs) {
    HashSet<PrivilegeType> privsSet = new HashSet<>();

    // Add the priv (if it exists this time to the list for this resource)
    if (BooleanUtil.isTrue(privs.getPrivilegeCreateInd())) {
      privsSet.add(PrivilegeType.CREATE);
    }
    if (BooleanUtil.isTrue(privs.getPrivilegeUpdateInd())) {
      privsSet.add(PrivilegeType.UPDATE);
    }
    if (BooleanUtil.isTrue(privs.getPrivilegeDeleteInd())) {
      privsSet.add(PrivilegeType.DELETE);
    }
    if (BooleanUtil.isTrue(privs.getPrivilegeReadInd())) {
      privsSet.add(PrivilegeType.READ);
    }
    if (BooleanUtil.isTrue(privs.getPrivilegeExecuteInd())) {
      privsSet.add(PrivilegeType.EXECUTE);
    }
    if (BooleanUtil.isTrue(privs.getPrivilegeMergeInd())) {
      privsSet.add(PrivilegeType.MERGE);
    }
    if (BooleanUtil.isTrue(privs.getPrivilegeDesignInd())) {
      privsSet.add(PrivilegeType.DESIGN);
    }

    return privsSet;
  }

  /**
   * Save the resource privileges in the resourcePrivileges map.
   * 
   * @param repository the repository
   * @param rolePrivs the role privilege data object to be added
   * @param resource the column, BO or DO resource
   * @param resourcePrivileges the resource privilege map to which the resource privileges need to be added
   */
  private static void addResourcePrivileges(MrmRepository repository, ReposSamRolePrivsDataObject rolePrivs,
      MrmSamResource resource, Map<Object, Set<PrivilegeType>> resourcePrivileges) {
    // Now get the repository object behind the resource
    String sid = resource.getDataObject().getUid();
    // Privileges are keyed by the repository object, not the resource id, so the column-to-table
    // check can match them.
    Object obj = repository.findObjectByQuanotroObjectUid(sid);

    Object mrmResource = obj;
    if (obj instanceof MrmSamMoniker) {
      MrmSamMoniker moniker = (MrmSamMoniker) obj;
      // A moniker is replaced by its supporter, so privileges on both fold into one entry.
      mrmResource = moniker.getSupporter();
    }

    // Now check first see if the resource is already there
    Set<PrivilegeType> privTypes = resourcePrivileges.get(mrmResource);
    if (privTypes == null) {
      // Create a new Privilege list to add to the mix for this resourceObject
      privTypes = new HashSet<>();
    }

    // add the privileges of this assignment to those already collected
    privTypes.addAll(getResourcePrivilegesList(rolePrivs));

    // Add these new privileges to the mix for this resource.
    resourcePrivileges.put(mrmResource, privTypes);
  }

  private static void getAllAssignedColumnAndTablePrivileges(MrmRepository repository, MrmSamRole samRole,
      Map<Object, Set<PrivilegeType>> resourcePrivileges) {
    if (!samRole.rolePrivDOs.isEmpty()) {
      Iterator columIt = samRole.rolePrivDOs.iterator();
      while (columIt.hasNext()) {
        ReposSamRolePrivsDataObject rolePrivs = (ReposSamRolePrivsDataObject) columIt.next();

        String rowidSamResource = rolePrivs.getSamResourceRowId();
        // now we need to get the SAM Resource row_id
        MrmSamResource resource = repository.findSamResourceById(rowidSamResource);

        // only column, base object and dependent object resources are collected
        if (QuanotroObjectType.getQuanotroObjectType(resource.getDataObject().getUid()).equals(
            QuanotroObjectType.COLUMN)
            || QuanotroObjectType.getQuanotroObjectType(resource.getDataObject().getUid()).equals(
                QuanotroObjectType.BASE_OBJECT)
            || QuanotroObjectType.getQuanotroObjectType(resource.getDataObject().getUid()).equals(
                QuanotroObjectType.DEPENDENT_OBJECT)) {
          addResourcePrivileges(repository, rolePrivs, resource, resourcePrivileges);
        }
      }
    }
  }

  /**
   * static driver method to run validation checks against all MrmSamRole objects in a repository
   * 
   * @param repository
   * @param errors
   */
  public static void validateAll(MrmRepository repository, List errors) {
    Iterator objIt = repository.getSamRoles().iterator();
    while (objIt.hasNext()) {
      MrmSamRole curObj = (MrmSamRole) objIt.next();
      curObj.validate(repository, errors);
    }
  }

  public ReposSamRoleDataObject getDataObject() {
    return roleInfo;
  }

  /**
   * set the associated database persisted object
   * 
   * @param obj
   */
  public void setDataObject(ReposSamRoleDataObject obj) {
    roleInfo = obj;
  }

  /**
   * get all SamRoles which directly contain this object as a member
   * 
   * @param repository
   * @return
   */
  public List getGroups(MrmRepository repository) {
    // Scans every role, so the cost grows with the number of roles. It finds only direct parents,
    // not ancestors.
    String roleId = this.getId();
    List result = new ArrayList();

    Iterator roleIt = repository.getSamRoles().iterator();
    while (roleIt.hasNext()) {
      MrmSamRole role = (MrmSamRole) roleIt.next();
      if (role.hasSamRole(roleId)) {
        result.add(role);
      } // endif
    }

    return result;
  }

  /**
   * determines if "this" object directly contains the given roleId as a member
   * 
   * @param roleId
   * @return
   */
  private boolean hasSamRole(String roleId) {
    Iterator objIt = roleDOs.iterator();
    while (objIt.hasNext()) {
      ReposSamRoleGroupDataObject curObj = (ReposSamRoleGroupDataObject) objIt.next();
      // The stored member id is trimmed to match the trimmed roleId from getId().
      if (curObj.getSamRoleRowId().trim().equals(roleId)) {
        return true;
      } // endif
    }

    return false;
  }

  public String getId() {
    return StringUtils.trim(roleInfo.getRowId());
  }

  public List<ReposSamRoleGroupDataObject> getMemberRoles() {
    return roleDOs;
  }

  public List<ReposSamRolePrivsDataObject> getResources() {
    return rolePrivDOs;
  }

  public boolean hasResource(MrmSamResource resource) {
    String resId = resource.getId();
    for (ReposSamRolePrivsDataObject rolePriv : rolePrivDOs) {
      if (rolePriv.getSamResourceRowId().trim().equals(resId)) {
        return true;
      }
    }

    return false;
  }

  public boolean hasUser(MrmUser user) {
    String userId = user.getUserRowid();

    Iterator objIt = roleUserDOs.iterator();
    while (objIt.hasNext()) {
      ReposSamRoleUserRelDataObject roleUser = (ReposSamRoleUserRelDataObject) objIt.next();
      // The stored user id is trimmed before it is compared with the user's row id.
      if (roleUser.getUserRowId().trim().equals(userId)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public String getName() {
    return roleInfo.getName().trim();
  }

  @Override
  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.ROLE;
  }

  @Override
  public String[] getGlobalUid(MrmRepository repository) {
    // The path is fixed: Security Access Manager, then Roles, then the role name.
    return new String[] { "Security Access Manager", "Roles", getName() };
  }

  @Override
  void attach(MrmRepository repos) {
  }

  @Override
  void detach() {
  }

  @Override
  String getRowid() {
    return getId();
  }
}
