/*
 * Stand-in for the WebSphere application server's administrative client API (a host program that is
 * not rebuilt here): the members that com.torsanor.cmx.server.jmx calls. No WebSphere server runs here.
 */
package com.ibm.websphere.management;

public class Session
{
    private static long next = System.currentTimeMillis();
    private final long id = next++;

    public String toString()
    {
        return "Session " + id;
    }
}
