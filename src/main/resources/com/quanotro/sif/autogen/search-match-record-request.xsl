<?xml version="1.0" encoding="UTF-8"?>
<!-- The SearchMatch request of a package that matches records given as its data objects. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/data-object">package <xsl:value-of select="messagePackage"/>;

import <xsl:value-of select="dataObjectPackage"/>.<xsl:value-of select="javaName"/>;

/** SearchMatchRecord request of <xsl:value-of select="physicalName"/> (<xsl:value-of select="uid"/>). */
public class SearchMatchRecord<xsl:value-of select="javaName"/>Request extends com.quanotro.sif.message.mrm.SearchMatchRequest {

    private static final long serialVersionUID = 1L;

    public SearchMatchRecord<xsl:value-of select="javaName"/>Request() {
        setQuanotroObjectUid(<xsl:value-of select="javaName"/>.UID);
    }

    /** @param dataObject a record to match, as a data object of the package */
    public void addDataObjectToMatch(<xsl:value-of select="javaName"/> dataObject) {
        addRecordToMatch(dataObject.toRecord());
    }
}
</xsl:template>
</xsl:stylesheet>
