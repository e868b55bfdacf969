/*
 * Checks add and modify mapping changes against the in-memory repository and regenerates a
 * mapping's column-to-parameter links. validateObject runs its checks in a fixed order, and the
 * first failing check returns false: name presence, source and target table kinds, a duplicate
 * source/target pair for adds, then output columns in the staging table. The udpateColumnMapping
 * overloads rebuild a mapping's column map from its function's inputs and outputs. When the
 * context applies to the database, they then delete the stored rows and commit new ones built by
 * toColumnMappings.
 */
package com.quanotro.mrm.repository.change.mapping;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseColumnMappingDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseColumnMappingDataObject;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.MappingProxy;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses inherit both the validation and the static column mapping helpers, as
 * ModifyMappingExecution does.
 */
public class MappingExecution extends ChangeExecution {

    /* (non-Javadoc)
	 * @see com.quanotro.mrm.repository.change.ChangeExecution#validateObject(com.quanotro.mrm.repository.runtime.changes.ExecutionContext, com.quanotro.mrm.repository.change.BasicChange, java.lang.Object)
	 */
	@Override
	public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        
        // The change's object name is matched against the repository's mapping names. For an add
        // it must be new; for any other change it must already exist.
        String mappingName = change.getObjectName();
        MrmRepository repository = context.getRepository();
        boolean isAdd = change instanceof ChangeToAdd;
        
        MrmMapping mapping = null;
        Iterator mappIt = repository.getMappings().iterator();
        // The loop does not stop at a match, so if two mappings share the name the last one is
        // kept; only whether one was found is used below.
        while (mappIt.hasNext()) {
            MrmMapping currentMapp = (MrmMapping) mappIt.next();
            if (currentMapp.getName().equals(mappingName)) {
                mapping = currentMapp ;
            }
        }
        boolean foundObject = mapping != null;

        // Add changes fail when the name is taken, and every other change type fails when it is
        // missing; both errors carry the mapping name.
        if (isAdd) {
            if (foundObject == true) {
    			// mapping name already exists in repository
    			ChangeError error = new ChangeError();
    			error.setActionId(change.getChangeId());
    			error.setErrorId("mappingNameAlreadyExist");
    			error.setLevel(3);
    			error.getParameters().add(mappingName);
    			context.getErrors().add(error);
    			return false;
            }
        }
        else {
            if (foundObject == false) {
                // repository does not have the mapping specified
    			ChangeError error = new ChangeError();
    			error.setActionId(change.getChangeId());
    			error.setErrorId("mappingNotExists");
    			error.setLevel(3);
    			error.getParameters().add(mappingName);
                // Unlike the add error, this one also carries the change id as a second parameter.
                error.getParameters().add(change.getChangeId());
    			context.getErrors().add(error);
    			return false;
            }
        }

        // check for existence of source and/or target table, according to change properties
        Property[] props = ExecutionUtil.getProperties(change);
        
        // Both names keep these initial values when the change carries no matching property, and
        // the duplicate check below compares against whatever they hold.
        String sourceTableName = "";
        String targetTableName = "";
        
        for (int i = 0; i < props.length; i++) {
            // Despite the property name, its value is used as a table name and looked up with
            // findTableByName. The source must exist and be a landing table.
            if (props[i].getName().equals("sourceTableRowid")) {
                sourceTableName = (String) props[i].getValue();
                MrmTable table = repository.findTableByName(sourceTableName);
                if (table == null) {
                    ChangeError error = new ChangeError();
                    error.setActionId(change.getChangeId());
                    error.setErrorId("sourceTableNotExists");
                    error.getParameters().add(sourceTableName);
                    error.getParameters().add(mappingName);
                    context.getErrors().add(error);
                    return false;
                }
                else if (table.getTableType() != MrmTable.LANDING_TABLE) {
                    ChangeError error = new ChangeError();
                    error.setActionId(change.getChangeId());
                    error.setErrorId("sourceTableNotLandingTable");
                    error.getParameters().add(sourceTableName);
                    error.getParameters().add(mappingName);
                    context.getErrors().add(error);
                    return false;                    
                }
            }
            else if (props[i].getName().equals("targetTableRowid")) {
                // The target goes through the same lookup and must exist and be a staging table.
                targetTableName = (String) props[i].getValue();
                MrmTable table = repository.findTableByName(targetTableName);
                if (table == null) {
                    ChangeError error = new ChangeError();
                    error.setActionId(change.getChangeId());
                    error.setErrorId("targetTableNotExists");
                    error.getParameters().add(targetTableName);
                    error.getParameters().add(mappingName);
                    context.getErrors().add(error);
                    return false;
                }
                else if (table.getTableType() != MrmTable.STAGING_TABLE) {
                    ChangeError error = new ChangeError();
                    error.setActionId(change.getChangeId());
                    error.setErrorId("targetTableNotStagingTable");
                    error.getParameters().add(targetTableName);
                    error.getParameters().add(mappingName);
                    context.getErrors().add(error);
                    return false;                    
                }
            }

        }

