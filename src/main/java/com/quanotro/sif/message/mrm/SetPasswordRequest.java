package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * Changes the password of the requesting user from the request password to the new password.
 */
public class SetPasswordRequest extends QuanotroRequest {
    private static final long serialVersionUID = 1L;

    private Password newPassword;

    public SetPasswordRequest() {

    }

    public Password getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(Password newPassword) {
        this.newPassword = newPassword;
    }
}
