package com.quanotro.sif.message.metadata;

/**
 * A Hierarchy Manager package: the usage type and the entity or relationship type it is for.
 */
public class MetaDataHmPackage extends MetaDataTable {
    private static final long serialVersionUID = 1L;

    private String usageType;
    private String entityTypeName;
    private String relTypeName;

    public String getUsageType() {
        return usageType;
    }

    public void setUsageType(String usageType) {
        this.usageType = usageType;
    }

    public String getEntityTypeName() {
        return entityTypeName;
    }

    public void setEntityTypeName(String entityTypeName) {
        this.entityTypeName = entityTypeName;
    }

    public String getRelTypeName() {
        return relTypeName;
    }

    public void setRelTypeName(String relTypeName) {
        this.relTypeName = relTypeName;
    }
}
