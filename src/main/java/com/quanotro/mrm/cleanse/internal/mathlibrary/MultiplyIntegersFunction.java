/*
 * Multiplies up to five optional integer inputs and writes their product as a long. The
 * constructor describes the inputs integer1 to integer5 and the output product. cleanse reads and
 * writes map entries under those same names. Absent inputs are skipped instead of being counted as
 * zero.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Multiply integers.
 * 
 */
public class MultiplyIntegersFunction
    implements CleanseFunctionWithDescriptor {

    /**
     * Built in the constructor; getDescriptor hands back this same instance.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    /**
     * Package-private constructor; the five inputs come first in order, then the single product
     * output.
     */
    MultiplyIntegersFunction() {
        descriptor.setName("Multiply Integers");
        descriptor.setDescription("Multiplies integers.");

        Parameter p = new Parameter();
        p.setName("integer1");
        p.setDescription("The first integer to multiply.");
        p.setType("integer");
        descriptor.getInputs().add(p);

        p = new Parameter();
        p.setName("integer2");
        p.setDescription("The second integer to multiply.");
        p.setType("integer");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("integer3");
        p.setDescription("The third integer to multiply.");
        p.setType("integer");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("integer4");
        p.setDescription("The fourth integer to multiply.");
        p.setType("integer");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("integer5");
        p.setDescription("The fifth integer to multiply.");
        p.setType("integer");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("product");
        p.setDescription("The product.");
        p.setType("integer");
        descriptor.getOutputs().add(p);
    }

    @Override
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void cleanse(Map cleanseParameters, Map input, Map output) {
        // Values must be Numbers or absent. longValue drops fractions, so a Double of 2.9 is
        // multiplied as 2.
        Number n1 = (Number) input.get("integer1");
        Number n2 = (Number) input.get("integer2");
        Number n3 = (Number) input.get("integer3");
        Number n4 = (Number) input.get("integer4");
        Number n5 = (Number) input.get("integer5");
        
        // Starts at 1 so that skipped inputs leave the product unchanged. The any flag tells no
        // inputs apart from a true product of 1. Example: 3, 4, absent, 5 gives 60.
        long product = 1;
        boolean any = false;
        
        // Long multiplication wraps around silently once the product passes the long range, as
        // Java long arithmetic does.
        if (n1 != null) {
            product = product * n1.longValue();
            any = true;
        }
        
        if (n2 != null) {
            product = product * n2.longValue();
            any = true;
        }
        
        if (n3 != null) {
            product = product * n3.longValue();
            any = true;
        }
        
        if (n4 != null) {
            product = product * n4.longValue();
            any = true;
        }
        
        if (n5 != null) {
            product = product * n5.longValue();
            any = true;
        }
        
        // Writes nothing when all inputs are absent.
        if (any) {
            output.put("product", new Long(product));
        }
    }
}
