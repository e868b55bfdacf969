package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.MtipUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * (schema) This checklet will check various rules that relate to match path
 * components. It creates errors:
 * <ul>
 * <li>11401 - Parent table of MatchPathComponent is not base table</li>
 * <li>11402 - HBTree Child table id does not match ancestor table id</li>
 * <li>11403 - HBTree key does not match ancestor journey</li>
 * <li>11405 - MatchCol references HBT which has no package</li>
 * <li>11406 - MatchCol does not reference HBT which has a package</li>
 * <li>11407 - Path component filter column is not in child table</li>
 * <li>11408 - HBTree package query does not match what's expected</li>
 * <li>11409 - BO has matchColumns but is missing MTIP</li>
 * <li>11410 - BO has MTIP, but its query is bad</li>
 * <li>11411 - Root MPC name is not the table name with C_ replaced by C_MT_ and suffixed with _R</li>
 * </ul>
 * <p/>
 */
public class CheckMatchPathComponent extends RepositoryChecklet {
    /**
     * The id is the fully qualified class name, not a short literal like the other checklets use.
     */
    public static final String CHECKLET_ID = CheckMatchPathComponent.class.getName();
    /**
     * validate sets these fields, and validatePathComponent, matchForeignKey and createError read
     * them instead of taking arguments.
     */
    MrmRepository repos;
    MrmBaseObject curBaseObject;
    MrmMatchPathComponent curPathComponent;
    // Path component ids referenced by the match columns of the current base object
    HashMap referencedPathComps = new HashMap(); 

    /**
     * Replaced with a new list at the start of every validate call.
     */
    ArrayList errors;

    /**
     * Validate the default checklet
     */
    @Override
    public List validate(MrmRepository repos) {
        // Save the repos object
        this.repos = repos;
        // Create the error list
        errors = new ArrayList();
        // Iterate through the path components
        for (Iterator pathComponentIterator = repos.getMatchPathComponents().iterator(); pathComponentIterator.hasNext();) {
            // Get the match path component
            MrmMatchPathComponent pathComponent = (MrmMatchPathComponent) pathComponentIterator.next();
            // Get the parent id
            String parentPathCompId = pathComponent.getParentPathComponentId();
            // A root path component must have its owner table as parent table
            if (parentPathCompId == null && !pathComponent.getOwnerTableId().equals(pathComponent.getParentTableId())) {
                // Find the owner of the path component
                MrmTable table = repos.findTableById(pathComponent.getOwnerTableId());
                // Create a new error
                ValidationError e = new ValidationError();
                // Set the error id
                e.setErrorId("SIP-MV-" + 11401);
                // Set the checklet id
                e.setCheckletId(CHECKLET_ID);
                // Add the table name
                e.getParameters().add(table.getName());
                // Add the path component name
                e.getParameters().add(pathComponent.getName());
                // Add the error to the list
                errors.add(e);
            }
        }
        // Get the base objects
        Collection matchables = repos.getBaseObjects();
        // Iterate through the base objects
        for (Iterator boIterator = matchables.iterator(); boIterator.hasNext();) {
            // Get the base object
            curBaseObject = (MrmBaseObject) boIterator.next();
            // The MTIP package is found by name, the base object name plus "_MTIP". A missing
            // package is an error only when the base object has match columns.
            String mtipName = curBaseObject.getName() + "_MTIP";
            // Get the MTIP package
            MrmPackage mtipPackage = repos.findPackageByName(mtipName);
            // If there is no MTIP
            if (mtipPackage == null) {
                // Check if there are match columns
                boolean hasMatchColumns = curBaseObject.getMatchColumns().size() > 0;
                // If there are match columns
                if (hasMatchColumns) {
                    // Create a new validation error
                    ValidationError error = createError(11409);
                    // Clear the values
                    error.getParameters().clear();
                    // Add the value to the error
                    error.getParameters().add(curBaseObject.getName());
                }
            } else {
                // Query
                String sqlExpected = MtipUtil.getRootMtipSql(repos, curBaseObject);
                // The query id is trimmed before lookup. The stored SQL must equal the generated
                // root SQL exactly, whitespace and case included.
                MrmQuery query = repos.findQueryById(mtipPackage.getQueryId().trim());
                String sqlFromQuery = query.getSqlString();
                // Check that the query matches the expected SQL
                if (!sqlFromQuery.equals(sqlExpected)) {
                    // Create a new validation error
                    ValidationError error = createError(11410);
                    // Clear the values
                    error.getParameters().clear();
                    // Add the values to the error
                    error.getParameters().add(mtipPackage.getName());
                    // createError already added the base object and path component names. They are
                    // cleared, so this error carries only the package name and the expected SQL.
                    error.getParameters().add(sqlExpected);
                }
            }
            // Clear the map
            referencedPathComps.clear();
            // Get the match columns
            Collection matchColumns = curBaseObject.getMatchColumns();
            // Iterate through the match columns
            for (Iterator matchColumnIterator = matchColumns.iterator(); matchColumnIterator.hasNext();) {
                // Get the match column
                MrmMatchColumn col = (MrmMatchColumn) matchColumnIterator.next();
                // Get the path component id
                String pathCompId = col.getPathComponentId();
                // Check for null
                if (pathCompId == null) {
                    // A match column on the base object itself has no path component and is not
                    // recorded.
                    continue;
                }
                // Add the value to the map
                referencedPathComps.put(pathCompId, pathCompId);
            }
            // Get the match path components
            List pathComponents = curBaseObject.getAllMatchPathComponents();
            // referencedPathComps must be filled before this loop, because validatePathComponent
            // reads it for 11405 and 11406. A root component must be named after its owner table
            // with the first "C_" turned into "C_MT_" and "_R" appended: C_PARTY gives
            // C_MT_PARTY_R.
            for (Iterator pathComponentsIterator = pathComponents.iterator(); pathComponentsIterator.hasNext();) {
                // Get the path component
                curPathComponent = (MrmMatchPathComponent) pathComponentsIterator.next();
                // Validate the path component
                validatePathComponent();
            }
        }
        return errors;
    }

