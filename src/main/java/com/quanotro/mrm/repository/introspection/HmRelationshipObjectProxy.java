/*
 * Presents a relationship object's sandbox and foreign key list as names instead of row ids, and
 * passes every other property to the wrapped data object. rowidSandbox maps between a sandbox row
 * id and its name. relObjectFks maps between the list of foreign key entries and a comma-separated
 * string of foreign key names in sequence order. Setting either one resolves names through the
 * repository and throws IllegalArgumentException when a name is not found.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipObjectDataAccessObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class HmRelationshipObjectProxy implements MrmPropertyAccess, Serializable {
    HmRelationshipObject relationshipObject;

    public HmRelationshipObjectProxy() {
        relationshipObject = new HmRelationshipObject();
        relationshipObject.setRelationshipObject(new ReposHmRelationshipObjectDataAccessObject());
    }

    public HmRelationshipObjectProxy(HmRelationshipObject relationshipObject) {
        this.relationshipObject = relationshipObject;
    }

    public Object getProperty(MrmPropertyDescriptor propDef,
                              MrmRepository repos) {
        if (propDef.getName().equals("rowidSandbox")) {
            Object value = propDef.get(relationshipObject.getRelationshipObject(), repos);
            String id = (String) value;
            // An id with no matching sandbox reads as null rather than raising an error.
            HmSandbox sandBox = repos.findHmSandboxById(id);
            return sandBox == null ? null : sandBox.getName();
        } else if (propDef.getName().equals("relObjectFks")) {
            StringBuffer buf = new StringBuffer();
            List list = relationshipObject.getRelObjectFks();
            // Entries are sorted by seq before joining, so the string follows the stored sequence
            // whatever the list order; for example, entries with seq 2 for B and seq 1 for A read
            // as "A,B".
            Collections.sort(list, new Comparator() {
                public int compare(Object first, Object second) {
                    ReposHmRelObjectFksDataObject source = (ReposHmRelObjectFksDataObject) first;
                    ReposHmRelObjectFksDataObject target = (ReposHmRelObjectFksDataObject) second;

                    return source.getSeq().compareTo(target.getSeq());
                }
            });
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ReposHmRelObjectFksDataObject item = (ReposHmRelObjectFksDataObject) iterator.next();
                MrmForeignKey foreignKey = repos.findForeignKeyById(item.getRowidKeyConstraint());
                buf.append(foreignKey.getQuanotroObjectName(repos));
                // A comma goes only between names, so one entry gives no comma and an empty list
                // gives an empty string.
                if (iterator.hasNext()) {
                    buf.append(',');
                }
            }

            String text = buf.toString();
            return text;
        } else {
            return propDef.get(relationshipObject.getRelationshipObject(), repos);
        }
    }

    public void setProperty(MrmPropertyDescriptor propDef, Object val,
                            MrmRepository repos) throws MrmIntrospectionException {
        if (propDef.getName().equals("rowidSandbox")) {
            // null also fails this check, so the sandbox cannot be cleared through this property.
            if (!(val instanceof String)) {
                throw new IllegalArgumentException("String is required for property 'rowidSandbox'");
            }
            String name = (String) val;
            HmSandbox sandbox = repos.findHmSandboxByName(name);
            if (sandbox == null) {
                throw new IllegalArgumentException("Sandbox '" + name + "' is not found");
            }
            relationshipObject.getRelationshipObject().setRowidSandbox(sandbox.getRowid());
        } else if (propDef.getName().equals("relObjectFks")) {
            // A null or blank value clears all foreign key entries; unlike the sandbox, this
            // property can be emptied.
            if (val == null) {
                relationshipObject.getRelObjectFks().clear();
                return;
            }
            if (!(val instanceof String)) {
                throw new IllegalArgumentException("String is required for property 'relObjectFks'");
            }
            String text = (String) val;
            text = text.trim();
            if (text.length() == 0) {
                relationshipObject.getRelObjectFks().clear();
                return;
            }

            // The trimmed value is split and each name is trimmed, so "A, B" looks up "B".
            String[] relObjectNames = text.split(",");

            // Entries are collected here first, and the stored list is replaced only after every
            // name has resolved, so an unknown name leaves the existing entries unchanged.
            List list = new ArrayList();

            for (int i = 0; i < relObjectNames.length; i++) {
                String name = relObjectNames[i].trim();
                MrmForeignKey foreignKey = repos.findForeignKeyByQuanotroObjectName(name);
                if (foreignKey == null) {
                    throw new IllegalArgumentException("ForeignKey '" + name + "' is not found");
                }
                ReposHmRelObjectFksDataObject relObjectFk = new ReposHmRelObjectFksDataAccessObject();
                relObjectFk.setRowidKeyConstraint(foreignKey.getRowid());
                // Each entry records the key's parent table along with the key itself.
                relObjectFk.setRowidTable(foreignKey.getParentTableRowId());
                // Sequence numbers start at 1 in the order written: "A, B" gives A seq 1 and B seq
                // 2, which is the order the getter reads back.
                relObjectFk.setSeq(new Integer(i + 1));

                list.add(relObjectFk);
            }

            relationshipObject.getRelObjectFks().clear();
            relationshipObject.getRelObjectFks().addAll(list);
        } else {
            propDef.set(relationshipObject.getRelationshipObject(), val, repos);
        }
    }

    public HmRelationshipObject getWrappedObject() {
        return relationshipObject;
    }
}
