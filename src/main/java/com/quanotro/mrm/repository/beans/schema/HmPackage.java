/*
 * Wraps a hierarchy package row together with the list of its column members. It resolves the
 * names that place the package under a profile and under an entity type or relationship type. The
 * type indicator on the row decides which of the two type lookups getGlobalUid and
 * getQuanotroObjectName make. HmColumnPackage repeats the same lookups to build paths that extend
 * this package's own. The packageColumns list serves lookups by column rowid and by name,
 * membership checks against column lists and the search for the owning MrmPackage, and attach and
 * detach pass the repository on to it.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageUsageTypeDataObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Represents a specific instance of the ReposHmPackage datalayer object.
 */
public class HmPackage extends HubObject {

    static final long serialVersionUID = 1;

    
    // datalayer
    private ReposHmPackageDataObject hmPackage;
    
    /**
     * Column members; the adapter gets each member's name by finding its column in the repository
     * by the member's column rowid.
     */
    private RepositoryList<HmColumnPackage> packageColumns = new RepositoryList<HmColumnPackage>(this, new RepositoryList.Adapter<HmColumnPackage>() {

        public String getName(HmColumnPackage obj, MrmRepository repos) {
            MrmColumn col = repos.findColumnById(obj.getColumnRowid());
            return col.getName();
        }
        
        public boolean indexName() {
            return true;
        }
    });

    public HmPackage() {
    }

    public ReposHmPackageDataObject getHmPackage() {
        return hmPackage;
    }

    public void setHmPackage(ReposHmPackageDataObject hmPackage) {
        this.hmPackage = hmPackage;
    }

    @Override
    public String getRowid() {
        return (hmPackage.getRowid().trim());
    }

    /**
     * Trimmed, or null when the row has no such rowid; getGlobalUid only reads it for packages
     * with type indicator 1 and otherwise reads getRelationshipTypeRowid.
     */
    public String getEntityTypeRowid() {
        String rowid = hmPackage.getRowidBoClass();
        return (rowid == null) ? null : rowid.trim();
    }
    
    public String getRelationshipTypeRowid() {
        String rowid = hmPackage.getRowidRelationshipType();
        return (rowid == null) ? null : rowid.trim();
    }

    /**
     * These three trim without a null check, so each assumes the row carries the rowid and throws
     * NullPointerException otherwise.
     */
    public String getRowidHmPkgUsageType() {
        return hmPackage.getRowidHmPkgUsageType().trim();
    }

    public String getRowidHmProfile() {
        return hmPackage.getRowidHmProfile().trim();
    }

    public String getRowidHmSandbox() {
        return hmPackage.getRowidHmSandbox().trim();
    }
    
    /**
     * Returns the member list itself rather than a copy, so changes made through it change this
     * package.
     */
    public List getPackageColumns() {
        return packageColumns;
    }

    /**
     * Uses the trimmed rowid as the name.
     */
    @Override
    public String getName() {
        return getRowid();
    }

