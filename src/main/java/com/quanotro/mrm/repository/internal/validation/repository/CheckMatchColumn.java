package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * (Schema)
 * <p/>
 * <ol>
 * <li>Match column sequences must be unique within a Base Object
 * <li>If there are any fuzzy match columns, Base Object should be fuzzy match
 * <li>A fuzzy match Base Object must have at least one fuzzy match column
 * <li>A match column must have at least one match source column
 * <li>Match source column sequences must be unique within a match column
 * <li>Column mapped by the Match Source Column must be of the table for this Match Column
 * </ol>
 * <p/>
 */
public class CheckMatchColumn extends RepositoryChecklet {
    /**
     * The checklet ID
     */
    public static final String CHECKLET_ID = "CheckMatchColumn";

    /**
     * Validate the default checklet
     */
    @Override
    public List validate(MrmRepository repos) {
        // Create the error list
        ArrayList errors = new ArrayList();
        // Get the base objects
        Collection<MrmBaseObject> bos = repos.getBaseObjects();
        // A map used to check duplicate values
        HashMap seqMap = new HashMap();
        // Iterate through the base objects
        for (Iterator boIterator = bos.iterator(); boIterator.hasNext();) {
            // Get the base object
            MrmBaseObject bo = (MrmBaseObject) boIterator.next();
            // Get the match columns
            List matchColumns = bo.getMatchColumns();
            // If there are no match columns, skip this table
            if (matchColumns.size() == 0) {
                // A base object without match columns gets no checks at all, so a fuzzy base
                // object with no match columns never raises 10603.
                continue;
            }
            // A flag to indicate if there are any fuzzy match columns
            boolean hasFuzzyColumns = false;
            // Now, iterate through the match columns
            seqMap.clear();
            // seqMap is shared across base objects and cleared just before this loop, so sequences
            // only need to be unique within one base object. Each repeat of a sequence raises its
            // own 10606. The source column map is created anew for every match column, so source
            // sequences only need to be unique within that match column. A match column with no
            // path component takes its source columns from the base object's own table; otherwise
            // they come from the child table of its path component.
            for (Iterator matchColumnIterator = matchColumns.iterator(); matchColumnIterator.hasNext();) {
                // Get the current match column
                MrmMatchColumn matchColumn = (MrmMatchColumn) matchColumnIterator.next();
                // Check if there is a value
                if (seqMap.get(matchColumn.getMatchColumn().getSequence()) != null) {
                    // Create a new validation error
                    ValidationError error = createError(errors, 10606);
                    // Add the table name to the error
                    error.getParameters().add(bo.getName());
                }
                // Add the value to the map
                seqMap.put(matchColumn.getMatchColumn().getSequence(), matchColumn);
                // Check if the match column is fuzzy
                if (matchColumn.isFuzzy()) {
                    // Set the flag to true
                    hasFuzzyColumns = true;
                    // Check if the base object is fuzzy
                    if (!bo.isFuzzyMatch()) {
                        // Create a new validation error
                        ValidationError error = createError(errors, 10602);
                        // Add the table name to the error
                        error.getParameters().add(bo.getName());
                        // Add the value to the error
                        error.getParameters().add(matchColumn.getName());
                    }
                }
                // Get the source columns
                List sourceColumns = matchColumn.getMatchSourceColumns();
                // Check if there are no source columns
                if (sourceColumns.size() == 0) {
                    // Create a new validation error
                    ValidationError error = createError(errors, 10604);
                    // Add the table name to the error
                    error.getParameters().add(bo.getName());
                    // Add the value to the error
                    error.getParameters().add(matchColumn.getName());
                }
                // Get the source table id
                String sourceTableId = null;
                // Check the path component
                if (matchColumn.getPathComponentId() == null) {
                    // Set the table id as the base object row id
                    sourceTableId = bo.getRowid();
                } else {
                    // Find the match path component
                    MrmMatchPathComponent mpc = repos.findMatchPathComponentById(matchColumn.getPathComponentId());
                    // Set the source table id
                    sourceTableId = mpc.getChildTableId();
                }
                // Create a map
                HashMap map = new HashMap();
                // Iterate through the source columns
                for (Iterator sourceColumnIterator = sourceColumns.iterator(); sourceColumnIterator.hasNext();) {
                    // Get the current source column
                    MrmMatchColumnSourceColumn scol = (MrmMatchColumnSourceColumn) sourceColumnIterator.next();
                    // Check if the value exists
                    if (map.get(scol.getMatchSourceColumn().getSequence()) != null) {
                        // Create a new validation error
                        ValidationError error = createError(errors, 10611);
                        // Add the table name to the error
                        error.getParameters().add(bo.getName());
                        // Add the value to the error
                        error.getParameters().add(matchColumn.getName());
                    }
                    // Find the column
                    MrmColumn col = repos.findColumnById(scol.getColumnRowid());
                    // Check if the column belongs to the source table
                    if (!col.getTableId().equals(sourceTableId)) {
                        // Create a new validation error
                        ValidationError error = createError(errors, 10612);
                        // Add the table name to the error
                        error.getParameters().add(bo.getName());
                        // Add the value to the error
                        error.getParameters().add(matchColumn.getName());
                    }
                    // Add the value to the map
                    map.put(scol.getMatchSourceColumn().getSequence(), scol);
                }
            }
            // Check if there are fuzzy columns
            if (!hasFuzzyColumns && bo.isFuzzyMatch()) {
                // Create a new validation error
                ValidationError error = createError(errors, 10603);
                // Add the table name to the error
                error.getParameters().add(bo.getName());
            }
        }
        return errors;
    }

    /**
     * Returns true if all the columns are from the same table
     * @param repos
     * @param columns
     * @return boolean
     */
    boolean isFromSameTable(MrmRepository repos, List columns) {
        // Stays null until the first column fixes the table, so an empty list returns true.
        String tableRowid = null;
        // Iterate through the columns
        for (Iterator columnIterator = columns.iterator(); columnIterator.hasNext();) {
            MrmMatchColumnSourceColumn sourceColumn = (MrmMatchColumnSourceColumn) columnIterator.next();
            // Looks up the contained column rowid of the match source column, not the column rowid
            // that validate checks.
            String colRowid = sourceColumn.getMatchSourceColumn().getContainedColumnRowId();
            MrmColumn col = repos.findColumnById(colRowid);
            if (tableRowid == null) {
                tableRowid = col.getTableId();
            } else {
                // Returns at the first column from a different table; the remaining columns are
                // not looked up.
                if (!tableRowid.equals(col.getTableId())) return false;
            }
        }
        // Also reached for an empty list or a single column.
        return true;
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
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }

}
