/*
 * Stand-in for the web-service API of the Teamworks workflow engine (a host program that is not
 * rebuilt here): the members that TeamworksWebAPI and TaskAssignmentManager call. No workflow server
 * runs here, so the remote calls fail with a RemoteException.
 */
package com.lombardisoftware.webapi;

public class ClientInfo implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;
    private int timeZone;
    private String locale;
    private boolean acceptsTimeZone;
    private String version;
    private boolean safelyIgnoresExtraXml;

    public void setTimeZone(int timeZone) { this.timeZone = timeZone; }
    public int getTimeZone() { return timeZone; }
    public void setLocale(String locale) { this.locale = locale; }
    public String getLocale() { return locale; }
    public void setAcceptsTimeZone(boolean acceptsTimeZone) { this.acceptsTimeZone = acceptsTimeZone; }
    public boolean isAcceptsTimeZone() { return acceptsTimeZone; }
    public void setVersion(String version) { this.version = version; }
    public String getVersion() { return version; }
    public void setSafelyIgnoresExtraXml(boolean b) { this.safelyIgnoresExtraXml = b; }
    public boolean isSafelyIgnoresExtraXml() { return safelyIgnoresExtraXml; }
}
