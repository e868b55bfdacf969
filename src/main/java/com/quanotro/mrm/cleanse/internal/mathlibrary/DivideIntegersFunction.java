/*
 * Performs whole-number division of the "dividend" input by the "divisor" input and writes both
 * "quotient" and "remainder" as Longs. The descriptor from the constructor declares the two inputs
 * and two outputs under those keys. Either both outputs are written or neither is.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class DivideIntegersFunction implements CleanseFunctionWithDescriptor {

    private CleanseFunctionDescriptor descriptor;

    DivideIntegersFunction() {
        descriptor = new CleanseFunctionDescriptor();
        descriptor.setName("Divide Integers");
        descriptor.setDescription("Divides two integers.");

        Parameter dividend = new Parameter();
        dividend.setName("dividend");
        dividend.setDescription("The number that will be divided.");
        dividend.setType("integer");
        descriptor.getInputs().add(dividend);

        Parameter divisor = new Parameter();
        divisor.setName("divisor");
        divisor.setDescription("The number that will be used to divide.");
        divisor.setType("integer");
        descriptor.getInputs().add(divisor);

        Parameter quotient = new Parameter();
        quotient.setName("quotient");
        quotient.setDescription("The quotient.");
        quotient.setType("integer");
        descriptor.getOutputs().add(quotient);

        Parameter remainder = new Parameter();
        remainder.setName("remainder");
        remainder.setDescription("The remainder.");
        remainder.setType("integer");
        descriptor.getOutputs().add(remainder);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        Number d1 = (Number) input.get("dividend");
        Number d2 = (Number) input.get("divisor");

        if ((d1 != null) && (d2 != null)) {
            // Inputs are converted with longValue, so a fractional value such as 7.9 is truncated
            // to 7 before dividing.
            long dd1 = d1.longValue();
            long dd2 = d2.longValue();

            // A zero divisor is skipped, so the long division cannot throw ArithmeticException;
            // nothing is written in that case.
            if (dd2 != 0) {
                // Java long division truncates toward zero, and the remainder takes the dividend's
                // sign: 7 / 2 gives 3 remainder 1, and -7 / 2 gives -3 remainder -1, so quotient *
                // divisor + remainder equals the dividend.
                long q = dd1 / dd2;
                long r = dd1 % dd2;
                output.put("quotient", new Long(q));
                output.put("remainder", new Long(r));
            }
        }
    }
}
