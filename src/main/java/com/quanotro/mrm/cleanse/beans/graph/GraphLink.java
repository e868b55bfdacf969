package com.quanotro.mrm.cleanse.beans.graph;

import com.quanotro.mrm.cleanse.beans.ObjectBean;

import java.io.Serializable;

/**
 * A link of a {@link DataGraph}: it carries the value of an output parameter of its source
 * component to an input parameter of its target component. A null source component stands for
 * the input of the graph's function, a null target component for its output; the parameter is
 * then one of that function's own parameters. Parameters are known by rowid, and by name with the
 * names of their function and library.
 */
public class GraphLink extends ObjectBean implements Serializable {

    private String rowid;
    private GraphComponent sourceFunction;
    private GraphComponent targetFunction;
    private String sourceParameterId;
    private String targetParameterId;
    private String sourceParameterName;
    private String targetParameterName;
    private String sourceFunctionName;
    private String targetFunctionName;
    private String sourceLibraryName;
    private String targetLibraryName;

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public GraphComponent getSourceFunction() {
        return sourceFunction;
    }

    public void setSourceFunction(GraphComponent sourceFunction) {
        this.sourceFunction = sourceFunction;
        setDirty(true);
    }

    public GraphComponent getTargetFunction() {
        return targetFunction;
    }

    public void setTargetFunction(GraphComponent targetFunction) {
        this.targetFunction = targetFunction;
        setDirty(true);
    }

    public String getSourceParameterId() {
        return sourceParameterId;
    }

    public void setSourceParameterId(String sourceParameterId) {
        this.sourceParameterId = sourceParameterId;
        setDirty(true);
    }

    public String getTargetParameterId() {
        return targetParameterId;
    }

    public void setTargetParameterId(String targetParameterId) {
        this.targetParameterId = targetParameterId;
        setDirty(true);
    }

    public String getSourceParameterName() {
        return sourceParameterName;
    }

    public void setSourceParameterName(String sourceParameterName) {
        this.sourceParameterName = sourceParameterName;
    }

    public String getTargetParameterName() {
        return targetParameterName;
    }

    public void setTargetParameterName(String targetParameterName) {
        this.targetParameterName = targetParameterName;
    }

    public String getSourceFunctionName() {
        return sourceFunctionName;
    }

    public void setSourceFunctionName(String sourceFunctionName) {
        this.sourceFunctionName = sourceFunctionName;
    }

    public String getTargetFunctionName() {
        return targetFunctionName;
    }

    public void setTargetFunctionName(String targetFunctionName) {
        this.targetFunctionName = targetFunctionName;
    }

    public String getSourceLibraryName() {
        return sourceLibraryName;
    }

    public void setSourceLibraryName(String sourceLibraryName) {
        this.sourceLibraryName = sourceLibraryName;
    }

    public String getTargetLibraryName() {
        return targetLibraryName;
    }

    public void setTargetLibraryName(String targetLibraryName) {
        this.targetLibraryName = targetLibraryName;
    }
}
