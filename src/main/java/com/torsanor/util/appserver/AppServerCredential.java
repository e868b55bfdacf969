package com.torsanor.util.appserver;

import java.io.Serializable;

/**
 * The user name and password of an application server administrator, needed where data
 * sources are configured through the server.
 */
public class AppServerCredential implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String username;
    private final String password;

    public AppServerCredential(String username, String password)
    {
        this.username = username;
        this.password = password;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }
}
