/*
 * Defines a fixed set of named constants that tag each data access execution object with the kind
 * of operation it performs. Each implementation passes one of them to setType in its no-arg
 * constructor, as the TestUnique, Unmerge and Unrelate objects do with TEST_UNIQUE, UNMERGE and
 * UNRELATE. Each constant wraps one string, fixed at construction, that toString returns. Because
 * the constructor is private, no code outside the class can create further instances with new.
 * Since equals is not overridden, two values compare as equal only when they are the same object.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.io.Serializable;

/**
 * Marked Serializable; its only instance state is the single string field, which is itself
 * serializable.
 */
public class ExecutionObjectType implements Serializable{

    // Internal class approach used to enforce types as if an enumeration
    public static ExecutionObjectType TEST = new ExecutionObjectType( "TEST" );
    /**
     * toString returns the string given in each constructor call here, e.g. CELL_TRUST_CALCULATION
     * for the constant of the same name; logs that print a type show that string.
     */
    public static ExecutionObjectType CELL_TRUST_CALCULATION = new ExecutionObjectType( "CELL_TRUST_CALCULATION" );
    public static ExecutionObjectType MERGE = new ExecutionObjectType( "MERGE" );
    public static ExecutionObjectType UNMERGE = new ExecutionObjectType( "UNMERGE" );
    public static ExecutionObjectType SET_CONSOLIDATION_IND = new ExecutionObjectType( "SET_CONSOLIDATION_IND" );
    public static ExecutionObjectType ACCEPT_NON_MATCH_UNIQUE = new ExecutionObjectType( "ACCEPT_NON_MATCH_UNIQUE" );
    public static ExecutionObjectType OLD_SET_CONSOLIDATION_IND = new ExecutionObjectType( "OLD_SET_CONSOLIDATION_IND" );
    public static ExecutionObjectType DELETE_BASEOBJECT_RECORD = new ExecutionObjectType( "DELETE_BASEOBJECT_RECORD" );
    public static ExecutionObjectType EXECUTE_PROCEDURE = new ExecutionObjectType( "EXECUTE_PROCEDURE" );
    public static ExecutionObjectType BUILD_GET_LIST_TABLE = new ExecutionObjectType( "BUILD_GET_LIST_TABLE" );
    public static ExecutionObjectType PUT = new ExecutionObjectType( "PUT" );
    public static ExecutionObjectType CLEANSE_PUT = new ExecutionObjectType( "CLEANSE_PUT" );
    public static ExecutionObjectType RELATE = new ExecutionObjectType( "RELATE" );
    public static ExecutionObjectType UNRELATE = new ExecutionObjectType( "UNRELATE" );
    public static ExecutionObjectType CREATE_CELL_OVERRIDE = new ExecutionObjectType( "CREATE_CELL_OVERRIDE" );
    public static ExecutionObjectType CREATE_TABLE = new ExecutionObjectType( "CREATE_TABLE" );
    public static ExecutionObjectType DATA_TO_FILE = new ExecutionObjectType( "DATA_TO_FILE" );
    /**
     * Delta maintenance comes as a separate start constant and end constant rather than one
     * constant with a flag.
     */
    public static ExecutionObjectType START_DELTA_MAINTENANCE = new ExecutionObjectType( "START_DELTA_MAINTENANCE" );
    public static ExecutionObjectType END_DELTA_MAINTENANCE = new ExecutionObjectType( "END_DELTA_MAINTENANCE" );
    /**
     * Cleanse operations are split into separate constants per database: SQL Server, Oracle and
     * DB2. Simulation variants exist only for SQL Server and Oracle.
     */
    public static ExecutionObjectType CLEANSE_SIMULATION_ON_SQL_SERVER = new ExecutionObjectType( "CLEANSE_SIMULATION_ON_SQL_SERVER" );
    public static ExecutionObjectType CLEANSE_SIMULATION_ON_ORACLE = new ExecutionObjectType( "CLEANSE_SIMULATION_ON_ORACLE" );
    public static ExecutionObjectType CLEANSE_ON_SQL_SERVER = new ExecutionObjectType( "CLEANSE_ON_SQL_SERVER" );
    public static ExecutionObjectType CLEANSE_ON_ORACLE = new ExecutionObjectType( "CLEANSE_ON_ORACLE" );
    public static ExecutionObjectType CLEANSE_ON_DB2 = new ExecutionObjectType( "CLEANSE_ON_DB2" );
    public static ExecutionObjectType COPY_DATA = new ExecutionObjectType( "COPY_DATA" );
    public static ExecutionObjectType BUILD_MATCH_RESULT_TABLE = new ExecutionObjectType( "BUILD_MATCH_RESULT_TABLE" );
	/**
	 * Database link creation and removal are two distinct constants, so each operation is tagged
	 * on its own.
	 */
	public static ExecutionObjectType CREATE_DATABASE_LINK = new ExecutionObjectType( "CREATE_DATABASE_LINK" );
	public static ExecutionObjectType DROP_DATABASE_LINK = new ExecutionObjectType( "DROP_DATABASE_LINK" );
    public static ExecutionObjectType RESET_MATCH = new ExecutionObjectType( "RESET_MATCH" );
    public static ExecutionObjectType RESET_LINKED_RECORDS = new ExecutionObjectType( "RESET_LINKED_RECORDS" );
    /**
     * Batch and job group registration each come as a pair: one constant for the start and one for
     * a status update.
     */
    public static ExecutionObjectType REGISTER_START_BATCH = new ExecutionObjectType( "REGISTER_START_BATCH" );
    public static ExecutionObjectType REGISTER_BATCH_STATUS = new ExecutionObjectType( "REGISTER_BATCH_STATUS" );
    public static ExecutionObjectType REGISTER_START_JOB_GROUP = new ExecutionObjectType( "REGISTER_START_JOB_GROUP" );
    public static ExecutionObjectType REGISTER_JOB_GROUP_STATUS = new ExecutionObjectType( "REGISTER_JOB_GROUP_STATUS" );
    public static ExecutionObjectType USER_MERGE_ASSIGNMENT = new ExecutionObjectType( "USER_MERGE_ASSIGNMENT" );
    public static ExecutionObjectType FLAG_FOR_AUTOMERGE = new ExecutionObjectType( "FLAG_FOR_AUTOMERGE" );
    public static ExecutionObjectType GET_ALL_TRUST_SCORE = new ExecutionObjectType( "GET_ALL_TRUST_SCORE" );
    public static ExecutionObjectType GET_OTS_TRUST_SCORE = new ExecutionObjectType( "GET_OTS_TRUST_SCORE" );
    public static ExecutionObjectType ALT_BVT = new ExecutionObjectType( "ALT_BVT" );
    public static ExecutionObjectType GET_CLEANSE_MATCH_URL = new ExecutionObjectType( "GET_CLEANSE_MATCH_URL" );
    public static ExecutionObjectType DB2_DROP_COLUMN = new ExecutionObjectType( "DB2_DROP_COLUMN");
    public static ExecutionObjectType DB2_ALTER_COLUMN = new ExecutionObjectType( "DB2_ALTER_COLUMN");
    public static ExecutionObjectType DISABLE_CONSTRAINTS = new ExecutionObjectType( "DISABLE_CONSTRAINTS");
    public static ExecutionObjectType GENERATE_CONSTRAINTS = new ExecutionObjectType( "GENERATE_CONSTRAINTS");
    public static ExecutionObjectType DROP_TABLE_LIST = new ExecutionObjectType( "DROP_TABLE_LIST");
    public static ExecutionObjectType BUILD_BVT = new ExecutionObjectType( "BUILD_BVT" );
    public static ExecutionObjectType PREVIEW_BVT = new ExecutionObjectType( "PREVIEW_BVT" );
    /**
     * MLINK and MUNLINK each have a second variant with a 2 suffix; they are distinct instances,
     * so a reference check against one never matches the other.
     */
    public static ExecutionObjectType MLINK = new ExecutionObjectType( "MLINK" );
    public static ExecutionObjectType MLINK2 = new ExecutionObjectType( "MLINK2" );
    public static ExecutionObjectType MUNLINK = new ExecutionObjectType( "MUNLINK" );
    public static ExecutionObjectType MUNLINK2 = new ExecutionObjectType( "MUNLINK2" );
    public static ExecutionObjectType MULTI_MERGE = new ExecutionObjectType( "MULTI_MERGE" );
    public static ExecutionObjectType MIGRATE_REGISTRY_TO_PERSISTED = new ExecutionObjectType( "MIGRATE_REGISTRY_TO_PERSISTED" );
    public static ExecutionObjectType TEST_FK = new ExecutionObjectType( "TEST_FK" );
    public static ExecutionObjectType TEST_UNIQUE = new ExecutionObjectType( "TEST_UNIQUE" );
    public static ExecutionObjectType FLAG_FOR_PROMOTE = new ExecutionObjectType( "FLAG_FOR_PROMOTE" );
    public static ExecutionObjectType DELETE_STATE_TABLE_RECORDS = new ExecutionObjectType( "DELETE_STATcmxE_TABLE_RECORDS" );
    public static ExecutionObjectType GET_CUSTOM_STATE = new ExecutionObjectType( "GET_CUSTOM_STATE" );
    public static ExecutionObjectType SET_CUSTOM_STATE = new ExecutionObjectType( "SET_CUSTOM_STATE" );
    public static ExecutionObjectType PROMOTE_BY_INTERACTION_ID = new ExecutionObjectType( "PROMOTE_BY_INTERACTION_ID" );
    public static ExecutionObjectType SET_HUB_STATE = new ExecutionObjectType( "SET_HUB_STATE" );
    public static ExecutionObjectType INSERT_HXPR = new ExecutionObjectType( "INSERT_HXPR" );
    public static ExecutionObjectType APPLY_LOCK = new ExecutionObjectType ( "APPLY_LOCK" );
    public static ExecutionObjectType REMOVE_LOCKS = new ExecutionObjectType ( "REMOVE_LOCKS" );
    public static ExecutionObjectType BACKFILL = new ExecutionObjectType ( "BACKFILL" );
    public static ExecutionObjectType DYNAMIC = new ExecutionObjectType("DYNAMIC");
    public static ExecutionObjectType COMPILE_INVALIDS = new ExecutionObjectType("COMPILE_INVALIDS");
    public static ExecutionObjectType GET_ASSIGNABLE_USERS_FOR_TASK = new ExecutionObjectType( "GET_ASSIGNABLE_USERS_FOR_TASK" );

    /**
     * Holds the label returned by toString; it is set once in the constructor and no method here
     * changes it afterwards.
     */
    private String executionObjectType;

    // Private constructor sets the string representation of this object type.
    private ExecutionObjectType( String executionObjectType) {

        // Stores the label as given, with no check for null or for a label already used by another
        // constant. Two constants could share a string while still being different objects that
        // never compare equal.
        this.executionObjectType = executionObjectType;
    }

    // Retrieve the string representation of this object.
    public String toString() { return executionObjectType; }

}
