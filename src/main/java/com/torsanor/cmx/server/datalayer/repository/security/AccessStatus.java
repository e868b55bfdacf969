/*
 * Models access-check outcomes as a closed set of shared constants, each identified only by its
 * message text. Equality and hashing use that text alone, so a deserialised copy equals the
 * constant it came from, and mapFromAccessStatusMessageToEnum turns a stored message back into the
 * shared instance.
 */
package com.torsanor.cmx.server.datalayer.repository.security;

import java.io.Serializable;

public class AccessStatus implements Serializable {
	
	// The serialised form's version from before hashCode was added, so the form stays the same.
	private static final long serialVersionUID = 6673246593267566731L;
	
	public static final AccessStatus OK = new AccessStatus("OK");
	public static final AccessStatus UNKNOWN = new AccessStatus("Unknown");
	public static final AccessStatus INCORRECT_USERNAME = new AccessStatus("Username is incorrect");
	public static final AccessStatus INCORRECT_PASSWORD = new AccessStatus("Password is incorrect");
	public static final AccessStatus INCORRECT_CURRENT_PASSWORD = new AccessStatus("Incorrect Current Password");
	public static final AccessStatus INVALID_PASSWORD = new AccessStatus("Password is invalid");
	public static final AccessStatus PASSWORD_ALREADY_USED = new AccessStatus("Password already in use");
	public static final AccessStatus LOGIN_REQUIRED = new AccessStatus("Login Required");
	public static final AccessStatus DATA_ACCESS_ERROR = new AccessStatus("Data Access Error");
	public static final AccessStatus PASSWORD_EXPIRED = new AccessStatus("Password has expired.");
	public static final AccessStatus USER_ACCOUNT_DISABLED = new AccessStatus("User account disabled.");
	public static final AccessStatus NO_MORE_LOGINS_ALLOWED = new AccessStatus("No more logins allowed");
	public static final AccessStatus CANNOT_ACCESS_DATABASE = new AccessStatus("Cannot access database");
	public static final AccessStatus DATABASE_CONNECT_FAILURE = new AccessStatus("Cannot access database due to connection failure");
	public static final AccessStatus DATABASE_VERSION_NOT_SUPPORTED = new AccessStatus("Database version not supported");
	public static final AccessStatus INVALID_PARAM = new AccessStatus("Invalid parameter(s)");
	public static final AccessStatus INVALID_LICENSE = new AccessStatus("The Siperan license is not valid or has expired"); 
																																																									
	private String accessStatusMessage;


	/**
	 * Lookup table for mapFromAccessStatusMessageToEnum, searched in this order, so a constant
	 * left out of it cannot be found by message. It must stay below the constants, because static
	 * fields initialise in textual order and an earlier array would hold nulls.
	 */
	private static final AccessStatus[] allAccessStatusEnums = {
		OK, 
		UNKNOWN, 
		INCORRECT_USERNAME, 
		INCORRECT_PASSWORD, 
		INCORRECT_CURRENT_PASSWORD, 
		INVALID_PASSWORD, 
		PASSWORD_ALREADY_USED, 
		LOGIN_REQUIRED, 
		DATA_ACCESS_ERROR,
		PASSWORD_EXPIRED,
		USER_ACCOUNT_DISABLED,
		NO_MORE_LOGINS_ALLOWED,
		CANNOT_ACCESS_DATABASE,
		DATABASE_CONNECT_FAILURE,
		DATABASE_VERSION_NOT_SUPPORTED,
		INVALID_PARAM,
		INVALID_LICENSE };

		
	/**
	 * Private, so a new outcome can only be added by declaring another constant in this class.
	 */
	private AccessStatus(String accessStatusMessage) {
		this.accessStatusMessage = accessStatusMessage;
	}

	public String toString() {
		return  accessStatusMessage; 
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof AccessStatus)) {
			return false;
		}
		return ((AccessStatus)obj).accessStatusMessage.equals(accessStatusMessage);
	}
	
	/**
	 * Hashes the same text that equals compares, so equal statuses always share a hash code.
	 */
	public int hashCode() {
		return accessStatusMessage.hashCode();
	}
	
	
	/**
	 * Matches the text exactly and case-sensitively, returning the shared constant, so "OK" gives
	 * OK. Text that matches no constant, including null, gives null rather than UNKNOWN.
	 */
	public static AccessStatus mapFromAccessStatusMessageToEnum(String accessStatusMessage) {
		for (int i=0; i<allAccessStatusEnums.length; i++) {
			if (allAccessStatusEnums[i].accessStatusMessage.equals(accessStatusMessage)) { 
				return allAccessStatusEnums[i];
			}
		}
		
		return null;
	}
		


}
