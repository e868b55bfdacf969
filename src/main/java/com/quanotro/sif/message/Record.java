package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Record implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Fields are kept in order in this list and indexed by name in nameMap. The map is built
     * lazily and reset when the list is replaced.
     */
    private ArrayList fields = new ArrayList();
    private Map nameMap = null;
    private String quanotroObjectUid;

    public String getQuanotroObjectUid() {
        return quanotroObjectUid;
    }

    public void setQuanotroObjectUid(String quanotroObjectUid) {
        this.quanotroObjectUid = quanotroObjectUid;
    }

    public Collection getFields() {
        return fields;
    }

    /**
     * This method takes as input the List of Column UIDs for which Values are required and fetches all the corresponding values and
     * puts those in a List
     * 
     * @param columnUids - List of column UIDs
     * @return fieldValues - List of Column Values
     */
    public List getFieldValues(List columnUids) {
        List result = new ArrayList();

        // The result always has one entry per UID, in input order, with null where the record
        // lacks the field. Null or empty input gives an empty list.
        if (columnUids == null || columnUids.isEmpty()) {
            return result;
        }
        Iterator colIt = columnUids.iterator();

        while (colIt.hasNext()) {
            String colUid = (String) colIt.next();
            // The lookup uses the name segment at position 1 of the column UID, not the whole UID.
            String colName = QuanotroObjectType.getQuanotroObjectNameSegment( colUid, 1 );
            Field field = getField( colName );
            if (field != null) {
                result.add( field.getValue() );
            } else {
                result.add( null );
            }
        }

        return result;
    }

    public void setFields(Collection c) {
        fields.clear();
        // Cleared together with the list so the map is rebuilt from the new fields instead of
        // keeping old names.
        nameMap = null;
        Iterator it = c.iterator();
        while (it.hasNext()) {
            setField( (Field) it.next() );
        }
    }

    public void setField(Field field) {
        // A null field is ignored.
        if (field != null) {
            Field searchField;
            boolean isMatchPathField = field instanceof MatchPathField;

            // iterate through the fields looking for an equivalent field already in the record...
            // if found, swap out the earlier field for the new one...
            for (int i = 0; i < fields.size(); i++) {
                searchField = (Field) fields.get( i );
                // Only plain fields replace each other by name. Match path fields never replace
                // others or get replaced, since they are keyed by qualified name.
                if (searchField.getName().equals( field.getName() ) && !( searchField instanceof MatchPathField ) && !isMatchPathField) {
                    fields.remove( i );
                }
            }

            // place the field in the field list and the name map...
            fields.add( field );

            if (isMatchPathField) {
                getNameMap().put( ( (MatchPathField) field ).getQualifiedName(), field );
            } else {
                getNameMap().put( field.getName(), field );
            }
        }
    }

    public Field getField(String name) {
        return (Field) getNameMap().get( name );
    }

    public boolean hasField(String name) {
        return getNameMap().containsKey( name );
    }

    private Map getNameMap() {
        if (nameMap == null) {
            nameMap = new HashMap();

            Iterator it = fields.iterator();
            Field field;
            while (it.hasNext()) {
                field = (Field) it.next();
                if (field instanceof MatchPathField) {
                    nameMap.put( ( (MatchPathField) field ).getQualifiedName(), field );
                } else {
                    nameMap.put( field.getName(), field );
                }
            }
        }

        return nameMap;
    }
}
