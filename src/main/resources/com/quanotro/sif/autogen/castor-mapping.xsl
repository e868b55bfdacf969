<?xml version="1.0" encoding="UTF-8"?>
<!-- The Castor mapping of the requests and responses of the ORS-specific SIF API, as the core requests are mapped:
     each class by its properties, under the name of its operation in the namespace of the service (SOAP). The file is a message pattern ({0} is the
     lower-case logical name), so it holds no other braces or apostrophes. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="xml" encoding="UTF-8" indent="yes"/>
<xsl:template match="/global">
<mapping>
  <description>ORS-specific SIF API <xsl:value-of select="logicalJavaName"/></description>
  <xsl:for-each select="data-object[objectType = 'PACKAGE' or objectType = 'REMOTE_PACKAGE']">
    <xsl:call-template name="class"><xsl:with-param name="prefix">Get</xsl:with-param></xsl:call-template>
    <xsl:call-template name="class"><xsl:with-param name="prefix">SearchQuery</xsl:with-param></xsl:call-template>
    <xsl:if test="putEnabled = 'true'"><xsl:call-template name="class"><xsl:with-param name="prefix">Put</xsl:with-param></xsl:call-template></xsl:if>
    <xsl:if test="match-columns">
      <xsl:call-template name="class"><xsl:with-param name="prefix">SearchMatchRecord</xsl:with-param></xsl:call-template>
      <xsl:call-template name="class"><xsl:with-param name="prefix">SearchMatchColumn</xsl:with-param></xsl:call-template>
    </xsl:if>
  </xsl:for-each>
  <xsl:for-each select="data-object[objectType = 'MAPPING']">
    <xsl:call-template name="class"><xsl:with-param name="prefix">CleansePut</xsl:with-param></xsl:call-template>
  </xsl:for-each>
  <xsl:for-each select="data-object[objectType = 'CLEANSE_FUNCTION']">
    <xsl:call-template name="class"><xsl:with-param name="prefix">Cleanse</xsl:with-param></xsl:call-template>
  </xsl:for-each>
</mapping>
</xsl:template>
<xsl:template name="class"><xsl:param name="prefix"/>
  <xsl:variable name="operation" select="concat(translate(substring($prefix, 1, 1), 'GSPC', 'gspc'), substring($prefix, 2), javaName)"/>
  <class name="{messagePackage}.{$prefix}{javaName}Request" auto-complete="true"><map-to xml="{$operation}" ns-uri="urn:quanotro:sif:{{0}}"/></class>
  <class name="{messagePackage}.{$prefix}{javaName}Response" auto-complete="true"><map-to xml="{$operation}Response" ns-uri="urn:quanotro:sif:{{0}}"/></class>
</xsl:template>
</xsl:stylesheet>
