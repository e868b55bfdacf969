/*
 * Computes a boolean AND over up to five optional inputs and reports it under the output key
 * "value". The constructor fills a single descriptor with five boolean inputs ("value1" to
 * "value5") and one boolean output, and getDescriptor returns that same object each time. cleanse
 * reads those same keys from the input map and writes into the output map, never touching context.
 * Inputs that are missing or null are skipped rather than counted as false.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class AndFunction implements CleanseFunctionWithDescriptor {

	/**
	 * Filled once in the constructor and returned without copying by getDescriptor, so every
	 * caller sees the same input and output lists.
	 */
	private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();


	AndFunction() {
		descriptor.setName("And");
		descriptor.setDescription("Applies a boolean AND to all the non-null parameters.");

		Parameter parameter = new Parameter();
		parameter.setName("value1");
		parameter.setDescription("The first value.");
		parameter.setType("boolean");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("value2");
		parameter.setDescription("The second value.");
		parameter.setType("boolean");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("value3");
		parameter.setDescription("The third value.");
		parameter.setType("boolean");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("value4");
		parameter.setDescription("The fourth value.");
		parameter.setType("boolean");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("value5");
		parameter.setDescription("The fifth value.");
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
		// Each cast throws ClassCastException if the map holds a non-Boolean under that key; a
		// missing key simply yields null.
		Boolean value1 = (Boolean) input.get("value1");
		Boolean value2 = (Boolean) input.get("value2");
		Boolean value3 = (Boolean) input.get("value3");
		Boolean value4 = (Boolean) input.get("value4");
		Boolean value5 = (Boolean) input.get("value5");

		// value starts at true, the identity for AND. hasValue tracks whether any input was
		// non-null, so that all-null input produces no output instead of a misleading true.
		boolean value = true;
		boolean hasValue = false;

		if (value1 != null) {
			value = value1;
			hasValue = true;
		}

		// Once value is false, each later check short-circuits and the result stays false. Trace:
		// value1=null is skipped, value2=true sets true, value3=false sets false, and value4 and
		// value5 are never read, giving false.
		if (value && value2 != null) {
			value = value2;
			hasValue = true;
		}

		if (value && value3 != null) {
			value = value3;
			hasValue = true;
		}

		if (value && value4 != null) {
			value = value4;
			hasValue = true;
		}

		if (value && value5 != null) {
			value = value5;
			hasValue = true;
		}

		// With every input null or missing, no "value" key is put, so any entry already in the
		// output map is left as it was.
		if (hasValue) {
			output.put("value", value);
		}
	}
}
