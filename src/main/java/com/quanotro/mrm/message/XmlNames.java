/*
 * Groups the XML tag names, column names, key types and literal values used to build and read
 * messages as shared string constants. DataRecord implements this interface, so it can use the
 * names without a prefix; for example, getRowid reads the field keyed by ROWID_OBJECT.
 */
package com.quanotro.mrm.message;

/**
 * Holds the XML tag names as a group so your don't have to enumerate them every time.
 */
public interface XmlNames {
  /**
   * The values are exact, case-sensitive tag text. Renaming a value changes what is written and
   * matched, so change it only together with the message format.
   */
  public static final String CALLMRM = "CALLMRM";
  public static final String CONTROLAREA = "CONTROLAREA";
  public static final String VERSION = "VERSION";
  public static final String SYSTEM = "SYSTEM";
  public static final String VERB = "VERB";
  public static final String DATABASE = "DATABASE";
  public static final String USERNAME = "USERNAME";
  public static final String ENCPASSWORD = "ENCPASSWORD";
  public static final String PASSWORD = "PASSWORD";
  public static final String USERDATA = "USERDATA";
  public static final String HANDLER = "HANDLER";
  public static final String DATAAREA = "DATAAREA";
  public static final String DATA = "DATA";
  public static final String TRUST_OVERRIDE = "TRUST-OVERRIDE";
  /**
   * This is the four-letter text "null", not a Java null, so code comparing against it has to
   * compare strings.
   */
  public static final String DATA_NULL = "null";

  public static final String PACKAGE = "PACKAGE";
  public static final String REMOTE_PACKAGE = "REMOTE_PACKAGE";
  public static final String INTERACTION_ID = "INTERACTION_ID";

  /**
   * Unlike most names here, the paging names are lower case, so they must not be written in upper
   * case.
   */
  public static final String PAGESIZE = "pagesize";
  public static final String PAGENUMBER = "pagenumber";
  public static final String RETURNTOTALPAGES = "returntotalpages";

  public static final String GENERATE_SOURCE_KEY = "generateSourceKey";

  /**
   * These two values name the kinds of key, the repository rowid or a source key, that can
   * identify a record.
   */
  public static final String KEYTYPE_ROWID = "ROWID";
  public static final String KEYTYPE_SOURCE = "SOURCE";

  /**
   * These are column names, not tags. DataRecord.getRowid and setRowid use ROWID_OBJECT as the key
   * of their field.
   */
  public static final String ROWID_OBJECT = "ROWID_OBJECT";
  public static final String ROWID_OBJECT1 = "ROWID_OBJECT1";
  public static final String ROWID_OBJECT2 = "ROWID_OBJECT2";
  public static final String PKEY_SRC_OBJECT = "PKEY_SRC_OBJECT";
  public static final String PKEY_SRC_OBJECT1 = "PKEY_SRC_OBJECT1";
  public static final String PKEY_SRC_OBJECT2 = "PKEY_SRC_OBJECT2";
  public static final String DEP_PKEY_SRC_OBJECT = "DEP_PKEY_SRC_OBJECT";
  public static final String ROWID_REL = "ROWID_REL";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

  public static final String MATCH = "MATCH";
  public static final String CLEANSE_PUT = "CLEANSE_PUT";

  public static final String CHILDREN = "CHILDREN";
  public static final String CHILD = "CHILD";
  /**
   * The child package and filter names are lower case, while CHILD and CHILDREN are upper case.
   */
  public static final String CHILD_PACKAGE = "package";
  public static final String CHILD_FILTER = "filter";
  public static final String ACTION_TYPE = "ACTION_TYPE";
  /**
   * This value contains a space, so it is compared as literal text and never used as a tag name.
   */
  public static final String ACTION_TYPE_NO_ACTION = "No Action";

  public static final String ROLES = "ROLES";
  public static final String ROLE = "ROLE";
  public static final String USER_INFO = "USER_INFO";
  public static final String EXTERNAL_AUTHENTICATION = "EXTERNAL_AUTHENTICATION";
  public static final String PASSWORD_EXPIRES = "PASSWORD_EXPIRES";
  public static final String PASSWORD_EXPIRES_ON = "PASSWORD_EXPIRES_ON";

  public static final String TREE_UNMERGE = "TREE_UNMERGE";
}
