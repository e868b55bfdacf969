/*
 * Describes and loads the cross-references among repository entity types, relationship types,
 * hierarchies and profiles. Each ReferenceInfo pairs a ReferenceType constant with a trimmed rowid
 * and a display value. Its equality, hash and ordering all derive from one string built from
 * these, so TreeSets sort references by type number, then display value, then rowid. The public
 * loadReferences picks a private overload by the object's class, and that overload chains queries:
 * the rowids from one result become IN lists for the next, and the master sandbox scopes every
 * profile-package lookup. Each query runs through a new DataAccessManager with one of four nested
 * criteria classes, which append EXISTS subqueries and active-flag filters to the WHERE clause.
 */
package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A small class that is used to hold information about references to entity
 * types, relationship types, hierarchies, or profiles.
 *
 */
public class ReferenceInfo implements Serializable, Comparable
    {
    private static final long serialVersionUID = 1;

    /**
     * A reference to an entity type which has descendants.
     */
    public static final ReferenceType TYPE_NODE_TYPE = new ReferenceType("Entity Type", 1);

    /**
     * A reference to a hierarchy which has descendant references.
     */
    public static final ReferenceType TYPE_HIERARCHY = new ReferenceType("Hierarchy", 2);

    /**
     * A reference to a relationship type which has descendants.
     */
    public static final ReferenceType TYPE_REL_TYPE = new ReferenceType("Relationship Type", 3);
    
    /**
     * A reference to a profile which has descendants.
     */
    public static final ReferenceType TYPE_PROFILE = new ReferenceType("Profile", 4);
    
    /**
     * A reference to a role which has descendants.
     */
    public static final ReferenceType TYPE_ROLE = new ReferenceType("Role", 5);
    
    /**
     * Set once by the constructor. Together with the type's sequence number, these three values
     * form the string that equals, hashCode and compareTo are built on.
     */
    private ReferenceType refType = null;
    private String rowidObj = null;
    private String dispVal = null;

    /**
     * Private, so references come only from the loaders below. The rowid is trimmed, so rowids
     * differing only by surrounding spaces give equal references and one entry in createRowidSet.
     * A null rowid fails here with a NullPointerException.
     */
    private ReferenceInfo(ReferenceType referenceType, String rowidObject, String displayValue)
        {
        super();
        refType = referenceType;
        rowidObj = rowidObject.trim();
        dispVal = displayValue;
        }

    public ReferenceType getReferenceType()
        {
        return refType;
        }

    private String getReferenceTypeName()
        {
        return refType.refTypeName;
        }

    public String getRowidObject()
        {
        return rowidObj;
        }

    public String getDisplayValue()
        {
        return dispVal;
        }
        
    /**
     * Equality, hashing and ordering all include the display value, so change it only while the
     * object is not held in a HashSet or TreeSet. After a change, such a set would look for the
     * object under a different hash or position and no longer find it.
     */
    void setDisplayValue(String displayValue)
        {
        dispVal = displayValue;
        }        

    /**
     * For an entity-type reference with display value Customer and rowid 12 this gives "Entity
     * Type - Customer (12)". A null display value prints as the text null.
     */
    public String toString()
        {
        return getReferenceTypeName() + " - " +
               getDisplayValue() +
               " (" + getRowidObject() + ")";
        }
        
    /**
     * Prefixes toString() with the sequence number, e.g. "1 Entity Type - Customer (12)". Since
     * compareTo compares these strings, sorted sets order references by sequence number first (1
     * entity types, 2 hierarchies, 3 relationship types, 4 profiles, 5 roles), then by display
     * value, then by rowid. The comparison is textual, so this order holds only while every
     * sequence number has one digit; a number 10 would sort between 1 and 2.
     */
    private String internalVal()
        {
        return refType.seqNum + " " + toString();
        }

    /**
     * Hashes the same string that equals compares, so equal references always have equal hash
     * codes.
     */
    public int hashCode()
        {
        // the rowid_object value is already part of the internal value
        // coming back from toString().
        return internalVal().hashCode(); 
        }

    /**
     * References are equal only when type number, type name, display value and rowid all match.
     * The same rowid under another type or another display value is a different reference.
     */
    public boolean equals(Object that)
        {
        if ((that instanceof ReferenceInfo))
            {
            return internalVal().equals(((ReferenceInfo)that).internalVal());
            }
        else
            {
            return false;
            }
        }
        
    /**
     * This method should be in synch with the equals method.  It does not
     * check for "that" being an instance of ReferenceInfo.
     */
    public int compareTo(Object that)
        {
        return internalVal().compareTo(((ReferenceInfo)that).internalVal());
        }
        
    /**
     * Returns a new TreeSet, ordered by compareTo, of the references whose type equals the given
     * one by name and sequence number. A null or empty input gives an empty set, and a
     * non-ReferenceInfo element raises ClassCastException.
     */
    public static SortedSet getRefOfType(Collection referenceInfoObjs,
                                         ReferenceType referenceType)
        {
        SortedSet result = new TreeSet();
        if ((referenceInfoObjs == null) || referenceInfoObjs.isEmpty()) { return result; }
        
        Iterator refIt = referenceInfoObjs.iterator();
        while (refIt.hasNext())
            {
            ReferenceInfo curObj = (ReferenceInfo)refIt.next();
            if (curObj.getReferenceType().equals(referenceType))
                {
                result.add(curObj);
                }
            }
        return result;
        }
        
    /**
     * Collects rowids into a HashSet, so duplicates collapse: an entity type and a profile that
     * share rowid X yield one entry. The result's iteration order is unspecified, and a null or
     * empty input gives an empty set.
     */
    public static Set createRowidSet(Collection referenceInfoObjs)
        {
        Set result = new HashSet();
        if ((referenceInfoObjs == null) || referenceInfoObjs.isEmpty()) { return result; }
        
        Iterator refIt = referenceInfoObjs.iterator();
        while (refIt.hasNext())
            {
            ReferenceInfo curObj = (ReferenceInfo)refIt.next();
            result.add(curObj.getRowidObject());
            }
        return result;
        }
        
    /**
     * Appends the prefix before each display value, in the collection's iteration order, so prefix
     * ", " with Alpha and Beta gives ", Alpha, Beta". A null or empty collection returns null, not
     * an empty string. StringBuffer appends a null prefix or display value as the text null.
     */
    public static String getNamesAsString(Collection refInfoObjs,
                                          String prefix)
        {
        if ((refInfoObjs == null) || refInfoObjs.isEmpty()) { return null; }
        
        StringBuffer buffer = new StringBuffer();
        Iterator refIt = refInfoObjs.iterator();
        while (refIt.hasNext())
            {
            ReferenceInfo curObj = (ReferenceInfo)refIt.next();
            buffer.append(prefix).append(curObj.getDisplayValue());
            }
        return buffer.toString();
        }

    /**
     * Tests the runtime class against entity type, hierarchy, relationship type and profile, in
     * that order. Each overload queries only kinds other than the argument's own, so the argument
     * never appears among its own references. Any other class raises IllegalArgumentException; a
     * null argument passes no test and throws NullPointerException while the message is built.
     */
    public static SortedSet loadReferences(ConnectionData connData,
                                           ReposHmBase hmObject)
                                    throws DataAccessException
        {
        if (hmObject instanceof ReposBoClass)
            {
            return loadReferences(connData, (ReposBoClass)hmObject);
            }
        if (hmObject instanceof ReposHierarchy)
            {
            return loadReferences(connData, (ReposHierarchy)hmObject);
            }
        if (hmObject instanceof ReposRelationshipType)
            {
            return loadReferences(connData, (ReposRelationshipType)hmObject);
            }
        if (hmObject instanceof ReposHmProfile)
            {
            return loadReferences(connData, (ReposHmProfile)hmObject);
            }
        throw new IllegalArgumentException("Do not know how to load references for " + hmObject.toString());
        }

    /**
     * For a profile, loads three groups in order: the relationship types packaged in it in the
     * master sandbox; the entity types at either end of those types and the hierarchies containing
     * them; then the entity types packaged directly in it. The master sandbox is fetched once and
     * used for both package lookups.
     */
    private static SortedSet loadReferences(ConnectionData connData,
                                            ReposHmProfile hmProfile)
                                     throws DataAccessException
        {
        SortedSet result = new TreeSet();
        ReposHmSandbox masterSandbox = ReposHmSandbox.getMasterSandbox(connData);
        Set infoRelTypes = loadRelTypeInfo(connData,
                                           new QueryCriteriaRelType(hmProfile,
                                                                    masterSandbox));
        result.addAll(infoRelTypes);
        // Null when no relationship types were found. The two dependent queries are then skipped,
        // which keeps an empty array out of their IN comparisons.
        String[] relTypeRowids = getRowids(infoRelTypes);
        if (relTypeRowids != null)
            {
            result.addAll(loadBoClassInfo(connData,
                                          new QueryCriteriaBoClass(relTypeRowids)));
            result.addAll(loadHierarchyInfo(connData,
                                            new QueryCriteriaHierarchy(relTypeRowids)));
            }
        // Runs whatever the relationship-type result was. An entity type found both here and above
        // is kept once, because the TreeSet treats the two equal references as one.
        result.addAll(loadBoClassInfo(connData,
                                      new QueryCriteriaBoClass(hmProfile,
                                                               masterSandbox)));
        return result;
        }

    /**
     * For an entity type, loads three groups: the relationship types with it at either end, the
     * hierarchies that contain those types, and the profiles whose master-sandbox packages name
     * this entity type or any of those relationship types.
     */
    private static SortedSet loadReferences(ConnectionData connData,
                                            ReposBoClass boClass)
                                     throws DataAccessException
        {
        SortedSet result = new TreeSet();
        Set infoRelTypes = loadRelTypeInfo(connData,
                                           new QueryCriteriaRelType(boClass));
        result.addAll(infoRelTypes);
        String[] relTypeRowids = getRowids(infoRelTypes);
        // Hierarchies are reached only through relationship types, so they are looked up only when
        // some were found.
        if (relTypeRowids != null)
            {
            result.addAll(loadHierarchyInfo(connData,
                                            new QueryCriteriaHierarchy(relTypeRowids)));
            }
        // relTypeRowids may be null here, and QueryCriteriaProfile then matches packages on the
        // entity type alone.
        Set infoProfiles = loadProfileInfo(connData,
                                           new QueryCriteriaProfile(boClass,
                                                                    relTypeRowids,
                                                                    ReposHmSandbox.getMasterSandbox(connData)));
        result.addAll(infoProfiles);
        return result;
        }

    /**
     * For a relationship type, loads three groups: the entity types at either end, the hierarchies
     * that contain it, and the profiles whose master-sandbox packages include it. Each query uses
     * only this type's own rowid, so none depends on another's result.
     */
    private static SortedSet loadReferences(ConnectionData connData,
                                            ReposRelationshipType relType)
                                     throws DataAccessException
        {
        SortedSet result = new TreeSet();
        result.addAll(loadBoClassInfo(connData,
                                      new QueryCriteriaBoClass(relType)));
        result.addAll(loadHierarchyInfo(connData,
                                        new QueryCriteriaHierarchy(relType)));

        Set infoProfiles = loadProfileInfo(connData,
                                           new QueryCriteriaProfile(relType,
                                                                    ReposHmSandbox.getMasterSandbox(connData)));
        result.addAll(infoProfiles);
        return result;
        }

    /**
     * For a hierarchy, loads the relationship types it uses, the entity types at their ends, and
     * the profiles packaging any of those entity or relationship types. Every later query derives
     * from the relationship types, so a hierarchy that uses none yields an empty set.
     */
    private static SortedSet loadReferences(ConnectionData connData,
                                            ReposHierarchy hierarchy)
                                     throws DataAccessException
        {
        SortedSet result = new TreeSet();
    
        Set infoRelType = loadRelTypeInfo(connData,
                                          new QueryCriteriaRelType(hierarchy));
        result.addAll(infoRelType);

        String[] rtRowids = getRowids(infoRelType);
        if (rtRowids != null)
            {
            Set infoBoClass = loadBoClassInfo(connData,
                                              new QueryCriteriaBoClass(rtRowids));
            result.addAll(infoBoClass);

            // Null when no entity types were found; the profile criteria then match on the
            // relationship types only.
            String[] boRowids = getRowids(infoBoClass);
            Set infoProfiles = loadProfileInfo(connData,
                                               new QueryCriteriaProfile(boRowids,
                                                                        rtRowids,
                                                                        ReposHmSandbox.getMasterSandbox(connData)));
            result.addAll(infoProfiles);
            }
        return result;
        }

    /**
     * Loads HM_BO_CLASS rows matching the criteria and wraps each as a TYPE_NODE_TYPE reference
     * named by its display name. A new DataAccessManager is built from the connection data on
     * every call. The HashSet drops rows that produce equal references.
     */
    private static Set loadBoClassInfo(ConnectionData connData,
                                       QueryCriteria qryCrit)
                                throws DataAccessException
        {
        Set result = new HashSet();
        DataAccessManager manager = new DataAccessManager(connData);             
        List reposObjs = manager.loadDataObjects(DataObjectType.HM_BO_CLASS,
                                                 qryCrit);
        Iterator objIt = reposObjs.iterator();
        while (objIt.hasNext())
            {
            ReposHmBoClassDataObject curObj = (ReposHmBoClassDataObject)objIt.next();
            result.add(new ReferenceInfo(TYPE_NODE_TYPE,
                                         curObj.getRowid(),
                                         curObj.getDisplayName()));
            }
        return result;
        }
    
    /**
     * Same pattern for HM_PROFILE rows, wrapped as TYPE_PROFILE references. Unlike the other
     * loaders, it names each reference with getName rather than a display name.
     */
    private static Set loadProfileInfo(ConnectionData connData,
                                       QueryCriteria qryCrit)
                                throws DataAccessException
        {
        Set result = new HashSet();
        DataAccessManager manager = new DataAccessManager(connData);             
        List reposObjs = manager.loadDataObjects(DataObjectType.HM_PROFILE,
                                                 qryCrit);
        Iterator objIt = reposObjs.iterator();
        while (objIt.hasNext())
            {
            ReposHmProfileDataObject curObj = (ReposHmProfileDataObject)objIt.next();
            result.add(new ReferenceInfo(TYPE_PROFILE,
                                         curObj.getRowid(),
                                         curObj.getName()));
            }
        return result;
        }
    
    /**
     * Same pattern for HM_HIERARCHY rows, wrapped as TYPE_HIERARCHY references named by display
     * name.
     */
    private static Set loadHierarchyInfo(ConnectionData connData, QueryCriteria qryCrit)
                                  throws DataAccessException
        {
        Set result = new HashSet();
        DataAccessManager manager = new DataAccessManager(connData);
        List reposObjs = manager.loadDataObjects(DataObjectType.HM_HIERARCHY,
                                                 qryCrit);
        Iterator objIt = reposObjs.iterator();
        while (objIt.hasNext())
            {
            ReposHmHierarchyDataObject curObj = (ReposHmHierarchyDataObject)objIt.next();
            result.add(new ReferenceInfo(TYPE_HIERARCHY,
                                         curObj.getRowid(),
                                         curObj.getDisplayName()));
            }
        return result;
        }
    
    /**
     * Same pattern for HM_RELATIONSHIP_TYPE rows, wrapped as TYPE_REL_TYPE references named by
     * display name. The cast on each element requires the manager to return that data object class
     * for this type.
     */
    private static Set loadRelTypeInfo(ConnectionData connData, QueryCriteria qryCrit)
                                throws DataAccessException
        {
        Set result = new HashSet();
        DataAccessManager manager = new DataAccessManager(connData);
        List reposObjs = manager.loadDataObjects(DataObjectType.HM_RELATIONSHIP_TYPE,
                                                 qryCrit);
        Iterator objIt = reposObjs.iterator();
        while (objIt.hasNext())
            {
            ReposHmRelationshipTypeDataObject curObj = (ReposHmRelationshipTypeDataObject)objIt.next();
            result.add(new ReferenceInfo(TYPE_REL_TYPE,
                                         curObj.getRowid(),
                                         curObj.getDisplayName()));
            }
        return result;
        }

    /**
     * Copies rowids into an array in the collection's iteration order. An empty collection returns
     * null rather than an empty array, and callers test for that to keep empty lists out of IN
     * comparisons. The collection itself must not be null.
     */
    private static String[] getRowids(Collection refInfoObjs)
        {
        if (refInfoObjs.isEmpty()) { return null; }
        
        String[] result = new String[refInfoObjs.size()];
        int counter = 0;
        Iterator riIt = refInfoObjs.iterator();
        while (riIt.hasNext())
            {
            result[counter] = ((ReferenceInfo)riIt.next()).getRowidObject();
            counter ++;
            }
        return result;
        }

    /**
     * Finds the active node types that reference the given relationship type(s),
     * either as parents or children, or that are packaged in the given profile.
     */
    private static class QueryCriteriaBoClass extends QueryCriteriaAdapter
                                              implements QueryCriteriaBuilderForDatabase
        {
        /**
         * Each constructor sets one mode: either the relationship-type rowids, or the profile and
         * sandbox rowids together. constructQuery checks rtRowids first.
         */
        private String[] rtRowids = null;
        private String profileRowid = null;
        private String sandboxRowid = null;

        /**
         * The array is stored as given. It is called only with getRowids results that were checked
         * for null, so it is never empty here.
         */
        QueryCriteriaBoClass(String[] relTypeRowids)
            {
            rtRowids = relTypeRowids;
            }
            
        QueryCriteriaBoClass(ReposRelationshipType relType)
            {
            // A one-element array, so the same IN comparison serves one relationship type or many.
            rtRowids = new String[1];
            rtRowids[0] = relType.getPrimaryKey();
            }
            
        QueryCriteriaBoClass(ReposHmProfile profile, ReposHmSandbox sandbox)
            {
            profileRowid = profile.getPrimaryKey();
            sandboxRowid = sandbox.getPrimaryKey();
            }
            
        /**
         * Only the outer statement's WHERE clause is changed; its select and from lists are left
         * as they are.
         */
        public void constructQuery(SelectStatementBuilder selectStatementToModify)
            {
            constructQuery(selectStatementToModify.getWhereClause());
            }
    
        /**
         * Appends EXISTS (subquery) AND C_RBO_BO_CLASS.ACTIVE_IND = 1. The subquery is correlated:
         * it names C_RBO_BO_CLASS.ROWID_OBJECT without adding that table to its own FROM list, so
         * the column resolves to the outer row under test.
         */
        public void constructQuery(WhereClause whereClause)
            {
            SelectStatementBuilder innerSql = whereClause.createSelectStatementBuilder();
            // The builder obtained from the where clause is emptied of its select list, from list
            // and conditions, so the subquery holds only what is added below.
            innerSql.clearSelectList();
            innerSql.clearFromList();
            WhereClause innerWc = innerSql.getWhereClause();
            innerWc.clear();
            
            if (rtRowids != null)
                {
                // Subquery rows are the listed relationship types that have the outer entity type
                // as their first or second end.
                innerSql.addToSelectList(new SimpleColumn("C_RBO_REL_TYPE",
                                                          "ROWID_OBJECT"));
                innerSql.addToFromList("C_RBO_REL_TYPE");
                innerWc.addInComparison(new SimpleColumn("C_RBO_REL_TYPE",
                                                         "ROWID_OBJECT"),
                                        rtRowids);
                // The brackets keep the OR inside the AND. Without them, IN (...) AND class1 = x
                // OR class2 = x would match any relationship type whose second end is x, listed or
                // not.
                innerWc.addLogicalOperator(LogicalOperator.AND);
                innerWc.addOpenBracket();
                innerWc.addColumnComparison(new SimpleColumn("C_RBO_REL_TYPE",
                                                             "ROWID_BO_CLASS1"),
                                            ComparisonOperator.EQUALS,
                                            new SimpleColumn("C_RBO_BO_CLASS",
                                                             "ROWID_OBJECT"));
                innerWc.addLogicalOperator(LogicalOperator.OR);
                innerWc.addColumnComparison(new SimpleColumn("C_RBO_REL_TYPE",
                                                             "ROWID_BO_CLASS2"),
                                            ComparisonOperator.EQUALS,
                                            new SimpleColumn("C_RBO_BO_CLASS",
                                                             "ROWID_OBJECT"));
                innerWc.addCloseBracket();
                }
            else if (profileRowid != null)
                {
                // Profile mode: a package row of the given profile in the given sandbox must name
                // the outer entity type.
                innerSql.addToSelectList(new SimpleColumn("C_REPOS_HM_PKG",
                                                          "ROWID_BO_CLASS"));
                innerSql.addToFromList("C_REPOS_HM_PKG");
                innerWc.addColumnComparison(new SimpleColumn("C_REPOS_HM_PKG",
                                                             "ROWID_BO_CLASS"),
                                            ComparisonOperator.EQUALS,
                                            new SimpleColumn("C_RBO_BO_CLASS",
                                                             "ROWID_OBJECT"));
                innerWc.addLogicalOperator(LogicalOperator.AND);
                innerWc.addStringComparison(new SimpleColumn("C_REPOS_HM_PKG",
                                                             "ROWID_HM_PROFILE"),
                                            ComparisonOperator.EQUALS,
                                            profileRowid);
                innerWc.addLogicalOperator(LogicalOperator.AND);
                innerWc.addStringComparison(new SimpleColumn("C_REPOS_HM_PKG",
                                                             "ROWID_HM_SANDBOX"),
                                            ComparisonOperator.EQUALS,
                                            sandboxRowid);
                }
                
            // The active filter is added after the EXISTS in every mode.
            whereClause.addExists(innerSql);
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addNumericComparison(new SimpleColumn("C_RBO_BO_CLASS",
                                                              "ACTIVE_IND"),
                                             ComparisonOperator.EQUALS,
                                             new Integer(1));
            }
        }

    /**
     * Finds the profiles whose packages in the given sandbox reference the
     * given node type(s) and/or relationship type(s).
     */
    private static class QueryCriteriaProfile extends QueryCriteriaAdapter
                                              implements QueryCriteriaBuilderForDatabase
        {
        /**
         * Either array may be null. Every call in this class sets at least one of them, and
         * constructQuery depends on that, because it writes an AND before the array condition.
         */
        private String[] boRowids = null;
        private String[] rtRowids = null;
        private String sandboxRowid = null;

        QueryCriteriaProfile(ReposRelationshipType relType, ReposHmSandbox masterSandbox)
            {
            // Wrapped in a one-element array so it shares the IN comparison used for several
            // rowids.
            rtRowids = new String[1];
            rtRowids[0] = relType.getPrimaryKey();
            sandboxRowid = masterSandbox.getPrimaryKey();
            }

        /**
         * relTypeRowids may be null when the entity type belongs to no relationship type.
         */
        QueryCriteriaProfile(ReposBoClass boClass,
                             String[] relTypeRowids,
                             ReposHmSandbox masterSandbox)
            {
            boRowids = new String[1];
            boRowids[0] = boClass.getPrimaryKey();
            rtRowids = relTypeRowids;
            sandboxRowid = masterSandbox.getPrimaryKey();
            }

        QueryCriteriaProfile(String[] boClassRowids,
                             String[] relTypeRowids,
                             ReposHmSandbox masterSandbox)
            {
            boRowids = boClassRowids;
            rtRowids = relTypeRowids;
            sandboxRowid = masterSandbox.getPrimaryKey();
            }
            
        public void constructQuery(SelectStatementBuilder selectStatementToModify)
            {
            constructQuery(selectStatementToModify.getWhereClause());
            }
    
        /**
         * Appends EXISTS over C_REPOS_HM_PKG, correlated to the outer C_REPOS_HM_PROFILE row by
         * profile rowid and limited to the given sandbox. No active-flag condition is added for
         * profiles.
         */
        public void constructQuery(WhereClause whereClause)
            {
            SelectStatementBuilder innerSql = whereClause.createSelectStatementBuilder();
            innerSql.clearSelectList();
            innerSql.addToSelectList(new SimpleColumn("C_REPOS_HM_PKG",
                                                      "ROWID_HM_PKG"));
            innerSql.clearFromList();
            innerSql.addToFromList("C_REPOS_HM_PKG");
            WhereClause innerWc = innerSql.getWhereClause();
            innerWc.clear();

            innerWc.addColumnComparison(new SimpleColumn("C_REPOS_HM_PROFILE",
                                                         "ROWID_HM_PROFILE"),
                                        ComparisonOperator.EQUALS,
                                        new SimpleColumn("C_REPOS_HM_PKG",
                                                         "ROWID_HM_PROFILE"));
            innerWc.addLogicalOperator(LogicalOperator.AND);
            innerWc.addStringComparison(new SimpleColumn("C_REPOS_HM_PKG",
                                                         "ROWID_HM_SANDBOX"),
                                        ComparisonOperator.EQUALS,
                                        sandboxRowid);
            innerWc.addLogicalOperator(LogicalOperator.AND);
            // With both arrays, e.g. entity types {B1} and relationship types {R1, R2}, the
            // condition becomes (ROWID_BO_CLASS IN (B1) OR ROWID_REL_TYPE IN (R1, R2)). The
            // brackets keep the OR from escaping the preceding ANDs. With only one array, that
            // single IN comparison is used.
            if ((boRowids != null) && (rtRowids != null))
                {
                innerWc.addOpenBracket();
                innerWc.addInComparison(new SimpleColumn("C_REPOS_HM_PKG",
                                                         "ROWID_BO_CLASS"),
                                        boRowids);
                innerWc.addLogicalOperator(LogicalOperator.OR);
                innerWc.addInComparison(new SimpleColumn("C_REPOS_HM_PKG",
                                                         "ROWID_REL_TYPE"),
                                        rtRowids);
                innerWc.addCloseBracket();
                }
            else if (boRowids != null)
                {
                innerWc.addInComparison(new SimpleColumn("C_REPOS_HM_PKG",
                                                         "ROWID_BO_CLASS"),
                                        boRowids);
                }
            else if (rtRowids != null)
                {
                innerWc.addInComparison(new SimpleColumn("C_REPOS_HM_PKG",
                                                         "ROWID_REL_TYPE"),
                                        rtRowids);
                }
            whereClause.addExists(innerSql);
            }
        }
    
    /**
     * Finds the active hierarchies that contain any of the given
     * relationship types.
     */
    private static class QueryCriteriaHierarchy extends QueryCriteriaAdapter
                                                implements QueryCriteriaBuilderForDatabase
        {
        /**
         * Must be non-null and non-empty, which every call of both constructors in this class
         * ensures.
         */
        private String[] rtRowids = null;
        
        QueryCriteriaHierarchy(String[] relTypeRowids)
            {
            rtRowids = relTypeRowids;
            }
            
        QueryCriteriaHierarchy(ReposRelationshipType relType)
            {
            rtRowids = new String[1];
            rtRowids[0] = relType.getPrimaryKey();
            }

        public void constructQuery(SelectStatementBuilder selectStatementToModify)
            {
            constructQuery(selectStatementToModify.getWhereClause());
            }
    
        /**
         * Appends EXISTS over C_REPOS_HM_RELATIONSHIP rows that link the outer C_RBO_HIERARCHY row
         * to any listed relationship type, then AND C_RBO_HIERARCHY.ACTIVE_IND = 1.
         */
        public void constructQuery(WhereClause whereClause)
            {
            SelectStatementBuilder innerSql = whereClause.createSelectStatementBuilder();
            innerSql.clearSelectList();
            innerSql.addToSelectList(new SimpleColumn("C_REPOS_HM_RELATIONSHIP",
                                                      "ROWID_HM_RELATIONSHIP"));
            innerSql.clearFromList();
            innerSql.addToFromList("C_REPOS_HM_RELATIONSHIP");
            WhereClause innerWc = innerSql.getWhereClause();
            innerWc.clear();
            innerWc.addColumnComparison(new SimpleColumn("C_RBO_HIERARCHY",
                                                         "ROWID_OBJECT"),
                                        ComparisonOperator.EQUALS,
                                        new SimpleColumn("C_REPOS_HM_RELATIONSHIP",
                                                         "ROWID_HIERARCHY"));
            innerWc.addLogicalOperator(LogicalOperator.AND);
            innerWc.addInComparison(new SimpleColumn("C_REPOS_HM_RELATIONSHIP",
                                                     "ROWID_REL_TYPE"),
                                    rtRowids);
            whereClause.addExists(innerSql);
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addNumericComparison(new SimpleColumn("C_RBO_HIERARCHY",
                                                              "ACTIVE_IND"),
                                             ComparisonOperator.EQUALS,
                                             new Integer(1));
            }
        }
    
    /**
     * Finds the active relationship types that reference the given node type
     * (BoClass), are used in the given hierarchy, or are packaged in the given
     * profile.
     */
    private static class QueryCriteriaRelType extends QueryCriteriaAdapter
                                              implements QueryCriteriaBuilderForDatabase
        {
        /**
         * Each constructor sets one of boClassRowid, hierRowid or profileRowid, and the profile
         * one also sets sandboxRowid. constructQuery tests them in that order.
         */
        private String boClassRowid = null;
        private String hierRowid = null;
        private String profileRowid = null;
        private String sandboxRowid = null;

        QueryCriteriaRelType(ReposBoClass boClass)
            {
            boClassRowid = boClass.getPrimaryKey();
            }
            
        QueryCriteriaRelType(ReposHierarchy hierarchy)
            {
            hierRowid = hierarchy.getPrimaryKey();
            }
            
        QueryCriteriaRelType(ReposHmProfile profile, ReposHmSandbox sandbox)
            {
            profileRowid = profile.getPrimaryKey();
            sandboxRowid = sandbox.getPrimaryKey();
            }

        public void constructQuery(SelectStatementBuilder selectStatementToModify)
            {
            constructQuery(selectStatementToModify.getWhereClause());
            }
    
        /**
         * Each branch adds one condition before the AND appended at the end, so the clause is
         * complete once a constructor has set its key.
         */
        public void constructQuery(WhereClause whereClause)
            {
            if (boClassRowid != null)
                {
                // Entity-type mode needs no subquery, because the unqualified columns refer to the
                // outer relationship-type row. The brackets keep the OR from binding with the
                // active filter appended below.
                whereClause.addOpenBracket();
                whereClause.addStringComparison(new SimpleColumn("ROWID_BO_CLASS1"),
                                                ComparisonOperator.EQUALS,
                                                boClassRowid);
                whereClause.addLogicalOperator(LogicalOperator.OR);
                whereClause.addStringComparison(new SimpleColumn("ROWID_BO_CLASS2"),
                                                ComparisonOperator.EQUALS,
                                                boClassRowid);
                whereClause.addCloseBracket();
                }
            else if (hierRowid != null)
                {
                // Hierarchy mode: the relationship type qualifies when some
                // C_REPOS_HM_RELATIONSHIP row of this hierarchy refers to it.
                SelectStatementBuilder innerSql = whereClause.createSelectStatementBuilder();
                innerSql.clearSelectList();
                innerSql.addToSelectList(new SimpleColumn("C_REPOS_HM_RELATIONSHIP",
                                                          "ROWID_HM_RELATIONSHIP"));
                innerSql.clearFromList();
                innerSql.addToFromList("C_REPOS_HM_RELATIONSHIP");
                WhereClause innerWc = innerSql.getWhereClause();
                innerWc.clear();
                innerWc.addColumnComparison(new SimpleColumn("C_REPOS_HM_RELATIONSHIP",
                                                             "ROWID_REL_TYPE"),
                                            ComparisonOperator.EQUALS,
                                            new SimpleColumn("C_RBO_REL_TYPE",
                                                             "ROWID_OBJECT"));
                innerWc.addLogicalOperator(LogicalOperator.AND);
                innerWc.addStringComparison(new SimpleColumn("C_REPOS_HM_RELATIONSHIP",
                                                             "ROWID_HIERARCHY"),
                                            ComparisonOperator.EQUALS,
                                            hierRowid);
                whereClause.addExists(innerSql);
                }
            else if (profileRowid != null)
                {
                // Profile mode: the relationship type qualifies when a package row of this profile
                // in this sandbox names it.
                SelectStatementBuilder innerSql = whereClause.createSelectStatementBuilder();
                innerSql.clearSelectList();
                innerSql.addToSelectList(new SimpleColumn("C_REPOS_HM_PKG",
                                                          "ROWID_REL_TYPE"));
                innerSql.clearFromList();
                innerSql.addToFromList("C_REPOS_HM_PKG");
                WhereClause innerWc = innerSql.getWhereClause();
                innerWc.clear();
                innerWc.addColumnComparison(new SimpleColumn("C_REPOS_HM_PKG",
                                                             "ROWID_REL_TYPE"),
                                            ComparisonOperator.EQUALS,
                                            new SimpleColumn("C_RBO_REL_TYPE",
                                                             "ROWID_OBJECT"));
                innerWc.addLogicalOperator(LogicalOperator.AND);
                innerWc.addStringComparison(new SimpleColumn("C_REPOS_HM_PKG",
                                                             "ROWID_HM_PROFILE"),
                                            ComparisonOperator.EQUALS,
                                            profileRowid);
                innerWc.addLogicalOperator(LogicalOperator.AND);
                innerWc.addStringComparison(new SimpleColumn("C_REPOS_HM_PKG",
                                                             "ROWID_HM_SANDBOX"),
                                            ComparisonOperator.EQUALS,
                                            sandboxRowid);
                whereClause.addExists(innerSql);
                }
            // Appended in every mode; its leading AND relies on one of the branches above having
            // added a condition.
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addNumericComparison(new SimpleColumn("C_RBO_REL_TYPE",
                                                              "ACTIVE_IND"),
                                             ComparisonOperator.EQUALS,
                                             new Integer(1));
            }
        }

    /**
     * Value type for the kinds of reference. equals compares name and sequence number rather than
     * identity, so an instance restored by deserialization still equals the matching constant, and
     * getRefOfType works with such instances.
     */
    public static class ReferenceType implements Serializable
        {
        private static final long serialVersionUID = 1;

        /**
         * Package-private so ReferenceInfo can read them directly. seqNum sets the sort rank of
         * references through internalVal.
         */
        String refTypeName = null;
        int seqNum = 0;
        
        /**
         * Package-private, so kinds can be created only within this package; the five constants in
         * ReferenceInfo are the ones defined here.
         */
        ReferenceType(String referenceTypeName, int sequenceNumber)
            {
            super();
            refTypeName = referenceTypeName;
            seqNum = sequenceNumber;
            }
            
        public boolean equals(Object that)
            {
            if ((that instanceof ReferenceType))
                {
                ReferenceType other = (ReferenceType)that;
                return refTypeName.equals(other.refTypeName) &&
                       (seqNum==other.seqNum);
                }
            return false;
            }
            
        /**
         * Uses the name only, which stays consistent with equals because equal types always share
         * a name.
         */
        public int hashCode()
            {
            return refTypeName.hashCode();
            }
            
        /**
         * Used for diagnostics; ReferenceInfo.toString uses the bare name instead.
         */
        public String toString()
            {
            return "Reference Type: " + refTypeName + ", Sequence=" + seqNum;
            }
            
        }
    }
