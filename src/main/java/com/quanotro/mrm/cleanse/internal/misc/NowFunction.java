/*
 * Supplies the current system time as the single "date" output; the constructor builds the
 * descriptor that declares that output, and cleanse ignores its context and input maps.
 */
package com.quanotro.mrm.cleanse.internal.misc;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Date;
import java.util.Map;

/**
 * Outputs the system date.
 */
public class NowFunction implements CleanseFunctionWithDescriptor {
	private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

	NowFunction() {
		descriptor.setName("Now");
		descriptor.setDescription("Outputs the system date");

		// Current date output definition
		Parameter p = new Parameter();
		p.setName("date");
		p.setDescription("The current date.");
		p.setType("date");
		descriptor.getOutputs().add(p);
	}

	public CleanseFunctionDescriptor getDescriptor() {
		return this.descriptor;
	}

	/**
	 * Each call creates a new Date, so every record receives the time at which it was processed;
	 * the "date" key must match the output name declared in the constructor.
	 */
	public void cleanse(Map context, Map input, Map output) {
		java.util.Date date = new java.util.Date();
		output.put("date", date);
	}

}
