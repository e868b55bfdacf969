/*
 * Renders a Boolean input as one of two caller-chosen strings. The descriptor is built once in the
 * constructor and returned unchanged by getDescriptor. Its input and output names are the same
 * keys that cleanse reads from the input map and writes to the output map, so renaming one means
 * renaming both.
 */
package com.quanotro.mrm.cleanse.internal.dataconversion;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class FormatBooleanFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    FormatBooleanFunction() {
        descriptor.setName("Format Boolean");
        descriptor.setDescription("Converts a Boolean to a String");

        Parameter p = new Parameter();
        p.setName("boolean");
        p.setDescription("The boolean to format.");
        p.setType("boolean");
        descriptor.getInputs().add(p);

        p = new Parameter();
        p.setName("trueString");
        p.setDescription("The string to output for true, defaults to 'true'");
        p.setType("string");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("falseString");
        p.setDescription("The string to output for false, defaults to 'false'");
        p.setType("string");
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

    /**
     * Reads three optional entries and ignores the context map. An entry of the wrong type, such
     * as a String under "boolean", makes its cast throw ClassCastException.
     */
    public void cleanse(Map context, Map input, Map output) {
        Boolean b = (Boolean) input.get("boolean");
        String trueString = (String) input.get("trueString");
        String falseString = (String) input.get("falseString");
        
        if (trueString == null) trueString = "true";
        if (falseString == null) falseString = "false";
        
        String s = null;
        // A missing or null boolean yields a null string even when both labels are set. For
        // example, TRUE with trueString "Y" gives "Y", and FALSE with no falseString gives
        // "false".
        if (b != null) {
           if (b.booleanValue()) s = trueString;
           else s = falseString;
        }

        output.put("string", s);
    }

}