    // Check the various rules that relate to specific match path component
    void validatePathComponent() {
        // Get the parent id of the path component
        String parentPathCompId = curPathComponent.getParentPathComponentId();
        // Check if the parent id is null
        if (parentPathCompId == null) {
            // Find the base object
            MrmTable bo = repos.findTableById(curPathComponent.getOwnerTableId());
            // Check if the base object exists
            if (bo != null) {
                // 11411 - Root MPC name is not the table name with C_ replaced by C_MT_ and suffixed with _R
                // Get the name
                String rootName = StringUtils.replaceOnce(bo.getName(), "C_", "C_MT_") + "_R";
                // Compare the names
                if (!StringUtils.equals(rootName, curPathComponent.getName())) {
                    // Create a new validation error
                    ValidationError e = new ValidationError();
                    // Set the error id
                    e.setErrorId("SIP-MV-" + 11411);
                    // Set the checklet id
                    e.setCheckletId(CHECKLET_ID);
                    // Add the path component name
                    e.getParameters().add(curPathComponent.getName());
                    // Add the error to the list
                    errors.add(e);
                    // Return
                    return;
                }
            }
        }
        // If there is a parent id
        if (parentPathCompId != null) {
            // 11403 - HBTree key does not match ancestor journey
            MrmForeignKey fk = repos.findForeignKeyById(curPathComponent.getForeignKeyId());
            // Check if the table matches
            if (!matchForeignKey(fk)) {
                // Create a new validation error
                createError(11403);
                // Every failing check returns, so a component gets at most one of 11411, 11403,
                // 11402, 11405, 11406 and 11407. The package SQL is compared only when all of them
                // pass. Root components skip the key, parent and package-reference checks.
                return;
            }
            // 11402 - HBTree Child table id does not match ancestor table id
            MrmMatchPathComponent parentComp = repos.findMatchPathComponentById(parentPathCompId);
            // Check if the parent table id and the child table id match
            if (!parentComp.getChildTableId().equals(curPathComponent.getParentTableId())) {
                // Create a new validation error
                createError(11402);
                // The parent component's child table must be this component's parent table, so
                // each link continues the chain one table further.
                return;
            }
            // 11405 - MatchCol references HBT which has no package
            // 11406 - MatchCol does not reference HBT which has a package
            if (referencedPathComps.get(curPathComponent.getId()) != null) {
                // Check the package id
                if (curPathComponent.getPackageId() == null) {
                    // Create a new validation error
                    createError(11405);
                    // A component referenced by a match column of the current base object must
                    // have a package.
                    return;
                }
            } else {
                // Only non-root components get here; one that no match column references must not
                // have a package.
                if (curPathComponent.getPackageId() != null) {
                    // Create a new validation error
                    createError(11406);
                    return;
                }
            }
        }
        // Iterate through the filters
        for (Iterator filterIterator = curPathComponent.getFilters().iterator(); filterIterator.hasNext();) {
            // Every filter column must belong to the child table; the first mismatch raises one
            // 11407 and stops.
            MrmMatchPathComponentFilter filter = (MrmMatchPathComponentFilter) filterIterator.next();
            MrmColumn col = repos.findColumnById(filter.getColumnId());
            // Check if the filter table id and the child table id match
            if (!col.getTableId().equals(curPathComponent.getChildTableId())) {
                // Create a new validation error
                createError(11407);
                return;
            }
        }

        // Check that the package query of the path component matches the generated MTIP SQL
        if (curPathComponent.getPackageId() != null) {
            // Reached for root and non-root components that have a package. The comparison is left
            // to MtipUtil rather than plain string equality. The error lists the base object and
            // component names, then the package name and the generated SQL.
            MrmPackage pkg = repos.findPackageById(curPathComponent.getPackageId());
            MrmQuery query = repos.findQueryById(pkg.getQueryId().trim());
            String sql = MtipUtil.getMtipSql(repos, curBaseObject, curPathComponent);
            if (!MtipUtil.comparePathCompMtipSql(query.getSqlString(), sql, curPathComponent, repos)) {
                ValidationError error = createError(11408);
                error.getParameters().add(pkg.getName());
                error.getParameters().add(sql);
            }
        }
    }

