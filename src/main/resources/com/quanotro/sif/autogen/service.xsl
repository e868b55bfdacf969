<?xml version="1.0" encoding="UTF-8"?>
<!-- The service of the ORS-specific SIF API: its initialize() registers the service and a request of each operation
     that the packages, mappings and cleanse functions generated, processed by the processor of the core request that it specializes;
     SifAxisManager deploys the class as the web service, whose operations are its methods of the same names. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="UTF-8"/>
<xsl:template match="/global">package com.quanotro.sif.server;

/**
 * The ORS-specific SIF API <xsl:value-of select="logicalJavaName"/>: the requests of its packages.
 */
public class <xsl:value-of select="logicalJavaName"/>Service {

    /** The namespace of the messages of the service. */
    public static final String NAMESPACE = "urn:quanotro:sif:<xsl:value-of select="lowerLogicalName"/>";

    /**
     * Registers the service and its requests.
     *
     * @return the registration of the service
     */
    public static ServiceRegistration initialize() {
        ServiceRegistration service = new ServiceRegistration("<xsl:value-of select="logicalJavaName"/>Service", NAMESPACE,
                <xsl:value-of select="logicalJavaName"/>Service.class.getName());<xsl:for-each select="data-object[objectType = 'PACKAGE' or objectType = 'REMOTE_PACKAGE']">
        <xsl:call-template name="request"><xsl:with-param name="prefix">Get</xsl:with-param><xsl:with-param name="processor">GetProcessor</xsl:with-param></xsl:call-template>
        <xsl:call-template name="request"><xsl:with-param name="prefix">SearchQuery</xsl:with-param><xsl:with-param name="processor">SearchQueryProcessor</xsl:with-param></xsl:call-template>
        <xsl:if test="putEnabled = 'true'"><xsl:call-template name="request"><xsl:with-param name="prefix">Put</xsl:with-param><xsl:with-param name="processor">PutProcessor</xsl:with-param></xsl:call-template></xsl:if>
        <xsl:if test="match-columns"><xsl:call-template name="request"><xsl:with-param name="prefix">SearchMatchRecord</xsl:with-param><xsl:with-param name="processor">SearchMatchProcessor</xsl:with-param></xsl:call-template>
        <xsl:call-template name="request"><xsl:with-param name="prefix">SearchMatchColumn</xsl:with-param><xsl:with-param name="processor">SearchMatchProcessor</xsl:with-param></xsl:call-template></xsl:if></xsl:for-each><xsl:for-each select="data-object[objectType = 'MAPPING']">
        <xsl:call-template name="request"><xsl:with-param name="prefix">CleansePut</xsl:with-param><xsl:with-param name="processor">CleansePutProcessor</xsl:with-param></xsl:call-template></xsl:for-each><xsl:for-each select="data-object[objectType = 'CLEANSE_FUNCTION']">
        <xsl:call-template name="request"><xsl:with-param name="prefix">Cleanse</xsl:with-param><xsl:with-param name="processor">CleanseProcessor</xsl:with-param></xsl:call-template></xsl:for-each>
        return service;
    }
<xsl:for-each select="data-object[objectType = 'PACKAGE' or objectType = 'REMOTE_PACKAGE']">
    <xsl:call-template name="operation"><xsl:with-param name="prefix">Get</xsl:with-param></xsl:call-template>
    <xsl:call-template name="operation"><xsl:with-param name="prefix">SearchQuery</xsl:with-param></xsl:call-template>
    <xsl:if test="putEnabled = 'true'"><xsl:call-template name="operation"><xsl:with-param name="prefix">Put</xsl:with-param></xsl:call-template></xsl:if>
    <xsl:if test="match-columns"><xsl:call-template name="operation"><xsl:with-param name="prefix">SearchMatchRecord</xsl:with-param></xsl:call-template>
    <xsl:call-template name="operation"><xsl:with-param name="prefix">SearchMatchColumn</xsl:with-param></xsl:call-template></xsl:if></xsl:for-each><xsl:for-each select="data-object[objectType = 'MAPPING']">
    <xsl:call-template name="operation"><xsl:with-param name="prefix">CleansePut</xsl:with-param></xsl:call-template></xsl:for-each><xsl:for-each select="data-object[objectType = 'CLEANSE_FUNCTION']">
    <xsl:call-template name="operation"><xsl:with-param name="prefix">Cleanse</xsl:with-param></xsl:call-template></xsl:for-each>
    /**
     * Processes a request of the service as the other transports do, and answers with the response of its operation,
     * which holds the values of the core response that the processor gives; a failed request is answered by its fault.
     */
    private static Object process(com.quanotro.sif.message.QuanotroRequest request, Object response)
            throws com.quanotro.sif.message.QuanotroRequestFault {
        try {
            com.quanotro.sif.message.QuanotroResponse core = RequestRouter.getInstance().processNonEjb(request);
            for (Class c = core.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                    if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(response, field.get(core));
                    }
                }
            }
            return response;
        } catch (com.quanotro.sif.message.QuanotroRequestException e) {
            throw new com.quanotro.sif.message.QuanotroRequestFault(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
</xsl:template>
<xsl:template name="operation"><xsl:param name="prefix"/>
    public <xsl:value-of select="messagePackage"/>.<xsl:value-of select="$prefix"/><xsl:value-of select="javaName"/>Response <xsl:value-of select="translate(substring($prefix, 1, 1), 'GSPC', 'gspc')"/><xsl:value-of select="substring($prefix, 2)"/><xsl:value-of select="javaName"/>(
            <xsl:value-of select="messagePackage"/>.<xsl:value-of select="$prefix"/><xsl:value-of select="javaName"/>Request request) throws com.quanotro.sif.message.QuanotroRequestFault {
        return (<xsl:value-of select="messagePackage"/>.<xsl:value-of select="$prefix"/><xsl:value-of select="javaName"/>Response) process(request,
                new <xsl:value-of select="messagePackage"/>.<xsl:value-of select="$prefix"/><xsl:value-of select="javaName"/>Response());
    }
</xsl:template>
<xsl:template name="request"><xsl:param name="prefix"/><xsl:param name="processor"/>
        new RequestRegistration(service, "<xsl:value-of select="$prefix"/><xsl:value-of select="javaName"/>", "<xsl:value-of select="translate(substring($prefix, 1, 1), 'GSPC', 'gspc')"/><xsl:value-of select="substring($prefix, 2)"/><xsl:value-of select="javaName"/>",
                <xsl:value-of select="messagePackage"/>.<xsl:value-of select="$prefix"/><xsl:value-of select="javaName"/>Request.class,
                <xsl:value-of select="messagePackage"/>.<xsl:value-of select="$prefix"/><xsl:value-of select="javaName"/>Response.class,
                com.quanotro.sif.server.mrm.<xsl:value-of select="$processor"/>.class, 1);</xsl:template>
</xsl:stylesheet>
