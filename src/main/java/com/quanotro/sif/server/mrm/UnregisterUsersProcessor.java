/*
 * Deletes a list of repository users by name, but only after checking every name: each must exist
 * among the repository users and be externally authenticated. Validation finishes for the whole
 * list before the first deletion, so a bad name leaves all users in place. A SipException is
 * rethrown as an externalized SipRuntimeException carrying the same code and message.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.UnregisterUsersRequest;
import com.quanotro.sif.message.mrm.UnregisterUsersResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UnregisterUsersProcessor extends RequestProcessorAdaptor {
    /**
     * Constant for UNREGISTER USERS request
     */
    public static final String UNREGISTER_USERS_REQUEST = "UNREGISTER USERS";

    /**
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getPrivilegeType()
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        // Requires the DELETE privilege.
        return PrivilegeType.DELETE;
    }

    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        // The privilege check runs against one fixed USER resource rather than against each named
        // user.
        String resourceUid = QuanotroObjectType.USER.makeUid("USER");
        return super.getRequestedResourceList(resourceUid);
    }

    /**
     * @see com.quanotro.sif.server.RequestProcessor#process(com.quanotro.sif.message.QuanotroRequest)
     */
    public QuanotroResponse process(QuanotroRequest request) {
        if (!(request instanceof UnregisterUsersRequest)) {
            throw new SipRuntimeException("SIP-14123", UNREGISTER_USERS_REQUEST, null, null);
        }

        UnregisterUsersRequest unregisterUsersRequest = (UnregisterUsersRequest) request;
        List userNames = unregisterUsersRequest.getUsers();
        // An empty list is rejected with SIP-14257 rather than treated as a no-op.
        if (userNames.isEmpty()) {
            throw new SipRuntimeException("SIP-14257", UNREGISTER_USERS_REQUEST, null, null);
        }

        try {
            // Looked up by user name below, so unknown names are detected without touching the
            // repository again.
            Map userMap = RegisterUsersProcessor.convertListToMap(ReposUser.getUsers());
            List userList = new ArrayList();

            Iterator userNameIterator = userNames.iterator();
            while (userNameIterator.hasNext()) {
                String userName = (String)userNameIterator.next();
                if (!userMap.containsKey(userName)) {
                    throw new SipRuntimeException("SIP-14259", userName, null, null);
                } else {
                    ReposUser reposUser = (ReposUser)userMap.get(userName);
                    // Users that are not externally authenticated are refused with SIP-14260;
                    // unknown names get SIP-14259.
                    if (!reposUser.isExternallyAuthenticated()) {
                        throw new SipRuntimeException("SIP-14260", userName, null, null);
                    }
                    userList.add(reposUser);
                }
            }

            // Deletion starts only after every name has passed. A failure partway through leaves
            // the earlier users already deleted.
            Iterator userIterator = userList.iterator();
            while (userIterator.hasNext()) {
                ReposUser user = (ReposUser)userIterator.next();
                user.delete(getConnectionData());
            }
        } catch (SipException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMessage(), null, null);
        }

        UnregisterUsersResponse response = new UnregisterUsersResponse();
        response.setMessage("the users are succesfully unregistered");
        return response;
    }
}
