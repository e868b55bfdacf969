<?xml version="1.0" encoding="UTF-8"?>
<!-- The data object of a package (one property per column), or of the input or output parameters of a mapping or
     cleanse function (nameSuffix Input or Output): read from and written to the records of the SIF requests. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/data-object">package <xsl:value-of select="dataObjectPackage"/>;

import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;

/**
 * <xsl:value-of select="physicalName"/> (<xsl:value-of select="uid"/>): <xsl:value-of select="description"/>
 */
public class <xsl:value-of select="javaName"/><xsl:value-of select="nameSuffix"/> implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /** The uid of the object that the records belong to. */
    public static final String UID = "<xsl:value-of select="uid"/>";
<xsl:for-each select="columns/*">
    /** The name of the column <xsl:value-of select="physicalName"/>. */
    public static final String <xsl:value-of select="constantName"/> = "<xsl:value-of select="physicalName"/>";</xsl:for-each>
<xsl:for-each select="columns/*">
    private <xsl:value-of select="dataType"/><xsl:text> </xsl:text><xsl:value-of select="javaVarName"/>;</xsl:for-each>
<xsl:for-each select="columns/*">

    /** @return <xsl:value-of select="physicalName"/><xsl:if test="string(description)">: <xsl:value-of select="description"/></xsl:if> */
    public <xsl:value-of select="dataType"/> get<xsl:value-of select="javaName"/>() {
        return <xsl:value-of select="javaVarName"/>;
    }

    public void set<xsl:value-of select="javaName"/>(<xsl:value-of select="dataType"/> value) {
        <xsl:value-of select="javaVarName"/> = value;
    }</xsl:for-each>

    public <xsl:value-of select="javaName"/><xsl:value-of select="nameSuffix"/>() {
    }

    /** The data object of the fields of the record (as the data-change monitor makes the record of an event). */
    public <xsl:value-of select="javaName"/><xsl:value-of select="nameSuffix"/>(Record record) {<xsl:for-each select="columns/*">
        if (record.hasField(<xsl:value-of select="constantName"/>)) {
            <xsl:value-of select="javaVarName"/> = record.getField(<xsl:value-of select="constantName"/>).<xsl:choose>
                <xsl:when test="dataType = 'java.math.BigDecimal'">getBigDecimalValue</xsl:when>
                <xsl:when test="dataType = 'java.math.BigInteger'">getBigIntegerValue</xsl:when>
                <xsl:when test="dataType = 'java.util.Date'">getDateValue</xsl:when>
                <xsl:when test="dataType = 'java.lang.Boolean'">getBooleanValue</xsl:when>
                <xsl:otherwise>getStringValue</xsl:otherwise></xsl:choose>();
        }</xsl:for-each>
    }

    /** @return the data object of the fields of the record; a field that the record lacks stays null */
    public static <xsl:value-of select="javaName"/><xsl:value-of select="nameSuffix"/> fromRecord(Record record) {
        return new <xsl:value-of select="javaName"/><xsl:value-of select="nameSuffix"/>(record);
    }

    /** @return the record of the object holding a field for each property that is set */
    public Record toRecord() {
        Record record = new Record();
        record.setQuanotroObjectUid(UID);<xsl:for-each select="columns/*[readOnly != 'true']">
        if (<xsl:value-of select="javaVarName"/> != null) {
            record.setField(new Field(<xsl:value-of select="constantName"/>, <xsl:value-of select="javaVarName"/>));
        }</xsl:for-each>
        return record;
    }
}
</xsl:template>
</xsl:stylesheet>
