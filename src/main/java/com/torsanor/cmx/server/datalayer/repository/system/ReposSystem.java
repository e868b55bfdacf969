package com.torsanor.cmx.server.datalayer.repository.system;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaColumn;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.BooleanUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents a system in the repository.  A system has a primary key, 
 * a name and a description.
 */
public class ReposSystem extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject, Comparable {

  private ReposSystemDataObject systemDataObject;
  private List attachedColumns = null; //ReposColumn objects; list is null until the (optional) attached columns have been loaded
  private static Category log = Category.getInstance(ReposSystem.class);


  public ReposSystem() {
  }

  
  public ReposSystem(ReposSystemDataObject systemDataObject) {
    this.systemDataObject = systemDataObject;
    // Remembers the loaded name so commit can tell a rename from an unchanged name.
    storeCurrentNameAsOriginalName();
  }


  private void storeCurrentNameAsOriginalName() {
    setProperty("original_name", getName());
  }


  /**
   * Commits changes for the attached columns.  Columns marked as attached get their 
   * ReposSystemColumnTrust object committed; columns marked as detached get the 
   * ReposSystemColumnTrust object connecting them to this ReposSystem object deleted.
   */
  private void handleAttachedColumns(ConnectionData connectionData) throws ReposException {
    // Nothing to write when attached columns were never loaded or set.
    if (attachedColumns == null) return;
    Iterator attachedColumnsIterator = attachedColumns.iterator();
    while (attachedColumnsIterator.hasNext()) {
      ReposColumn column = (ReposColumn)attachedColumnsIterator.next();
      String attachProperty = column.getProperty("ReposSystem.attached");
      // A null flag means the column came from loading and was not touched, so nothing is written.
      // "true" writes the trust row; any other value deletes it.
      if (attachProperty != null) {
        if (attachProperty.equals("true")) {
          ReposSystemColumnTrust trustSettings = ReposSystemColumnTrust.createTrustSettingsObject(this, column);
          trustSettings.commit(connectionData);
        }
        else {
          ReposSystemColumnTrust.deleteTrustSettings(connectionData, column, this);
        }
      }
    }

  }
  
  
  /**
   * Sets the list of attached columns based on the specified list of table columns and 
   * the specified list of system-column trust information.
   */
  private void setAttachedColumns(List columns, List trustSettings) {
    // Replaces any earlier list. Order follows the trust entries, and each entry adds at most the
    // first matching column. An entry whose column is not in the given list is ignored.
    attachedColumns = new ArrayList();
    Iterator trustSettingsIterator = trustSettings.iterator();
    while (trustSettingsIterator.hasNext()) {
      ReposSystemColumnTrust trustSetting = (ReposSystemColumnTrust)trustSettingsIterator.next();
      if (trustSetting.getSystemRowId().equals(getPrimaryKey())) {  //if the trust setting is for this system
        Iterator columnsIterator = columns.iterator();
        while (columnsIterator.hasNext()) {
          ReposColumn column = (ReposColumn)columnsIterator.next();
          if (trustSetting.getAttachedColumnRowId().equals(column.getPrimaryKey())) {
            attachedColumns.add(column);
            break;
          }
        }
      }
    }
  }

  
  // ***************************************
  // Methods implemented from ReposObject
  // *************************************** 

  
  public String getPrimaryKey() {
    return systemDataObject.getPrimaryKey().trim();
  }
  
  
  public ReposObject duplicate() {
    // The copy gets its own data object and duplicated columns, so attach or detach flags set on
    // the copy don't reach this object's columns.
    ReposSystem systemCopy = new ReposSystem((ReposSystemDataObject)(this.systemDataObject.duplicate()));
    if (this.attachedColumns != null) {
      systemCopy.attachedColumns = new ArrayList();
      Iterator attachedColumnsIterator = this.attachedColumns.iterator();
      while (attachedColumnsIterator.hasNext()) {
        ReposColumn attachedColumn = (ReposColumn)attachedColumnsIterator.next();
        systemCopy.attachedColumns.add(attachedColumn.duplicate());
      }
    }
    duplicateControlAdapterState(this, systemCopy);
    return systemCopy;
  }
  

