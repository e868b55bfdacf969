package com.quanotro.sif.message;

import com.quanotro.common.SipRuntimeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Identifies the type of a Quanotro object. Instances can only be created internally through the private
 * constructor; each created type is registered by its name and can be looked up with {@link #valueOf(String)}.
 */
public class QuanotroObjectType implements Serializable {
    // constants for creating SIF and CMX URI objects
    public static final char UID_SEPARATOR = '.'; // separator between the object type and
                                                  // the object name
    public static final String UID_WILDCARD = "*"; // wildcard for table, field name segments
    public static final char UID_DELIMITER = '|'; // separator between object name segments
    public static final String UID_DELIMITER_STRING = "|"; // separator as string for token delimiter

    private static final long serialVersionUID = 1L;
    /**
     * Must stay declared before the constants below: static fields are initialized in textual
     * order, and each constructor call registers into this table, so moving it lower leaves it
     * null and class loading fails.
     */
    private static Hashtable typesHash = new Hashtable();

    /**
     * Each constant registers itself under its string name. valueOf looks up that string, not the
     * field name, and a second type with the same string would replace the first in the table.
     */
    public static QuanotroObjectType BASE_OBJECT = new QuanotroObjectType("BASE_OBJECT");
    public static QuanotroObjectType DEPENDENT_OBJECT = new QuanotroObjectType("DEPENDENT_OBJECT");

    public static QuanotroObjectType PACKAGE = new QuanotroObjectType("PACKAGE");

    public static QuanotroObjectType SYSTEM = new QuanotroObjectType("SYSTEM");

    public static QuanotroObjectType METSYSTEM = new QuanotroObjectType("METSYSTEM");
    public static QuanotroObjectType IMMUTABLE_SYSTEM = new QuanotroObjectType("IMMUTABLE_SYSTEM");

    public static QuanotroObjectType ROLE = new QuanotroObjectType("ROLE");

    public static QuanotroObjectType MAPPING = new QuanotroObjectType("MAPPING");
    public static QuanotroObjectType CLEANSE_LIBRARY = new QuanotroObjectType("CLEANSE_LIBRARY");
    public static QuanotroObjectType CLEANSE_FUNCTION = new QuanotroObjectType("CLEANSE_FUNCTION");
    public static QuanotroObjectType QUERY_GROUP = new QuanotroObjectType("QUERY_GROUP");
    public static QuanotroObjectType QUERY = new QuanotroObjectType("QUERY");
    public static QuanotroObjectType MATCH_RULE_SET = new QuanotroObjectType("MATCH_RULE_SET");
    public static QuanotroObjectType MATCH_RULE = new QuanotroObjectType("MATCH_RULE");
    public static QuanotroObjectType MATCH_COLUMN = new QuanotroObjectType("MATCH_COLUMN");
    public static QuanotroObjectType MATCH_KEY = new QuanotroObjectType("MATCH_KEY");
    public static QuanotroObjectType COLUMN = new QuanotroObjectType("COLUMN");
    public static QuanotroObjectType RELATIONSHIP = new QuanotroObjectType("RELATIONSHIP");
    public static QuanotroObjectType CASCADE_UNMERGE = new QuanotroObjectType("CASCADE_UNMERGE");
    public static QuanotroObjectType HISTORY = new QuanotroObjectType("HISTORY");
    public static QuanotroObjectType XREF = new QuanotroObjectType("XREF");
    public static QuanotroObjectType XREF_HISTORY = new QuanotroObjectType("XREF_HISTORY");
    public static QuanotroObjectType MERGE_HISTORY = new QuanotroObjectType("MERGE_HISTORY");

    public static QuanotroObjectType RAW = new QuanotroObjectType("RAW");

    public static QuanotroObjectType LANDING_TABLE = new QuanotroObjectType("LANDING_TABLE");
    public static QuanotroObjectType STAGING_TABLE = new QuanotroObjectType("STAGING_TABLE");
    public static QuanotroObjectType OTHER_TABLE = new QuanotroObjectType("OTHER_TABLE");

    public static QuanotroObjectType USER = new QuanotroObjectType("USER");

    public static QuanotroObjectType HM_PROFILE = new QuanotroObjectType("HM_PROFILE");
    public static QuanotroObjectType HM_SANDBOX = new QuanotroObjectType("HM_SANDBOX");
    public static QuanotroObjectType HM_CONFIGURATION = new QuanotroObjectType("HM_CONFIGURATION");
    /**
     * The registered names here ("GROUP", "RESOURCE", "METADATA") differ from the field names, so
     * valueOf("SAM_RESOURCE_GROUP") returns null.
     */
    public static QuanotroObjectType SAM_RESOURCE_GROUP = new QuanotroObjectType("GROUP");
    public static QuanotroObjectType SAM_RESOURCE = new QuanotroObjectType("RESOURCE");
    public static QuanotroObjectType SAM_RESOURCE_METADATA = new QuanotroObjectType("METADATA");
    public static QuanotroObjectType SAM_CUSTOM_RESOURCE = new QuanotroObjectType("CUSTOM_RESOURCE");
    public static QuanotroObjectType METADATA_MANAGER = new QuanotroObjectType("METADATA_MANAGER");

    public static QuanotroObjectType AUDIT_TABLE = new QuanotroObjectType("AUDIT_TABLE");
    public static QuanotroObjectType BATCH_GROUP = new QuanotroObjectType("BATCH_GROUP");

    // HM Concepts
    public static QuanotroObjectType HM_ENTITY_TYPE = new QuanotroObjectType("HM_ENTITY_TYPE");
    public static QuanotroObjectType HM_RELATIONSHIP_TYPE = new QuanotroObjectType("HM_RELATIONSHIP_TYPE");
    public static QuanotroObjectType HM_HIERARCHY = new QuanotroObjectType("HM_HIERARCHY");

    public static QuanotroObjectType PRIMARY_KEY_INDEX = new QuanotroObjectType("PRIMARY_KEY_INDEX");
    public static QuanotroObjectType INDEX = new QuanotroObjectType("INDEX");
    public static QuanotroObjectType UNIQUE_KEY_INDEX = new QuanotroObjectType("UNIQUE_KEY_INDEX");
    public static QuanotroObjectType SEQUENCE = new QuanotroObjectType("SEQUENCE");

    // Identifies a special primary key match rule
    public static QuanotroObjectType PRIMARY_KEY_MATCH_RULE = new QuanotroObjectType("PRIMARY_KEY_MATCH_RULE");
    public static QuanotroObjectType MATCH_PATH_COMPONENT = new QuanotroObjectType("MATCH_PATH_COMPONENT");
    public static QuanotroObjectType MATCH_PATH_COMPONENT_FILTER = new QuanotroObjectType("MATCH_PATH_COMPONENT_FILTER");
    public static QuanotroObjectType VALIDATION_RULE = new QuanotroObjectType("VALIDATION_RULE");

    public static QuanotroObjectType HM_ENTITY_OBJECT = new QuanotroObjectType("HM_ENTITY_OBJECT");
    public static QuanotroObjectType HM_RELATIONSHIP_OBJECT = new QuanotroObjectType("HM_RELATIONSHIP_OBJECT");
    public static QuanotroObjectType HM_BLOB = new QuanotroObjectType("HM_BLOB");
    public static QuanotroObjectType MESSAGE_QUEUE_RULE = new QuanotroObjectType("MESSAGE_QUEUE_RULE");
    public static QuanotroObjectType DISTINCT_SYSTEM = new QuanotroObjectType("DISTINCT_SYSTEM");
    public static QuanotroObjectType SYSTEM_COLUMN_TRUST = new QuanotroObjectType("SYSTEM_COLUMN_TRUST");
    public static QuanotroObjectType REPOSITORY_SETTINGS = new QuanotroObjectType("REPOSITORY_SETTINGS");
    public static QuanotroObjectType MATCH_POPULATION = new QuanotroObjectType("MATCH_POPULATION");
    public static QuanotroObjectType HM_PACKAGE = new QuanotroObjectType("HM_PACKAGE");
    public static QuanotroObjectType HM_PACKAGE_COLUMN = new QuanotroObjectType("HM_PACKAGE_COLUMN");
    public static QuanotroObjectType REMOTE_PACKAGE = new QuanotroObjectType("REMOTE_PACKAGE");

    public static QuanotroObjectType AM_RULE_SET = new QuanotroObjectType("AM_RULE_SET");
    public static QuanotroObjectType AM_RULE = new QuanotroObjectType("AM_RULE");
    public static QuanotroObjectType SUBJECT_AREA = new QuanotroObjectType("SUBJECT_AREA");
    
    public static QuanotroObjectType TASK_ASSIGNMENT_CONF = new QuanotroObjectType("TASK_ASSIGNMENT_CONF");
    public static QuanotroObjectType TASK_TYPE = new QuanotroObjectType("TASK_TYPE");
    
    public static QuanotroObjectType WORKFLOW_ENGINE = new QuanotroObjectType("WORKFLOW_ENGINE");

    /**
     * Registered as "TABLE", so UIDs of this type look like "TABLE.VTREE|v_hs".
     */
    public static QuanotroObjectType INTERNAL_TABLE = new QuanotroObjectType("TABLE");

    //========================================================================================
    // Accessors
    //========================================================================================
    public static QuanotroObjectType valueOf(String objectName) {
        return (QuanotroObjectType)typesHash.get(objectName);
    }

    public String getTypeName() {
        return this.typeName;
    }

    //========================================================================================
    // Non-public constructors and related methods
    //========================================================================================
    private QuanotroObjectType(String objectName) {
        this.typeName = objectName;
        typesHash.put(objectName, this);
    }

    public String toString() {
        return typeName;
    }

    /**
     * Compares by type name rather than identity, so a deserialized copy, which is a new instance
     * not put in the table, still equals its constant.
     */
    public boolean equals(Object obj) {
        return (obj instanceof QuanotroObjectType) ? this.typeName.equals(((QuanotroObjectType)obj).getTypeName())
                : false;
    }

    public int hashCode() {
        return typeName.hashCode();
    }

    //============================================================================
    // UID methods
    //============================================================================
    // This is how a type relates to the name to create a base object's uid
    public String makeUid(String baseObjectName) {
        StringBuffer buffer = new StringBuffer(this.toString());
        buffer.append(UID_SEPARATOR).append(baseObjectName);
        return buffer.toString();
    }

    // This is how you create a uid for a dependent object, e.g: column
    // The second parameter is the name of the dependent object appended to the base object's uid.
    public String makeUid(String baseObjectName, String dependentObjectName) {
        return makeQuanotroObjectName(makeUid(baseObjectName), dependentObjectName);
    }

    public static String makeUid(QuanotroObjectType quanotroObjectType, String baseObjectName) {
        return quanotroObjectType.makeUid(baseObjectName);
    }

    /**
     * Splits at the first '.', so "BASE_OBJECT.A.B" has type BASE_OBJECT. Null or no '.' raises
     * SIP-14155; an unregistered prefix raises SIP-14156, which the two-argument
     * getQuanotroObjectName relies on to tell the cases apart.
     */
    public static QuanotroObjectType getQuanotroObjectType(String quanotroObjectUid) {
        if (quanotroObjectUid == null) {
            throw new SipRuntimeException("SIP-14155", (Object) quanotroObjectUid, (Object) null);
        }

        int i = quanotroObjectUid.indexOf(UID_SEPARATOR);
        if (i >= 0) {
            String quanotroObjectTypeName = quanotroObjectUid.substring(0, i);
            QuanotroObjectType quanotroObjectType = QuanotroObjectType.valueOf(quanotroObjectTypeName);
            if (quanotroObjectType == null) {
                throw new SipRuntimeException("SIP-14156",
                        (Object) new Object[] {quanotroObjectTypeName, quanotroObjectUid}, (Object) null);
            }
            return quanotroObjectType;
        }

        // no '.' was found
        throw new SipRuntimeException("SIP-14155", (Object) quanotroObjectUid, (Object) null);
    }

    /**
     * Everything after the first '.' is the name, so any later dots stay in it. Unlike the type
     * lookup, the prefix is not checked against the registered types.
     */
    public static String getQuanotroObjectName(String quanotroObjectUid) {
        int i = quanotroObjectUid.indexOf(UID_SEPARATOR);
        if (i >= 0) {
            return quanotroObjectUid.substring(i + 1);
        }

        // no '.' was found
        throw new SipRuntimeException("SIP-14155", (Object) quanotroObjectUid, (Object) null);
    }

    /**
     * Get the specified URI name segment starting with an index of 0, _not_ including the object type ("TABLE.").
     * Returns "VTREE" from "TABLE.VTREE|v_hs" if segment number 0 was specified.
     *
     * @param quanotroObjectUid
     *            - URI as a string
     * @param idx
     *            - Index where the first position is 0, not including the object type.
     * @return - name segment delimited by "|" that matches the idx
     */
    public static String getQuanotroObjectNameSegment(String quanotroObjectUid, int idx) {
        // Without a '.', the whole string is treated as the name section.
        String nameSection;
        int i = quanotroObjectUid.indexOf(UID_SEPARATOR);
        if (i >= 0) {
            nameSection = quanotroObjectUid.substring(i + 1);
        }
        else {
            nameSection = quanotroObjectUid;
        }

        // StringTokenizer skips empty segments, so "TABLE.A||B" has segment 1 = "B". A negative
        // idx or one past the last segment raises SIP-14155.
        StringTokenizer tokens = new StringTokenizer(nameSection, UID_DELIMITER_STRING);
        for (int j = 0; j <= idx; j++) {
            if (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                if (j == idx) {
                    return token;
                }
            }
        }
        // idx was not found
        throw new SipRuntimeException("SIP-14155", (Object) quanotroObjectUid, (Object) null);
    }

    /**
     * Get the name segments, not including the object type ("TABLE."). Returns a String[]
     * with "VTREE,v_hs" for "TABLE.VTREE|v_hs".
     *
     * @param quanotroObjectUid
     *            - URI as a string
     * @return - all name segments delimited by "|"
     */
    public static String[] getQuanotroObjectNameSegments(String quanotroObjectUid) {
        String nameSection;
        int i = quanotroObjectUid.indexOf(UID_SEPARATOR);
        if (i >= 0) {
            nameSection = quanotroObjectUid.substring(i + 1);
        }
        else {
            nameSection = quanotroObjectUid;
        }

        // Empty segments are dropped here too, so the array length is the number of non-empty
        // segments. "TABLE." gives an empty array.
        StringTokenizer tokens = new StringTokenizer(nameSection, UID_DELIMITER_STRING);
        // countTokens is taken before any token is consumed, so it equals the number of iterations
        // below.
        String segments[] = new String[tokens.countTokens()];
        for (int j = 0; tokens.hasMoreTokens(); j++) {
            segments[j] = tokens.nextToken();
        }
        return segments;
    }

    // This is how you create a string representing TABLE.PARENT_TAB|PARENT_KEY
    public static String makeQuanotroObjectName(String objectName, String subObjectName) {
        // For example, ("TABLE.PARENT_TAB", "PARENT_KEY") gives "TABLE.PARENT_TAB|PARENT_KEY".
        StringBuffer buffer = new StringBuffer(objectName);
        buffer.append(UID_DELIMITER).append(subObjectName);
        return buffer.toString();
    }

    // Joins the given segments with the name segment delimiter.
    public static String makeQuanotroObjectName(String[] segments) {
        // {"A", "B"} gives "A|B"; an empty array gives an empty string.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                buffer.append(UID_DELIMITER);
            }
            buffer.append(segments[i]);
        }
        return buffer.toString();
    }

    /**
     * Null gives null. Input is trimmed first, and a value without a '.' comes back as the bare,
     * trimmed name.
     */
    public static String getQuanotroObjectName(String quanotroObjectUid,
            QuanotroObjectType requiredQuanotroObjectType) {
        if (quanotroObjectUid == null) {
            return null;
        }

        quanotroObjectUid = quanotroObjectUid.trim();
        try {
            QuanotroObjectType thisQuanotroObjectType = getQuanotroObjectType(quanotroObjectUid);
            // The type check runs before the name is taken. A mismatch raises SIP-14157, which the
            // catch below rethrows unchanged because its code matches neither branch.
            if (requiredQuanotroObjectType != null && !thisQuanotroObjectType.equals(requiredQuanotroObjectType)) {
                // error, type mismatch
                throw new SipRuntimeException("SIP-14157", (Object) new Object[] {quanotroObjectUid,
                        thisQuanotroObjectType.toString(), requiredQuanotroObjectType.toString()}, (Object) null);
            } else {
                return getQuanotroObjectName(quanotroObjectUid);
            }
        } catch (SipRuntimeException e) {
            // An unknown type prefix is reported again as SIP-14185 along with the required type
            // name.
            if (e.getErrorCode().equals("SIP-14156")) {
                throw new SipRuntimeException("SIP-14185", (Object) new Object[] {quanotroObjectUid, 
                        requiredQuanotroObjectType == null ? null : requiredQuanotroObjectType.getTypeName()}, (Object) null);
            } else if (e.getErrorCode().equals("SIP-14155")) {
                // SIP-14155: does not contain a '.' so just return it as the name
                return quanotroObjectUid;
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns a new list in the collection's iteration order, empty for null or empty input. Each
     * element must be a String, or the cast fails.
     */
    public static List getQuanotroObjectNames(Collection quanotroObjectUids,
            QuanotroObjectType requiredQuanotroObjectType) {
        List result = new ArrayList();
        if (quanotroObjectUids == null || quanotroObjectUids.isEmpty()) {
            return result;
        }

        Iterator objIt = quanotroObjectUids.iterator();
        while (objIt.hasNext()) {
            result.add(getQuanotroObjectName((String)objIt.next(), requiredQuanotroObjectType));
        }
        return result;
    }

    /**
     * ["A", "B"] gives "A,B"; an empty list gives an empty string.
     */
    private static String listToString(List names) {
        if (names.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer((String)names.get(0));
        for (int i = 1; i < names.size(); i++) {
            sb.append(",").append(names.get(i));
        }
        return sb.toString();
    }

    /**
     *
     * Create a relationship name
     *
     * @param tableName
     * @param columnNames
     * @param parentTableName
     * @param parentColumnNames
     * @return relationship name
     */
    public static String makeRelationshipName(String tableName, List columnNames, String parentTableName,
            List parentColumnNames) {

        // ("C_ADDR", [PARTY_ID], "C_PARTY", [ROWID_OBJECT]) gives
        // "C_ADDR(PARTY_ID).C_PARTY(ROWID_OBJECT)". parseRelationshipName can split this back only
        // if table names contain no '.' or '(' and column names contain no ',' or ')'.
        return new StringBuffer().append(tableName).append("(").append(listToString(columnNames)).append(").").append(
                parentTableName).append("(").append(listToString(parentColumnNames)).append(")").toString(); //$NON-NLS-1$
    }

    /**
     * parse table columns for a relationship name
     *
     * @param name
     * @return Object[], the first object is a string which is the table name, the second object is a string array which
     * is the column names; null if it fails the parse.
     */
    private static Object[] parseTableColumns(String name) {
        // Requires exactly one '(', so the input yields exactly two tokens. A table name alone, or
        // a column list that tokenizes to nothing, gives null.
        StringTokenizer st = new StringTokenizer(name, "("); //$NON-NLS-1$

        if (st.countTokens() == 2) {
            String tableName = st.nextToken();
            String columns = st.nextToken();
            // For "C_PARTY(ROWID_OBJECT)" the second token is "ROWID_OBJECT)". Splitting on both
            // ',' and ')' drops the trailing parenthesis.
            st = new StringTokenizer(columns, ",)"); //$NON-NLS-1$
            int columnCount = st.countTokens();
            if (columnCount > 0) {
                String[] columnNames = new String[columnCount];
                for (int i = 0; st.hasMoreTokens(); i++) {
                    columnNames[i] = st.nextToken();
                }

                return new Object[] {tableName, columnNames};
            }
        }

        return null;
    }

    /**
     * parse relationship name
     *
     * @param name
     * @return Object[4], index0: tableName1; index1: column names for table1; index2: parent table name; index3: column
     * names for parent table1; return null if parse fails
     */
    public static Object[] parseRelationshipName(String name) {
        // Uppercased first, so the parsed names come back in upper case even when they were built
        // in mixed case.
        name = name.toUpperCase();

        int i = name.indexOf(UID_SEPARATOR);
        // i > 0 rejects a name that starts with '.'. The first '.' is taken as the separator, so a
        // '.' inside a table name breaks the parse.
        if (i > 0) {
            // i - 1 also drops the ')' just before the '.', leaving "C_ADDR(PARTY_ID" for the left
            // side.
            Object[] table1 = parseTableColumns(name.substring(0, (i - 1)));
            Object[] table2 = parseTableColumns(name.substring(i + 1));

            if (table1 != null && table2 != null) {
                return new Object[] {table1[0], table1[1], table2[0], table2[1]};
            }
        }

        return null;
    }

    /**
     *
     * create an index's name
     *
     * @param indexTypeCode
     * @param tableName
     * @param constraintName
     * @return index name
     */
    public static String makeIndexName(String indexTypeCode, String tableName, String constraintName) {
        // ("CODE", "C_PARTY", "CONS") gives "CODE-C_PARTY-CONS".
        return new StringBuffer().append(indexTypeCode).append("-").append(tableName).append("-").append(constraintName)
                .toString();
    }

    /**
     *
     * create an index's name
     *
     * @param indexTypeCode
     * @param tableName
     * @param columnNames
     * @return index name
     */
    public static String makeIndexName(String indexTypeCode, String tableName, List columnNames) {
        // ("CODE", "C_PARTY", [A, B]) gives "CODE-C_PARTY(A,B)".
        return new StringBuffer().append(indexTypeCode).append("-").append(tableName).append("(").append(
                listToString(columnNames)).append(")").toString(); //$NON-NLS-1$
    }

    /**
     * parse an index's name; return the following string array - index0: index type code - index1: table name - index2:
     * constraint/column names combined.
     *
     * @param name
     * @return an array of string
     */
    public static Object[] parseIndexName(String name) {
        // Splits at every '-'. The column form above yields only two elements, ["CODE",
        // "C_PARTY(A,B)"], and a '-' inside any part yields extra elements.
        return name.split("-"); //$NON-NLS-1$
    }

    // name of this object type
    private String typeName;
}
