<?xml version="1.0" encoding="UTF-8"?>
<!-- The Activity Manager event of a package of the JMS events: the event of the package's record, with the record
     as the package's data object. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/data-object">package <xsl:value-of select="amMessagePackage"/>;

/** Activity Manager event of <xsl:value-of select="physicalName"/> (<xsl:value-of select="uid"/>). */
public class <xsl:value-of select="javaName"/>AmEvent extends com.quanotro.sif.message.event.am.AmEventBase {

    private <xsl:value-of select="dataObjectPackage"/>.<xsl:value-of select="javaName"/><xsl:text> </xsl:text><xsl:value-of select="javaVarName"/>;

    public <xsl:value-of select="dataObjectPackage"/>.<xsl:value-of select="javaName"/> get<xsl:value-of select="javaName"/>() {
        return <xsl:value-of select="javaVarName"/>;
    }

    public void set<xsl:value-of select="javaName"/>(<xsl:value-of select="dataObjectPackage"/>.<xsl:value-of select="javaName"/> value) {
        <xsl:value-of select="javaVarName"/> = value;
    }
}
</xsl:template>
</xsl:stylesheet>
