/*
 * Runs interactive maintenance of custom-function records in C_REPOS_CUST_GUI_FUNC and its
 * property table over one JDBC connection. Each operation reads answers from a shared
 * BufferedReader through promptValue and promptType, checks that the row exists using the padded
 * id, then runs its statements and commits. Adding or updating a row loads a jar through
 * getJarFile, which checks that the chosen class implements CustomFunction, and stores the jar
 * bytes through updateJarFile. The db code picks Oracle blob handling and the key procedure that
 * generateNewRowId calls. connection.commit() throws in auto-commit mode, so the connection is
 * expected to have auto-commit off.
 */
package com.quanotro.mrm.customfunctions.dbadapters;

import com.torsanor.util.StringUtil;
import com.quanotro.mrm.customfunctions.api.CustomFunction;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.Properties;

/**
 * Utility that allows the database administrator to deploy custom functions to
 * the hub. The custom functions must be packaged in a jar and all needed information
 * is entered interactively.
 */
public class DeployCustomFunction {
	/**
	 * These are the db codes. updateJarFile compares db only with ORACLE, and generateNewRowId
	 * compares it only with DB2, so any other value takes the non-Oracle branch in the first and
	 * the non-DB2 branch in the second.
	 */
	private static final int ORACLE = 1;
	private static final int DB2 = 2;
	
	public DeployCustomFunction() {
	}
	
	/**
	 * The jar and the type are prompted for before the id is generated, so an abandoned prompt
	 * creates no key. The insert and the jar write share one transaction: if updateJarFile rolls
	 * back because the row is not found, the insert is discarded as well.
	 */
	private static void addRow(BufferedReader reader, 
			                   Connection connection, 
			                   int db,
			                   String user) throws SQLException, IOException {
		JarDescriptor desc = getJarFile(reader);
		String type = promptType(reader);
		System.out.println("Creating row");
		// user is used as the procedure's schema qualifier only when db is DB2.
		String id = generateNewRowId(connection, db, user);
		PreparedStatement ps = connection.prepareStatement("INSERT INTO C_REPOS_CUST_GUI_FUNC " +
				                                           "(ROWID_CUST_FUNCTION, TYPE_STR, " +
				                                           "FUNCTION_NAME, FUNCTION_DESC, " + 
				                                           "FUNCTION_CLASS_NAME) " +
				                                           "VALUES (?, ?, ?, ?, ?)");
		ps.setString(1, id);
		ps.setString(2, type);
		// FUNCTION_NAME comes from the loaded class instance's getActionText, not from user input,
		// and FUNCTION_DESC is always stored as null.
		ps.setString(3, desc.function.getActionText());
		ps.setString(4, null);
		ps.setString(5, desc.className);
		ps.executeUpdate();
		ps.close();
		
		System.out.println("Saving jar file");
		// The id is passed unpadded here because updateJarFile pads it before binding.
		updateJarFile(connection, id, db, desc.array);
		
		connection.commit();
		System.out.println("Done");
	}
	
	private static void updateRow(BufferedReader reader, 
            Connection connection, 
            int db) throws SQLException, IOException {
		// Every statement binds the id padded to StringUtil.ROWID_LENGTH, so the typed value and
		// the stored key are compared in the same padded form.
		String id = promptValue(reader, "ROWID_CUST_FUNCTION", null, false);
		
		boolean foundRow = false;
		{
			// The existence check runs before the jar prompt, so a mistyped id fails at once
			// without asking for files.
			PreparedStatement ps = connection.prepareStatement("SELECT ROWID_CUST_FUNCTION FROM C_REPOS_CUST_GUI_FUNC " +
                                                               "WHERE ROWID_CUST_FUNCTION = ?");
			ps.setString(1, StringUtil.pad(id, StringUtil.ROWID_LENGTH));
			ResultSet rs = ps.executeQuery();
			foundRow = rs.next();
			rs.close();
			ps.close();
		}

		if (!foundRow) {
			System.out.println("Couldn't find a row with id '" + id + "'");
			return;
		}
	
		JarDescriptor desc = getJarFile(reader);
		String type = promptType(reader);
		System.out.println("updating row");
		PreparedStatement ps = connection.prepareStatement("UPDATE C_REPOS_CUST_GUI_FUNC SET TYPE_STR = ?, " +
                                                           "FUNCTION_NAME = ?, FUNCTION_DESC = ?, " + 
                                                           "FUNCTION_CLASS_NAME = ? WHERE ROWID_CUST_FUNCTION = ?");
		ps.setString(1, type);
		ps.setString(2, desc.function.getActionText());
		// An update resets FUNCTION_DESC to null, the same as an insert does.
		ps.setString(3, null);
		ps.setString(4, desc.className);
		ps.setString(5, StringUtil.pad(id, StringUtil.ROWID_LENGTH));
		ps.executeUpdate();
		ps.close();
		
		System.out.println("Saving jar file");
		updateJarFile(connection, id, db, desc.array);
		
		connection.commit();
		System.out.println("Done");
	}
	
