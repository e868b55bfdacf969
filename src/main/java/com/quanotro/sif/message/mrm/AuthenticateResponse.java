/*
 * Describes the authenticated user: name, administrator flag, a role list, whether authentication
 * was external, and password expiry as a flag plus a date. The flag and the date are set
 * separately, so nothing here keeps them consistent with each other.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The requesting user: the user name, whether an administrator, the roles, and the password expiry.
 */
public class AuthenticateResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private String username;
    private boolean administrator;
    /**
     * Typed as List but created as an ArrayList; setRoles may swap in any List, and addRole then
     * appends to that one, throwing UnsupportedOperationException if it does not support adding.
     */
    private List roles = new ArrayList();
    private boolean externalAuthentication;
    private boolean passwordExpires;
    /**
     * Stored and returned by reference, so a change made to the Date from
     * getPasswordExpirationDate shows up here.
     */
    private Date passwordExpirationDate;

    public AuthenticateResponse() {

    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isAdministrator() {
        return administrator;
    }

    public void setAdministrator(boolean administrator) {
        this.administrator = administrator;
    }

    public List getRoles() {
        return roles;
    }

    public void setRoles(List roles) {
        this.roles = roles;
    }

    /**
     * Appends without checking for duplicates, so adding the same role twice lists it twice.
     */
    public void addRole(String role) {
        this.roles.add(role);
    }

    public boolean isExternalAuthentication() {
        return externalAuthentication;
    }

    public void setExternalAuthentication(boolean externalAuthentication) {
        this.externalAuthentication = externalAuthentication;
    }

    public boolean isPasswordExpires() {
        return passwordExpires;
    }

    public void setPasswordExpires(boolean passwordExpires) {
        this.passwordExpires = passwordExpires;
    }

    public Date getPasswordExpirationDate() {
        return passwordExpirationDate;
    }

    public void setPasswordExpirationDate(Date passwordExpirationDate) {
        this.passwordExpirationDate = passwordExpirationDate;
    }
}
