/*
 * Writes true under "value" when the input map's "string" entry is null or missing, and false for
 * any string, including the empty one. The constructor records one string input and one boolean
 * output in the descriptor, under the same keys cleanse uses.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class IsStringNullFunction implements CleanseFunctionWithDescriptor {

    /**
     * Created once per instance and returned as is by getDescriptor.
     */
    private CleanseFunctionDescriptor descriptor;

    IsStringNullFunction() {
        descriptor = new CleanseFunctionDescriptor();
        descriptor.setName("Is String Null");
        descriptor.setDescription("Checks whether a given string is null.");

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
        // Unlike the empty-string check, "" gives false here because only the reference is tested.
        boolean value = string == null;
        output.put("value", value);
    }
}
