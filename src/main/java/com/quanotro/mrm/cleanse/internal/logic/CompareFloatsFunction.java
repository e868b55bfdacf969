/*
 * Compares two floating-point inputs and reports the outcome as five boolean outputs. The
 * constructor declares two "float" inputs and the outputs "equal", "greaterThan",
 * "greaterOrEqual", "lessThan" and "lessOrEqual" on the descriptor returned by getDescriptor.
 * cleanse derives all five from one compareTo result and ignores context.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class CompareFloatsFunction implements CleanseFunctionWithDescriptor {

	private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();


	CompareFloatsFunction() {
		descriptor.setName("Compare Floats");
		descriptor.setDescription("Compares two floating-point values.");

		Parameter parameter = new Parameter();
		parameter.setName("value1");
		parameter.setDescription("The first value.");
		parameter.setType("float");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("value2");
		parameter.setDescription("The second value.");
		parameter.setType("float");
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
		// Inputs are read as Double, so a Float or other Number here throws ClassCastException.
		Double value1 = (Double) input.get("value1");
		Double value2 = (Double) input.get("value2");

		// When either value is missing or null, no output key is written at all.
		if(value1 != null && value2 != null) {
			// Double.compareTo is a total order: NaN equals NaN and ranks above every other value,
			// and -0.0 ranks below 0.0. So NaN vs NaN sets equal to true, unlike ==. Trace: 1.5 vs
			// 2.0 gives a negative result, so only lessThan and lessOrEqual are true.
			int result = value1.compareTo(value2);
			output.put("equal", result == 0);
			output.put("greaterThan", result > 0);
			output.put("greaterOrEqual", result >= 0);
			output.put("lessThan", result < 0);
			output.put("lessOrEqual", result <= 0);
		}
	}

}
