/*
 * Library bean whose stored attributes all live in a repository data object. The getters and
 * setters here read and write that object, and setDataObject can swap it for another. Only the
 * property set and the function list are held in the bean itself. Boolean indicators are stored as
 * Integer 1 or 0 and read back through BooleanUtil.isTrue. Version numbers read as 0 when unset.
 * Setters for text fields, versions and properties mark the bean dirty; those for the indicators,
 * the rowid, the functions and the data object do not.
 */
package com.quanotro.mrm.cleanse.beans;

import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.torsanor.util.BooleanUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class FunctionLibrary extends ObjectBean implements Serializable {

    /* Library types */
    public static final String JAVA_CLASS_LIBRARY = "javaClass";
    /**
     * Values stored through setTypeCode, held in the data object as plain strings.
     */
    public static final String JAVA_JNDI_LIBRARY = "javaJndi";
    public static final String USER_LIBRARY = "user";
    public static final String WSDL_LIBRARY = "wsdl";

    /**
     * Holds the library's persistent fields; every delegating accessor uses whatever object is
     * current after setDataObject.
     */
    private ReposCleanseFunctionLibraryDataObject libraryDo = new ReposCleanseFunctionLibraryDataAccessObject();
    private Properties properties = new Properties();
    private List functions = new ArrayList();

    public FunctionLibrary() {
        // These calls store explicit zeros in the data object, and because setMajorVersion and
        // setMinorVersion call setDirty(true), a newly built library starts out dirty.
        setMajorVersion(0);
        setMinorVersion(0);
    }

    public String getRowid() {
        String rowid = libraryDo.getRowid();
        // Trims the stored value, so "ABC  " reads as "ABC"; a null rowid is returned as null.
        return (rowid != null ? rowid.trim() : rowid);
    }

    public void setRowid(String rowid) {
        libraryDo.setRowid(rowid);
    }

    public String getName() {
        return libraryDo.getName();
    }

    public void setName(String name) {
        libraryDo.setName(name);
        setDirty(true);
    }

    public String getDescription() {
        return libraryDo.getDescription();
    }

    public void setDescription(String description) {
        libraryDo.setDescription(description);
        setDirty(true);
    }

    public boolean getDynamicIndicator() {
        return BooleanUtil.isTrue(libraryDo.getDynamicIndicator());
    }

    public void setDynamicIndicator(boolean dynamicIndicator) {
        // Stored as Integer 1 for true and 0 for false; no dirty flag is set.
        libraryDo.setDynamicIndicator(new Integer(dynamicIndicator ? 1 : 0));
    }

    public boolean getSystemIndicator() {
        return BooleanUtil.isTrue(libraryDo.getSystemIndicator());
    }

    public void setSystemIndicator(boolean systemIndicator) {
        libraryDo.setSystemIndicator(new Integer(systemIndicator ? 1 : 0));
    }

    /**
     * @return Returns the displayIndicator.
     */
    public boolean getDisplayIndicator() {
        return BooleanUtil.isTrue(libraryDo.getDisplayIndicator());
    }

    /**
     * @param displayIndicator The displayIndicator to set.
     */
    public void setDisplayIndicator(boolean displayIndicator) {
        libraryDo.setDisplayIndicator(new Integer(displayIndicator ? 1 : 0));
    }

    public String getTypeCode() {
        return libraryDo.getTypeCode();
    }

    public void setTypeCode(String type) {
        libraryDo.setTypeCode(type);
        setDirty(true);
    }

    public void setWsdlUri(String uri) {
        libraryDo.setWsdlUri(uri);
        setDirty(true);
    }

    public String getWsdlUri() {
        return libraryDo.getWsdlUri();
    }

    public void setWsdlService(String service) {
        libraryDo.setWsdlService(service);
        setDirty(true);
    }

    public String getWsdlService() {
        return libraryDo.getWsdlService();
    }

    public void setWsdlPort(String port) {
        libraryDo.setWsdlPort(port);
        setDirty(true);
    }

    public String getWsdlPort() {
        return libraryDo.getWsdlPort();
    }

    public String getClassName() {
        return libraryDo.getClassName();
    }

    public void setClassName(String className) {
        libraryDo.setClassName(className);
        setDirty(true);
    }

    public String getJndiName() {
        return libraryDo.getJndiName();
    }

    public void setJndiName(String jndiName) {
        libraryDo.setJndiName(jndiName);
        setDirty(true);
    }

    public int getMajorVersion() {
        Integer n = libraryDo.getMajorVersionNumber();
        // An unset version number reads as 0, the same value the constructor stores.
        return (n != null ? n.intValue() : 0);
    }

    public void setMajorVersion(int majorVersion) {
        // Wraps the int in an Integer for the data object and marks the bean dirty.
        libraryDo.setMajorVersionNumber(new Integer(majorVersion));
        setDirty(true);
    }

    public int getMinorVersion() {
        Integer n = libraryDo.getMinorVersionNumber();
        return (n != null ? n.intValue() : 0);
    }

    public void setMinorVersion(int minorVersion) {
        libraryDo.setMinorVersionNumber(new Integer(minorVersion));
        setDirty(true);
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
        setDirty(true);
    }

    public List getFunctions() {
        return functions;
    }

    /**
     * Linear scan that returns the first function whose rowid equals the argument, or null when
     * none match. Each function in the list must have a non-null rowid, because equals is called
     * on it.
     */
    public Function getFunction(String functionRowid) {
        Function func;
        for (int index = 0; index < functions.size(); index++) {
            func = (Function) functions.get(index);
            if (func.getRowid().equals(functionRowid)) {
                return func;
            }
        }
        return null;
    }

    /**
     * Replaces the list reference; getFunction then searches the new list.
     */
    public void setFunctions(List functions) {
        this.functions = functions;
    }

    public ReposCleanseFunctionLibraryDataObject getDataObject() {
        return libraryDo;
    }

    /**
     * Swaps the backing object; every later getter reads from the new one and nothing is copied
     * over from the old one.
     */
    public void setDataObject(ReposCleanseFunctionLibraryDataObject libraryDo) {
        this.libraryDo = libraryDo;
    }
}
