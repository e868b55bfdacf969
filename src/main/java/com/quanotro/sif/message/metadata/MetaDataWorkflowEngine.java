/*
 * Holds the connection details for a workflow engine, a type, host, port, user name and password,
 * all as strings stored as set.
 */
package com.quanotro.sif.message.metadata;

/**
 * A workflow engine and how to reach it.
 */
public class MetaDataWorkflowEngine extends MetaDataBase {
    private static final long serialVersionUID = 1L;

    private String type;
    private String host;
    /**
     * Kept as text, so no numeric range is checked here.
     */
    private String port;
    private String username;
    /**
     * Held and returned exactly as set, with no encoding applied in this class.
     */
    private String password;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
