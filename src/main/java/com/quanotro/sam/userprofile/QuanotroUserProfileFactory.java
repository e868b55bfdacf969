/*
 * Supplies user profile providers: initialize ignores its properties, and each request returns a
 * new QuanotroUserProfileProvider.
 */
package com.quanotro.sam.userprofile;

import com.quanotro.sam.UserProfileProvider;
import com.quanotro.sam.UserProfileProviderFactory;

import java.util.Map;

public class QuanotroUserProfileFactory implements UserProfileProviderFactory {
    public void initialize(Map props) {}

    public UserProfileProvider getUserProfileProvider() {
        return new QuanotroUserProfileProvider();
    }

}
