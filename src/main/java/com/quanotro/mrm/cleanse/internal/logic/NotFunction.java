/*
 * Negates the boolean found under "value" in the input map and writes the result under "value" in
 * the output map. Input and output share the key name but live in different maps, so nothing is
 * overwritten in place.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class NotFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor;

    NotFunction() {
        descriptor = new CleanseFunctionDescriptor();
        descriptor.setName("Not");
        descriptor.setDescription("Applies a boolean NOT to the value provided.");

        Parameter crowdValue = new Parameter();
        crowdValue.setName("value");
        crowdValue.setDescription("The value.");
        crowdValue.setType("boolean");
        descriptor.getInputs().add(crowdValue);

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
        Boolean value = (Boolean) input.get("value");

        // A null or missing input leaves the output map untouched rather than writing false or
        // null, so later readers see no "value" key. Example: true gives false, false gives true,
        // and null gives nothing.
        if (value != null) {
            output.put("value", !value);
        }
    }
}
