/*
 * Divides the numeric "dividend" input by the "divisor" input as doubles and writes the result
 * under "quotient". The constructor's descriptor declares these keys, and cleanse reads them as
 * Number, so integer values are accepted too.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class DivideFloatsFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor;

    DivideFloatsFunction() {
        descriptor = new CleanseFunctionDescriptor();
        descriptor.setName("Divide Floats");
        descriptor.setDescription("Divides two floating-point numbers.");

        Parameter dividend = new Parameter();
        dividend.setName("dividend");
        dividend.setDescription("The number that will be divided.");
        dividend.setType("float");
        descriptor.getInputs().add(dividend);

        Parameter divisor = new Parameter();
        divisor.setName("divisor");
        divisor.setDescription("The number that will be used to divide.");
        divisor.setType("float");
        descriptor.getInputs().add(divisor);

        Parameter quotient = new Parameter();
        quotient.setName("quotient");
        quotient.setDescription("The quotient.");
        quotient.setType("float");
        descriptor.getOutputs().add(quotient);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        Number d1 = (Number) input.get("dividend");
        Number d2 = (Number) input.get("divisor");

        // Both inputs must be present; if either is null or missing, no quotient is written.
        if ((d1 != null) && (d2 != null)) {
            double dd1 = d1.doubleValue();
            double dd2 = d2.doubleValue();

            // A zero divisor also writes nothing instead of producing infinity or NaN; example: 7
            // / 2 gives 3.5, while 7 / 0 leaves the output empty. Negative zero compares equal to
            // 0.0, so it is skipped too.
            if (dd2 != 0.0) {
                double q = dd1 / dd2;
                output.put("quotient", new Double(q));
            }
        }
    }
}
