/*
 * Reports whether the input map's "float" entry is absent or null, and writes the answer as a
 * Boolean under "value". The constructor builds a descriptor that declares one float input and one
 * boolean output. cleanse reads and writes the same key names the descriptor declares, so renaming
 * one side without the other breaks the link between them.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class IsFloatNullFunction implements CleanseFunctionWithDescriptor {

    /**
     * Built once in the constructor; getDescriptor hands out this same instance on every call.
     */
    private CleanseFunctionDescriptor descriptor;

    IsFloatNullFunction() {
        descriptor = new CleanseFunctionDescriptor();
        descriptor.setName("Is Float Null");
        descriptor.setDescription("Checks whether a given float is null.");

        Parameter inputFloat = new Parameter();
        inputFloat.setName("float");
        inputFloat.setDescription("The float.");
        inputFloat.setType("float");
        descriptor.getInputs().add(inputFloat);

        Parameter outputValue = new Parameter();
        outputValue.setName("value");
        outputValue.setDescription("The output value.");
        outputValue.setType("boolean");
        descriptor.getOutputs().add(outputValue);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        Double d = (Double) input.get("float");
        boolean value = d == null;
        output.put("value", value);
    }
}
