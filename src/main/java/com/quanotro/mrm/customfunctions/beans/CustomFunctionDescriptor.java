/*
 * Holds one custom function's description as a serializable bean. Each setter stores its value as
 * given and each getter returns it unchanged, with no checks or copies.
 */
package com.quanotro.mrm.customfunctions.beans;

import java.io.Serializable;
import java.util.Properties;

import javax.swing.Icon;

/**
 * Describes a custom function for the console: its id, action label and icon, name, description,
 * execution type and properties; a client function also carries its class name and jar.
 */
public class CustomFunctionDescriptor implements Serializable {

    private String id;
    private String actionName;
    private Icon actionIcon;
    private String functionName;
    private String functionDescription;
    /**
     * Stays 0 until setExecutionType is called, which is neither CustomFunction.CLIENT_FUNCTION
     * (1) nor SERVER_FUNCTION (2); the setter accepts any int.
     */
    private int executionType;
    private String className;
    /**
     * Stored and returned as the same array reference, so later changes to the caller's array show
     * through the descriptor.
     */
    private byte[] jarBytes;
    /**
     * Created with the descriptor and never replaced, since there is no setter, so getProperties
     * never returns null and every caller works on this one object.
     */
    private Properties properties = new Properties();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public Icon getActionIcon() {
        return actionIcon;
    }

    public void setActionIcon(Icon actionIcon) {
        this.actionIcon = actionIcon;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionDescription() {
        return functionDescription;
    }

    public void setFunctionDescription(String functionDescription) {
        this.functionDescription = functionDescription;
    }

    public int getExecutionType() {
        return executionType;
    }

    public void setExecutionType(int executionType) {
        this.executionType = executionType;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public byte[] getJarBytes() {
        return jarBytes;
    }

    public void setJarBytes(byte[] jarBytes) {
        this.jarBytes = jarBytes;
    }

    /**
     * @return the live properties of the function
     */
    public Properties getProperties() {
        // Entries a caller adds to the returned object stay in the descriptor and are written with
        // it when it is serialized.
        return properties;
    }
}
