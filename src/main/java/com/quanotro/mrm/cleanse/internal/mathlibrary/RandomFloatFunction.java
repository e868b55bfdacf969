/*
 * Writes a new random double in the range 0 inclusive to 1 exclusive on each call. It declares no
 * inputs and reads none.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * The random float function.
 * 
 */
public class RandomFloatFunction
    implements CleanseFunctionWithDescriptor {

    /**
     * Filled in the constructor with only an output and no inputs.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    RandomFloatFunction() {
        descriptor.setName("Random Float");
        descriptor.setDescription("Returns a random floating-point number greater or equal to 0 and less than 1.0.");

        Parameter p = new Parameter();
        p.setName("float");
        p.setDescription("The number.");
        p.setType("float");
        descriptor.getOutputs().add(p);
    }

    @Override
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void cleanse(Map cleanseParameters, Map input, Map output) {
        // Math.random draws from [0, 1). Both input maps are ignored, and an output is written
        // every time.
        double r = Math.random();
        output.put("float", new Double(r));
    }
}
