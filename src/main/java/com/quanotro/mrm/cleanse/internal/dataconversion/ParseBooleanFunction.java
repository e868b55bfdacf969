/*
 * Maps a string to a Boolean by exact comparison with two caller-chosen words. It reports whether
 * a match was found and supplies a caller-given fallback when none was. The constructor builds the
 * descriptor once, and its inputs (string, trueString, falseString, default) and outputs (boolean,
 * isValid) are the keys that cleanse reads and writes.
 */
package com.quanotro.mrm.cleanse.internal.dataconversion;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class ParseBooleanFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    ParseBooleanFunction() {
        descriptor.setName("Parse Boolean");
        descriptor.setDescription("Parses a string into an boolean.");

        Parameter p = new Parameter();
        p.setName("string");
        p.setDescription("The string to convert.");
        p.setType("string");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("trueString");
        p.setDescription("The string that will represent a true value, defaults to 'true'");
        p.setType("string");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("falseString");
        p.setDescription("The string that will represent a false value, defaults to 'false'");
        p.setType("string");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("default");
        p.setDescription("The value to use if the string is not a valid boolean. If not specified, defaults to NULL");
        p.setType("boolean");
        descriptor.getInputs().add(p);

        p = new Parameter();
        p.setName("boolean");
        p.setDescription("The parsed boolean.");
        p.setType("boolean");
        descriptor.getOutputs().add(p);
        
        p = new Parameter();
        p.setName("isValid");
        p.setDescription("Was the string a valid boolean?");
        p.setType("boolean");
        descriptor.getOutputs().add(p);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        String s = (String) input.get("string");
        String trueString = (String) input.get("trueString");
        String falseString = (String) input.get("falseString");
        Boolean defaultValue = (Boolean) input.get("default");

        // The words default to "true" and "false", and an absent entry is treated the same as an
        // explicit null.
        if (trueString == null) trueString = "true";
        if (falseString == null) falseString = "false";

        Boolean i = null;
        boolean valid = false;
        if ((s != null)) {
            try {
            	// Matching uses equals, so it is case-sensitive and does not trim: with the
            	// default words, "TRUE" and " true" match neither. The true word is tested first,
            	// so if both words are equal, every match yields TRUE.
            	if (s.equals(trueString)) {
                    i = Boolean.TRUE;
                    valid = true;
			    }
            	else if (s.equals(falseString)) {
                    i = Boolean.FALSE;
                    valid = true;
            	}
            }
            catch (NumberFormatException x) {
                i = null;
            }
        }
        
        // The default replaces only a missing or unmatched string, and isValid stays false in that
        // case so callers can tell a fallback from a real match. For example, "yes" with default
        // TRUE gives TRUE and false.
        if (i == null) i = defaultValue;

        output.put("boolean", i);
        output.put("isValid", valid);
    }

}
