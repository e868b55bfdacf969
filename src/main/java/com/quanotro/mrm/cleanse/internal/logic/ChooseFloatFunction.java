/*
 * Picks one of two floating-point numbers according to a boolean flag and writes it under "float".
 * The constructor declares the inputs "boolean", "trueFloat" and "falseFloat" and the output
 * "float" on the descriptor returned by getDescriptor. cleanse reads those keys and ignores
 * context.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class ChooseFloatFunction implements CleanseFunctionWithDescriptor {

	private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();


	ChooseFloatFunction() {
		descriptor.setName("Choose Float");
		descriptor.setDescription("Using a Boolean choose between two floating-point numbers");

		Parameter parameter = new Parameter();
		parameter.setName("boolean");
		parameter.setDescription("The boolean to use for the decision.");
		parameter.setType("boolean");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("trueFloat");
		parameter.setDescription("The floating-point number to output for true");
		parameter.setType("float");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("falseFloat");
		parameter.setDescription("The floating-point number to output for false");
		parameter.setType("float");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("float");
		parameter.setDescription("The floating-point number.");
		parameter.setType("float");
		descriptor.getOutputs().add(parameter);
	}

	public CleanseFunctionDescriptor getDescriptor() {
		return descriptor;
	}

	@SuppressWarnings("unchecked")
	public void cleanse(Map context, Map input, Map output) {
		Boolean b = (Boolean) input.get("boolean");
		// Although the declared type is "float", values are read as Double, so a Float or other
		// Number stored here throws ClassCastException.
		Double trueFloat = (Double) input.get("trueFloat");
		Double falseFloat = (Double) input.get("falseFloat");

		// Remains null when the flag is missing or null. The selected input may also be null.
		Double d = null;

		if(b != null) {
			if(b) {
				d = trueFloat;
			}
			else {
				d = falseFloat;
			}
		}

		// Always put, even when null, so an earlier "float" entry is overwritten.
		output.put("float", d);
	}

}
