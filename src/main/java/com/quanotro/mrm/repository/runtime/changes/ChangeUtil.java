/*
 * Static helpers used while repository changes are executed. Validation helpers look up tables,
 * columns, parameters and default values; on a problem they append a ChangeError to the
 * ExecutionContext's error list and return false or null. Deletion helpers first update the
 * in-memory MrmRepository. When asked to, they then commit the data objects flagged as deleted
 * through a DataAccessManager, and only afterwards run the generated DDL through the context.
 * Other helpers generate row IDs through a stored procedure or, in simulation mode, from a shared
 * counter. Others rebind cleanse function graphs to repository functions, or compare change lists
 * by their textual headers.
 */
package com.quanotro.mrm.repository.runtime.changes;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaQueryTable;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatement;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.NumUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AlterTableColumnBuilder;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.torsanor.util.database.ddl.DropConstraintBuilder;
import com.torsanor.util.database.ddl.DropSequenceBuilder;
import com.torsanor.util.database.ddl.DropTableBuilder;
import com.torsanor.util.database.ddl.DropViewBuilder;
import com.torsanor.util.database.ddl.OracleGrantBuilder;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.ejbs.RepositoryTestingEjb;
import com.quanotro.mrm.repository.ejbs.RepositoryTestingEjbHome;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmObjectType;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Utilities for the runtime execution of changes.
 * 
 */
@SuppressWarnings({ "unchecked", "deprecation" })
public class ChangeUtil implements MrmObjectType {
	
	
	// log4j
	static final private Logger log = Logger.getLogger(ChangeUtil.class);

	/**
	 * Sets the properties of an object and returns true if the properties were set successfully or false otherwise. The
	 * object is not validated by this method. It just sets the properties.
	 *  
	 */
	public static boolean setProperties(ExecutionContext context, String changeId, String objectType, DataAccessObject dataObject, Property[] props) {
		
		// The introspector applies every property to the data object, using the context's
		// repository to resolve references. A MrmIntrospectionException is converted through
		// toError and appended to the context's error list, and false is returned. The exception
		// does not propagate.
		MrmRepository	repos;
		
		// Get the repository from the context
		repos = context.getRepository();
	
		// Try to set the properties
		try {
			MrmIntrospector.setProperties(objectType, dataObject, props, repos);
		}
		catch (MrmIntrospectionException x) {
			
			// Something failed. Report it.
			context.getErrors().add(toError(x, changeId));	
			return false;
		}
		
		return true;
	}
	
	/**
	 * Checks that a property, if it's a TEXT or VARCHAR property, is properly bounded by the length specified. This uses
	 * the introspector to obtain the length.
	 */
	public static boolean checkTextLength(List errors, String changeId, String objtype, Property prop) {
		
		// Validation runs in four steps. An unknown property name fails with propertyNotFound. A
		// property whose declared type is not String passes, and so does a null value. A value
		// that is not a String fails with illegalTextValue. A String longer than the descriptor's
		// length fails with nameTooLong. The propertyNotFound error lists the change ID before the
		// property name; the other two list the name first.
		MrmPropertyDescriptor objprop;
		ChangeError error;
		String		text;
		
		// Find the data type for the property
		objprop = MrmIntrospector.findPropertyDescriptor(objtype, prop.getName());
		if (objprop == null) {
			
			error = new ChangeError();
			error.setActionId("general");
			error.setErrorId("propertyNotFound");
			error.getParameters().add(changeId);
			error.getParameters().add(prop.getName());
			errors.add(error);
			return false;			
		}
		
		// The comparison is on the exact declared class, so only String properties reach the
		// length check; every other type returns true whatever its value.
		if (objprop.getType() != String.class) {
			// Not a text, skip the test immediately
			return true;
		}
		
		if (prop.getValue() == null) {
			// This is ok
			return true;
		}

        
		if (!(prop.getValue() instanceof String)) {
		    // The value is of the wrong kind
        
		    error = new ChangeError();
			error.setActionId("general");
		    error.setErrorId("illegalTextValue");
		    error.getParameters().add(prop.getName());
		    error.getParameters().add(changeId);
		    errors.add(error);
            return false;
            
        }
        
        text = (String)prop.getValue();
		// Example: with a descriptor length of 8, the value CUSTOMERS (9 characters) fails, and
		// the error carries the property name, the change ID and "8". CUSTOMER (8 characters)
		// passes, because only strictly greater lengths are rejected.
		if (text.length() > objprop.getLength()) {
			
			error = new ChangeError();
			error.setActionId("general");
			error.setErrorId("nameTooLong");
			error.getParameters().add(prop.getName());
			error.getParameters().add(changeId);
			error.getParameters().add(String.valueOf(objprop.getLength()));
			errors.add(error);
			return false;
		}
	
		return true;
	}
	
	/**
	 * Checks checkTextLength(List, String, String, Property) for a set of properties.
	 */
	public static boolean checkTextLength(List errors, String changeId, String objtype, Property[] props) {
		
		// Properties are checked in array order, and the loop stops at the first failure. So at
		// most one error is added per call, and later properties are not examined. An empty array
		// returns true.
		boolean		ok;
		
		for (int i = 0; i < props.length; i++) {
			ok = checkTextLength(errors, changeId, objtype, props[i]);
			if (!ok) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Generates a new IDs for a specific table.
	 */
	public static String generateNewRowId(AbstractConnectionData connectionData, int type, int tableId)
		throws DataAccessException {
 	
	    // Both numbers are turned into decimal strings and padded to 14 characters before the
	    // generate_key procedure is called. Parameter 1 is also registered as the VARCHAR output,
	    // so it is used both in and out, and its trimmed value is the new ID. In simulation mode
	    // no database is touched, and a key from the shared counter is returned instead.
	    Connection connection = null;
		CallableStatement keyGenerator = null;
		
		// Are we in simulation mode?
 
		if (isSimulationMode(connectionData)) {
			
			// Generate a fake key
			synchronized (monitor) {
				// The counter is incremented and read under monitor, so concurrent callers of
				// either overload never get the same value. Keys run sim.1, sim.2 and so on for
				// the life of the class, and the numbering is shared with the single-argument
				// overload.
				key++;
				return "sim." + key;
			}
		}

		try {
		    // The connection comes from the connection data and is handed back through
		    // endDatabaseConnection in the outer finally, whether the call succeeds or fails. A
		    // failure while handing it back is swallowed.
		    connection = connectionData.getDatabaseConnection();
			// Prepare the call. In DB2 the invocation is different because the invocation requires the schema name. 
			
			if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
				// DB2 implementation of the call
				keyGenerator = connection.prepareCall("{call " + connectionData.getDatabaseName() + ".generate_key( ?, ? )}");
			}
			else {
			    
			    // Outside DB2, the call is unqualified when connected to the master database and
			    // qualified with cmxlb otherwise. On DB2 the database name from the connection
			    // data is used as the qualifier.
			    if(connectionData.connectedToMasterDatabase()){
				keyGenerator = connection.prepareCall("{call generate_key( ?, ? )}");
			    }else{
				keyGenerator = connection.prepareCall("{call cmxlb.generate_key( ?, ? )}");
			    }
		
			}
			
			try {
    			// Configure the call
    			keyGenerator.setString(1, StringUtil.pad(String.valueOf(type), 14));
    			// Parameter 2 carries the padded table ID. Both inputs are padded by
    			// StringUtil.pad to the same width of 14.
    			keyGenerator.setString(2, StringUtil.pad(String.valueOf(tableId), 14));
    			// Only parameter 1 is registered as output, so the procedure's first argument must
    			// be an IN OUT parameter. The ID is read back from that same index after
    			// executeUpdate.
    			keyGenerator.registerOutParameter(1, Types.VARCHAR);
    			
    			keyGenerator.executeUpdate();
    			// The output is trimmed, so any padding the procedure leaves around the ID is
    			// dropped before it is returned.
    			String id = keyGenerator.getString(1).trim();
    			return id;
			} finally {
			    try {
			        // The statement is closed in its own finally, so this runs before the
			        // connection is released. A close failure is only logged; it does not replace
			        // the returned ID or the exception already in flight.
			        keyGenerator.close();
			    } catch(SQLException ex) {
			        log.warn("Unable to close callable statement when generating key", ex);
			    }
			}
			
		}
		catch (SQLException x) {
		    
		    // Any SQLException from preparing or running the call is wrapped in a
		    // DataAccessException with an empty message. The database detail stays in the cause.
		    throw new DataAccessException(x, "");
		}
		finally {
		    
		    // connection stays null only if getDatabaseConnection itself threw, and then there is
		    // nothing to release.
		    if(connection != null){
			try {
			    connectionData.endDatabaseConnection(connection);
			}catch (SQLException ex) {
			    
			}
		    }
		}
				
		
	}
	
	/**
	 * Generates a new IDs for a specific table.
	 */
	public static String generateNewRowId(AbstractConnectionData connectionData, int tableId)
		throws DataAccessException {
 	
	    // Same flow as the two-argument overload, but generate_key takes a single IN OUT
	    // parameter. The padded table ID goes in and the new ID comes out in the same slot. In
	    // simulation mode it draws from the same counter as the other overload.
	    Connection connection = null;
		CallableStatement keyGenerator = null;
		
		// Are we in simulation mode?
 
		if (isSimulationMode(connectionData)) {
			
			// Generate a fake key
			synchronized (monitor) {
				key++;
				return "sim." + key;
			}
		}

		try {
		    connection = connectionData.getDatabaseConnection();
			// Prepare the call. In DB2 the invocation is different because the invocation requires the schema name. 
			if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
				// DB2 implementation of the call
				keyGenerator = connection.prepareCall("{call " + connectionData.getDatabaseName() + ".generate_key( ? )}");
			}
			else {
			    // The procedure is named the same way as in the other overload: unqualified on the
			    // master database, cmxlb-qualified otherwise, and qualified with the database name
			    // on DB2.
			    if(connectionData.connectedToMasterDatabase()){
				keyGenerator = connection.prepareCall("{call generate_key( ? )}");
			    }else{
				keyGenerator = connection.prepareCall("{call cmxlb.generate_key( ? )}");
			    }				
			}
                        
			try {
    			// Configure the call
    			keyGenerator.setString(1, StringUtil.pad(String.valueOf(tableId), 14));
    			// Registering the input index as output means the table ID sent in is replaced by
    			// the generated ID when the call returns.
    			keyGenerator.registerOutParameter(1, Types.VARCHAR);
    			
    			keyGenerator.executeUpdate();
    			String id = keyGenerator.getString(1).trim();
    			return id;
			} finally {
			    try {
			        keyGenerator.close();
			    } catch(SQLException ex) {
			        log.warn("Unable to close callable statement when generating key", ex);
			    }
			}
		}
		catch (SQLException x) {
		    
		    // As in the other overload, the SQLException becomes a DataAccessException with an
		    // empty message, and the connection is still released by the finally block below.
		    throw new DataAccessException(x, "");
		}
		finally {
		    
		    if(connection != null){
			try {
			    connectionData.endDatabaseConnection(connection);
			}catch (SQLException ex) {
			    
			}
		    }
		}
				
		
	}
	
