<?xml version="1.0" encoding="UTF-8"?>
<!-- The SearchMatch response of a package for records: the matches as data objects. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/data-object">package <xsl:value-of select="messagePackage"/>;

import <xsl:value-of select="dataObjectPackage"/>.<xsl:value-of select="javaName"/>;

/** SearchMatchRecord response of <xsl:value-of select="physicalName"/> (<xsl:value-of select="uid"/>). */
public class SearchMatchRecord<xsl:value-of select="javaName"/>Response extends com.quanotro.sif.message.mrm.SearchMatchResponse {

    private static final long serialVersionUID = 1L;

    /** @return the records of the response as data objects of the package, in their order */
    public java.util.List dataObjects() {
        java.util.List dataObjects = new java.util.ArrayList();
        for (java.util.Iterator records = getRecords().iterator(); records.hasNext();) {
            dataObjects.add(<xsl:value-of select="javaName"/>.fromRecord((com.quanotro.sif.message.Record) records.next()));
        }
        return dataObjects;
    }
}
</xsl:template>
</xsl:stylesheet>
