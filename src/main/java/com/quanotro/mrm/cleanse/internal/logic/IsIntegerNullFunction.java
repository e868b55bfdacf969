/*
 * Reports whether the input map's "integer" entry is absent or null, and always writes a Boolean
 * under "value". The descriptor built in the constructor names those same two keys, which is how
 * callers know what cleanse reads and writes.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class IsIntegerNullFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor;

    /**
     * Package-private, so instances can only be created from within this package.
     */
    IsIntegerNullFunction() {
        descriptor = new CleanseFunctionDescriptor();
        descriptor.setName("Is Integer Null");
        descriptor.setDescription("Checks whether a given integer is null.");

        Parameter inputInteger = new Parameter();
        inputInteger.setName("integer");
        inputInteger.setDescription("The string.");
        inputInteger.setType("integer");
        descriptor.getInputs().add(inputInteger);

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
        // A missing key and an explicit null value both yield true.
        Long l = (Long) input.get("integer");
        boolean value = l == null;
        output.put("value", value);
    }
}
