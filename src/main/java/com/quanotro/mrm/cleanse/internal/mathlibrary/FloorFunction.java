/*
 * Rounds the numeric "float" input down to the nearest whole number and writes it as a Long under
 * "integer", matching the keys declared in the constructor's descriptor. A null or missing input
 * writes nothing.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class FloorFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor;

    FloorFunction() {
        descriptor = new CleanseFunctionDescriptor();
        descriptor.setName("Floor");
        descriptor.setDescription("Returns the integer part of the floating-point number.");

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
            // Math.floor rounds toward negative infinity, so 2.9 becomes 2.0 but -2.3 becomes
            // -3.0, not -2.
            d = Math.floor(d);
            // The long cast turns NaN into 0 and clamps out-of-range values to the long limits.
            output.put("integer", new Long((long) d));
        }
    }
}
