package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TransactionAttributeType;

import java.util.ArrayList;

/**
 * Request to unregister a list of users.
 */
public class UnregisterUsersRequest extends QuanotroRequest 
{
    /**
     * Serialization key
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The list of User objects contained within this request
     */
    private ArrayList users = new ArrayList();

    public UnregisterUsersRequest()
    {
    }
    
    public TransactionAttributeType getTransactionAttributeType()
    {
        // Always SUPPORTS, whatever users the request holds.
        return TransactionAttributeType.SUPPORTS;
    }
    
    /**
     * @return the users
     */
    public ArrayList getUsers() {
        // Returns the live list. setUsers stores its argument by reference, so a null list is kept
        // as is.
        return this.users;
    }

    /**
     * @param users the users to set
     */
    public void setUsers(ArrayList users) {
        this.users = users;
    }
}
