package com.quanotro.mrm.cleanse.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes a cleanse library: its name, description, version, whether it is dynamic (generated,
 * e.g. from a WSDL) and the {@link CleanseFunctionDescriptor}s of its functions.
 */
public class CleanseLibraryDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private int majorVersion;
    private int minorVersion;
    private boolean dynamic;
    private List functionDescriptors = new ArrayList();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    /**
     * @return the live list of {@link CleanseFunctionDescriptor}s; functions are added to it
     */
    public List getFunctionDescriptors() {
        return functionDescriptors;
    }

    public void addFunctionDescriptor(CleanseFunctionDescriptor functionDescriptor) {
        functionDescriptors.add(functionDescriptor);
    }

    public String toString() {
        return name;
    }
}
