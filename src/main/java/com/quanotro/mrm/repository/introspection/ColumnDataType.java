/*
 * Holds a column's type name, length, precision and scale as one value. toString renders it in SQL
 * style, and equals compares two types by that rendering.
 */
package com.quanotro.mrm.repository.introspection;

import java.io.Serializable;

/**
 * Encapsulates all the information for a column data type but excludes
 * a reference to any table the type is applied on
 */
public class ColumnDataType implements Serializable
{
    
    String m_typeName;
    int m_len;
    int m_precision;
    int m_scale;
    
    public ColumnDataType()
    {
        
    }
    
    public String getTypeName()
    {
        return m_typeName;
    }
    public void setTypeName(String typeName)
    {
        m_typeName = typeName;
    }
    
    public int getLength()
    {
        return m_len;
    }
    public void setLength(int len)
    {
        m_len = len;
    }    
    public int getPrecision()
    {
        return m_precision;
    }
    public void setPrecision(int precision)
    {
        m_precision = precision;
    }    
    public int getScale()
    {
        return m_scale;
    }
    public void setScale(int scale)
    {
        m_scale = scale;
    }
    
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(getTypeName());
        // The type name match ignores case; VARCHAR, CHAR, NCHAR and NVARCHAR2 add the length,
        // NUMBER adds precision and scale, and any other type is the bare name; for example,
        // "number" with precision 10 and scale 2 gives "number(10,2)". The type name must be set,
        // or this call throws.
        if(getTypeName().equalsIgnoreCase("VARCHAR")) {
            buf.append("(");
            buf.append(getLength());
            buf.append(")");
        } else if(getTypeName().equalsIgnoreCase("CHAR")) {
            buf.append("(");
            buf.append(getLength());
            buf.append(")");
        } else if(getTypeName().equalsIgnoreCase("NCHAR")) {
        	buf.append("(");
        	buf.append(getLength());
        	buf.append(")");
        } else if(getTypeName().equalsIgnoreCase("NVARCHAR2")) {
        	buf.append("(");
        	buf.append(getLength());
        	buf.append(")");
        } else if(getTypeName().equalsIgnoreCase("NUMBER")) {
            buf.append("(");
            buf.append(getPrecision());
            buf.append(",");            
            buf.append(getScale());
            buf.append(")");            
        }
        return buf.toString();
    }
    
    public boolean equals(Object obj)
    {
        if(!(obj instanceof ColumnDataType))
        {
            return false;
        }
        ColumnDataType another = (ColumnDataType)obj;
        // Because only the rendering is compared, fields it does not print are ignored: two NUMBER
        // types with different lengths are equal. The type name's case still matters, since the
        // rendering keeps it as stored.
        return this.toString().equals(another.toString());
    }
}
