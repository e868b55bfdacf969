/*
 * Writes a random long between an optional minimum and maximum, both inclusive. The range defaults
 * to 1 through 100. The constructor lists those two inputs and the integer output in a descriptor,
 * and cleanse reads them under the same keys.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * The random integer function.
 * 
 */
public class RandomIntegerFunction
    implements CleanseFunctionWithDescriptor {

    /**
     * Created in the constructor; getDescriptor returns this instance.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    RandomIntegerFunction() {
        descriptor.setName("Random Integer");
        descriptor.setDescription("Returns a random integer.");

        Parameter p = new Parameter();
        p.setName("minValue");
        p.setDescription("The minimum value, defaults to 1.");
        p.setType("integer");
        descriptor.getInputs().add(p);

        p = new Parameter();
        p.setName("maxValue");
        p.setDescription("The maximum value, defaults to 100.");
        p.setType("integer");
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
            
        // Either bound may be absent, in which case its default below is used. A non-Number value
        // throws ClassCastException.
        Number n1 = (Number) input.get("minValue");
        Number n2 = (Number) input.get("maxValue");
        
        // These defaults match the descriptor text: 1 for the minimum and 100 for the maximum.
        long minValue = 1;
        if (n1 != null) {
            minValue = n1.longValue();
        }
        
        long maxValue = 100;
        if (n2 != null) {
            maxValue = n2.longValue();
        }
        
        // Scaling by (max - min + 1) and truncating gives max - min + 1 equally likely whole
        // steps. Example: with bounds 1 and 100, r in [0,1) times 100 lies in [0,100). The cast
        // yields 0 to 99, and adding 1 gives 1 to 100.
        double r = Math.random();
        r = r * (1.0 + (maxValue - minValue));
        long l = (long) r + minValue;
        
        output.put("integer", new Long(l));
    }
}
