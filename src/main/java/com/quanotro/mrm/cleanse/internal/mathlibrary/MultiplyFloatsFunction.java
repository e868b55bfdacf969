/*
 * Multiplies up to five optional floating-point inputs and writes their product. The constructor
 * lists the inputs float1 to float5 and the output product in a descriptor. cleanse uses those
 * names as map keys, so the two must match. Absent inputs are skipped, which is not the same as
 * multiplying by zero.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Multiply floats.
 * 
 */
public class MultiplyFloatsFunction
    implements CleanseFunctionWithDescriptor {

    /**
     * Created in the constructor; getDescriptor returns this same instance each time.
     */
    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    /**
     * Package-private; the five inputs are added in order, then the product output.
     */
    MultiplyFloatsFunction() {
        descriptor.setName("Multiply Floats");
        descriptor.setDescription("Multiplies floating-point numbers.");

        Parameter p = new Parameter();
        p.setName("float1");
        p.setDescription("The first floating-point number to multiply.");
        p.setType("float");
        descriptor.getInputs().add(p);

        p = new Parameter();
        p.setName("float2");
        p.setDescription("The second floating-point number to multiply.");
        p.setType("float");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("float3");
        p.setDescription("The third floating-point number to multiply.");
        p.setType("float");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("float4");
        p.setDescription("The fourth floating-point number to multiply.");
        p.setType("float");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("float5");
        p.setDescription("The fifth floating-point number to multiply.");
        p.setType("float");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("product");
        p.setDescription("The product.");
        p.setType("float");
        descriptor.getOutputs().add(p);
    }

    @Override
    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void cleanse(Map cleanseParameters, Map input, Map output) {
        // Non-Number values raise ClassCastException; integer inputs are widened by doubleValue.
        Number n1 = (Number) input.get("float1");
        Number n2 = (Number) input.get("float2");
        Number n3 = (Number) input.get("float3");
        Number n4 = (Number) input.get("float4");
        Number n5 = (Number) input.get("float5");
        
        // Starts at 1, the multiplicative identity, so absent inputs leave the product unchanged.
        // The any flag separates having no inputs from having a real product of 1. Example: 2.0,
        // absent, 3.0 gives 6.0.
        double product = 1;
        boolean any = false;
        
        // Double arithmetic applies here: products beyond the double range become infinity, and
        // zero times infinity gives NaN.
        if (n1 != null) {
            product = product * n1.doubleValue();
            any = true;
        }
        
        if (n2 != null) {
            product = product * n2.doubleValue();
            any = true;
        }
        
        if (n3 != null) {
            product = product * n3.doubleValue();
            any = true;
        }
        
        if (n4 != null) {
            product = product * n4.doubleValue();
            any = true;
        }
        
        if (n5 != null) {
            product = product * n5.doubleValue();
            any = true;
        }
        
        // If no input is present, no product is written rather than the seed value 1.
        if (any) {
            output.put("product", new Double(product));
        }
    }
}
