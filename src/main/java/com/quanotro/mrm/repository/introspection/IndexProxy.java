/*
 * Exposes an index as named properties over its key constraint, with indexColumns written as a
 * comma-separated list of column names. Column references are stored as row ids once the owning
 * table is known. Setting indexColumns before constraintTableRowId stores the raw names, and
 * setting constraintTableRowId afterward resolves each stored value to a real column row id. Other
 * names pass straight to the key constraint data object.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataAccessObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.index.IndexUtil;

import java.io.Serializable;
import java.util.Iterator;

public class IndexProxy implements MrmPropertyAccess, Serializable {

    /**
     * The wrapped index; the no-argument constructor starts one with an empty key constraint.
     */
    private MrmIndex mrmIndex;

    public IndexProxy(MrmIndex mrmIndex) {
        this.mrmIndex = mrmIndex;
    }

    public IndexProxy() {
        mrmIndex = new MrmIndex();
        mrmIndex.setKeyConstraint(new ReposKeyConstraintDataAccessObject());
    }

    /**
     * Getter for property mrmIndex.
     * 
     * @return Value of property mrmIndex.
     */
    public MrmIndex getMrmIndex() {
        return mrmIndex;
    }

    /**
     * Setter for property mrmIndex.
     * 
     * @param mrmIndex New value of property mrmIndex.
     */
    public void setMrmIndex(MrmIndex mrmIndex) {
        this.mrmIndex = mrmIndex;
    }

    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        if (propDef.getName().equals("indexColumns"))
            return IndexUtil.getIndexColumns(mrmIndex, repos);
        
        return propDef.get(mrmIndex.getKeyConstraint(), repos);
    }

    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {

        if (propDef.getName().equals("indexColumns")) {
            // A value made only of commas splits into zero names and is rejected, while an empty
            // string still yields one empty name.
            String[] columnNames = ((String) val).split(",");
            if (columnNames.length == 0)
                throw new IllegalArgumentException();

            // Existing columns are cleared before the new names are checked, so a name not found
            // in the table stops the loop with only the earlier names added.
            mrmIndex.getKeyConstraintColumns().clear();
            for (int i = 0; i < columnNames.length; i++) {

                ReposKeyConstraintColumnDataObject constraintColumn =
                    new ReposKeyConstraintColumnDataAccessObject();
                // With no table yet, the column name itself is stored in the row id field and is
                // resolved later when constraintTableRowId is set.
                if (mrmIndex.getKeyConstraint().getConstraintTableRowId() != null) {
                    MrmTable table = repos.findTableById(mrmIndex.getKeyConstraint().getConstraintTableRowId());
                    MrmColumn column = table.findColumnByName(columnNames[i]);
                    if (column == null)
                        throw new MrmIntrospectionException("index.columnNotFound", new String[] {columnNames[i]});
                    constraintColumn.setConstraintColumnRowId(column.getRowid());
                } else
                    constraintColumn.setConstraintColumnRowId(columnNames[i]);

                // Sequences start at 0, so "A,B" gives A at 0 and B at 1.
                constraintColumn.setColumnSequence(new Integer(i));
                mrmIndex.getKeyConstraintColumns().add(constraintColumn);
            }
        } else if (propDef.getName().equals("constraintTableRowId")) {
            propDef.set(mrmIndex.getKeyConstraint(), val, repos);
            // The table is looked up from the value just written, so the set has to come first.
            MrmTable table = repos.findTableById(mrmIndex.getKeyConstraint().getConstraintTableRowId());
            
            for(Iterator iterator = mrmIndex.getKeyConstraintColumns().iterator(); iterator.hasNext();) {
                ReposKeyConstraintColumnDataObject constraintColumn = (ReposKeyConstraintColumnDataObject) iterator.next();
                // A stored value may already be a row id or still a name from an earlier
                // indexColumns call, so both lookups are tried before the missing-column error.
                MrmColumn column = table.findColumnById(constraintColumn.getConstraintColumnRowId());
                if (column == null) 
                    column = table.findColumnByName(constraintColumn.getConstraintColumnRowId());
                if (column == null)
                    throw new MrmIntrospectionException("index.columnNotFound", new String[] {constraintColumn.getConstraintColumnRowId()});
                constraintColumn.setConstraintColumnRowId(column.getRowid());
                constraintColumn.forceInsert();
            }
            
        } else
            propDef.set(mrmIndex.getKeyConstraint(), val, repos);
    }
}
