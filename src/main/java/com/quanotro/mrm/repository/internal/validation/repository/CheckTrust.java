/*
 * Checks column trust settings in two passes over one error list. The first pass walks each
 * system-column trust entry. Its column row ID must resolve (10304) and its column must be trust
 * enabled (10305, once per table and column). A staging child of the same system must map the
 * column unless that system's isSystem() is true (10307), and minimum trust may not exceed trust
 * (10308). The second pass, validateTrust for each base object, raises 10306 where a trust entry
 * is missing for a staging table's system or for the default system.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CheckTrust extends RepositoryChecklet {
    /**
     * Stamped on every error created here through createError.
     */
    public static final String CHECKLET_ID = "CheckTrust";

    public CheckTrust() {
    }

    @Override
    public List validate(MrmRepository repos) {
        ArrayList errors = new ArrayList();
        
        // stores table name + '|' + column name
        HashMap mapTrack10305 = new HashMap();
        
        // Each failed step below ends with continue, so an entry yields at most one error from
        // steps 1, 2, 3 and 5. An entry that passes 5 or is exempt from it still gets step 4.
        for (Iterator trust = repos.getSysColumnTrust().iterator(); trust.hasNext();) {
            MrmSystemColumnTrust sysColTrust = (MrmSystemColumnTrust) trust.next();
            ReposSysColTrustDataObject trustData = sysColTrust.getSysColTrustDataObject();
            // -1-
            if (trustData.getColumnRowId() == null) {
                // A missing column row ID and an ID that matches no column both raise 10304 with
                // the trust entry's own row ID.
                ValidationError error = createError(errors, 10304);
                error.getParameters().add(trustData.getRowId());
                continue;
            }

            // -2-
            MrmColumn col = repos.findColumnById(trustData.getColumnRowId());
            if (col == null) {
                ValidationError error = createError(errors, 10304);
                error.getParameters().add(trustData.getRowId());
                continue;                
            }

            // -3-
            if (!col.isTrusEnabled()) {
                // The key joins table and column names, such as "ORDERS|AMOUNT". When several
                // systems' entries point at the same column that is not trust enabled, only the
                // first entry raises 10305.
                MrmTable table = repos.findTableById(col.getTableId());
                String key = table.getName() + '|' + col.getName();                
                if (mapTrack10305.get(key) != null) {
                    continue;
                }
                
                // Only the key's presence is used; the stored value is the key itself.
                mapTrack10305.put(key, key);
                ValidationError error = createError(errors, 10305);
                error.getParameters().add(table.getName());                
                error.getParameters().add(col.getName());
                continue;                              
            }
            
            // -5-
            // Each column that is trusted must have a staging table with that system.
            // Except for the "embedded" systems
            MrmTable table = repos.findTableById(col.getTableId());
            // The flag is set if any staging child whose trimmed source system ID equals the
            // entry's trimmed system ID has a column whose parent column ID is this column's row
            // ID. The loops don't stop at a match.
            boolean foundColumnInStagingTable = false;
            for(Iterator stagingTables = table.getChildTables().iterator(); stagingTables.hasNext();) {
                MrmTable child = (MrmTable)stagingTables.next();
                // A child with a null source system ID is rejected before trim is called on it.
                if( (child.getTableType() == MrmTable.STAGING_TABLE) && (child.getTable().getSourceSystemRowId() != null) && (child.getTable().getSourceSystemRowId().trim().equals(trustData.getSystemRowId().trim())) ) {
                    for(Iterator columns = child.getColumns().iterator(); columns.hasNext(); ) {
                        MrmColumn column = (MrmColumn)columns.next();
                        if(UberUtil.safeEqual(column.getParentColumnId(), col.getRowid()) ) {
                            foundColumnInStagingTable = true;
                        }
                    }
                }
            }
            if (foundColumnInStagingTable == false) {
              MrmSystem sys = repos.findSystemById(trustData.getSystemRowId().trim());
              // Systems whose isSystem() is true are exempt. Any other system raises 10307, and
              // the minimum trust check below is skipped for this entry.
              if (!sys.isSystem()) {
                  ValidationError error = createError(errors, 10307);
                  error.getParameters().add(col.getName());
                  error.getParameters().add(sys.getName());
                  error.getParameters().add(col.getColumn().getOwningTableName());
                  continue;                
              }
            }
            
            // -4-
            if (trustData.getMinimumTrust().intValue() > trustData.getTrust().intValue()) {
                // Raised only when minimum trust is strictly greater: minimum 60 with trust 50
                // fails, while equal values pass.
                MrmSystem sys = repos.findSystemById(trustData.getSystemRowId().trim());
                ValidationError error = createError(errors, 10308);
                error.getParameters().add(col.getName());
                error.getParameters().add(sys.getName());
                error.getParameters().add(col.getColumn().getOwningTableName());
            }
        }

        // The second pass handles every base object, in the order getBaseObjects returns them.
        for( Iterator boIt = repos.getBaseObjects().iterator(); boIt.hasNext(); ) {
            MrmTable baseObject = (MrmTable)boIt.next();
            validateTrust(errors, repos, baseObject);
        }

        return errors;
    }

    /**
      * Retrieves a list of the staging tables that are attached to a given base object
      *
      * @return List of MrmTable objects
      */
    List getStagingTables(MrmTable bo) {
        // Keeps only children whose table type is STAGING_TABLE, in child order.
        List list = new ArrayList();

        for( Iterator childIt = bo.getChildTables().iterator(); childIt.hasNext(); ) {
            MrmTable childTable = (MrmTable)childIt.next();
            if( MrmTable.STAGING_TABLE == childTable.getTableType()) {
                list.add(childTable);
            }
        }
      return list;
    }

    private void validateTrust(List errors, MrmRepository repos, MrmTable bo) {
        // Iterate over all of the staging tables
        List stagingTables = getStagingTables(bo);
        for( Iterator stagingIt = stagingTables.iterator(); stagingIt.hasNext(); ) {
            MrmTable stagingTable = (MrmTable)stagingIt.next();
            // Staging tables with no source system ID are skipped, and the trimmed ID is used for
            // both the trust lookup and the system name.
            String sysId = stagingTable.getTable().getSourceSystemRowId();
            if (sysId == null) {
                continue;
            }

            sysId = sysId.trim();

            // for each physical column in the staging table
            for (Iterator colIt = stagingTable.getColumns().iterator(); colIt.hasNext();) {
                MrmColumn col = (MrmColumn) colIt.next();

                //-1-
                // Skip columns whose parent column is missing or not trust enabled
                MrmColumn parentCol = repos.findColumnById(col.getColumn().getParentColumnRowId());
                if (parentCol == null || !parentCol.isTrusEnabled()) {
                  continue;
                }

                // -2-
                // Make sure the system for the staging table is in the trust table
                // for the column
                MrmSystemColumnTrust trust = repos.findColumnTrust(parentCol.getColumn().getRowId(), sysId);
                // The message names the base object, the staging column (not its parent) and the
                // staging table's system.
                if (trust == null) {
                    ValidationError error = createError(errors, 10306);
                    error.getParameters().add(bo.getName());
                    error.getParameters().add(col.getName());
                    error.getParameters().add(repos.findSystemById(sysId).getSystem().getName());
                }
            }
        }

        // for the default system, for all columns in the base object
        // 3. For every column trusted in the BO, the default system must be in trust
        for( Iterator colIt = bo.getColumns().iterator(); colIt.hasNext(); ) {
            MrmColumn col = (MrmColumn)colIt.next();
            if (!col.isTrusEnabled()) {
                continue; 
            }

            // Make sure the "default system" is in the trust list for the column
            MrmSystem defaultSys = repos.findDefaultSystem();
            // The default system is looked up again for every trusted column. A missing entry
            // raises the same code 10306 as the staging check, naming the base object column.
            String sysId = defaultSys.getId();
            MrmSystemColumnTrust trust = repos.findColumnTrust(col.getRowid(), sysId);
            if (trust == null) {
                ValidationError error = createError(errors, 10306);
                error.getParameters().add(bo.getName());
                error.getParameters().add(col.getName());
                error.getParameters().add(repos.findSystemById(sysId).getSystem().getName());
            }
        }
    }

    /**
     * Builds the "SIP-MV-" code from the id and adds the error to the list before returning it, so
     * parameters added later appear on the listed error.
     */
    private ValidationError createError(List errors, int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }

    /**
     * Files this checklet under the trust checklets.
     */
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_TRUST_CHECKLETS;
    }
}
