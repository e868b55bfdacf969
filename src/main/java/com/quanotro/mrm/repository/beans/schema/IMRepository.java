package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposIMDataAccessObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Insight Manager entries of an ORS (C_REPOS_IM): the tables and views that belong to Insight
 * Manager and are left out of the physical checks.
 */
public class IMRepository implements Serializable {

    /**
     * Scope of an entry, as stored in OBJECT_SCOPE.
     */
    public static enum IMObjectScope {
        GLOBAL("GLOBAL"),
        PROJECT("PROJECT");

        private final String dbValue;

        IMObjectScope(String dbValue) {
            this.dbValue = dbValue;
        }

        public String getDbValue() {
            return dbValue;
        }

        /**
         * @return the scope stored as dbValue (case and surrounding blanks ignored), or null
         */
        public static IMObjectScope resolveByDbValue(String dbValue) {
            if (dbValue == null)
                return null;
            for (IMObjectScope i : values()) {
                if (i.dbValue.equalsIgnoreCase(dbValue.trim()))
                    return i;
            }
            return null;
        }
    }

    /**
     * Type of an entry, as stored in OBJECT_TYPE.
     */
    public static enum IMObjectType {
        TABLE("TABLE"),
        VIEW("VIEW");

        private final String dbValue;

        IMObjectType(String dbValue) {
            this.dbValue = dbValue;
        }

        public String getDbValue() {
            return dbValue;
        }

        /**
         * @return the type stored as dbValue (case and surrounding blanks ignored), or null
         */
        public static IMObjectType resolveByDbValue(String dbValue) {
            if (dbValue == null)
                return null;
            for (IMObjectType i : values()) {
                if (i.dbValue.equalsIgnoreCase(dbValue.trim()))
                    return i;
            }
            return null;
        }
    }

    /**
     * One C_REPOS_IM row.
     */
    public static class IMReposEntry implements Serializable {
        private final String entryID;
        private final String objectName;
        private final String objectScope;
        private final String objectType;

        public IMReposEntry(String entryID, String objectName, String objectScope, String objectType) {
            this.entryID = entryID;
            this.objectName = objectName;
            this.objectScope = objectScope;
            this.objectType = objectType;
        }

        public String getEntryID() {
            return entryID;
        }

        public String getObjectName() {
            return objectName;
        }

        public String getObjectScope() {
            return objectScope;
        }

        public String getObjectType() {
            return objectType;
        }
    }

    private final List<IMReposEntry> entries = new ArrayList<IMReposEntry>();

    /**
     * Replaces the entries with the given C_REPOS_IM data objects.
     */
    public void init(List dataObjects) {
        entries.clear();
        if (dataObjects == null)
            return;
        for (Object i : dataObjects) {
            ReposIMDataAccessObject im = (ReposIMDataAccessObject) i;
            entries.add(new IMReposEntry(im.getID(), im.getObjectName(), im.getObjectScope(), im.getObjectType()));
        }
    }

    public List<IMReposEntry> getEntries() {
        return entries;
    }

    public boolean containsTable(String name) {
        return contains(IMObjectType.TABLE, name);
    }

    public boolean containsView(String name) {
        return contains(IMObjectType.VIEW, name);
    }

    /**
     * Names are compared ignoring case, as database object names are.
     */
    private boolean contains(IMObjectType type, String name) {
        if (name == null)
            return false;
        for (IMReposEntry i : entries) {
            if (type == IMObjectType.resolveByDbValue(i.getObjectType()) && i.getObjectName() != null
                    && i.getObjectName().trim().equalsIgnoreCase(name.trim()))
                return true;
        }
        return false;
    }
}
