package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TransactionAttributeType;

/**
 * Request object for listing accessible Quanotro objects
 */

public class ListQuanotroObjectsRequest extends QuanotroRequest {
  private static final long serialVersionUID = 1L;
  /**
   * objectType and parentUid start null, and no constructor sets them.
   */
  private QuanotroObjectType objectType;
  private String parentUid;
  private boolean userResourcesOnly = true;
  /**
   * Null means no privilege was given. Nothing here stops setting a privilege while
   * userResourcesOnly is true, because the two are stored independently.
   */
  private PrivilegeType privilege = null;


  /**
   * Gets the preferred transaction attribute.
   * 
   * @return Returns a TransactionAttributeType
   */
  public TransactionAttributeType getTransactionAttributeType() {
    // Always SUPPORTS for this request type.
    return TransactionAttributeType.SUPPORTS;
  }

  /**
   * Sets the Quanotro object type to list.
   * 
   * @param objectType The Quanotro object type to set.
   */
  public void setObjectType(QuanotroObjectType objectType) {
    // Stored as given, null included.
    this.objectType = objectType;
  }

  /**
   * Gets the Quanotro object type
   * 
   * @return Returns a QuanotroObjectType
   */
  public QuanotroObjectType getObjectType() {
    return objectType;
  }

  /**
   * Sets the parent UID for a scoped list operation. The value is trimmed and
   * may be null.
   * 
   * @param parentUid The parent UID to set.
   */
  public void setParentUid(String parentUid) {
    // Trimmed so surrounding whitespace does not stay in the UID, and null passes through. An
    // all-blank UID becomes the empty string, not null.
    this.parentUid = (parentUid == null) ? null : parentUid.trim();
  }

  /**
   * Gets the parent UID for a scoped list operation.
   * @return Returns the parent UID
   */
  public String getParentUid() {
    return parentUid;
  }

  /**
   * Flag to control whether only user resources (true) or all resources (false)
   * are returned. The default is true.
   * 
   * @return the userResourcesOnly
   */
  public boolean isUserResourcesOnly() {
    return userResourcesOnly;
  }

  /**
   * Sets a flag to control whether only user resources (true) or all resources
   * (false) are returned. The default is true.
   * 
   * @param userResourcesOnly True if only user resources should be returned
   */
  public void setUserResourcesOnly(boolean userResourcesOnly) {
    this.userResourcesOnly = userResourcesOnly;
  }

  /**
   * Returns the privilege. The privilege may be specified if the request does
   * not run in user resourcesOnly mode.
   * 
   * @return PrivilegeType {@link com.quanotro.sif.message.PrivilegeType}
   */
  public PrivilegeType getPrivilege() {
    return privilege;
  }

  /**
   * Sets the privilege. The privilege may be specified if the request does not
   * run in user resourcesOnly mode.
   * 
   * @param privilege {@link com.quanotro.sif.message.PrivilegeType}
   */
  public void setPrivilege(PrivilegeType privilege) {
    this.privilege = privilege;
  }
}
