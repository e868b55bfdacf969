/*
 * Empty response type that adds nothing to QuanotroResponse beyond its serial version.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

public class FlagForAutomergeResponse extends QuanotroResponse {

	private static final long serialVersionUID = 1L;

}
