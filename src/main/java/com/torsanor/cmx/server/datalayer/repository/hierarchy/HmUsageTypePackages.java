package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Contains the set of packages for a particular Entity or Relationship Type.
 */
public class HmUsageTypePackages implements Serializable {
  private static final Logger log = Logger.getLogger(HmUsageTypePackages.class);

  // Usage types by rowid
  static Map allUsageTypes = new HashMap();

  /** The HM Class Package grouped by PackageUsageType. */
  private Map hmPackages = null;

  /** Super-package to use for display */
  private ReposPackage superPackageDisplay = null;

  /** Super-package to use for put. This is null if Put/Add Packages not specified for an
   * Entity Class
   */
  private ReposPackage superPackagePut = null;

  // Identifies whether it is an Entity Class or a Relationship Class
  private String rowidHmClass = null;
  private boolean entityClass = true;

  // Package Usage Types
  public static final PackageUsageType PKG_USG_TYPE_LABEL
      = new PackageUsageType("1", "Label");
  public static final PackageUsageType PKG_USG_TYPE_TOOLTIP
      = new PackageUsageType("2", "Tooltip");
  public static final PackageUsageType PKG_USG_TYPE_SEARCH
      = new PackageUsageType("3", "Search");
  public static final PackageUsageType PKG_USG_TYPE_LIST
      = new PackageUsageType("4", "List");
  public static final PackageUsageType PKG_USG_TYPE_DETAIL
      = new PackageUsageType("5", "Detail");
  public static final PackageUsageType PKG_USG_TYPE_PUT
      = new PackageUsageType("6", "Put");
  public static final PackageUsageType PKG_USG_TYPE_COMMON
      = new PackageUsageType("7", "Common");
  public static final PackageUsageType PKG_USG_TYPE_ADD
      = new PackageUsageType("8", "Add");

  // Usage Types
  // Used for Bo Class
  private static final PackageUsageType[] PKG_USG_TYPES_BO_CLASS = {
    PKG_USG_TYPE_LABEL, PKG_USG_TYPE_TOOLTIP, PKG_USG_TYPE_COMMON, PKG_USG_TYPE_SEARCH, 
    PKG_USG_TYPE_LIST, PKG_USG_TYPE_DETAIL, PKG_USG_TYPE_PUT, PKG_USG_TYPE_ADD };
  // Used for Rel Type
  private static final PackageUsageType[] PKG_USG_TYPES_REL_TYPE = {
    PKG_USG_TYPE_TOOLTIP, PKG_USG_TYPE_COMMON, PKG_USG_TYPE_SEARCH, PKG_USG_TYPE_LIST, 
    PKG_USG_TYPE_DETAIL, PKG_USG_TYPE_PUT, PKG_USG_TYPE_ADD };

  /** Constructor for Relationship Type. */
  HmUsageTypePackages(ReposHmRelationshipTypeDataObject relTypeDataObj, List allHmPackages,
      MessageHolder msgHolder) throws ReposException {
    init(relTypeDataObj.getRowid(), false, allHmPackages, msgHolder);
  }

  /** Constructor for Entity Class. */
  public HmUsageTypePackages(ReposHmBoClassDataObject boClassDataObj, List allHmPackages,
      MessageHolder msgHolder) throws ReposException {
    init(boClassDataObj.getRowid(), true, allHmPackages, msgHolder);
  }