    /**
     * Returns true if the foreign key parent and constraint tables match the path component's child table and
     * parent table ids
     * @param fk
     * @return boolean 
     */
    boolean matchForeignKey(MrmForeignKey fk) {
        // Check if the parent table id is null
        if (fk.getParentTableRowId() == null) {
            // A key with no parent table never matches.
            return false;
        }
        // Create a new set
        HashSet set1 = new HashSet();
        // Sets make the match independent of direction. A key with constraint table A and parent B
        // matches a component with child B and parent A, and also one with child A and parent B.
        set1.add(fk.getConstraintTableRowId());
        set1.add(fk.getParentTableRowId());
        // Create a new set
        HashSet set2 = new HashSet();
        set2.add(curPathComponent.getChildTableId());
        set2.add(curPathComponent.getParentTableId());
        // A self-referencing key gives a one-element set, so it matches only a component whose
        // child and parent are that same table.
        return set1.equals(set2);
    }

    /**
     * Create a new validation error
     *
     * @param id The ID of the error
     * @return The created error
     */
    private ValidationError createError(int id) {
        // Create a new error
        ValidationError e = new ValidationError();
        // Set the id of the error
        e.setErrorId("SIP-MV-" + id);
        // Set the checklet id
        e.setCheckletId(CHECKLET_ID);
        // Check the base object
        if (curBaseObject != null) {
            // Add the base object name
            e.getParameters().add(curBaseObject.getName());
        }
        // Check the path component
        if (curPathComponent != null) {
            // Add the path component name
            e.getParameters().add(curPathComponent.getName());
        }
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
