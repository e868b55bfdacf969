/*
 * Traces a sandbox's place in the sandbox tree and what it holds. Its dependents are its child
 * sandboxes, found by their parent rowid, plus the packages and relationship objects whose sandbox
 * rowid names it. Its supporter is its parent sandbox. Any sandbox named "Master" is excluded on
 * both sides, both as a child and as a parent.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class HmSandboxAnalyzer implements Analyzer
{

    public HmSandboxAnalyzer()
    {
    }

    public Set getDependents(AnalyzerContext context, Object value)
    {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        HmSandbox sandBox = (HmSandbox)value;
        String id = sandBox.getRowid();
        String name;
        HmSandbox box;
        for(Iterator it = repository.getHmSandboxes().iterator(); it.hasNext();)
        {
            box = (HmSandbox)it.next();
            name = box.getName();
            // The name test runs first, so a sandbox named "Master" is never listed as a child
            // even when its parent rowid matches. Stored parent rowids are trimmed, but the given
            // rowid is not.
            if(!name.equals("Master") && id.equals(box.getSandbox().getRowidParent().trim()))
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, box)));
        }

        HmPackage hmPackage;
        for(Iterator it1 = repository.getHmPackages().iterator(); it1.hasNext();)
        {
            hmPackage = (HmPackage)it1.next();
            if(id.equals(hmPackage.getHmPackage().getRowidHmSandbox().trim()))
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, hmPackage)));
        }

        HmRelationshipObject object;
        for(Iterator it2 = repository.getHmRelationshipObjects().iterator(); it2.hasNext();)
        {
            object = (HmRelationshipObject)it2.next();
            if(id.equals(object.getRelationshipObject().getRowidSandbox().trim()))
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, object)));
        }

        return set;
    }

    public Set getSupporters(AnalyzerContext context, Object value)
    {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        HmSandbox sandBox = (HmSandbox)value;
        // The parent is found by scanning all sandboxes for the one whose rowid equals this
        // trimmed parent rowid; when there is no match, or the match is named "Master", the set
        // stays empty.
        String parentId = sandBox.getSandbox().getRowidParent().trim();
        String name;
        HmSandbox box;
        for(Iterator it = repository.getHmSandboxes().iterator(); it.hasNext();)
        {
            box = (HmSandbox)it.next();
            name = box.getName();
            if(!name.equals("Master") && parentId.equals(box.getRowid()))
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, box)));
        }

        return set;
    }
}