  /** Rowid passed is for the Entity or Relationship Class. */
  private void init(String hmClassRowid, boolean typeIsEntity,
      List allHmPackages, MessageHolder msgHolder) throws ReposException {
    rowidHmClass = hmClassRowid;
    entityClass = typeIsEntity;
    Map result = new HashMap();
    // Only packages of the requested kind whose class or relationship-type rowid matches are kept.
    // An empty list gives an empty map and no super-packages, which ends in a log warning only.
    Iterator pkgIt = allHmPackages.iterator();
    while (pkgIt.hasNext()) {
      ReposHmPackage curPkg = (ReposHmPackage)pkgIt.next();
      boolean saveToMap = false;
      if (typeIsEntity && curPkg.isTypeEntity()
          && rowidHmClass.equals(curPkg.getHmPackageDataObject().getRowidBoClass())) {
        saveToMap = true;
      }
      else if (!typeIsEntity && curPkg.isTypeRelationship() && rowidHmClass.equals(
          curPkg.getHmPackageDataObject().getRowidRelationshipType()))
      {         
        saveToMap = true;
      }

      if (saveToMap) {
        // An unregistered rowid yields a null key, which HashMap accepts. usesMrmPutPackage then
        // returns false for it, so it is handled as a display usage.
        PackageUsageType usageType
            = getPackageUsageType(curPkg.getHmPackageDataObject().getRowidHmPkgUsageType());
        // The later package in list order replaces the earlier one, so the earlier one is the
        // package that gets dropped. The super-package checks below still run for the dropped
        // one's replacement.
        ReposHmPackage existingPkg = (ReposHmPackage)result.put(usageType, curPkg);
        if (existingPkg != null) { // multiple packages configured for this type
          MessageHolder.storeAndLogWarning("Multiple HM Packages configured for the same " +
              "type and usage for " + toString() + ". One of them will be ignored. " +
              "Rowids for HM Packages=" + curPkg.getHmPackageDataObject().getRowid()
              + " and " + existingPkg.getHmPackageDataObject().getRowid(), log, msgHolder);
        }

        // Record the super-package for quick access
        if (usesMrmPutPackage(usageType)) {
          // Put and Add share one super-package. The first of them met fixes it and must be PUT
          // enabled; every later one must only be equal to it.
          if (superPackagePut == null) {
            superPackagePut = curPkg.getSuperPackage();
            if (!superPackagePut.isPutEnabled()) {
              throw new ReposException((PKG_USG_TYPE_PUT.equals(usageType) ? "PUT" : "ADD")
                  + " super-package for " + toString() + " not PUT enabled.");
            }
          }
          else if (!superPackagePut.equals(curPkg.getSuperPackage())) {
            throw new ReposException("HM Packages not configured correctly for " +
                toString() + ". HM PUT & ADD packages must be subsets of the same super-package.");
          }
        }
        else if (superPackageDisplay == null) {
          // All usages other than Put and Add must share one super-package. The first one found
          // sets it.
          superPackageDisplay = curPkg.getSuperPackage();
        }
        else if (!superPackageDisplay.equals(curPkg.getSuperPackage())) {
          throw new ReposException("HM Packages not configured correctly for " +
              toString() + ". All HM Packages (except PUT) must be subsets " +
              "of the same super-package.");
        }
      }
    }

    // The map is frozen before validate runs, so getHmPackages and the lookups expose a read-only
    // view.
    hmPackages = Collections.unmodifiableMap(result);

    // Validation runs only when a display super-package was found. With none, such as when only
    // Put/Add packages exist, missing Label or Common packages raise no error.
    if (superPackageDisplay != null) {
      validate(msgHolder);
    }
    else {
      log.warn("Unable to find display MRM package for " + toString());
    }
  }

