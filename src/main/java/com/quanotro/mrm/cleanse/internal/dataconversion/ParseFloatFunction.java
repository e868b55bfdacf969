/*
 * Parses text into a double-precision number, reports whether it succeeded, and otherwise falls
 * back to a caller-given default. The descriptor's "float" type is carried as a Double in both the
 * default input and the output.
 */
package com.quanotro.mrm.cleanse.internal.dataconversion;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class ParseFloatFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    ParseFloatFunction() {
        descriptor.setName("Parse Float");
        descriptor.setDescription("Parses a string into a float.");

        Parameter p = new Parameter();
        p.setName("string");
        p.setDescription("The string to convert.");
        p.setType("string");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("default");
        p.setDescription("The value to use if the string is not a valid float. If not specified, defaults to NULL");
        p.setType("float");
        descriptor.getInputs().add(p);

        p = new Parameter();
        p.setName("float");
        p.setDescription("The parsed float.");
        p.setType("float");
        descriptor.getOutputs().add(p);
        
        p = new Parameter();
        p.setName("isValid");
        p.setDescription("Was the string a valid float?");
        p.setType("boolean");
        descriptor.getOutputs().add(p);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        String s = (String) input.get("string");
        // The default must be a Double; a Float or any other type makes the cast throw
        // ClassCastException.
        Double defaultValue = (Double) input.get("default");

        Double f = null;
        boolean valid = false;
        if (s != null) {
            try {
            	// Double.parseDouble trims surrounding whitespace and accepts exponent and special
            	// forms, so " 1e3 " gives 1000.0 and "NaN" counts as valid. An empty or
            	// non-numeric string throws NumberFormatException.
            	double d = Double.parseDouble(s);
                f = new Double(d);
                valid = true;
            }
            catch (NumberFormatException x) {
                f = null;
            }
        }
        
        // The default is used only when no string was given or parsing failed, and isValid stays
        // false in both cases.
        if (f == null) f = defaultValue;
        output.put("float", f);
        output.put("isValid", valid);
    }

}
