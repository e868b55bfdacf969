/*
 * Bean that gathers one profile and one sandbox with four lists of Hierarchy Manager items. Each
 * list starts empty and has three accessors: a getter that returns the held list itself, a setter
 * that replaces it, and an add method that appends to whichever list is held at that moment.
 */
package com.quanotro.sif.message.metadata;

import java.util.ArrayList;

/**
 * A Hierarchy Manager configuration (a profile in a sandbox): its entity types, hierarchies, relationship types and packages.
 */
public class MetaDataHmConfiguration extends MetaDataBase {
    private static final long serialVersionUID = 1L;

    private MetaDataHmProfile hmProfile;
    private MetaDataHmSandbox hmSandbox;
    private ArrayList entityTypes = new ArrayList();
    private ArrayList hierarchies = new ArrayList();
    private ArrayList relationshipTypes = new ArrayList();
    private ArrayList hmPackages = new ArrayList();

    public MetaDataHmProfile getHmProfile() {
        return hmProfile;
    }

    public void setHmProfile(MetaDataHmProfile hmProfile) {
        this.hmProfile = hmProfile;
    }

    public MetaDataHmSandbox getHmSandbox() {
        return hmSandbox;
    }

    public void setHmSandbox(MetaDataHmSandbox hmSandbox) {
        this.hmSandbox = hmSandbox;
    }

    public ArrayList getEntityTypes() {
        return entityTypes;
    }

    /**
     * After this call addEntityType appends into the list passed here, so the caller and this
     * object share its entries; after a null argument, addEntityType throws NullPointerException.
     */
    public void setEntityTypes(ArrayList entityTypes) {
        this.entityTypes = entityTypes;
    }

    /**
     * The parameter type is MetaDataHmEntityType, but the raw setter accepts a list of any element
     * type; the other three add methods have the same split.
     */
    public void addEntityType(MetaDataHmEntityType entityType) {
        this.entityTypes.add(entityType);
    }

    public ArrayList getHierarchies() {
        return hierarchies;
    }

    public void setHierarchies(ArrayList hierarchies) {
        this.hierarchies = hierarchies;
    }

    public void addHierarchy(MetaDataHmHierarchy hierarchy) {
        this.hierarchies.add(hierarchy);
    }

    public ArrayList getRelationshipTypes() {
        return relationshipTypes;
    }

    public void setRelationshipTypes(ArrayList relationshipTypes) {
        this.relationshipTypes = relationshipTypes;
    }

    public void addRelationshipType(MetaDataHmRelationshipType relationshipType) {
        this.relationshipTypes.add(relationshipType);
    }

    public ArrayList getHmPackages() {
        return hmPackages;
    }

    public void setHmPackages(ArrayList hmPackages) {
        this.hmPackages = hmPackages;
    }

    public void addHmPackage(MetaDataHmPackage hmPackage) {
        this.hmPackages.add(hmPackage);
    }
}
