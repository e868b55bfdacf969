/*
 * Reuses GetResponse unchanged apart from its own serial version.
 */
package com.quanotro.sif.message.mrm;

public class GetDependentObjectResponse extends GetResponse {

	private static final long serialVersionUID = 1L;

}
