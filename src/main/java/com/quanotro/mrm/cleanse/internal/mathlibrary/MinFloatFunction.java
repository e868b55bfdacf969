/*
 * Takes up to five optional floating-point inputs and writes the smallest one. The constructor
 * lists the inputs float1 to float5 and the output min in a descriptor. cleanse reads and writes
 * entries under the same names, so those names must match. Absent inputs are ignored.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Min float.
 * 
 */
public class MinFloatFunction
    implements CleanseFunctionWithDescriptor {

    /**
     * Created once in the constructor; getDescriptor always returns this same instance.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    /**
     * Package-private constructor; parameters are added in order, the five inputs first and then
     * the min output.
     */
    MinFloatFunction() {
        descriptor.setName("Min Float");
        descriptor.setDescription("Returns the minimum floating-point value.");

        Parameter p = new Parameter();
        p.setName("float1");
        p.setDescription("The first floating-point number.");
        p.setType("float");
        descriptor.getInputs().add(p);

        p = new Parameter();
        p.setName("float2");
        p.setDescription("The second floating-point number.");
        p.setType("float");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("float3");
        p.setDescription("The third floating-point number.");
        p.setType("float");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("float4");
        p.setDescription("The fourth floating-point number.");
        p.setType("float");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("float5");
        p.setDescription("The fifth floating-point number.");
        p.setType("float");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("min");
        p.setDescription("The minimum.");
        p.setType("float");
        descriptor.getOutputs().add(p);
    }

    @Override
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void cleanse(Map cleanseParameters, Map input, Map output) {
        // Values must be Numbers or absent, or the cast throws ClassCastException. doubleValue
        // widens integer inputs, so an Integer 3 counts as 3.0.
        Number n1 = (Number) input.get("float1");
        Number n2 = (Number) input.get("float2");
        Number n3 = (Number) input.get("float3");
        Number n4 = (Number) input.get("float4");
        Number n5 = (Number) input.get("float5");
        
        // Seeded with positive infinity so any input, infinite or finite, can replace it. The any
        // flag records presence, because an input equal to the seed would look the same as none.
        double max = Double.POSITIVE_INFINITY;
        boolean any = false;
        
        // Math.min returns NaN if either argument is NaN, so a single NaN input makes the result
        // NaN. It also ranks -0.0 below 0.0. Example: 2.5, absent, -1.0 gives -1.0.
        if (n1 != null) {
            max = Math.min(max, n1.doubleValue());
            any = true;
        }
        
        if (n2 != null) {
            max = Math.min(max, n2.doubleValue());
            any = true;
        }
        
        if (n3 != null) {
            max = Math.min(max, n3.doubleValue());
            any = true;
        }
        
        if (n4 != null) {
            max = Math.min(max, n4.doubleValue());
            any = true;
        }
        
        if (n5 != null) {
            max = Math.min(max, n5.doubleValue());
            any = true;
        }
        
        // When every input is absent no min entry is written, so callers must handle the missing
        // key.
        if (any) {
            output.put("min", new Double(max));
        }
    }
}
