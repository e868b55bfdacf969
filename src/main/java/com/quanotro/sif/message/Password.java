package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * A password sent with a request, in plain text or encrypted. The server decrypts an encrypted
 * password before using it.
 */
public class Password implements Serializable {
    private static final long serialVersionUID = 1L;

    private String password;
    private boolean encrypted = false;

    // default constructor
    public Password() {

    }

    /**
     * @param password the plain text password
     */
    public Password(String password) {
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return true when the password is encrypted
     */
    public boolean isEncrypted() {
        return this.encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
}
