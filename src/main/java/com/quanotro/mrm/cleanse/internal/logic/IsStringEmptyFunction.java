/*
 * Tests the input map's "string" entry and writes true under "value" when it is null, absent or
 * has length zero, and false otherwise. A string of only spaces, such as " ", has length one and
 * so yields false. The descriptor from the constructor declares the same "string" input and
 * "value" output keys that cleanse uses.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class IsStringEmptyFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor;

    IsStringEmptyFunction() {
        descriptor = new CleanseFunctionDescriptor();
        descriptor.setName("Is String Empty");
        descriptor.setDescription("Checks whether a given string is null or empty (its length is 0).");

        Parameter inputString = new Parameter();
        inputString.setName("string");
        inputString.setDescription("The string.");
        inputString.setType("string");
        descriptor.getInputs().add(inputString);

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
        String string = (String) input.get("string");
        // The null test comes first, so length() is only called on a non-null reference.
        boolean value = (string == null) || (string.length() == 0);
        output.put("value", value);
    }
}
