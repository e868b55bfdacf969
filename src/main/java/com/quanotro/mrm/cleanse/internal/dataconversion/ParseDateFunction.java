/*
 * Parses text into a Date using a SimpleDateFormat pattern. It returns the parsed value and a
 * validity flag, and falls back to a caller-supplied default when parsing fails. The descriptor
 * built in the constructor lists the same keys that cleanse reads and writes.
 */
package com.quanotro.mrm.cleanse.internal.dataconversion;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ParseDateFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

    ParseDateFunction() {
        descriptor.setName("Parse Date");
        descriptor.setDescription("Parses a string to get a date.");

        Parameter p = new Parameter();
        p.setName("string");
        p.setDescription("The string to convert.");
        p.setType("string");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("format");
        p.setDescription("The format to use when parsing (see the SimpleDateFormat in java for details on the date format), defaults to yyyy-MM-dd.");
        p.setType("string");
        descriptor.getInputs().add(p);
        
        p = new Parameter();
        p.setName("default");
        p.setDescription("The value to use if the string is not a valid date. If not specified, defaults to NULL");
        p.setType("date");
        descriptor.getInputs().add(p);

        p = new Parameter();
        p.setName("date");
        p.setDescription("The parsed date.");
        p.setType("date");
        descriptor.getOutputs().add(p);
        
        p = new Parameter();
        p.setName("isValid");
        p.setDescription("Was the string a valid date?");
        p.setType("boolean");
        descriptor.getOutputs().add(p);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        String s = (String) input.get("string");
        String format = (String) input.get("format");
        Date defaultValue = (Date) input.get("default");
        
        // An absent pattern falls back to yyyy-MM-dd, the same default used when formatting.
        if (format == null) format = "yyyy-MM-dd";

        Date d = null;
        boolean valid = false;
        if (s != null) {
            try {
            	// A new formatter is made on each call and uses the default time zone and locale.
            	// It is lenient by default, so an out-of-range field such as month 13 rolls into
            	// the next year instead of failing. The parse reads from the start of the string
            	// and ignores trailing characters after a complete date.
            	SimpleDateFormat sdf = new SimpleDateFormat(format);
                d = sdf.parse(s);
                valid = true;
            }
            catch (IllegalArgumentException x) {
                d = null;
            } catch (ParseException x) {
                d = null;
            }
        }
        
        // Only a missing result is replaced by the default. isValid still records whether the text
        // itself parsed.
        if (d == null) d = defaultValue;
        output.put("date", d);
        output.put("isValid", valid);
    }

}
