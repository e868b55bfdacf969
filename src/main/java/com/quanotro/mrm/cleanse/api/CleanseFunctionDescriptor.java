package com.quanotro.mrm.cleanse.api;

import com.quanotro.common.util.NamedBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one cleanse function of a library: its name, description and the {@link Parameter}s
 * of its inputs and outputs, in order.
 */
public class CleanseFunctionDescriptor extends NamedBase {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private List inputs = new ArrayList();
    private List outputs = new ArrayList();

    public CleanseFunctionDescriptor() {
        super(null);
    }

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

    /**
     * @return the live list of input {@link Parameter}s
     */
    public List getInputs() {
        return inputs;
    }

    /**
     * @return the live list of output {@link Parameter}s
     */
    public List getOutputs() {
        return outputs;
    }

    public void addInput(Parameter input) {
        inputs.add(input);
    }

    public void addOutput(Parameter output) {
        outputs.add(output);
    }

    public String toString() {
        return name;
    }
}
