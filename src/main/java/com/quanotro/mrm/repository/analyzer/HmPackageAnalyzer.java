/*
 * Reports the links of a package. Its dependents are its column packages. Its supporters are its
 * profile, the entity type or relationship type it is built for, the table holding its columns,
 * and again each column package. Both methods resolve rowids through the repository and add uid
 * strings to a HashSet.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class HmPackageAnalyzer implements Analyzer
{

    public HmPackageAnalyzer()
    {
    }

    public Set getDependents(AnalyzerContext context, Object value)
    {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        HmPackage hPackage = (HmPackage)value;
        // The add sits in the loop's update clause, so each column package contributes one uid as
        // the iterator advances, and a package with no columns yields an empty set.
        for(Iterator it = hPackage.getPackageColumns().iterator(); it.hasNext(); set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, (HmColumnPackage)it.next()))));
        return set;
    }

    public Set getSupporters(AnalyzerContext context, Object value)
    {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        HmPackage hPackage = (HmPackage)value;
        HmProfile profile = repository.findHmProfileById(hPackage.getRowidHmProfile());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, profile)));
        // Only indicators 1 and 2 add a second supporter: 1 resolves the entity type rowid, 2
        // resolves the relationship type rowid, and any other value adds nothing here.
        int type = hPackage.getHmPackage().getTypeIndicator();
        if(type == 1)
        {
            HmEntityType entityType = repository.findHmEntityTypeById(hPackage.getEntityTypeRowid());
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, entityType)));
        } else
        if(type == 2)
        {
            HmRelationshipType relType = repository.findHmRelationshipTypeById(hPackage.getRelationshipTypeRowid());
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relType)));
        }
        boolean isParentSet = false;
        HmColumnPackage colPackage;
        // The update clause adds each column package's uid after the body runs, and the body looks
        // up a parent only on the first pass, guarded by isParentSet.
        for(Iterator it = hPackage.getPackageColumns().iterator(); it.hasNext(); set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, colPackage))))
        {
            colPackage = (HmColumnPackage)it.next();
            if(!isParentSet)
            {
                // The parent is taken from the first column alone, through its table id, and cast
                // to MrmPackage; with no column packages, no parent is added.
                MrmColumn column = repository.findColumnById(colPackage.getColumnRowid());
                MrmPackage mPackage = (MrmPackage)repository.findTableById(column.getTableId());
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, mPackage)));
                isParentSet = true;
            }
        }

        return set;
    }
}
