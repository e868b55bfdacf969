/*
 * Presents a relationship type's hierarchy links as one string and normalizes its start and end
 * dates, passing every other property to the wrapped data object. Hierarchies maps between the
 * relationship list and comma-separated "hierarchy|relationship object" pairs, and on read it
 * lists only relationships in the master sandbox. The date properties are returned as Timestamps
 * truncated to whole seconds, and any Date is accepted on write. The no-argument constructor
 * starts a new type with both dates null.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataAccessObject;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.hm.HmUtil;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class HmRelationshipTypeProxy implements MrmPropertyAccess, Serializable {
    HmRelationshipType relationshipType;

    public HmRelationshipTypeProxy() {
        relationshipType = new HmRelationshipType();
        relationshipType.setRelationshipType(new ReposHmRelationshipTypeDataAccessObject());
        // A new type starts with no start or end date.
        relationshipType.getRelationshipType().setRelStartDate(null);
        relationshipType.getRelationshipType().setRelEndDate(null);
    }

    public HmRelationshipTypeProxy(HmRelationshipType relationshipType) {
        this.relationshipType = relationshipType;
    }

    public Object getProperty(MrmPropertyDescriptor propDef,
                              MrmRepository repos) {
        if (propDef.getName().equals("Hierarchies")) {
            StringBuffer buf = new StringBuffer();
            List relationships = relationshipType.getRelationships();
            Iterator it = relationships.iterator();
            while (it.hasNext()) {
                ReposHmRelationshipDataObject dataObject = (ReposHmRelationshipDataObject) it.next();
                // Relationships outside the master sandbox are left out, so the string can list
                // fewer entries than the list holds.
                if (HmUtil.isMasterSandboxObject(repos, dataObject)) {
                    HmHierarchy hierarchy = repos.findHmHierarchyById(dataObject.getRowidHierarchy());
                    HmRelationshipObject relObject = repos.findHmRelationshipObjectById(dataObject.getRowidRelationshipObject());
                    // The comma is added before every entry except the first, because skipped
                    // entries make it unknown up front which entry is last.
                    if (buf.length() > 0) {
                        buf.append(',');
                    }
                    // Each entry is the hierarchy name and the relationship object name joined by
                    // a bar, so two entries read like "Org|Manager,Geo|Region".
                    buf.append(hierarchy.getName()).append("|").append(relObject.getQuanotroObjectName(repos));
                }
            }
            String text = buf.toString();
            return text;
        } else {
            Object val = propDef.get(relationshipType.getRelationshipType(), repos);
            if (val != null && (propDef.getName().equals("relStartDate") 
                    || propDef.getName().equals("relEndDate"))) {
                Timestamp timestamp = (Timestamp) val;
                // setNanos(0) clears the whole fractional second, so the value returned is
                // truncated to whole seconds.
                timestamp.setNanos(0);
            }
            return val;
        }
    }

    public void setProperty(MrmPropertyDescriptor propDef, Object val,
                            MrmRepository repos) throws MrmIntrospectionException {
        if (propDef.getName().equals("Hierarchies")) {
            // This property cannot be emptied: null, non-string and blank values are all rejected.
            if (val == null) {
                throw new IllegalArgumentException("Value is required for property 'Hierarchies'");
            }
            if (!(val instanceof String)) {
                throw new IllegalArgumentException("String is required for property 'Hierarchies'");
            }
            String text = (String) val;
            text = text.trim();
            if (text.length() == 0) {
                throw new IllegalArgumentException("Value is required for property 'Hierarchies'");
            }

            String[] propertyValues = ((String) val).split(",");

            // Relationships are built in a separate list and swapped in only after every pair has
            // resolved, so an unknown hierarchy or object leaves the existing list unchanged.
            List list = new ArrayList();

            for (int i = 0; i < propertyValues.length; i++) {
                // The bar is a regex metacharacter, so it is quoted to split on a literal "|".
                String regexp = Pattern.quote("|");
                String[] values = propertyValues[i].split(regexp);
                String hierarchyName = values[0];
                String relObjectName = values[1];
                
                HmHierarchy hierarchy = repos.findHmHierarchyByName(hierarchyName);
                if (hierarchy == null) {
                    throw new IllegalArgumentException("Hierarchy '" + hierarchyName + "' is not found");
                }
                HmRelationshipObject relObject = repos.findHmRelationshipObjectByQuanotroObjectName(relObjectName);
                if (relObject == null) {
                    throw new IllegalArgumentException("HierarchyRelationship object '" + relObjectName + "' is not found");
                }
                // New relationships carry only the hierarchy and relationship object row ids.
                ReposHmRelationshipDataObject relationship = new ReposHmRelationshipDataAccessObject();
                relationship.setRowidHierarchy(hierarchy.getRowid());
                relationship.setRowidRelationshipObject(relObject.getRowid());
                
                list.add(relationship);
            }

            relationshipType.getRelationships().clear();
            relationshipType.getRelationships().addAll(list);
        } else if (propDef.getName().equals("relStartDate") 
                || propDef.getName().equals("relEndDate")){
            // Any Date, including a Timestamp, is rebuilt as a new Timestamp from its millisecond
            // time before it is stored.
            Date dateVal = (Date) val;
            if (dateVal != null) {
                Timestamp timestamp = new Timestamp(dateVal.getTime());
                propDef.set(relationshipType.getRelationshipType(), timestamp, repos);  
            } else {
                propDef.set(relationshipType.getRelationshipType(), null, repos);
            }
        } else {
            propDef.set(relationshipType.getRelationshipType(), val, repos);
        }
    }

    public HmRelationshipType getWrappedObject() {
        return relationshipType;
    }
}
