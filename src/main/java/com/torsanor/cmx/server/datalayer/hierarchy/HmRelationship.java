package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.RelDirection;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A Hierarchy Manager relationship, wrapping a data object
 * together with its Relationship Type.
 */
public class HmRelationship extends HmDataObject {

    private static final Logger log = Logger.getLogger(HmRelationship.class);


    /**
     * Constructor
     *
     * @param backingObject A data object with underlying connection that
     *                      is to be wrapped.
     *
     * @param relType The Relationship Type Information for the the Backing Object (Required for 
     * processing repository metadata).
     *
     * @throws <code>com.torsanor.cmx.server.datalayer.access.DataAccessException</code> if any database
     *   error occurs during the operation.
     */
    public HmRelationship(ObjectDataObject backingObject, ReposRelationshipType relType) throws DataAccessException {
        super(backingObject, relType);
    }


    /**
     * Returns the ReposHmClass record that corresponds to the row mrm class for the row that
     * this object represents.
     *
     * @param reposHmConfig Abstraction containing all hierarchy relationship type metadata
     *  configured for the application
     *
     * @return The record in ReposHmClass that corresponds to the class (class PK on
     *  the row).
     */
    @Override
    public ReposHmClass getHmClass(ReposHmConfig reposHmConfig) {
        // The row's class PK is looked up among the relationship types, so callers cast the result
        // to ReposRelationshipType.
        return reposHmConfig.getRelationshipType(getRowidHmClass());
    }

    /**
     * Retrieves the Hierarchy that this Relationship belongs to, using the hierarchy column
     * of the display package. Depending on the Relationship Type, the column holds either
     * the hierarchy code or the hierarchy PK.
     *
     * @param hmConfig Hierarchy Manager config information specified by the client
     * @return The ReposHierarchy that this Relationship belongs to
     * @throws com.torsanor.cmx.server.datalayer.access.DataAccessException
     */
    public ReposHierarchy getHierarchyUsingDisplayPkg(ReposHmConfig hmConfig) throws DataAccessException {
        // The cast assumes the row's class PK names a relationship type. The hierarchy column
        // value is read as a String.
        ReposRelationshipType reltype = (ReposRelationshipType) this.getHmClass(hmConfig);
        String val = (String) this.getColumnValue(reltype.getHierarchyColumnFromDisplayPkg());
        // The same column holds either a hierarchy code or a hierarchy PK, so the lookup must
        // match the type's setting.
        if (reltype.usesCodeColumnForHierarchy()) {
            return hmConfig.getHierarchyByCode(val);
        } else {
            return hmConfig.getHierarchy(val);
        }
    } // getHierarchyUsingDisplayPkg;

    /**
     * Returns the ReposRelationshipType corresponding to the row that this object represents
     *
     * @param relTypeMap A map keyed by the Relationship Type PK, and containing the
     * Rel Type MrmClass as the value
     *
     * @return The repostory metadata containing the Relationship's definition
     */
    public ReposRelationshipType getRelationshipType(Map relTypeMap) {
        // Returns null when the map has no entry for the row's type; the BO1/BO2 lookups that take
        // a map then dereference that null.
        return (ReposRelationshipType) relTypeMap.get(getRowidHmClass());
    } // getRelationshipType

    /**
     * Returns the direction of this relationship's Relationship Type.
     *
     * @param reposHmConfig Abstraction containing all hierarchy relationship type metadata
     *  configured for the application
     * @return The direction of the relationship
     */
    public RelDirection getRelDirection( ReposHmConfig reposHmConfig) {
        return ((ReposRelationshipType) getHmClass(reposHmConfig)).getRelDirection();
    }


