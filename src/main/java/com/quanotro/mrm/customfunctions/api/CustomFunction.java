package com.quanotro.mrm.customfunctions.api;

import java.awt.Frame;
import java.util.Properties;

import javax.swing.Icon;

/**
 * Interface to be implemented by custom functions, the actions that the Data Manager offers on
 * records. A function runs on the client (the console) or on the server, as
 * {@link #getExecutionType()} tells.
 */
public interface CustomFunction {

    /** execution type of a function that runs on the client */
    int CLIENT_FUNCTION = 1;

    /** execution type of a function that runs on the server */
    int SERVER_FUNCTION = 2;

    /**
     * @return the menu label of the action
     */
    String getActionText();

    /**
     * @return the icon of the action, or null
     */
    Icon getGuiIcon();

    /**
     * @return {@link #CLIENT_FUNCTION} or {@link #SERVER_FUNCTION}
     */
    int getExecutionType();

    /**
     * Runs the function on the client for the records.
     */
    void executeClient(Properties props, Frame parentFrame, String username, String password, String orsId,
            String baseObjectRowid, String baseObjectUid, String pkgRowid, String pkgUid, String[] recordIds);

    /**
     * Runs the function on the server for the records.
     */
    void executeServer(Properties props, String username, String password, String orsId, String baseObjectRowid,
            String baseObjectUid, String pkgRowid, String pkgUid, String[] recordIds);
}
