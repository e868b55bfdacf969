/*
 * Subtracts float2 from float1 and writes the difference. float1 defaults to 0 when absent, so a
 * lone float2 gives its negation. The descriptor lists both inputs and the difference output under
 * the keys that cleanse reads and writes.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * The subtract floats function.
 * 
 */
public class SubtractFloatsFunction
    implements CleanseFunctionWithDescriptor {

    /**
     * Created in the constructor and returned as the same instance by getDescriptor.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    SubtractFloatsFunction() {
        descriptor.setName("Subtract Floats");
        descriptor.setDescription("Subtract a floating-point number from another.");

        Parameter p = new Parameter();
        p.setName("float1");
        p.setDescription("The first number, defaults to 0.");
        p.setType("float");
        descriptor.getInputs().add(p);

        p = new Parameter();
        p.setName("float2");
        p.setDescription("The second number.");
        p.setType("float");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("difference");
        p.setDescription("The difference.");
        p.setType("float");
        descriptor.getOutputs().add(p);
    }

    @Override
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void cleanse(Map cleanseParameters, Map input, Map output) {
        // Values must be Numbers or absent, or the cast throws ClassCastException.
        Number n1 = (Number) input.get("float1");
        Number n2 = (Number) input.get("float2");
        // float2 is required: if it is absent nothing is written, even when float1 is present.
        if (n2 != null) {
            // float1 falls back to 0.0, matching the descriptor. Example: float1 absent and float2
            // 2.5 gives -2.5; float1 4.0 and float2 1.5 gives 2.5.
            double f1 = 0.0;
            if (n1 != null) {
                f1 = n1.doubleValue();
            }
            
            double f2 = n2.doubleValue();
            
            double result = f1 - f2;
            output.put("difference", new Double(result));
        }
    }
}
