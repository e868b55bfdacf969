/*
 * Finds the largest of up to five optional numeric inputs, "float1" to "float5", and writes it as
 * a Double under "max". The constructor declares those inputs and the output in the descriptor,
 * using the same key names cleanse uses. Null inputs are ignored, and each present one is folded
 * into a running maximum.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class MaxFloatFunction implements CleanseFunctionWithDescriptor {

    /**
     * Returned as the same instance on each getDescriptor call.
     */
    private CleanseFunctionDescriptor descriptor;

    MaxFloatFunction() {
        descriptor = new CleanseFunctionDescriptor();
        descriptor.setName("Max Float");
        descriptor.setDescription("Returns the maximum floating-point value.");

        Parameter float1 = new Parameter();
        float1.setName("float1");
        float1.setDescription("The first floating-point number.");
        float1.setType("float");
        descriptor.getInputs().add(float1);

        Parameter float2 = new Parameter();
        float2.setName("float2");
        float2.setDescription("The second floating-point number.");
        float2.setType("float");
        descriptor.getInputs().add(float2);

        Parameter float3 = new Parameter();
        float3.setName("float3");
        float3.setDescription("The third floating-point number.");
        float3.setType("float");
        descriptor.getInputs().add(float3);

        Parameter float4 = new Parameter();
        float4.setName("float4");
        float4.setDescription("The fourth floating-point number.");
        float4.setType("float");
        descriptor.getInputs().add(float4);

        Parameter float5 = new Parameter();
        float5.setName("float5");
        float5.setDescription("The fifth floating-point number.");
        float5.setType("float");
        descriptor.getInputs().add(float5);

        Parameter max = new Parameter();
        max.setName("max");
        max.setDescription("The maximum.");
        max.setType("float");
        descriptor.getOutputs().add(max);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        Number f1 = (Number) input.get("float1");
        Number f2 = (Number) input.get("float2");
        Number f3 = (Number) input.get("float3");
        Number f4 = (Number) input.get("float4");
        Number f5 = (Number) input.get("float5");

        // Starting at negative infinity makes the first present input win any comparison, so no
        // special case is needed for it.
        double max = Double.NEGATIVE_INFINITY;
        // found separates the all-null case from inputs whose maximum really is negative infinity.
        boolean found = false;

        if (f1 != null) {
            // Math.max returns NaN when either argument is NaN, so once max is NaN it stays NaN;
            // example: 3, null, -1.5, 8, null gives 8.0.
            max = Math.max(max, f1.doubleValue());
            found = true;
        }

        if (f2 != null) {
            max = Math.max(max, f2.doubleValue());
            found = true;
        }

        if (f3 != null) {
            max = Math.max(max, f3.doubleValue());
            found = true;
        }

        if (f4 != null) {
            max = Math.max(max, f4.doubleValue());
            found = true;
        }

        if (f5 != null) {
            max = Math.max(max, f5.doubleValue());
            found = true;
        }

        // When every input is null, the output map is left without a "max" entry.
        if (found) {
            output.put("max", new Double(max));
        }
    }
}
