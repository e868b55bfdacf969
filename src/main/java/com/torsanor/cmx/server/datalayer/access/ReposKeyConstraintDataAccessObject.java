package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds data from the C_REPOS_KEY_CONSTRAINT table in a
 * form that allows it to be easily stored
 * and used in a higher, more object oriented layer
 */
public class ReposKeyConstraintDataAccessObject extends DataAccessObject
  implements Externalizable
  , DataAccessObjectForDatabase
  , ConvertableDataObject
  , Cloneable
  , ReposKeyConstraintDataObject
{
  private static Logger log = Logger
       .getLogger(ReposKeyConstraintDataAccessObject.class);

  private String  mRowId;
  private Timestamp  mCreateDate;
  private String  mCreator;
  private Timestamp  mLastUpdateDate;
  private String  mUpdatedBy;
  private String  mKeyConstraintName;
  private String  mConstraintTableRowId;
  private String  mParentTableRowId;
  private Integer  mEnforcedIndicator;
  private String  mEnforcedMethod;
  private Integer  mIndexOnFkIndicator;
  private String  mDescription;
  private String  mConstraintType;
  private Integer  mCascadeDeleteIndicator;
  private Integer  mCascadeUpdateIndicator;
  private Integer  mSystemIndicator;
  private Boolean  mCascadeUnmergeOnParentIndicator;


  /**
   * @param type is the DataObjectType of this DataObject
   */
  public ReposKeyConstraintDataAccessObject(DataObjectType type)
  {
    // Defaults for a new object: creator "CMX", enforced 1, index on foreign key 1 and system 0,
    // with everything else null. Null fields are left out of the insert.
    super(type);
    mRowId  =  null;
    mCreateDate  =  null;
    mCreator  =  "CMX";
    mLastUpdateDate  =  null;
    mUpdatedBy  =  null;
    mKeyConstraintName  =  null;
    mConstraintTableRowId  =  null;
    mParentTableRowId  =  null;
    mEnforcedIndicator  =  new Integer(1);
    mEnforcedMethod  =  null;
    mIndexOnFkIndicator  =  new Integer(1);
    mDescription  =  null;
    mConstraintType  =  null;
    mCascadeDeleteIndicator  =  null;
    mCascadeUpdateIndicator  =  null;
    mSystemIndicator  =  new Integer(0);
    mCascadeUnmergeOnParentIndicator  =  null;
  }

  /**
   * @param type is the DataObjectType of this Data Object specifying which specific DataObject
   * @param rowId the DataObject's primaryKey
   */
  public ReposKeyConstraintDataAccessObject(DataObjectType type, String rowId)
  {
    this(type);
    setPrimaryKey(rowId);
  }

  /**
   * Default Constructor
   */
  public ReposKeyConstraintDataAccessObject()
  {
    this(DataObjectType.KEY_CONSTRAINT);

  }

  /**
   * Constructor with primary key specified
   * @param rowId the DataObject's primaryKey
   */
  public ReposKeyConstraintDataAccessObject(String rowId)
  {
    this(DataObjectType.KEY_CONSTRAINT, rowId);
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof ReposKeyConstraintDataAccessObject)
    {
      ReposKeyConstraintDataAccessObject dataObject = (ReposKeyConstraintDataAccessObject)obj;
      // Objects without a key are equal only to themselves, so two new unsaved objects never
      // compare equal. Once both have keys, the key alone decides equality, whatever the other
      // fields hold.
      if ((dataObject.getPrimaryKey() == null) || (getPrimaryKey() == null)) return (dataObject == this);
      return dataObject.getFullPrimaryKey().equals( getFullPrimaryKey() );
    }
    return false;
  }

  /**
   *  Set this object's fields to values that exist after
   *  the object is first constructed.
   */
  public void setToInitialValues()
  { 
    if ( mRowId == null )                  {   mRowId  = null ;  }
    if ( mCreateDate == null )             {   mCreateDate  = null ;  }
    if ( mCreator == null )                {   mCreator  = null ;  }
    if ( mLastUpdateDate == null )         {   mLastUpdateDate  = null ;  }
    if ( mUpdatedBy == null )              {   mUpdatedBy  = null ;  }
    if ( mKeyConstraintName == null )      {   mKeyConstraintName  = null ;  }
    if ( mConstraintTableRowId == null )   {   mConstraintTableRowId  = null ;  }
    if ( mParentTableRowId == null )       {   mParentTableRowId  = null ;  }
    if ( mEnforcedIndicator == null )      {   mEnforcedIndicator  = new Integer(1) ;  }
    if ( mEnforcedMethod == null )         {   mEnforcedMethod  = null ;  }
    if ( mIndexOnFkIndicator == null )     {   mIndexOnFkIndicator  = new Integer(1) ;  }
    if ( mDescription == null )            {   mDescription  = null ;  }
    if ( mConstraintType == null )         {   mConstraintType  = null ;  }
    if ( mCascadeDeleteIndicator == null ) {   mCascadeDeleteIndicator  = new Integer(0) ;  }
    if ( mCascadeUpdateIndicator == null ) {   mCascadeUpdateIndicator  = new Integer(0) ;  }
    if ( mSystemIndicator == null )        {   mSystemIndicator  = new Integer(0) ;  }
    if ( mCascadeUnmergeOnParentIndicator == null ) 
    {  
      mCascadeUnmergeOnParentIndicator  = null ;
    }

  }

  /**
   * forces the status to EXISTING regardless of the current status
   */
  public void forceExisting()
  {
    // Besides the status change, the creator is dropped, so getCreator returns null until it is
    // set again.
    super.forceExisting();
    mCreator  = null;
  }

  /**
   * The key is the single ROWID_KEY_CONSTRAINT column, so the full key is just the primary key.
   */
  public String getFullPrimaryKey()
  {
    return getPrimaryKey();
  }

  public Element toXml(Document targetDocument)
  {
    return null;
  }

  public void fromXml(Element xmlElement)
  {
    String columnData;
    // getAttribute returns an empty string for a missing attribute, so missing and empty are
    // handled the same way here.
    columnData  =  xmlElement.getAttribute("ROWID_KEY_CONSTRAINT");
    if (columnData.length()>0) mRowId  =  columnData;
    else mRowId  =  null;
    columnData  =  xmlElement.getAttribute("CREATE_DATE");
    if (columnData.length()>0) mCreateDate  =  null;
    else mCreateDate  =  null;
    columnData  =  xmlElement.getAttribute("CREATOR");
    // A missing creator falls back to "CMX", the same default the constructor uses.
    if (columnData.length()>0) mCreator  =  columnData;
    else mCreator  =  "CMX";
    columnData  =  xmlElement.getAttribute("LAST_UPDATE_DATE");
    if (columnData.length()>0) mLastUpdateDate  =  null;
    else mLastUpdateDate  =  null;
    columnData  =  xmlElement.getAttribute("UPDATED_BY");
    if (columnData.length()>0) mUpdatedBy  =  columnData;
    else mUpdatedBy  =  null;
    columnData  =  xmlElement.getAttribute("KEY_NAME");
    if (columnData.length()>0) mKeyConstraintName  =  columnData;
    else mKeyConstraintName  =  null;
    columnData  =  xmlElement.getAttribute("ROWID_TABLE");
    if (columnData.length()>0) mConstraintTableRowId  =  columnData;
    else mConstraintTableRowId  =  null;
    columnData  =  xmlElement.getAttribute("ROWID_PARENT_TABLE");
    if (columnData.length()>0) mParentTableRowId  =  columnData;
    else mParentTableRowId  =  null;
    columnData  =  xmlElement.getAttribute("ENFORCED_IND");
    if (columnData.length()>0) mEnforcedIndicator  =  null;
    else mEnforcedIndicator  =  new Integer(1);
    columnData  =  xmlElement.getAttribute("ENFORCED_METHOD_STR");
    if (columnData.length()>0) mEnforcedMethod  =  columnData;
    else mEnforcedMethod  =  null;
    columnData  =  xmlElement.getAttribute("INDEX_ON_FK_IND");
    if (columnData.length()>0) mIndexOnFkIndicator  =  null;
    else mIndexOnFkIndicator  =  new Integer(1);
    columnData  =  xmlElement.getAttribute("KEY_DESC_NAME");
    if (columnData.length()>0) mDescription  =  columnData;
    else mDescription  =  null;
    columnData  =  xmlElement.getAttribute("KEY_TYPE_STR");
    if (columnData.length()>0) mConstraintType  =  columnData;
    else mConstraintType  =  null;
    columnData  =  xmlElement.getAttribute("CASCADE_DELETE_IND");
    if (columnData.length()>0) mCascadeDeleteIndicator  =  null;
    else mCascadeDeleteIndicator  =  null;
    columnData  =  xmlElement.getAttribute("CASCADE_UPDATE_IND");
    if (columnData.length()>0) mCascadeUpdateIndicator  =  null;
    else mCascadeUpdateIndicator  =  null;
    columnData  =  xmlElement.getAttribute("SYS_IND");
    if (columnData.length()>0) mSystemIndicator  =  null;
    else mSystemIndicator  =  new Integer(0);
    columnData  =  xmlElement.getAttribute("CASCADE_UNMERGE_ON_PARENT_IND");
    if (columnData.length()>0) mCascadeUnmergeOnParentIndicator  =  null;
    else mCascadeUnmergeOnParentIndicator  =  null;
    super.setPrimaryKey((mRowId).toString());
    // The object loaded from XML counts as EXISTING, so it is not written on commit until
    // something is changed.
    markAsExisting();
  }

  /**
   * Commit changes of this data object to the database.
   * @param connectionData
   * @param conn  the Connection 
   */
  public void commit(ConnectionData connectionData, Connection conn)
    throws SQLException,DataAccessException
  {
    log.debug("Executing commit (current status = "+getDataStatus()+") on "+getDataAccessObjectDescription());
    // An unchanged object issues no SQL at all, and its timestamps and users are left as they
    // were.
    if (getDataStatus().equals(DataStatus.EXISTING))// did not change so does not need commitng
    {
      log.debug("Hasn't changed, so doesn't need committing.");
      return; // do nothing
    } else if (getDataStatus().equals(DataStatus.NULL)) {
      throw new DataAccessException("This data object has no valid data."
                    +"  It cannot be commited: "
                    +getDataAccessObjectDescription(), log);
    } else if (getDataStatus().equals(DataStatus.NEW) && (mRowId == null || keyType == 1 && mRowId.toString().equals("") )) {
      setPrimaryKey(generateNewRowId(connectionData,conn));
    }
    PreparedStatement ps  = null;
    String            psq = null;
    try {
      // The timestamp is taken before the status branch, so it is set for inserts, updates and
      // deletes alike, and it is always non-null when the column lists are built.
      mLastUpdateDate = new Timestamp((new Date()).getTime());
      if (getDataStatus().equals(DataStatus.NEW)) {
        // On insert both the creator and the updater become the modifying user, replacing the
        // "CMX" default set by the constructor.
        mCreator = getModifyingUser();
        mUpdatedBy = getModifyingUser();
        InsertStatementBuilder iStatement = getBuilderFactory().createInsertStatementBuilder();
        iStatement.setTableToInsertInto("C_REPOS_KEY_CONSTRAINT");
        // Empty strings become null so that they are left out of the column list and not stored as
        // empty values. This must run before the column list is built.
        if (mRowId!=null && mRowId.equals("")) mRowId=null;
        if (mCreator!=null && mCreator.equals("")) mCreator=null;
        if (mUpdatedBy!=null && mUpdatedBy.equals("")) mUpdatedBy=null;
        if (mKeyConstraintName!=null && mKeyConstraintName.equals("")) mKeyConstraintName=null;
        if (mConstraintTableRowId!=null && mConstraintTableRowId.equals("")) mConstraintTableRowId=null;
        if (mParentTableRowId!=null && mParentTableRowId.equals("")) mParentTableRowId=null;
        if (mEnforcedMethod!=null && mEnforcedMethod.equals("")) mEnforcedMethod=null;
        if (mDescription!=null && mDescription.equals("")) mDescription=null;
        if (mConstraintType!=null && mConstraintType.equals("")) mConstraintType=null;
        if (mRowId!=null) iStatement.addToColumnList("ROWID_KEY_CONSTRAINT");
        if (mCreator!=null) iStatement.addToColumnList("CREATOR");
        // CREATE_DATE is never written by this class; its value only comes from populate, fromXml
        // or readExternal.
        if (mLastUpdateDate!=null) iStatement.addToColumnList("LAST_UPDATE_DATE");
        if (mUpdatedBy!=null) iStatement.addToColumnList("UPDATED_BY");
        if (mKeyConstraintName!=null) iStatement.addToColumnList("KEY_NAME");
        if (mConstraintTableRowId!=null) iStatement.addToColumnList("ROWID_TABLE");
        if (mParentTableRowId!=null) iStatement.addToColumnList("ROWID_PARENT_TABLE");
        if (mEnforcedIndicator!=null) iStatement.addToColumnList("ENFORCED_IND");
        if (mEnforcedMethod!=null) iStatement.addToColumnList("ENFORCED_METHOD_STR");
        if (mIndexOnFkIndicator!=null) iStatement.addToColumnList("INDEX_ON_FK_IND");
        if (mDescription!=null) iStatement.addToColumnList("KEY_DESC_NAME");
        if (mConstraintType!=null) iStatement.addToColumnList("KEY_TYPE_STR");
        if (mCascadeDeleteIndicator!=null) iStatement.addToColumnList("CASCADE_DELETE_IND");
        if (mCascadeUpdateIndicator!=null) iStatement.addToColumnList("CASCADE_UPDATE_IND");
        if (mSystemIndicator!=null) iStatement.addToColumnList("SYS_IND");
        if (mCascadeUnmergeOnParentIndicator!=null) iStatement.addToColumnList("CASCADE_UNMERGE_ON_PARENT_IND");
        // The bind order below must match this column order exactly, with the same null tests;
        // parameters are numbered from 1 and count advances only for the columns that were added.
        // Adding a column means adding it in both lists at the same position.
        ps  = iStatement.getPreparedStatement(conn);
        psq = iStatement.getPreparedStatementQuery();
        int count = 1;
        logObjectValues();
        if (mRowId!=null) {  ps.setString(count++, mRowId);  }
        if (mCreator!=null) {  ps.setString(count++, mCreator);  }
        if (mLastUpdateDate!=null) {  ps.setTimestamp(count++, mLastUpdateDate);  }
        if (mUpdatedBy!=null) {  ps.setString(count++, mUpdatedBy);  }
        if (mKeyConstraintName!=null) {  ps.setString(count++, mKeyConstraintName);  }
        if (mConstraintTableRowId!=null) {  ps.setString(count++, mConstraintTableRowId);  }
        if (mParentTableRowId!=null) {  ps.setString(count++, mParentTableRowId);  }
        if (mEnforcedIndicator!=null) {  ps.setInt(count++, mEnforcedIndicator.intValue());  }
        if (mEnforcedMethod!=null) {  ps.setString(count++, mEnforcedMethod);  }
        if (mIndexOnFkIndicator!=null) {  ps.setInt(count++, mIndexOnFkIndicator.intValue());  }
        if (mDescription!=null) {  ps.setString(count++, mDescription);  }
        if (mConstraintType!=null) {  ps.setString(count++, mConstraintType);  }
        if (mCascadeDeleteIndicator!=null) {  ps.setInt(count++, mCascadeDeleteIndicator.intValue());  }
        if (mCascadeUpdateIndicator!=null) {  ps.setInt(count++, mCascadeUpdateIndicator.intValue());  }
        if (mSystemIndicator!=null) {  ps.setInt(count++, mSystemIndicator.intValue());  }
        if (mCascadeUnmergeOnParentIndicator!=null) {  ps.setInt(count++, mCascadeUnmergeOnParentIndicator.booleanValue()?1:0);  }
        int numUpdated = ps.executeUpdate();
        // An insert that reports no rows is treated as a failure, and the object keeps its NEW
        // status.
        if (numUpdated<=0) {
          throw new DataAccessException("dataObject insert failed: count = "+numUpdated, log);
        }
        // Resyncs the superclass key from mRowId, which may have been changed by the blank-to-null
        // step above.
        super.setPrimaryKey((mRowId).toString());
        markAsExisting();
      } else if(getDataStatus().equals(DataStatus.DELETED)) {
        DeleteStatementBuilder dStatement = getBuilderFactory().createDeleteStatementBuilder();
        dStatement.setTableToDeleteFrom("C_REPOS_KEY_CONSTRAINT");
        StringBuffer constraint = new StringBuffer("ROWID_KEY_CONSTRAINT = ?");
        dStatement.getWhereClause().setClause(constraint.toString());
        ps  = dStatement.getPreparedStatement(conn);
        psq = dStatement.getPreparedStatementQuery();
        int count = 1;
        logObjectValues();
        // The key is padded to 14 characters by padString before the comparison; populate trims
        // the value it reads, so the in-memory id is not in the stored form.
        ps.setString(count++, padString(mRowId,StringUtil.ROWID_LENGTH));
        int numUpdated = ps.executeUpdate();
        // A delete that touches no row is only logged, not thrown, and the object is still marked
        // null below.
        if (numUpdated<=0) {
          log.error("dataObject delete failed: count = "+numUpdated);
        }
        // After this the status is NULL, so a second commit on the same object throws instead of
        // deleting again.
        markAsNull();
      } else if (getDataStatus().equals(DataStatus.CHANGED)) {
        if (mRowId!=null && mRowId.equals("")) mRowId=null;
        if (mCreator!=null && mCreator.equals("")) mCreator=null;
        if (mUpdatedBy!=null && mUpdatedBy.equals("")) mUpdatedBy=null;
        if (mKeyConstraintName!=null && mKeyConstraintName.equals("")) mKeyConstraintName=null;
        if (mConstraintTableRowId!=null && mConstraintTableRowId.equals("")) mConstraintTableRowId=null;
        if (mParentTableRowId!=null && mParentTableRowId.equals("")) mParentTableRowId=null;
        if (mEnforcedMethod!=null && mEnforcedMethod.equals("")) mEnforcedMethod=null;
        if (mDescription!=null && mDescription.equals("")) mDescription=null;
        if (mConstraintType!=null && mConstraintType.equals("")) mConstraintType=null;
        // Dropping the creator keeps CREATOR out of the update, so the creator recorded at insert
        // is never overwritten by a later change.
        mCreator = null;
        mUpdatedBy = getModifyingUser();
        UpdateStatementBuilder uStatement = getBuilderFactory().createUpdateStatementBuilder();
        uStatement.setTableToUpdate("C_REPOS_KEY_CONSTRAINT");
        StringBuffer constraint = new StringBuffer("ROWID_KEY_CONSTRAINT = ?");
        uStatement.getWhereClause().setClause(constraint.toString());
        // Only non-null columns are written, so a field that is null here leaves the stored value
        // unchanged. ENFORCED_METHOD_STR and KEY_DESC_NAME are the exceptions; they are always
        // included so that clearing them writes NULL.
        if (mRowId!=null) uStatement.addColumn("ROWID_KEY_CONSTRAINT");
        if (mCreator!=null) uStatement.addColumn("CREATOR");
        if (mLastUpdateDate!=null) uStatement.addColumn("LAST_UPDATE_DATE");
        if (mUpdatedBy!=null) uStatement.addColumn("UPDATED_BY");
        if (mKeyConstraintName!=null) uStatement.addColumn("KEY_NAME");
        if (mConstraintTableRowId!=null) uStatement.addColumn("ROWID_TABLE");
        if (mParentTableRowId!=null) uStatement.addColumn("ROWID_PARENT_TABLE");
        if (mEnforcedIndicator!=null) uStatement.addColumn("ENFORCED_IND");
        if (mEnforcedMethod!=null) uStatement.addColumn("ENFORCED_METHOD_STR");
        else uStatement.addColumn("ENFORCED_METHOD_STR");
        if (mIndexOnFkIndicator!=null) uStatement.addColumn("INDEX_ON_FK_IND");
        if (mDescription!=null) uStatement.addColumn("KEY_DESC_NAME");
        else uStatement.addColumn("KEY_DESC_NAME");
        if (mConstraintType!=null) uStatement.addColumn("KEY_TYPE_STR");
        if (mCascadeDeleteIndicator!=null) uStatement.addColumn("CASCADE_DELETE_IND");
        if (mCascadeUpdateIndicator!=null) uStatement.addColumn("CASCADE_UPDATE_IND");
        if (mSystemIndicator!=null) uStatement.addColumn("SYS_IND");
        if (mCascadeUnmergeOnParentIndicator!=null) uStatement.addColumn("CASCADE_UNMERGE_ON_PARENT_IND");
        // The SET values are bound in column order first, and the WHERE parameter is bound last,
        // after every included column.
        ps  = uStatement.getPreparedStatement(conn);
        psq = uStatement.getPreparedStatementQuery();
        int count = 1;
        logObjectValues();
        if (mRowId!=null) {  ps.setString(count++, mRowId);  }
        if (mCreator!=null) {  ps.setString(count++, mCreator);  }
        if (mLastUpdateDate!=null) {  ps.setTimestamp(count++, mLastUpdateDate);  }
        if (mUpdatedBy!=null) {  ps.setString(count++, mUpdatedBy);  }
        if (mKeyConstraintName!=null) {  ps.setString(count++, mKeyConstraintName);  }
        if (mConstraintTableRowId!=null) {  ps.setString(count++, mConstraintTableRowId);  }
        if (mParentTableRowId!=null) {  ps.setString(count++, mParentTableRowId);  }
        if (mEnforcedIndicator!=null) {  ps.setInt(count++, mEnforcedIndicator.intValue());  }
        if (mEnforcedMethod!=null) {  ps.setString(count++, mEnforcedMethod);  }
        else { ps.setNull(count++,java.sql.Types.VARCHAR);  }
        if (mIndexOnFkIndicator!=null) {  ps.setInt(count++, mIndexOnFkIndicator.intValue());  }
        if (mDescription!=null) {  ps.setString(count++, mDescription);  }
        else { ps.setNull(count++,java.sql.Types.VARCHAR);  }
        if (mConstraintType!=null) {  ps.setString(count++, mConstraintType);  }
        if (mCascadeDeleteIndicator!=null) {  ps.setInt(count++, mCascadeDeleteIndicator.intValue());  }
        if (mCascadeUpdateIndicator!=null) {  ps.setInt(count++, mCascadeUpdateIndicator.intValue());  }
        if (mSystemIndicator!=null) {  ps.setInt(count++, mSystemIndicator.intValue());  }
        if (mCascadeUnmergeOnParentIndicator!=null) {  ps.setInt(count++, mCascadeUnmergeOnParentIndicator.booleanValue()?1:0);  }
        // The WHERE clause matches on the current primary key, not on mRowId, which may have been
        // changed by setRowId and is written as a SET column above.
        ps.setString(count++, padString(getPrimaryKey(),StringUtil.ROWID_LENGTH));
        int numUpdated = ps.executeUpdate();
        if (numUpdated<=0) {
          throw new DataAccessException("dataObject update failed: count = "+numUpdated, log);
        }
        markAsExisting();
      }
    } catch (SQLException e) {
      // The query text is attached to the error; psq is still null if the failure happened before
      // a statement was built.
      throw new DataAccessException("SIP-05001", null, psq, e);
    } finally { 
      try {
        // The statement is closed on every path. A failure to close is only logged, so it cannot
        // replace an exception already in flight.
        if (null != ps) { ps.close(); }
      } catch (SQLException e) {
        log.warn("Failure when trying to close statement during commit", e);
      }
    }
  }

  /**
   * This method populates the data object with the data from the ResultSet
   *
   * @param data the ResultSet to read from
   * @exception java.sql.SQLException
   */
  public void populate(ResultSet data) throws SQLException,DataAccessException
  {
    mRowId = data.getString("ROWID_KEY_CONSTRAINT");
    mRowId =mRowId.trim();
    if (data.wasNull())  {  mRowId = null;  }
    mCreateDate = data.getTimestamp("CREATE_DATE");
    if (data.wasNull())  {  mCreateDate = null;  }
    mCreator = data.getString("CREATOR");
    if (data.wasNull())  {  mCreator = null;  }
    mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
    if (data.wasNull())  {  mLastUpdateDate = null;  }
    mUpdatedBy = data.getString("UPDATED_BY");
    if (data.wasNull())  {  mUpdatedBy = null;  }
    mKeyConstraintName = data.getString("KEY_NAME");
    if (data.wasNull())  {  mKeyConstraintName = null;  }
    mConstraintTableRowId = data.getString("ROWID_TABLE");
    if (data.wasNull())  {  mConstraintTableRowId = null;  }
    mParentTableRowId = data.getString("ROWID_PARENT_TABLE");
    if (data.wasNull())  {  mParentTableRowId = null;  }
    // getInt returns 0 for SQL NULL, so wasNull must be checked right after each read to tell a
    // stored 0 from a missing value. No other read may come between the two calls.
    mEnforcedIndicator = new Integer(data.getInt("ENFORCED_IND"));
    if (data.wasNull())  {  mEnforcedIndicator = null;  }
    mEnforcedMethod = data.getString("ENFORCED_METHOD_STR");
    if (data.wasNull())  {  mEnforcedMethod = null;  }
    mIndexOnFkIndicator = new Integer(data.getInt("INDEX_ON_FK_IND"));
    if (data.wasNull())  {  mIndexOnFkIndicator = null;  }
    mDescription = data.getString("KEY_DESC_NAME");
    if (data.wasNull())  {  mDescription = null;  }
    mConstraintType = data.getString("KEY_TYPE_STR");
    if (data.wasNull())  {  mConstraintType = null;  }
    mCascadeDeleteIndicator = new Integer(data.getInt("CASCADE_DELETE_IND"));
    if (data.wasNull())  {  mCascadeDeleteIndicator = null;  }
    mCascadeUpdateIndicator = new Integer(data.getInt("CASCADE_UPDATE_IND"));
    if (data.wasNull())  {  mCascadeUpdateIndicator = null;  }
    mSystemIndicator = new Integer(data.getInt("SYS_IND"));
    if (data.wasNull())  {  mSystemIndicator = null;  }
    // Any non-zero value reads as true; for example 2 and 1 both give true, and only 0 gives
    // false. On commit, true is written back as 1.
    mCascadeUnmergeOnParentIndicator = new Boolean(data.getInt("CASCADE_UNMERGE_ON_PARENT_IND")!=0);
    if (data.wasNull())  {  mCascadeUnmergeOnParentIndicator = null;  }
    // Empty strings from the database are normalised to null, matching what commit does before
    // writing.
    if (mRowId!=null && mRowId.equals("")) mRowId=null;
    if (mCreator!=null && mCreator.equals("")) mCreator=null;
    if (mUpdatedBy!=null && mUpdatedBy.equals("")) mUpdatedBy=null;
    if (mKeyConstraintName!=null && mKeyConstraintName.equals("")) mKeyConstraintName=null;
    if (mConstraintTableRowId!=null && mConstraintTableRowId.equals("")) mConstraintTableRowId=null;
    if (mParentTableRowId!=null && mParentTableRowId.equals("")) mParentTableRowId=null;
    if (mEnforcedMethod!=null && mEnforcedMethod.equals("")) mEnforcedMethod=null;
    if (mDescription!=null && mDescription.equals("")) mDescription=null;
    if (mConstraintType!=null && mConstraintType.equals("")) mConstraintType=null;
    // The loaded row counts as EXISTING, so committing it without changes does nothing.
    setPrimaryKey((mRowId).toString());//set the data object's primary key
    markAsExisting();
    clearOldStatus();
  }

  /** 
   * This method returns the byte[] representation of the given Blob
   * Note that if the Blob is larger than the maximum int, the function will fail
   */
  private byte[] byteArray(Blob blob) throws SQLException
  {
    if (blob == null) return null;
    // Blob positions start at 1. The length is cast to int before the read.
    return blob.getBytes(1, (int)blob.length());
  }

  /**
   * Overrides the superclass's setPrimaryKey method, so that it also sets the row id
   * @param primaryKey the String representation of the primarykey
   */
  public void setPrimaryKey(String primaryKey)
  {
    // Keeps mRowId and the superclass key in step. The object is not marked as changed here.
    super.setPrimaryKey(primaryKey);
    mRowId = primaryKey;
  }

  /**
   * Overrides the superclasses writeExternal and 
   * writes the fields of the data object to the ObjectStream supplied
   * @param out the java.io.ObjectOutput to write to
   */
  public void writeExternal(ObjectOutput out) throws java.io.IOException
  {
    super.writeExternal(out);
    out.writeObject(mRowId);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    out.writeObject(mKeyConstraintName);
    out.writeObject(mConstraintTableRowId);
    out.writeObject(mParentTableRowId);
    // A nullable Integer is written as a presence byte followed by the value. For example, 1 is
    // written as byte 1 and then int 1 (five bytes), while null is written as a single byte 0.
    if (mEnforcedIndicator==null)  {  out.writeByte(0);  } 
    else  {   out.writeByte(1); out.writeInt(mEnforcedIndicator.intValue());  }
    out.writeObject(mEnforcedMethod);
    if (mIndexOnFkIndicator==null)  {  out.writeByte(0);  } 
    else  {   out.writeByte(1); out.writeInt(mIndexOnFkIndicator.intValue());  }
    out.writeObject(mDescription);
    out.writeObject(mConstraintType);
    if (mCascadeDeleteIndicator==null)  {  out.writeByte(0);  } 
    else  {   out.writeByte(1); out.writeInt(mCascadeDeleteIndicator.intValue());  }
    if (mCascadeUpdateIndicator==null)  {  out.writeByte(0);  } 
    else  {   out.writeByte(1); out.writeInt(mCascadeUpdateIndicator.intValue());  }
    if (mSystemIndicator==null)  {  out.writeByte(0);  } 
    else  {   out.writeByte(1); out.writeInt(mSystemIndicator.intValue());  }
    // The Boolean uses a presence byte followed by a second byte, 1 for true and 0 for false,
    // rather than an int.
    if (mCascadeUnmergeOnParentIndicator==null)  {  out.writeByte(0);  } 
    else  {   out.writeByte(1); out.writeByte(mCascadeUnmergeOnParentIndicator.booleanValue()?1:0);  }
  }

  /**
   * Overrides the superclass's readExternal method, and
   * reads into the field from the ObjectInputStream 
   * @param in the ObjectInput to read from
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    // Fields must be read in exactly the order writeExternal writes them; any change to one method
    // needs the same change in the other.
    mRowId = (String)in.readObject();
    mCreateDate = (Timestamp)in.readObject();
    mCreator = (String)in.readObject();
    mLastUpdateDate = (Timestamp)in.readObject();
    mUpdatedBy = (String)in.readObject();
    mKeyConstraintName = (String)in.readObject();
    mConstraintTableRowId = (String)in.readObject();
    mParentTableRowId = (String)in.readObject();
    // Each nullable number is preceded by a presence byte. A value of 1 means an int follows, and
    // any other value gives null with nothing further read.
    byte pless = in.readByte();
    mEnforcedIndicator = ((pless==1)?new Integer(in.readInt()):null);
    mEnforcedMethod = (String)in.readObject();
    pless = in.readByte();
    mIndexOnFkIndicator = ((pless==1)?new Integer(in.readInt()):null);
    mDescription = (String)in.readObject();
    mConstraintType = (String)in.readObject();
    pless = in.readByte();
    mCascadeDeleteIndicator = ((pless==1)?new Integer(in.readInt()):null);
    pless = in.readByte();
    mCascadeUpdateIndicator = ((pless==1)?new Integer(in.readInt()):null);
    pless = in.readByte();
    mSystemIndicator = ((pless==1)?new Integer(in.readInt()):null);
    pless = in.readByte();
    mCascadeUnmergeOnParentIndicator = ((pless==1)?new Boolean(in.readByte()!=0):null);
  }


  /**
   * These column names must match the strings used in the SQL built by commit and read by
   * populate.
   */
  public static final String ROWID_KEY_CONSTRAINT = "ROWID_KEY_CONSTRAINT";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String KEY_NAME = "KEY_NAME";
  public static final String ROWID_TABLE = "ROWID_TABLE";
  public static final String ROWID_PARENT_TABLE = "ROWID_PARENT_TABLE";
  public static final String ENFORCED_IND = "ENFORCED_IND";
  public static final String ENFORCED_METHOD_STR = "ENFORCED_METHOD_STR";
  public static final String INDEX_ON_FK_IND = "INDEX_ON_FK_IND";
  public static final String KEY_DESC_NAME = "KEY_DESC_NAME";
  public static final String KEY_TYPE_STR = "KEY_TYPE_STR";
  public static final String CASCADE_DELETE_IND = "CASCADE_DELETE_IND";
  public static final String CASCADE_UPDATE_IND = "CASCADE_UPDATE_IND";
  public static final String SYS_IND = "SYS_IND";
  public static final String CASCADE_UNMERGE_ON_PARENT_IND = "CASCADE_UNMERGE_ON_PARENT_IND";
  public static final String C_REPOS_KEY_CONSTRAINT = "C_REPOS_KEY_CONSTRAINT";


  /**
   * returns The Primary key identifying the Repos Key Constraint.
   */
  public String getRowId()
  {
    return mRowId;
  }

  /**
   * Sets the Primary key identifying the Repos Key Constraint.
   */
  public void setRowId(String value)
  {
    // The reference test covers the same object and both-null cases. markAsChanged runs only on a
    // real change, so setting "A" over "A" leaves the status as it was.
    if (value!=mRowId && (value==null||!value.equals(mRowId))) {
      mRowId = value;
      markAsChanged();
    }
  }

  /**
   * returns The date the row was created.
   */
  public Timestamp getCreateDate()
  {
    return mCreateDate;
  }

  /**
   * returns The name of the User who created the row.
   */
  public String getCreator()
  {
    return mCreator;
  }

  /**
   * Sets the name of the User who created the row.
   */
  public void setCreator(String value)
  {
    if (value!=mCreator && (value==null||!value.equals(mCreator))) {
      mCreator = value;
      markAsChanged();
    }
  }

  /**
   * returns The date of the last update of the row.  Rows can be internally updated automatically, for example if
   * the merge utility cascades unmerges the last update will also be updated.
   */
  public Timestamp getLastUpdateDate()
  {
    return mLastUpdateDate;
  }

  /**
   * returns The name of the User who updated the row.
   */
  public String getUpdatedBy()
  {
    return mUpdatedBy;
  }

  /**
   * returns The name of the Key/Constraint created.  This is a plain text name set up by
   * the person who created the constraint.  This is not the Oracle Key Name.
   */
  public String getKeyConstraintName()
  {
    return mKeyConstraintName;
  }

  /**
   * Sets the name of the Key/Constraint created.  This is a plain text name set up by
   * the person who created the constraint.  This is not the Oracle Key Name.
   */
  public void setKeyConstraintName(String value)
  {
    if (value!=mKeyConstraintName && (value==null||!value.equals(mKeyConstraintName))) {
      mKeyConstraintName = value;
      markAsChanged();
    }
  }

  /**
   * returns The RowId of the Repos Table where this Key/Constraint is defined.
   */
  public String getConstraintTableRowId()
  {
    return mConstraintTableRowId;
  }

  /**
   * Sets the RowId of the Repos Table where this Key/Constraint is defined.
   */
  public void setConstraintTableRowId(String value)
  {
    if (value!=mConstraintTableRowId && (value==null||!value.equals(mConstraintTableRowId))) {
      mConstraintTableRowId = value;
      markAsChanged();
    }
  }

  /**
   * returns The RowId of the table in the constraint relationship being considered the "Parent"
   */
  public String getParentTableRowId()
  {
    return mParentTableRowId;
  }

  /**
   * Sets the RowId of the table in the constraint relationship being considered the "Parent"
   */
  public void setParentTableRowId(String value)
  {
    if (value!=mParentTableRowId && (value==null||!value.equals(mParentTableRowId))) {
      mParentTableRowId = value;
      markAsChanged();
    }
  }

  /**
   * returns The binary flag which denotes if this Key is enforced.  1 = Enforced, 0 = Not-Enforced.  
   * If Enforced this is the same as an Oracle foreign key constraint in that it ensures referential 
   * integrity.  If not Enforced it is the equivalent of an Oracle Logical constraint in that it is used
   * to identify a relationship.
   */
  public Integer getEnforcedIndicator()
  {
    return mEnforcedIndicator;
  }

  /**
   * Sets the binary flag which denotes if this Key is enforced.  1 = Enforced, 0 = Not-Enforced.  
   * If Enforced this is the same as an Oracle foreign key constraint in that it ensures referential 
   * integrity.  If not Enforced it is the equivalent of an Oracle Logical constraint in that it is used
   * to identify a relationship.
   */
  public void setEnforcedIndicator(Integer value)
  {
    if (value!=mEnforcedIndicator && (value==null||!value.equals(mEnforcedIndicator))) {
      mEnforcedIndicator = value;
      markAsChanged();
    }
  }

  /**
   * returns The String Identifying  the method/events used to enforce a constraint to take action.
   */
  public String getEnforcedMethod()
  {
    return mEnforcedMethod;
  }

  /**
   * Sets the String Identifying  the method/events used to enforce a constraint to take action.
   */
  public void setEnforcedMethod(String value)
  {
    if (value!=mEnforcedMethod && (value==null||!value.equals(mEnforcedMethod))) {
      mEnforcedMethod = value;
      markAsChanged();
    }
  }

  /**
   * returns The indicator flag that determines if an index will be created when this constraint is created.
   * 1 = Create Index, 0 = Don't Create Index.  Indexes should be created on foreign keys for optimization.
   * If it is not enforced this table still saves table optimizer information.
   */
  public Integer getIndexOnFkIndicator()
  {
    return mIndexOnFkIndicator;
  }

  /**
   * Sets the indicator flag that determines if an index will be created when this constraint is created.
   * 1 = Create Index, 0 = Don't Create Index.  Indexes should be created on foreign keys for optimization.
   * If it is not enforced this table still saves table optimizer information.
   */
  public void setIndexOnFkIndicator(Integer value)
  {
    if (value!=mIndexOnFkIndicator && (value==null||!value.equals(mIndexOnFkIndicator))) {
      mIndexOnFkIndicator = value;
      markAsChanged();
    }
  }

  /**
   * returns The Constraint/Key description.
   */
  public String getDescription()
  {
    return mDescription;
  }

  /**
   * Sets the Constraint/Key description.
   */
  public void setDescription(String value)
  {
    if (value!=mDescription && (value==null||!value.equals(mDescription))) {
      mDescription = value;
      markAsChanged();
    }
  }

  /**
   * returns The type of constraint.  Foreign Key, Primary Key, etc.
   */
  public String getConstraintType()
  {
    return mConstraintType;
  }

  /**
   * Sets the type of constraint.  Foreign Key, Primary Key, etc.
   */
  public void setConstraintType(String value)
  {
    if (value!=mConstraintType && (value==null||!value.equals(mConstraintType))) {
      mConstraintType = value;
      markAsChanged();
    }
  }

  /**
   * returns Indicator Flag if a delete of a parent entity cascades the deletion to all related children entities.
   */
  public Integer getCascadeDeleteIndicator()
  {
    return mCascadeDeleteIndicator;
  }

  /**
   * Sets the Indicator Flag if a delete of a parent entity cascades the deletion to all related children entities.
   */
  public void setCascadeDeleteIndicator(Integer value)
  {
    if (value!=mCascadeDeleteIndicator && (value==null||!value.equals(mCascadeDeleteIndicator))) {
      mCascadeDeleteIndicator = value;
      markAsChanged();
    }
  }

  /**
   * returns Indicator Flag if an update of a parent entity cascades the update to all related children entities.
   */
  public Integer getCascadeUpdateIndicator()
  {
    return mCascadeUpdateIndicator;
  }

  /**
   * Sets the Indicator Flag if an update of a parent entity cascades the update to all related children entities.
   */
  public void setCascadeUpdateIndicator(Integer value)
  {
    if (value!=mCascadeUpdateIndicator && (value==null||!value.equals(mCascadeUpdateIndicator))) {
      mCascadeUpdateIndicator = value;
      markAsChanged();
    }
  }

  /**
   * returns The binary flag which denotes if this Key is a catalog definition.  1 = System, 0 = Non-System.  
   * This is used to identify default catalog defined constraints which cannot be deleted by users, but can be disabled.
   */
  public Integer getSystemIndicator()
  {
    return mSystemIndicator;
  }

  /**
   * Sets the binary flag which denotes if this Key is a catalog definition.  1 = System, 0 = Non-System.  
   * This is used to identify default catalog defined constraints which cannot be deleted by users, but can be disabled.
   */
  public void setSystemIndicator(Integer value)
  {
    if (value!=mSystemIndicator && (value==null||!value.equals(mSystemIndicator))) {
      mSystemIndicator = value;
      markAsChanged();
    }
  }

  /**
   * This method gets the indicator flag that determines if the CMX parent/child merge utility
   * cascades an unmerge of the child based on unmerging the parent.  Normally when unmerging
   * the parent there is no null violation so the unmerge fails as an "Iron Clad" unmerge.
   * This flag can be set to override this functionality and to then cascade the unmerge.
   */
  public Boolean getCascadeUnmergeOnParentIndicator()
  {
    return mCascadeUnmergeOnParentIndicator;
  }

  /**
   * This method sets the indicator flag that determines if the CMX parent/child merge utility
   * cascades an unmerge of the child based on unmerging the parent.  Normally when unmerging
   * the parent there is no null violation so the unmerge fails as an "Iron Clad" unmerge.
   * This flag can be set to override this functionality and to then cascade the unmerge.
   */
  public void setCascadeUnmergeOnParentIndicator(Boolean value)
  {
    if (value!=mCascadeUnmergeOnParentIndicator && (value==null||!value.equals(mCascadeUnmergeOnParentIndicator))) {
      mCascadeUnmergeOnParentIndicator = value;
      markAsChanged();
    }
  }

  private void logObjectValues() 
  { 
    // The message is built only when debug logging is on, so the cost of building it is paid only
    // then. CREATE_DATE is not included.
    if (log.isDebugEnabled()) { 
      StringBuffer buf = new StringBuffer(); 
      buf.append(C_REPOS_KEY_CONSTRAINT); 
      buf.append("[ "); 
      buf.append(ROWID_KEY_CONSTRAINT); 
      buf.append('=');
      if (mRowId == null) {  buf.append("null");  } 
      else  {   buf.append(mRowId.toString());  }
      buf.append(' ');
      buf.append(CREATOR); 
      buf.append('=');
      if (mCreator == null) {  buf.append("null");  } 
      else  {   buf.append(mCreator.toString());  }
      buf.append(' ');
      buf.append(LAST_UPDATE_DATE); 
      buf.append('=');
      if (mLastUpdateDate == null) {  buf.append("null");  } 
      else  {   buf.append(mLastUpdateDate.toString());  }
      buf.append(' ');
      buf.append(UPDATED_BY); 
      buf.append('=');
      if (mUpdatedBy == null) {  buf.append("null");  } 
      else  {   buf.append(mUpdatedBy.toString());  }
      buf.append(' ');
      buf.append(KEY_NAME); 
      buf.append('=');
      if (mKeyConstraintName == null) {  buf.append("null");  } 
      else  {   buf.append(mKeyConstraintName.toString());  }
      buf.append(' ');
      buf.append(ROWID_TABLE); 
      buf.append('=');
      if (mConstraintTableRowId == null) {  buf.append("null");  } 
      else  {   buf.append(mConstraintTableRowId.toString());  }
      buf.append(' ');
      buf.append(ROWID_PARENT_TABLE); 
      buf.append('=');
      if (mParentTableRowId == null) {  buf.append("null");  } 
      else  {   buf.append(mParentTableRowId.toString());  }
      buf.append(' ');
      buf.append(ENFORCED_IND); 
      buf.append('=');
      if (mEnforcedIndicator == null) {  buf.append("null");  } 
      else  {   buf.append(mEnforcedIndicator.toString());  }
      buf.append(' ');
      buf.append(ENFORCED_METHOD_STR); 
      buf.append('=');
      if (mEnforcedMethod == null) {  buf.append("null");  } 
      else  {   buf.append(mEnforcedMethod.toString());  }
      buf.append(' ');
      buf.append(INDEX_ON_FK_IND); 
      buf.append('=');
      if (mIndexOnFkIndicator == null) {  buf.append("null");  } 
      else  {   buf.append(mIndexOnFkIndicator.toString());  }
      buf.append(' ');
      buf.append(KEY_DESC_NAME); 
      buf.append('=');
      if (mDescription == null) {  buf.append("null");  } 
      else  {   buf.append(mDescription.toString());  }
      buf.append(' ');
      buf.append(KEY_TYPE_STR); 
      buf.append('=');
      if (mConstraintType == null) {  buf.append("null");  } 
      else  {   buf.append(mConstraintType.toString());  }
      buf.append(' ');
      buf.append(CASCADE_DELETE_IND); 
      buf.append('=');
      if (mCascadeDeleteIndicator == null) {  buf.append("null");  } 
      else  {   buf.append(mCascadeDeleteIndicator.toString());  }
      buf.append(' ');
      buf.append(CASCADE_UPDATE_IND); 
      buf.append('=');
      if (mCascadeUpdateIndicator == null) {  buf.append("null");  } 
      else  {   buf.append(mCascadeUpdateIndicator.toString());  }
      buf.append(' ');
      buf.append(SYS_IND); 
      buf.append('=');
      if (mSystemIndicator == null) {  buf.append("null");  } 
      else  {   buf.append(mSystemIndicator.toString());  }
      buf.append(' ');
      buf.append(CASCADE_UNMERGE_ON_PARENT_IND); 
      buf.append('=');
      if (mCascadeUnmergeOnParentIndicator == null) {  buf.append("null");  } 
      else  {   buf.append(mCascadeUnmergeOnParentIndicator.toString());  }
      buf.append(' ');
      buf.append("]"); 
      log.debug(buf.toString()); 
    } 
  }

}