    // **************** methods for parent / child classes
    /**
     * @param reposHmConfig Abstraction containing all hierarchy relationship type metadata
     *  configured for the application
     * @return The underlying class / instance PK of the BO that corresponds to the row's Parent BOs. 
     * If the Relationship Type is undirected, then BO1 will be the parent.
     * @throws com.torsanor.cmx.server.datalayer.access.DataAccessException if any data access 
     *  error occurs during the operation
     */
    public HmIdClassPair getParent( ReposHmConfig reposHmConfig) throws DataAccessException {
        // REL_ID1_TO_ID2 makes BO1 the parent. Any other directed type makes BO2 the parent, and
        // undirected types default to BO1.
        RelDirection direction = getRelDirection(reposHmConfig);
        if (direction.isDirected()) {
            if (RelDirection.REL_ID1_TO_ID2.equals(direction)) {
                return this.getIdClassPairBo1(reposHmConfig);
            } else {
                // Any other directed relationship
                return this.getIdClassPairBo2(reposHmConfig);
            }
        } else {
            return this.getIdClassPairBo1(reposHmConfig);
        }
    } // getParent

    /**
     * @param reposHmConfig Abstraction containing all hierarchy relationship type metadata
     *  configured for the application
     * @return The underlying class / instance PK of the BO that corresponds to the row's
     *  child BOs. If the Relationship Type is undirected, then BO2 will be the child.
     * @throws com.torsanor.cmx.server.datalayer.access.DataAccessException if any data access
     *  error occurs during the operation
     */
    public HmIdClassPair getChild( ReposHmConfig reposHmConfig) throws DataAccessException {
        // Mirrors getParent, so parent and child are always opposite sides: BO1 as parent pairs
        // with BO2 as child.
        RelDirection direction = getRelDirection(reposHmConfig);
        if (direction.isDirected()) {
            if (RelDirection.REL_ID1_TO_ID2.equals(direction)) {
                return this.getIdClassPairBo2(reposHmConfig);
            } else {
                // Any other directed relationship
                return this.getIdClassPairBo1(reposHmConfig);
            }
        } else {
            return this.getIdClassPairBo2(reposHmConfig);
        }
    } // getChild

    /**
     * @param reposHmConfig Abstraction containing all hierarchy relationship type metadata
     *  configured for the application
     * @return The underlying class / instance PK of the first (BO1) BO that corresponds to the row
     * @throws com.torsanor.cmx.server.datalayer.access.DataAccessException if any data access
     *  error occurs during the operation
     */
    public HmIdClassPair getIdClassPairBo1(ReposHmConfig reposHmConfig) throws DataAccessException {
        return getIdClassPairBo1((ReposRelationshipType) getHmClass(reposHmConfig));
    }


    /**
     * @param relTypeMap A map keyed by the Relationship Type PK, and containing the
     * Rel Type MrmClass as the value.
     * @return The underlying class / instance PK of the first (BO1) BO that corresponds to the row
     * @throws com.torsanor.cmx.server.datalayer.access.DataAccessException if any data access
     *  error occurs during the operation
     */
    HmIdClassPair getIdClassPairBo1(Map relTypeMap) throws DataAccessException {
        return getIdClassPairBo1(getRelationshipType(relTypeMap));
    }

    private HmIdClassPair getIdClassPairBo1(ReposRelationshipType relType) throws DataAccessException {
        // The instance PK comes from the row through the display package's node column; the class
        // PK comes from the type's BO class, not from the row.
        String rowidBo = (String) getColumnValue(relType.getNodeColumnFromDisplayPkg(1));
        String rowidBoClass = relType.getBoClass1().getPrimaryKey();
        return new HmIdClassPair(rowidBo, rowidBoClass, true);
    }

    /**
     * @param reposHmConfig Abstraction containing all hierarchy relationship type metadata
     *  configured for the application
     * @return The underlying class / instance PK of the second (BO2) BO that corresponds to the row
     * @throws com.torsanor.cmx.server.datalayer.access.DataAccessException if any data access
     *  error occurs during the operation
     */
    public HmIdClassPair getIdClassPairBo2(ReposHmConfig reposHmConfig) throws DataAccessException {
        return getIdClassPairBo2((ReposRelationshipType) getHmClass(reposHmConfig));
    }

