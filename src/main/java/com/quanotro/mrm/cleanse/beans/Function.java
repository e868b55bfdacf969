/*
 * Mutable bean for one cleanse function definition, linked to its owning library and identified by
 * a rowid. The type code holds one of the string constants declared here. Depending on that type,
 * the function's data sits in the data graph, the condition graphs with their default value, the
 * regexp pair, or the cleanse item list. Only the setters for name, description, type code and the
 * two regexps call setDirty(true). Setters for the library, the rowid, the graphs and the
 * collections replace the field without marking the bean dirty.
 */
package com.quanotro.mrm.cleanse.beans;

import com.quanotro.mrm.cleanse.beans.graph.DataGraph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Function extends ObjectBean implements Serializable {

    /* Function types */
    public static final String JAVA_FUNCTION = "java";
    /**
     * Values stored in typeCode, compared as plain strings.
     */
    public static final String GRAPH_FUNCTION = "graph";
    public static final String REGULAR_EXPRESSION_FUNCTION = "regexp";
    public static final String CLEANSE_LIST_FUNCTION = "list";
    public static final String CONDITION_FUNCTION = "condition";
    public static final String CONSTANT_FUNCTION = "constant";

    private FunctionLibrary library;
    private String rowid;
    private String name;
    private String description;
    private String typeCode;
    private DataGraph dataGraph;
    /**
     * Starts as an empty HashMap; setConditionGraphs may replace it with any map, including null.
     */
    private Map conditionGraphs = new HashMap();
    private String defaultConditionValue;
    private String sourceRegexp;
    private String targetRegexp;
    /**
     * The inputs, outputs, case values and item lists start empty, and their getters return these
     * live lists, so changing the returned list changes the bean without setting the dirty flag.
     */
    private List inputs = new ArrayList();
    private List outputs = new ArrayList();
    private List caseValues = new ArrayList();
    private List cleanseItemList = new ArrayList(); // Cleanse lists
    
    public FunctionLibrary getLibrary() {
        return library;
    }

    public void setLibrary(FunctionLibrary library) {
        this.library = library;
    }

    public String getRowid() {
        return rowid;
    }

    /**
     * The rowid is not trimmed here, unlike FunctionLibrary.getRowid, so
     * FunctionLibrary.getFunction compares it exactly as stored.
     */
    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        setDirty(true);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        setDirty(true);
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
        setDirty(true);
    }

    public DataGraph getDataGraph() {
        return dataGraph;
    }

    public void setDataGraph(DataGraph graph) {
        // Replacing the graph does not mark the function dirty.
        this.dataGraph = graph;
    }

    public String getDefaultConditionValue() {
        return defaultConditionValue;
    }

    public void setDefaultConditionValue(String defaultConditionValue) {
        this.defaultConditionValue = defaultConditionValue;
    }

    public Map getConditionGraphs() {
        return conditionGraphs;
    }

    public void setConditionGraphs(Map graphs) {
        this.conditionGraphs = graphs;
    }

    public String getSourceRegexp() {
        return sourceRegexp;
    }

    public void setSourceRegexp(String sourceRegexp) {
        this.sourceRegexp = sourceRegexp;
        setDirty(true);
    }

    public String getTargetRegexp() {
        return targetRegexp;
    }

    public void setTargetRegexp(String targetRegexp) {
        this.targetRegexp = targetRegexp;
        setDirty(true);
    }

    public List getInputs() {
        return inputs;
    }

    public void setInputs(List inputs) {
        this.inputs = inputs;
    }

    public List getOutputs() {
        return outputs;
    }

    public void setOutputs(List outputs) {
        this.outputs = outputs;
    }

    public List getCaseValues() {
        return caseValues;
    }

    /**
     * Replaces the list reference rather than copying its elements.
     */
    public void setCaseValues(List values) {
        caseValues = values;
    }

    public List getCleanseItemList() {
        return cleanseItemList;
    }

    public void setCleanseItemList(List cleanseItemList) {
        this.cleanseItemList = cleanseItemList;
    }
}
