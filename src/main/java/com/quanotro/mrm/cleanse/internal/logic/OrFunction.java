/*
 * Combines up to five optional boolean inputs, "value1" to "value5", with a short-circuit OR and
 * writes the result under "value". The constructor declares those five inputs and the single
 * output in the descriptor, and cleanse reads exactly those keys. Null inputs are skipped, so they
 * neither count as false nor stop the scan.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class OrFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor;

    OrFunction() {
        descriptor = new CleanseFunctionDescriptor();
        descriptor.setName("Or");
        descriptor.setDescription("Applies a boolean OR to all the non-null parameters.");

        Parameter value1 = new Parameter();
        value1.setName("value1");
        value1.setDescription("The first value.");
        value1.setType("boolean");
        descriptor.getInputs().add(value1);

        Parameter value2 = new Parameter();
        value2.setName("value2");
        value2.setDescription("The second value.");
        value2.setType("boolean");
        descriptor.getInputs().add(value2);

        Parameter value3 = new Parameter();
        value3.setName("value3");
        value3.setDescription("The third value.");
        value3.setType("boolean");
        descriptor.getInputs().add(value3);

        Parameter value4 = new Parameter();
        value4.setName("value4");
        value4.setDescription("The fourth value.");
        value4.setType("boolean");
        descriptor.getInputs().add(value4);

        Parameter value5 = new Parameter();
        value5.setName("value5");
        value5.setDescription("The fifth value.");
        value5.setType("boolean");
        descriptor.getInputs().add(value5);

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
        Boolean value1 = (Boolean) input.get("value1");
        Boolean value2 = (Boolean) input.get("value2");
        Boolean value3 = (Boolean) input.get("value3");
        Boolean value4 = (Boolean) input.get("value4");
        Boolean value5 = (Boolean) input.get("value5");

        // val holds the running result, and nonNull records whether any input was present at all,
        // which decides whether anything is written.
        boolean val = false;
        boolean nonNull = false;

        if (value1 != null) {
            val = value1;
            nonNull = true;
        }

        // Once val is true, this check and every later one are skipped, so later inputs never
        // change the result; while val is false, a present input replaces it. Trace: value1 false,
        // value2 null, value3 true gives val false, then unchanged, then true.
        if (!val && (value2 != null)) {
            val = value2;
            nonNull = true;
        }

        if (!val && (value3 != null)) {
            val = value3;
            nonNull = true;
        }

        if (!val && (value4 != null)) {
            val = value4;
            nonNull = true;
        }

        if (!val && (value5 != null)) {
            val = value5;
            nonNull = true;
        }

        // With all five inputs null, no key is written; if at least one input was present but all
        // present ones were false, false is written.
        if (nonNull) {
            output.put("value", val);
        }
    }
}
