/*
 * Picks one of two integers according to a boolean flag and writes it under "integer". The
 * constructor declares the inputs "boolean", "trueInteger" and "falseInteger" and the output
 * "integer" on the descriptor returned by getDescriptor. cleanse reads those keys and ignores
 * context.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class ChooseIntegerFunction implements CleanseFunctionWithDescriptor {

	private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();


	ChooseIntegerFunction() {
		descriptor.setName("Choose Integer");
		descriptor.setDescription("Using a Boolean choose between two integers");

		Parameter parameter = new Parameter();
		parameter.setName("boolean");
		parameter.setDescription("The boolean to use for the decision.");
		parameter.setType("boolean");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("trueInteger");
		parameter.setDescription("The integer to output for true");
		parameter.setType("integer");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("falseInteger");
		parameter.setDescription("The integer to output for false");
		parameter.setType("integer");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("integer");
		parameter.setDescription("The integer.");
		parameter.setType("integer");
		descriptor.getOutputs().add(parameter);
	}

	public CleanseFunctionDescriptor getDescriptor() {
		return descriptor;
	}

	@SuppressWarnings("unchecked")
	public void cleanse(Map context, Map input, Map output) {
		Boolean b = (Boolean) input.get("boolean");
		// Values of declared type "integer" are read as Long, so an Integer object stored here
		// throws ClassCastException.
		Long trueInteger = (Long) input.get("trueInteger");
		Long falseInteger = (Long) input.get("falseInteger");

		// Left null when the flag is missing or null. The selected input may itself be null.
		Long integer = null;

		if(b != null) {
			if(b) {
				integer = trueInteger;
			}
			else {
				integer = falseInteger;
			}
		}

		// Put unconditionally, so a null result replaces any previous "integer" entry.
		output.put("integer", integer);
	}

}
