/*
 * Exposes a column rowid held on a bean, read and written through a PropertyDescriptor, as a
 * String reference property. Reads resolve the rowid to a column and return its name through
 * getObjectName. Writes take a "table|column" reference in the format makeColumnRef builds, look
 * up the table and then the column by name, and store the column's rowid.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.PropertyDescriptor;

import org.apache.commons.lang.StringUtils;

public class ColumnRefPropertyImpl extends RefProperty
{
    PropertyDescriptor m_prop;
    
    public ColumnRefPropertyImpl(String name, PropertyDescriptor prop)
    {
        super(UberUtil.toLowerCamelCase(name));
        m_prop = prop;
    }
    
    public Object get(Object obj, MrmRepository repos)
    {
        try
        {
            String columnId = (String)m_prop.getReadMethod().invoke(obj);
            // A bean with no column id reads as the empty string.
            if(columnId == null)
                return "";
            MrmColumn col = repos.findColumnById(columnId);
            return getObjectName(repos, col);
        }
        catch(Exception x)
        {
            // Reflection and lookup failures surface as IllegalArgumentException with the cause's
            // text.
            throw new IllegalArgumentException(x.toString());
        }
    }

    public Class getPropertyType()
    {
        return String.class;
    }
    
    public void set(Object obj, Object val, MrmRepository repos)
        throws MrmIntrospectionException
    {
    	// an empty reference clears the column id
    	if ( StringUtils.isEmpty((String)val))
    	{
    		try
            {
                // The single null must be wrapped in an Object array so invoke passes it as the
                // argument.
                m_prop.getWriteMethod().invoke(obj, new Object[] {null});
            }
            catch(Exception x)
            {
                throw new IllegalArgumentException();
            }
    	}
    	else
    	{
	        String ref = (String)val;
	        
	        // find table, find column within table
	        
	        String[] path = ref.split("\\|");
	        if(path == null)
	            throw new IllegalArgumentException();
	        // Exactly two parts are required: "a|b|c" has three, and "a|" has one because split
	        // drops trailing empty strings.
	        if(path.length != 2)
	            throw new IllegalArgumentException();
	        MrmTable table = repos.findTableByName(path[0]);
	        if(table == null)
	        {
	            // Both lookup errors report the whole reference text.
	            MrmIntrospectionException x =new MrmIntrospectionException(
	                "columnRef.tableNotFound",
	                new String[] {ref});
	            throw x;
	        }
	        MrmColumn col = table.findColumnByName(path[1]);
	        if(col == null)
	        {
	            MrmIntrospectionException x = new MrmIntrospectionException(
	                "columnRef.columnNotFound",
	                new String[] {ref});
	            throw x;
	        }
	        
	        // store the column id through the write method
	        
	        String columnId = col.getRowid();
	        try
	        {
	            m_prop.getWriteMethod().invoke(obj, columnId);
	        }
	        catch(Exception x)
	        {
	            throw new IllegalArgumentException();
	        }
    	}
    }
    
    public boolean check(Object val, MrmRepository repos)
    {
        return true;
    }
    
    public static String makeColumnRef(String tableName, String columnName)
    {
        // Builds the same "table|column" form that set splits apart.
        return tableName + "|" + columnName;
    }
}
