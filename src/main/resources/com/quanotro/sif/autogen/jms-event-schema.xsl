<?xml version="1.0" encoding="UTF-8"?>
<!-- The schema of the records of the JMS events: a type per package with an element per column. The file is a message
     pattern ({0} is the lower-case logical name), so it holds no other braces or apostrophes. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xs="http://www.w3.org/2001/XMLSchema">
<xsl:output method="xml" encoding="UTF-8" indent="yes"/>
<xsl:template match="/global">
<xs:schema targetNamespace="urn:quanotro:sif:event:{{0}}" elementFormDefault="qualified">
  <xsl:for-each select="data-object">
    <xs:complexType name="{javaName}">
      <xs:annotation><xs:documentation><xsl:value-of select="uid"/></xs:documentation></xs:annotation>
      <xs:sequence>
        <xsl:for-each select="columns/column">
          <xs:element name="{javaVarName}" type="{schemaDataType}" minOccurs="0"/>
        </xsl:for-each>
      </xs:sequence>
    </xs:complexType>
  </xsl:for-each>
</xs:schema>
</xsl:template>
</xsl:stylesheet>
