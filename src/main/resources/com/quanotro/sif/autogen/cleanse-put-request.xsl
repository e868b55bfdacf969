<?xml version="1.0" encoding="UTF-8"?>
<!-- The CleansePut request of a mapping: its input parameters as the record to cleanse and put. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/data-object">package <xsl:value-of select="messagePackage"/>;

/** CleansePut request of the mapping <xsl:value-of select="physicalName"/> (<xsl:value-of select="uid"/>). */
public class CleansePut<xsl:value-of select="javaName"/>Request extends com.quanotro.sif.message.mrm.CleansePutRequest {

    private static final long serialVersionUID = 1L;

    public CleansePut<xsl:value-of select="javaName"/>Request() {
        setRecord(new <xsl:value-of select="dataObjectPackage"/>.<xsl:value-of select="javaName"/>Input().toRecord());
    }

    /** @param input the input of the mapping, as the record of the request */
    public CleansePut<xsl:value-of select="javaName"/>Request(<xsl:value-of select="dataObjectPackage"/>.<xsl:value-of select="javaName"/>Input input) {
        setRecord(input.toRecord());
    }
}
</xsl:template>
</xsl:stylesheet>
