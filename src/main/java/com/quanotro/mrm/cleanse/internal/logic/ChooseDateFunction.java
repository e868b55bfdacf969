/*
 * Picks one of two dates according to a boolean flag and writes it under "date". The constructor
 * declares the inputs "boolean", "trueDate" and "falseDate" and the output "date" on the
 * descriptor that getDescriptor returns. cleanse reads those keys from the input map and ignores
 * context.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Date;
import java.util.Map;

public class ChooseDateFunction implements CleanseFunctionWithDescriptor {

	private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();


	ChooseDateFunction() {
		descriptor.setName("Choose Date");
		descriptor.setDescription("Using a Boolean choose between two dates");

		Parameter parameter = new Parameter();
		parameter.setName("boolean");
		parameter.setDescription("The boolean to use for the decision.");
		parameter.setType("boolean");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("trueDate");
		parameter.setDescription("The date to output for true");
		parameter.setType("date");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("falseDate");
		parameter.setDescription("The date to output for false");
		parameter.setType("date");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("date");
		parameter.setDescription("The date.");
		parameter.setType("date");
		descriptor.getOutputs().add(parameter);
	}

	public CleanseFunctionDescriptor getDescriptor() {
		return descriptor;
	}

	@SuppressWarnings("unchecked")
	public void cleanse(Map context, Map input, Map output) {
		// The casts throw ClassCastException if another type is stored under these keys.
		Boolean b = (Boolean) input.get("boolean");
		Date trueDate = (Date) input.get("trueDate");
		Date falseDate = (Date) input.get("falseDate");

		// Stays null when the flag is missing or null. The chosen date may itself be null, so the
		// output can be null in either branch.
		Date date = null;

		if(b != null) {
			if(b) {
				date = trueDate;
			}
			else {
				date = falseDate;
			}
		}

		// Put unconditionally, so a null result still overwrites any earlier "date" entry in the
		// output map.
		output.put("date", date);
	}
}
