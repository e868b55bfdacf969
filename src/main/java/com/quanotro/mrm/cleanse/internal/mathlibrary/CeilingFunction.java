/*
 * Rounds the numeric "float" input up to the nearest whole number and writes it as a Long under
 * "integer". The descriptor from the constructor declares these two keys. A null or missing input
 * writes nothing.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class CeilingFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor;

    CeilingFunction() {
        descriptor = new CleanseFunctionDescriptor();
        descriptor.setName("Ceiling");
        descriptor.setDescription("Returns the smallest integer that "
                + "is greater or equal to a floating-point number .");

        Parameter aFloat = new Parameter();
        aFloat.setName("float");
        aFloat.setDescription("The floating-point number to convert.");
        aFloat.setType("float");
        descriptor.getInputs().add(aFloat);

        Parameter integer = new Parameter();
        integer.setName("integer");
        integer.setDescription("The integer.");
        integer.setType("integer");
        descriptor.getOutputs().add(integer);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        Number n = (Number) input.get("float");

        if (n != null) {
            double d = n.doubleValue();
            // Math.ceil rounds toward positive infinity: 2.1 becomes 3.0, and -2.7 becomes -2.0,
            // which is then cast to the long -2.
            d = Math.ceil(d);

            // The cast maps NaN to 0 and clamps values beyond the long range to Long.MIN_VALUE or
            // Long.MAX_VALUE.
            output.put("integer", new Long((long) d));
        }
    }
}
