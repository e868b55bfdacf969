/*
 * Compares two strings, optionally ignoring case, and reports the outcome as five boolean outputs.
 * The constructor declares the inputs "value1", "value2" and "caseSensitive" and five boolean
 * outputs on the descriptor returned by getDescriptor. cleanse resolves the case flag first, picks
 * the matching comparison, and maps the sign of its result to the outputs, ignoring context.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

public class CompareStringsFunction implements CleanseFunctionWithDescriptor {

	private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();


	CompareStringsFunction() {
		descriptor.setName("Compare Strings");
		descriptor.setDescription("Compares two string values.");

		Parameter parameter = new Parameter();
		parameter.setName("value1");
		parameter.setDescription("The first value.");
		parameter.setType("string");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("value2");
		parameter.setDescription("The second value.");
		parameter.setType("string");
		descriptor.getInputs().add(parameter);

		parameter = new Parameter();
		parameter.setName("caseSensitive");
		parameter.setDescription("Should the comparison be case-sensitive, defaults to 'true'.");
		parameter.setType("boolean");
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
		String value1 = (String) input.get("value1");
		String value2 = (String) input.get("value2");

		// Defaults to case-sensitive; it is overridden only when a non-null Boolean is supplied.
		boolean caseSensitive = true;
		Boolean caseSensitiveObject = (Boolean) input.get("caseSensitive");
		if(caseSensitiveObject != null) {
			caseSensitive = caseSensitiveObject;
		}

		// A missing or null string means no output is written. The case flag is read and cast
		// before this check, so a non-Boolean flag throws ClassCastException even then.
		if(value1 != null && value2 != null) {
			int result = 0;
			if(caseSensitive) {
				// Compares UTF-16 char values lexicographically, so uppercase letters sort before
				// lowercase. Trace: "apple" vs "Banana" compares 'a' (97) with 'B' (66), giving a
				// positive result, so greaterThan is true.
				result = value1.compareTo(value2);
			}
			else {
				// Folds case character by character. "ABC" vs "abc" gives 0, so equal is true, and
				// "apple" vs "Banana" now gives a negative result, so lessThan is true.
				result = value1.compareToIgnoreCase(value2);
			}

			output.put("equal", result == 0);
			output.put("greaterThan", result > 0);
			output.put("greaterOrEqual", result >= 0);
			output.put("lessThan", result < 0);
			output.put("lessOrEqual", result <= 0);
		}
	}

}
