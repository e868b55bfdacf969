/*
 * Parses text into a 64-bit integer in an optional radix. It returns the value and a validity
 * flag, and a caller-supplied fallback when parsing fails. The constructor's descriptor names the
 * keys cleanse uses, and every integer value travels as a Long.
 */
package com.quanotro.mrm.cleanse.internal.dataconversion;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class ParseIntegerFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    ParseIntegerFunction() {
        descriptor.setName("Parse Integer");
        descriptor.setDescription("Parses a string into an integer, the optional \"base\" parameter can be used to parse a number that's not in decimal.");

        Parameter p = new Parameter();
        p.setName("string");
        p.setDescription("The string to convert.");
        p.setType("string");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("base");
        p.setDescription("The base of the number represented in the string. If not specified, defaults to base 10.");
        p.setType("integer");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("default");
        p.setDescription("The value to use if the string is not a valid integer. If not specified, defaults to NULL");
        p.setType("integer");
        descriptor.getInputs().add(p);

        p = new Parameter();
        p.setName("integer");
        p.setDescription("The parsed integer.");
        p.setType("integer");
        descriptor.getOutputs().add(p);
        
        p = new Parameter();
        p.setName("isValid");
        p.setDescription("Was the string a valid integer?");
        p.setType("boolean");
        descriptor.getOutputs().add(p);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        String s = (String) input.get("string");
        // The base and the default must be Long objects; any other type makes its cast throw
        // ClassCastException.
        Long baseObj = (Long) input.get("base");
        Long defaultValue = (Long) input.get("default");
        
        Long i = null;
        boolean valid = false;
        if (s != null) {
            int base = 10;
            // The base is narrowed to int before use and defaults to 10 when absent.
            if (baseObj != null) base = baseObj.intValue();
            
            try {
                // The whole string must be digits of the base, with an optional leading sign and
                // no whitespace. "ff" in base 16 gives 255 and "-101" in base 2 gives -5, while "
                // 12" or a value beyond the long range fails. A base outside 2 to 36 also throws
                // NumberFormatException, so it is handled like unparseable text.
                long l = Long.parseLong(s, base);
                i = new Long(l);
                valid = true;
            }
            catch (NumberFormatException x) {
                i = null;
            }
        }
        
        // The default fills in only for a missing or failed parse. isValid stays false then, so a
        // real result can be told apart from a fallback that happens to hold the same value.
        if (i == null) i = defaultValue;
        output.put("integer", i);
        output.put("isValid", valid);
    }

}
