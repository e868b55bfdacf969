package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

/**
 * Extension to HmRelAddRequest since Updates are identical to adds, except for a couple of
 * differences.
 * <ul>
 * <li>We need the PK of the Relationship we are updating.</li>
 * <li>We need to know whether or not any Primary Columns are changing.</li>
 * <li>We need to know the original Relationship Type of the Relationship.</li>
 * <li>We need to know the original repository packages of the old relationship, since
 * they may differ from the packages of the new relationship type.</li>
 * </ul>
 */
public class HmRelUpdateRequest extends HmRelAddRequest {

    /**
     * The original type's packages are captured here because the inherited package getters now
     * describe the new relationship type, and the two may differ.
     */
    private ReposPackage origSuperPackageDisplay = null;
    private ReposPackage origSuperPackagePut = null;
    private ReposRelationshipType origRelationshipType = null;
    
    /**
     * Constructs an Update Request.
     *
     * @param reposHmConfig Rel Type informaion
     * @param colValues Values of the relationship columns entered by the user
     * @param relationshipRowid PK of the Relationship being Updated
     * @param origRelType Original Relationship Type.
     * @param newRelType New Relationship Type 
     */
    public HmRelUpdateRequest(ReposHmConfig reposHmConfig, List colValues, String relationshipRowid, 
            ReposRelationshipType origRelType,
            ReposRelationshipType newRelType ) {
        // The add request is built for the new relationship type, so inherited package and column
        // lookups use the new type; the original type is kept separately below.
        super(reposHmConfig, colValues, true, newRelType);
        // origRelType must not be null; it is dereferenced before anything else is stored.
        origSuperPackageDisplay = origRelType.getSuperPackageForDisplay();
        origSuperPackagePut = origRelType.getSuperPackageForPut();
        setRelationshipRowid(relationshipRowid);
        this.origRelationshipType = origRelType;
    }
    
    /**
     * Foreign-key status comes from the original type, not the new one.
     */
    boolean isForeignKeyRel() {
        return origRelationshipType.isForeignKeyRel(); 
    }

    ReposRelationshipType getOrigRelType() {
        return origRelationshipType;
    }
    
    /**
    * Returns the display super package of the original relationship type
    * for the row that the user is updating.
    *
    * @return The super package of the original relationship type for the DISPLAY section
    */
    ReposPackage getSuperPackageForDisplayOrig() {
        return origSuperPackageDisplay;
    }

    /**
     * Returns the put super package of the original relationship type
     * for the row that the user is updating.
     *
     * @return The super package of the original relationship type for the PUT section.
     */
    ReposPackage getSuperPackageForPutOrig() {
        return origSuperPackagePut;
    }

    @Override
    protected StringBuffer toStringPrefix() {
        return new StringBuffer("Update Rel Request: Rel Rowid=").append(getRelationshipRowid()).append(", ");
    }

    /**
     * Checks to see if any of the Primary Columns are changing
     *
     * @param origRel The original Relationship that the PK points to
     * @return True if any of the primary columns are changing, false otherwise
     * @throws com.torsanor.cmx.server.datalayer.access.DataAccessException
     */
    @SuppressWarnings("unchecked")
    boolean primaryColsChanged(ObjectDataObject origRel) throws DataAccessException {
        // Only the columns named in hmColNamesFromPut are compared; a changed value in any other
        // column never makes this return true.
        Iterator colIt = hmColNamesFromPut.iterator();
        while (colIt.hasNext()) {
            String curColName = (String) colIt.next();
            // Columns for which the user provided no value are treated as unchanged.
            if (getColValuesMap().containsKey(curColName)) {
                // ObjectUtils.toString maps null to "", and both sides are trimmed, so null, ""
                // and "  " all compare equal, and " ABC " matches a stored "ABC".
                String curColVal = ObjectUtils.toString(getColumnValue(curColName)).trim();
                String origColVal = ObjectUtils.toString(origRel.getColumnObject(curColName)).trim();
                // Nulls are compared as empty strings.
                if (!curColVal.equals(origColVal)) {
                    return true;
                }
            }
        }
        // Also reached when the user supplied no value for any of these columns.
        return false;
    }

    /**
     * The set of columns that can be updated on a relationship is actually a subset of the values
     * specified in the relationship type (related to the Hierarchy Manager package that was specified
     * in the Rel type).
     * The list of columns that were provided by the hier mgr client is only a subset of that. We need
     * to know what happens to the other fields for whom the user may not have provided data. There
     * are three scenarios:
     * <ol>
     * <li>The user wants to update the data. This means that that the Hierarchy Mgr client has provided<br>
     *   values to the columns for that record.
     * </li>
     * <li>The developer/systems do not want to update the data for that column. This means that
     *   the Hierarchy Mgr client will not supply the value for that column</li>
     * <li>The developer/systems want to set the data to have a specified value (this could be part of
     *   business logic validation or the user may be trying to clear out some field. Either way,
     *   the hierarchy manager is not supplying this data since the <b>intent</b> is to set the data
     *   to the value specified by the system. </li>
     * </ol>
     *
     * This method will merge the user's data with the data packaged in the relationship type and
     * return it in a map. The key will be the physical column name. The array of Objects will be
     * <ol>
     * <li>The ReposColumn that is being processed </li>
     * <li>The value to be set into the column. May be null</li>
     * <li>The old value of the column, or an empty string if it was null</li>
     * </ol>
     * @param origRel The Original Relationship that the Update Request is referencing
     * @return A Map containing the physical column name as the key and the array of values as
     * described above.
     * @throws com.torsanor.cmx.server.datalayer.repository.ReposException
     * @throws com.torsanor.cmx.server.datalayer.access.DataAccessException
     */
    Map mergedColumnValues(ObjectDataObject origRel) throws ReposException, DataAccessException {
        // Keyed by physical column name, so each column of the new type's put package appears at
        // most once. User values for columns outside that package are not included.
        Map colValues = new HashMap();
        Iterator colIt = getSuperPackageForPut().getColumns().iterator();
        while (colIt.hasNext()) {
            ReposColumn curCol = (ReposColumn) colIt.next();
            String curColName = curCol.getPhysicalName();

            // Skip system columns
            if (curCol.getParentColumn().isSystemColumn()) {
                continue;
            }
            // Entries the user supplied are expected in the same three-element layout: column, new
            // value, old value.
            Object[] curVals = (Object[]) getColValuesMap().get(curColName);
            // Scenarios 2 and 3
            if (curVals == null) {
                // Scenarios 2 and 3 get the same entry here: a null new value, and the original
                // row's stored value as the old value.
                curVals = new Object[] {curCol, null, origRel.getColumnObject(curColName) };
            }
            // Use "" in place of a null old value
            if (curVals[2] == null) {
                curVals[2] = "";
            }
            // System columns never reach this map, even if the user supplied a value for them.
            colValues.put(curColName, curVals);
        }
        return colValues;
    }
} // HmRelUpdateRequest
