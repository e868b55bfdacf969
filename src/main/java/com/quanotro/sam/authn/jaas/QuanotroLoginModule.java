package com.quanotro.sam.authn.jaas;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposUserDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecord;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.DateUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.UserProfileCallback;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Specific LoginModule for Quanotro logins - Looks for the UserProfile in the CallbackHandler to
 * perform the authentication of a repository user.
 * 
 */
public class QuanotroLoginModule implements LoginModule {
    
    private static final Logger log = Logger.getLogger(QuanotroLoginModule.class);

    private CallbackHandler callbackHandler;

    /**
     * Initialize the LoginModule.
     * 
     * @param subject The Subject to be authenticated.
     * @param callbackHandler A CallbackHandler for communicating with the end user (prompting for
     *            usernames and passwords, for example).
     * @param sharedState Shared LoginModule state.
     * @param options Options specified in the login Configuration for this particular LoginModule.
     */
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState,
        Map options) {
        this.callbackHandler = callbackHandler;
    }

    /**
     * End a single transaction if one was attempted. We need to check for transaction because we
     * need to know if one is in progress - otherwise the code will call
     * connectionData.endSingleTransaction and get an exception
     */
    private static void endSingleTransaction(AbstractConnectionData masterDatabaseConnection)
            throws AccessException {
        try {
            if ((masterDatabaseConnection != null) && 
                  masterDatabaseConnection.isInSingleTransaction()) {
                masterDatabaseConnection.endSingleTransaction();
            }
        } catch (DataAccessException e) {
            throw new AccessException(e, AccessStatus.DATA_ACCESS_ERROR);
        }
    }

    /**
     * Authenticate the user. The steps are: 1) Get the previously prompted for Name, Password and
     * UserProfile from the callbackHandler. 2) Use the MasterEJB to validate the user 3) save the
     * Repository user as the payload of the UserProfile. Returns false without validating if the
     * UserProfile already carries a payload.
     * 
     * @return true if authentication succeeds, else false.
     */
    public boolean login() throws LoginException {
        boolean returnValue = false;
        NameCallback name = new NameCallback("Name");
        PasswordCallback passwordCallback = new PasswordCallback("Password", false);
        UserProfileCallback userProfileCallback = new UserProfileCallback();
        MasterEjb masterEjb = null;
        try {
            callbackHandler.handle(new Callback[] { name,
                                                    passwordCallback,
                                                    userProfileCallback });
            UserProfile userProfile = userProfileCallback.getUserProfile();
            if (userProfile.getPayload() != null) {
                log.info("UserProfile not recognized");
                return false;
            }

            String userName = name.getName();
            String password = new String(passwordCallback.getPassword());
            passwordCallback.clearPassword();
            masterEjb = getMasterEjb();
            ReposUser user = masterEjb.validateIdentity(userName, password);
            if (user != null) {
                userProfile.setPayload(user);
                returnValue = true;
            }
        } catch (ReposException e) {
            throw newLoginException(new SipRuntimeException("SIP-18003", e.getMessage(), 
                                    callbackHandler, e));
        } catch (AccessException e) {
            throw newLoginException(new SipRuntimeException("SIP-18004", e.getMessage(), 
                                    callbackHandler, e));
        } catch (IOException e) {
            throw newLoginException(new SipRuntimeException("SIP-18005", e.getMessage(), 
                                    callbackHandler, e));
        } catch (UnsupportedCallbackException e) {
            throw newLoginException(new SipRuntimeException("SIP-18006", e.getMessage(), 
                                    callbackHandler, e));
        } finally {
            removeMasterEjb(masterEjb);
        }

        return returnValue;
    }

    private LoginException newLoginException(Throwable cause) {
        LoginException e = new LoginException();
        e.initCause(cause);
        return e;
    }

    /**
     * @return true always
     */
    public boolean commit() throws LoginException {
        return true;
    }

    /**
     * @return true always
     */
    public boolean abort() throws LoginException {
        return true;
    }

    /**
     * @return true always
     */
    public boolean logout() throws LoginException {
        return true;
    }

    private static boolean checkIfPasswordExpired(
            ReposUserDataObject userData, ReposUserDataObject globalUserData) {
        ReposUserDataObject userDataWithPasswordPolicy = userData;
        if (userData.getPrivatePasswordSettingsIndicator().intValue() == 0) {
            // if not using private password policy, then make sure to check global
            userDataWithPasswordPolicy = globalUserData;
        }

        if (userDataWithPasswordPolicy.getPasswordExpiresIndicator().intValue() == 1) {
            // check if password is expired
            Date lastPasswordChangeDate = userData.getLastPasswordChangeDate();
            Date currentDate = new Date();
            if (DateUtil.daysBetween(currentDate, lastPasswordChangeDate) >= userDataWithPasswordPolicy
                    .getDaysToPasswordExpiry().intValue()) {
                // we've passed the expiration date, but let's check the grace logins
                if (userDataWithPasswordPolicy.getNumberOfGraceLogins().intValue() <= 
                                        userData.getNumberOfGraceLoginUsed().intValue()) {
                    return true;
                } else { // increment number of grace logins
                    userData.setNumberOfGraceLoginUsed(
                        new Integer(userData.getNumberOfGraceLoginUsed().intValue() + 1));
                }
            }
        } else {
            // even though we are not currently using the password expiration feature,
            // let's reset the grace logins to zero so that if it's turned on in the future
            // we'll start from scratch
            userData.setNumberOfGraceLoginUsed(new Integer(0));
        }
        return false;
    }

    private static MasterEjbHome home = null;
    
    protected MasterEjb getMasterEjb() throws RemoteException {
        try {
            if (home == null) {
                InitialContext context = new InitialContext();
                home = (MasterEjbHome)PortableRemoteObject
                    .narrow(context.lookup("java:comp/env/ejb/MasterEjb"), MasterEjbHome.class);
            }
            return home.create();
        } catch (CreateException exc) {
            throw new SipRuntimeException("SIP-14109", new String[] {exc.getMessage()}, 
                                          null, exc);
        } catch (NamingException exc) {
            throw new SipRuntimeException("SIP-14110", new String[] {exc.getMessage()}, 
                                          null, exc);
        }
    }

    protected void removeMasterEjb(MasterEjb masterEjb) {
        if (masterEjb != null) {
            try {
                masterEjb.remove();
            } catch (Exception exc) {
                // ignored
            }
        }
    }

    /**
     * This is a login helper class that can be used by External Authentication providers
     */
    public static class LoginHelper {
        
        /**
         * This is the place where the given userName and password will be validated against the ORS and if the user
         * is found, the user's object will be returned. It lets the LoginModule log in without using EJBs.
         * 
         * @param userName
         *            The user name to check
         * @param password
         *            The password for this user
         * @param useDBTx
         *            A flag that indicates whether database transactions will be used or not
         * @return The user object, if the user is authenticated. NULL, if the userName or password is null or empty,
         *         the user is not found or the user is externally authenticated.
         * @throws AccessException
         * @throws LoginException
         * @throws ReposException
         */
        public static ReposUser loginUser(String userName, String password, boolean useDBTx) throws LoginException,
            AccessException, ReposException {
            AbstractConnectionData masterDatabaseConnection = null;
            try {
                // Check if the name is empty
                if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {
                    return null;
                }
                // Get the user
                ReposUser user = ReposUser.getUser(userName, useDBTx);
                if (user == null) {
                    return null;
                }
                // compare user names case-insensitively
                userName = userName.toLowerCase();
                // if the user is externally authenticated, then this is not the place to login
                if (user.isExternallyAuthenticated()) {
                    return null;
                }
                // checking the user name to make sure it is one of the users (case insensitive comparison)
                ReposUserDataObject userDataObject = user.getUserDataObject();
                if (userDataObject == null || (false == userDataObject.getUserName().toLowerCase().equals(userName))) {
                    throw new AccessException(AccessStatus.INCORRECT_USERNAME, log, "from DB: "
                        + (userDataObject == null ? null : userDataObject.getUserName()));
                }
                // Open a master database connection
                masterDatabaseConnection = (AbstractConnectionData) ConnectionData
                    .createMasterDatabaseConnection(useDBTx);
                // start the "login transaction"
                masterDatabaseConnection.startSingleTransaction();
                DataAccessManager dataAccessManager = new DataAccessManager(masterDatabaseConnection);
                ReposUser globalUser = user.getGlobalUser();
                if (globalUser == null) {
                    // Load the data and create the object
                    ReposUserDataObject globalUserData = (ReposUserDataObject) (dataAccessManager
                        .loadDataObject(DataObjectType.USER, new QueryCriteriaUserRecord("CMX_GLOBAL")));
                    if (globalUserData == null) {
                        throw new AccessException(AccessStatus.UNKNOWN, log, "Couldn't load the global user data");
                    }
                    globalUser = new ReposUser(globalUserData);
                }

                // If the userActive is false, they're not allowed in
                if (BooleanUtil.isFalse(userDataObject.getUserEnabledIndicator())) {
                    throw new AccessException(AccessStatus.USER_ACCOUNT_DISABLED, log, "User account for \""
                        + userName + "\" is disabled");
                }
                // Check if you are locked out
                int maximumFailedLogins = userDataObject
                    .getMaximumFailedLogins();
                if (BooleanUtil
                    .isFalse(userDataObject.getPrivatePasswordSettingsIndicator().intValue())) {
                    maximumFailedLogins = globalUser.getUserDataObject()
                        .getMaximumFailedLogins();
                }
                if ((userDataObject.getFailedLoginAttempts() != null)
                        && (maximumFailedLogins <= userDataObject.getFailedLoginAttempts().intValue())) {
                    throw new AccessException(AccessStatus.NO_MORE_LOGINS_ALLOWED, log, "User \""
                        + userName + "\" is locked (exceeded max logins allowed)");
                }
                // Check the password
                String storedPassword = user.getPassword();
                // Strip the trailing terminator of the stored password
                if (storedPassword.endsWith("\0")) {
                    storedPassword = storedPassword.substring(0, storedPassword.length() - 1);
                }
                if (!user.isLoginCaseSensitive()) {
                    storedPassword = storedPassword.toLowerCase();
                    password = password.toLowerCase();
                }
                Boolean checkPasswordExpiration = Boolean.TRUE;
                if (checkPasswordExpiration != null && checkPasswordExpiration) {
                    // if password is expired throw CredentialExpiredException
                    ReposUserDataObject globalUserDataObject = globalUser.getUserDataObject();
                    boolean passwordExpired = checkIfPasswordExpired(user
                        .getUserDataObject(), globalUserDataObject);
                    if (passwordExpired) {
                        throw new CredentialExpiredException(AccessStatus.PASSWORD_EXPIRED
                            .toString());
                    }
                }
                if (false == storedPassword.equals(password)) {
                    // Put in the failed attempt, commit the data, and exit with an incorrect password error
                    Integer failedLoginAttempts = userDataObject.getFailedLoginAttempts();
                    userDataObject.setFailedLoginAttempts(new Integer(
                        (failedLoginAttempts == null ? 0 : failedLoginAttempts.intValue()) + 1));
                    dataAccessManager.commit(userDataObject);
                    throw new AccessException(AccessStatus.INCORRECT_PASSWORD, log,
                        "Wrong password for user \"" + userName + "\"");
                } else {
                    // Successful login, set the attempts counter to 0 again. And return the user
                    userDataObject.setFailedLoginAttempts(new Integer(0));
                    dataAccessManager.commit(userDataObject);
                    return user;
                }
            } catch (DataAccessException e) {
                throw new LoginException(e.getLocalizedMessage());
            } catch (LoginException e) {
                throw e;
            } catch (AccessException e) {
                throw e;
            } catch (ReposException e) {
                throw e;
            } finally {
                // This should be called even in case of the exceptions thrown
                endSingleTransaction(masterDatabaseConnection);
            }
        }
    }
}