    /**
     * @param relTypeMap A map keyed by the Relationship Type PK, and containing the
     * Rel Type MrmClass as the value.
     * @return The underlying class / instance PK of the second (BO2) BO that corresponds to the row
     * @throws com.torsanor.cmx.server.datalayer.access.DataAccessException if any data access
     *  error occurs during the operation
     */
    HmIdClassPair getIdClassPairBo2(Map relTypeMap) throws DataAccessException {
        return getIdClassPairBo2(getRelationshipType(relTypeMap));
    }

    private HmIdClassPair getIdClassPairBo2(ReposRelationshipType relType) throws DataAccessException {
        String rowidBo = (String) getColumnValue(relType.getNodeColumnFromDisplayPkg(2));
        String rowidBoClass = relType.getBoClass2().getPrimaryKey();
        return new HmIdClassPair(rowidBo, rowidBoClass, true);
    }


    /**
     * Every type, directed or not, gets the icon of its own direction.
     */
    @Override
    public String getIconFileName(ReposHmConfig reposHmConfig) {
        return getRelDirection(reposHmConfig).getIconFileName();
    } // getIconFileName



    /**
     * The relationship type may be parent-child. In such cases
     * the icon to be displayed depends on the order in which the Relationship is returned
     * in the response. 
     *<li>If left entity id matches the parent entity, or right entity id matches the child entity,
     * then the regular forward arrow will be returned indicating that parent-child relation
     * is correct.
     *<li>Otherwise, if left entity id matches the child entity, or right entity id matches the
     * parent entity, then the backward arrow will be returned indicating that the parent-child
     * relationship is actually opposite of what it is configured to be.
     *<li> In any other case, the default icon will be returned.
     *
     * @param reposHmConfig Abstraction containing all hierarchy relationship type metadata
     *  configured for the application
     * @param leftEntity The left of the Entity for which the Icon is to be rendered
     * @param rightEntity The right of the Entity for which the Icon is to be rendered
     * @return The approriate icon as explained above
     * @throws com.torsanor.cmx.server.datalayer.access.DataAccessException if any data access
     *  error occurs during the operation
     */
    public String getIconFileName(ReposHmConfig reposHmConfig, HmIdClassPair leftEntity, HmIdClassPair rightEntity) throws DataAccessException {
        RelDirection direction = getRelDirection(reposHmConfig);

        if (!direction.isDirected()) {
            return direction.getIconFileName();
        }

        // Only the case where both are null is caught here. With one side set, the matching below
        // still runs.
        if ( leftEntity == null && rightEntity == null) {
            log.error("Both left and right entity ids are null. Returning the default icon.");
            return direction.getIconFileName();
        }

        HmIdClassPair parent = this.getParent(reposHmConfig);
        HmIdClassPair child = this.getChild(reposHmConfig);

        // The forward checks run first, so they win when both apply. Example: parent A, child B.
        // Left A gives forward; right A or left B gives reverse.
        if (parent.areKeysSame(leftEntity) || child.areKeysSame(rightEntity)) {
            return direction.getIconFileName();
        } else if (parent.areKeysSame(rightEntity) || child.areKeysSame(leftEntity)) {
            return direction.getIconReverseFileName();
        }

        log.error("Left / right entities did not match with parent / child. Left: " +
                "" + leftEntity + ", Right: " + rightEntity + ", Relationship: " +
                toString() + "Returning the default icon.");

        return direction.getIconFileName();
    } // getIconFileName

    /**
     * This function is used to generate list of update entries to update
     * current relationships.
     *
     * @param hmConfig Hierarchy Manager config information specified by the client
     * @param fromEntity The From Entity that needs to be replaced
     * @param toEntity The To Entity used in the reassign
     * @return The list of updates that are to be sent into the relationship objects
     * @throws com.torsanor.cmx.server.datalayer.access.DataAccessException
     */
    @SuppressWarnings("unchecked")
    public List getUpdateListForReassign(ReposHmConfig hmConfig, HmIdClassPair fromEntity, HmIdClassPair toEntity) throws DataAccessException {
        // Each entry is {column, null, rowid of toEntity}. The column comes from the put package,
        // while the match uses the display package node columns.
        List updates = new ArrayList();
        ReposRelationshipType relType = (ReposRelationshipType) getHmClass(hmConfig);
        ReposPackage putPkg = relType.getSuperPackageForPut();
        // BO1 and BO2 are checked independently. A relationship whose two sides both equal
        // fromEntity yields two entries, and no match yields an empty list.
        if (fromEntity.areKeysSame(getIdClassPairBo1(hmConfig))) {
            ReposColumn col = putPkg.getColumnByPhysicalName(relType.getNodeColumnFromPutPkg(1));
            Object[] entry = { col, null, toEntity.getRowidObject() };
            updates.add(entry);
        }
        if (fromEntity.areKeysSame(getIdClassPairBo2(hmConfig))) {
            ReposColumn col = putPkg.getColumnByPhysicalName(relType.getNodeColumnFromPutPkg(2));
            Object[] entry = { col, null, toEntity.getRowidObject() };
            updates.add(entry);
        }
        return updates;
    } // getUpdateListForReassign



