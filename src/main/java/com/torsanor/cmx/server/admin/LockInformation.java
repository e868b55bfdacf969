package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

import java.io.Serializable;

/**
 * Describes a write lock held on an ORS: the user holding it, the client IP and console it was
 * taken from, and whether it is strict (excluding every other holder).
 */
public class LockInformation implements Serializable {
    private static final long serialVersionUID = 1L;

    private ReposUser user;
    private String clientIp;
    private String consoleId;
    private boolean strict;

    public ReposUser getUser() {
        return this.user;
    }

    public void setUser(ReposUser user) {
        this.user = user;
    }

    public String getClientIp() {
        return this.clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getConsoleId() {
        return this.consoleId;
    }

    public void setConsoleId(String consoleId) {
        this.consoleId = consoleId;
    }

    public boolean isStrict() {
        return this.strict;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }
}
