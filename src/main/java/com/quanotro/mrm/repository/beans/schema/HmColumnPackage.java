/*
 * Wraps a hierarchy package column row and uses repository lookups to resolve the names that place
 * it in the hub object tree. Both getGlobalUid and getQuanotroObjectName first load the owning
 * HmPackage by its rowid. They then branch on its type indicator to fetch either an entity type
 * code or a relationship type code. The owning package, its usage type, profile, sandbox and
 * column must therefore all be findable in the repository before either is called.
 * getParentQuanotroObjectUid builds on getGlobalUid and hands back the owning package's UID.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposHmColumnPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageUsageTypeDataObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class HmColumnPackage extends HubObject {

    static final long serialVersionUID = 1;
    
    //datalayer
            
    private ReposHmColumnPackageDataObject columnPackage;
    
    public HmColumnPackage() {}
    
    public ReposHmColumnPackageDataObject getColumnPackage() {
        return columnPackage;
    }

    public void setColumnPackage(ReposHmColumnPackageDataObject columnPackage) {
        this.columnPackage = columnPackage;
    }
    
    /**
     * Trimmed rowid of the column; getRowid returns this same value, so a package column is
     * identified by its column rather than by a rowid of its own.
     */
    public String getColumnRowid() {
        return columnPackage.getRowidColumn().trim();
    }

    public String getHmPackageRowid() {
        return columnPackage.getRowidHmPackage().trim();
    }
    
    /**
     * Always returns an empty string; the column's name reaches callers only inside the global UID
     * and the object name.
     */
    @Override
    public String getName() {
        return "";
    }

    @Override
    String getRowid() {
        return getColumnRowid();
    }
    
    /**
     * Builds a nine-entry path, for example profile P1, entity type CUST, usage type U1 and column
     * NAME give Hierarchies, Profiles, P1, Entity Types, CUST, Packages, U1, Columns, NAME; the
     * first seven entries equal what the owning HmPackage returns from its own getGlobalUid.
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        HmPackage hmPackage = repository.findHmPackageById(getHmPackageRowid());
        ReposHmPackageUsageTypeDataObject hmPackageUsageType = repository.findHmPackageUsageTypeById(hmPackage.getHmPackage().getRowidHmPkgUsageType());
        HmProfile hmProfile = repository.findHmProfileById(hmPackage.getRowidHmProfile());  
        MrmColumn mrmColumn = repository.findColumnById(getColumnRowid());        
        String entRel = null;
        String typeCode = null;
        // type indicator 1 marks an entity package, anything else a relationship package
        if(hmPackage.getHmPackage().getTypeIndicator().intValue() == 1){
        	HmEntityType hmEntityType = repository.findHmEntityTypeById(hmPackage.getEntityTypeRowid());
        	entRel = "Entity Types";
        	typeCode = hmEntityType.getCode();
        }
        else {
        	HmRelationshipType hmRelationshipType = repository.findHmRelationshipTypeById(hmPackage.getRelationshipTypeRowid());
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
            hmPackageUsageType.getName(),
            "Columns",
            mrmColumn.getName()
        };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.HM_PACKAGE_COLUMN;
    }
    
    /**
     * Passes six parts to makeQuanotroObjectName: profile name, sandbox name, Entity or
     * Relationship, the type code, usage type name and column name; unlike the global UID it
     * includes the sandbox and uses singular labels.
     */
    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        HmPackage hmPackage = repository.findHmPackageById(getHmPackageRowid());
        ReposHmPackageUsageTypeDataObject hmPackageUsageType = repository.findHmPackageUsageTypeById(hmPackage.getHmPackage().getRowidHmPkgUsageType());
        HmProfile hmProfile = repository.findHmProfileById(hmPackage.getRowidHmProfile());
        HmSandbox hmSandbox = repository.findHmSandboxById(hmPackage.getHmPackage().getRowidHmSandbox());
        MrmColumn mrmColumn = repository.findColumnById(getColumnRowid());
        String entRel = null;
        String typeCode = null;
        if(hmPackage.getHmPackage().getTypeIndicator().intValue() == 1) {
            HmEntityType hmEntityType = repository.findHmEntityTypeById(hmPackage.getEntityTypeRowid());
            entRel = "Entity";
            typeCode = hmEntityType.getCode();
        }
        else {
            HmRelationshipType hmRelationshipType = repository.findHmRelationshipTypeById(hmPackage.getRelationshipTypeRowid());
            entRel = "Relationship";
            typeCode = hmRelationshipType.getCode();
        }
        return QuanotroObjectType.makeQuanotroObjectName(new String[] {
            hmProfile.getProfile().getName(),
            hmSandbox.getSandbox().getName(),
            entRel,
            typeCode,
            hmPackageUsageType.getName(),
            mrmColumn.getName()
        });
    }
    
    /**
     * Asks GlobalUidUtil for the ancestor two levels up this nine-entry path and casts it to
     * HmPackage, whose own seven-entry UID matches the first seven entries here.
     */
    @Override
    public String getParentQuanotroObjectUid(MrmRepository repository) {
        String[] globalUid = getGlobalUid(repository);
        HmPackage profile = (HmPackage) GlobalUidUtil.getObject(repository,
                GlobalUidUtil.getAncestor(globalUid, 2));
        return profile.getQuanotroObjectUid(repository);
    }
 
    /**
     * A package column holds no child objects, so there is nothing to hand the repository to when
     * attaching or detaching.
     */
    @Override
    void attach(MrmRepository repos) {
        
    }

    void detach(MrmRepository repos) {
        
    }
    
}
