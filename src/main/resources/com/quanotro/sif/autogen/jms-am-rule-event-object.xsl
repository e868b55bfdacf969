<?xml version="1.0" encoding="UTF-8"?>
<!-- The event of an Activity Manager rule of the JMS events: an event with the Activity Manager event of each package. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/global">package com.quanotro.sif.message.event.<xsl:value-of select="lowerLogicalName"/>.packages;

/** The Activity Manager rule event of the JMS events <xsl:value-of select="logicalJavaName"/>. */
public class AmRuleEvent extends com.quanotro.sif.message.event.EventBase {
<xsl:for-each select="data-object">
    private <xsl:value-of select="amMessagePackage"/>.<xsl:value-of select="javaName"/>AmEvent <xsl:value-of select="javaVarName"/>AmEvent;</xsl:for-each>
<xsl:for-each select="data-object">
    public <xsl:value-of select="amMessagePackage"/>.<xsl:value-of select="javaName"/>AmEvent get<xsl:value-of select="javaName"/>AmEvent() {
        return <xsl:value-of select="javaVarName"/>AmEvent;
    }

    public void set<xsl:value-of select="javaName"/>AmEvent(<xsl:value-of select="amMessagePackage"/>.<xsl:value-of select="javaName"/>AmEvent value) {
        <xsl:value-of select="javaVarName"/>AmEvent = value;
    }
</xsl:for-each>}
</xsl:template>
</xsl:stylesheet>