	// The next key etc.
	static private Object	monitor = new Object();
	// Counter for simulated row IDs. It is read and written only inside synchronized (monitor) by
	// both generateNewRowId overloads. It starts at 0, so the first simulated key is sim.1.
	static private long		key 	= 0;
	
	
	/**
	 * Generates a description for a constraint.
	 */
	public static String getConstraintGeneratedDescription(MrmRepository repository, MrmTable table, MrmKeyConstraint constraint)
		throws ReposException {
		
		// The description is built from display names. First come the constraint's own columns,
		// resolved on the given table. For a foreign key, the matching parent columns are then
		// resolved on the parent table. The result has the shape <type> on "T(cols)", or for a
		// foreign key <FK type> from "T(cols)" to "P(pcols)" (<enforcement>). In both cases "
		// [Virtual]" is appended when the enforced indicator is not true.
		String		name;
		
		// Get the name of the table itself
		name = "";
		for (int i=0; i < constraint.getKeyConstraintColumns().size(); ++i) {
			ReposKeyConstraintColumnDataObject constraintColumn = 
				constraint.getKeyConstraintColumns().get(i);
			// Each constraint column is looked up on the table by its constraint column row ID.
			// Display names are appended in the order the constraint lists them, and
			// StringUtil.addToStringList supplies the separator.
			MrmColumn column = table.findColumnById(constraintColumn.getConstraintColumnRowId());
			
			name = StringUtil.addToStringList(name, column.getColumn().getDisplayName());
		}
		
		// Look at the type of the constraint
		if (constraint instanceof MrmForeignKey) {
			
			MrmForeignKey foreignKey = (MrmForeignKey) constraint;
			MrmTable			parent;
			String 				parentName = "";
			
			// Find the name of the parent
			parent = repository.findTableById(constraint.getKeyConstraint().getParentTableRowId());
			// A missing parent table is reported as a ReposException naming the parent row ID, so
			// no partial description is ever returned.
			if (parent == null) {
				throw new ReposException("Couldn't find parent table '" + constraint.getKeyConstraint().getParentTableRowId() + "' for foreign key");
			}
			for (int i=0; i < constraint.getKeyConstraintColumns().size(); ++i) {
				ReposKeyConstraintColumnDataObject constraintColumn = 
					constraint.getKeyConstraintColumns().get(i);
				// The parent side reads the parent column row ID of the same constraint column
				// entries. Both column lists therefore have the same length and order.
				MrmColumn column = parent.findColumnById(constraintColumn.getParentColumnRowId());
				
				parentName = StringUtil.addToStringList(parentName, column.getColumn().getDisplayName());
			}
			
			// Example: a foreign key from table Order on column Cust to table Customer on column
			// Id, with enforcement display name E, yields the foreign key display name followed by
			// from "Order(Cust)" to "Customer(Id)" (E).
			name 	=	ConstraintType.FOREIGN_KEY.getDisplayName() + " from " +
						"\"" + table.getTable().getDisplayName() + "(" + name + ")\" " +
						"to " +
						"\"" + parent.getTable().getDisplayName() + "(" + parentName + ")\" " +
						"(" + foreignKey.getEnforcementType().getDisplayName() + ")";
		}
		else {
			
			// Add the type
			name = constraint.getConstraintType().getDisplayName() + " on \"" + 
					table.getTable().getDisplayName() + "(" + name + ")\"";
		}
		
		// If this is a virtual constraint add an indication
		if (!BooleanUtil.isTrue(constraint.getKeyConstraint().getEnforcedIndicator())) {
			// The suffix marks constraints that exist only in the repository metadata.
			// BooleanUtil.isTrue decides what counts as enforced.
			name = name + " [Virtual]";
		}
		
		return name;
	}
	
	/**
	 * Deletes a table and all its columns. The operations are done on the repository and on the 
	 * database.
	 */
	public static void deleteTable(
		ExecutionContext 		context,
		DataAccessManager		manager, 
		MrmRepository			repository, 
		MrmTable				table,
		boolean					applyToDatabase)
		throws DataAccessException {
		
		// Deletion runs bottom-up. Child tables are deleted first by recursion. Then every foreign
		// key touching this table leaves the repository list, followed by the table's sequence and
		// the table itself. With applyToDatabase false, only the in-memory repository changes.
		// With true, the foreign keys are dropped before the table, and each data object is marked
		// deleted and committed before its DDL runs.
		List	childTables;
		List	foreignKeysToDelete;
		
		// Gather all child tables
		childTables = new ArrayList(table.getChildTables());
		for (int i=0; i < childTables.size(); ++i) {
			MrmTable	childTable = (MrmTable) childTables.get(i);
			
			// Delete the table
			deleteTable(context, manager, repository, childTable, applyToDatabase);
		}
		
		// Gather all foreign keys originated from or terminating in table and delete them
		// Delete them from the repository information
		foreignKeysToDelete = new ArrayList();
		// Removal goes through the iterator, which allows removing from the list while walking it
		// without a ConcurrentModificationException. The removed keys are kept in
		// foreignKeysToDelete so they can be dropped physically later.
		for (Iterator iter=repository.getForeignKeys().iterator(); iter.hasNext(); ) {
			MrmForeignKey foreignKey = (MrmForeignKey) iter.next();
			
			// A key matches when this table is either its constraint table or its parent table, so
			// keys leading from and to the table are both collected. Only the constraint table row
			// ID is trimmed before the comparison.
			if (foreignKey.getKeyConstraint().getConstraintTableRowId().trim().equals(table.getId()) || 
				foreignKey.getKeyConstraint().getParentTableRowId().equals(table.getId())) {
				
				// Delete the foreign key
				foreignKeysToDelete.add(foreignKey);
				iter.remove();
			}
		}
		
		// If there's a sequence associated with the table, remove it
		MrmSequence sequence = null;
		// The table's base-36 key is used as a sequence number. When it equals 1 no sequence is
		// looked up. Any other value selects the repository sequence with that number and removes
		// it from the sequence list.
		int sequenceNumber =  table.getTable().getBase36Key();
		if (sequenceNumber != 1) {
			sequence = repository.findSequenceByNumber(sequenceNumber);
			repository.getSequences().remove(sequence);
		}

		// Delete the table from the repository
		repository.deleteTable(table);
		
		// The collected foreign keys are processed first, so by the time the table's DDL runs,
		// none of the dropped keys still refers to it.
		if (applyToDatabase) {
			// Execute the deletion of the foreign keys
			for (int i=0; i < foreignKeysToDelete.size(); ++i) {
				MrmForeignKey	foreignKey = (MrmForeignKey) foreignKeysToDelete.get(i);
				
				// Delete the foreign key
				deleteForeignKey(context, manager, repository, foreignKey);
			}

			// Remove the table itself and physically
			table.getTable().markAsDeleted();
			// The table's metadata row is committed as deleted before the physical DROP TABLE is
			// generated and executed for the connection's database type.
			manager.commit(table.getTable());
			dropPhysicalTable(context, table);
			
			// Remove the sequence
			if (sequence != null) {
				// The sequence found earlier is handled the same way: its metadata is committed as
				// deleted, then the physical sequence is dropped by its stored name.
				sequence.getSequence().markAsDeleted();
                				
				manager.commit(sequence.getSequence());
				dropPhysicalSequence(context, sequence.getSequence().getSequenceName());
			}
		}
	}
        
        // A package is removed like a table, but physically as a view. Its data object is marked
        // deleted first and it is removed from the context's repository. Only with applyToDatabase
        // is the deletion committed and the view dropped. It builds its own DataAccessManager from
        // the context's connection data rather than taking one as a parameter.
        public static void deletePackage(ExecutionContext context, MrmPackage table, boolean applyToDatabase)
            throws DataAccessException{
                
                table.getTable().markAsDeleted();
                
                MrmRepository   repository          = context.getRepository();
                AbstractConnectionData connectionData = context.getConnectionData();
                DataAccessManager manager           = new DataAccessManager(connectionData);
                 
                // Delete the table from the repository
                repository.deleteTable(table);
		
                if (applyToDatabase) {
                    
                    manager.commit(table.getTable());
                    
                    // dropPhysicalView swallows DDL failures, so a package whose view is already
                    // gone is still deleted from the repository and committed.
                    dropPhysicalView(context, table);
                }
        }
	
	/**
	 * Deletes a column from a table.
	 */
	public static void deleteColumn(
		ExecutionContext 		context,
		DataAccessManager		manager, 
		MrmTable				table, 
		MrmColumn				column,
		boolean					applyToDatabase)
		throws DataAccessException {
		
		// Delete it from the repository information and from the database
		table.getColumns().remove(column);
		
		// The column leaves the table's in-memory column list in both modes. Only with
		// applyToDatabase is its data object marked deleted and committed, and then the physical
		// column dropped, in that order.
		if (applyToDatabase) {
			// Remove the column from the database
			column.getColumn().markAsDeleted();
			
			manager.commit(column.getColumn());
			dropPhysicalColumn(context, table, column);
		}		
	}
	
	/**
	 * Deletes a physical table from the database.
	 */
	public static void dropPhysicalTable(
		ExecutionContext 		context,
		MrmTable				table)
		throws DataAccessException {
		
		// The DDL text is generated for the database type of the context's connection data and
		// executed through the context. No repository data is touched, so callers commit the
		// metadata themselves.
		String						ddlText;
		
		// Execute the deletion of the table
		DropTableBuilder tableBuilder = new DropTableBuilder(table.getTable().getTableName());
		ddlText = tableBuilder.getDdlText(context.getConnectionData().getDatabaseType());
		context.executeDdl(ddlText);
	}
	
	/**
	 * Deletes a physical column from a table.
	 */
	public static void dropPhysicalColumn(
		ExecutionContext 		context,
		MrmTable				table,
		MrmColumn				column)
		throws DataAccessException {
		
		// The builder is switched to drop mode before the column is added, and one column is
		// dropped per call, on the table's physical name.
		String						ddlText;
			
		// Drop the column from the database
		AlterTableColumnBuilder tableBuilder = new AlterTableColumnBuilder(table.getTable().getTableName());
		tableBuilder.setToDropColumns();
		tableBuilder.addColumnToDrop(column.getColumn().getColumnName());
			
		ddlText = tableBuilder.getDdlText(context.getConnectionData().getDatabaseType());
		context.executeDdl(ddlText);
	}
        
        // Drops the view named after the package. Any DataAccessException is logged as a warning
        // and swallowed, so callers cannot tell whether a view was actually dropped. Runtime
        // exceptions are not caught.
        public static void dropPhysicalView( ExecutionContext context, MrmPackage table )
            throws DataAccessException {
                
            final MrmPackage pkg = table;
            
            AbstractConnectionData connectionData = context.getConnectionData();
        
            try{
                DropViewBuilder dropViewBuilder = new DropViewBuilder(pkg.getName());
                context.executeDdl(dropViewBuilder.getDdlText(connectionData.getDatabaseType()));
            }catch(DataAccessException dae){
                
                /* ignore DDL exception, the view might not have been there */
                log.warn("ignore DDL exception, the view might not have been there", dae);
               
            }
        }
        
