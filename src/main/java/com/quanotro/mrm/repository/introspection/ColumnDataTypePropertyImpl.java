/*
 * Presents a column data object's separate type fields as one ColumnDataType under the property
 * name "columnType", building it on read and splitting it back on write.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

public class ColumnDataTypePropertyImpl extends CustomProperty
{
    public ColumnDataTypePropertyImpl()
    {
        super("columnType");
    }
    
    public Object get(Object obj, MrmRepository repos)
    {
        ReposColumnDataObject col = (ReposColumnDataObject)obj;
        
        ColumnDataType columnType = new ColumnDataType();
        columnType.setTypeName(col.getDataType());        
        // Null precision, length or scale on the column leave the matching field at 0.
        if(col.getDataPrecision() != null)
        {
            columnType.setPrecision(col.getDataPrecision().intValue());
        }
        if(col.getDataLength() != null)
        {
            columnType.setLength(col.getDataLength().intValue());
        }
        if(col.getDataScale() != null)
        {
            columnType.setScale(col.getDataScale().intValue());
        }
        
        return columnType;
    }

    public Class getPropertyType()
    {
        return ColumnDataType.class;
    }    
    
    public void set(Object obj, Object val, MrmRepository repos)
    {
        ReposColumnDataObject col = (ReposColumnDataObject)obj;
        ColumnDataType columnType = (ColumnDataType)val;
        col.setDataType(columnType.getTypeName ());        
        // All three numeric fields are always written, so a value that was null on the column
        // comes back as 0 after a read and write.
        col.setDataPrecision(new Integer(columnType.getPrecision()));
        col.setDataLength(new Integer(columnType.getLength ()));
        col.setDataScale(new Integer(columnType.getScale ()));
    }

    public boolean check(Object val, MrmRepository repos)
    {
        // Any value passes the check.
        return true;
    }
}
