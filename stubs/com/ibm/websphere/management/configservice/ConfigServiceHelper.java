/*
 * Stand-in for the WebSphere application server's administrative client API (a host program that is
 * not rebuilt here): the members that com.torsanor.cmx.server.jmx calls. No WebSphere server runs here.
 */
package com.ibm.websphere.management.configservice;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public final class ConfigServiceHelper
{
    private ConfigServiceHelper()
    {
    }

    /** The _Websphere_Config_Data_Display_Name key of a configuration object's name. */
    public static String getDisplayName(ObjectName name)
    {
        return name.getKeyProperty("_Websphere_Config_Data_Display_Name");
    }

    /** The name pattern of the configuration objects of a type, with a display name where one is given. */
    public static ObjectName createObjectName(String id, String type, String displayName)
    {
        StringBuilder sb = new StringBuilder("Websphere:_Websphere_Config_Data_Type=").append(type);
        if (id != null)
            sb.append(",_Websphere_Config_Data_Id=").append(ObjectName.quote(id));
        if (displayName != null)
            sb.append(",_Websphere_Config_Data_Display_Name=").append(ObjectName.quote(displayName));
        try
        {
            return new ObjectName(sb.append(",*").toString());
        }
        catch (MalformedObjectNameException e)
        {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