        // check for existence of mappings with same (sourceTableRowid + targetTableRowid)
        // for add mapping change only
        if (isAdd) {
        	// Each existing mapping's table ids are resolved to names and compared with the names
        	// taken from the change properties. An add is refused when another mapping already
        	// links the same source and target pair.
        	for (Iterator<MrmMapping> iterator = repository.getMappings().iterator(); iterator.hasNext(); ) {
        		MrmMapping currentMapping = iterator.next();
        		MrmTable sourceTable = repository.findTableById(currentMapping.getSourceTableId());
        		MrmTable targetTable = repository.findTableById(currentMapping.getTargetTableId());
        		 
        		if (sourceTable.getName().equals(sourceTableName) && targetTable.getName().equals(targetTableName) ) {
        			// mapping (sourceTableRowid + targetTableRowid) set already exist
        			ChangeError error = context.createError("addMapping.mappingAlreadyExist");
        			error.setLevel(3);
        			error.getParameters().add(sourceTable.getName());
        			error.getParameters().add(targetTable.getName());
        			return false;	
        		}	
			}
        }
        
        // check whether the columns mapped in the model exist in the staging table
		if (proxy != null) {
			// The proxy is checked only when one is given; it must be a MappingProxy, and a
			// mapping without a function skips the column check.
			MappingProxy mappingProxy = (MappingProxy) proxy;
			
			if (mappingProxy.getFunction() != null) {
				MrmTable tableStaging = repository.findTableById(mappingProxy.getMapping().getTargetTableId());
				
				// Each output parameter name must match a column of the mapping's target table,
				// and the first missing one stops validation. Example: outputs NAME and CITY
				// against a staging table with only NAME fail on CITY.
				for (FunctionParameter i : (List<FunctionParameter>) mappingProxy.getFunction().getOutputs()) {
					if (tableStaging.findColumnByName(i.getName()) == null) {
						ChangeError error = context.createError("mapping.columnNotFoundInStaging");
						error.setLevel(2);
						error.getParameters().add(mappingProxy.getMapping().getName());
						error.getParameters().add(tableStaging.getName());
						error.getParameters().add(i.getName());
						return false;
					}			
				}
			}
		}        
        
