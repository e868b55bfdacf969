/*
 * Takes up to five optional integer inputs and writes the largest one for the cleanse framework.
 * The constructor lists five inputs and one output in a descriptor. cleanse reads and writes map
 * entries under those same names, so the names in both places must stay in step. Absent inputs are
 * skipped rather than counted as zero.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * The max integer function.
 * 
 */
public class MaxIntegerFunction
    implements CleanseFunctionWithDescriptor {

    /**
     * Built once in the constructor and returned as the same instance by getDescriptor. Its
     * parameter names are the keys that cleanse reads and writes.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    /**
     * Package-private, so instances are created from inside this package. Inputs are added in
     * order, integer1 through integer5, followed by the single output max.
     */
    MaxIntegerFunction() {
        descriptor.setName("Max Integer");
        descriptor.setDescription("Returns the maximum integer value.");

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
        p.setName("max");
        p.setDescription("The maximum.");
        p.setType("integer");
        descriptor.getOutputs().add(p);
    }

    @Override
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void cleanse(Map cleanseParameters, Map input, Map output) {
        // Each value must be a Number or absent; any other type raises ClassCastException.
        // longValue drops any fraction, so a Double of 7.9 counts as 7.
        Number n1 = (Number) input.get("integer1");
        Number n2 = (Number) input.get("integer2");
        Number n3 = (Number) input.get("integer3");
        Number n4 = (Number) input.get("integer4");
        Number n5 = (Number) input.get("integer5");
        
        // Seeded with the smallest long so that any present input replaces it. The any flag
        // records presence, because an input of Long.MIN_VALUE would otherwise look the same as no
        // input. Example: 4, absent, 9 gives 9.
        long max = Long.MIN_VALUE;
        boolean any = false;
        
        if (n1 != null) {
            max = Math.max(max, n1.longValue());
            any = true;
        }
        
        if (n2 != null) {
            max = Math.max(max, n2.longValue());
            any = true;
        }
        
        if (n3 != null) {
            max = Math.max(max, n3.longValue());
            any = true;
        }
        
        if (n4 != null) {
            max = Math.max(max, n4.longValue());
            any = true;
        }
        
        if (n5 != null) {
            max = Math.max(max, n5.longValue());
            any = true;
        }
        
        // With no input present, put is never called and output gets no max entry.
        if (any) {
            output.put("max", new Long(max));
        }
    }
}
