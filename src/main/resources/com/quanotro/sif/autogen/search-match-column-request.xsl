<?xml version="1.0" encoding="UTF-8"?>
<!-- The SearchMatch request of a package that matches on the values of its match columns. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/data-object">package <xsl:value-of select="messagePackage"/>;

import <xsl:value-of select="dataObjectPackage"/>.<xsl:value-of select="javaName"/>;

/** SearchMatchColumn request of <xsl:value-of select="physicalName"/> (<xsl:value-of select="uid"/>). */
public class SearchMatchColumn<xsl:value-of select="javaName"/>Request extends com.quanotro.sif.message.mrm.SearchMatchRequest {

    private static final long serialVersionUID = 1L;

    public SearchMatchColumn<xsl:value-of select="javaName"/>Request() {
        setQuanotroObjectUid(<xsl:value-of select="javaName"/>.UID);
    }
}
</xsl:template>
</xsl:stylesheet>
