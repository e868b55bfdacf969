/*
 * Authenticates a JAAS login by collecting a name, password and user profile through the callback
 * handler. It then tries each workflow engine from the repository that is not flagged as a
 * Quanotro workflow. For each engine, validateIdentity checks the repository user record and then
 * opens a web-service connection to that engine's host and port with the same credentials, and the
 * first success ends the login. Failures from the repository, the callbacks, XML parsing or
 * service setup become coded SipRuntimeException causes of a LoginException. The commit, abort and
 * logout phases do nothing and report success, and the Subject is never filled in.
 */
package com.quanotro.sam.authn.jaas;

import com.torsanor.cmx.server.datalayer.access.ReposUserDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.torsanor.util.BooleanUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.workflow.TeamworksWebAPI;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.UserProfileCallback;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class TeamworksLoginModule implements LoginModule {
    // Initial state
    private CallbackHandler callbackHandler;
    private static final Logger log = Logger.getLogger(TeamworksLoginModule.class);

    public void initialize(Subject subject, CallbackHandler callbackHandler,
            Map<String, ?> sharedState, Map<String, ?> options) {
        this.callbackHandler = callbackHandler;

    }

    /**
     * Returns true only when the credentials are non-empty, the repository user checks pass, and
     * testConnection succeeds on the endpoint built from twHost and twPort. Passing
     * twEngRegistration as true skips the repository checks. A RemoteException from the test
     * yields false, while repository and setup failures reach the caller.
     */
    public static boolean validateIdentity(String twHost, String twPort, String userName,
            String password, boolean twEngRegistration) 
            throws AccessException, ReposException, IOException, ParserConfigurationException, 
            SAXException, ServiceException { 
        boolean useDBTx = false;
        String endPointAddress = "http://" + twHost + ":" + twPort
                + "/webapi/services/WebAPIService";
        Properties prop = new Properties();
        prop.put("javax.xml.rpc.security.auth.username", userName);
        prop.put("javax.xml.rpc.security.auth.password", password);
        prop.put("javax.xml.rpc.session.maintain", "true");
        prop.put("javax.xml.rpc.service.endpoint.address", endPointAddress);
        try {
            // An empty or null name or password is rejected before any repository or network call.
            if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {
                return false;
            }
            if (!twEngRegistration) {
                ReposUser user = ReposUser.getUser(userName, useDBTx);
                if (user == null) {
                    return false;
                }
                // Both sides are lowercased, so a login name "Alice" matches a stored name
                // "alice". A mismatch or a missing data object throws rather than returning false.
                userName = userName.toLowerCase();
                ReposUserDataObject userDataObject = user.getUserDataObject();
                if ((userDataObject == null)
                        || (false == userDataObject.getUserName().toLowerCase().equals( userName))) {
                    throw new AccessException(AccessStatus.INCORRECT_USERNAME, log, "from DB: "
                            + (userDataObject == null ? null : userDataObject.getUserName()));
                }
                // A disabled account throws rather than returning false, so login reports it
                // through the SIP-18004 path.
                if (BooleanUtil.isFalse(userDataObject.getUserEnabledIndicator())) {
                    throw new AccessException(AccessStatus.USER_ACCOUNT_DISABLED, log,
                            "User account for \"" + userName + "\" is disabled");
                }
            }

            // The properties carry the credentials, session maintenance and endpoint address, so
            // testConnection runs as this user against this engine.
            TeamworksWebAPI twWebAPI = new TeamworksWebAPI(prop);
            try {
                twWebAPI.getTWAPI().testConnection();
                return true;
                
            } catch (RemoteException ex) {
               // A RemoteException counts as a failed check against this engine, so login moves on
               // to the next one.
               return false;
            }
        } 
        
        catch (AccessException  e) {
            // Each caught checked exception is rethrown unchanged; these catches only list what
            // the try block can raise.
            throw e;
        } catch (ReposException  e) {
            throw e;
        } catch (IOException  e) {
            throw e;
        } catch (ParserConfigurationException  e) {
            throw e;
        } catch (SAXException  e) {
            throw e;
        } catch (ServiceException  e) {
            throw e;
        }
    }
    
   
    /**
     * Returns true for the first engine that validates. Returns false when the profile carries a
     * payload or no engine accepts the credentials. Throws LoginException for any checked failure.
     */
    public boolean login() throws LoginException {
        NameCallback name = new NameCallback("Name");
        PasswordCallback passwordCallback = new PasswordCallback("Password", false);
        UserProfileCallback userProfileCallback = new UserProfileCallback();
        try {
            callbackHandler.handle(new Callback[] { name, passwordCallback, userProfileCallback });
            UserProfile userProfile = userProfileCallback.getUserProfile();
            // A profile that already carries a payload is declined here without checking any
            // credentials.
            if (userProfile.getPayload() != null) {
                log.info("UserProfile not recognized");
                return false;
            }
            String userName = name.getName();
            String password = new String(passwordCallback.getPassword());
            // The callback's copy of the password is wiped once a String copy has been taken.
            passwordCallback.clearPassword();

            List<ReposWorkflowEngine> workflowList = ReposWorkflowEngine.getWorkflowEngines();
            for (int i = 0; i < workflowList.size(); i++) {
                ReposWorkflowEngine workflow = workflowList.get(i);
                // Engines flagged as Quanotro workflows are skipped, and the others are tried in
                // list order.
                if (workflow.isQuanotroWorkflow()) {
                    continue;
                }
                log.debug("from teamworks login module - host - " + workflow.getHost());
                log.debug("from teamworks login module  - port - " + workflow.getPort());
                log.debug("from teamworks login module  - username - " + userName);
                // Passing false means the repository user checks always run before the connection
                // test.
                if (validateIdentity(workflow.getHost(), workflow.getPort(), userName, password, false)) {
                    return true;
                }
            }
        }
        catch (ReposException e) {
            // Each exception type maps to its own SIP code, and the original exception is kept as
            // the cause.
            throw newLoginException(new SipRuntimeException("SIP-18003", e.getMessage(), callbackHandler, e));
        }
        catch (AccessException e) {
            throw newLoginException(new SipRuntimeException("SIP-18004", e.getMessage(), callbackHandler, e));
        }
        catch (IOException e) {
            throw newLoginException(new SipRuntimeException("SIP-18005", e.getMessage(), callbackHandler, e));
        }
        catch (UnsupportedCallbackException e) {
            throw newLoginException(new SipRuntimeException("SIP-18006", e.getMessage(), callbackHandler, e));
        }
        catch (ParserConfigurationException e) {
            throw newLoginException(new SipRuntimeException("SIP-18029", e.getMessage(), callbackHandler, e));
        }
        catch (SAXException e) {
            throw newLoginException(new SipRuntimeException("SIP-18030", e.getMessage(), callbackHandler, e));
        }
        catch (ServiceException e) {
            throw newLoginException(new SipRuntimeException("SIP-18031", e.getMessage(), callbackHandler, e));
        }
        return false;
    }

    /**
     * Builds a message-less LoginException whose cause carries the coded error.
     */
    private LoginException newLoginException(Throwable cause) {
        LoginException e = new LoginException();
        e.initCause(cause);
        return e;
    }

    /**
     * None of the later phases touch the Subject, so a successful login adds no principals or
     * credentials.
     */
    public boolean commit() throws LoginException {
        return true;
    }

    public boolean abort() throws LoginException {
        return true;
    }

    public boolean logout() throws LoginException {
        return true;
    }
}
