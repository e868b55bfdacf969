<?xml version="1.0" encoding="UTF-8"?>
<!-- The Put request of a put-enabled package: its data object as the record to put. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/data-object">package <xsl:value-of select="messagePackage"/>;

import <xsl:value-of select="dataObjectPackage"/>.<xsl:value-of select="javaName"/>;

/** Put request of <xsl:value-of select="physicalName"/> (<xsl:value-of select="uid"/>). */
public class Put<xsl:value-of select="javaName"/>Request extends com.quanotro.sif.message.mrm.PutRequest {

    private static final long serialVersionUID = 1L;

    public Put<xsl:value-of select="javaName"/>Request() {
        setRecord(new <xsl:value-of select="javaName"/>().toRecord());
    }

    /** @param dataObject the data object to put, as the record of the request */
    public Put<xsl:value-of select="javaName"/>Request(<xsl:value-of select="javaName"/> dataObject) {
        setRecord(dataObject.toRecord());
    }
}
</xsl:template>
</xsl:stylesheet>
