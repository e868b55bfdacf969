/*
 * Compares two dates and reports the outcome as five boolean outputs. The constructor declares two
 * date inputs and the outputs "equal", "greaterThan", "greaterOrEqual", "lessThan" and
 * "lessOrEqual" on the descriptor returned by getDescriptor. cleanse derives all five from a
 * single compareTo result and ignores context.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Date;
import java.util.Map;

public class CompareDatesFunction implements CleanseFunctionWithDescriptor {

	private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();


	CompareDatesFunction() {
		descriptor.setName("Compare Dates");
		descriptor.setDescription("Compares two dates.");

		Parameter parameter = new Parameter();
		parameter.setName("value1");
		parameter.setDescription("The first value.");
		parameter.setType("date");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("value2");
		parameter.setDescription("The second value.");
		parameter.setType("date");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("equal");
		parameter.setDescription("Are values equal.");
		parameter.setType("boolean");
		descriptor.getOutputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("greaterThan");
		parameter.setDescription("Is value1 greater than value2.");
		parameter.setType("boolean");
		descriptor.getOutputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("greaterOrEqual");
		parameter.setDescription("Is value1 greater than or equal to value2.");
		parameter.setType("boolean");
		descriptor.getOutputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("lessThan");
		parameter.setDescription("Is value1 less than value2.");
		parameter.setType("boolean");
		descriptor.getOutputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("lessOrEqual");
		parameter.setDescription("Is value1 less than or equal to value2.");
		parameter.setType("boolean");
		descriptor.getOutputs().add(parameter);
	}

	public CleanseFunctionDescriptor getDescriptor() {
		return descriptor;
	}

	@SuppressWarnings("unchecked")
	public void cleanse(Map context, Map input, Map output) {
		// A non-Date value under either key throws ClassCastException.
		Date value1 = (Date) input.get("value1");
		Date value2 = (Date) input.get("value2");

		// If either date is missing or null, none of the five outputs is written, so callers must
		// treat an absent key as "not comparable".
		if(value1 != null && value2 != null) {
			// Date.compareTo orders by millisecond instant, and only the sign is used. Trace:
			// value1 one day after value2 gives a positive result, so greaterThan and
			// greaterOrEqual are true and the other three are false.
			int result = value1.compareTo(value2);
			output.put("equal", result == 0);
			output.put("greaterThan", result > 0);
			output.put("greaterOrEqual", result >= 0);
			output.put("lessThan", result < 0);
			output.put("lessOrEqual", result <= 0);
		}
	}

}
