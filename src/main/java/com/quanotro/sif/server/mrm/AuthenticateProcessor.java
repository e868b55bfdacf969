/*
 * Reports the current connection's user: username, administrator flag, role uids and
 * password-expiry details. process returns an empty response when no user is connected.
 * Administrators get every repository role unless the connection is to the master; other users get
 * the role names from userProfile. For users who are not externally authenticated, the expiry date
 * is the last password change date plus the days to expiry, using the user's own settings or the
 * global user's. Repository errors become SipRuntimeException with all messages joined.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.ReposUserDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.DateUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.AuthenticateResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * This processor is used to process "AUTHENTICATE" request.
 * 
 * 
 */
public class AuthenticateProcessor extends RequestProcessorAdaptor {
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Authenticate");

    /**
     * Return the Privilege Type for this request processor
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        // No privilege is required, so a caller with no connected user still reaches process and
        // gets an empty response.
        return PrivilegeType.NONE;
    }

    /**
     * Process the "AUTHENTICATE" request.
     * 
     * @param request
     * @return QuanotroResponse
     */
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        
        AuthenticateResponse response = new AuthenticateResponse();
        try {
            ReposUser user = getConnectionData().getConnectedUser();
            // The early return leaves username, roles and expiry fields unset and logs no total
            // time.
            if (user == null) {
                return response;
            }
            response.setUsername(user.getUserName());
            // This request can be made without logging in, only return roles information
            // when logged in.
            if (user.isAdministrator()) {
                response.setAdministrator(true);

                // Add all roles for this admin user
                if (!getConnectionData().isMaster()) {
                    List roles = ReposSamRole.getAllRoles(getConnectionData());
                    for (Iterator iter = roles.iterator(); iter.hasNext();) {
                        // Both branches add roles as uids made from the role name with
                        // ROLE.makeUid, not as bare names.
                        ReposSamRole role = (ReposSamRole) iter.next();
                        String roleName = role.getName();
                        // we support roles through a role id not role name
                        response.addRole(QuanotroObjectType.ROLE.makeUid(roleName));
                    }
                }

            } else {
                response.setAdministrator(false);
                // Add all role for this non-admin user
                List roleNames = userProfile.getUserRoleNames();
                // A null role-name list leaves the response with no roles.
                if (roleNames != null) {
                    for (Iterator it = roleNames.iterator(); it.hasNext();) {
                        String roleName = (String) it.next();
                        // we support roles through a role id not role name
                        response.addRole(QuanotroObjectType.ROLE.makeUid(roleName));
                    }
                }
            }
            // The roles stage is logged with debug rather than debugLapTime, and the timer is then
            // restarted for the expiry stage.
            perfLog.debug("Validation");
            perfLog.start();
            // Populate the rest of the Response object
            boolean extAuthentication = user.isExternallyAuthenticated();
            response.setExternalAuthentication(extAuthentication);
            // Externally authenticated users get no password-expiry fields set.
            if (!extAuthentication) {
                ReposUserDataObject userData = user.getUserDataObject();
                // A private-settings indicator of 0 switches to the global user's data, but only
                // for the expiry flag and day count. The last change date below always comes from
                // the user's own data.
                if (userData.getPrivatePasswordSettingsIndicator().intValue() == 0) {
                    userData = user.getGlobalUser().getUserDataObject();
                }
                if (userData.getPasswordExpiresIndicator().intValue() == 1) {
                    response.setPasswordExpires(true);
                    Calendar c = DateUtil.getGregorianCalendar(user.getUserDataObject().getLastPasswordChangeDate());
                    // Example: a last change on the 10th with 30 days to expiry gives the 10th
                    // plus 30 days. Calendar.add on DAY_OF_MONTH carries over into the next month.
                    c.add(Calendar.DAY_OF_MONTH, userData.getDaysToPasswordExpiry());
                    response.setPasswordExpirationDate(c.getTime());
                } else {
                    response.setPasswordExpires(false);
                }
            }
            perfLog.debugLapTime("Data");

            perfLog.debugTotalTime();
        } catch (ReposException e) {
            // The repository error code is kept, and the message joins every chained message with
            // newlines.
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), SipRuntimeException.getAllMessages(e, "\n"),
                    null, null);
        }

        return response;
    }

}
