/*
 * Converts an integer input to text in a chosen radix. The parameters are described once in the
 * constructor, and the conversion happens in cleanse.
 */
package com.quanotro.mrm.cleanse.internal.dataconversion;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class FormatIntegerFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    FormatIntegerFunction() {
        descriptor.setName("Format Integer");
        descriptor.setDescription("Converts an Integer to a String");

        Parameter p = new Parameter();
        p.setName("integer");
        p.setDescription("The integer to format.");
        p.setType("integer");
        descriptor.getInputs().add(p);

        p = new Parameter();
        p.setName("base");
        p.setDescription("The base of the number to use. If not specified, defaults to base 10.");
        p.setType("integer");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("string");
        p.setDescription("The formatted string.");
        p.setType("string");
        descriptor.getOutputs().add(p);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        // Both the value and the base arrive as Long objects, not Integer. Any other type makes
        // the cast throw ClassCastException.
        Long i = (Long) input.get("integer");
        Long baseObj = (Long) input.get("base");

        String s = null;
        if (i != null) {
            int base = 10;
            // The base is narrowed to int. Long.toString falls back to radix 10 when the base lies
            // outside 2 to 36, so 255 in base 16 gives "ff", -255 gives "-ff", and 255 in base 50
            // gives "255".
            if (baseObj != null) base = baseObj.intValue();
            
            s =  Long.toString(i.longValue(), base);
        }
        
        output.put("string", s);
    }

}
