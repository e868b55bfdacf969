/*
 * Sums up to five optional inputs, "integer1" to "integer5", as longs and writes the result under
 * "total". The descriptor built in the constructor declares these five integer inputs and one
 * integer output under the same keys cleanse uses. Inputs are read as Number, so any numeric
 * wrapper is accepted and converted with longValue.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class AddIntegersFunction implements CleanseFunctionWithDescriptor {

    /**
     * Returned by reference from getDescriptor.
     */
    private CleanseFunctionDescriptor descriptor;

    AddIntegersFunction() {
        descriptor = new CleanseFunctionDescriptor();
        descriptor.setName("Add Integers");
        descriptor.setDescription("Adds integers.");

        Parameter integer1 = new Parameter();
        integer1.setName("integer1");
        integer1.setDescription("The first integer to add.");
        integer1.setType("integer");
        descriptor.getInputs().add(integer1);

        Parameter integer2 = new Parameter();
        integer2.setName("integer2");
        integer2.setDescription("The second integer to add.");
        integer2.setType("integer");
        descriptor.getInputs().add(integer2);

        Parameter integer3 = new Parameter();
        integer3.setName("integer3");
        integer3.setDescription("The third integer to add.");
        integer3.setType("integer");
        descriptor.getInputs().add(integer3);

        Parameter integer4 = new Parameter();
        integer4.setName("integer4");
        integer4.setDescription("The fourth integer to add.");
        integer4.setType("integer");
        descriptor.getInputs().add(integer4);

        Parameter integer5 = new Parameter();
        integer5.setName("integer5");
        integer5.setDescription("The fifth integer to add.");
        integer5.setType("integer");
        descriptor.getInputs().add(integer5);

        Parameter total = new Parameter();
        total.setName("total");
        total.setDescription("The total.");
        total.setType("integer");
        descriptor.getOutputs().add(total);
    }

    public CleanseFunctionDescriptor getDescriptor() {
        return descriptor;
    }

    public void cleanse(Map context, Map input, Map output) {
        Number l1 = (Number) input.get("integer1");
        Number l2 = (Number) input.get("integer2");
        Number l3 = (Number) input.get("integer3");
        Number l4 = (Number) input.get("integer4");
        Number l5 = (Number) input.get("integer5");

        // found tells a sum of zero apart from having no inputs at all; example: integer1 = 5,
        // integer2 = -7, integer4 = 4 gives 5 - 7 + 4 = 2.
        long total = 0L;
        boolean found = false;

        if (l1 != null) {
            // longValue truncates fractional values toward zero, so a Double 2.9 contributes 2 and
            // -2.9 contributes -2.
            total += l1.longValue();
            found = true;
        }

        if (l2 != null) {
            total += l2.longValue();
            found = true;
        }

        if (l3 != null) {
            total += l3.longValue();
            found = true;
        }

        if (l4 != null) {
            total += l4.longValue();
            found = true;
        }

        if (l5 != null) {
            // Long addition wraps around silently on overflow, so Long.MAX_VALUE plus 1 becomes
            // Long.MIN_VALUE with no exception.
            total += l5.longValue();
            found = true;
        }

        // If every input is null, the output map is left without a "total" entry.
        if (found) {
            output.put("total", new Long(total));
        }
    }
}