  /** Validates the HM Packages for this Entity or Relationship type. */
  private void validate(MessageHolder msgHolder) throws ReposException {
    // Just log a warning if the Tooltip Package is not configured
    if (hmPackages.get(PKG_USG_TYPE_TOOLTIP) == null) {
      // The checks up to Add only warn; Label, Common and Put/Detail below are errors.
      MessageHolder.storeAndLogWarning("Tooltip HM Package not configured. The "
          + "Label HM package will be used for generating tool-tips for records "
          + "with " + toString(), log, msgHolder);
    }

    if (hmPackages.get(PKG_USG_TYPE_SEARCH) == null) {
      // Look only for Search Package not list. List is irrelevant if Search is not available
      MessageHolder.storeAndLogWarning("Search HM Package not configured. User"
          + " will not be able to search records with " + toString(), log, msgHolder);
      if (hmPackages.get(PKG_USG_TYPE_LIST) != null) {
        MessageHolder.storeAndLogWarning("List HM Package configured for "
            + toString() + ". List HM Package is not needed if Search HM Package is"
            + " not configured.", log, msgHolder);
      }
    }
    else {
      // Log a warning if the List is not configured, since user can search
      if (hmPackages.get(PKG_USG_TYPE_LIST) == null) {
        MessageHolder.storeAndLogWarning("List HM Package not configured. The "
            + "Search HM Package will be used for " + toString(), log, msgHolder);
      }
    }

    if (hmPackages.get(PKG_USG_TYPE_PUT) == null) {
      // Not an error for Rel Type that cannot be modified
      MessageHolder.storeAndLogWarning("Put HM Package not specified. User will "
          + "not be able to modify records with " + toString(), log, msgHolder);
    }
    
    if (hmPackages.get(PKG_USG_TYPE_ADD) == null) {
      // Not an error for Rel Type that cannot be added
      MessageHolder.storeAndLogWarning("Add HM Package not specified. User will "
          + "not be able to add records with " + toString(), log, msgHolder);
    }
    
    if (entityClass && hmPackages.get(PKG_USG_TYPE_LABEL) == null) {
      // Give error if Label Package not specified
      String msg = "Label HM Package not configured for " + toString();
      // With no holder, a missing Label aborts construction. With a holder, the error is recorded
      // and construction continues.
      if (msgHolder == null) {
        throw new ReposException(msg);
      }
      else {
        MessageHolder.storeAndLogError(msg, log, msgHolder);
      }
    }

    if (hmPackages.get(PKG_USG_TYPE_COMMON) == null) {
      // Give error if Common Package not specified
      String msg = "Common HM Package not configured for " + toString();
      if (msgHolder == null) {
        throw new ReposException(msg);
      }
      else {
        MessageHolder.storeAndLogError(msg, log, msgHolder);
      }
    }

    // getHmPackage lets Detail fall back to Put, so either one is enough here.
    if (hmPackages.get(PKG_USG_TYPE_PUT) == null && hmPackages.get(PKG_USG_TYPE_DETAIL) == null) {
      // Give error if neither the Put nor the Detail Package is specified
      String msg = "Neither Put nor Detail HM Package configured for " + toString();
      if (msgHolder == null) {
        throw new ReposException(msg);
      }
      else {
        MessageHolder.storeAndLogError(msg, log, msgHolder);
      }
    }
  }

  /**
   * Runs the detailed validation and stores the messages. Does nothing without a holder.
   */
  void detailValidation(MessageHolder msgHolder, ReposHmClass hmClass) {
    // All findings here are only stored, never thrown, so a holder is required.
    if (msgHolder == null) {
      return;
    }

    // Every column of the PUT super-package must also exist in the display super-package.
    Collection missingColNames = ReposHmPackage.getMissingColumnNames(getSuperPackageForDisplay(),
        getSuperPackageForPut());
    // Log error if there are any missing columns in the Display package
    if (!missingColNames.isEmpty()) {
      MessageHolder.storeAndLogError("All columns in the PUT super-package '" + 
          getSuperPackageForPut().getPhysicalName() + "' must also be in the Display super-package '" + 
          getSuperPackageForDisplay().getPhysicalName() + "' for " +
          toString() + ". Add " + missingColNames + " column(s) to the " +
          getSuperPackageForDisplay().getPhysicalName() + " package.", log, msgHolder);
    }

    // The Put check returns early when no Put or Add package is configured; the display check
    // always runs.
    checkForRequiredColumns(msgHolder, true, hmClass);
    checkForRequiredColumns(msgHolder, false, hmClass);
    
    // Search & List Packages: make sure no base column included in Search
    ReposHmPackage searchHmPkg = getHmPackage(PKG_USG_TYPE_SEARCH);
    // Search Package may be null. If so, skip validation here
    if (searchHmPkg != null) {
      String colName = hmClass.getHmClassColumnNameFromDisplayPkg();
      if (searchHmPkg.getColumnByPhysicalName(colName) != null) {
        MessageHolder.storeAndLogWarning("There is no need to include " + colName +
            " column in the Search HM Package for " + toString(), log, msgHolder);
      }
    }
  }