    // ****************** Utility methods
    /**
     * Static utility method to retrieve only those relationship in the
     * given collection that has either BO1 or BO2 equal to the Entity.
     *
     * @param rels Collection of Relationships that needs to be filtered.
     * @param entity The Entity to be retained in the returned collection of relationships
     * @param hmConfig Hierarchy Manager config information specified by the client
     * @return All of the Relationships that contain the given Entity as a bo1 or bo2.
     */    
    public static List filterForEntity(Collection rels, HmIdClassPair entity, ReposHmConfig hmConfig) throws DataAccessException {
        // Null input returns the shared immutable empty list, so callers must not add to the
        // result. Otherwise a new mutable list is returned.
        if (rels == null) {
            return Collections.EMPTY_LIST;
        }
        List result = new ArrayList();
        Iterator relIt = rels.iterator();
        while (relIt.hasNext()) {
            HmRelationship curRel = (HmRelationship) relIt.next();
            if (entity.areKeysSame(curRel.getIdClassPairBo1(hmConfig)) || entity.areKeysSame(curRel.getIdClassPairBo2(hmConfig))) {
                result.add(curRel);
            }
        }
        return result;
    } // filterForEntity


    /**
     * Static utility method to filter out any Relationships that may currently be inactive.
     *
     * @param rels Collection of Relationships that needs to be filtered
     * @return All of the Relationships that are currently active
     */
    public static Collection filterActiveRels(Collection rels) throws DataAccessException {
        // Always a new list, even for null or empty input.
        Collection result = new ArrayList();
        if (rels == null || rels.isEmpty()) {
            return result;
        }
        // One instant is taken for the whole pass, so every relationship is judged against the
        // same date.
        Date curDate = new Date();
        Iterator relIt = rels.iterator();
        while (relIt.hasNext()) {
            HmRelationship rel = (HmRelationship) relIt.next();
            if (rel.isActive(curDate)) {
                result.add(rel);
            }
        }
        return result;
    } // filterActiveRels

    /**
     * Indicates if this Relationship is currently active. A Relationship
     * is considered active if and only if the current date is between the Relatioship
     * start / end dates.
     *
     * @return True Relationship is considered active, false otherwise
     * @throws com.torsanor.cmx.server.datalayer.access.DataAccessException
     */    
    public boolean isActive() throws DataAccessException {
        return isActive(new Date());
    } // isActive


    /**
     * Indicates if this Relationship is active as of the provided date.
     * A Relationship is considered active if and only if the
     * given date is between the Relatioship start / end dates. A missing
     * start or end date does not limit the range.
     *
     * @param date The date to be compared against
     * @return True Relationship is considered active, false otherwise
     * @throws com.torsanor.cmx.server.datalayer.access.DataAccessException
     */
    public boolean isActive(Date date) throws DataAccessException {
        // Get columns values.
        Date start = (Date) getColumnValue("REL_START_DATE");
        // A null start or end leaves that side open. A non-null bound is exclusive, so a date
        // exactly equal to the start or end counts as inactive.
        Date end = (Date) getColumnValue("REL_END_DATE");
        // Check for active condition.
        return (start == null || date.after(start)) 
                && (end == null || date.before(end));
    } // isActive

} // class HmRelationship
