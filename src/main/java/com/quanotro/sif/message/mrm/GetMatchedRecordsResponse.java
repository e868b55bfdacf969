/*
 * Adds nothing to SearchResponseBase beyond a serial version; it only gives this result its own
 * type.
 */
package com.quanotro.sif.message.mrm;

public class GetMatchedRecordsResponse extends SearchResponseBase {

	private static final long serialVersionUID = 1L;

}
