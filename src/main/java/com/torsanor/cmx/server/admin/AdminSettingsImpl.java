/*
 * Stores and loads console settings for the connected user through ReposUserConsoleSettings, keyed
 * by conn.getConnectedUser(). Any Throwable is handed to the inherited handleAccessRepos, and its
 * result is thrown.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.settings.ReposUserConsoleSettings;
import com.quanotro.mrm.server.SipSessionBean;

import java.util.Map;

public class AdminSettingsImpl extends SipSessionBean implements AdminSettings {
    public ConnectionData storeUserSettings(ConnectionData conn, Map data) throws AccessException, ReposException {


        try {
            ReposUserConsoleSettings.storeUserSettings(conn.getConnectedUser(), data);

            // Returns the caller's ConnectionData unchanged, as the interface's ConnectionData
            // return type requires.
            return conn;
        } catch (Throwable th) {
            throw handleAccessRepos(th);
        }
    }

    public Result getUserSettings(ConnectionData conn) throws AccessException, ReposException {


        try {
            Map userSettings = ReposUserConsoleSettings.loadUserSettings(conn.getConnectedUser());
            // The loaded map is wrapped in a Result together with the same ConnectionData.
            return new Result(conn, userSettings);
        } catch (Throwable th) {
            throw handleAccessRepos(th);
        }
    }
}