  /**
   * Warns if a super-package not yet checked filters out records of its table.
   */
  void warnFilterPackage(MessageHolder msgHolder, Set alreadyCheckedPkgs) {
    // alreadyCheckedPkgs is shared across calls and mutated here, keyed by physical name. Each
    // super-package is therefore warned about at most once, including when display and put are the
    // same package.
    ReposPackage pkg = getSuperPackageForDisplay();
    if (pkg != null && !alreadyCheckedPkgs.contains(pkg.getPhysicalName())) {
      alreadyCheckedPkgs.add(pkg.getPhysicalName());
      // A non-empty where clause means the package query does not return every row of its table.
      List whereClause = pkg.getQueryForPackage().getSelectStatementConstruct().getWhereClause();
      if (whereClause != null && !whereClause.isEmpty()) {
        MessageHolder.storeAndLogWarning("Package '" + pkg.getPhysicalName() +
          "' does not contain all records from the underlying table. You may get " +
          "errors when the Hierarchy Manager tries to access entities that are " +
          "being filtered out.", log, msgHolder);
      }
    }

    pkg = getSuperPackageForPut(); 
    if (pkg != null && !alreadyCheckedPkgs.contains(pkg.getPhysicalName())) {
      alreadyCheckedPkgs.add(pkg.getPhysicalName());
      List whereClause = pkg.getQueryForPackage().getSelectStatementConstruct().getWhereClause();
      if (whereClause != null && !whereClause.isEmpty()) {
        MessageHolder.storeAndLogWarning("Package '" + pkg.getPhysicalName() +
          "' does not contain all records from the underlying table. You may get " +
          "errors when the Hierarchy Manager tries to access entities that are " +
          "being filtered out.", log, msgHolder);
      }
    }
  }
  
  /** Check that all the required columns are included in the super-package. */
  private void checkForRequiredColumns(MessageHolder msgHolder, boolean checkPutPackage,
      ReposHmClass hmClass) {
    ReposPackage mrmPackage = null;
    String pkgType = null;
    if (checkPutPackage) {
      // Check the Put Package. This may not be configured.
      mrmPackage = getSuperPackageForPut();
      if (mrmPackage == null) {
        return;
      }
      pkgType = "Put";
    }
    else {
      mrmPackage = getSuperPackageForDisplay();
      pkgType = "Display";
    }
    Collection missingColumns = findMissingColumns(mrmPackage, 
        hmClass.getRequiredColumnNames(checkPutPackage));
    if (!missingColumns.isEmpty()) {
      MessageHolder.storeAndLogError("Required columns missing from " + pkgType + " super-package for " 
          + toString() + ". Missing columns are:" + missingColumns.toString(), log, msgHolder);
    }
  }

  /** @return any columns from the colNames collection that do not exist in the package. */
  public static Collection findMissingColumns(ReposPackage mrmPackage, 
      Collection reqdColNames) {
    // Working on a copy leaves the caller's collection untouched and collapses duplicates.
    // Matching is exact string equality on physical names. Example: required {A, B, C} with
    // package columns {A, C, D} gives {B}.
    Set missingColNames = new HashSet(reqdColNames);
    Iterator colIt = mrmPackage.getColumns().iterator();
    while (colIt.hasNext()) {
      ReposColumn curCol = (ReposColumn)colIt.next();
      String curColName = curCol.getPhysicalName();
      missingColNames.remove(curColName);
    }
    // whatever is not removed is missing
    return missingColNames;
  }

  /** @return true if the entity type is searchable. */
  boolean isSearchable() {
    // Search has no fallback in getHmPackage, so this equals a direct map lookup.
    if (getHmPackage(PKG_USG_TYPE_SEARCH) == null) {
      return false;
    }
    return true;
  }

