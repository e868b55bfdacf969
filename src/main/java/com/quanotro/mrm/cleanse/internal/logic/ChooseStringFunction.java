/*
 * Picks one of two strings according to a boolean flag and writes it under "string". The
 * constructor declares the inputs "boolean", "trueString" and "falseString" and the output
 * "string" on the descriptor returned by getDescriptor. cleanse reads those keys and ignores
 * context.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class ChooseStringFunction implements CleanseFunctionWithDescriptor {

	private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();


	ChooseStringFunction() {
		descriptor.setName("Choose String");
		descriptor.setDescription("Using a Boolean choose between two strings");

		Parameter parameter = new Parameter();
		parameter.setName("boolean");
		parameter.setDescription("The boolean to use for the decision.");
		parameter.setType("boolean");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("trueString");
		parameter.setDescription("The string to output for true");
		parameter.setType("string");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("falseString");
		parameter.setDescription("The string to output for false");
		parameter.setType("string");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("string");
		parameter.setDescription("The string.");
		parameter.setType("string");
		descriptor.getOutputs().add(parameter);
	}

	public CleanseFunctionDescriptor getDescriptor() {
		return descriptor;
	}

	@SuppressWarnings("unchecked")
	public void cleanse(Map context, Map input, Map output) {
		// The casts throw ClassCastException if a non-Boolean or non-String value sits under these
		// keys.
		Boolean b = (Boolean) input.get("boolean");
		String trueString = (String) input.get("trueString");
		String falseString = (String) input.get("falseString");

		// Stays null when the flag is missing or null. The chosen string may also be null.
		String string = null;

		if(b != null) {
			if(b) {
				string = trueString;
			}
			else {
				string = falseString;
			}
		}

		// Always put, so a null result still overwrites an earlier "string" entry in the output
		// map.
		output.put("string", string);
	}

}
