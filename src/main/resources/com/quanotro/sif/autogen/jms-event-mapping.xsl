<?xml version="1.0" encoding="UTF-8"?>
<!-- The Castor mapping of the JMS events of the ORS: each event class (those of JmsEventSchemaGenerator's event types
     and the Activity Manager rule event) and each data object of a package by its properties, under its own name. The
     file is a message pattern ({0} is the lower-case logical name), so it holds no other braces or apostrophes. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="xml" encoding="UTF-8" indent="yes"/>
<xsl:template match="/global">
<mapping>
  <description>JMS events <xsl:value-of select="logicalJavaName"/></description>
  <xsl:call-template name="event"><xsl:with-param name="type">Insert</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">Update</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">UpdateXref</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">AcceptAsUnique</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">Merge</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">MergeUpdate</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">Unmerge</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">PendingInsert</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">PendingUpdate</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">PendingUpdateXref</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">PromotePendingXref</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">Delete</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">BoDelete</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">BoSetToDelete</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">XrefDelete</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">XrefSetToDelete</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">NoAction</xsl:with-param></xsl:call-template>
  <xsl:call-template name="event"><xsl:with-param name="type">AmRule</xsl:with-param></xsl:call-template>
  <xsl:for-each select="data-object">
    <class name="{dataObjectPackage}.{javaName}" auto-complete="true"><map-to xml="{javaVarName}" ns-uri="urn:quanotro:sif:event:{{0}}"/></class>
  </xsl:for-each>
</mapping>
</xsl:template>
<xsl:template name="event"><xsl:param name="type"/>
  <class name="com.quanotro.sif.message.event.{/global/lowerLogicalName}.packages.{$type}Event" auto-complete="true"><map-to xml="{translate(substring($type, 1, 1), 'ABDIMNPUX', 'abdimnpux')}{substring($type, 2)}Event" ns-uri="urn:quanotro:sif:event:{{0}}"/></class>
</xsl:template>
</xsl:stylesheet>