  /** @return true if the entity type is updateable. */
  public boolean isUpdateable() {
    // This is a direct lookup, so a Detail package never makes a type updateable.
    if (hmPackages.get(PKG_USG_TYPE_PUT) == null) {
      return false;
    }
    return true;
  }

  /** @return true if the entity type is addable. */
  public boolean isAddable() {
    if (hmPackages.get(PKG_USG_TYPE_ADD) == null) {
      return false;
    }
    return true;
  }
    
  /** Return the index of the column in the HM Package associated with the usage. Returns 
   * -1 if the HM Package is not configured or if the column does not exist in the 
   * package. */
  private int getColumnIndex(PackageUsageType pkgUsgType, String physicalColName) {
    ReposHmPackage hmPack = getHmPackage(pkgUsgType);
    if (hmPack != null) {
      // When the primary package is missing, this index comes from the fallback package, e.g.
      // Search for List.
      return hmPack.getPhysicalColumnNamesList().indexOf(physicalColName);
    }
    return -1;
  }

  /** Return the index of the column in the HM Package associated with the usage. */
  String getColumnIndexAsString(PackageUsageType pkgUsgType, String physicalColName) {
    // An index of 2 becomes "2". A missing package or column becomes the empty string.
    int colIndex = getColumnIndex(pkgUsgType, physicalColName);
    if (colIndex < 0) {
      return "";
    }
    else {
      return String.valueOf(colIndex);
    }
  }


  /** @return the collection of HM Packages of different type. */
  public Collection getHmPackages() {
    // One value per usage type; a dropped duplicate is not included.
    return hmPackages.values();
  }
  
  /** @return the HM Package specified. If the one requested for is not specified,
   * returns the just-less-limited version. For instance, if Tooltip not defined,
   * will return the Label Package. Will return null if ultimate package not 
   * configured.
   */
  public ReposHmPackage getHmPackage(PackageUsageType pkgUsgType) {
    // Fallback is a single step: Tooltip to Label, List to Search, Detail to Put. Every other type
    // has none.
    if (PKG_USG_TYPE_LABEL.equals(pkgUsgType)) {
      return getHmPackage(PKG_USG_TYPE_LABEL, null);
    }
    else if (PKG_USG_TYPE_TOOLTIP.equals(pkgUsgType)) {
      return getHmPackage(PKG_USG_TYPE_TOOLTIP, PKG_USG_TYPE_LABEL);
    }
    else if (PKG_USG_TYPE_SEARCH.equals(pkgUsgType)) {
      return getHmPackage(PKG_USG_TYPE_SEARCH, null);
    }
    else if (PKG_USG_TYPE_LIST.equals(pkgUsgType)) {
      return getHmPackage(PKG_USG_TYPE_LIST, PKG_USG_TYPE_SEARCH);
    }
    else if (PKG_USG_TYPE_DETAIL.equals(pkgUsgType)) {
      return getHmPackage(PKG_USG_TYPE_DETAIL, PKG_USG_TYPE_PUT);
    }
    else if (PKG_USG_TYPE_PUT.equals(pkgUsgType)) {
      return getHmPackage(PKG_USG_TYPE_PUT, null);
    }
    else if (PKG_USG_TYPE_ADD.equals(pkgUsgType)) {
      return getHmPackage(PKG_USG_TYPE_ADD, null);
    }
    else if (PKG_USG_TYPE_COMMON.equals(pkgUsgType)) {
      return getHmPackage(PKG_USG_TYPE_COMMON, null);
    }
    else {
      // Any unlisted type, including null, is logged and yields null.
      log.error("Illegal Package Usage Type:" + pkgUsgType);
      return null;
    }
  }

  /** Return the HM Package for the given usage type. If the package is not configured,
   * return the package of the fallback usage type. Returns null if neither is
   * configured. */
  private ReposHmPackage getHmPackage(PackageUsageType pkgUsageType1,
      PackageUsageType pkgUsageType2)
  {
    ReposHmPackage hmPkg = (ReposHmPackage)hmPackages.get(pkgUsageType1);
    if (hmPkg == null && pkgUsageType2 != null) {
      return (ReposHmPackage)hmPackages.get(pkgUsageType2);
    }
    return hmPkg;
  }

