/*
 * Defines a fixed set of table type constants, each carrying a display name, a numeric id, a tag
 * name, a system-table flag and an optional table suffix. The constants are built once through two
 * private constructors, and a private array of them is the source for both static lookups: one by
 * id and one that selects the types with suffixes. Equality and hashing use only the tag name, so
 * any two instances with the same tag count as the same type.
 */
package com.torsanor.cmx.server.datalayer;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class TableType implements Serializable {
	private static final long serialVersionUID = 1L;
    /**
     * Arguments are display name, id, tag name, system flag and, optionally, suffix. Ids are
     * shared: 14 is used by every history kind, and 15 by the control, matching, link and several
     * other kinds. Only the tag name tells these apart.
     */
    public static TableType BASE_OBJECT = new TableType("Base Object", 1, "BASE_OBJECT", false);
    public static TableType XO = new TableType("XREF-ONLY Object", 27, "XREF_ONLY_OBJECT", false);
	public static TableType XREF = new TableType("Cross-reference", 2, "XREF", true, "_XREF");
	public static TableType DEPENDENT_OBJECT = new TableType("Dependent Object", 4, "DEPENDENT", false);
	public static TableType LOOKUP = new TableType("Lookup", 5, "LOOKUP", false);
	public static TableType PACKAGE = new TableType("Package", 8, "PACKAGE", false);
    public static TableType REMOTE = new TableType("Remote", 9, "REMOTE", false);
	public static TableType STAGING = new TableType("Staging", 10, "STAGING", true);
	public static TableType RAW = new TableType("Raw", 11, "RAW", true, "_RAW");
	public static TableType SYSTEM = new TableType("System Table", 12, "SYSTEM", true);
	public static TableType HISTORY = new TableType("History", 14, "HISTORY", true, "_HIST");
	public static TableType MERGE_HISTORY = new TableType("Merge History", 14, "MERGE_HISTORY", true, "_HMRG");
	public static TableType MERGE_HISTORY_CONTROL = new TableType("Merge History Control", 14, "MERGE_HISTORY_CONTROL",
			true, "_HMXR");
	public static TableType MERGE_FOREIGN_KEY_HISTORY = new TableType("Merge Foreign Key History", 14,
			"MERGE_FOREIGN_KEY_HISTORY", true, "_HFKM");
	public static TableType CONTROL_HISTORY = new TableType("Control History", 14, "CONTROL_HISTORY", true, "_HCTL");
	public static TableType GUID_HISTORY = new TableType("GUID History", 14, "GUID_HISTORY", true, "_HUID");
	public static TableType VALIDATION_XREF_HISTORY = new TableType("Validation XREF History", 14, "VXREF_HISTORY",
			true, "_HVXR");
	public static TableType PRIVATE_SYSTEM = new TableType("Private System", 15, "PRIVATE_SYSTEM", true);
	public static TableType CONTROL = new TableType("Control", 15, "CONTROL", true, "_CTL");
	public static TableType MATCHING = new TableType("Matching (Strip)", 15, "MATCHING", true, "_STRP");
	public static TableType MATCHED = new TableType("Matched", 15, "MATCHED", true, "_MTCH");
	public static TableType MATCH_FLAG_AUDIT = new TableType("Match Flag Audit", 15, "MATCH_FLAG_AUDIT", true, "_FMHA");
	public static TableType VALIDATION_XREF = new TableType("Validation Cross-Reference", 15, "VALIDATION_XREF", true,
			"_VXR");
	public static TableType VALIDATION_CONTROL = new TableType("Validation Control", 15, "VALIDATION_CONTROL", true,
			"_VCT");
	public static TableType LANDING = new TableType("Landing Table", 17, "LANDING", true);
	public static TableType REJECT = new TableType("Reject", 18, "REJECT", true, "_REJ");
	public static TableType OTHER = new TableType("Other", 20, "OTHER", true);
	public static TableType XREF_HISTORY = new TableType("Cross-Reference History", 14, "XREF_HISTORY", true, "_HXRF");
	public static TableType PREVIOUS_LANDING = new TableType("Previous Landing", 23, "PREVIOUS_LANDING", true, "_PRL");
    public static TableType REMOTE_PACKAGE = new TableType("Remote Package", 24, "REMOTE_PACKAGE", false);
    public static TableType ONLINE_PREVIOUS_LANDING = new TableType("Online Previous Landing", 25, "ONLINE_PREVIOUS_LANDING", true, "_OPL");
    public static TableType LINK = new TableType("Link", 15, "LINK", true, "_LINK");
    public static TableType LMT_STAGE = new TableType("Link Management Staging", 15, "LMT_STAGING", true, "_LMT");
    public static TableType LMT_HISTORY_GROUP_MERGE = new TableType("Link Management History Group Merge", 15, "LMT_HISTORY_GROUP_MERGE", true, "_LMH");
    /**
     * The suffix and the system flag are independent of each other: these two types carry suffixes
     * but are not flagged as system tables.
     */
    public static TableType EXTERNAL_MATCH_INPUT = new TableType("External Match Input", 28, "EMI", false, "_EMI");
    public static TableType EXTERNAL_MATCH_OUTPUT = new TableType("External Match Output", 29, "EMO", false, "_EMO");
    public static TableType XREF_PROMOTION_HISTORY = new TableType("Cross-reference Promotion History", 30, "XREF_PROMOTION_HISTORY", true, "_HXPR");
	public static TableType TEMPORARY = new TableType("Temporary table", 100, "TEMP", true, "_TEMP");
	public static TableType TEST = new TableType("Test table", 101, "TEST", true, "_TEST");

	private String tableTypeName;
	private String tableTagName;
	private int tableTypeId;
	/**
	 * This defaults to an empty string, so types built with the four-argument constructor hold ""
	 * rather than null. getTableTypesWithSuffixes calls length() on it without a null check.
	 */
	private String tableSuffix = "";
	private boolean systemTable;

	/**
	 * Both static lookups read only this array, so a constant left out of it is never returned by
	 * either of them. It must stay declared after the constants, because static initializers run
	 * in textual order and an earlier declaration would capture nulls.
	 */
	private static final TableType[] allTableTypes = new TableType[] { BASE_OBJECT, XO, XREF, DEPENDENT_OBJECT, PACKAGE,
			STAGING, RAW, SYSTEM, HISTORY, MERGE_HISTORY,
			MERGE_HISTORY_CONTROL, CONTROL_HISTORY, PRIVATE_SYSTEM, CONTROL, MATCHING,
			MATCHED, MATCH_FLAG_AUDIT, LINK, LMT_STAGE, LMT_HISTORY_GROUP_MERGE, VALIDATION_XREF, VALIDATION_CONTROL, LANDING,
			REJECT, OTHER, XREF_HISTORY, PREVIOUS_LANDING, REMOTE_PACKAGE, ONLINE_PREVIOUS_LANDING,
            EXTERNAL_MATCH_INPUT, XREF_PROMOTION_HISTORY };

	private TableType(String tableTypeName, int tableTypeId, String tableTagName, boolean systemTable) {
		this.tableTypeName = tableTypeName;
		this.tableTypeId = tableTypeId;
		this.tableTagName = tableTagName;
		this.systemTable = systemTable;
	}

	private TableType(String tableTypeName, int tableTypeId, String tableTagName, boolean systemTable,
			String tableSuffix) {
		// Delegates to the four-argument constructor, then replaces the empty default suffix.
		this(tableTypeName, tableTypeId, tableTagName, systemTable);
		this.tableSuffix = tableSuffix;
	}

	public String toString() {
		// Returns the display name, such as "Cross-reference", not the tag name "XREF".
		return tableTypeName;
	}

	public boolean equals(Object obj) {
		// Compares tag names only. A deserialized TableType is a new object, so == against a
		// constant fails while equals still matches. hashCode below hashes the same field to stay
		// consistent with this.
		if (obj instanceof TableType) {
			TableType cmp = (TableType) obj;
			return cmp.tableTagName.equals(tableTagName);
		}
		return false;
	}

	public int hashCode() {
		return tableTagName.hashCode();
	}

	public int getId() {
		return tableTypeId;
	}

	public String getTypeName() {
		return tableTypeName;
	}

	public String getTableSuffix() {
		return tableSuffix;
	}

	public String getTagName() {
		return tableTagName;
	}

	public boolean isSystemTable() {
		return systemTable;
	}

	public static TableType[] getTableTypesWithSuffixes() {
		// Walks the array in order and keeps each type whose suffix is non-empty, returning a
		// fresh array on every call. For example, XREF with "_XREF" is kept, while BASE_OBJECT
		// with "" is skipped.
		List tableTypesList = new LinkedList();

		for (int i = 0; i < TableType.allTableTypes.length; i++) {
			TableType tableType = TableType.allTableTypes[i];

			if (tableType.tableSuffix.length() > 0) {
				tableTypesList.add(tableType);
			}
		}

		return (TableType[]) tableTypesList.toArray(new TableType[0]);
	}

	public static TableType getTableType(int tableTypeId) {
		// A linear scan that returns the first match in array order. Because ids repeat,
		// getTableType(14) yields HISTORY and getTableType(15) yields PRIVATE_SYSTEM, the earliest
		// entries holding those ids. An id found in no entry, such as 3, falls through to null.
		for (int i = 0; i < TableType.allTableTypes.length; i++) {
			TableType tableType = TableType.allTableTypes[i];

			if (tableType.tableTypeId == tableTypeId) {
				return tableType;
			}
		}

		return null;
	}

}
