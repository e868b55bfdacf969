<?xml version="1.0" encoding="UTF-8"?>
<!-- The Cleanse response of a cleanse function: its records as the output parameters. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/data-object">package <xsl:value-of select="messagePackage"/>;

/** Cleanse response of the cleanse function <xsl:value-of select="physicalName"/> (<xsl:value-of select="uid"/>). */
public class Cleanse<xsl:value-of select="javaName"/>Response extends com.quanotro.sif.message.mrm.CleanseResponse {

    private static final long serialVersionUID = 1L;

    /** @return the records of the response as output parameters of the function, in their order */
    public java.util.List dataObjects() {
        java.util.List dataObjects = new java.util.ArrayList();
        for (java.util.Iterator records = getRecords().iterator(); records.hasNext();) {
            dataObjects.add(<xsl:value-of select="dataObjectPackage"/>.<xsl:value-of select="javaName"/>Output.fromRecord((com.quanotro.sif.message.Record) records.next()));
        }
        return dataObjects;
    }
}
</xsl:template>
</xsl:stylesheet>
