<?xml version="1.0" encoding="UTF-8"?>
<!-- The Cleanse request of a cleanse function: its input parameters as the record to cleanse. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/data-object">package <xsl:value-of select="messagePackage"/>;

/** Cleanse request of the cleanse function <xsl:value-of select="physicalName"/> (<xsl:value-of select="uid"/>). */
public class Cleanse<xsl:value-of select="javaName"/>Request extends com.quanotro.sif.message.mrm.CleanseRequest {

    private static final long serialVersionUID = 1L;

    public Cleanse<xsl:value-of select="javaName"/>Request() {
        setCleanseFunctionName("<xsl:value-of select="uid"/>");
    }

    /** @param input the input parameters of the function */
    public Cleanse<xsl:value-of select="javaName"/>Request(<xsl:value-of select="dataObjectPackage"/>.<xsl:value-of select="javaName"/>Input input) {
        this();
        setRecord(input.toRecord());
    }
}
</xsl:template>
</xsl:stylesheet>
