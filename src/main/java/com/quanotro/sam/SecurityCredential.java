package com.quanotro.sam;

import java.io.Serializable;

/**
 * The credential of a caller that user profile providers turn into a UserProfile: a user name
 * and password, the ORS database the caller works on, and an optional binary payload that a
 * provider may decode.
 */
public class SecurityCredential implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String password;
	private String databaseId;
	private byte[] payload;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDatabaseId() {
		return databaseId;
	}

	public void setDatabaseId(String databaseId) {
		this.databaseId = databaseId;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
}
