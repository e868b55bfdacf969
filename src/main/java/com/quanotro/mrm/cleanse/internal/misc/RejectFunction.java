/*
 * Stops processing of the current record by always throwing a SipRuntimeException with code
 * SIP-11115, carrying the two reject inputs as message arguments. The constructor declares two
 * string inputs and one placeholder output that the descriptor format requires, which cleanse
 * never writes.
 */
package com.quanotro.mrm.cleanse.internal.misc;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.internal.CleanseFunctionWithDescriptor;

import java.util.Map;

/**
 * Rejects the input record by raising an error that carries the
 * reject message text and value.
 */
public class RejectFunction implements CleanseFunctionWithDescriptor {
	private CleanseFunctionDescriptor descriptor = new CleanseFunctionDescriptor();

	RejectFunction() {
		descriptor.setName("Reject");
		descriptor.setDescription("Adds the input record to the reject table");
		
		// Rejection Message Definition
		Parameter p = new Parameter();
		p.setName("Reject Message Text");
		p.setDescription("The Reason to Reject this Record.");
		p.setType("string");
		descriptor.getInputs().add(p);
		
		// Rejection Message Value
		p = new Parameter();
		p.setName("Reject Message Value");
		p.setDescription("A value of interest for the reject of this message");
		p.setType("string");
		descriptor.getInputs().add(p);
		
		// Unused output required by the cleanse function format
		p = new Parameter();
		p.setName("Reject Output");
		p.setDescription("This output value is not used.  However, it must be specified to conform to the cleanse function format.");
		p.setType("string");
		descriptor.getOutputs().add(p);
	}
	
	public CleanseFunctionDescriptor getDescriptor() {
		return this.descriptor;
	}

	/**
	 * The error arguments are the message text first and the value second; either can be null when
	 * its input is absent. Nothing is written to the output map, because the method never returns
	 * normally.
	 */
	public void cleanse(Map context, Map input, Map output) {
		String[] errs = {(String)input.get("Reject Message Text"), (String)input.get("Reject Message Value")};
		throw SipRuntimeException.create("SIP-11115", errs, null, null);
	}

}
