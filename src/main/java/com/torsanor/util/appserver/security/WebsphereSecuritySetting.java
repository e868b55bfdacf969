/*
 * Builds plain HTTP URLs for three client security files, a client properties file, a key store
 * and a trust store, by appending each fixed file name to one shared root URL.
 */
package com.torsanor.util.appserver.security;

/**
 * This class returns URLs for websphere client authentication settings files.
 */
public class WebsphereSecuritySetting
{

    /**
     * Computed once when the class loads, from system properties for the server name and web port;
     * if either property is unset the text null appears in the URL, and later property changes are
     * not seen.
     */
    public static final String SECURITY_SETTING_URL_ROOT = "http://" + System.getProperty("cmxServerName") + ":" +  
                                                             System.getProperty("cmxWebServerPort") +
                                                             "/cmx/filesx/security/websphere/";

    public static final String SAS_CLIENT_PROPS = "sas.client.props";


    public static final String CLIENT_KEY_STORE = "QuanotroClientKeyFile.jks";


    public static final String CLIENT_TRUST_STORE = "QuanotroClientTrustFile.jks";


    public WebsphereSecuritySetting()
    {
    }

    public static String getSasClientPropsURL()
    {
        return SECURITY_SETTING_URL_ROOT + SAS_CLIENT_PROPS;
    }


    public static String getClientKeyStoreURL()
    {
        return SECURITY_SETTING_URL_ROOT + CLIENT_KEY_STORE;
    }


    public static String getClientTrustStoreURL()
    {
        return SECURITY_SETTING_URL_ROOT + CLIENT_TRUST_STORE;
    }
}
