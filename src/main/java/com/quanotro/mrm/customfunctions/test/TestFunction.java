/*
 * Prints to standard error every argument the host passes to a custom function run on the server
 * side, as a check of what arrives. getActionText gives the label "Test Server" and getGuiIcon
 * gives no icon. getExecutionType returns 2, which makes executeServer the working entry point,
 * while executeClient only prints a notice.
 */
package com.quanotro.mrm.customfunctions.test;

import com.quanotro.mrm.customfunctions.api.CustomFunction;

import java.awt.Frame;
import java.util.Properties;

import javax.swing.Icon;

/**
 * Test class for server functions
 */
public class TestFunction implements CustomFunction{

	public String getActionText() {
		return "Test Server";
	}

	public Icon getGuiIcon() {
		return null;
	}

	public void executeClient(Properties props, Frame parentFrame, String username, String password,
		String orsId, String baseObjectRowid, String baseObjectUid, String pkgRowid, String pkgUid,
    	String[] recordIds) {
		// Only prints a notice; no parameter is read or checked here.
		System.err.println("This method will never be called because getExecutionType() returns SERVER_FUNCTION");
	}

	public void executeServer(Properties props, String username, String password,
		String orsId, String baseObjectRowid, String baseObjectUid, String pkgRowid, String pkgUid,
    	String[] recordIds) {
		System.err.println("Called custom test function on the server with the following parameters:");
		// The real password text is never printed: a null password shows as null and any other
		// value as eight asterisks.
		System.err.println("Username/Password: '" + username + "'/'" + (password == null ? null : "********") + "'");
		System.err.println("  ORS Database ID: '" + orsId + "'");
		System.err.println("Base Object Rowid: '" + baseObjectRowid + "'");
		System.err.println("  Base Object UID: '" + baseObjectUid + "'");
		System.err.println("    Package Rowid: '" + pkgRowid + "'");
		System.err.println("      Package UID: '" + pkgUid + "'");
		System.err.println("       Record Ids: ");
		// recordIds must not be null, because its length is read here; an empty array prints only
		// the header line above.
		for (int i = 0; i < recordIds.length; i++) {
			System.err.println("    '" + recordIds[i] + "'");
		}
		// props must not be null; its toString output lists all keys and values on one line.
		System.err.println("       Properties: " + props.toString());
	}

	/**
	 * Returns 2, where TestFunctionClient returns 1; this number marks which of the two execute
	 * methods is the live one.
	 */
	public int getExecutionType() {
		// server function
		return 2;
	}

}