  /**
   * Performs an insert or an update depending on whether this object 
   * is new or not.  A ReposException is thrown if 
   * the operation would result in a duplicate entry.
   *
   * @throws ReposException
   */
  public void commit(ConnectionData connectionData) throws ReposException {
    log.debug("Commiting system: "+this.getName());
    if (getName().length() == 0) {
      throw new ReposException("The system's name cannot be blank.");
    }
    // Both this check and the rename check go through doesSystemWithNameExist, so a clash of the
    // derived key counts as a duplicate, not only an equal name.
    if (systemDataObject.isNew() && ReposSystem.doesSystemWithNameExist(connectionData, this.getName())) {
      throw new ReposException("This new system already exists.  It cannot be committed.", log);
    }
    // Only a changed object whose name differs from the one stored at load or last commit is
    // checked. The system itself is skipped there, so it never clashes with its own key.
    if (systemDataObject.hasChanged() && !getProperty("original_name").equals(getName()) && ReposSystem.doesSystemWithNameExist(connectionData, getName(), this)) {
      throw new ReposException("This renamed system conflicts with the name of an existing "
                              +"system.  It cannot be committed.", log);
    }
    try {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      dataAccessManager.commit(systemDataObject);
      // Trust rows are written after the system row.
      handleAttachedColumns(connectionData);
      // Reset only after both writes succeed; on failure the old name stays and the rename is
      // checked again on the next commit.
      storeCurrentNameAsOriginalName();
    }
    catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't commit the system due to a data access error", log);
    }
  }


  /**
   * Deletes the persistent version of this object.  The default system
   * cannot be deleted.
   */
  public void delete(ConnectionData connectionData) throws ReposException {
    try {
      // The default flag is read from the in-memory data object before anything is marked deleted.
      if (isDefaultSystem()) {
        throw new ReposException("The default system cannot be deleted.");
      }
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      systemDataObject.markAsDeleted();
      dataAccessManager.commit(systemDataObject);
    }
    catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't commit the system due to a data access error", log);
    }
  }
  
  
  /**
   * Not implemented; always returns null.
   */
  public Element toXml(Document targetDocument) {
    return null;
  }
  

  /**
   * Not implemented; does nothing.
   */
  public void fromXml(Element xmlElement) {
  }


  // ***************************************
  // Methods overriden from java.lang.Object
  // ***************************************
  
  
  public boolean equals(Object obj) {
    // Equality uses only the trimmed primary key, while compareTo orders by name.
    if (obj instanceof ReposSystem) {
      ReposSystem system = (ReposSystem)obj;
      return system.getPrimaryKey().equals(getPrimaryKey());
    }
    return false;
  }


  // ***************************************
  // Other public methods
  // ***************************************

  public String getName() {
    return systemDataObject.getName();
  }


  public void setName(String systemName) {
    systemDataObject.setName(systemName);
  }


  public String getDescription() {
    return systemDataObject.getDescription();
  }


  public void setDescription(String description) {
    systemDataObject.setDescription(description);
  }


  public boolean isDefaultSystem() {
    return BooleanUtil.isTrue(systemDataObject.getDefaultSystemIndicator());
  }


  /**
   * Returns a modifiable ArrayList containing the columns attached to 
   * this system.  This list must initially be loaded using the 
   * loadAttachedColumns() or getAllSystemsWithAttachedColumns() methods. 
   */
  public List getAttachedColumns() {
    // Returns null rather than an empty list when nothing has been loaded, so callers can tell
    // "not loaded" from "none attached".
    if (attachedColumns == null) {
      return null;
    }
    //create a new list from the attached columns list
    List attachedColumns = new ArrayList();
    Iterator attachedColumnsIterator = this.attachedColumns.iterator();
    while (attachedColumnsIterator.hasNext()) {
      ReposColumn column = (ReposColumn)attachedColumnsIterator.next();
      String attachProperty = column.getProperty("ReposSystem.attached");
      // Columns flagged "false" by detachColumn are left out here. They stay in the internal list
      // so commit can delete their trust rows.
      if (attachProperty == null || attachProperty.equals("true")) {
        attachedColumns.add(column);
      }
    }
    return attachedColumns;
  }


  /**
   * Indicates whether the attached column info for this system has been loaded, either 
   * by using the loadAttachedColumns() or the getAllSystemsWithAttachedColumns() methods. 
   */
  public boolean hasAttachedColumnInfo() {
    return attachedColumns != null;
  }


  /**
   * Loads the columns attached to this system.
   */
  public void loadAttachedColumns(ConnectionData connectionData) throws ReposException {
    // Replaces the whole list, discarding any attach or detach flags not yet committed.
    QueryCriteriaColumn query = new QueryCriteriaColumn(null, getPrimaryKey());
    query.joinOnSystemColumnTrustTable();
    query.orderByColumnName();
    attachedColumns = ReposColumn.getColumns(connectionData, query, null);
  }


  /**
   * Attaches the specified column to this system.  The column is first marked as "attached" 
   * via the ReposSystem.attached column properties key.
   */
  public void attachColumn(ReposColumn column) {
    // Only columns with trust enabled may be attached; otherwise the list is left untouched.
    if (!column.isTrustEnabled()) {
      throw new IllegalArgumentException("The column "+column.getPhysicalName()+" doesn't have trust enabled.");
    }
    if (attachedColumns == null) {
      attachedColumns = new ArrayList();
    }
    // The flag is set on the given column. A column equal to one already in the list is not added
    // again.
    column.setProperty("ReposSystem.attached", "true");
    boolean columnAttached = false;
    Iterator attachedColumnsIterator = attachedColumns.iterator();
    while (attachedColumnsIterator.hasNext()) {
      ReposColumn attachedColumn = (ReposColumn)attachedColumnsIterator.next();
      if (attachedColumn.equals(column)) {
        attachedColumn.setProperty("ReposSystem.attached", "true");
        columnAttached = true;
      }
    }
    if (!columnAttached) {
      attachedColumns.add(column);
    }
  }


  /**
   * Detaches the specified column from this system.  The matching attached column is marked 
   * as "not attached" via the ReposSystem.attached column properties key.
   */
  public void detachColumn(ReposColumn column) {
    if (!column.isTrustEnabled()) {
      throw new IllegalArgumentException("The column "+column.getPhysicalName()+" doesn't have trust enabled.");
    }
    // Nothing happens when attached columns were never loaded or the column is not in the list.
    // Only the first equal entry is flagged.
    if (attachedColumns == null) return;
    Iterator attachedColumnsIterator = attachedColumns.iterator();
    while (attachedColumnsIterator.hasNext()) {
      ReposColumn attachedColumn = (ReposColumn)attachedColumnsIterator.next();
      if (attachedColumn.equals(column)) {
        attachedColumn.setProperty("ReposSystem.attached", "false");
        return;
      }
    }
  }


  /**
   * Sets the transient column property "isAttached" which indicates whether the 
   * column is attached to this system or not.  The value will be set to "true" when the 
   * ReposColumn is attached to the ReposSystem represented by this ReposSystem object.
   */
  public void indicateAttachedTableColumnInfo(List tables) {
    // Requires attached column info from loadAttachedColumns or getAllSystemsWithAttachedColumns.
    if (!hasAttachedColumnInfo()) {
      throw new IllegalStateException("The system "+getName()+" doesn't have any attached column info.");
    }
    Iterator tablesIterator = tables.iterator();
    while (tablesIterator.hasNext()) {
      ReposTable table = (ReposTable)tablesIterator.next();
      List tableColumns = table.getColumns();
      Iterator tableColumnsIterator = tableColumns.iterator();
      while (tableColumnsIterator.hasNext()) {
        ReposColumn column = (ReposColumn)tableColumnsIterator.next();
        boolean columnAttached = false;
        Iterator attachedColumnsIterator = attachedColumns.iterator();
        while (attachedColumnsIterator.hasNext()) {
          ReposColumn attachedColumn = (ReposColumn)attachedColumnsIterator.next();
          if (attachedColumn.equals(column)) {
            columnAttached = true;
            break;
          }
        }
        // Every column of every given table gets the string "true" or "false".
        column.setProperty("isAttached", String.valueOf(columnAttached));
      }
    }
  }
  
  
  /**
   * Returns a list of all systems that are recorded in the repository.
   */
  public static List getAllSystems(ConnectionData connectionData) throws ReposException {
    //use the shared server cache only if caching is enabled for this connection
    ServerCache cache = ServerCache.getServerCache().isCacheEnabled(connectionData) ? ServerCache.getServerCache() : new ServerCache();
    // With caching off, a new ServerCache is made on each call, so the map is always rebuilt from
    // the database. The returned list is a new ArrayList, so adding or removing entries in it
    // leaves the map unchanged.
    Map map = cache.getMap("ReposSystem.systemByPkey", connectionData);
    if (map != null) {
      return new ArrayList(map.values());
    }
    try {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      List systemsList = dataAccessManager.loadDataObjects(DataObjectType.SYSTEM);
      // An empty system table is an error rather than an empty result.
      if (systemsList.isEmpty()) {
        throw new ReposException("Retrieved empty list of DataObjectType.SYSTEM from database "+connectionData.getDatabaseId()+". Expected at least one element.");
      }
      Iterator systemsIterator = systemsList.iterator();
      while (systemsIterator.hasNext()) {
        ReposSystemDataObject systemDataObject = (ReposSystemDataObject)systemsIterator.next();
        // Keyed by the trimmed primary key.
        cache.put("ReposSystem.systemByPkey", connectionData, systemDataObject.getPrimaryKey().trim(), new ReposSystem(systemDataObject));
      }
      log.debug("Cached content of \"ReposSystem.systemByPkey\" is"+cache.getMap("ReposSystem.systemByPkey", connectionData));
      return new ArrayList(cache.getMap("ReposSystem.systemByPkey", connectionData).values());
    }
    catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't load the system information due to data access error.", log, connectionData.getDatabaseId());
    }
  }


  /**
   * Returns the list of all system that are recorded in the repository.  Each system 
   * in the list has a list of its attached columns.
   */
  public static List getAllSystemsWithAttachedColumns(ConnectionData connectionData) throws ReposException {
    List systems = getAllSystems(connectionData);
    QueryCriteriaColumn query = new QueryCriteriaColumn();
    query.joinOnSystemColumnTrustTable();
    query.orderByColumnName();
    // One query loads the attached columns of all systems; each system then picks its own through
    // the trust entries.
    List attachedColumns = ReposColumn.getColumns(connectionData, query, null);
    List trustSettings = ReposSystemColumnTrust.getAllSystemColumnTrustEntries(connectionData);
    Iterator systemsIterator = systems.iterator();
    while (systemsIterator.hasNext()) {
      ReposSystem system = (ReposSystem)systemsIterator.next();
      system.setAttachedColumns(attachedColumns, trustSettings);
    }
    return systems;
  }


  /**
   * Returns the system with the specified name, or null if no 
   * such system exists.
   */
  public static ReposSystem getSystem(ConnectionData connectionData, String systemName) throws ReposException {
    List allSystems = getAllSystems(connectionData);
    Iterator iter = allSystems.iterator();
    while (iter.hasNext()) {
      ReposSystem system = (ReposSystem)iter.next();
      // An exact, case-sensitive match, unlike the case-insensitive check in
      // doesSystemWithNameExist. The first match wins.
      if (system.getName().equals(systemName)) {
        return system;
      }
    }
    return null;
  }


  /**
   * Returns the system that has the specified primary key.
   */
  public static ReposSystem getSystemByKey(ConnectionData connectionData, String systemKey) throws ReposException {
    return getSystemViaRowId(connectionData, systemKey);
  }


  /**
   * Returns the system that has the specified primary key.
   */
    public static ReposSystem getSystemViaRowId(ConnectionData connectionData, String systemRowId) throws ReposException {
        List allSystems = getAllSystems(connectionData);
        Iterator iter = allSystems.iterator();
        while (iter.hasNext()) {
            ReposSystem system = (ReposSystem) iter.next();
            // Both sides are trimmed. Returns null when no system has the key.
            if (system.getPrimaryKey().trim().equals(systemRowId.trim()))
                return system;
        }
        return null;
    }


  /**
   * Retrieves the default system.
   */
  public static ReposSystem getDefaultSystem(ConnectionData connectionData) throws ReposException {
    List allSystems = getAllSystems(connectionData);
    Iterator iter = allSystems.iterator();
    while (iter.hasNext()) {
      ReposSystem system = (ReposSystem)iter.next();
      // Returns the first system flagged as default, or null when none is.
      if (system.isDefaultSystem()) {
        return system;
      }
    }
    return null;
  }


  /**
   * Creates a new system.
   *
   * @param systemName      The name of the system to be created.
   * @param description     A short description of the system.
   */
  public static ReposSystem createNewSystem(String systemName, String description) throws ReposException {
    try {
      ReposSystemDataObject systemDataObject = (ReposSystemDataObject)new DataAccessManager().createDataObject(DataObjectType.SYSTEM);
      systemDataObject.setName(systemName);
      systemDataObject.setDescription(description);
      // The key comes from deriveSystemPkey. Nothing is written to the database here; commit does
      // that.
      systemDataObject.setPrimaryKey(deriveSystemPkey(systemName));
      return new ReposSystem(systemDataObject);
    }
    catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't create new system due to data access error.", log);
    }
  }
  

  /**
   * Returns true if the specified system name represents a system that is recorded in 
   * the repository. 
   */
  public static boolean doesSystemWithNameExist(ConnectionData connectionData, String systemName) throws ReposException {
    return doesSystemWithNameExist(connectionData, systemName, null);
  }


  /**
   * Returns true if the specified system name represents a system that is recorded in 
   * the repository or if the primary key derived from the system name matches the same 
   * primary key of an existing system.  The specified ReposSystem object can be null 
   * (which indicates we're being called in relation to a NEW ReposSystem object).  
   */
  private static boolean doesSystemWithNameExist(ConnectionData connectionData, String systemName, ReposSystem currentSystem) throws ReposException {
    // A name clashes if it equals another system's name ignoring case ("sales" vs "Sales"), or if
    // its derived key equals another system's key. So "Customer Master A" and "Customer Master B"
    // clash, since both give "CUSTOMER MASTE".
    List<ReposSystem> allSystems = getAllSystems(connectionData);      
    for (ReposSystem system : allSystems) {
      if (currentSystem != null && currentSystem.getPrimaryKey().equals(system.getPrimaryKey())) continue; //skip the system itself
      //match either by derived primary key or by name (case-insensitive)
      if (system.getPrimaryKey().equals(ReposSystem.deriveSystemPkey(systemName)) || system.getName().equalsIgnoreCase(systemName)) {
        return true;
      }
    }
    return false;
  }

  public static void initialize() {
  }
  
  public int compareTo(Object o) {
    // Any object that is not a ReposSystem compares as 0.
    if (o instanceof ReposSystem)
      return getName().compareTo(((ReposSystem) o).getName());
    else
      return 0;
  }


  private static String deriveSystemPkey(String systemName) {
    String systemPkey = null;
    // Names shorter than 14 characters are uppercased whole; longer ones are cut to their first 14
    // characters. For example, "Accounting" gives "ACCOUNTING" and "Customer Master A" gives
    // "CUSTOMER MASTE".
    if (systemName.length() < 14) {
      systemPkey = systemName.toUpperCase();
    }
    else {
      systemPkey = systemName.substring(0, 14).toUpperCase();
    }
    return systemPkey;
  }


  /**
   * Returns the backing object itself, so changes made to it change this system.
   */
  public ReposSystemDataObject getSystemDataObject() {
    return this.systemDataObject;
  }

}