        // The table must be an MrmPackage, or the cast fails. The view is first force-created over
        // a fixed placeholder query, so the object exists when the Oracle grants are issued. It is
        // then force-created again over the package's real query. Custom queries use their SQL
        // text as is; the others are parsed and rebuilt by the QueryBuilder.
        public static void alterPhysicalView(ExecutionContext context, MrmTable table) throws
            DataAccessException{
            
            final MrmPackage    pkg       = (MrmPackage)table;
            final String        queryId   = pkg.getQueryId();
            
            MrmRepository       repository        = context.getRepository();
            AbstractConnectionData connectionData = context.getConnectionData();
        
            MrmQuery            query     = repository.findQueryById(queryId);
		
            
            // The builder is created with the connection's query builder adapter, so a rebuilt
            // query is produced in the target database's dialect.
            QueryBuilder builder = new QueryBuilder(connectionData.getQueryBuilderAdapter());
		
            CreateViewBuilder alterViewBuilder;
		
            alterViewBuilder = new CreateViewBuilder(pkg.getName(), "select * from c_repos_sequence");
            // Creating the placeholder first means the grant below always acts on an existing
            // view, even before the real query has been parsed or validated.
            alterViewBuilder.setForced(true);
            context.executeDdl(alterViewBuilder.getDdlText(connectionData.getDatabaseType()));
            
            // Select, insert, update and delete are granted on the view only on Oracle; other
            // databases get no grant statement here.
            if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE) ) {
                
                OracleGrantBuilder grantBuilder = new OracleGrantBuilder(pkg.getName());
                grantBuilder.setSelect(true);
                grantBuilder.setInsert(true);
                grantBuilder.setUpdate(true);
                grantBuilder.setDelete(true);
                context.executeDdl(grantBuilder.getDdlText(connectionData.getDatabaseType()));                
            }
		
            try {
                
                // If parsing fails, the placeholder view created above remains, and the
                // ParseException is rethrown as a DataAccessException with an empty message.
                if(query.isCustom()){
                
                    alterViewBuilder = new CreateViewBuilder(pkg.getName(), query.getSqlString());
                    
                    alterViewBuilder.setForced(true);
                    context.executeDdl(alterViewBuilder.getDdlText(connectionData.getDatabaseType()));
     
                }else{
                    // Non-custom queries are parsed into a SelectStatement and regenerated by the
                    // builder rather than executed verbatim.
                    SqlParser parser = new SqlParser(new StringReader(query.getSqlString()));
                    SelectStatement selectStatement = parser.parseSelectStatement(); 
                    alterViewBuilder = new CreateViewBuilder(pkg.getName(), builder.buildQuery(selectStatement));
                    
                    alterViewBuilder.setForced(true);
                    context.executeDdl(alterViewBuilder.getDdlText(connectionData.getDatabaseType()));
                }
                
            } catch(ParseException pex){
                throw new DataAccessException(pex, "");
            }
       
        }
	
	/**
	 * Drops a physical sequence from the database.
	 */
	public static void dropPhysicalSequence(
		ExecutionContext 		context,
		String					name)
		throws DataAccessException {
		
		// Takes the physical sequence name directly; deleteTable passes the name stored on the
		// sequence data object. The DDL is produced for the connection's database type.
		String						ddlText;
			
		// Drop the sequence from the database
		DropSequenceBuilder sequenceBuilder = new DropSequenceBuilder(name);
			
		ddlText = sequenceBuilder.getDdlText(context.getConnectionData().getDatabaseType());
		context.executeDdl(ddlText);
	}
	
	/**
	 * Deletes a foreign key from the repository and the database.
	 */
	public static void deleteForeignKey(
		ExecutionContext 		context,
		DataAccessManager		manager, 
		MrmRepository			repository,
		MrmForeignKey			foreignKey)
		throws DataAccessException {
		
		// The key constraint is flagged as deleted, the lookup link on the first constraint column
		// is cleared, and both data objects are committed. Only when the key is enforced is a drop
		// issued on the constraint table, so a virtual key changes repository metadata only.
		ReposColumnDataObject		columnDataAccessObject;
		
		// Flag it as deleted
		foreignKey.getKeyConstraint().markAsDeleted();
		
		// Delete the associated column
		String columnId = foreignKey.getKeyConstraintColumns().get(0).getConstraintColumnRowId();
        // Only the first constraint column is examined. If it cannot be found in the repository,
        // the method returns at once, before any commit or DDL.
        MrmColumn column = repository.findColumnById(columnId);
		if (column == null) {
            return;
        }
		columnDataAccessObject = column.getColumn();
		// Clearing the lookup column row ID detaches the column from the parent it referenced
		// through this key.
		columnDataAccessObject.setLookupColumnRowId(null);
		
		// Commit the changes to the repository
		manager.commit(foreignKey.getKeyConstraint());
		// Both commits happen before the DDL, so the repository shows the key as gone before the
		// database constraint is dropped.
		manager.commit(columnDataAccessObject);
		
		// Delete the foreign key only if physically enforced
		if (BooleanUtil.isTrue(foreignKey.getKeyConstraint().getEnforcedIndicator())) {
			
			String						ddlText;
			MrmTable		table;
			
			// Delete the foreign key
			table = repository.findTableById(foreignKey.getKeyConstraint().getConstraintTableRowId());
		

			// The drop statement needs the physical table name, the constraint name and the
			// constraint type. The table is found through the constraint table row ID.
			DropConstraintBuilder constraintBuilder = new DropConstraintBuilder(
					table.getTable().getTableName(),
					foreignKey.getKeyConstraint().getKeyConstraintName(),
					foreignKey.getConstraintType());

			ddlText = constraintBuilder.getDdlText(context.getConnectionData().getDatabaseType());				
		
			// Execute the SQL
			context.executeDdl(ddlText);
		}
	}
	
	/**
	 * Deletes an index from a table.
	 */
	public static void deleteIndex(
		ExecutionContext 		context,
		DataAccessManager		manager, 
		MrmRepository			repository, 
		MrmIndex				index)
		throws DataAccessException {
		
		// Flag it as deleted
		index.getKeyConstraint().markAsDeleted();
		
		// Commit the changes to the repository
		manager.commit(index.getKeyConstraint());
		
		// Delete the index only if physically enforced
		if (BooleanUtil.isTrue(index.getKeyConstraint().getEnforcedIndicator())) {
			
			// Same pattern as deleteForeignKey, without the column step. The index's key
			// constraint is marked deleted and committed, and a drop is issued on the constraint
			// table only when the index is enforced.
			String						ddlText;
			MrmTable		table;
			
			// Delete the index
			table = repository.findTableById(index.getKeyConstraint().getConstraintTableRowId());
		

			DropConstraintBuilder constraintBuilder = new DropConstraintBuilder(
					table.getTable().getTableName(),
					index.getKeyConstraint().getKeyConstraintName(),
					index.getConstraintType());

			ddlText = constraintBuilder.getDdlText(context.getConnectionData().getDatabaseType());				
		
			// Execute the SQL
			context.executeDdl(ddlText);
		}
	}
	
	/**
	 * Reports an exception as a change error. The method assumes that the exception is unexpected and catch
	 * as a general error for the change.
	 */
	public static void reportException(ExecutionContext context, String actionId, Exception exception) {
		
		// Every exception becomes an unexpectedException error under the general action, with the
		// action ID and the exception message as its two parameters. getMessage may return null,
		// in which case null is the second parameter. Nothing is thrown or logged.
		ChangeError		error;
		
		// report the problem
		error = new ChangeError();
		error.setActionId("general");
		error.setErrorId("unexpectedException");
		error.getParameters().add(actionId);			
		error.getParameters().add(exception.getMessage());
		context.getErrors().add(error);
	}

	/**
	 * Checks that a string parameter is available. If it is, the method has no affect, otherwise
	 * it will mark an error in the context.
	 */
	public static boolean checkStringParameter(ExecutionContext context, String actionId, String parameterName, String value) {
		
		// Returns true when StringUtil.isEmpty does not consider the value empty. Otherwise it
		// adds missingParameter, with the parameter name followed by the action ID, and returns
		// false.
		ChangeError	error;
		
		if (StringUtil.isEmpty(value)) {
			
			// Create an error
			error = new ChangeError();
			error.setActionId("general");
			error.setErrorId("missingParameter");
			error.getParameters().add(parameterName);
			error.getParameters().add(actionId);
			context.getErrors().add(error);
			return false;
		}
		else {
			return true;
		}
	}
		
	/**
	 * Checks that a string parameter is available. If it is, the method has no affect, otherwise
	 * it will mark an error in the context.
	 */
	public static boolean checkStringParameter(ExecutionContext context, String actionId, String parameterName, String value, int maxLength) {
		
		// The emptiness check runs first and returns early. A missing value therefore yields only
		// missingParameter, never stringTooLong as well, and value is known to be usable before
		// length is called.
		ChangeError	error;
		
		// Check that it's not empty
		if (!checkStringParameter(context, actionId, parameterName, value)) {
			return false;
		}
		
		// Check its length
		if (value.length() > maxLength) {
			
			// Create an error
			error = new ChangeError();
			// Example: with maxLength 8 and the value CUSTOMER_X (10 characters), the error is
			// stringTooLong with parameters name, action ID, "8" and the value itself. A value of
			// exactly 8 characters passes.
			error.setActionId("general");
			error.setErrorId("stringTooLong");
			error.getParameters().add(parameterName);
			error.getParameters().add(actionId);
			error.getParameters().add(String.valueOf(maxLength));
			error.getParameters().add(value);
			
	
			context.getErrors().add(error);
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Checks whether a table exists. If it doesn't exist an error is reported and null is returned.
	 */
	public static MrmTable checkTable(ExecutionContext context, String actionId, String tableName) {
		
		// Looks the table up by name in the context's repository. A miss adds tableNotFound under
		// generalTable, with the name followed by the action ID, and returns null for the caller
		// to test.
		MrmRepository							repository;
		MrmTable									table;
		ChangeError								error;
		
		repository = context.getRepository();
		
		table = repository.findTableByName(tableName);
		if (table == null) {
			error = new ChangeError();
			error.setActionId("generalTable");
			error.setErrorId("tableNotFound");
			error.getParameters().add(tableName);
			error.getParameters().add(actionId);
			context.getErrors().add(error);
			
			return null;
		}
		else {
			return table;
		}
	}
	
	/**
	 * Checks whether a table is a candidate for data. A table can be a BO or DO. If it is not, 
	 * an error is reported.
	 */
	public static boolean checkBaseObjectOrDependentObject(ExecutionContext context, String actionId, MrmTable table) {
		
		// A null table returns false without a new error; checkTable already adds tableNotFound
		// when it returns null. Only base objects and dependent objects pass. Any other type adds
		// tableNeedsToBeBoOrDo, with the action ID followed by the table name.
		ChangeError					error;
		
		if (table == null) {
			// The table itself was not found
			return false;
		}
		
		// Look at the type of the table
		int type = table.getTableType();
		// Only base objects and dependent objects are accepted.
		if (type != MrmTable.BASE_OBJECT && type != MrmTable.DEPENDENT_OBJECT) {
			// Can't handle this type of table, report an error
			error = new ChangeError();
			error.setActionId("generalTable");
			error.setErrorId("tableNeedsToBeBoOrDo");
			error.getParameters().add(actionId);
			error.getParameters().add(table.getName());
			
			context.getErrors().add(error);
			
			return false;
		}
		else {
			
			// The table is ok
			return true;
		}
	}
	
	/**
	 * Checks whether a table is a candidate for data. If it is not, an error is reported.
	 */
	public static boolean checkBaseObjectDependentObjectOrLandingTable(ExecutionContext context, String actionId, MrmTable table) {
		
		// Accepts base objects, dependent objects, landing tables and staging tables. The test is
		// the same as in checkBaseObjectDependentObjectLandingTableOrStagingTable; only the
		// reported error ID differs.
		ChangeError					error;
		
		if (table == null) {
			// The table itself was not found
			return false;
		}
		
		// Look at the type of the table
		int type = table.getTableType();
		// Base objects, dependent objects, landing and staging tables are accepted.
		if (type != MrmTable.BASE_OBJECT && type != MrmTable.DEPENDENT_OBJECT &&
			type != MrmTable.LANDING_TABLE && type != MrmTable.STAGING_TABLE) {
			
			// Can't handle this type of table, report an error
			error = new ChangeError();
			error.setActionId("generalTable");
			error.setErrorId("tableNeedsToBeBoDoOrLanding");
			error.getParameters().add(actionId);
			error.getParameters().add(table.getName());
			
			context.getErrors().add(error);
			
			return false;
		}
		else {
			
			// The table is ok
			return true;
		}
	}
	
	/**
	 * Checks whether a table is a candidate for data. If it is not, an error is reported.
	 */
	public static boolean checkBaseObjectDependentObjectLandingTableOrStagingTable(ExecutionContext context, String actionId, MrmTable table) {
		
		// Accepts the same four table types as checkBaseObjectDependentObjectOrLandingTable. A
		// failure is reported as tableNeedsToBeBoDoLandingOrStaging, with the action ID followed
		// by the table name.
		ChangeError					error;
		
		if (table == null) {
			// The table itself was not found
			return false;
		}
		
		// Look at the type of the table
		int type = table.getTableType();
		if (type != MrmTable.BASE_OBJECT && type != MrmTable.DEPENDENT_OBJECT &&
			type != MrmTable.LANDING_TABLE && type != MrmTable.STAGING_TABLE) {
			
			// Can't handle this type of table, report an error
			error = new ChangeError();
			error.setActionId("generalTable");
			error.setErrorId("tableNeedsToBeBoDoLandingOrStaging");
			error.getParameters().add(actionId);
			error.getParameters().add(table.getName());
			
			context.getErrors().add(error);
			
			return false;
		}
		else {
			
			// The table is ok
			return true;
		}
	}
	
	/**
	 * Checks whether the table is of a specific type.
	 */
	public static boolean checkTableType(ExecutionContext context, String actionId, MrmTable table, TableType tableType) {
		
		// The table's integer type is compared with the TableType's ID. A mismatch adds
		// wrongTableType with the table name, the expected type name and the action ID, in that
		// order. A null table returns false without an error.
		ChangeError					error;
		
		if (table == null) {
			// The table itself was not found
			return false;
		}
		
		// The table must be of the requested type
		if (table.getTableType() != tableType.getId()) {
			
			// Can't handle this type of table, report an error
			error = new ChangeError();
			error.setActionId("generalTable");
			error.setErrorId("wrongTableType");
			error.getParameters().add(table.getName());
			error.getParameters().add(tableType.getTypeName());
			error.getParameters().add(actionId);
			
			context.getErrors().add(error);
			
			return false;
		}
		else {
			
			// The table is ok
			return true;
		}
	}
	
	/**
	 * Checks whether a column exists in a table. If it doesn't exist an error is reported and null
	 * is returned.
	 */
	public static MrmColumn checkColumn(ExecutionContext context, String actionId, MrmTable table, String columnName) {
		
		ChangeError			error;
		
		// The table must not be null. The column is looked up by name, and a miss adds
		// columnNotFound with the column name, table name and action ID, then returns null.
		MrmColumn column = table.findColumnByName(columnName);
		
		if (column == null) {
			// Couldn't find the column
			error = new ChangeError();
			error.setActionId("generalTable");
			error.setErrorId("columnNotFound");
			error.getParameters().add(columnName);
			error.getParameters().add(table.getName());
			error.getParameters().add(actionId);
			
			context.getErrors().add(error);
			
			return null;
		}
		else {
			return column;
		}
	}
	
	/**
	 * Checks whether a column in a table is a non-system column. If it isn't, an error is reported. Note
	 * that the method assumes the column exists in the table.
	 */
	public static boolean checkNonSystemColumn(
		ExecutionContext	context, 
		String				actionId,
		MrmTable			table, 
		MrmColumn			column) {
		
		// The column decides, against the given table, whether it is a system column. Such columns
		// add columnIsSystem with the table name, column name and action ID.
		ChangeError	error;
		
		// Make sure it's not a system column
		if (column.isSystemColumn(table)) {
			
			// Report an error - can't handle system columns
			error = new ChangeError();
			error.setActionId("generalTable");
			error.setErrorId("columnIsSystem");
			error.getParameters().add(table.getName());
			error.getParameters().add(column.getName());
			error.getParameters().add(actionId);
			
			context.getErrors().add(error);
			
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Checks if the tableSpace exists.
	 */
	public static boolean checkTableSpace(
		ExecutionContext	context, 
		String				actionId,
		String				tableName,
		AbstractConnectionData   connectionData,
		String				tableSpaceName) {
		
		// In simulation mode every name passes. Otherwise the tablespace list is read over the
		// context's DDL connection and scanned for an exact, case-sensitive match on the first
		// column. A miss adds tableSpaceNotFound naming the tablespace. A SQL or data access
		// failure adds the same error ID naming the table instead. Both cases return false.
		ChangeError	error;
		boolean isTableSpaceExist = false; 

		// Are we in simulation mode?

		if (isSimulationMode(connectionData)) {
			return true;
		} 

		PreparedStatement statement = null;
		ResultSet set = null;
		Connection connection = null;
		try {
			connection = context.getDdlConnection();
			// Oracle reads the user_tablespaces view, padding the select with two constant
			// columns. DB2 reads syscat.tablespaces restricted to datatype 'A', with four named
			// tablespaces excluded. Only column 1 of either result is compared.
			if( connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE) ){
			    statement = connection.prepareStatement("select tablespace_name, 'T', 'Group' from user_tablespaces");
			}else if(connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)){
			    statement = connection.prepareStatement("select tbspace, tbspacetype, ngname from syscat.tablespaces where tbspace not in ('SYSCATSPACE', 'SYSTOOLSPACE', 'TEMPSPACE1', 'USERSPACE1') AND datatype = 'A'");
			}		 
			set = statement.executeQuery();
			// The scan ends at the first matching name; the break and the flag in the loop
			// condition both end it.
			while( set.next() &&  isTableSpaceExist != true ){
	                    if( tableSpaceName.equals(set.getString(1)) ){
				isTableSpaceExist = true;
				break;
	            	    }
			}
		
			if( isTableSpaceExist == false ){
			    error = new ChangeError();
			    error.setActionId("generalTable");
			    error.setErrorId("tableSpaceNotFound");
			    error.getParameters().add(tableSpaceName);
			    error.getParameters().add(actionId);
			    context.getErrors().add(error);
			    return false; 
			}
		
		} catch (SQLException e) {
		    // Both exception paths log the exception and report tableSpaceNotFound with the table
		    // name rather than the tablespace name, then return false. The finally block below
		    // still runs.
		    log.error(e);
			error = new ChangeError();
			error.setActionId("generalTable");
			error.setErrorId("tableSpaceNotFound");
			error.getParameters().add(tableName);
			error.getParameters().add(actionId);
				
			context.getErrors().add(error);
			return false;
		} catch (DataAccessException ex) {
		    log.error(ex);
			error = new ChangeError();
			error.setActionId("generalTable");
			error.setErrorId("tableSpaceNotFound");
			error.getParameters().add(tableName);
			error.getParameters().add(actionId);
				
			context.getErrors().add(error);
		    return false;
		} finally {
                    // The result set and the statement are closed. The Oracle DDL connection belongs
                    // to the context and is left open; any other is released here.
                    DBUtil.closeQuietly(set);
		    DBUtil.closeQuietly(statement);
		    if (!connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
		        connectionData.endDatabaseConnectionQuietly(connection);
		    }
		}
		
		// Reached only after a match has been found, so the value returned here is true.
		return isTableSpaceExist;
	}
	
	/**
	 * Checks whether a column in a staging table is defined in other staging table
	 */
	public static boolean columnInOtherStaging(
		ExecutionContext	context, 
		MrmTable            parentTable,
		MrmTable            stgTable,
		MrmColumn           lookupColumn) {
	 
		// check whether the lookup column is used in another staging table

		List 	stagingTables = new ArrayList();
		// Collects the parent's child tables of staging type and skips the staging table being
		// changed, matched by row ID. It returns true as soon as a column of another staging table
		// has a lookup column row ID which, trimmed, equals the lookup column's row ID.
		Iterator 				iterator = null;
		
		for ( int i=0; i<parentTable.getChildTables().size(); i++) {           
			MrmTable mrmTable = (MrmTable)parentTable.getChildTables().get(i);
			// The type is read here from the data object's Integer type field rather than through
			// getTableType.
			if (mrmTable.getTable().getType().intValue() == MrmTable.STAGING_TABLE) {
				stagingTables.add(mrmTable);
			}
		}
              	
		iterator = stagingTables.iterator();
	
		MrmColumn column                = null;
		
                String                 stgTableRowId   = stgTable.getRowid();
                String                 lookupColumnRowid = lookupColumn.getRowid();
                
                while (iterator.hasNext()) {
		    
		    
			MrmTable lookupTgtTable = ( MrmTable) iterator.next();
                        if( !lookupTgtTable.getRowid().equals(stgTableRowId) ) {

			    List            columns    = lookupTgtTable.getColumns();
                            Iterator        iter       = columns.iterator();
	
                            while (iter.hasNext()) {
			
				column = (MrmColumn)iter.next();
			
				// Columns with no lookup link are skipped before trimming. Only the stored lookup
				// row ID is trimmed; the lookup column's own row ID is compared as it is.
				if( column.getColumn().getLookupColumnRowId() != null ){
				
					if( column.getColumn().getLookupColumnRowId().trim().equals(lookupColumnRowid)){
						return true;										                    
				    }
			    }	   
                       }
		    }
	   }
	   return false;
	}
	
        /**
	 *Checks whether a column is defined in a mapping. 
	 */
	public static boolean isStagingTableColumnInMapping(
		List mappings, 
		MrmColumn column){		    
	 	                   
                // A column counts as mapped when a mapping's target table ID, trimmed, equals the
                // column's row ID. The first match returns true, and an empty mapping list returns
                // false.
                String columnRowid = column.getRowid();
                
		Iterator i = mappings.iterator();
		while (i.hasNext()) {
			MrmMapping mrmMapping = (MrmMapping)i.next();         
			if (  mrmMapping.getTargetTableId().trim().equals(columnRowid) ) {
			    // mapping exists
				return true;
			}
		}
		return false;
	}
        
        
        /**
	 *Checks whether a column is defined in a mapping. 
	 */
	public static boolean isLandingTableColumnInMapping(
		List mappings, 
		MrmColumn column){				 
	 	                   
                // The landing variant compares each mapping's source table ID instead of its
                // target table ID, with the same trimming and first-match rule.
                String columnRowid = column.getRowid();
                
		Iterator i = mappings.iterator();
		while (i.hasNext()) {
			MrmMapping mrmMapping = (MrmMapping)i.next();  
                        if(mrmMapping.getSourceTableId().trim().equals(columnRowid)){
                           return true;
                        }     
		}
		return false;
	}
        
        
        /**
	 *Checks whether a landing table is defined in a mapping. 
	 */
	public static boolean isLandingTableInMapping(
		List mappings, 
		MrmTable landTable){				 
	 	                   
                // A landing table is in a mapping when any of its columns passes
                // isLandingTableColumnInMapping. A table with no columns returns false.
                List 	    columns   = landTable.getColumns();
                Iterator    iterator  = columns.iterator();
	
                MrmColumn   column    = null;
                
                while (iterator.hasNext()){
                    
                    column = (MrmColumn)iterator.next();
                    
                    if(ChangeUtil.isLandingTableColumnInMapping(mappings, column)){
			
                        return true;
                    }
                }
                return false;
        }
        
        /**
	 *Checks whether a staging table is defined in a mapping. 
	 */
	public static boolean isStagingTableInMapping(
		List mappings, 
		MrmTable stagingTable){				 
	 	                   
                // Same as isLandingTableInMapping, but each column is tested with
                // isStagingTableColumnInMapping, that is, against the mappings' target side.
                List 	    columns   = stagingTable.getColumns();
                Iterator    iterator  = columns.iterator();
	
                MrmColumn   column    = null;
                
                while (iterator.hasNext()){
                    
                    column = (MrmColumn)iterator.next();
                    
                    if(ChangeUtil.isStagingTableColumnInMapping(mappings, column)){
			
                        return true;
                    }
                }
                return false;
        }

	/**
	 * Check whether a default value is valid;
	 */
	
		public static boolean checkDefaultValue(ExecutionContext context,
			DataType dataType, String columnName, String defaultValue,
			int dataLength, String tableName) {

		// Checks run in a fixed order. First the data type must allow a default at all, even when
		// the value is empty. An empty value then passes. Otherwise the value must suit the first
		// matching category among date, integer, numeric and string. Each failure adds one error
		// with the value, column name and table name. No action ID is set on these errors.
		ChangeError error;

		if (!dataType.canHaveDefaultValue()) {

			error = new ChangeError();
			error.setErrorId("noDefaultValueAllowed");
			error.getParameters().add(defaultValue);
			error.getParameters().add(columnName);
			error.getParameters().add(tableName);

			context.getErrors().add(error);
			return false;
		}

		if (!StringUtil.isEmpty(defaultValue)) {

			if (dataType.isDate()) {

				// The literal SYSDATE is accepted and must match exactly, including case. Any
				// other date value must parse with the year/month/day pattern separated by
				// slashes.
				if (defaultValue.equals("SYSDATE")) {
					return true;
				} else {
					// A new format is built for each call. This keeps it unshared, which matters
					// because SimpleDateFormat is not thread-safe.
					DateFormat DATE_FORMAT = new SimpleDateFormat(
							"yyyy/MM/dd");
					try {
						DATE_FORMAT.parse(defaultValue.trim());
					} catch (java.text.ParseException ex) {
						error = new ChangeError();
						error.setErrorId("defaultValueDataTypeInvalid");
						error.getParameters().add(defaultValue);
						error.getParameters().add(columnName);
						error.getParameters().add(tableName);

						context.getErrors().add(error);
						return false;
					}
				}

			} else if (dataType.isInteger()) {

				try {
					// Types reporting isInteger are tested before isNumeric and must fit a Java
					// int. For example, 2147483647 passes and 2147483648 fails with
					// defaultValueDataTypeInvalid. The value is not trimmed here, so surrounding
					// spaces also fail.
					Integer.valueOf(defaultValue);
				} catch (NumberFormatException ex) {
					error = new ChangeError();
					error.setErrorId("defaultValueDataTypeInvalid");
					error.getParameters().add(defaultValue);
					error.getParameters().add(columnName);
					error.getParameters().add(tableName);

					context.getErrors().add(error);
					return false;
				}

			} else if (dataType.isNumeric()) {

				// This branch is reached only by types whose isInteger is false. Among them,
				// BIGINT, INT, SMALLINT and TINYINT must pass NumUtil.isLong, and every other
				// numeric type must pass NumUtil.isDouble.
				if (dataType == DataType.BIGINT || dataType == DataType.INT
						|| dataType == DataType.SMALLINT
						|| dataType == DataType.TINYINT) {

					if (!NumUtil.isLong(defaultValue)) {

						error = new ChangeError();
						error.setErrorId("defaultValueDataTypeInvalid");
						error.getParameters().add(defaultValue);
						error.getParameters().add(columnName);
						error.getParameters().add(tableName);

						context.getErrors().add(error);
						return false;
					}
				} else {
					// Other numeric types accept any double value
					if (!NumUtil.isDouble(defaultValue)) {
						error = new ChangeError();
						error.setErrorId("defaultValueDataTypeInvalid");
						error.getParameters().add(defaultValue);
						error.getParameters().add(columnName);
						error.getParameters().add(tableName);
						context.getErrors().add(error);
						return false;
					}
				}

			} else if (dataType.isString()) {

				// Example: with a data length of 5, the value "  abc  " passes because its trimmed
				// length of 3 is compared, while abcdef fails with defaultValueTooLong. A value
				// that fits but contains a single quote fails with defaultValueNoQuote.
				if (defaultValue.trim().length() > dataLength) {

					error = new ChangeError();
					error.setErrorId("defaultValueTooLong");
					error.getParameters().add(defaultValue);
					error.getParameters().add(columnName);
					error.getParameters().add(tableName);

					context.getErrors().add(error);
					return false;
				} else if (defaultValue.indexOf("'") != -1) {
					error = new ChangeError();
					error.setErrorId("defaultValueNoQuote");
					error.getParameters().add(defaultValue);
					error.getParameters().add(columnName);
					error.getParameters().add(tableName);

					context.getErrors().add(error);
					return false;
				}
			}
		}
		// Types in none of the four categories accept any non-empty default.
		return true;
	}

	// For every package whose parent ID equals the parent table's row ID, returns that package's
	// column with the same name as the given column. Packages without such a column contribute
	// nothing, so the list may be shorter than the number of packages, or empty.
	public static List getPackageColumnsByColumn(MrmColumn column,MrmTable parentTable,
            List packages){
            
            List          columns = new ArrayList();
                
            MrmTable pPackage;
            MrmColumn pColumn; 
            
            Iterator  iterator = packages.iterator();
            
            while(iterator.hasNext()){
                
                //main table
                pPackage = (MrmTable)iterator.next();
                
                // Packages with a null parent ID are skipped before the comparison, so they never
                // match.
                if(pPackage.getParentId() != null && pPackage.getParentId().equals(parentTable.getRowid())){
                
                    pColumn = pPackage.findColumnByName(column.getName());
                
                    if(pColumn != null){
                        columns.add(pColumn);
                    }
                }
            }
                
            return columns;
        }
        
        // Asks the data access manager for at most one record of the table (record range 1 to 1)
        // and reports whether any came back. A failed query returns true, the same answer as for a
        // table holding data.
        public static boolean isTableHasData(ExecutionContext context, String tableName){
            
            AbstractConnectionData connectionData = context.getConnectionData();
            
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            
            QueryCriteria query = new QueryCriteriaQueryTable(tableName,null);
            query.setRecordRange(1,1);
            
		
            try {
                java.util.List data=dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
                return (data.size() > 0);

            } catch(DataAccessException dex) {
                /* treat a failed query as if the table had data */
                return true;
            }
        }
        
         // Builds a select of all columns filtered on the column being null, using the
         // connection's own select builder, and fetches at most one row. True means some row has a
         // null in that column. A failed query also returns true.
         public static boolean isTableColumnHasNull(ExecutionContext context, String tableName, String columnName){
            
            AbstractConnectionData connectionData = context.getConnectionData();
            
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            
	    SelectStatementBuilder selectStatement = connectionData.createSelectStatementBuilder();
	    selectStatement.addToFromList(tableName);
	    selectStatement.addToSelectList("*");
	    selectStatement.getWhereClause().addToClause(columnName + " IS NULL");              
		
            QueryCriteria query = new QueryCriteriaSelectStatement(selectStatement); 
	    query.setRecordRange(1, 1);
	    
            try {
                java.util.List data=dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
                return (data.size() > 0);

            } catch(DataAccessException dex) {
                /* treat a failed query as if the column had nulls */
                return true;
            }
        }
        
        
        
        // The table's staging children are checked first, stopping at the first one holding data;
        // only if none do is the table itself checked. Children of other types are skipped. Each
        // check inherits isTableHasData's rule of answering true on failure.
        public static boolean isTableWithStagingHasData(ExecutionContext context, MrmTable table) {
            
            Iterator stagingIterator = table.getChildTables().iterator();
		
            MrmTable  stagingTable;
            
            while(stagingIterator.hasNext()){
                
                stagingTable = (MrmTable)stagingIterator.next();
                
                if(stagingTable.getTableType() == MrmTable.STAGING_TABLE &&
			ChangeUtil.isTableHasData(context, stagingTable.getName())){
			
			return true;	
		}			
            }
            return ChangeUtil.isTableHasData(context, table.getName());
        }
        
        // Returns the first system, in repository order, whose default system indicator is true,
        // or null when none is marked.
        public static MrmSystem getDefaultSystem(MrmRepository repository) {
            
            List systems = repository.getSystems();
            
            for (int i = 0; i < systems.size(); i++) {
                                    
                if (BooleanUtil.isTrue(((MrmSystem)systems.get(i)).getSystem().getDefaultSystemIndicator())) {
                    return (MrmSystem)systems.get(i);
                }     
            }
	
            return null;
        }
        
        // Finds the user libraries, other than the given one, that contain a graph function using
        // any function of the given library. Each such library is returned once, in input order.
        // Libraries of other type codes, and ones without a row ID, are skipped. The list holds
        // FunctionLibrary objects here, whereas getOwnerFunctions expects MrmCleanseLibrary
        // wrappers.
        public static List getOwnerLibrary(List libraries, FunctionLibrary library) {
		
           FunctionLibrary           tl;
           Function                  tf;
           GraphComponent            tgc;
           Function                  tgf;
            
           Iterator                  iterator = libraries.iterator();
		
           List      ownerFunctions = new ArrayList();
		
           while( iterator.hasNext() ){

               tl = (FunctionLibrary)iterator.next();

               if(tl.getTypeCode().equals("user")){
                  
                  // Skipping the given library means a graph that uses functions of its own
                  // library does not make that library its own owner.
                  if( tl.getRowid() == null || tl.getRowid().equals(library.getRowid())){

                    continue;
                  }
				
                  Iterator i  = tl.getFunctions().iterator();
                  while( i.hasNext() ) {
                      tf = (Function)i.next();
						
                      if(tf.getTypeCode().equals("graph") ){
                          DataGraph dataGraph = tf.getDataGraph();
						    	
                          Iterator iter = dataGraph.getGraphComponents().iterator();
                             
                          while( iter.hasNext() ) {
                            tgc = (GraphComponent)iter.next();
                            tgf = tgc.getFunction();
							
                            // Ownership is decided by library row ID, not by name. A component
                            // whose library has no row ID never matches.
                            if( tgf.getLibrary().getRowid() != null && tgf.getLibrary().getRowid().equals(library.getRowid())){
                               // The library added here is the user library that owns the graph
                               // using the given library. Each owning library is added once.
                               if (!ownerFunctions.contains(tl)) {
                                   ownerFunctions.add(tl);
                               }
                            }
                       }
                    }
                  }
                }
            }
            return ownerFunctions;
        }
        
        // Returns true as soon as one function in the list is in use by isFunctionInUse's rule. An
        // empty list returns false.
        public static boolean areFunctionsInUse(List libraries, List functions) {
		
            MrmCleanseFunction cf;
           
            Iterator functionIterator = functions.iterator();
		
            while(functionIterator.hasNext()){
               
                cf = (MrmCleanseFunction)functionIterator.next();
                if(isFunctionInUse(libraries, cf)){
                    return true;
                }
            }
            return false;
        }
        // A function is in use when at least one graph function using it belongs to a library not
        // named Mapping, compared case-insensitively. Example: if it is used only by graphs in a
        // library named mapping, it is not in use; one more owner in any other library makes it in
        // use.
        public static boolean isFunctionInUse(List libraries, MrmCleanseFunction function) {
            
            List ownerFunctions = getOwnerFunctions(libraries, function);
            if( ownerFunctions.isEmpty() ) return false;
		
            for( MrmCleanseFunction i : (List<MrmCleanseFunction>) ownerFunctions ){
            	if( !i.getFunction().getLibrary().getName().equalsIgnoreCase("Mapping")) return true;
            }
            return false;
        }
        
        public static List getOwnerFunctions(List libraries, MrmCleanseFunction function) {
		
           // Unwraps the cleanse function and delegates to the Function overload.
           List ownerFunctions = getOwnerFunctions(libraries, function.getFunction());
           
           return ownerFunctions;
        }
        
        // Walks the user libraries in the list, here MrmCleanseLibrary wrappers, and their graph
        // functions other than the given one. It adds the wrapper of every graph that has a
        // component whose function row ID equals the given function's. A graph is added once per
        // matching component, so a graph using the function twice appears twice.
        public static List<MrmCleanseFunction> getOwnerFunctions(List libraries, Function function) {
		
           MrmCleanseLibrary    cl;
           MrmCleanseFunction   cf;
                
           FunctionLibrary           tl;
           Function                  tf;
           GraphComponent            tgc;
           Function                  tgf;
            
           Iterator                  iterator = libraries.iterator();
		
           List<MrmCleanseFunction> ownerFunctions = new ArrayList<MrmCleanseFunction>();
		
           while( iterator.hasNext() ){

               cl = (MrmCleanseLibrary)iterator.next();
               tl = cl.getFunctionLibrary();
                  
               if(!tl.getTypeCode().equals("user")){
                  continue;
               }
			
               Iterator i = cl.getFunctions().iterator();
               while( i.hasNext() ) {
                	
                  cf = (MrmCleanseFunction)i.next();
		  tf = cf.getFunction();
                  
                  if(!tf.getTypeCode().equals("graph") ){
                      continue;
		  }
                 
                  // Graph functions without a row ID are skipped together with the function
                  // itself, so a graph never counts as its own owner.
                  if(tf.getRowid() == null || tf.getRowid().equals(function.getRowid())){				 
                      continue;
                  }
				 
                  DataGraph dataGraph = tf.getDataGraph();
					    	
                  Iterator iter = dataGraph.getGraphComponents().iterator();
                             
                  while( iter.hasNext() ) {
                            
                      tgc = (GraphComponent)iter.next();
                      tgf = tgc.getFunction();
							
                      if( tgf.getRowid() != null && tgf.getRowid().equals(function.getRowid())){
                          ownerFunctions.add(cf);
                      }
                    }
                  
                }
              }
             return ownerFunctions;
        }
        
        // Rebinds a graph to the repository. Each component's function is replaced by the
        // repository function with the same library and function name when one exists. Otherwise
        // the function is kept, given a new row ID and marked new. Every component also gets a new
        // row ID and is marked new. Finally, the links' parameter IDs are reset from the
        // parameters of the repository functions named by each link.
        public static void transferGraphComponent( AbstractConnectionData connectionData, MrmRepository repository, DataGraph dataGraph )  
            throws DataAccessException {
            
            GraphComponent graphComponent;
            GraphLink      graphLink;
            
            String         sourceParaName;
            String         targetParaName;
            
            Function       sourceFunction;
            Function       targetFunction;
            
            List    sourceParas = new ArrayList();
            List    targetParas = new ArrayList();
                    
            String  sourceFunctionName;
            String  sourceLibraryName;
            
            String  targetFunctionName;
            String  targetLibraryName;
            
            FunctionParameter sourcePara;
            FunctionParameter targetPara;
            
            Iterator  iterator = dataGraph.getGraphComponents().iterator();
		
	    while( iterator.hasNext() ){
                
                
                graphComponent = (GraphComponent)iterator.next();
               
                String libraryName = graphComponent.getFunction().getLibrary().getName();
                String functionName = graphComponent.getFunction().getName();
                
                Function existedFunction = getFunction(repository, libraryName, functionName);
                
                if(existedFunction == null){
                    
                    // New row IDs come from generateNewRowId with a table ID of 1, so in
                    // simulation mode they are sim. keys from the shared counter.
                    graphComponent.getFunction().setRowid(ChangeUtil.generateNewRowId(connectionData, 1 ));
                    graphComponent.getFunction().setNew(true);
                }else{
                    
                    graphComponent.setFunction(existedFunction);
                }
                
                //set the component new
                graphComponent.setRowid(ChangeUtil.generateNewRowId(connectionData, 1));
	        graphComponent.setNew(true);
                
                //replace the component source/target para reference to the new
                List links = dataGraph.getLinks();
                
                // The link pass sits inside the component loop, so it runs once per component.
                // Every pass recomputes the same IDs from the repository, so the outcome does not
                // depend on the number of components. An empty component list leaves the links
                // untouched.
                for( int j = 0; j < links.size(); j++ ){
                    
                    graphLink = (GraphLink)links.get(j);
                    
                    sourceParaName = graphLink.getSourceParameterName(); 
                    targetParaName = graphLink.getTargetParameterName();
                    
                    sourceFunctionName = graphLink.getSourceFunctionName();
                    sourceLibraryName  = graphLink.getSourceLibraryName();
                    
                    targetFunctionName = graphLink.getTargetFunctionName();
                    targetLibraryName  = graphLink.getTargetLibraryName();
                    
                    sourceFunction = getFunction(repository, sourceLibraryName, sourceFunctionName);
                    targetFunction = getFunction(repository, targetLibraryName, targetFunctionName);
                    
                    sourceParas = new ArrayList();
                    
                    // Inputs are searched before outputs, and the first parameter whose name
                    // matches exactly wins. If the function is not in the repository, or no
                    // parameter matches, the link keeps its previous parameter ID.
                    if( sourceFunction != null ){
                        sourceParas.addAll(sourceFunction.getInputs());
                        sourceParas.addAll(sourceFunction.getOutputs());
                    }
                    
                    //set function parameter id
                    for( int k = 0; k < sourceParas.size(); k++ ){

    		        sourcePara = (FunctionParameter)sourceParas.get(k);
                        if( sourcePara.getName().equals(sourceParaName) ){
	                    graphLink.setSourceParameterId(sourcePara.getRowid());
                            break;
                        }
                    }
                    
                    targetParas = new ArrayList();
                    
                    if( targetFunction != null ){
                        targetParas.addAll(targetFunction.getInputs());
                        targetParas.addAll(targetFunction.getOutputs());
                    }
                    
                    for( int k = 0; k < targetParas.size(); k++ ){

    		        targetPara = (FunctionParameter)targetParas.get(k);
                        if( targetPara.getName().equals(targetParaName) ){
                            
	                    graphLink.setTargetParameterId(targetPara.getRowid());
                            break;
                        }
                    } 
                }              
        }
    }
        
        // Performs only the link pass of transferGraphComponent. Component functions and row IDs
        // are left alone, and each link's source and target parameter IDs are reset by name from
        // the repository functions.
        public static void transferConditionGraph( MrmRepository repository, DataGraph dataGraph )  {
            
            GraphLink      graphLink;
            
            String         sourceParaName;
            String         targetParaName;
            
            Function       sourceFunction;
            Function       targetFunction;
            
            List    sourceParas = new ArrayList();
            List    targetParas = new ArrayList();
                    
            String  sourceFunctionName;
            String  sourceLibraryName;
            
            String  targetFunctionName;
            String  targetLibraryName;
            
            FunctionParameter sourcePara;
            FunctionParameter targetPara;
            
            //replace the component source/target para reference to the new
            List links = dataGraph.getLinks();
                
            for( int j = 0; j < links.size(); j++ ){
                    
                graphLink = (GraphLink)links.get(j);
                    
                sourceParaName = graphLink.getSourceParameterName(); 
                targetParaName = graphLink.getTargetParameterName();
                    
                sourceFunctionName = graphLink.getSourceFunctionName();
                sourceLibraryName  = graphLink.getSourceLibraryName();
                    
                targetFunctionName = graphLink.getTargetFunctionName();
                targetLibraryName  = graphLink.getTargetLibraryName();
                    
                sourceFunction = getFunction(repository, sourceLibraryName, sourceFunctionName);
                targetFunction = getFunction(repository, targetLibraryName, targetFunctionName);
                    
                sourceParas = new ArrayList();
                    
                if( sourceFunction != null ){
                    sourceParas.addAll(sourceFunction.getInputs());
                    sourceParas.addAll(sourceFunction.getOutputs());
                }
                    
                //set function parameter id
                for( int k = 0; k < sourceParas.size(); k++ ){

                    sourcePara = (FunctionParameter)sourceParas.get(k);
                    if( sourcePara.getName().equals(sourceParaName) ){
                        graphLink.setSourceParameterId(sourcePara.getRowid());
                        break;
                    }
                }
                    
                targetParas = new ArrayList();
                    
                if( targetFunction != null ){
                    targetParas.addAll(targetFunction.getInputs());
                    targetParas.addAll(targetFunction.getOutputs());
                }
                    
                for( int k = 0; k < targetParas.size(); k++ ){

                    targetPara = (FunctionParameter)targetParas.get(k);
                    if( targetPara.getName().equals(targetParaName) ){
                            
                        graphLink.setTargetParameterId(targetPara.getRowid());
                        break;
                    }
                }
            }   
        }
        
        // The library is looked up by name first, then the function by name within it. Either miss
        // returns null, so callers cannot tell which of the two was missing.
        public static Function getFunction( MrmRepository repository, 
                                            String libraryName, String functionName ) {
            
            FunctionLibrary    functionLibrary;
            Function           function;
                
            
	    // find the library
            functionLibrary = repository.findFunctionLibraryByName(libraryName);
            if (functionLibrary == null) {
	        return null;
            }
	    
	    // find the function
	    function = repository.findFunctionByName(functionName, functionLibrary);
	    if (function == null) {
	        return null;
	    }
            
            return function;
        }
        
        // Matches names case-insensitively and returns the first hit in list order, or null.
        // updateParentFunctions passes inputs before outputs, so an input wins over an output with
        // the same name.
        public static FunctionParameter getParameterByName(List parameters, String name) {
            
            FunctionParameter parameter;
            
            for( int i = 0; i < parameters.size(); i++) {
                
                parameter = (FunctionParameter)parameters.get(i);
                
                if( parameter.getName().equalsIgnoreCase(name)) {
                    return parameter;
                }
            }
            return null;
        }
        
        
    	/**
	 * Determines whether we're in simulation mode or not.
	 */
	public static boolean isSimulationMode(AbstractConnectionData connectionData) {
		
		// Simulation mode is on only when the connection data holds Boolean true under
		// simulationMode. An absent property means off, and a value of another type would fail the
		// cast.
		Boolean simulationMode;
		
        // Check if this is simulation mode
        simulationMode = (Boolean) connectionData.getProperty("simulationMode");
        if (simulationMode != null && simulationMode.booleanValue()) {
            return true;
        }
        else {
            return false;
        }
    }
    
    // Counter behind getId, separate from the simulation key counter and from g_tempKey. It starts
    // at 0, so the first call returns 1, and it is guarded by the class lock through the
    // synchronized getter.
    private static int id = 0;
    
    public synchronized static int getId(){
        id = id +1;
        return id;
    }
    
    // Returns the first cleanse library whose name is exactly Mapping, case-sensitive, unlike the
    // case-insensitive test in isFunctionInUse. Returns null when there is none.
    public static FunctionLibrary getMappingLibrary( MrmRepository repository){
        
        Iterator              libIter;
        FunctionLibrary       libraryLibrary;
        
        libIter = repository.getCleanseLibraries().iterator();
            
	while (libIter.hasNext()) {
	    
            libraryLibrary = (FunctionLibrary) libIter.next();
			    
	    if(libraryLibrary.getName().equals("Mapping")) {
	        return libraryLibrary;
            }
	}
        
        return null;
    }
    
     // Exact, case-sensitive match on the names of the library's functions. Returns the first
     // match, or null.
     public static Function getMappingFunctionByName(FunctionLibrary library, String name){
        
        Iterator              functionIter;
        Function              mappingFunction;
        
        functionIter = library.getFunctions().iterator();
            
	while (functionIter.hasNext()) {
	    
            mappingFunction = (Function) functionIter.next();
			    
	    if(mappingFunction.getName().equals(name)) {
	        return mappingFunction;
            }
	}
        
        return null;
    }
     
    // Exact, case-sensitive match on mapping names in list order. Returns the first match, or
    // null.
    public static MrmMapping getMappingByName(List mappings, String name){
        
        Iterator              mappingIter;
        MrmMapping            mrmMapping;
        
        mappingIter = mappings.iterator();
            
	while (mappingIter.hasNext()) {
	    
            mrmMapping = (MrmMapping) mappingIter.next();
			    
	    if(mrmMapping.getName().equals(name)) {
	        return mrmMapping;
            }
	}
        
        return null;
    }
    
    // Copies the inputs and appends the outputs, so the function's own lists are not modified. The
    // name match is case-sensitive, unlike getParameterByName, and inputs are searched first.
    public static FunctionParameter getFunctionParameterByName(Function function, String parameterName){
        
        List                        parameters;
	Iterator                    iterator;
	FunctionParameter           functionParameter;
        
        parameters = new ArrayList(function.getInputs());
        parameters.addAll(function.getOutputs());
        
        iterator = parameters.iterator();
          
        while(iterator.hasNext()){
            
            functionParameter = (FunctionParameter)iterator.next();
            
            if(functionParameter.getName().equals(parameterName)){
                
                return functionParameter;
            }
        }
	
        return null;
    }
    
    // Only components whose function type code is condition are saved, in two passes. The first
    // pass saves each such function with its case values and condition graphs taken off, puts the
    // case values back, and adds the function to its library's function list. It then remaps the
    // links of each condition graph and restores the graphs. The second pass saves every condition
    // function again, now with case values and graphs attached.
    public static void saveGraphComponents(MrmRepository   repository, 
                                           ConnectionData  connectionData, 
                                           DataGraph      dataGraph)
                                             throws DataAccessException, ReposException{
        
         GraphComponent    graphComponent;
         Function          func;
         List              caseValues;
         Map               conditionGraphs;
         DataGraph         conditionGraph;
         
          LibraryAdapter    libraryAdapter = new LibraryAdapter();
         
         Iterator iterator, iter;
        
         iterator = dataGraph.getGraphComponents().iterator();
        
         while(iterator.hasNext()){
            
            graphComponent = (GraphComponent)iterator.next();
            func = graphComponent.getFunction();
            
            if(func.getTypeCode().equals("condition")) {
                
                // Copies are taken before clearing, because clear empties the very collections the
                // function holds. The copies are what get put back after the first save.
                caseValues = new ArrayList(func.getCaseValues());
                func.getCaseValues().clear();
                
                conditionGraphs = new HashMap(func.getConditionGraphs());
                func.getConditionGraphs().clear();
                
                libraryAdapter.saveFunction(connectionData, func);
                
                func.getCaseValues().addAll(caseValues);
                func.getLibrary().getFunctions().add(func);
                
                //replace the links
                 iter = conditionGraphs.values().iterator();
                 
                 while( iter.hasNext() ){
                     conditionGraph = (DataGraph)iter.next();
                     // Links in each condition graph are reset to the parameter IDs of repository
                     // functions, found by library and function name, before the graphs are put
                     // back on the function.
                     transferConditionGraph(repository, conditionGraph);
                 }
                 
                func.getConditionGraphs().putAll(conditionGraphs);
            }
        }
        
        // The second pass starts only after every condition function in the graph has gone through
        // the first pass.
        iterator = dataGraph.getGraphComponents().iterator();
        while(iterator.hasNext()){
            
            graphComponent = (GraphComponent)iterator.next();
            func = graphComponent.getFunction();
            
            if(func.getTypeCode().equals("condition")) {
               
                libraryAdapter.saveFunction(connectionData, func);
            }
        }
    }
    
     // For each owner function, every graph component whose function is a graph with the same name
     // and library name as newFunction is pointed at newFunction, given a new row ID and marked
     // new. Links whose source or target function carries that component's row ID then take the
     // parameter ID of newFunction's same-named parameter, plus a new row ID and the new flag.
     // Every owner is returned in input order.
     public static List updateParentFunctions(AbstractConnectionData connectionData, MrmRepository repository, 
                                           Function newFunction, List ownerFunctions )
        throws DataAccessException{
         
        List functionsNeedToUpdate = new ArrayList();
        
        // Inputs come before outputs, so getParameterByName prefers an input when both lists have
        // a parameter of that name.
        List paras = new ArrayList(newFunction.getInputs());
        paras.addAll(newFunction.getOutputs());
        
        for( int i = 0; i < ownerFunctions.size(); i++ ){
            
            Function              parentFunction;
            DataGraph             dataGraph;
            GraphComponent        graphComponent;
            GraphLink             graphLink;
            Function              function;
            String                parameterName;
            FunctionParameter     para;
           
            parentFunction = (Function)ownerFunctions.get(i);
       
            dataGraph = parentFunction.getDataGraph();
            
            //update component function
            Iterator iterator;
            iterator = dataGraph.getGraphComponents().iterator();
            
            while(iterator.hasNext()){
                
                graphComponent = (GraphComponent)iterator.next();
                function       = graphComponent.getFunction();
                
                if( function.getTypeCode().equals("graph") &&
                    function.getName().equals(newFunction.getName()) &&
                    function.getLibrary().getName().equals(newFunction.getLibrary().getName())){
                    
                    graphComponent.setFunction(newFunction);
                    graphComponent.setRowid(ChangeUtil.generateNewRowId(connectionData, 1 ));
	            graphComponent.setNew(true);
                
                    //update the links
                    Iterator iter = parentFunction.getDataGraph().getLinks().iterator();
                    while(iter.hasNext()){
                
                        graphLink = (GraphLink)iter.next();
                        
                        if( graphLink.getSourceFunction() != null && 
                            graphLink.getSourceFunction().getRowid().equals(graphComponent.getRowid())){
                            
                            parameterName = graphLink.getSourceParameterName();
                            para = getParameterByName(paras, parameterName);
                            // If newFunction has no parameter of that name, the link is left as it
                            // was, keeping its previous row ID and parameter ID.
                            if( para != null ){
                                
                                graphLink.setSourceParameterId(para.getRowid());
                                graphLink.setRowid(ChangeUtil.generateNewRowId(connectionData, 1));
	                        graphLink.setNew(true);
                            }
                        }
                        if( graphLink.getTargetFunction() != null && 
                            graphLink.getTargetFunction().getRowid().equals(graphComponent.getRowid())){
                            
                            parameterName = graphLink.getTargetParameterName();
                            para = getParameterByName(paras, parameterName);
                            if( para != null ){
                               
                                graphLink.setTargetParameterId(para.getRowid());
                                graphLink.setRowid(ChangeUtil.generateNewRowId(connectionData, 1));
	                        graphLink.setNew(true);
                            }
                        }
                    }
                }
            }
            
            functionsNeedToUpdate.add(parentFunction);
        }
        return functionsNeedToUpdate;
    }
        
        
                                   
        
        

	/**
	 * Gracefully returns the testing EJB for the repository.
	 * @return The testing EJB.
	 * @exception RemoteException couldn't bind to the EJB for whatever reason
	 */
	public static RepositoryTestingEjb getTestingEjb() 
		throws RemoteException {

		// Looks up the home under its java:comp/env name, narrows it as RMI-IIOP requires, and
		// creates a bean. Lookup and create failures are logged and rethrown as RuntimeException.
		// A RemoteException from create passes through to the caller.
		try {
			
			InitialContext context;
			RepositoryTestingEjbHome home;
			
			// Get the home
			context = new InitialContext();

			home = (RepositoryTestingEjbHome) 
				PortableRemoteObject.narrow(context.lookup( "java:comp/env/ejb/RepositoryTestingEjb" ),
				RepositoryTestingEjbHome.class);
		
			// Create the actual EJB
			return home.create();
		}
		catch (CreateException x) {
			
			log.error("", x);
			throw new RuntimeException("Couldn't create repository testing bean", x);
		}
		catch (NamingException x) {
			
			log.error("", x);
			throw new RuntimeException("Couldn't find repository testing bean", x);
		}
	}

	/**
	 * Returns the change ID for a specific change. This uses the short name of the class with its first letter
	 * lowercased.
	 */
	public static String getChangeId(Class cls) {
		
		String	id;
		
		// The ID is derived from the class alone, so every instance of a change class yields the
		// same change ID.
		id = UberUtil.getShortClassName(cls);
				
		// Lower case the first letter
		id = UberUtil.toLowerCamelCase(id);
		
		return id;
	}

	/**
	 * Converts an introspection exception to an error.
	 */
	public static ChangeError toError(MrmIntrospectionException x, String changeId) {
		
		ChangeError		error;
		
		// The conversion is left to the exception's toChangeError, so the error ID and parameters
		// are whatever the exception carries.
		error = x.toChangeError();
			
		return error;
	}

	/*
	 *	Returns a header for a change.
	 */ 
	public static String getChangeHeader(Change c) {
		
		// A null change gives an empty string. If bean introspection fails, the class's toString
		// is returned instead of a header.
		if (c == null) {
			return "";
		}
		
		PropertyDescriptor pds[] = null;		
	
		try {
			BeanInfo 			info;
			
			info = Introspector.getBeanInfo(c.getClass());
			pds = info.getPropertyDescriptors();			
		} catch (Exception x) {
			return c.getClass().toString();
		}
		
		ArrayList strings = new ArrayList();

		for (int i = 0; i < pds.length; i++) {
						
			// Only writable, non-array properties other than skipError are listed, so read-only
			// properties and arrays never appear. A property that cannot be read, including a
			// write-only one with no getter, is skipped by the empty catch.
			if (
						pds[i].getWriteMethod() != null 
						&& !pds[i].getPropertyType().isArray()
						&& !pds[i].getName().equals("skipError")) {
				
				try {

					Object obj = pds[i].getReadMethod().invoke(c);
					
					// Null values are left out entirely, so two changes that differ only in which
					// properties are null produce the same header.
					if( obj != null) {
						String text = pds[i].getName() + ":" + obj.toString();
						strings.add(text);			
					}

				} catch (Exception x) {					
				}
			} 
			
		}
		
		// Example: a change with ID addColumn and non-null properties columnName=Y and tableName=X
		// gives addColumn[columnName:Y,tableName:X]. The pairs appear in the order the
		// introspector returned the descriptors.
		StringBuffer buf = new StringBuffer();
		buf.append(c.getChangeId());
		buf.append("[");
		for (Iterator i = strings.iterator(); i.hasNext();) {
			String ii = (String) i.next();
			buf.append(ii);
			if (i.hasNext()) {
				buf.append(',');
			}			
		}
		buf.append("]");
		
		return buf.toString();
	}
	
	/*
	 * Returns true if the object is a system object.
	 */
	public static boolean isSystemObject(MrmRepository repos,Object obj) {

		// Hierarchy manager system objects are checked first
		boolean result = HmUtil.isHmSystemObject(repos, obj);
		// The hierarchy manager check goes first, and a true result ends the method. Otherwise the
		// rule depends on the object's class. Any class not listed below, or a listed one whose
		// test fails, gives false.
		if (result) {
			return result;
		}
		
		if (obj instanceof MrmForeignKey) {
			MrmForeignKey fk = (MrmForeignKey) obj;
			// Hierarchy manager foreign keys are never system objects here; other foreign keys
			// follow their system indicator.
			if (HmUtil.isHmForeignKey(repos, fk)) {
				return false;
			}
			return BooleanUtil.isTrue(fk.getKeyConstraint().getSystemIndicator());	
		} else if (obj instanceof HmPackage) {
			// These three hierarchy types are system objects exactly when they are not master
			// sandbox objects.
			return !HmUtil.isMasterSandboxObject(repos, obj);
		} else if (obj instanceof HmRelationshipObject) {
			return !HmUtil.isMasterSandboxObject(repos, obj);
		} else if (obj instanceof ReposHmRelationshipDataObject) {
			return !HmUtil.isMasterSandboxObject(repos, obj);
		} else if (obj instanceof MrmCleanseFunction) {
            MrmCleanseFunction func = (MrmCleanseFunction)obj;
            // Wrappers delegate to the function or library they wrap, and a function delegates to
            // its library. Every function-related case therefore ends in the FunctionLibrary rule.
            return isSystemObject(repos, func.getFunction());
        } else if( obj instanceof MrmCleanseLibrary) {
            MrmCleanseLibrary lib = (MrmCleanseLibrary)obj;
            return isSystemObject(repos, lib.getFunctionLibrary());
        } else if (obj instanceof FunctionLibrary) {
        	FunctionLibrary lib = (FunctionLibrary)obj;
        	boolean isSystem  = lib.getSystemIndicator();
        	boolean isDynamic = lib.getDynamicIndicator();
        	boolean isVisible = lib.getDisplayIndicator();
        	// A hidden library is always a system object. A visible one is a system object only
        	// when it is a system library that is not dynamic. Example: visible, system and
        	// dynamic gives false.
        	if (!isVisible)
        		return true;
        	if (isSystem && !isDynamic) 
        		return true;
        	return false;
        } else if(obj instanceof Function) {
            Function func = (Function)obj;
            FunctionLibrary lib = func.getLibrary();
            return isSystemObject(repos, lib);
        } else if( obj instanceof MrmSamResource ) {
        	MrmSamResource res = (MrmSamResource)obj;
        	// A SAM resource counts as a system object when its UID ends with the wildcard suffix
        	// ".*".
        	if (res.getDataObject().getUid().endsWith(".*")) return true;
        } else if(obj instanceof MrmTable) {
        	MrmTable table = (MrmTable)obj;
        	if( table.isSystemObject() )
        		return true;        
        } else if(obj instanceof MrmColumn) {
        	MrmColumn col = (MrmColumn)obj;        	
        	if( col.isSystemColumn(repos) )
        		return true;
        }
		

		return false;
	}
	
	// Counter behind genTempKey, guarded by the class lock through the synchronized method. Keys
	// run WG.1, WG.2 and so on for the life of the class.
	private static int g_tempKey = 0;
	public static synchronized String genTempKey() {
		g_tempKey++;
		String key = "WG." + g_tempKey;
		return key;
	}
	
	/**
	 * Compare two change list and return the difference.
	 * @return a list of string.
	 */	
	public static Collection<String> compareChangeList(ChangeList cl1, ChangeList cl2) {
		// Both lists are keyed by header, so the comparison is textual: two changes with equal
		// headers count as the same. Entries that Differ flags 2 are listed with "- " from the
		// base side, and flag 1 entries with "+ " from the compare side. Any other flag adds
		// nothing.
		Map<String,Change> changeByHeader1 = toMap(cl1);
		Map<String,Change> changeByHeader2 = toMap(cl2);
		ArrayList<String> difference = new ArrayList<String>();
		Differ differ = new Differ(changeByHeader1,changeByHeader2 );
		while (differ.next()) {
			if( differ.flag == 2 ) {
				String item = "- " + getChangeHeader((Change)differ.base);
				difference.add(item);
			} else if( differ.flag == 1 ) {
				String item = "+ " + getChangeHeader((Change)differ.compare);
				difference.add(item);
			}
		}
		return difference;
	}
	
	private static Map<String,Change> toMap(ChangeList cl) {
		// Changes with the same header collapse into one entry, the later change replacing the
		// earlier. Duplicates within one list are therefore not reported as differences.
		HashMap<String,Change> map = new HashMap<String,Change>();
		for (Change i : (List<Change>)cl.getChanges()) {
			String header = getChangeHeader(i);
			map.put(header, i);
		}
		return map;
	}	
	
	public static boolean isCustomPackage(MrmRepository repos, MrmTable table) {
		// Returns false for null, for tables that are not packages, and for packages whose query
		// row ID finds no query. Otherwise the query's custom flag decides.
		if (table==null) return false;
		if (!(table instanceof MrmPackage)) return false;
		MrmQuery query = repos.findQueryById(table.getTable().getPackageQueryRowId());
		if (query==null) return false;
		return query.isCustom();
	}

	public static List<String> toRowids( List<DataAccessObject> objs) {
		// A null list yields Collections.EMPTY_LIST, which is immutable, so that result must not
		// be added to. Otherwise the primary keys are trimmed in order, and StringUtils.trim keeps
		// a null key as null.
		if (objs==null) return Collections.EMPTY_LIST;
		ArrayList<String> rowids = new ArrayList<String>();
		for (DataAccessObject i : objs) {
			rowids.add(StringUtils.trim(i.getPrimaryKey()));
		}
		return rowids;
	}
	
	public static boolean trimEqual(String s1, String s2) {
		// Both strings are trimmed with StringUtils.trim, which passes null through. So " A " and
		// "A" are equal by the time UberUtil.safeEqual compares them.
		s1 = StringUtils.trim(s1);
		s2 = StringUtils.trim(s2);
		return UberUtil.safeEqual(s1, s2);
	}
	
	/**
	 * Disable foreign keys that reference to rbo tables.
	 */
	public static void disableRboForeignKeys(ExecutionContext context) throws DataAccessException {
		// Collects every foreign key whose parent is one of the tables C_RBO_BO_CLASS,
		// C_RBO_HIERARCHY and C_RBO_REL_TYPE. Each gets the constraint type code IM and is
		// committed through the context's data access manager. Only repository metadata changes;
		// no DDL is issued.
		MrmRepository repos = context.getRepository();
		DataAccessManager dam = context.getDam();

		List<MrmForeignKey> affectedFkList = new ArrayList<MrmForeignKey>();
		affectedFkList.addAll(repos.findForeignKeyByParentTableId(repos.findTableByName("C_RBO_BO_CLASS").getId()));
		affectedFkList.addAll(repos.findForeignKeyByParentTableId(repos.findTableByName("C_RBO_HIERARCHY").getId()));
		affectedFkList.addAll(repos.findForeignKeyByParentTableId(repos.findTableByName("C_RBO_REL_TYPE").getId()));
		
		for (MrmForeignKey mrmForeignKey : affectedFkList) {
			mrmForeignKey.getKeyConstraint().setConstraintType("IM");
			dam.commit(mrmForeignKey.getKeyConstraint());			
		}
	}

	// Mirror of disableRboForeignKeys: the same foreign keys get the type code FK, and each is
	// committed. No DDL is issued here either.
	public static void enableRboForeignKeys(ExecutionContext context) throws DataAccessException {
		MrmRepository repos = context.getRepository();
		DataAccessManager dam = context.getDam();

		List<MrmForeignKey> affectedFkList = new ArrayList<MrmForeignKey>();
		affectedFkList.addAll(repos.findForeignKeyByParentTableId(repos.findTableByName("C_RBO_BO_CLASS").getId()));
		affectedFkList.addAll(repos.findForeignKeyByParentTableId(repos.findTableByName("C_RBO_HIERARCHY").getId()));
		affectedFkList.addAll(repos.findForeignKeyByParentTableId(repos.findTableByName("C_RBO_REL_TYPE").getId()));
		
		for (MrmForeignKey mrmForeignKey : affectedFkList) {
			mrmForeignKey.getKeyConstraint().setConstraintType("FK");
			dam.commit(mrmForeignKey.getKeyConstraint());			
		}		
	}

	
	/**
	 * Execute a query and return the first row and first column of the result.
	 * @param connd
	 * @param sql
	 * @return may be null
	 * @throws SQLException
	 */
	public static Object querySingleValue(AbstractConnectionData connd, String sql) throws DataAccessException, SQLException {
		// Returns the first column of the first row, or null when the query returns no rows. A SQL
		// null in that cell is also returned as null, so the two cases cannot be told apart. The
		// result set, statement and connection are all closed in the finally block.
		Connection conn = connd.getDatabaseConnection();
		Statement stmt = null;
		ResultSet rs = null; 
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			if (!rs.next()) return null;
			return rs.getObject(1);
		} finally {
			DBUtil.closeQuietly(rs);
			DBUtil.closeQuietly(stmt);
			DBUtil.closeQuietly(conn);
		}
	}	
	
	/**
	 * Return true if the table contains at least one row.
	 * @param conn
	 * @param tableName
	 * @throws DataAccessException
	 */
	public static boolean tableHasData(Connection conn, String tableName) throws DataAccessException {
		boolean tableHasData = false;
		
		// The table name is substituted as text for the placeholder, because JDBC cannot bind a
		// table name as a parameter. ROWNUM <= 1 limits the fetch to one row, a form Oracle
		// understands.
		String sql = "SELECT * FROM ? WHERE ROWNUM <= 1";
		sql = sql.replaceAll("\\?", tableName);
		tableHasData = ChangeUtil.queryHasData(conn, sql);
		return tableHasData;
	}
	
	/**
	 * Fetch one row using the specified query and return true
	 * if there is data in the result set.
	 * @param conn
	 * @param sql assumed to be a select statement.
	 * @throws DataAccessException
	 */
	public static boolean queryHasData(Connection conn, String sql) throws DataAccessException {
	    // Runs the query and reports whether it returns at least one row; only the first row is
	    // fetched. The statement and result set are closed, but the connection belongs to the
	    // caller and stays open. SQL errors are wrapped with the query text in the message.
	    Statement stmt = null;
	    ResultSet rs = null;
	    try {
	        try {
	            stmt = conn.createStatement();
	            rs = stmt.executeQuery(sql);
	            if (!rs.next()) {
	                return false;
	            } else {
	                return true;
	            }
	        } catch (SQLException x) {
	            throw new DataAccessException(x, "SQLException while fetching data by page using query '" + sql + "'");
	        }
	    } finally {
	        DBUtil.closeQuietly(rs);
	        DBUtil.closeQuietly(stmt);
	    }
	}
	
	public static boolean queryHasData(AbstractConnectionData connd, String sql) throws DataAccessException {
	    // This overload owns its connection: it takes one from the connection data and always
	    // hands it back quietly, even when the query fails.
	    Connection conn = connd.getDatabaseConnection();
	    try {
	        return queryHasData(conn, sql);
	    } finally {
	        connd.endDatabaseConnectionQuietly(conn);
	    }
	}
	
	
   
	public static boolean isProxy(ReposDatabaseDataObject db){
	// A database counts as a proxy when its database name and user name differ, ignoring case. Two
	// null names count as equal, so that case is not a proxy.
	String dbname = db.getDatabaseName();
	String user = db.getUserName();
	return !StringUtils.equalsIgnoreCase(dbname,user);
	}

public static boolean isProxy(AbstractConnectionData connd){
	// Same test on connection data, comparing the database name with the database user name.
	String dbname = connd.getDatabaseName();
	String user = connd.getDatabaseUserName();
	return !StringUtils.equalsIgnoreCase(dbname,user);
	}
   
	
}
