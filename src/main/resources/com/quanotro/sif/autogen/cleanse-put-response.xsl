<?xml version="1.0" encoding="UTF-8"?>
<!-- The CleansePut response of a mapping. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/data-object">package <xsl:value-of select="messagePackage"/>;

/** CleansePut response of the mapping <xsl:value-of select="physicalName"/> (<xsl:value-of select="uid"/>). */
public class CleansePut<xsl:value-of select="javaName"/>Response extends com.quanotro.sif.message.mrm.CleansePutResponse {

    private static final long serialVersionUID = 1L;
}
</xsl:template>
</xsl:stylesheet>
