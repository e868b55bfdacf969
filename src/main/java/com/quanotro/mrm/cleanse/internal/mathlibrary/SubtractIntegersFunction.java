/*
 * Subtracts integer2 from integer1 and writes the difference as a long. integer1 defaults to 0
 * when absent, and no output is written unless integer2 is present. The descriptor lists these
 * inputs and the difference output under the same keys cleanse uses.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * The subtract integers function.
 * 
 */
public class SubtractIntegersFunction
    implements CleanseFunctionWithDescriptor {

    /**
     * Filled in the constructor; getDescriptor returns this same instance.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    SubtractIntegersFunction() {
        descriptor.setName("Subtract Integers");
        descriptor.setDescription("Subtract an integer from another.");

        Parameter p = new Parameter();
        p.setName("integer1");
        p.setDescription("The first number, defaults to 0.");
        p.setType("integer");
        descriptor.getInputs().add(p);

        p = new Parameter();
        p.setName("integer2");
        p.setDescription("The second number.");
        p.setType("integer");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("difference");
        p.setDescription("The difference.");
        p.setType("integer");
        descriptor.getOutputs().add(p);
    }

    @Override
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void cleanse(Map cleanseParameters, Map input, Map output) {
        // Non-Number values raise ClassCastException. longValue drops fractions, so a Double of
        // 5.8 counts as 5.
        Number n1 = (Number) input.get("integer1");
        Number n2 = (Number) input.get("integer2");
        // Without integer2 nothing is written, whatever integer1 holds.
        if (n2 != null) {
            // Defaults to 0 as the descriptor states. Example: 10 minus 3 gives 7, and integer1
            // absent with integer2 3 gives -3.
            long i1 = 0;
            if (n1 != null) {
                i1 = n1.longValue();
            }
            
            long i2 = n2.longValue();
            
            // Long subtraction wraps around silently when the result passes the long range.
            long result = i1 - i2;
            output.put("difference", new Long(result));
        }
    }
}
