package com.quanotro.sam.authn.jaas;

import com.quanotro.common.security.CallbackHandlerBean;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.UserProfileCallback;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * This class is a specific CallbackHandler for quanotro that serves up the UserProfile upon
 * request of the Login Modules that are part of the resolution of the login process of a
 * Repository user.
 *
 */
public final class QuanotroCallbackHandler extends CallbackHandlerBean {
    
    private final UserProfile userProfile;

    public QuanotroCallbackHandler(UserProfile userProfile) {
        super(userProfile.getUsername(), userProfile.getPassword());
        this.userProfile = userProfile;
    }

    /**
     * Handle requests for the Quanotro specific UserProfileCallback; other callbacks are passed
     * to the base handler.
     * 
     * @param callback The callback to handle
     * @exception UnsupportedCallbackException if the base handler does not support the callback
     */
    @Override
    protected void handle(Callback callback) throws UnsupportedCallbackException {
        if (callback instanceof UserProfileCallback) {
            UserProfileCallback userProfileCallback = (UserProfileCallback) callback;
            userProfileCallback.setUserProfile(userProfile);
        } else {
            super.handle(callback);
        }
    }
}
