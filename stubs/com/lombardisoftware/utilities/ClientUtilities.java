/*
 * Stand-in for the web-service API of the Teamworks workflow engine (a host program that is not
 * rebuilt here): the members that TeamworksWebAPI and TaskAssignmentManager call. No workflow server
 * runs here, so the remote calls fail with a RemoteException.
 */
package com.lombardisoftware.utilities;

import java.util.TimeZone;

import com.lombardisoftware.webapi.ComplexValue;
import com.lombardisoftware.webapi.Variable;

public final class ClientUtilities
{
    private ClientUtilities()
    {
    }

    /** The zone's current offset from UTC, in minutes. */
    public static int getTimeZoneOffset(TimeZone timeZone)
    {
        return timeZone.getOffset(System.currentTimeMillis()) / 60000;
    }

    public static ComplexValue toComplexValue(String xml)
    {
        return new ComplexValue(xml);
    }

    public static String toXMLString(ComplexValue value)
    {
        return value.getXml();
    }

    /** The variable of that name, or null. */
    public static Object findByName(Variable[] variables, String name)
    {
        for (Variable v : variables)
            if (v.getName().equals(name))
                return v;
        return null;
    }
}
