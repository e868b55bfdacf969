<?xml version="1.0" encoding="UTF-8"?>
<!-- An event message of the JMS events of the ORS, one class per event type (eventType): the event base that the
     data-change monitor sends (DataChangeInfo), with the merged rowids, the dependent source key and the record of each
     package as its data object. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/global">package com.quanotro.sif.message.event.<xsl:value-of select="lowerLogicalName"/>.packages;

/** The <xsl:value-of select="eventType"/> event of the JMS events <xsl:value-of select="logicalJavaName"/>. */
public class <xsl:value-of select="eventType"/>Event extends com.quanotro.sif.message.event.EventBase {

    private java.util.ArrayList mergedRowids;

    private String dependentSourceKey;
<xsl:for-each select="data-object">
    private <xsl:value-of select="dataObjectPackage"/>.<xsl:value-of select="javaName"/><xsl:text> </xsl:text><xsl:value-of select="javaVarName"/>;</xsl:for-each>

    public java.util.ArrayList getMergedRowids() {
        return mergedRowids;
    }

    public void setMergedRowids(java.util.ArrayList mergedRowids) {
        this.mergedRowids = mergedRowids;
    }

    /** Adds the rowid of a record merged into the record of the event. */
    public void addMergedRowid(String rowid) {
        if (mergedRowids == null) {
            mergedRowids = new java.util.ArrayList();
        }
        mergedRowids.add(rowid);
    }

    public String getDependentSourceKey() {
        return dependentSourceKey;
    }

    public void setDependentSourceKey(String dependentSourceKey) {
        this.dependentSourceKey = dependentSourceKey;
    }
<xsl:for-each select="data-object">
    public <xsl:value-of select="dataObjectPackage"/>.<xsl:value-of select="javaName"/> get<xsl:value-of select="javaName"/>() {
        return <xsl:value-of select="javaVarName"/>;
    }

    public void set<xsl:value-of select="javaName"/>(<xsl:value-of select="dataObjectPackage"/>.<xsl:value-of select="javaName"/> value) {
        <xsl:value-of select="javaVarName"/> = value;
    }
</xsl:for-each>}
</xsl:template>
</xsl:stylesheet>
