package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposUserGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class representing a user/group in the metadata
 */
public class MrmUser extends HubObject {

    private ReposUserInDatabaseDataObject userInfo = null;
    /**
     * @return the userInfo
     */
    public ReposUserInDatabaseDataObject getUserInfo() {
        return userInfo;
    }

    /**
     * @param userInfo the userInfo to set
     */
    public void setUserInfo(ReposUserInDatabaseDataObject userInfo) {
        this.userInfo = userInfo;
    }
    
    //list of ReposUserGroupDataObject
    private List groupDOs = new ArrayList();
    
    /**
     * Create MrmUser instances for the list of user and group definition objects
     * @param userObjs list of ReposUserInDatabaseDataObject
     * @param groupObjs list of ReposUserGroupDataObject
     * @return map of user rowid -> MrmUser
     */
    public static Map createInstances(List userObjs, List groupObjs) {
        Map result = new HashMap();
        if (userObjs == null || userObjs.isEmpty()) {
            return result;
        }
        
        for (Iterator userIt = userObjs.iterator(); userIt.hasNext();) {
            MrmUser newObj = new MrmUser((ReposUserInDatabaseDataObject)userIt.next());
            result.put(newObj.getUserRowid(), newObj);
        }
        if (groupObjs == null || groupObjs.isEmpty()) {
            return result;
        }
        
        for (Iterator groupIt = groupObjs.iterator(); groupIt.hasNext();) {
            ReposUserGroupDataObject curGroup = (ReposUserGroupDataObject) groupIt.next();
            //assuming that all groups were passed back from user table
            MrmUser user = (MrmUser)result.get(curGroup.getUserRowId().trim());
            user.groupDOs.add(curGroup);
        }
        
        return result;
        
    }

    /**
     * 
     * Constructor
     * @param userDataObj ReposUserInDatabaseDataObject
     */
    private MrmUser(ReposUserInDatabaseDataObject userDataObj) {        
        userInfo = userDataObj;
    }
    
    /**
     * A group must have members and must have roles, either directly or through groups it belongs
     * to. A plain user must have no members.
     */
    private void validate(MrmRepository repository, List errors) {
        boolean hasUsers = hasUsers(repository);
        boolean hasRoles;
        if (BooleanUtil.isTrue(userInfo.getGroupIndicator())) {
            if (!hasUsers) {
                //"User Group [{0}] cannot be empty"
                new ValidationError("SIP-MV-12201", "CheckSam", new Object[] { userInfo.getUserName()}, errors);
            }
            hasRoles = hasRoles(repository, this, new HashSet());
            if (!hasRoles) {
                //"User Group [{0}] cannot have empty roles"
                //what if group is assigned through each of sub-groups?  then it's okay 
                new ValidationError("SIP-MV-12203", "CheckSam", new Object[] { userInfo.getUserName()}, errors);
            }
        } else {
            if (hasUsers) {
                //"User [{0}] cannot contain users"
                new ValidationError("SIP-MV-12202", "CheckSam", new Object[] { userInfo.getUserName()}, errors);
            }
        }
    }
    
    /**
     * The checked set ends recursion on cyclic memberships. For example, with A in B and B in A
     * and neither having roles: A is added, then B, and A is met again and gives false. A rowid is
     * added only after its own roles check fails. Every referenced group must resolve through
     * findUserById.
     */
    private static boolean hasRoles(MrmRepository repository, MrmUser user, Set checked) {
        if (checked.contains(user.getUserRowid())) {
            //avoid cycle
            return false;
        }
        
        if (repository.hasRoles(user)) {
            return true;
        }
        
        checked.add(user.getUserRowid());
        //looking through subgroups
        for (Iterator groupIt = user.groupDOs.iterator(); groupIt.hasNext();) {
            ReposUserGroupDataObject groupObj = (ReposUserGroupDataObject) groupIt.next();
            MrmUser group = repository.findUserById(groupObj.getUserGroupRowId());
            if (hasRoles(repository, group, checked)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Scans every user's memberships, so the cost grows with users times memberships. grpId is
     * already trimmed and matches the trimmed rowids in isInUserGroup.
     */
    private boolean hasUsers(MrmRepository repository) {
        String grpId = getUserRowid();
        for (Iterator userIt = repository.getUsers().iterator(); userIt.hasNext();) {
            MrmUser user = (MrmUser) userIt.next();
            if (user.isInUserGroup(grpId)) {
                //user is assigned to this group
                return true;
            }
        }
        return false;
    }

    private boolean isInUserGroup(String userGroupId) {
        for (Iterator doIt = groupDOs.iterator(); doIt.hasNext();) {
            ReposUserGroupDataObject userGroup = (ReposUserGroupDataObject) doIt.next();
            if (userGroup.getUserGroupRowId().trim().equals(userGroupId)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 
     * Validate all user and groups in the metadata
     * @param repository
     * @param errors error list to fill in
     */
    public static void validateAll(MrmRepository repository, List errors) {
        //walk thru all objects and call validate()
        for (Iterator objIt = repository.getUsers().iterator(); objIt.hasNext();) {
            MrmUser curObj = (MrmUser) objIt.next();
            curObj.validate(repository, errors);
        }
    }

    /**
     * Trimmed so it matches the map keys from createInstances; getRowid returns the untrimmed
     * value.
     */
    String getUserRowid() {
        return userInfo.getRowId().trim();
    }

    public String getName() {
        return userInfo.getUserName();
    }

    /**
     * The path is [user type name, user name].
     */
    public String[] getGlobalUid(MrmRepository repository) {
        return new String[] {getQuanotroObjectType(repository).getTypeName(), getName()};
    }
    
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.USER;
    }
    
    @Override
    String getRowid() {
        return userInfo.getRowId();
    }
    
}
