/*
 * Formats a Date input as text using a SimpleDateFormat pattern. The descriptor is built once in
 * the constructor, and cleanse reads the keys it names and writes the result under "string".
 */
package com.quanotro.mrm.cleanse.internal.dataconversion;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class FormatDateFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    FormatDateFunction() {
        descriptor.setName("Format Date");
        descriptor.setDescription("Converts a Date to a String");

        Parameter p = new Parameter();
        p.setName("date");
        p.setDescription("The date to format.");
        p.setType("date");
        descriptor.getInputs().add(p);

        p = new Parameter();
        p.setName("format");
        p.setDescription("The format to use when formatting (see the SimpleDateFormat in java for details on the date format), defaults to yyyy-MM-dd.");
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

    public void cleanse(Map context, Map input, Map output) {
        Date d = (Date) input.get("date");
        String format = (String) input.get("format");
        
        // An absent pattern falls back to yyyy-MM-dd, which gives a four-digit year, a two-digit
        // month and a two-digit day separated by hyphens.
        if (format == null) format = "yyyy-MM-dd";
        
        String s = null;
        if (d != null) {
           try {
               // A fresh formatter is built from the caller's pattern on each call and uses the
               // JVM's default time zone and locale. Its constructor throws
               // IllegalArgumentException for a malformed pattern, and that is turned into a null
               // result instead of failing the call.
               SimpleDateFormat sdf = new SimpleDateFormat(format);
               s = sdf.format(d);
           }
           catch (IllegalArgumentException x) {
               s = null;  
           }
        }

        output.put("string", s);
    }

}
