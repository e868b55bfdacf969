/*
 * Takes up to five optional integer inputs and writes the smallest one. The constructor describes
 * the inputs integer1 to integer5 and the output min. cleanse uses those same names as map keys,
 * so the two must change together. Absent inputs are left out rather than treated as zero.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * The min integer function.
 * 
 */
public class MinIntegerFunction
    implements CleanseFunctionWithDescriptor {

    /**
     * Filled in the constructor and returned unchanged by getDescriptor.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    /**
     * Package-private constructor; the input order in the descriptor is integer1 through integer5,
     * followed by the one output.
     */
    MinIntegerFunction() {
        descriptor.setName("Min Integer");
        descriptor.setDescription("Returns the minimum integer value.");

        Parameter p = new Parameter();
        p.setName("integer1");
        p.setDescription("The first integer.");
        p.setType("integer");
        descriptor.getInputs().add(p);

        p = new Parameter();
        p.setName("integer2");
        p.setDescription("The second integer.");
        p.setType("integer");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("integer3");
        p.setDescription("The third integer.");
        p.setType("integer");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("integer4");
        p.setDescription("The fourth integer.");
        p.setType("integer");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("integer5");
        p.setDescription("The fifth integer.");
        p.setType("integer");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("min");
        p.setDescription("The minimum.");
        p.setType("integer");
        descriptor.getOutputs().add(p);
    }

    @Override
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void cleanse(Map cleanseParameters, Map input, Map output) {
        // A value that is not a Number throws ClassCastException. longValue drops fractions, so a
        // Double of -2.7 counts as -2.
        Number n1 = (Number) input.get("integer1");
        Number n2 = (Number) input.get("integer2");
        Number n3 = (Number) input.get("integer3");
        Number n4 = (Number) input.get("integer4");
        Number n5 = (Number) input.get("integer5");
        
        // Seeded with the largest long so that any present input replaces it. The any flag is
        // needed because an input of Long.MAX_VALUE would otherwise look like no input. Example:
        // 8, absent, 3 gives 3.
        long min = Long.MAX_VALUE;
        boolean any = false;
        
        if (n1 != null) {
            min = Math.min(min, n1.longValue());
            any = true;
        }
        
        if (n2 != null) {
            min = Math.min(min, n2.longValue());
            any = true;
        }
        
        if (n3 != null) {
            min = Math.min(min, n3.longValue());
            any = true;
        }
        
        if (n4 != null) {
            min = Math.min(min, n4.longValue());
            any = true;
        }
        
        if (n5 != null) {
            min = Math.min(min, n5.longValue());
            any = true;
        }
        
        // Nothing is written when all five inputs are absent.
        if (any) {
            output.put("min", new Long(min));
        }
    }
}
