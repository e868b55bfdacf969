/*
 * Registers a list of user names as externally authenticated repository users. process checks the
 * request type and that the list is not empty, then loads every existing user into a name-keyed
 * map through convertListToMap. Any listed name that already exists but is not externally
 * authenticated stops the request. Names not yet present become new users, with the request's
 * database as their default. commit is called on the new users only after the whole list has
 * passed that check.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.RegisterUsersRequest;
import com.quanotro.sif.message.mrm.RegisterUsersResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterUsersProcessor extends RequestProcessorAdaptor {

    /**
     * Request name passed as the message argument of the wrong-type and empty-list errors in
     * process.
     */
    public final static String REGISTER_USERS_REQUEST = "REGISTER USERS";
	
    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.CREATE;    
    }

    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {

        // Permission is checked against one fixed USER resource, not against each name in the
        // request.
        String resourceUid = QuanotroObjectType.USER.makeUid("USER");
        return super.getRequestedResourceList(resourceUid);
    }
    
	public QuanotroResponse process(QuanotroRequest request) {

		if( !(request instanceof RegisterUsersRequest) ) {
			
		    throw new SipRuntimeException("SIP-14123", REGISTER_USERS_REQUEST, null, null);
		}
		
		RegisterUsersRequest registerUsersRequest = (RegisterUsersRequest)request;
		
		List<String> userNames = registerUsersRequest.getUsers();
        // An empty name list is rejected before any repository access.
        if (userNames.isEmpty()) {
            throw new SipRuntimeException("SIP-14257", REGISTER_USERS_REQUEST, null, null);
        }
		
		try {			
	        // Resolved once and set as the default database of every user created in the loop
	        // below.
	        ReposDatabase defaultDatabase = ReposDatabase.getDatabaseById(request.getOrsId());
	        
	        // Existing users are looked up by name, so a name that is already registered and
	        // externally authenticated is skipped without error.
	        Map<String, ReposUser> userMap = convertListToMap(ReposUser.getUsers());
	        List<ReposUser> userList = new ArrayList<ReposUser>();
	        
	        for (String userName : userNames) {
	            if (userMap.containsKey(userName)) {
	                ReposUser user = userMap.get(userName);
	                
	                // One existing user that is not externally authenticated aborts the whole
	                // request, before any new user has been committed.
	                if (!user.isExternallyAuthenticated()) {
	                    throw new SipRuntimeException("SIP-14258", userName, null, null);
	                }
	            } else {
	                ReposUser user = ReposUser.createUser(userName, "");
	                user.setExternallyAuthenticated(true);
	                user.setDefaultDatabase(defaultDatabase);
	                userList.add(user);
	            }
	        }
	        
	        // Commits run only once every listed name has passed the check in the loop above.
	        for (ReposUser user : userList) {
                user.commit(getConnectionData());
            }      			
		} catch(SipException se) {
			
		    // SipException from the repository calls is rethrown in the runtime form, with context
		    // appended.
		    throw SipRuntimeException.appendContext(null, se);
		}
		
		RegisterUsersResponse response = new RegisterUsersResponse();
        response.setMessage("the users are succesfully registered");
        
        return response;
    }
	
	/**
	 * Indexes users by getUserName; if two users share a name, HashMap.put keeps the later one in
	 * the list.
	 */
	public static Map<String, ReposUser> convertListToMap(List<ReposUser> users) {
	    
	    Map<String, ReposUser> userMap = new HashMap<String, ReposUser>();
	    
	    for (ReposUser user : users) {
	        userMap.put(user.getUserName(), user);
	    }
	    
	    return userMap;
	}
}
