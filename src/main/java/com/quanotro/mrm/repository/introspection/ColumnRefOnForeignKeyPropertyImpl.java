package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

/**
 * The foreign key of a match path component, shown as the "TABLE|COLUMN" reference of the key's
 * (first) constraint column; setting a column reference stores the foreign key on that column.
 */
public class ColumnRefOnForeignKeyPropertyImpl extends RefProperty
{
    public ColumnRefOnForeignKeyPropertyImpl(String name)
    {
        super(name);
    }

    /**
     * A component without a foreign key, or whose key has no column, reads as the empty string.
     */
    public Object get(Object obj, MrmRepository repos)
    {
        String fkId = ((ReposMatchPathComponentDataObject)obj).getForeignKeyConstraintRowId();
        if (fkId == null)
            return "";
        MrmForeignKey fk = repos.findForeignKeyById(fkId.trim());
        if (fk == null)
            return "";
        ReposKeyConstraintColumnDataObject keyCol = fk.getFirstColumn();
        if (keyCol == null)
            return "";
        return getObjectName(repos, repos.findColumnById(keyCol.getConstraintColumnRowId().trim()));
    }

    public Class getPropertyType()
    {
        return String.class;
    }

    public void set(Object obj, Object val, MrmRepository repos) throws MrmIntrospectionException
    {
        ReposMatchPathComponentDataObject comp = (ReposMatchPathComponentDataObject)obj;
        if (val == null || ((String)val).length() == 0)
        {
            comp.setForeignKeyConstraintRowId(null);
            return;
        }
        String ref = (String)val;
        MrmForeignKey fk = findForeignKey(ref, repos);
        if (fk == null)
            throw new MrmIntrospectionException("columnRef.foreignKeyNotFound", new String[] {ref});
        comp.setForeignKeyConstraintRowId(fk.getRowid());
    }

    public boolean check(Object val, MrmRepository repos)
    {
        if (val == null || "".equals(val))
            return true;
        if (!(val instanceof String))
            return false;
        return findForeignKey((String)val, repos) != null;
    }

    /**
     * @return the foreign key whose first column is the referenced "TABLE|COLUMN", or null
     */
    private MrmForeignKey findForeignKey(String ref, MrmRepository repos)
    {
        String[] path = ref.split("\\|");
        if (path.length != 2)
            return null;
        MrmTable table = repos.findTableByName(path[0]);
        if (table == null)
            return null;
        MrmColumn col = table.findColumnByName(path[1]);
        if (col == null)
            return null;
        return repos.findForeignKeyByConstraintColumnId(col.getRowid(), false);
    }
}
