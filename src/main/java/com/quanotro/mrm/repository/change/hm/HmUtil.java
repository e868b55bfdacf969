package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Static checks that tell HM system-generated tables, columns, packages, queries and the Master
 * sandbox apart from user objects.
 */
public class HmUtil {

    /**
     * Names of the three RBO system tables; every table check in this class compares against
     * exactly these three.
     */
    public static final String RBO_BO_CLASS = "C_RBO_BO_CLASS";
    public static final String RBO_HIERARCHY = "C_RBO_HIERARCHY";
    public static final String RBO_REL_TYPE = "C_RBO_REL_TYPE";

    /**
     * Package names that isHmSystemObject treats as HM system packages.
     */
    public static final String PKG_RBO_ENTITY_TYPE = "PKG_RBO_ENTITY_TYPE";
    public static final String PKG_RBO_HIERARCHY = "PKG_RBO_HIERARCHY";
    public static final String PKG_RBO_REL_TYPE = "PKG_RBO_REL_TYPE";

    /**
     * Query names that isHmSystemObject treats as HM system queries.
     */
    public static final String QUERY_RBO_ENTITY_TYPE = "RBO Entity Type";
    public static final String QUERY_RBO_HIERARCHY = "RBO Hierarchy";
    public static final String QUERY_RBO_REL_TYPE = "RBO Rel Type";
    /**
     * RBO_QUERY_GROUP and HM_QUERY_GROUP hold the same text.
     */
    public static final String RBO_QUERY_GROUP = "HM RBO Queries";
    public static final String SANDBOX_MASTER = "Master";

    /**
     * Rowid of the Master sandbox; stored rowids are trimmed before comparing, so a padded value
     * still matches.
     */
    public static final String ROWID_SANDBOX_MASTER = "1";
    public static final String HM_QUERY_GROUP = "HM RBO Queries";