    /**
     * Seven entries, for example profile P1, entity type CUST and usage type U1 give Hierarchies,
     * Profiles, P1, Entity Types, CUST, Packages, U1; the usage type, profile and chosen type must
     * all exist in the repository.
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
    	ReposHmPackageUsageTypeDataObject hmPackageUsageType = repository.findHmPackageUsageTypeById(getRowidHmPkgUsageType());
        HmProfile hmProfile = repository.findHmProfileById(getRowidHmProfile());
        repository.findHmSandboxById(getRowidHmSandbox());
        String entRel = null;
        String typeCode = null;
        // type indicator 1 marks an entity package, anything else a relationship package
        if(hmPackage.getTypeIndicator().intValue() == 1){
            HmEntityType hmEntityType = repository.findHmEntityTypeById(getEntityTypeRowid());
            entRel = "Entity Types";
            typeCode = hmEntityType.getCode();
        }
        else {
            HmRelationshipType hmRelationshipType = repository.findHmRelationshipTypeById(getRelationshipTypeRowid());
            entRel = "Relationship Types";
            typeCode = hmRelationshipType.getCode();
        }
        return new String[] {
            "Hierarchies",
            "Profiles",
            hmProfile.getName(),
            entRel,
            typeCode,
            "Packages",
            hmPackageUsageType.getName()
        };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.HM_PACKAGE;
    }

    /**
     * Passes five parts to makeQuanotroObjectName: profile name, sandbox name, Entity or
     * Relationship, the type code and the usage type name.
     */
    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        ReposHmPackageUsageTypeDataObject hmPackageUsageType = repository.findHmPackageUsageTypeById(getRowidHmPkgUsageType());
        HmProfile hmProfile = repository.findHmProfileById(getRowidHmProfile());
        HmSandbox hmSandbox = repository.findHmSandboxById(getRowidHmSandbox());
        String entRel = null;
        String typeCode = null;
        if(hmPackage.getTypeIndicator().intValue() == 1){
            HmEntityType hmEntityType = repository.findHmEntityTypeById(getEntityTypeRowid());
            entRel = "Entity";
            typeCode = hmEntityType.getCode();
        }
        else {
            HmRelationshipType hmRelationshipType = repository.findHmRelationshipTypeById(getRelationshipTypeRowid());
            entRel = "Relationship";
            typeCode = hmRelationshipType.getCode();
        }
        return QuanotroObjectType.makeQuanotroObjectName(new String[] {
            hmProfile.getProfile().getName(),
            hmSandbox.getSandbox().getName(),
            entRel,
            typeCode,
            hmPackageUsageType.getName()
        });
    }
    
    /**
     * Casts the ancestor four levels up the seven-entry UID to HmProfile, whose UID is
     * Hierarchies, Profiles and the profile name, the first three entries here.
     */
    @Override
    public String getParentQuanotroObjectUid(MrmRepository repository) {
        String[] globalUid = getGlobalUid(repository);
        HmProfile profile = (HmProfile) GlobalUidUtil.getObject(repository,
                GlobalUidUtil.getAncestor(globalUid, 4));
        return profile.getQuanotroObjectUid(repository); 
    }

    /**
     * Returns the given MrmColumn objects whose trimmed rowid belongs to a member of this package,
     * in input order; for example members A and B with input B, C, A give B, A. A null list gives
     * an empty result, and duplicates in the input are kept.
     */
    public List<MrmColumn> hasColumns(List columns) {
        List<MrmColumn> result = new ArrayList<MrmColumn>();
        if(columns != null) {
            // Collecting member rowids into a set first makes each input check a hash lookup
            // instead of a scan over the members.
            Set<String> hmPkgColIds = new HashSet<String>();
            for(int i = 0; i < packageColumns.size(); i++) {
                HmColumnPackage col = packageColumns.get(i);
                hmPkgColIds.add(col.getColumnRowid().trim());
            }
            Iterator colIt = columns.iterator();
            while(colIt.hasNext()) {
                MrmColumn col = (MrmColumn)colIt.next();
                if(hmPkgColIds.contains(col.getRowid().trim())) {
                    result.add(col);
                }
            }
        }
        return result;
    }

    /**
     * Trimming lets a padded rowid match the trimmed column rowid that HmColumnPackage reports as
     * its own rowid.
     */
    public HmColumnPackage findHmColumnPackageByColumnId(String rowidColumn) {
        rowidColumn = StringUtils.trim(rowidColumn);
        return packageColumns.findById(rowidColumn);
    }
    
    /**
     * Unlike findHmColumnPackageByName, this trims the name and uses the list's own name lookup
     * instead of scanning the repository.
     */
    public HmColumnPackage findHmColumnPackageByColumnName(String name) {
        name = StringUtils.trim(name);
        return packageColumns.findByName(name);
    }
    @Override
    public Collection getChildObjects() {
        return packageColumns;
    }

    // the owning package is looked up through the table of the first package column
    public MrmPackage getParentPackage(MrmRepository repository) {
        // Trims the owning table rowid of the first member's column and looks it up as a package
        // rowid; the result is null when there are no members or that column is not in the
        // repository.
        if(packageColumns.size() > 0){
        HmColumnPackage hmColumnPackage = packageColumns.get(0);
        MrmColumn column = repository.findColumnById(hmColumnPackage.getColumnRowid());
        if(column != null){
        String rowidPackage = column.getColumn().getOwningTableRowId().trim();
        MrmPackage mrmPackage = repository.findPackageById(rowidPackage);
        return mrmPackage;
        }
        }
        return null;
    }
    /**
     * Scans members in order and returns the first whose repository column name matches through
     * UberUtil.safeEqual, without trimming; members whose column is not found are skipped, and
     * null means no match.
     */
    public HmColumnPackage findHmColumnPackageByName(MrmRepository repos, String name) {
        for (HmColumnPackage column : packageColumns) {
            MrmColumn col = repos.findColumnById(column.getColumnRowid());
            if (col != null && UberUtil.safeEqual(col.getName(), name)) {
                return column;
            }
        }
        return null;
    }

    /**
     * Hands the repository to the column list when this package is attached, and lets the list
     * drop it again on detach.
     */
    @Override
    void attach(MrmRepository repos) {
        packageColumns.attach(repos);
    }

    @Override
    void detach() {
        packageColumns.detach();
    }
}
