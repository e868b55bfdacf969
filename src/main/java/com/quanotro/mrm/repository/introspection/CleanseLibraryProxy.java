/*
 * Exposes a function library data object as introspected properties. "jarBytes" is kept in the
 * repository's map of jar bytes under the library name and travels as Base64 text. "properties"
 * travels as comma-separated name=value pairs and is parsed into the repository library's
 * Properties. Every other property is delegated to the descriptor acting on m_lib.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.torsanor.util.base64.Base64;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Properties;

public class CleanseLibraryProxy  implements MrmPropertyAccess, Serializable
{
    /**
     * Starts as a new data access object so the proxy has a library object before
     * setLibraryDataObject is called.
     */
    ReposCleanseFunctionLibraryDataObject m_lib = new ReposCleanseFunctionLibraryDataAccessObject();
    String properties = null;

    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos)
    {
        if("jarBytes".equals(propDef.getName()))
        {
            byte[] bytes = repos.getJarBytesForLibrary().get(m_lib.getName());
            String text = null;
            // Null or empty jar bytes are returned as null rather than as empty text.
            if(bytes != null && bytes.length > 0)
            {
                text = Base64.encodeBytes(bytes);
            }
            return text;
        }
        else if("properties".equals (propDef.getName ()))
        {
            MrmCleanseLibrary lib = repos.findCleanseLibraryByName(m_lib.getName());
            Properties propertiesMap = lib.getFunctionLibrary().getProperties();
            String text = null;
            if (propertiesMap != null) {
	            StringBuffer textBuffer = new StringBuffer();
	            // Properties iteration order is unspecified, so {a=1, b=2} may be written as
	            // "a=1,b=2" or "b=2,a=1".
	            Iterator iter = propertiesMap.keySet().iterator();
	            while (iter.hasNext()) {
	            	String propertyName = (String)iter.next();
	            	String propertyValue = propertiesMap.getProperty(propertyName);
	            	textBuffer.append(propertyName).append("=").append(propertyValue);
	            	if (iter.hasNext())
	            	    textBuffer.append(",");
	            }
	            text = textBuffer.toString();
            }
            return text;
        }
        return propDef.get(m_lib, repos);
    }

    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
        throws MrmIntrospectionException
    {
        if("jarBytes".equals(propDef.getName()))
        {
            String text = (String)val;
            byte[] bytes = null;
            // Null or empty text leaves any stored jar bytes unchanged.
            if(text != null && text.length() > 0)
            {
                bytes = Base64.decode(text);
                repos.getJarBytesForLibrary().put(m_lib.getName(), bytes);
            }
        }
        else if("properties".equals(propDef.getName()))
        {
        	// The text is kept on the proxy even when no library with this name is found.
        	this.properties = (String)val;
            MrmCleanseLibrary lib = repos.findCleanseLibraryByName(m_lib.getName());
            if (lib != null)
            	lib.getFunctionLibrary().setProperties(getProperties());
        }
        else
        {
            propDef.set(m_lib, val, repos);
        }
    }

    public void setLibraryDataObject(ReposCleanseFunctionLibraryDataObject lib)
    {
        m_lib = lib;
    }

    public ReposCleanseFunctionLibraryDataObject getLibraryDataObject()
    {
        return m_lib;
    }
    
    public Properties getProperties() {
    	Properties res = new Properties();
    	if (this.properties != null && this.properties.length() > 0) {
    	    // A comma always ends a pair and only the first "=" splits it: "x=1,y=a=b,z" gives x=1
    	    // and y="a=b", and "z" is skipped for having no "=".
    	    String[] propertyPairs = this.properties.split(",");
            for (int i = 0; i < propertyPairs.length; i++) {
        		String[] propertyNameValue = propertyPairs[i].split("=", 2);
        		if (propertyNameValue.length < 2)
        		    continue;
        		String propertyName = propertyNameValue[0];
        		String propertyValue = propertyNameValue[1];
        		res.setProperty(propertyName, propertyValue);
        	}
        }
    	return res;
    }
    
    public void setProperties(String properties) {
    	this.properties = properties;
    }
}
