/*
 * Rounds an optional floating-point input to the nearest whole number and writes it as a long. The
 * descriptor lists the input float and the output integer, and cleanse uses those same keys.
 * Nothing is written when the input is absent.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * The round function.
 * 
 */
public class RoundFunction
    implements CleanseFunctionWithDescriptor {

    /**
     * Built in the constructor; getDescriptor returns it unchanged.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    RoundFunction() {
        descriptor.setName("Round");
        descriptor.setDescription("Returns the rounded value of a floating-point number.");

        Parameter p = new Parameter();
        p.setName("float");
        p.setDescription("The floating-point number to convert.");
        p.setType("float");
        descriptor.getInputs().add(p);

        p = new Parameter();
        p.setName("integer");
        p.setDescription("The integer.");
        p.setType("integer");
        descriptor.getOutputs().add(p);
    }

    @Override
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void cleanse(Map cleanseParameters, Map input, Map output) {
        Number n = (Number) input.get("float");
        if (n != null) {
            // Math.rint rounds ties to the even neighbour, so 2.5 gives 2 and 3.5 gives 4. The
            // cast to long turns NaN into 0 and clamps values beyond the long range to its limits.
            double d = Math.rint(n.doubleValue());
            output.put("integer", new Long((long) d));
        }
    }
}
