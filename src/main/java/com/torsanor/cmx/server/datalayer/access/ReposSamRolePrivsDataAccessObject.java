/*
 * Maps one row of the C_REPOS_SAM_ROLE_PRIVS table, made up of two row-id columns, seven privilege
 * indicators and audit columns, onto a mutable object that tracks its own data status. Rows come
 * in through populate from a ResultSet or fromXml from a DOM element, and both leave the object
 * marked existing; readExternal restores whatever the superclass wrote to the stream. Setters mark
 * the object changed only when a value really differs. commit then issues an INSERT, UPDATE or
 * DELETE chosen by that status, naming only non-null columns so that the column list and the bound
 * parameters stay in the same order. setPrimaryKey keeps the row-id field and the superclass
 * primary key in step.
 */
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
 * DataAccessObject that corresponds to the C_REPOS_SAM_ROLE_PRIVS table.
 */
public class ReposSamRolePrivsDataAccessObject extends DataAccessObject
  implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject,
             Cloneable, ReposSamRolePrivsDataObject
{

  /**
   * Shared by every instance and also passed to the DataAccessException constructors in commit, so
   * commit failures are reported under this class's category.
   */
  private static   Logger log = Logger.getLogger(ReposSamRolePrivsDataAccessObject.class);
//---------------------------------------------------------------------------

  private String mRowId;

  /**
   * Filled only by populate and readExternal; commit never adds CREATE_DATE to an insert or update
   * column list, so this value is never written from here.
   */
  private Timestamp mCreateDate;

  /**
   * Starts as "CMX" from the constructor, but an insert overwrites it with the modifying user and
   * an update nulls it so the CREATOR column is left out of the SET list.
   */
  private String mCreator;

  /**
   * Stamped with the current time at the start of each commit that reaches the try block, so it is
   * non-null, and therefore written, on every insert and update.
   */
  private Timestamp mLastUpdateDate;

  /**
   * Set from getModifyingUser on both insert and update; there is no public setter for it.
   */
  private String mUpdatedBy;

  /**
   * An empty string here is turned into null before insert or update, which drops ROWID_SAM_ROLE
   * from the statement instead of writing an empty value.
   */
  private String mSamRoleRowId;

  private String mSamResourceRowId;

  /**
   * Each indicator has three states: null leaves the column out of insert and update statements,
   * while true and false are written as the integers 1 and 0.
   */
  private Boolean mPrivilegeCreateInd;

  private Boolean mPrivilegeReadInd;

  private Boolean mPrivilegeUpdateInd;

  private Boolean mPrivilegeMergeInd;

  private Boolean mPrivilegeDeleteInd;

  private Boolean mPrivilegeDesignInd;

  private Boolean mPrivilegeExecuteInd;


//---------------------------------------------------------------------------
//init constants

  public static final String ROWID_SAM_ROLE_PRIVS = "ROWID_SAM_ROLE_PRIVS";

  /**
   * Column-name constants. commit spells most column names as literals, while logObjectValues and
   * the where clauses use these constants, so renaming a column means changing both places.
   */
  public static final String CREATE_DATE = "CREATE_DATE";

  public static final String CREATOR = "CREATOR";

  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

  public static final String UPDATED_BY = "UPDATED_BY";

  public static final String ROWID_SAM_ROLE = "ROWID_SAM_ROLE";

  public static final String ROWID_SAM_RESOURCE = "ROWID_SAM_RESOURCE";

  public static final String PRIVILEGE_CREATE_IND = "PRIVILEGE_CREATE_IND";

  public static final String PRIVILEGE_READ_IND = "PRIVILEGE_READ_IND";

  public static final String PRIVILEGE_UPDATE_IND = "PRIVILEGE_UPDATE_IND";

  public static final String PRIVILEGE_MERGE_IND = "PRIVILEGE_MERGE_IND";

  public static final String PRIVILEGE_DELETE_IND = "PRIVILEGE_DELETE_IND";

  public static final String PRIVILEGE_DESIGN_IND = "PRIVILEGE_DESIGN_IND";

  public static final String PRIVILEGE_EXECUTE_IND = "PRIVILEGE_EXECUTE_IND";


  /**
   * Table name used by logObjectValues; commit passes the same name as a literal to each statement
   * builder.
   */
  public static final String C_REPOS_SAM_ROLE_PRIVS = "C_REPOS_SAM_ROLE_PRIVS";


//---------------------------------------------------------------------------

  /**
   * Constructor for the given data object type.
   */
  public ReposSamRolePrivsDataAccessObject(DataObjectType dataObjectType)
  {
    // Every column starts null except CREATOR, so a fresh object has no key, and commit generates
    // one if the object is committed with NEW status.
    super(dataObjectType);
    mRowId = null;
    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mSamRoleRowId = null;
    mSamResourceRowId = null;
    mPrivilegeCreateInd = null;
    mPrivilegeReadInd = null;
    mPrivilegeUpdateInd = null;
    mPrivilegeMergeInd = null;
    mPrivilegeDeleteInd = null;
    mPrivilegeDesignInd = null;
    mPrivilegeExecuteInd = null;
  }

  /**
   * Constructor that assigns primary key.
   */
  public ReposSamRolePrivsDataAccessObject(DataObjectType dataObjectType, String key)
  {
    this(dataObjectType);
    // Goes through the overriding setPrimaryKey, so mRowId receives the same key as the
    // superclass.
    setPrimaryKey(key);
  }

  /**
   * default constructor
   */
  public ReposSamRolePrivsDataAccessObject()
  {
    // Defaults the data object type to SAM_ROLE_PRIVS.
    this(DataObjectType.SAM_ROLE_PRIVS);
  }

  /**
   * Constructor that assigns primary key, using the SAM_ROLE_PRIVS type.
   */
  public ReposSamRolePrivsDataAccessObject(String key)
  {
    this(DataObjectType.SAM_ROLE_PRIVS, key);
  }

//---------------------------------------------------------------------------
// methods implementing abstract methods in DataAccessObject

  /**
   * Equality is based on the full primary key when both keys are set;
   * otherwise only the same instance is considered equal.
   */
  @Override
  public boolean equals(Object comparisonObject)
  {
    // A null argument or one of another type fails instanceof and returns false before any key is
    // read.
    if (comparisonObject instanceof ReposSamRolePrivsDataAccessObject)
    {
      ReposSamRolePrivsDataAccessObject other = (ReposSamRolePrivsDataAccessObject)comparisonObject;

      // Both key sets aren't null, so you must use both key set in the comparison
      if (other.getPrimaryKey() != null &&
          this.getPrimaryKey() != null)
      {
        // getFullPrimaryKey is just getPrimaryKey here, so two objects with the same row id are
        // equal even when every other column differs.
        return (other.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
      }
      else
      {
        // Without both keys only the same instance is equal
        return (other == this);
      }
    }
    else
    {
      // Not the same object type. Not compareable
      return false;
    }
  }

  /**
   * Sets the data object to its initial values.
   */
  public void setToInitialValues()
  {
    if (mRowId  == null)
    {
      mRowId = null;
    }
    if (mCreateDate  == null)
    {
      mCreateDate = null;
    }
    if (mCreator  == null)
    {
      mCreator = null;
    }
    if (mLastUpdateDate  == null)
    {
      mLastUpdateDate = null;
    }
    if (mUpdatedBy  == null)
    {
      mUpdatedBy = null;
    }
    if (mSamRoleRowId  == null)
    {
      mSamRoleRowId = null;
    }
    if (mSamResourceRowId  == null)
    {
      mSamResourceRowId = null;
    }
    if (mPrivilegeCreateInd  == null)
    {
      mPrivilegeCreateInd = null;
    }
    if (mPrivilegeReadInd  == null)
    {
      mPrivilegeReadInd = null;
    }
    if (mPrivilegeUpdateInd  == null)
    {
      mPrivilegeUpdateInd = null;
    }
    if (mPrivilegeMergeInd  == null)
    {
      mPrivilegeMergeInd = null;
    }
    if (mPrivilegeDeleteInd  == null)
    {
      mPrivilegeDeleteInd = null;
    }
    if (mPrivilegeDesignInd  == null)
    {
      mPrivilegeDesignInd = null;
    }
    if (mPrivilegeExecuteInd  == null)
    {
      mPrivilegeExecuteInd = null;
    }
  }

  /**
   * Forces the record to be flagged as existing and clears the creator.
   */
  @Override
  public void forceExisting()
  {
    // The superclass marks the record as existing first. Clearing the creator afterwards means a
    // forced-existing object does not carry the constructor's "CMX" default as its creator.
    super.forceExisting();
    mCreator = null;
  }


  /**
   * Returns the full primary key for this database object
   */
  public String getFullPrimaryKey()
  {
    // The key is a single column, so the full key and the primary key are the same string.
    return getPrimaryKey();
  }


  public Element toXml(Document targetDocument)
  {
    // XML export is not implemented
    return null;
  }

  /**
   * Reads each column from an attribute of the same name. DOM getAttribute returns an empty string
   * for an absent attribute, so a length of zero is the test for "missing".
   */
  public void fromXml(Element sourceElement)
  {
    String columnData = null;
    columnData = sourceElement.getAttribute("ROWID_SAM_ROLE_PRIVS");
    if (columnData.length()>0)
    {
      mRowId = columnData;
    }
    else
  {
      mRowId = null;
    }


    columnData = sourceElement.getAttribute("CREATE_DATE");
    if (columnData.length()>0)
    {
      mCreateDate = null;
    }
    else
  {
      mCreateDate = null;
    }


    columnData = sourceElement.getAttribute("CREATOR");
    if (columnData.length()>0)
    {
      mCreator = columnData;
    }
    else
  {
      // A missing or empty CREATOR attribute falls back to the same "CMX" default the constructor
      // uses.
      mCreator = "CMX";
    }


    columnData = sourceElement.getAttribute("LAST_UPDATE_DATE");
    if (columnData.length()>0)
    {
      mLastUpdateDate = null;
    }
    else
  {
      mLastUpdateDate = null;
    }


    columnData = sourceElement.getAttribute("UPDATED_BY");
    if (columnData.length()>0)
    {
      mUpdatedBy = columnData;
    }
    else
  {
      mUpdatedBy = null;
    }


    columnData = sourceElement.getAttribute("ROWID_SAM_ROLE");
    if (columnData.length()>0)
    {
      mSamRoleRowId = columnData;
    }
    else
  {
      mSamRoleRowId = null;
    }


    columnData = sourceElement.getAttribute("ROWID_SAM_RESOURCE");
    if (columnData.length()>0)
    {
      mSamResourceRowId = columnData;
    }
    else
  {
      mSamResourceRowId = null;
    }


    columnData = sourceElement.getAttribute("PRIVILEGE_CREATE_IND");
    if (columnData.length()>0)
    {
      mPrivilegeCreateInd = null;
    }
    else
  {
      mPrivilegeCreateInd = null;
    }


    columnData = sourceElement.getAttribute("PRIVILEGE_READ_IND");
    if (columnData.length()>0)
    {
      mPrivilegeReadInd = null;
    }
    else
  {
      mPrivilegeReadInd = null;
    }


    columnData = sourceElement.getAttribute("PRIVILEGE_UPDATE_IND");
    if (columnData.length()>0)
    {
      mPrivilegeUpdateInd = null;
    }
    else
  {
      mPrivilegeUpdateInd = null;
    }


    columnData = sourceElement.getAttribute("PRIVILEGE_MERGE_IND");
    if (columnData.length()>0)
    {
      mPrivilegeMergeInd = null;
    }
    else
  {
      mPrivilegeMergeInd = null;
    }


    columnData = sourceElement.getAttribute("PRIVILEGE_DELETE_IND");
    if (columnData.length()>0)
    {
      mPrivilegeDeleteInd = null;
    }
    else
  {
      mPrivilegeDeleteInd = null;
    }


    columnData = sourceElement.getAttribute("PRIVILEGE_DESIGN_IND");
    if (columnData.length()>0)
    {
      mPrivilegeDesignInd = null;
    }
    else
  {
      mPrivilegeDesignInd = null;
    }


    columnData = sourceElement.getAttribute("PRIVILEGE_EXECUTE_IND");
    if (columnData.length()>0)
    {
      mPrivilegeExecuteInd = null;
    }
    else
  {
      mPrivilegeExecuteInd = null;
    }


    // Goes to the superclass directly because mRowId already holds the key. The object is then
    // marked existing, so committing it without further changes runs no SQL.
    super.setPrimaryKey(mRowId.toString());
    this.markAsExisting();
  }

  /**
   * Inserts, updates or deletes this object in the database, depending on
   * its data status.
   */
  public void commit(ConnectionData pooledConnection, Connection conn)
      throws SQLException, DataAccessException
  {
    // Each branch below ends by moving the status to EXISTING or NULL, or throws and leaves it
    // unchanged, and that status decides what the next commit does.
    log.debug("Executing commit (current status = " + this.getDataStatus() +
        ") on " + this.getDataAccessObjectDescription());

    // If the dtext hasn't changed, it doesn't need to be committed.
    if (this.getDataStatus().equals(DataStatus.EXISTING))
    {
      // EXISTING means nothing changed since the load or the last commit, so no SQL runs and the
      // connection is not used.
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }

    // if the status is NULL then throw an exception
    if (this.getDataStatus().equals(DataStatus.NULL))
    {
      // NULL is the status left after a delete, so committing again throws instead of issuing a
      // second DELETE.
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
                                    getDataAccessObjectDescription(), log);
    }

    // If this dtext has no key, then generate one.
    if (this.getDataStatus().equals(DataStatus.NEW) &&
       (mRowId == null || (keyType == 1 && mRowId.toString().equals("")))
       )
    {
      // Only NEW objects get a generated key, and only when mRowId is null, or empty while keyType
      // is 1. setPrimaryKey stores the key in both the superclass and mRowId, so the insert below
      // includes ROWID_SAM_ROLE_PRIVS.
      setPrimaryKey(generateNewRowId(pooledConnection, conn));
    }

    // Declared outside the try so the finally block can close the statement; query is kept for the
    // exception message.
    PreparedStatement ps = null;
    String query = null;
    try
    {
      Integer count = null;
      // Set before a branch is chosen, so it is refreshed even for a delete, where it is not
      // written.
      mLastUpdateDate = new Timestamp((new Date()).getTime());



      // Is this a new dtext, if so, then insert the dtext into the database.
      if (this.getDataStatus().equals(DataStatus.NEW))
      {
        // An insert records the modifying user as both creator and updater, replacing any creator
        // set earlier through setCreator.
        mCreator = this.getModifyingUser();
        mUpdatedBy = this.getModifyingUser();

        InsertStatementBuilder stmt =
            this.getBuilderFactory().createInsertStatementBuilder();

        stmt.setTableToInsertInto("C_REPOS_SAM_ROLE_PRIVS");

        // Empty strings count as SQL NULL. Turning them into null here removes those columns from
        // the INSERT column list entirely.
        if (mRowId != null && (mRowId.equals("")) )
        {
          mRowId = null;
        }
        if (mCreator != null && (mCreator.equals("")) )
        {
          mCreator = null;
        }
        if (mUpdatedBy != null && (mUpdatedBy.equals("")) )
        {
          mUpdatedBy = null;
        }
        if (mSamRoleRowId != null && (mSamRoleRowId.equals("")) )
        {
          mSamRoleRowId = null;
        }
        if (mSamResourceRowId != null && (mSamResourceRowId.equals("")) )
        {
          mSamResourceRowId = null;
        }
        // Columns are added in a fixed order and only when non-null. The binding block below must
        // test the same fields in the same order, because each placeholder's position depends on
        // it.
        if (mRowId != null)
        {
          stmt.addToColumnList("ROWID_SAM_ROLE_PRIVS");
        }
        if (mCreator != null)
        {
          stmt.addToColumnList("CREATOR");
        }
        if (mLastUpdateDate != null)
        {
          stmt.addToColumnList("LAST_UPDATE_DATE");
        }
        if (mUpdatedBy != null)
        {
          stmt.addToColumnList("UPDATED_BY");
        }
        if (mSamRoleRowId != null)
        {
          stmt.addToColumnList("ROWID_SAM_ROLE");
        }
        if (mSamResourceRowId != null)
        {
          stmt.addToColumnList("ROWID_SAM_RESOURCE");
        }
        if (mPrivilegeCreateInd != null)
        {
          stmt.addToColumnList("PRIVILEGE_CREATE_IND");
        }
        if (mPrivilegeReadInd != null)
        {
          stmt.addToColumnList("PRIVILEGE_READ_IND");
        }
        if (mPrivilegeUpdateInd != null)
        {
          stmt.addToColumnList("PRIVILEGE_UPDATE_IND");
        }
        if (mPrivilegeMergeInd != null)
        {
          stmt.addToColumnList("PRIVILEGE_MERGE_IND");
        }
        if (mPrivilegeDeleteInd != null)
        {
          stmt.addToColumnList("PRIVILEGE_DELETE_IND");
        }
        if (mPrivilegeDesignInd != null)
        {
          stmt.addToColumnList("PRIVILEGE_DESIGN_IND");
        }
        if (mPrivilegeExecuteInd != null)
        {
          stmt.addToColumnList("PRIVILEGE_EXECUTE_IND");
        }
        ps = stmt.getPreparedStatement(conn);

        // For debugging
        query = stmt.getPreparedStatementQuery();

        // Example: if the row id, LAST_UPDATE_DATE, UPDATED_BY, both row ids and only the read and
        // update indicators are set, with CREATOR null, there are seven placeholders, bound 1 to 7
        // in the order the columns were added.
        int paramIdx = 1;

        logObjectValues();

        if (mRowId != null)
        {
          ps.setString(paramIdx++, mRowId);
        }
        if (mCreator != null)
        {
          ps.setString(paramIdx++, mCreator);
        }
        if (mLastUpdateDate != null)
        {
          ps.setTimestamp(paramIdx++, mLastUpdateDate);
        }
        if (mUpdatedBy != null)
        {
          ps.setString(paramIdx++, mUpdatedBy);
        }
        if (mSamRoleRowId != null)
        {
          ps.setString(paramIdx++, mSamRoleRowId);
        }
        if (mSamResourceRowId != null)
        {
          ps.setString(paramIdx++, mSamResourceRowId);
        }
        if (mPrivilegeCreateInd != null)
        {
          // Indicators are bound as integers, true as 1 and false as 0, matching how populate
          // reads them back.
          ps.setInt(paramIdx++, mPrivilegeCreateInd.booleanValue() ? (1) : (0));
        }
        if (mPrivilegeReadInd != null)
        {
          ps.setInt(paramIdx++, mPrivilegeReadInd.booleanValue() ? (1) : (0));
        }
        if (mPrivilegeUpdateInd != null)
        {
          ps.setInt(paramIdx++, mPrivilegeUpdateInd.booleanValue() ? (1) : (0));
        }
        if (mPrivilegeMergeInd != null)
        {
          ps.setInt(paramIdx++, mPrivilegeMergeInd.booleanValue() ? (1) : (0));
        }
        if (mPrivilegeDeleteInd != null)
        {
          ps.setInt(paramIdx++, mPrivilegeDeleteInd.booleanValue() ? (1) : (0));
        }
        if (mPrivilegeDesignInd != null)
        {
          ps.setInt(paramIdx++, mPrivilegeDesignInd.booleanValue() ? (1) : (0));
        }
        if (mPrivilegeExecuteInd != null)
        {
          ps.setInt(paramIdx++, mPrivilegeExecuteInd.booleanValue() ? (1) : (0));
        }
        count = new Integer(ps.executeUpdate());

        // Make sure there is a valid number of updated dtexts
        if(count.intValue() > 0)
        {
          // There can't be an auto generated key here because the primary key is not an integer type
        }
        else
        {
          // A zero count means no row was inserted. The throw skips markAsExisting, so the status
          // stays NEW, although the generated key and the audit fields already hold their new
          // values.
          throw new DataAccessException("dataObject insert failed: count = " + count.intValue(), log);
        }

        // Indicate the newly saved object has been saved.
        super.setPrimaryKey(mRowId.toString());
        // Only after a successful insert does the superclass get the key and the object become
        // EXISTING.
        this.markAsExisting();
      }
      else if (this.getDataStatus().equals(DataStatus.DELETED))
      {
        // The delete matches on the key column alone; no other column is bound.
        DeleteStatementBuilder stmt =
            this.getBuilderFactory().createDeleteStatementBuilder();

        stmt.setTableToDeleteFrom("C_REPOS_SAM_ROLE_PRIVS");
        StringBuffer whereClause = new StringBuffer(ROWID_SAM_ROLE_PRIVS + " = ?");

        stmt.getWhereClause().setClause(whereClause.toString());

        ps = stmt.getPreparedStatement(conn);

        // For debugging
        query = stmt.getPreparedStatementQuery();

        int paramIdx = 1;

        logObjectValues();

        // The key is bound after passing through padString with StringUtil.ROWID_LENGTH, the same
        // treatment the update's where clause gives the key.
        ps.setString(paramIdx++, padString(mRowId, StringUtil.ROWID_LENGTH));

        count = new Integer(ps.executeUpdate());

        // Make sure we deleted the record
        if(count.intValue() > 0)
        {
        }
        else
        {
          // Unlike insert and update, a delete that removes no row is only logged, and the object
          // is still marked NULL below.
          log.error("dataObject delete failed: count = " + count.intValue());
        }


        // Mark this object as having a status of NULL.
        this.markAsNull();
      }
      else if (getDataStatus().equals(DataStatus.CHANGED))
      {
        // The same empty-to-null step as insert. A column nulled here is left out of the SET list,
        // so its stored value is kept rather than cleared.
        if (mRowId != null && (mRowId.equals("")) )
        {
          mRowId = null;
        }
        if (mCreator != null && (mCreator.equals("")) )
        {
          mCreator = null;
        }
        if (mUpdatedBy != null && (mUpdatedBy.equals("")) )
        {
          mUpdatedBy = null;
        }
        if (mSamRoleRowId != null && (mSamRoleRowId.equals("")) )
        {
          mSamRoleRowId = null;
        }
        if (mSamResourceRowId != null && (mSamResourceRowId.equals("")) )
        {
          mSamResourceRowId = null;
        }
        // Commit the changed dtext to the database.
        this.mCreator = null;
        // CREATOR was nulled just above, so it never appears in an update's SET list and stays
        // null in memory afterwards; UPDATED_BY takes the modifying user.
        this.mUpdatedBy = this.getModifyingUser();

        UpdateStatementBuilder stmt =
            this.getBuilderFactory().createUpdateStatementBuilder();

        stmt.setTableToUpdate("C_REPOS_SAM_ROLE_PRIVS");

        StringBuffer whereClause = new StringBuffer(ROWID_SAM_ROLE_PRIVS + " = ?");

        // The where-clause placeholder follows all SET placeholders in the statement text, which
        // is why the key is bound last.
        stmt.getWhereClause().setClause(whereClause.toString());
        // ROWID_SAM_ROLE_PRIVS is also in the SET list whenever mRowId is set. It writes the
        // current mRowId while the where clause matches on getPrimaryKey.
        if (mRowId != null)
        {
          stmt.addColumn("ROWID_SAM_ROLE_PRIVS");
        }
        if (mCreator != null)
        {
          stmt.addColumn("CREATOR");
        }
        if (mLastUpdateDate != null)
        {
          stmt.addColumn("LAST_UPDATE_DATE");
        }
        if (mUpdatedBy != null)
        {
          stmt.addColumn("UPDATED_BY");
        }
        if (mSamRoleRowId != null)
        {
          stmt.addColumn("ROWID_SAM_ROLE");
        }
        if (mSamResourceRowId != null)
        {
          stmt.addColumn("ROWID_SAM_RESOURCE");
        }
        if (mPrivilegeCreateInd != null)
        {
          stmt.addColumn("PRIVILEGE_CREATE_IND");
        }
        if (mPrivilegeReadInd != null)
        {
          stmt.addColumn("PRIVILEGE_READ_IND");
        }
        if (mPrivilegeUpdateInd != null)
        {
          stmt.addColumn("PRIVILEGE_UPDATE_IND");
        }
        if (mPrivilegeMergeInd != null)
        {
          stmt.addColumn("PRIVILEGE_MERGE_IND");
        }
        if (mPrivilegeDeleteInd != null)
        {
          stmt.addColumn("PRIVILEGE_DELETE_IND");
        }
        if (mPrivilegeDesignInd != null)
        {
          stmt.addColumn("PRIVILEGE_DESIGN_IND");
        }
        if (mPrivilegeExecuteInd != null)
        {
          stmt.addColumn("PRIVILEGE_EXECUTE_IND");
        }

        ps = stmt.getPreparedStatement(conn);

        // For debugging
        query = stmt.getPreparedStatementQuery();

        // Example: if the row id, LAST_UPDATE_DATE, UPDATED_BY, both row ids and all seven
        // indicators are set, there are twelve SET placeholders and the key is bound at index 13.
        int paramIdx = 1;

        logObjectValues();

        if (mRowId != null)
        {
          ps.setString(paramIdx++, mRowId);
        }
        if (mCreator != null)
        {
          ps.setString(paramIdx++, mCreator);
        }
        if (mLastUpdateDate != null)
        {
          ps.setTimestamp(paramIdx++, mLastUpdateDate);
        }
        if (mUpdatedBy != null)
        {
          ps.setString(paramIdx++, mUpdatedBy);
        }
        if (mSamRoleRowId != null)
        {
          ps.setString(paramIdx++, mSamRoleRowId);
        }
        if (mSamResourceRowId != null)
        {
          ps.setString(paramIdx++, mSamResourceRowId);
        }
        if (mPrivilegeCreateInd != null)
        {
          ps.setInt(paramIdx++, mPrivilegeCreateInd.booleanValue() ? (1) : (0));
        }
        if (mPrivilegeReadInd != null)
        {
          ps.setInt(paramIdx++, mPrivilegeReadInd.booleanValue() ? (1) : (0));
        }
        if (mPrivilegeUpdateInd != null)
        {
          ps.setInt(paramIdx++, mPrivilegeUpdateInd.booleanValue() ? (1) : (0));
        }
        if (mPrivilegeMergeInd != null)
        {
          ps.setInt(paramIdx++, mPrivilegeMergeInd.booleanValue() ? (1) : (0));
        }
        if (mPrivilegeDeleteInd != null)
        {
          ps.setInt(paramIdx++, mPrivilegeDeleteInd.booleanValue() ? (1) : (0));
        }
        if (mPrivilegeDesignInd != null)
        {
          ps.setInt(paramIdx++, mPrivilegeDesignInd.booleanValue() ? (1) : (0));
        }
        if (mPrivilegeExecuteInd != null)
        {
          ps.setInt(paramIdx++, mPrivilegeExecuteInd.booleanValue() ? (1) : (0));
        }
        // Uses getPrimaryKey rather than mRowId, so the row is found by the key the superclass
        // holds even if setRowId changed mRowId.
        ps.setString(paramIdx++, padString(this.getPrimaryKey(), StringUtil.ROWID_LENGTH));

        // Execute the update
        count = new Integer(ps.executeUpdate());

        // Make sure there is a valid number of updated dtexts
        if (count.intValue() > 0)
        {
          // Success
        }
        else
        {
          // A zero count means no row had that key. The throw skips markAsExisting, so the status
          // stays CHANGED.
          throw new DataAccessException("dataObject update failed: count = " + count.intValue(), log);
        }

        this.markAsExisting();
      }
    }
    catch (SQLException ex)
    {
      // Only SQLExceptions from inside the try are wrapped, with the code "SIP-05001" and the last
      // prepared query text, which is null if the failure came before a statement was built.
      // generateNewRowId runs before the try, so its SQLException reaches the caller unwrapped.
      throw new DataAccessException("SIP-05001", null, query, ex);
    }
    finally
    {
      // Force the cleanup of open resources.
      try
      {
        if (ps != null)
        {
          // A failure while closing is only logged, so it cannot replace an exception already
          // leaving the try block or turn a successful commit into a failure.
          ps.close();
        }
      }
      catch (SQLException sqlException)
      {
        log.warn("Failure when trying to close statement during commit", sqlException);
      }
    }
  }

  /**
   * Populates this dtext with data from the database.  The current values
   * in the dtext are replaced by the current row of the result set.
   */
  public void populate(ResultSet results)
      throws SQLException, DataAccessException
  {
    // Read in the new data
    mRowId = results.getString("ROWID_SAM_ROLE_PRIVS").trim();
    if (results.wasNull())
    {
      mRowId = null;
    }

    // Each column is read by name and followed by a wasNull check, so SQL NULL becomes Java null
    // rather than a driver default.
    mCreateDate = results.getTimestamp("CREATE_DATE");
    if (results.wasNull())
    {
      mCreateDate = null;
    }

    mCreator = results.getString("CREATOR");
    if (results.wasNull())
    {
      mCreator = null;
    }

    mLastUpdateDate = results.getTimestamp("LAST_UPDATE_DATE");
    if (results.wasNull())
    {
      mLastUpdateDate = null;
    }

    mUpdatedBy = results.getString("UPDATED_BY");
    if (results.wasNull())
    {
      mUpdatedBy = null;
    }

    mSamRoleRowId = results.getString("ROWID_SAM_ROLE");
    if (results.wasNull())
    {
      mSamRoleRowId = null;
    }

    mSamResourceRowId = results.getString("ROWID_SAM_RESOURCE");
    if (results.wasNull())
    {
      mSamResourceRowId = null;
    }

    // getInt returns 0 for SQL NULL, so without the wasNull check a NULL indicator would read as
    // false. Any nonzero value, not just 1, becomes true.
    mPrivilegeCreateInd = new Boolean(results.getInt("PRIVILEGE_CREATE_IND") != 0);
    if (results.wasNull())
    {
      mPrivilegeCreateInd = null;
    }

    mPrivilegeReadInd = new Boolean(results.getInt("PRIVILEGE_READ_IND") != 0);
    if (results.wasNull())
    {
      mPrivilegeReadInd = null;
    }

    mPrivilegeUpdateInd = new Boolean(results.getInt("PRIVILEGE_UPDATE_IND") != 0);
    if (results.wasNull())
    {
      mPrivilegeUpdateInd = null;
    }

    mPrivilegeMergeInd = new Boolean(results.getInt("PRIVILEGE_MERGE_IND") != 0);
    if (results.wasNull())
    {
      mPrivilegeMergeInd = null;
    }

    mPrivilegeDeleteInd = new Boolean(results.getInt("PRIVILEGE_DELETE_IND") != 0);
    if (results.wasNull())
    {
      mPrivilegeDeleteInd = null;
    }

    mPrivilegeDesignInd = new Boolean(results.getInt("PRIVILEGE_DESIGN_IND") != 0);
    if (results.wasNull())
    {
      mPrivilegeDesignInd = null;
    }

    mPrivilegeExecuteInd = new Boolean(results.getInt("PRIVILEGE_EXECUTE_IND") != 0);
    if (results.wasNull())
    {
      mPrivilegeExecuteInd = null;
    }

    // Empty strings are folded to null, the same rule commit applies before writing, so a loaded
    // row and a committed row agree on what counts as empty.
    if (mRowId != null && (mRowId.equals("")) )
    {
      mRowId = null;
    }
    if (mCreator != null && (mCreator.equals("")) )
    {
      mCreator = null;
    }
    if (mUpdatedBy != null && (mUpdatedBy.equals("")) )
    {
      mUpdatedBy = null;
    }
    if (mSamRoleRowId != null && (mSamRoleRowId.equals("")) )
    {
      mSamRoleRowId = null;
    }
    if (mSamResourceRowId != null && (mSamResourceRowId.equals("")) )
    {
      mSamResourceRowId = null;
    }
    // Loading ends with the key in both places and the status EXISTING, so an unchanged object
    // commits as a no-op; clearOldStatus is called last.
    this.setPrimaryKey(mRowId.toString());
    this.markAsExisting();
    this.clearOldStatus();
  }

  /**
   * Converts the BLOB into a byte array.
   */
  private byte[] byteArray(Blob blob)
      throws SQLException
  {
    if(blob == null)
    {
      return null;
    }

    return blob.getBytes(1L,(int)blob.length());
  }


//---------------------------------------------------------------------------
//externalizable methods

  /**
   * Sets the primary key and the row id of this ReposSamRolePrivsDataAccessObject.
   */
  @Override
  public void setPrimaryKey(String key)
  {
    // Keeps mRowId and the superclass key equal. Key generation in commit, populate and the key
    // constructors all rely on this, whereas setRowId changes only mRowId.
    super.setPrimaryKey(key);
    mRowId = key;
  }

  /**
   * Implements externalize method.  Writes this object to the stream.
   */
  @Override
  public void writeExternal(ObjectOutput out)
      throws IOException
  {
    //dataStatus is written in the super.
    super.writeExternal(out);
    // Fields follow the superclass state in a fixed order that readExternal must mirror exactly,
    // so adding or moving a column means changing both methods together.
    out.writeObject(mRowId);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    out.writeObject(mSamRoleRowId);
    out.writeObject(mSamResourceRowId);
    // Each indicator takes one presence byte and, if present, one value byte. Null writes 0, false
    // writes 1 then 0, and true writes 1 then 1, so all three states survive the round trip.
    if (mPrivilegeCreateInd == null)
    {
      out.writeByte(0);
    }
    else
    {
      out.writeByte(1);
      out.writeByte(mPrivilegeCreateInd.booleanValue()? (1):(0));
    }
    if (mPrivilegeReadInd == null)
    {
      out.writeByte(0);
    }
    else
    {
      out.writeByte(1);
      out.writeByte(mPrivilegeReadInd.booleanValue()? (1):(0));
    }
    if (mPrivilegeUpdateInd == null)
    {
      out.writeByte(0);
    }
    else
    {
      out.writeByte(1);
      out.writeByte(mPrivilegeUpdateInd.booleanValue()? (1):(0));
    }
    if (mPrivilegeMergeInd == null)
    {
      out.writeByte(0);
    }
    else
    {
      out.writeByte(1);
      out.writeByte(mPrivilegeMergeInd.booleanValue()? (1):(0));
    }
    if (mPrivilegeDeleteInd == null)
    {
      out.writeByte(0);
    }
    else
    {
      out.writeByte(1);
      out.writeByte(mPrivilegeDeleteInd.booleanValue()? (1):(0));
    }
    if (mPrivilegeDesignInd == null)
    {
      out.writeByte(0);
    }
    else
    {
      out.writeByte(1);
      out.writeByte(mPrivilegeDesignInd.booleanValue()? (1):(0));
    }
    if (mPrivilegeExecuteInd == null)
    {
      out.writeByte(0);
    }
    else
    {
      out.writeByte(1);
      out.writeByte(mPrivilegeExecuteInd.booleanValue()? (1):(0));
    }
  }

  /**
   * Implements external method.  Reads this object in from the stream.
   */
  @Override
  public void readExternal(ObjectInput in)
      throws IOException, ClassNotFoundException
  {
    // read the dataStatus in the super.
    super.readExternal(in);
    // Casts follow the order of writeExternal, so a stream written in a different field order
    // would fail on a cast or misread the bytes that follow.
    mRowId = (String)in.readObject();
    mCreateDate = (Timestamp)in.readObject();
    mCreator = (String)in.readObject();
    mLastUpdateDate = (Timestamp)in.readObject();
    mUpdatedBy = (String)in.readObject();
    mSamRoleRowId = (String)in.readObject();
    mSamResourceRowId = (String)in.readObject();
    byte flag;
    flag = in.readByte();
    // The value byte is read only when the flag is 1. A flag of 0 gives null without consuming a
    // value byte, matching what writeExternal emits for null.
    mPrivilegeCreateInd = (flag==1)?(new Boolean(in.readByte()!=0)):(null);
    flag = in.readByte();
    mPrivilegeReadInd = (flag==1)?(new Boolean(in.readByte()!=0)):(null);
    flag = in.readByte();
    mPrivilegeUpdateInd = (flag==1)?(new Boolean(in.readByte()!=0)):(null);
    flag = in.readByte();
    mPrivilegeMergeInd = (flag==1)?(new Boolean(in.readByte()!=0)):(null);
    flag = in.readByte();
    mPrivilegeDeleteInd = (flag==1)?(new Boolean(in.readByte()!=0)):(null);
    flag = in.readByte();
    mPrivilegeDesignInd = (flag==1)?(new Boolean(in.readByte()!=0)):(null);
    flag = in.readByte();
    mPrivilegeExecuteInd = (flag==1)?(new Boolean(in.readByte()!=0)):(null);
  }



//---------------------------------------------------------------------------
//accessor methods to columns

	public String getRowId() { return mRowId;}

	/**
	 * The identity test skips same-reference and both-null cases; otherwise equals decides. A null
	 * argument counts as a change whenever the current value is non-null. Only mRowId changes, not
	 * the superclass key.
	 */
	public void setRowId(String var)
	{
		if (var != mRowId && (var == null || !var.equals(mRowId) ))
		{
			mRowId = var;
			this.markAsChanged();
		}
	}

	/**
	 * There are no setters for the create date, last update date or updater; commit sets the last
	 * two itself.
	 */
	public Timestamp getCreateDate() { return mCreateDate;}

	public String getCreator() { return mCreator;}

	/**
	 * Same change test as setRowId. A creator set here is replaced by the modifying user on insert
	 * and dropped on update.
	 */
	public void setCreator(String var)
	{
		if (var != mCreator && (var == null || !var.equals(mCreator) ))
		{
			mCreator = var;
			this.markAsChanged();
		}
	}

	public Timestamp getLastUpdateDate() { return mLastUpdateDate;}

	public String getUpdatedBy() { return mUpdatedBy;}

	public String getSamRoleRowId() { return mSamRoleRowId;}

	/**
	 * Setting this to "" marks the object changed, but commit turns it into null and omits the
	 * column, so the stored value is not cleared.
	 */
	public void setSamRoleRowId(String var)
	{
		if (var != mSamRoleRowId && (var == null || !var.equals(mSamRoleRowId) ))
		{
			mSamRoleRowId = var;
			this.markAsChanged();
		}
	}

	public String getSamResourceRowId() { return mSamResourceRowId;}

	/**
	 * Same rule as setSamRoleRowId: an empty or null value marks a change but leaves
	 * ROWID_SAM_RESOURCE out of the statement.
	 */
	public void setSamResourceRowId(String var)
	{
		if (var != mSamResourceRowId && (var == null || !var.equals(mSamResourceRowId) ))
		{
			mSamResourceRowId = var;
			this.markAsChanged();
		}
	}

	public Boolean getPrivilegeCreateInd() { return mPrivilegeCreateInd;}

	/**
	 * Example: with the field holding Boolean.TRUE, setting Boolean.TRUE leaves the status alone,
	 * while Boolean.FALSE or null marks the object changed; after null, an update omits the
	 * column.
	 */
	public void setPrivilegeCreateInd(Boolean var)
	{
		if (var != mPrivilegeCreateInd && (var == null || !var.equals(mPrivilegeCreateInd) ))
		{
			mPrivilegeCreateInd = var;
			this.markAsChanged();
		}
	}

	public Boolean getPrivilegeReadInd() { return mPrivilegeReadInd;}

	/**
	 * Same change test and null handling as setPrivilegeCreateInd.
	 */
	public void setPrivilegeReadInd(Boolean var)
	{
		if (var != mPrivilegeReadInd && (var == null || !var.equals(mPrivilegeReadInd) ))
		{
			mPrivilegeReadInd = var;
			this.markAsChanged();
		}
	}

	public Boolean getPrivilegeUpdateInd() { return mPrivilegeUpdateInd;}

	/**
	 * Same change test and null handling as setPrivilegeCreateInd.
	 */
	public void setPrivilegeUpdateInd(Boolean var)
	{
		if (var != mPrivilegeUpdateInd && (var == null || !var.equals(mPrivilegeUpdateInd) ))
		{
			mPrivilegeUpdateInd = var;
			this.markAsChanged();
		}
	}

	public Boolean getPrivilegeMergeInd() { return mPrivilegeMergeInd;}

	/**
	 * Same change test and null handling as setPrivilegeCreateInd.
	 */
	public void setPrivilegeMergeInd(Boolean var)
	{
		if (var != mPrivilegeMergeInd && (var == null || !var.equals(mPrivilegeMergeInd) ))
		{
			mPrivilegeMergeInd = var;
			this.markAsChanged();
		}
	}

	public Boolean getPrivilegeDeleteInd() { return mPrivilegeDeleteInd;}

	/**
	 * Same change test and null handling as setPrivilegeCreateInd.
	 */
	public void setPrivilegeDeleteInd(Boolean var)
	{
		if (var != mPrivilegeDeleteInd && (var == null || !var.equals(mPrivilegeDeleteInd) ))
		{
			mPrivilegeDeleteInd = var;
			this.markAsChanged();
		}
	}

	public Boolean getPrivilegeDesignInd() { return mPrivilegeDesignInd;}

	/**
	 * Same change test and null handling as setPrivilegeCreateInd.
	 */
	public void setPrivilegeDesignInd(Boolean var)
	{
		if (var != mPrivilegeDesignInd && (var == null || !var.equals(mPrivilegeDesignInd) ))
		{
			mPrivilegeDesignInd = var;
			this.markAsChanged();
		}
	}

	public Boolean getPrivilegeExecuteInd() { return mPrivilegeExecuteInd;}

	/**
	 * Same change test and null handling as setPrivilegeCreateInd; this is the last column in
	 * every statement and stream order.
	 */
	public void setPrivilegeExecuteInd(Boolean var)
	{
		if (var != mPrivilegeExecuteInd && (var == null || !var.equals(mPrivilegeExecuteInd) ))
		{
			mPrivilegeExecuteInd = var;
			this.markAsChanged();
		}
	}

  /**
   * Builds the message only when debug logging is enabled, so the string work is skipped
   * otherwise. The output reads C_REPOS_SAM_ROLE_PRIVS[ ROWID_SAM_ROLE_PRIVS=... CREATOR=... ],
   * with CREATE_DATE left out.
   */
  private void logObjectValues()
  {
    if(log.isDebugEnabled())
    {
      StringBuffer logStr = new StringBuffer();
      logStr.append(C_REPOS_SAM_ROLE_PRIVS);
      logStr.append("[ ");
      logStr.append(ROWID_SAM_ROLE_PRIVS + "=");
      // Each field prints "null" explicitly, because calling toString on a null field would throw.
      if(mRowId == null)
      {
        logStr.append("null");
      }
      else
      {
        logStr.append(mRowId.toString());
      }
      logStr.append(' ');

      logStr.append(CREATOR + "=");
      if(mCreator == null)
      {
        logStr.append("null");
      }
      else
      {
        logStr.append(mCreator.toString());
      }
      logStr.append(' ');

      logStr.append(LAST_UPDATE_DATE + "=");
      if(mLastUpdateDate == null)
      {
        logStr.append("null");
      }
      else
      {
        logStr.append(mLastUpdateDate.toString());
      }
      logStr.append(' ');

      logStr.append(UPDATED_BY + "=");
      if(mUpdatedBy == null)
      {
        logStr.append("null");
      }
      else
      {
        logStr.append(mUpdatedBy.toString());
      }
      logStr.append(' ');

      logStr.append(ROWID_SAM_ROLE + "=");
      if(mSamRoleRowId == null)
      {
        logStr.append("null");
      }
      else
      {
        logStr.append(mSamRoleRowId.toString());
      }
      logStr.append(' ');

      logStr.append(ROWID_SAM_RESOURCE + "=");
      if(mSamResourceRowId == null)
      {
        logStr.append("null");
      }
      else
      {
        logStr.append(mSamResourceRowId.toString());
      }
      logStr.append(' ');

      logStr.append(PRIVILEGE_CREATE_IND + "=");
      if(mPrivilegeCreateInd == null)
      {
        logStr.append("null");
      }
      else
      {
        logStr.append(mPrivilegeCreateInd.toString());
      }
      logStr.append(' ');

      logStr.append(PRIVILEGE_READ_IND + "=");
      if(mPrivilegeReadInd == null)
      {
        logStr.append("null");
      }
      else
      {
        logStr.append(mPrivilegeReadInd.toString());
      }
      logStr.append(' ');

      logStr.append(PRIVILEGE_UPDATE_IND + "=");
      if(mPrivilegeUpdateInd == null)
      {
        logStr.append("null");
      }
      else
      {
        logStr.append(mPrivilegeUpdateInd.toString());
      }
      logStr.append(' ');

      logStr.append(PRIVILEGE_MERGE_IND + "=");
      if(mPrivilegeMergeInd == null)
      {
        logStr.append("null");
      }
      else
      {
        logStr.append(mPrivilegeMergeInd.toString());
      }
      logStr.append(' ');

      logStr.append(PRIVILEGE_DELETE_IND + "=");
      if(mPrivilegeDeleteInd == null)
      {
        logStr.append("null");
      }
      else
      {
        logStr.append(mPrivilegeDeleteInd.toString());
      }
      logStr.append(' ');

      logStr.append(PRIVILEGE_DESIGN_IND + "=");
      if(mPrivilegeDesignInd == null)
      {
        logStr.append("null");
      }
      else
      {
        logStr.append(mPrivilegeDesignInd.toString());
      }
      logStr.append(' ');

      logStr.append(PRIVILEGE_EXECUTE_IND + "=");
      if(mPrivilegeExecuteInd == null)
      {
        logStr.append("null");
      }
      else
      {
        logStr.append(mPrivilegeExecuteInd.toString());
      }
      logStr.append(' ');

      // Every field entry before the bracket ends with one space, so the line ends with a space
      // and then "]".
      logStr.append("]");
      log.debug(logStr.toString());
    }
  }
}
