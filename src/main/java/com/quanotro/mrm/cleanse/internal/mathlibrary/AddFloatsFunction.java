/*
 * Sums up to five optional numeric inputs, "float1" to "float5", as doubles and writes the total
 * under "total". The constructor declares those inputs and the output in the descriptor, using the
 * same key names that cleanse reads and writes. Each input is cast to Number rather than to a
 * specific wrapper, so Long, Integer or Double values in the map are all accepted.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class AddFloatsFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor;

    AddFloatsFunction() {
        descriptor = new CleanseFunctionDescriptor();
        descriptor.setName("Add Floats");
        descriptor.setDescription("Adds floating-point numbers.");

        Parameter float1 = new Parameter();
        float1.setName("float1");
        float1.setDescription("The first floating-point number to add.");
        float1.setType("float");
        descriptor.getInputs().add(float1);

        Parameter float2 = new Parameter();
        float2.setName("float2");
        float2.setDescription("The second floating-point number to add.");
        float2.setType("float");
        descriptor.getInputs().add(float2);

        Parameter float3 = new Parameter();
        float3.setName("float3");
        float3.setDescription("The third floating-point number to add.");
        float3.setType("float");
        descriptor.getInputs().add(float3);

        Parameter float4 = new Parameter();
        float4.setName("float4");
        float4.setDescription("The fourth floating-point number to add.");
        float4.setType("float");
        descriptor.getInputs().add(float4);

        Parameter float5 = new Parameter();
        float5.setName("float5");
        float5.setDescription("The fifth floating-point number to add.");
        float5.setType("float");
        descriptor.getInputs().add(float5);

        Parameter total = new Parameter();
        total.setName("total");
        total.setDescription("The total.");
        total.setType("float");
        descriptor.getOutputs().add(total);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        // A value that is not a Number causes a ClassCastException here, before any summing
        // happens.
        Number d1 = (Number) input.get("float1");
        Number d2 = (Number) input.get("float2");
        Number d3 = (Number) input.get("float3");
        Number d4 = (Number) input.get("float4");
        Number d5 = (Number) input.get("float5");

        // found separates the case where every input was null from a real total of 0.0; example:
        // float1 = 1.5, float3 = 2, the rest null gives 1.5 + 2.0 = 3.5.
        double total = 0.0;
        boolean found = false;

        if (d1 != null) {
            // Inputs are added in fixed order, float1 to float5, which affects only floating-point
            // rounding; a NaN in any input makes the total NaN.
            total += d1.doubleValue();
            found = true;
        }

        if (d2 != null) {
            total += d2.doubleValue();
            found = true;
        }

        if (d3 != null) {
            total += d3.doubleValue();
            found = true;
        }

        if (d4 != null) {
            total += d4.doubleValue();
            found = true;
        }

        if (d5 != null) {
            total += d5.doubleValue();
            found = true;
        }

        // When all inputs are null, nothing is written, so callers see no "total" key instead of
        // 0.0.
        if (found) {
            output.put("total", new Double(total));
        }
    }
}
