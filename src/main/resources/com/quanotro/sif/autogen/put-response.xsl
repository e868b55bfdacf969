<?xml version="1.0" encoding="UTF-8"?>
<!-- The Put response of a put-enabled package. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/data-object">package <xsl:value-of select="messagePackage"/>;

/** Put response of <xsl:value-of select="physicalName"/> (<xsl:value-of select="uid"/>). */
public class Put<xsl:value-of select="javaName"/>Response extends com.quanotro.sif.message.mrm.PutResponse {

    private static final long serialVersionUID = 1L;
}
</xsl:template>
</xsl:stylesheet>