  /** @return the Super-Package referred to by the HM Packages used for Display. Could be
   * null if no display HM Packages are configured. */
  public ReposPackage getSuperPackageForDisplay() {
    return superPackageDisplay;
  }

  /** @return the Super-Package referred to by the HM Packages used for Put. Could be
   * null if Put/Add Packages are not configured. */
  public ReposPackage getSuperPackageForPut() {
    return superPackagePut;
  }

  /** Describes this type; used in messages. */
  public String toString() {
    if (entityClass) {
      return "Entity Type with Rowid=" + rowidHmClass;
    }
    return "Relationship Type with Rowid=" + rowidHmClass;
  }
  
  /** @return the HM Package Usage Type identified by the rowid. */
  public static PackageUsageType getPackageUsageType(String usgTypeRowid) {
    // Returns null for a rowid no PackageUsageType registered.
    return (PackageUsageType)allUsageTypes.get(usgTypeRowid);
  }
  
  /** @return true only if the usage type requires a super-package with the PUT property. */
  public static boolean usesMrmPutPackage(PackageUsageType usageType) {
    return PKG_USG_TYPE_ADD.equals(usageType) || PKG_USG_TYPE_PUT.equals(usageType);
  }
  
  /** @return the package usage type options for an entity or a relationship type depending
   * on the parameter. */
  public static PackageUsageType[] getUsageTypes(boolean includeLabel) {
    if (includeLabel) {
      return PKG_USG_TYPES_BO_CLASS;
    }
    else {
      return PKG_USG_TYPES_REL_TYPE;
    }
  }
  
  /** @return an array with the names for the Package Usage Types for an entity or 
   * relationship type depending on the parameter, excluding the Label for a
   * relationship type. */ 
  public static String[] getUsageTypeNames(boolean includeLabel) {
    // true gives the 8 entity names and false the 7 relationship names. The relationship array
    // holds no Label, so every slot of result is filled.
    PackageUsageType[] useAry = getUsageTypes(includeLabel);
    int index = 0;
    String[] result = new String[useAry.length];
    for (int counter = 0; counter < useAry.length; counter++) {
      PackageUsageType usageType =  useAry[counter];
      // Exclude the Label for a relationship type
      if (includeLabel || !PKG_USG_TYPE_LABEL.equals(usageType)) {
        result[index] = usageType.getUsageTypeName();
        index++;
      }
    }
    return result;
  }
          
  /** Object wrapping the Package Usage Type rowid and name. */  
  public static class PackageUsageType implements Serializable {
    private String usgTypeRowid = null;
    private String usgTypeName = null;

    /** Constructor. Registers the usage type by its rowid. */
    PackageUsageType(String usageTypeRowid, String usageTypeName) {
      // Registration needs allUsageTypes to exist before the outer class's usage-type constants
      // are built. Static fields initialize in declaration order, so the map must stay declared
      // above them. A second instance with the same rowid replaces the earlier entry.
      allUsageTypes.put(usageTypeRowid, this);
      this.usgTypeRowid = usageTypeRowid;
      this.usgTypeName = usageTypeName;
    }

    public String getUsageTypeRowid() {
      return usgTypeRowid;
    }

    public String getUsageTypeName() {
      return usgTypeName;
    }

    /** For debugging - currently used by the messages. */
    public String toString() {
      return usgTypeRowid;
    }

    public boolean equals(Object obj) {
      if (obj == null || !(obj instanceof PackageUsageType)) {
        return false;
      }
      PackageUsageType ut = (PackageUsageType)obj;
      // Equality and hashCode use the rowid alone; the name is ignored. This is what lets
      // instances work as map keys.
      return ut.getUsageTypeRowid().equals(getUsageTypeRowid());
    }

    public int hashCode() {
      return getUsageTypeRowid().hashCode();
    }
  }

  
}
