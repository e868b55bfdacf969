package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TransactionAttributeType;

import java.util.ArrayList;

/**
 * User Registration request.
 */
public class RegisterUsersRequest extends QuanotroRequest {
  private static final long serialVersionUID = 1L;
  private ArrayList users;
  /**
   * Default Constructor
   */
  public RegisterUsersRequest() {
    super();
    // Created here so getUsers is not null on a new request. setUsers(null) undoes that.
    users = new ArrayList();
  }
  
  /**
   * Gets the preferred transaction attribute.
   * @return Returns a TransactionAttributeType
   */
  public TransactionAttributeType getTransactionAttributeType() {
    // Always SUPPORTS for this request type.
    return TransactionAttributeType.SUPPORTS;
  }
  /**
   * Gets the users
   * @return Returns a java.util.ArrayList
   */
  public ArrayList getUsers() {
    return users;
  }
  /**
   * Sets the users
   * @param users The users to set
   */
  public void setUsers(ArrayList users) {
    this.users = users;
  }
}