	/**
	 * Uses the same lookup as updateRow, followed by a single DELETE and a commit; no jar or type
	 * is prompted for.
	 */
	private static void deleteRow(BufferedReader reader, 
            Connection connection, 
            int db) throws SQLException, IOException {
		String id = promptValue(reader, "ROWID_CUST_FUNCTION", null, false);
		
		boolean foundRow = false;
		{
			PreparedStatement ps = connection.prepareStatement("SELECT ROWID_CUST_FUNCTION FROM C_REPOS_CUST_GUI_FUNC " +
            										   "WHERE ROWID_CUST_FUNCTION = ?");
			ps.setString(1, StringUtil.pad(id, StringUtil.ROWID_LENGTH));
			ResultSet rs = ps.executeQuery();
			foundRow = rs.next();
			rs.close();
			ps.close();
		}
	
		if (!foundRow) {
			System.out.println("Couldn't find a row with id '" + id + "'");
			return;
		}
	
		System.out.println("deleting row");
		PreparedStatement ps = connection.prepareStatement("DELETE FROM C_REPOS_CUST_GUI_FUNC WHERE ROWID_CUST_FUNCTION = ?");
		ps.setString(1, StringUtil.pad(id, StringUtil.ROWID_LENGTH));
		ps.executeUpdate();
		ps.close();
		
		connection.commit();
		System.out.println("Done");
	}	
	
	/**
	 * Changes only TYPE_STR; the stored jar, class name and function name are left as they are.
	 */
	private static void changeType(BufferedReader reader,
            Connection connection) throws SQLException, IOException {
		String id = promptValue(reader, "ROWID_CUST_FUNCTION", null, false);
		
		boolean foundRow = false;
		{
			PreparedStatement ps = connection.prepareStatement("SELECT ROWID_CUST_FUNCTION FROM C_REPOS_CUST_GUI_FUNC " +
                                                               "WHERE ROWID_CUST_FUNCTION = ?");
			ps.setString(1, StringUtil.pad(id, StringUtil.ROWID_LENGTH));
			ResultSet rs = ps.executeQuery();
			foundRow = rs.next();
			rs.close();
			ps.close();
		}
	
		if (!foundRow) {
			System.out.println("Couldn't find a row with id '" + id + "'");
			return;
		}
	
		String type = promptType(reader);
		System.out.println("changing type");
		PreparedStatement ps = connection.prepareStatement("UPDATE C_REPOS_CUST_GUI_FUNC SET TYPE_STR = ? " +
                                                           "WHERE ROWID_CUST_FUNCTION = ?");
		ps.setString(1, type);
		ps.setString(2, StringUtil.pad(id, StringUtil.ROWID_LENGTH));
		ps.executeUpdate();
		ps.close();
		
		connection.commit();
		System.out.println("Done");
	}
	
