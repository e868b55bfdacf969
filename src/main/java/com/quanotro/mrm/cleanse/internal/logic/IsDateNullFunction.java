/*
 * Reports whether the "date" input is missing or null, writing the answer under "value". The
 * constructor declares one date input and one boolean output on the descriptor returned by
 * getDescriptor, and cleanse ignores context.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Date;
import java.util.Map;

public class IsDateNullFunction implements CleanseFunctionWithDescriptor {

	private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();


	IsDateNullFunction() {
		descriptor.setName("Is Date Null");
		descriptor.setDescription("Checks whether a given date is null.");

		Parameter parameter = new Parameter();
		parameter.setName("date");
		parameter.setDescription("The date.");
		parameter.setType("date");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("value");
		parameter.setDescription("The output value.");
		parameter.setType("boolean");
		descriptor.getOutputs().add(parameter);
	}

	public CleanseFunctionDescriptor getDescriptor() {
		return descriptor;
	}

	@SuppressWarnings("unchecked")
	public void cleanse(Map context, Map input, Map output) {
		// A value of another type under "date" throws ClassCastException instead of yielding
		// false.
		Date date = (Date) input.get("date");

		// Missing and explicitly null dates both give true. Any Date instance gives false, and the
		// output is always written.
		boolean value = (date == null);
		output.put("value", value);
	}
}
