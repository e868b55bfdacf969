package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * (function) Check the mapping functions
 * <p/>
 */
public class CheckMapping extends RepositoryChecklet {
    /**
     * The checklet ID
     */
    public static final String CHECKLET_ID = "CheckMapping";

    /**
     * Validate the default checklet
     */
    @Override
    public List validate(MrmRepository repos) {
        // Create the error list
        ArrayList errors = new ArrayList();
        // Create a map instance to store the mapping objects
        HashMap mapMappings = new HashMap();
        // Get the mappings
        List mappings = repos.getMappings();
        // Iterate through the list
        for (Iterator mappingIterator = mappings.iterator(); mappingIterator.hasNext();) {
            // Each mapping is checked on its own, so one mapping can raise several errors. Both
            // table lookups are used without a null check, so every mapping must name existing
            // source and target tables. The mapping is also indexed by its trimmed function rowid;
            // if two mappings share that rowid, the later one replaces the earlier in the map and
            // only it is name-checked.
            MrmMapping mapping = (MrmMapping) mappingIterator.next();
            // Get the source table
            MrmTable source = repos.findTableById(mapping.getSourceTableId());
            // Check the type of the source table
            if (MrmTable.LANDING_TABLE != source.getTableType()) {
                // Create a new validation error
                ValidationError error = createError(errors, 11001);
                // Add the value to the error
                error.getParameters().add(mapping.getName());
            }
            // Get the target table
            MrmTable target = repos.findTableById(mapping.getTargetTableId());
            // Check the type of the target table
            if (MrmTable.STAGING_TABLE != target.getTableType()) {
                // Create a new validation error
                ValidationError error = createError(errors, 11002);
                // Add the value to the error
                error.getParameters().add(mapping.getName());
            }
            // Get the column mappings
            Map columnMap = mapping.getColumnMappings();
            // Only the keys of the column map are checked, and only for existence. Each unknown
            // column id raises its own 11004, with the column id first and the mapping name
            // second.
            for (Iterator iterator2 = columnMap.keySet().iterator(); iterator2.hasNext();) {
                // Get the column id
                String columnId = (String) iterator2.next();
                // Find the column
                MrmColumn column = repos.findColumnById(columnId);
                // Check if the column is null
                if (column == null) {
                    // Create a new validation error
                    ValidationError error = createError(errors, 11004);
                    // Add the value to the error
                    error.getParameters().add(columnId);
                    error.getParameters().add(mapping.getName());
                }
            }
            // Add the mapping to the map
            mapMappings.put(mapping.getMapping().getFunctionRowid().trim(), mapping);
        }
        // Load all the graph functions in the function library
        List libs = repos.getCleanseLibraries();
        // Iterate through the list
        for (Iterator libIterator = libs.iterator(); libIterator.hasNext();) {
            // Get the cleanse library
            MrmCleanseLibrary lib = (MrmCleanseLibrary) libIterator.next();
            // Check the name of the library
            if (!"Mapping".equals(lib.getName())) {
                // Only the library named exactly "Mapping" is searched; the name comparison is
                // case-sensitive.
                continue;
            }
            // Get the list of functions
            List funcs = lib.getFunctionLibrary().getFunctions();
            // Iterate through the functions
            for (Iterator j = funcs.iterator(); j.hasNext();) {
                // Get the function
                Function func = (Function) j.next();
                // Check the type of the function
                if (!"graph".equals(func.getTypeCode())) {
                    // Only graph functions stand for mappings. A graph function with no mapping
                    // under its trimmed rowid raises no error.
                    continue;
                }
                // Get the function id
                String functionId = func.getRowid().trim();
                // Get the mapping
                MrmMapping mapping = (MrmMapping) mapMappings.get(functionId);
                // Check the mapping name
                if (mapping != null && !mapping.getName().trim().equals(func.getName().trim())) {
                    // Create a new validation error
                    ValidationError error = createError(errors, 11003);
                    // Add the value to the error
                    error.getParameters().add(func.getName().trim());
                    // Function name first, mapping name second, both trimmed; after trimming the
                    // names must match exactly, case included.
                    error.getParameters().add(mapping.getName().trim());
                }
            }
        }
        // All table and column errors come first, in mapping order, followed by the name
        // mismatches in library and function order.
        return errors;
    }

    /**
     * Create a new validation error
     *
     * @param errors List of errors
     * @param id The ID of the error
     * @return The created error
     */
    private ValidationError createError(List errors, int id) {
        // Create a new error
        ValidationError e = new ValidationError();
        // Set the id of the error
        e.setErrorId("SIP-MV-" + id);
        // Set the checklet id
        e.setCheckletId(CHECKLET_ID);
        // Add the error to the list
        errors.add(e);
        // Return the error
        return e;
    }

    /**
     * Returns the check sub type
     */
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_MAPPINGS_CHECKLETS;
    }

}