	/**
	 * Replaces the whole property set of a row. The loop repeats until a file loads or the input
	 * line is empty. With an empty line, props stays a new empty Properties, so the DELETE clears
	 * every property of the row and nothing is inserted before the commit.
	 */
	private static void setProperties(BufferedReader reader, 
                                      Connection connection) throws SQLException, IOException {
		String id = promptValue(reader, "ROWID_CUST_FUNCTION", null, false);
		
		boolean foundRow = false;
		{
			PreparedStatement ps = connection.prepareStatement("SELECT ROWID_CUST_FUNCTION FROM C_REPOS_CUST_GUI_FUNC " +
														   "WHERE ROWID_CUST_FUNCTION = ?");
			ps.setString(1, StringUtil.pad(id, StringUtil.ROWID_LENGTH));
			ResultSet rs = ps.executeQuery();
			foundRow = rs.next();
			rs.close();
			ps.close();
		}
		
		if (!foundRow) {
			System.out.println("Couldn't find a row with id '" + id + "'");
			return;
		}
	
		boolean retry = true;
		Properties props = null;
		while (retry) {
			// A fresh Properties on each attempt means keys from a file that failed halfway
			// through loading never carry over to the next try.
			props = new Properties();
			// An empty default with allowEmpty true means an empty line returns "" and ends the
			// loop, while end of input throws EOFException because defaultValue is null.
			String file = promptValue(reader, "Properties File", null, true);
			if (file == null || file.length() == 0) {
				retry = false;
				continue;
			}

			File propFile = new File(file);
			if (!propFile.exists()) {
				System.out.println("Couldn't find file '" + file + "'");
				// continue leaves retry true, so the user is asked for a file again.
				continue;
			}

			if (!propFile.isFile()) {
				System.out.println("Couldn't find file '" + file + "'");
				continue;
			}

			try {
				FileInputStream propIn = new FileInputStream(propFile);
				try {
					props.load(propIn);
				} finally {
					propIn.close();
				}
				// retry is cleared only after load succeeds; an IOException leaves it true and the
				// user is asked again.
				retry = false;
			}
			catch (IOException exc) {
				System.out.println("Error reading properties from file '" + file + "': " + exc.getMessage());
			}
		}
		
		PreparedStatement ps;

		// delete old ones first
		ps = connection.prepareStatement("DELETE FROM C_REPOS_CUST_GUI_FUNC_PROP WHERE ROWID_CUST_FUNCTION = ?");
		ps.setString(1, StringUtil.pad(id, StringUtil.ROWID_LENGTH));
		ps.executeUpdate();
		ps.close();
		
		// add new properties
		Iterator iter = props.keySet().iterator();
		String key;
		while (iter.hasNext()) {
			key = (String) iter.next();
			String value = props.getProperty(key);
			ps = connection.prepareStatement("INSERT INTO C_REPOS_CUST_GUI_FUNC_PROP (ROWID_CUST_FUNCTION, PROPERTY_NAME, PROPERTY_VALUE) " +
                                             "VALUES (?, ?, ?)");
			ps.setString(1, StringUtil.pad(id, StringUtil.ROWID_LENGTH));
			ps.setString(2, key);
			ps.setString(3, value);
			ps.executeUpdate();
			ps.close();
		}
		
		connection.commit();
	}
	
	/**
	 * On Oracle the column is first set to EMPTY_BLOB() and then selected FOR UPDATE to get a
	 * writable locator, which is filled in place. Other databases bind the bytes directly. If the
	 * row is missing, this method rolls back, which also discards the caller's uncommitted insert,
	 * and then returns normally, so the caller still commits.
	 */
	private static void updateJarFile(Connection connection,
                                      String id, 
                                      int db,
                                      byte[] array) throws SQLException {
		if (db == ORACLE) {
			PreparedStatement ps = connection.prepareStatement("UPDATE C_REPOS_CUST_GUI_FUNC " +
					                                           "SET EXTERNAL_FUNCTION_JAR = EMPTY_BLOB() " +
					                                           "WHERE ROWID_CUST_FUNCTION = ?");
			ps.setString(1, StringUtil.pad(id, StringUtil.ROWID_LENGTH));
			ps.executeUpdate();
			ps.close();
		
	        // now fill up the blob
			ps = connection.prepareStatement("SELECT EXTERNAL_FUNCTION_JAR " + 
				                             "FROM C_REPOS_CUST_GUI_FUNC " +
				                             "WHERE ROWID_CUST_FUNCTION = ? " +
				                             "FOR UPDATE");						
			ps.setString(1, StringUtil.pad(id, StringUtil.ROWID_LENGTH));
	    
			boolean foundRecord = false;
	    	ResultSet rs = ps.executeQuery();
	    	if (rs.next()) {
	    		foundRecord = true;
	    		
	    		Blob dataBlob = rs.getBlob(1);
	    		// JDBC Blob positions are 1-based, so truncating to 0 and writing at position 1
	    		// stores exactly the array from its first byte.
	    		dataBlob.truncate(0);
	    		dataBlob.setBytes(1, array);
	    	}
	    	
	    	rs.close();
	    	ps.close();
	    	
	    	if (!foundRecord) {
	    		System.out.println("Couldn't find record to update");
	    		connection.rollback();
	    		return;
	    	}
		} else {
			PreparedStatement ps = connection.prepareStatement("UPDATE C_REPOS_CUST_GUI_FUNC " +
	                                                           "SET EXTERNAL_FUNCTION_JAR = ? " +
	                                                           "WHERE ROWID_CUST_FUNCTION = ?");
			ps.setBytes(1, array);		
			ps.setString(2, StringUtil.pad(id, StringUtil.ROWID_LENGTH));

			// executeUpdate returns the number of affected rows; any count other than 1 is treated
			// as not found and rolled back.
			int recordsFound = ps.executeUpdate();
			ps.close();

			if (recordsFound != 1) {
				System.out.println("Couldn't find record to update");
				connection.rollback();
				return;
			}
		}
	}
	
