/*
 * Exposes one editable property, "cascadeUnmergeOnParentIndicator", of a foreign key's
 * key-constraint data object through the property-access interface. The default constructor builds
 * a fresh foreign key holding a new constraint and one column object, and setMrmFk swaps all three
 * for those of an existing key. Reads and writes go through keyDao, so they reach the wrapped key
 * only after setMrmFk or through the constructor's wiring. Two proxies are equal only when they
 * wrap the same foreign key instance.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Proxy for cascade unmerge objects on a parent-child relationship.
 */
public class CascadeUnmergeProxy
    extends HubObject
    implements MrmPropertyAccess
{
    /**
     * keyDao and columnDao mirror mrmFk's constraint and first column; the constructor and
     * setMrmFk keep the three fields in step.
     */
    private MrmForeignKey mrmFk;
    private ReposKeyConstraintDataObject keyDao;
    private ReposKeyConstraintColumnDataObject columnDao;

    public CascadeUnmergeProxy()
    {
        mrmFk = new MrmForeignKey();
        keyDao = new ReposKeyConstraintDataAccessObject();
        columnDao = new ReposKeyConstraintColumnDataAccessObject();

        // Attaches the new constraint and column to the new key, so property writes on keyDao land
        // on the key's own constraint.
        mrmFk.setKeyConstraint(keyDao);
        mrmFk.getKeyConstraintColumns().add(columnDao);
    }

    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos)
    {
        // Only this property name is handled; any other name yields null.
        if (propDef.getName().equals("cascadeUnmergeOnParentIndicator")) {
            return BooleanUtil.isTrue(keyDao.getCascadeUnmergeOnParentIndicator());
        }
        return null;
    }

    public void setProperty(MrmPropertyDescriptor propDef, Object val,
                            MrmRepository repos) throws MrmIntrospectionException
    {
        // Other property names are ignored; the value is applied by the descriptor to keyDao, not
        // to mrmFk itself.
        if (propDef.getName().equals("cascadeUnmergeOnParentIndicator")) {
            propDef.set(keyDao, val, repos);
        }
    }

    public void setMrmFk(MrmForeignKey fk)
    {
        mrmFk = fk;
        // All cached objects are re-derived from fk, dropping those built by the constructor.
        keyDao = fk.getKeyConstraint();
        columnDao = fk.getFirstColumn();
    }

    public MrmForeignKey getMrmFk()
    {
        return mrmFk;
    }

    public ReposKeyConstraintDataObject getKeyDataObject()
    {
        return keyDao;
    }

    public ReposKeyConstraintColumnDataObject getKeyColumnDataObject()
    {
        return columnDao;
    }

    public String getName()
    {
        return "cascadeUnmergeOnParent";
    }

    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository)
    {
        return QuanotroObjectType.CASCADE_UNMERGE;
    }

    public String getQuanotroObjectName(MrmRepository repository)
    {
        return mrmFk.getQuanotroObjectName(repository);
    }

    public String[] getGlobalUid(MrmRepository repository)
    {
        // The path starts from the uid of the table the constraint row id resolves to, then fixed
        // segments and this object's name are appended.
        String[] parentBO = getGlobalUid(repository, repository.findTableById(mrmFk.getConstraintTableRowId()));
        return appendGlobalUid(parentBO, "Match/Merge Setup", "Cascade Unmerge on Parent", 
            QuanotroObjectType.getQuanotroObjectName(getQuanotroObjectUid(repository)));
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof CascadeUnmergeProxy)) {
            return false;
        }
        // Reference comparison: equal foreign keys held in two separate instances still compare
        // unequal.
        return (mrmFk == ((CascadeUnmergeProxy)obj).mrmFk);
    }
}
