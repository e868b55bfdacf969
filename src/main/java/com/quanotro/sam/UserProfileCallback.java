package com.quanotro.sam;

import javax.security.auth.callback.Callback;

/**
 * JAAS callback through which a login module obtains the UserProfile being authenticated.
 */
public class UserProfileCallback implements Callback {

	private UserProfile userProfile;

	public UserProfile getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}
}