	/**
	 * The first loop runs until the path is an existing regular file and a URLClassLoader can be
	 * built for it. The second loop runs until the named class loads, is assignable to
	 * CustomFunction and can be instantiated. Only after both succeed is the whole file read into
	 * memory.
	 */
	private static JarDescriptor getJarFile(BufferedReader reader) throws IOException {
		URLClassLoader cLoader = null;
		
		File jarFileHandle = null;
		while (jarFileHandle == null) {
			
			// prompt for jar file
			String jarFile = promptValue(reader, "Jar File", null, false);
			
			// check if file exists
			jarFileHandle = new File(jarFile);
			if (!jarFileHandle.exists()) {
				System.out.println("Couldn't find jar file '" + jarFile + "'");
				jarFileHandle = null;
			} else {
				if (!jarFileHandle.isFile()) {			
					System.out.println("'" + jarFile + "' is not a file");
					jarFileHandle = null;
				}
			}
			
			// check if jar loads correctly
			if (jarFileHandle != null) {
				try {
					// The context class loader is the parent, so CustomFunction resolves to the
					// same interface seen here through parent delegation, which makes the
					// isAssignableFrom check meaningful.
					cLoader = new URLClassLoader(new URL[] {jarFileHandle.toURL()}, 
							                                    Thread.currentThread().getContextClassLoader());
				} catch (Exception exc) {
					System.out.println("Couldn't load jar file '" + jarFile + "'");
					jarFileHandle = null;
				}
			}
		}
		
		String className = null;
		CustomFunction cFunction = null;
		while (className == null) {
			// prompt for the class name implementing CustomFunction
			className = promptValue(reader, "Class Name", null, false);
			
			// check if we find the class and if it implements CustomFunction
			Class c = null;
			try {
				// cLoader is non-null here because the first loop exits only after it has been
				// constructed.
				c = cLoader.loadClass(className);
				
				if (CustomFunction.class.isAssignableFrom(c)) {
					try {
						// newInstance needs an accessible no-arg constructor; any failure clears
						// className and the user is asked for a class name again.
						cFunction = (CustomFunction) c.newInstance();
					} catch (Exception exc) {
						System.out.println("Couldn't instantiate class '" + className + "'");
						className = null;
					}
				} else {
					System.out.println("Class '" + className + "' doesn't seem to be implementing CustomFunction");
					className = null;
				}
			} catch (ClassNotFoundException exc) {
				System.out.println("Couldn't find class '" + className + "'");
				className = null;
			}
		}
		
		// The array is sized from the file length so the stored bytes are the jar as it is on
		// disk.
		byte[] array = new byte[(int) jarFileHandle.length()];
		FileInputStream in = new FileInputStream(jarFileHandle);
		try {
			in.read(array);
		} finally {
			in.close();
		}
		
		JarDescriptor desc = new JarDescriptor();
		desc.array = array;
		desc.function = cFunction;
		desc.className = className;
		return desc;
	}
	
	/**
	 * hasRows stays true until the first row is read, so it means that no row has been printed
	 * yet. It triggers the header exactly once, and it triggers the "No custom actions" message
	 * when the query returns nothing.
	 */
	private static void list(Connection connection) throws SQLException {
    	PreparedStatement ps = connection.prepareStatement(
    			"SELECT ROWID_CUST_FUNCTION, FUNCTION_NAME, TYPE_STR FROM C_REPOS_CUST_GUI_FUNC");
    	boolean hasRows = true;
    	ResultSet rs = ps.executeQuery();
    	while (rs.next()) {
    		if (hasRows) {
    			hasRows = false;
    	
    			// print header
    			System.out.print(StringUtil.pad("ROWID", 14));
    			System.out.print(" ");
    			System.out.print(StringUtil.pad("NAME", 20));
    			System.out.print(" ");
    			System.out.print("TYPE");
    			System.out.println();
    		}
    		
    		// print content
    		System.out.print(getString(rs.getString(1), 14));
    		System.out.print(" ");
    		System.out.print(getString(rs.getString(2), 20));
    		System.out.print(" ");
    		System.out.print(getString(rs.getString(3), 5));
    		System.out.println();
    	}
    
    	if (hasRows) {
    		System.out.println("No custom actions");
    	}
    	rs.close();
    	ps.close();
    }
	