    /**
     * Check to see if column is one of our system generated non base object columns.  It must be a globalUID with
     * length of 4 and it's grandParent must be C_RBO_BO_CLASS, C_RBO_HIERARCHY, or C_RBO_REL_TYPE.
     */
    public static boolean isHmSystemColumn(String uid) {

        String[] gUid = GlobalUidUtil.toUid(uid);
        // Only four-part UIDs qualify; any other length returns false without looking at
        // ancestors.
        if (gUid.length == 4) {
            // check grandParent
            String[] parentUid = GlobalUidUtil.getGrandParent(gUid);
            // Element 1 of the grandparent UID is compared against the three RBO table names,
            // case-sensitively.
            if (parentUid[1].equals(RBO_BO_CLASS) || parentUid[1].equals(RBO_HIERARCHY) || parentUid[1].equals(RBO_REL_TYPE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check to see if the table name is to one of our system generated non base object tables.
     */
    public static boolean isRboTable(String name) {

        // Exact, case-sensitive match against the three RBO table names; a null name throws
        // NullPointerException.
        if (!name.equals(RBO_BO_CLASS) && !name.equals(RBO_HIERARCHY) && !name.equals(RBO_REL_TYPE)) {
            return false;
        }
        return true;
    }

    /**
     * Check to see if the table is one of our system generated non base object tables.
     */
    public static boolean isHmSystemBo(String name) {

        // Same test as isRboTable.
        if (!name.equals(RBO_BO_CLASS) && !name.equals(RBO_HIERARCHY) && !name.equals(RBO_REL_TYPE)) {
            return false;
        }
        return true;
    }

    /**
     * Check to see if the Object is a Master Sandbox object.  Works for HmPackage, HmRelationshipObject, and
     * ReposHmRelationshipDataObject.
     *
     * @return true if object is in the Master Sandbox, false if not.
     */
    public static boolean isMasterSandboxObject(MrmRepository repos, Object object) {

        // A null object, or any type other than the three listed, is never a Master sandbox
        // object.
        if (object == null) {
            return false;
        } else if (object instanceof HmPackage) {
            HmPackage hmPackage = (HmPackage) object;
            // The sandbox rowid is trimmed first, so "1 " still counts as Master.
            if (hmPackage.getHmPackage().getRowidHmSandbox().trim().equals(ROWID_SANDBOX_MASTER)) {
                return true;
            }
        } else if (object instanceof HmRelationshipObject) {
            HmRelationshipObject hmRelObject = (HmRelationshipObject) object;
            if (hmRelObject.getRelationshipObject().getRowidSandbox().trim().equals(ROWID_SANDBOX_MASTER)) {
                return true;
            }

        } else if (object instanceof ReposHmRelationshipDataObject) {
            ReposHmRelationshipDataObject hmRel = (ReposHmRelationshipDataObject) object;
            // The data object only carries the relationship object rowid, so the owner is looked
            // up; an unknown rowid yields false.
            HmRelationshipObject hmRelObject = repos.findHmRelationshipObjectById(hmRel.getRowidRelationshipObject());
            if (hmRelObject != null
                && hmRelObject.getRelationshipObject().getRowidSandbox().trim().equals(ROWID_SANDBOX_MASTER)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if a particular object is one of the HM system generated objects. uid is a global uid of an object;
     * it matches if its last part names an RBO table or if the object it resolves to is an HM system object.
     */
    public static boolean isHmSystemObject(MrmRepository repos, String uid) {

        String[] gUid = GlobalUidUtil.toUid(uid);
        // A UID whose last part names an RBO table matches without resolving the object; an empty
        // UID goes straight to the lookup.
        if (gUid.length > 0 && isRboTable(gUid[gUid.length - 1])) {
            return true;
        } else {
            // Otherwise the UID is resolved and the object classified; if the lookup returns null
            // the answer is false.
            Object object = GlobalUidUtil.getObject(repos, gUid);

            return isHmSystemObject(repos, object);
        }
    }

    /**
     * Returns true if the object is one of the HM System generated objects like Columns, Packages, Queries or the
     * Master sandbox.
     */
    public static boolean isHmSystemObject(MrmRepository repos, Object object) {

        if (object == null) {
            return false;
        }

        if (object instanceof MrmColumn) {
            MrmColumn column = (MrmColumn) object;
            String parentId = column.getTableId();
            // A column counts only through its owning table; if that table is not found the column
            // is not a system column.
            MrmTable table = repos.findTableById(parentId);
            if (table == null) {
                return false;
            }
            String tableName = table.getName();
            if (isHmSystemBo(tableName)) {
                return true;
            }
        } else if (object instanceof MrmPackage) {
            String name = ((MrmPackage) object).getName();
            if (name.equals(PKG_RBO_ENTITY_TYPE) || name.equals(PKG_RBO_HIERARCHY) || name.equals(PKG_RBO_REL_TYPE)) {
                return true;
            }
        } else if (object instanceof MrmQuery) {
            String name = ((MrmQuery) object).getName();
            if (name.equals(QUERY_RBO_ENTITY_TYPE) || name.equals(QUERY_RBO_HIERARCHY)
                || name.equals(QUERY_RBO_REL_TYPE)) {
                return true;
            }
        } else if (object instanceof HmSandbox) {
            // Only a sandbox named exactly "Master" counts.
            String name = ((HmSandbox) object).getName();
            if (name.equals(SANDBOX_MASTER)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if a particular foreign key is an RBO system foreign key, i.e. both its parent and its constraint table
     * are RBO system tables.
     */
    public static boolean isRBOForeignKey(MrmRepository repos, MrmForeignKey fKey) {

        // Both ends must be RBO tables; the constraint table is looked up only when the parent
        // table already matched.
        MrmTable parentTable = repos.findTableById(fKey.getParentTableRowId());
        String parentTableName = parentTable.getName();

        if (isHmSystemBo(parentTableName)) {
            MrmTable table = repos.findTableById(fKey.getConstraintTableRowId());
            if (isHmSystemBo(table.getName())) {
                return true;
            }
        }
        return false;

    }

    /**
     * Checks if a particular foreign key is an hm foreign key of a BO, including the Relationship Objects and RBO
     * objects.
     */
    public static boolean isHmForeignKey(MrmRepository repos, MrmForeignKey fKey) {

        MrmTable parentTable = repos.findTableById(fKey.getParentTableRowId());
        String parentTableName = parentTable.getName();

        // Foreign key of normal BO or RelationshipObject
        if (isHmSystemBo(parentTableName)) {
            MrmTable table = repos.findTableById(fKey.getConstraintTableRowId());
            // Matches when the constraint table is a base object and either it is not an RBO table
            // or the key is not flagged system; an RBO-to-RBO system key does not match here.
            if (table instanceof MrmBaseObject
                && (!isHmSystemBo(table.getName()) || !fKey.isSystem())) {
                return true;
            }
        }
        // Foreign Key of Relationship Object
        List relObjects = repos.getHmRelationshipObjects();
        // Otherwise scan every relationship object's key list; the cost grows with relationship
        // objects times their keys.
        for (Iterator iter = relObjects.iterator(); iter.hasNext();) {
            HmRelationshipObject relObject = (HmRelationshipObject) iter.next();
            List foreignKeys = relObject.getRelObjectFks();
            for (Iterator fkIter = foreignKeys.iterator(); fkIter.hasNext();) {
                ReposHmRelObjectFksDataObject rowidRelObjectFk = (ReposHmRelObjectFksDataObject) fkIter.next();
                MrmForeignKey relObjectFk = repos.findForeignKeyById(rowidRelObjectFk.getRowidKeyConstraint());
                // Compared by rowid, since relationship objects reference keys by rowid; a rowid
                // with no matching key is skipped.
                if (relObjectFk != null && fKey.getRowid().equals(relObjectFk.getRowid())) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Checks if a particular foreign key is hm foreign key of Entity Object
     */
    public static boolean isHmEntityObjectForeignKey(MrmRepository repos, MrmForeignKey fKey) {
        // Only the parent table decides: any key whose parent is C_RBO_BO_CLASS counts, whatever
        // it points to.
        MrmTable table = repos.findTableById(fKey.getParentTableRowId());
        String parentTableName = table.getName();
        // Foreign key of HmEntityObject Table
        if (parentTableName.equals(HmUtil.RBO_BO_CLASS)) {
            return true;
        }
        return false;
    }

    /**
     * Check whether Repository is HM enabled or not.
     *
     * @param repos
     *            Quanotro Repository
     * @return true if the repository has HM profiles, blobs or entity objects, false otherwise
     */
    public static boolean isRepositoryHmEnabled(MrmRepository repos) {

        // Enabled as soon as any one of the three lists is non-empty; other HM lists are not
        // consulted.
        if (repos.getHmProfiles().isEmpty() && repos.getHmBlobs().isEmpty() && repos.getHmEntityObjects().isEmpty()) {
            return false;
        }

        return true;
    }

}
