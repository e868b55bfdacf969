/*
 * Mirrors TestFunction for the client side. getExecutionType returns 1, so executeClient prints
 * each received argument to standard error, while executeServer only prints a notice. The label is
 * "Test Client", no icon is given, and parentFrame is accepted but never read.
 */
package com.quanotro.mrm.customfunctions.test;

import com.quanotro.mrm.customfunctions.api.CustomFunction;

import java.awt.Frame;
import java.util.Properties;

import javax.swing.Icon;

public class TestFunctionClient implements CustomFunction {

	public void executeClient(Properties props, Frame parentFrame, String username, String password,
		String orsId, String baseObjectRowid, String baseObjectUid, String pkgRowid, String pkgUid,
    	String[] recordIds) {
		System.err.println("Called custom test function on the client with the following parameters:");
		// Masks the password the same way as the server test: null prints as null and any other
		// value as eight asterisks.
		System.err.println("Username/Password: '" + username + "'/'" + (password == null ? null : "********") + "'");
		System.err.println("  ORS Database ID: '" + orsId + "'");
		System.err.println("Base Object Rowid: '" + baseObjectRowid + "'");
		System.err.println("  Base Object UID: '" + baseObjectUid + "'");
		System.err.println("    Package Rowid: '" + pkgRowid + "'");
		System.err.println("      Package UID: '" + pkgUid + "'");
		System.err.println("       Record Ids: ");
		// A null recordIds throws NullPointerException here; an empty array prints only the header
		// line.
		for (int i = 0; i < recordIds.length; i++) {
			System.err.println("    '" + recordIds[i] + "'");
		}
		// props must also be non-null, since toString is called on it.
		System.err.println("       Properties: " + props.toString());
	}

	public void executeServer(Properties props, String username, String password,
		String orsId, String baseObjectRowid, String baseObjectUid, String pkgRowid, String pkgUid,
    	String[] recordIds) {
		System.err.println("This method will never be called because getExecutionType() returns CLIENT_FUNCTION");
	}

	public String getActionText() {
		return "Test Client";
	}

	/**
	 * 1 here against 2 in TestFunction selects client-side execution.
	 */
	public int getExecutionType() {
		// client function
		return 1;
	}

	public Icon getGuiIcon() {
		return null;
	}

}
