/*
 * Turns a match column's source columns into one comma separated string and back, and passes every
 * other property to the descriptor with the inner data object. getProperty sorts a copy of the
 * sources by sequence and names each column's table and column through the repository; setProperty
 * parses such a string, resolves each reference to a column and then refills the source list. The
 * wrapped column is supplied by the empty constructor or by setData.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnSourceColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnSourceColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Exposes a match column to introspection. "sourceColumns" lists the columns it is made of as
 * comma separated "TABLE|COLUMN" references in sequence order; all other properties go to the
 * wrapped data object.
 */
public class MatchColumnProxy implements MrmPropertyAccess, Serializable
{
    /**
     * The wrapped match column; its getMatchSourceColumns list is read on get and cleared and
     * refilled in place on set.
     */
    MrmMatchColumn m_matchColumn;

    /**
     * Creates an empty match column backed by a fresh data access object, so property setters
     * have a target.
     */
    public MatchColumnProxy()
    {
        m_matchColumn = new MrmMatchColumn();
        m_matchColumn.setMatchColumn(new ReposMatchColumnDataAccessObject());
    }

    public MrmMatchColumn getData()
    {
        return m_matchColumn;
    }

    public void setData(MrmMatchColumn matchColumn)
    {
        m_matchColumn = matchColumn;
    }

    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos)
    {
        if (propDef.getName().equals("sourceColumns"))
        {
            // Sorting a copy leaves the wrapped list's own order unchanged.
            List<MrmMatchColumnSourceColumn> sources =
                new ArrayList<MrmMatchColumnSourceColumn>(m_matchColumn.getMatchSourceColumns());
            Collections.sort(sources, new Comparator<MrmMatchColumnSourceColumn>()
            {
                public int compare(MrmMatchColumnSourceColumn o1, MrmMatchColumnSourceColumn o2)
                {
                    // Ascending by sequence: for sequences 3 and 1 the difference is 2, so the
                    // entry with sequence 1 comes first.
                    return o1.getSequence() - o2.getSequence();
                }
            });
            StringBuffer buf = new StringBuffer();
            for (MrmMatchColumnSourceColumn i : sources)
            {
                if (buf.length() > 0)
                    buf.append(',');
                // A source stores only a column rowid, so the column and then its table are looked
                // up to build the reference.
                MrmColumn col = repos.findColumnById(i.getColumnRowid());
                MrmTable table = (col == null) ? null : repos.findTableById(col.getTableId());
                // An unresolved source adds nothing, but a later entry still gets its comma, so A,
                // missing, B reads as "A,,B"; setProperty skips the empty piece.
                if (table != null)
                    buf.append(ColumnRefPropertyImpl.makeColumnRef(table.getName(), col.getName()));
            }
            // No sources, or none that resolve, give the empty string.
            return buf.toString();
        }
        return propDef.get(m_matchColumn.getMatchColumn(), repos);
    }

    /**
     * Every reference is resolved before the source columns are replaced, so an unknown table or
     * column throws and leaves them unchanged.
     */
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
        throws MrmIntrospectionException
    {
        if (propDef.getName().equals("sourceColumns"))
        {
            // Null is not an instance of String, so it raises TypeUnexpectedException as well.
            if (!(val instanceof String))
                throw new TypeUnexpectedException("String", propDef.getName());
            String[] refs = ((String)val).split(",");
            List<MrmMatchColumnSourceColumn> sources = new ArrayList<MrmMatchColumnSourceColumn>();
            for (int i = 0; i < refs.length; i++)
            {
                // Pieces are trimmed and empty ones skipped, so "A|X, ,B|Y" yields two sources.
                String ref = refs[i].trim();
                if (ref.length() == 0)
                    continue;
                String[] path = ref.split("\\|");
                // Each piece must split on the pipe into exactly a table and a column name;
                // anything else throws with the piece.
                if (path.length != 2)
                    throw new IllegalArgumentException(ref);
                MrmTable table = repos.findTableByName(path[0]);
                if (table == null)
                    throw new MrmIntrospectionException("columnRef.tableNotFound", new String[] {ref});
                MrmColumn col = table.findColumnByName(path[1]);
                if (col == null)
                    throw new MrmIntrospectionException("columnRef.columnNotFound", new String[] {ref});

                ReposMatchColumnSourceColumnDataObject sourceObj = new ReposMatchColumnSourceColumnDataAccessObject();
                // Each new source points at the wrapped match column's rowid and at the resolved
                // column's rowid.
                sourceObj.setMatchColumnRowId(m_matchColumn.getMatchColumn().getRowId());
                sourceObj.setContainedColumnRowId(col.getRowid());
                // Sequences start at 1 and follow the order of the list.
                sourceObj.setSequence(new Integer(sources.size() + 1));
                MrmMatchColumnSourceColumn source = new MrmMatchColumnSourceColumn();
                source.setMatchSourceColumn(sourceObj);
                sources.add(source);
            }
            // The list object is kept and only its contents swapped, so anything holding that list
            // sees the new sources.
            m_matchColumn.getMatchSourceColumns().clear();
            m_matchColumn.getMatchSourceColumns().addAll(sources);
        }
        else
        {
            // Any other property name is handled by the descriptor on the inner data object.
            propDef.set(m_matchColumn.getMatchColumn(), val, repos);
        }
    }
}
