/*
 * Reports whether the "boolean" input is missing or null, writing the answer under "value". The
 * constructor declares one boolean input and one boolean output on the descriptor returned by
 * getDescriptor, and cleanse ignores context.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class IsBooleanNullFunction implements CleanseFunctionWithDescriptor {

	private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();


	IsBooleanNullFunction() {
		descriptor.setName("Is Boolean Null");
		descriptor.setDescription("Checks whether a given boolean is null.");

		Parameter parameter = new Parameter();
		parameter.setName("boolean");
		parameter.setDescription("The boolean.");
		parameter.setType("boolean");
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
		// A non-Boolean stored under "boolean" throws ClassCastException instead of yielding
		// false.
		Boolean b = (Boolean) input.get("boolean");

		// An absent key and an explicit null both read as null, so both give true. Both true and
		// false inputs give false.
		boolean value = (b == null);
		output.put("value", value);
	}
}