	/**
	 * A null value becomes "" and a value longer than size is cut to its first size characters
	 * before StringUtil.pad. For example, a 25-character name with size 20 keeps characters 0 to
	 * 19.
	 */
	private static String getString(String value, int size) {
		if (value == null) {
			value = "";
		}
	
		if (value.length() > size) {
			value = value.substring(0, size);
		}
		
		return StringUtil.pad(value, size);
	}
	
	/**
	 * Accepts at most three characters, each one d, m or h. Repeats such as "dd" pass. An empty
	 * line yields the default "dmh". A line of spaces trims to "" and passes, because the
	 * character loop has nothing to reject.
	 */
	private static String promptType(BufferedReader reader) throws IOException {
		String type = null;
		
		while (type == null) {
			type = promptValue(reader, "Type", "dmh", false).trim();
			// Length is checked after trim, so " dm " counts as two characters.
			if (type.length() > 3) {
				type = null;
			} else {
				for (int i = 0; i < type.length(); i++) {
					char c = type.charAt(i);
					
					switch (c) {
						case 'd':
						case 'm':
						case 'h':
							break;
						default:
							type = null;
							break;
					}
				}
			}
			
			if (type == null) {
				System.out.println("Type needs to be d, m, h or a combination of these letters");
			}
		}
		
		return type;
	}
	
	/**
	 * Prints the prompt, shows "(default)" when the default is non-empty, then prints ":", and
	 * loops until value is non-null. An empty line returns the default if there is one; otherwise
	 * it returns "" when allowEmpty is set and asks again when it is not. For example, prompt
	 * "Type" with default "dmh" and a bare Enter returns "dmh".
	 */
	private static String promptValue(BufferedReader reader,
			                          String prompt,
			                          String defaultValue,
			                          boolean allowEmpty) throws IOException {
		String value = null;

		while (value == null) {
			System.out.print(prompt);
			if (defaultValue != null && defaultValue.length() > 0) {
				System.out.print("(");
				System.out.print(defaultValue);
				System.out.print(")");
			}
			System.out.print(":");

			value = reader.readLine();
			// With a non-null default, end of input falls through and returns the default instead
			// of throwing.
			if (value == null && defaultValue == null) {
				throw new EOFException("End of input while reading " + prompt);
			}

			if (value == null || value.length() == 0) {
				if (defaultValue != null) {
					value = defaultValue;
				}
			}
			
			if (value != null && value.length() == 0) {
				if (!allowEmpty) {
					value = null;
				}
			}
		}

		return value;
	}
	
	/**
	 * DB2 calls generate_key in the given schema owner, and every other db calls
	 * cmxlb.generate_key. The single parameter is bound as an input string and registered as a
	 * VARCHAR output, so the same slot carries the new key back.
	 */
	private static final String generateNewRowId(Connection connection, int db, String schemaOwner) throws SQLException {
	    CallableStatement cs = null;
	    
	    if (db == DB2) {
	    	cs = connection.prepareCall("{call " + schemaOwner + ".generate_key(?)}");
	    } else {
	    	cs = connection.prepareCall("{call cmxlb.generate_key( ? )}");
	    }

   		try {
			cs.setString(1, "1             ");
		
			cs.registerOutParameter(1, Types.VARCHAR);
			cs.executeUpdate();
			// The key is trimmed here, so addRow inserts it unpadded while later lookups pad the
			// id they are given.
			return cs.getString(1).trim();
   		}
   		finally
	    {
	    	// The statement is closed in finally, so it is released even when the call or
	    	// getString throws.
	    	cs.close();
	    }
	}
	
	/**
	 * Carries the result of getJarFile: the jar bytes, the validated class name, and the instance
	 * whose getActionText supplies FUNCTION_NAME.
	 */
	private static class JarDescriptor {
		CustomFunction function;
		String className;
		byte[] array;
	}
}