        // Reached only when every check above passed.
        return true;
    }


    /**
     * builds the column mappings
     */
    static private void buildColumnMappings(MrmMapping mapping, MrmRepository repos) {
        
        /* Generate the column mappings from the function parameters. */
        MrmTable sourceTable = repos.findTableById(mapping.getSourceTableId());
        MrmTable targetTable = repos.findTableById(mapping.getTargetTableId());
        // The map is cleared before filling, so a rebuild replaces earlier entries rather than
        // merging with them.
        mapping.getColumnMappings().clear();     
        Function function = repos.findFunctionById(mapping.getFunctionId());
        // Input parameters are paired with source table columns of equal name, and parameters with
        // no matching column are skipped. Keys are column rowids and values are parameter rowids.
        // Example: input CUST_NAME and a source column CUST_NAME with rowid C1 give the entry C1
        // mapped to that parameter's rowid.
        for (Iterator ioIt = function.getInputs().iterator(); ioIt.hasNext(); ) {
        	FunctionParameter parameter = (FunctionParameter)ioIt.next();
            MrmColumn column = sourceTable.findColumnByName(parameter.getName());
            if (column != null) {
            	mapping.getColumnMappings().put(
            			column.getRowid(), 
        				parameter.getRowid()
            	);
            }
        }
        // Outputs go through the same name match against the target table; a put with a key
        // already present replaces its value.
        for (Iterator ioIt = function.getOutputs().iterator(); ioIt.hasNext(); ) {
        	FunctionParameter parameter = (FunctionParameter)ioIt.next();
            MrmColumn column = targetTable.findColumnByName(parameter.getName());
            if (column != null) {
            	mapping.getColumnMappings().put(
            			column.getRowid(),
        				parameter.getRowid()
            	);
            }
        }
    }
    
    /**
     * Turns each map entry into one row object linking the mapping id, the column rowid key and
     * the parameter rowid value, in the key set's iteration order. An empty map gives an empty
     * list. Keys and values must be strings, since both are cast.
     */
    static private List<ReposCleanseColumnMappingDataObject> toColumnMappings(String mappingId, Map map) {
    	List<ReposCleanseColumnMappingDataObject> list = new ArrayList<ReposCleanseColumnMappingDataObject>();
        for (String key: (Set<String>) map.keySet()) {
        	String value = (String)map.get(key);
        	// The row is created as a ReposCleanseColumnMappingDataAccessObject and used through
        	// the data object type.
        	ReposCleanseColumnMappingDataObject columnMapping = new ReposCleanseColumnMappingDataAccessObject();
        	columnMapping.setMapRowid(mappingId);
        	columnMapping.setColumnRowid(key);        	
        	columnMapping.setParameterRowid(value);
        	list.add(columnMapping);
        }
        return list;
    }    
    
    /**
     * Rebuilds every mapping that reads from or writes to the given table, comparing ids with
     * UberUtil.trimEqual.
     */
    static public void udpateColumnMapping(ExecutionContext context, MrmTable table) throws DataAccessException, SQLException {
		MrmRepository repos = context.getRepository();
        for (MrmMapping i : repos.getMappings()) {         	
            if (UberUtil.trimEqual(i.getSourceTableId(), table.getId())) {
            	udpateColumnMapping(context, i);
            }         
            // The two checks are independent, so a mapping whose source and target are both this
            // table is rebuilt twice. Each rebuild clears the map before refilling it.
            if (UberUtil.trimEqual(i.getTargetTableId(), table.getId())) {
                udpateColumnMapping(context, i);
            }
        }        
    }
    
    /**
     * The in-memory map is always rebuilt; the stored rows change only when the context applies to
     * the database.
     */
    static public void udpateColumnMapping(ExecutionContext context, MrmMapping mapping) throws DataAccessException, SQLException {
    	buildColumnMappings(mapping, context.getRepository());
        boolean applyToDatabase = context.isApplyToDatabase();
        if (applyToDatabase) {
            /* First clear the mappings table. */
            Connection conn = context.getConnectionData().getDatabaseConnection();
            try {
            	// Every stored column-parameter row of this mapping is removed before the new rows
            	// are committed, so rows for dropped columns or parameters do not survive.
            	String sql = "DELETE FROM C_REPOS_CL_COL_PARAM WHERE ROWID_CL_TABLE_FUNCTION_MAP=?";
                PreparedStatement stmt = conn.prepareStatement(sql);
                try {
                    stmt.setString(1, mapping.getId());
                    stmt.executeUpdate();
                }
                finally {
                    // The statement is closed even if the delete throws.
                    stmt.close();
                }
            }
            finally {
                if (conn != null) {
                	// The connection is handed back through the connection data rather than closed
                	// directly.
                	context.getConnectionData().endDatabaseConnectionQuietly(conn);
                }
            }        
        /* Then create the new generated mappings. */
            context.getDam().commit(toColumnMappings(mapping.getId(), mapping.getColumnMappings()));
        }
    }
    
}
