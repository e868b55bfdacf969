/*
 * Maps one row of table C_REPOS_TASK_ASSIGNMENT_HIST onto eighteen typed fields and moves those
 * values between JDBC result sets, SQL statements, XML attributes and Java object streams. Setters
 * report edits through markAsChanged, and the status kept by the superclass (NEW, CHANGED,
 * DELETED, EXISTING or NULL) decides whether commit runs an INSERT, an UPDATE or a DELETE, or does
 * nothing. populate and fromXml fill every field and then mark the object as existing, so a commit
 * straight after them returns without touching the database. The primary key is held both by the
 * superclass and in mRowId, and the setPrimaryKey override keeps the two copies aligned.
 * writeExternal and readExternal must keep the same field order, because the stream carries no
 * field names.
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
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data Access Object for SIP table C_REPOS_TASK_ASSIGNMENT_HIST.
 *
 * @see     DataAccessObject
 */
public class ReposTaskAssignmentHistDataAccessObject extends DataAccessObject
    implements
        Externalizable,
        DataAccessObjectForDatabase,
        ConvertableDataObject,
		Cloneable,
        ReposTaskAssignmentHistDataObject
{

    /**
     *  Log4j reference.
     */
    private static Logger  log =
        Logger.getLogger(ReposTaskAssignmentHistDataAccessObject.class);

    //  Member variables corresponding to columns in table C_REPOS_TASK_ASSIGNMENT_HIST.
    private Timestamp  mHistCreateDate = null;
    /**
     * Holds the ROWID_TASK column, which is the primary key. The override of setPrimaryKey writes
     * here as well as to the superclass, and populate, fromXml and a successful insert each push
     * this value back into the superclass key.
     */
    private String   mRowId = null;
    /**
     * Boxed so that null can stand for SQL NULL; commit leaves any null field out of its INSERT
     * and UPDATE column lists, and populate uses wasNull to tell a stored 0 from NULL.
     */
    private Long  mInteractionId = null;
    private String   mRowidUser = null;
    private String   mRowidSubjectArea = null;
    private String   mTaskType = null;
    /**
     * Backed by the TASK_COMMENT column, not a column named after the field.
     */
    private String   mComment = null;
    private String   mRowidPreviousUser = null;
    private Timestamp  mDueDate = null;
    /**
     * Boxed for the same reason as mInteractionId; writeExternal sends it behind a one-byte null
     * flag.
     */
    private Integer  mPriority = null;
    private Timestamp  mCreateDate = null;
    private Timestamp  mLastUpdateDate = null;
    private String   mCreator = null;
    private String   mUpdatedBy = null;
    private String   mStatus = null;
    private String   mTitle = null;
    private String   mRowidPreviousTask = null;
    private String   mRowidWorkflowProcess = null;

    /**
     * Each column-name constant serves as the SQL column name in commit and populate, as the XML
     * attribute name in fromXml and as the label in the debug log, so changing one value changes
     * all four uses at once.
     */
    public static final String HIST_CREATE_DATE = "HIST_CREATE_DATE";
    /**
     * Column of mRowId; both the DELETE and the UPDATE locate their row with a WHERE clause on
     * this column alone.
     */
    public static final String ROWID_TASK = "ROWID_TASK";
    public static final String INTERACTION_ID = "INTERACTION_ID";
    public static final String ROWID_USER = "ROWID_USER";
    public static final String ROWID_SUBJECT_AREA = "ROWID_SUBJECT_AREA";
    public static final String TASK_TYPE = "TASK_TYPE";
    public static final String TASK_COMMENT = "TASK_COMMENT";
    public static final String ROWID_PREVIOUS_USER = "ROWID_PREVIOUS_USER";
    public static final String DUE_DATE = "DUE_DATE";
    public static final String PRIORITY = "PRIORITY";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String STATUS = "STATUS";
    public static final String TITLE = "TITLE";
    public static final String ROWID_PREVIOUS_TASK = "ROWID_PREVIOUS_TASK";
    public static final String ROWID_WORKFLOW_PROCESS = "ROWID_WORKFLOW_PROCESS";


    /**
     * Target table for every INSERT, UPDATE and DELETE built in commit, and the prefix of each
     * debug line written by logObjectValues.
     */
    public static final String C_REPOS_TASK_ASSIGNMENT_HIST = "C_REPOS_TASK_ASSIGNMENT_HIST";

    /**
     * This constructor creates an empty data object with the given internal type parameter.
     *
     * @param   type    (INTERNAL - specified in <code>xxxDataObjectType</code>) specifies the dataobject's type.
     */
    public ReposTaskAssignmentHistDataAccessObject(
        DataObjectType type)
    {
        super(type);


        // Each timestamp default is taken from its own new Date, so the four values can differ by
        // a few milliseconds; the creator starts as the literal "CMXJ" and every other column
        // starts as null.
        mHistCreateDate = new Timestamp(new Date().getTime());
        mRowId = null;
        mInteractionId = null;
        mRowidUser = null;
        mRowidSubjectArea = null;
        mTaskType = null;
        mComment = null;
        mRowidPreviousUser = null;
        mDueDate = new Timestamp(new Date().getTime());
        mPriority = null;
        mCreateDate = new Timestamp(new Date().getTime());
        mLastUpdateDate = new Timestamp(new Date().getTime());
        mCreator = "CMXJ";
        mUpdatedBy = null;
        mStatus = null;
        mTitle = null;
        mRowidPreviousTask = null;
        mRowidWorkflowProcess = null;
    }

    /**
     * This constructor creates an empty data object with the given internal type & primary key values.
     *
     * @param   type    (INTERNAL - specified in <code>xxxDataObjectType</code>) specifies the dataobject's type.
     * @param   rowId     primary key value.
     */
    public ReposTaskAssignmentHistDataAccessObject (
        DataObjectType type,
        String  rowId)
    {
        // The defaults are set first, and setPrimaryKey then copies the key into both the
        // superclass and mRowId. A null rowId leaves mRowId null, and commit then generates a key
        // for a NEW object.
        this(type);

        setPrimaryKey (rowId);
    }

    /**
     *  Creates an empty data object of type TASK_ASSIGNMENT_HIST.
     */
    public ReposTaskAssignmentHistDataAccessObject ()
    {
        // Delegates with the fixed type, so the object gets the defaults described above and no
        // key.
        this(DataObjectType.TASK_ASSIGNMENT_HIST);
    }

    /**
     *  Creates an empty data object of type TASK_ASSIGNMENT_HIST with the supplied key.
     * @param rowId Primary key
     */
    public ReposTaskAssignmentHistDataAccessObject (String rowId)
    {
        // Same as the no-argument form, but the key is stored through the setPrimaryKey override.
        this(DataObjectType.TASK_ASSIGNMENT_HIST, rowId);
    }

    /**
     * Gets the equality, override method.
     *
     * @return  <code>boolean</code> if <code>Objects</code> are equal
     */
    @Override
    public boolean equals(Object obj)
    {
        // Equality is decided only by key, and only when both keys are non-null. For example, two
        // objects loaded with key "K1" are equal even if their titles differ. If either key is
        // null, the object equals nothing but itself, so two unsaved objects are never equal to
        // each other. A null or foreign argument fails the instanceof test and gives false.
        boolean equals = false;

        if (obj instanceof ReposTaskAssignmentHistDataAccessObject)
        {
            ReposTaskAssignmentHistDataAccessObject o = (ReposTaskAssignmentHistDataAccessObject)obj;

            if ((o.getPrimaryKey() != null) && (getPrimaryKey() != null))
            {
                equals = o.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
            else
            {
                equals = (o == this);
            }
        }

        return equals;
    }

    /**
     * Set all non transient values to their default. For non-transient db objects.
     */
    public void setToInitialValues()
    {
        // Only mInteractionId and mPriority get a non-null value here, 0, and only when they are
        // null; every other field keeps its current value. Values already set, including an
        // explicit 0, are left alone, and no status change is made.
        if ( mHistCreateDate == null )
        {
            mHistCreateDate = null;
        }
        if ( mRowId == null )
        {
            mRowId = null;
        }
        if ( mInteractionId == null )
        {
            mInteractionId = new Long("0");
        }
        if ( mRowidUser == null )
        {
            mRowidUser = null;
        }
        if ( mRowidSubjectArea == null )
        {
            mRowidSubjectArea = null;
        }
        if ( mTaskType == null )
        {
            mTaskType = null;
        }
        if ( mComment == null )
        {
            mComment = null;
        }
        if ( mRowidPreviousUser == null )
        {
            mRowidPreviousUser = null;
        }
        if ( mDueDate == null )
        {
            mDueDate = null;
        }
        if ( mPriority == null )
        {
            mPriority = new Integer("0");
        }
        if ( mCreateDate == null )
        {
            mCreateDate = null;
        }
        if ( mLastUpdateDate == null )
        {
            mLastUpdateDate = null;
        }
        if ( mCreator == null )
        {
            mCreator = null;
        }
        if ( mUpdatedBy == null )
        {
            mUpdatedBy = null;
        }
        if ( mStatus == null )
        {
            mStatus = null;
        }
        if ( mTitle == null )
        {
            mTitle = null;
        }
        if ( mRowidPreviousTask == null )
        {
            mRowidPreviousTask = null;
        }
        if ( mRowidWorkflowProcess == null )
        {
            mRowidWorkflowProcess = null;
        }
    }

    /**
     *  Forces the existing status via the superclass and clears the creator.
     */
    @Override
    public void forceExisting()
    {
        // Clearing the creator after the superclass call matters because commit omits null
        // columns: a later UPDATE on this object leaves the stored CREATOR value as it is, instead
        // of writing the "CMXJ" default set by the constructor.
        super.forceExisting();
        mCreator = null;
    }

    /**
     *  Get the full primary key.
     *
     *  @return the primary key
     */
    public String getFullPrimaryKey()
    {
        // The key is a single column, so the full key is the same string as getPrimaryKey; equals
        // compares objects through this method.
        return getPrimaryKey();
    }


    /**
     * Return a XML element with the supplied document as owner.
     *
     * @param   owner   XML doc to be used as owner of the element
     *
     * @return  Always <code>null</code>.
     */
    public Element toXml(Document owner)
    {
        return null;
    }

    /**
     * Set the values of the data object from XML element created from an instance of this object.
     *
     * @param e The element.
     */
    public void fromXml(Element e)
    {
        String curAtt;

        // DOM getAttribute returns an empty string for an absent attribute, so each length test
        // treats a missing attribute and an empty one the same way.
        curAtt = e.getAttribute(HIST_CREATE_DATE);
        if (curAtt.length() > 0)
        {
            // Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...]
            // and throws IllegalArgumentException for anything else. An empty value falls back to
            // the current time, matching the constructor default.
            mHistCreateDate = Timestamp.valueOf(curAtt);
        }
        else
        {
            mHistCreateDate = new Timestamp(new Date().getTime());
        }
        curAtt = e.getAttribute(ROWID_TASK);
        if (curAtt.length() > 0)
        {
            mRowId = curAtt;
        }
        else
        {
            mRowId = null;
        }
        curAtt = e.getAttribute(INTERACTION_ID);
        if (curAtt.length() > 0)
        {
            // A non-numeric attribute makes new Long throw NumberFormatException, which aborts the
            // load partway, with the earlier fields already overwritten; "42" gives 42L, and an
            // empty attribute gives null rather than the 0 used by setToInitialValues.
            mInteractionId = new Long(curAtt);
        }
        else
        {
            mInteractionId = null;
        }
        curAtt = e.getAttribute(ROWID_USER);
        if (curAtt.length() > 0)
        {
            mRowidUser = curAtt;
        }
        else
        {
            mRowidUser = null;
        }
        curAtt = e.getAttribute(ROWID_SUBJECT_AREA);
        if (curAtt.length() > 0)
        {
            mRowidSubjectArea = curAtt;
        }
        else
        {
            mRowidSubjectArea = null;
        }
        curAtt = e.getAttribute(TASK_TYPE);
        if (curAtt.length() > 0)
        {
            mTaskType = curAtt;
        }
        else
        {
            mTaskType = null;
        }
        curAtt = e.getAttribute(TASK_COMMENT);
        if (curAtt.length() > 0)
        {
            mComment = curAtt;
        }
        else
        {
            mComment = null;
        }
        curAtt = e.getAttribute(ROWID_PREVIOUS_USER);
        if (curAtt.length() > 0)
        {
            mRowidPreviousUser = curAtt;
        }
        else
        {
            mRowidPreviousUser = null;
        }
        curAtt = e.getAttribute(DUE_DATE);
        if (curAtt.length() > 0)
        {
            mDueDate = Timestamp.valueOf(curAtt);
        }
        else
        {
            mDueDate = new Timestamp(new Date().getTime());
        }
        curAtt = e.getAttribute(PRIORITY);
        if (curAtt.length() > 0)
        {
            // Parsed the same way as the interaction id; an out-of-range or non-numeric value
            // throws NumberFormatException.
            mPriority = new Integer(curAtt);
        }
        else
        {
            mPriority = null;
        }
        curAtt = e.getAttribute(CREATE_DATE);
        if (curAtt.length() > 0)
        {
            mCreateDate = Timestamp.valueOf(curAtt);
        }
        else
        {
            mCreateDate = new Timestamp(new Date().getTime());
        }
        curAtt = e.getAttribute(LAST_UPDATE_DATE);
        if (curAtt.length() > 0)
        {
            mLastUpdateDate = Timestamp.valueOf(curAtt);
        }
        else
        {
            mLastUpdateDate = new Timestamp(new Date().getTime());
        }
        curAtt = e.getAttribute(CREATOR);
        if (curAtt.length() > 0)
        {
            mCreator = curAtt;
        }
        else
        {
            // An empty creator reverts to the constructor default "CMXJ" rather than to null.
            mCreator = "CMXJ";
        }
        curAtt = e.getAttribute(UPDATED_BY);
        if (curAtt.length() > 0)
        {
            mUpdatedBy = curAtt;
        }
        else
        {
            mUpdatedBy = null;
        }
        curAtt = e.getAttribute(STATUS);
        if (curAtt.length() > 0)
        {
            mStatus = curAtt;
        }
        else
        {
            mStatus = null;
        }
        curAtt = e.getAttribute(TITLE);
        if (curAtt.length() > 0)
        {
            mTitle = curAtt;
        }
        else
        {
            mTitle = null;
        }
        curAtt = e.getAttribute(ROWID_PREVIOUS_TASK);
        if (curAtt.length() > 0)
        {
            mRowidPreviousTask = curAtt;
        }
        else
        {
            mRowidPreviousTask = null;
        }
        curAtt = e.getAttribute(ROWID_WORKFLOW_PROCESS);
        if (curAtt.length() > 0)
        {
            mRowidWorkflowProcess = curAtt;
        }
        else
        {
            mRowidWorkflowProcess = null;
        }

        // mRowId already holds the key, so the superclass version is called directly.
        // markAsExisting follows, so a commit straight after the load is a no-op rather than an
        // insert.
        super.setPrimaryKey(mRowId);
        markAsExisting();
    }

    /**
     * Writes the object's pending change (insert, delete or update) to the database.
     *
     * @exception   DataAccessException
     * @exception   SQLException
     */
    public void commit(ConnectionData con, Connection nonPooledConnection)
        throws
            SQLException,
            DataAccessException
    {
        // The checks run in order. EXISTING returns at once and NULL throws. A NEW object whose
        // key is null, or empty when keyType is 1, gets a generated key through setPrimaryKey
        // before any statement is built. That generation sits outside the try block, so an
        // SQLException it raises propagates unwrapped. CHANGED and DELETED fall straight through
        // to the write paths.
        log.debug("Executing commit (current status = "+getDataStatus()+") on "+getDataAccessObjectDescription());

        if (getDataStatus().equals(DataStatus.EXISTING))
        {
            log.debug ("Hasn't changed, so doesn't need committing.");
            return;
        }
        else if (getDataStatus().equals(DataStatus.NULL))
        {
            // NULL is the state a committed delete leaves behind through markAsNull, so committing
            // the same object a second time ends here.
            throw new DataAccessException ("This data object has no valid data.  It cannot be commited: "+getDataAccessObjectDescription(), log);
        }
        else if ((getDataStatus().equals(DataStatus.NEW)) && ((mRowId == null) || (keyType == 1 && mRowId.toString().equals(""))))
        {
        	//if user chose not to supply values, generate them before insertion
            setPrimaryKey(generateNewRowId(con, nonPooledConnection));
        }

        // stmt holds whichever prepared statement a branch builds, so the finally block can close
        // it. query keeps the SQL text for the wrapped exception, and it is still null if the
        // failure comes before any statement exists.
        Statement stmt = null;
        String query = null;

        try
        {
            int ret = -1;

            // Stamped before the branch is chosen, so every insert, update and delete refreshes
            // this field. It is never null at this point, and so it is always part of the INSERT
            // and UPDATE column lists.
            mLastUpdateDate = new Timestamp(new Date().getTime());

            if (getDataStatus().equals(DataStatus.NEW))
            {
                // cp is the next placeholder position; it starts at 1 as JDBC parameter indexes
                // require.
                InsertStatementBuilder isstmt = getBuilderFactory().createInsertStatementBuilder();
                int cp = 1;
                isstmt.setTableToInsertInto( C_REPOS_TASK_ASSIGNMENT_HIST );

                // Empty strings become null here so that they are left out of the column list, and
                // the table then supplies its default or NULL. Only String fields go through this
                // step; the timestamps, the Long and the Integer are used as they stand.
                if (mRowId != null && mRowId.equals("")) 
                {
                    mRowId = null;
                }
                if (mRowidUser != null && mRowidUser.equals("")) 
                {
                    mRowidUser = null;
                }
                if (mRowidSubjectArea != null && mRowidSubjectArea.equals("")) 
                {
                    mRowidSubjectArea = null;
                }
                if (mTaskType != null && mTaskType.equals("")) 
                {
                    mTaskType = null;
                }
                if (mComment != null && mComment.equals("")) 
                {
                    mComment = null;
                }
                if (mRowidPreviousUser != null && mRowidPreviousUser.equals("")) 
                {
                    mRowidPreviousUser = null;
                }
                if (mCreator != null && mCreator.equals("")) 
                {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) 
                {
                    mUpdatedBy = null;
                }
                if (mStatus != null && mStatus.equals("")) 
                {
                    mStatus = null;
                }
                if (mTitle != null && mTitle.equals("")) 
                {
                    mTitle = null;
                }
                if (mRowidPreviousTask != null && mRowidPreviousTask.equals("")) 
                {
                    mRowidPreviousTask = null;
                }
                if (mRowidWorkflowProcess != null && mRowidWorkflowProcess.equals("")) 
                {
                    mRowidWorkflowProcess = null;
                }

                // The column list and the binding block below test the same fields in the same
                // order. The running cp must land on the matching placeholder, so adding or
                // reordering a test on only one side shifts every later parameter. For example,
                // with constructor defaults plus a key, the non-null fields are HIST_CREATE_DATE,
                // ROWID_TASK, DUE_DATE, CREATE_DATE, LAST_UPDATE_DATE and CREATOR, so six columns
                // are listed and cp runs from 1 to 6.
                if (mHistCreateDate != null )
                {
                    isstmt.addToColumnList( HIST_CREATE_DATE );
                }
                if (mRowId != null )
                {
                    isstmt.addToColumnList( ROWID_TASK );
                }
                if (mInteractionId != null )
                {
                    isstmt.addToColumnList( INTERACTION_ID );
                }
                if (mRowidUser != null )
                {
                    isstmt.addToColumnList( ROWID_USER );
                }
                if (mRowidSubjectArea != null )
                {
                    isstmt.addToColumnList( ROWID_SUBJECT_AREA );
                }
                if (mTaskType != null )
                {
                    isstmt.addToColumnList( TASK_TYPE );
                }
                if (mComment != null )
                {
                    isstmt.addToColumnList( TASK_COMMENT );
                }
                if (mRowidPreviousUser != null )
                {
                    isstmt.addToColumnList( ROWID_PREVIOUS_USER );
                }
                if (mDueDate != null )
                {
                    isstmt.addToColumnList( DUE_DATE );
                }
                if (mPriority != null )
                {
                    isstmt.addToColumnList( PRIORITY );
                }
                if (mCreateDate != null )
                {
                    isstmt.addToColumnList( CREATE_DATE );
                }
                if (mLastUpdateDate != null )
                {
                    isstmt.addToColumnList( LAST_UPDATE_DATE );
                }
                if (mCreator != null )
                {
                    isstmt.addToColumnList( CREATOR );
                }
                if (mUpdatedBy != null )
                {
                    isstmt.addToColumnList( UPDATED_BY );
                }
                if (mStatus != null )
                {
                    isstmt.addToColumnList( STATUS );
                }
                if (mTitle != null )
                {
                    isstmt.addToColumnList( TITLE );
                }
                if (mRowidPreviousTask != null )
                {
                    isstmt.addToColumnList( ROWID_PREVIOUS_TASK );
                }
                if (mRowidWorkflowProcess != null )
                {
                    isstmt.addToColumnList( ROWID_WORKFLOW_PROCESS );
                }

                // The statement is prepared only after every column has been added; the query text
                // is saved for the error path.
                PreparedStatement pstmt = isstmt.getPreparedStatement(nonPooledConnection);
                query = isstmt.getPreparedStatementQuery();
                stmt = pstmt;

                // The values are logged at debug level after preparing and before binding, so a
                // failed bind still leaves a record of what was being inserted.
                logObjectValues();

                if (mHistCreateDate != null)
                {
                    pstmt.setTimestamp (cp++, mHistCreateDate);
                }
                if (mRowId != null)
                {
                    pstmt.setString (cp++, mRowId);
                }
                if (mInteractionId != null)
                {
                    // The value is unboxed for setLong. A null can't reach this call, because null
                    // fields were left out of the column list above.
                    pstmt.setLong (cp++, mInteractionId.longValue());
                }
                if (mRowidUser != null)
                {
                    pstmt.setString (cp++, mRowidUser);
                }
                if (mRowidSubjectArea != null)
                {
                    pstmt.setString (cp++, mRowidSubjectArea);
                }
                if (mTaskType != null)
                {
                    pstmt.setString (cp++, mTaskType);
                }
                if (mComment != null)
                {
                    pstmt.setString (cp++, mComment);
                }
                if (mRowidPreviousUser != null)
                {
                    pstmt.setString (cp++, mRowidPreviousUser);
                }
                if (mDueDate != null)
                {
                    pstmt.setTimestamp (cp++, mDueDate);
                }
                if (mPriority != null)
                {
                    pstmt.setInt (cp++, mPriority.intValue());
                }
                if (mCreateDate != null)
                {
                    pstmt.setTimestamp (cp++, mCreateDate);
                }
                if (mLastUpdateDate != null)
                {
                    pstmt.setTimestamp (cp++, mLastUpdateDate);
                }
                if (mCreator != null)
                {
                    pstmt.setString (cp++, mCreator);
                }
                if (mUpdatedBy != null)
                {
                    pstmt.setString (cp++, mUpdatedBy);
                }
                if (mStatus != null)
                {
                    pstmt.setString (cp++, mStatus);
                }
                if (mTitle != null)
                {
                    pstmt.setString (cp++, mTitle);
                }
                if (mRowidPreviousTask != null)
                {
                    pstmt.setString (cp++, mRowidPreviousTask);
                }
                if (mRowidWorkflowProcess != null)
                {
                    pstmt.setString (cp++, mRowidWorkflowProcess);
                }
                ret = pstmt.executeUpdate();

                // A count of 0 or less means no row was inserted. The DataAccessException thrown
                // here is not an SQLException, so it passes the catch below unwrapped.
                if (ret <= 0)
                {
                    throw new DataAccessException ("dataObject insert failed: count = "+ret, log);
                }

                // The superclass key is refreshed from mRowId, which may have been generated
                // earlier. The object is then marked existing, so a second commit does nothing.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
            }
            else if (getDataStatus().equals(DataStatus.DELETED))
            {
                // The DELETE has no SET part: it filters on ROWID_TASK only and binds mRowId
                // passed through padString with StringUtil.ROWID_LENGTH as its single parameter.
                // The update path, by contrast, binds getPrimaryKey.
                DeleteStatementBuilder dstmt = getBuilderFactory().createDeleteStatementBuilder();
                int cp = 1;
                dstmt.setTableToDeleteFrom( C_REPOS_TASK_ASSIGNMENT_HIST );
                StringBuffer whereClause = new StringBuffer();
                whereClause.append( ROWID_TASK).append(" = ?");
                dstmt.getWhereClause().setClause(whereClause.toString());

                PreparedStatement pstmt = dstmt.getPreparedStatement(nonPooledConnection);
                query = dstmt.getPreparedStatementQuery();
                stmt = pstmt;

                logObjectValues();

                // Set the WHERE variables.
                pstmt.setString(cp++, padString(mRowId, StringUtil.ROWID_LENGTH));
                ret = pstmt.executeUpdate();

                // A delete that matches no row is logged as an error rather than thrown, and the
                // object is still marked NULL below.
                if (ret <= 0)
                {
                    log.error("dataObject delete failed: count = "+ret);
                }
                // After this, any further commit on the object throws in the NULL check at the
                // top.
                markAsNull();
            }
            else if (getDataStatus().equals(DataStatus.CHANGED))
            {
                // Same empty-to-null step as in the insert path. It has to run before the SET list
                // is built, so that blank strings are left out of the list.
                if (mRowId != null && mRowId.equals("")) 
                {
                    mRowId = null;
                }
                if (mRowidUser != null && mRowidUser.equals("")) 
                {
                    mRowidUser = null;
                }
                if (mRowidSubjectArea != null && mRowidSubjectArea.equals("")) 
                {
                    mRowidSubjectArea = null;
                }
                if (mTaskType != null && mTaskType.equals("")) 
                {
                    mTaskType = null;
                }
                if (mComment != null && mComment.equals("")) 
                {
                    mComment = null;
                }
                if (mRowidPreviousUser != null && mRowidPreviousUser.equals("")) 
                {
                    mRowidPreviousUser = null;
                }
                if (mCreator != null && mCreator.equals("")) 
                {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) 
                {
                    mUpdatedBy = null;
                }
                if (mStatus != null && mStatus.equals("")) 
                {
                    mStatus = null;
                }
                if (mTitle != null && mTitle.equals("")) 
                {
                    mTitle = null;
                }
                if (mRowidPreviousTask != null && mRowidPreviousTask.equals("")) 
                {
                    mRowidPreviousTask = null;
                }
                if (mRowidWorkflowProcess != null && mRowidWorkflowProcess.equals("")) 
                {
                    mRowidWorkflowProcess = null;
                }

                // The UPDATE targets one row: the WHERE clause is ROWID_TASK = ?, and its
                // parameter is bound after all SET values.
                UpdateStatementBuilder ustmt = getBuilderFactory().createUpdateStatementBuilder();
                int cp = 1;
                ustmt.setTableToUpdate( C_REPOS_TASK_ASSIGNMENT_HIST );
                StringBuffer whereClause = new StringBuffer();
                whereClause.append( ROWID_TASK).append(" = ?");
                ustmt.getWhereClause().setClause(whereClause.toString());

                // The SET list holds only non-null fields, so a field set to null leaves its
                // stored column unchanged instead of clearing it. ROWID_PREVIOUS_TASK is the one
                // exception. ROWID_TASK itself appears in SET whenever mRowId is non-null, so
                // after setRowId changes only mRowId, the row found by the old key receives the
                // new key value.
                if (mHistCreateDate != null )
                {
                    ustmt.addColumn( HIST_CREATE_DATE );
                }
                if (mRowId != null )
                {
                    ustmt.addColumn( ROWID_TASK );
                }
                if (mInteractionId != null )
                {
                    ustmt.addColumn( INTERACTION_ID );
                }
                if (mRowidUser != null )
                {
                    ustmt.addColumn( ROWID_USER );
                }
                if (mRowidSubjectArea != null )
                {
                    ustmt.addColumn( ROWID_SUBJECT_AREA );
                }
                if (mTaskType != null )
                {
                    ustmt.addColumn( TASK_TYPE );
                }
                if (mComment != null )
                {
                    ustmt.addColumn( TASK_COMMENT );
                }
                if (mRowidPreviousUser != null )
                {
                    ustmt.addColumn( ROWID_PREVIOUS_USER );
                }
                if (mDueDate != null )
                {
                    ustmt.addColumn( DUE_DATE );
                }
                if (mPriority != null )
                {
                    ustmt.addColumn( PRIORITY );
                }
                if (mCreateDate != null )
                {
                    ustmt.addColumn( CREATE_DATE );
                }
                if (mLastUpdateDate != null )
                {
                    ustmt.addColumn( LAST_UPDATE_DATE );
                }
                if (mCreator != null )
                {
                    ustmt.addColumn( CREATOR );
                }
                if (mUpdatedBy != null )
                {
                    ustmt.addColumn( UPDATED_BY );
                }
                if (mStatus != null )
                {
                    ustmt.addColumn( STATUS );
                }
                if (mTitle != null )
                {
                    ustmt.addColumn( TITLE );
                }
                // The column is added whether or not the value is null, so a null previous task is
                // written to the table as NULL; the matching bind below uses setNull.
                if (mRowidPreviousTask != null )
                {
                    ustmt.addColumn( ROWID_PREVIOUS_TASK );
                }
                else
                {
                    ustmt.addColumn( ROWID_PREVIOUS_TASK );
                }
                if (mRowidWorkflowProcess != null )
                {
                    ustmt.addColumn( ROWID_WORKFLOW_PROCESS );
                }
                // Prepared once the SET list is final; the placeholder order follows the addColumn
                // calls above.
                PreparedStatement pstmt = ustmt.getPreparedStatement(nonPooledConnection);
                query = ustmt.getPreparedStatementQuery();
                stmt = pstmt;

                logObjectValues();

                if (mHistCreateDate != null)
                {
                    pstmt.setTimestamp (cp++, mHistCreateDate);
                }
                if (mRowId != null)
                {
                    pstmt.setString (cp++, mRowId);
                }
                if (mInteractionId != null)
                {
                    pstmt.setLong (cp++, mInteractionId.longValue());
                }
                if (mRowidUser != null)
                {
                    pstmt.setString (cp++, mRowidUser);
                }
                if (mRowidSubjectArea != null)
                {
                    pstmt.setString (cp++, mRowidSubjectArea);
                }
                if (mTaskType != null)
                {
                    pstmt.setString (cp++, mTaskType);
                }
                if (mComment != null)
                {
                    pstmt.setString (cp++, mComment);
                }
                if (mRowidPreviousUser != null)
                {
                    pstmt.setString (cp++, mRowidPreviousUser);
                }
                if (mDueDate != null)
                {
                    pstmt.setTimestamp (cp++, mDueDate);
                }
                if (mPriority != null)
                {
                    pstmt.setInt (cp++, mPriority.intValue());
                }
                if (mCreateDate != null)
                {
                    pstmt.setTimestamp (cp++, mCreateDate);
                }
                if (mLastUpdateDate != null)
                {
                    pstmt.setTimestamp (cp++, mLastUpdateDate);
                }
                if (mCreator != null)
                {
                    pstmt.setString (cp++, mCreator);
                }
                if (mUpdatedBy != null)
                {
                    pstmt.setString (cp++, mUpdatedBy);
                }
                if (mStatus != null)
                {
                    pstmt.setString (cp++, mStatus);
                }
                if (mTitle != null)
                {
                    pstmt.setString (cp++, mTitle);
                }
                if (mRowidPreviousTask != null)
                {
                    pstmt.setString (cp++, mRowidPreviousTask);
                }
                else
                {
                    // Binding a VARCHAR NULL keeps the parameter count in step with the column
                    // that was added unconditionally.
                    pstmt.setNull (cp++, java.sql.Types.VARCHAR);
                }
                if (mRowidWorkflowProcess != null)
                {
                    pstmt.setString (cp++, mRowidWorkflowProcess);
                }

                // Set the WHERE variables.
                pstmt.setString(cp++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
                // The WHERE key was bound last, at position SET-column count plus one; with six
                // SET columns, for example, it sits at 7. That key is getPrimaryKey padded with
                // padString, not mRowId, so a changed mRowId does not move the target row.
                ret = pstmt.executeUpdate();

                // An update that matches no row throws. The status is then left as CHANGED,
                // because markAsExisting is skipped.
                if (ret <= 0)
                {
                    throw new DataAccessException ("dataObject update failed: count = "+ret, log);
                }
                markAsExisting();
            }
        }
        catch (SQLException sqlEx)
        {
            // Any SQLException from preparing, binding or executing is wrapped with code
            // "SIP-05001" and the query text; query is null when the failure comes before a
            // statement was built.
            throw new DataAccessException("SIP-05001", null, query, sqlEx);
        }
        finally
        {
            // A failure to close is logged as a warning and swallowed, so it never replaces an
            // exception already leaving the try block.
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (SQLException e)
            {
                log.warn ("Failure when trying to close statement during commit",e);
            }
        }
    }

    /**
     * Populate the data object with values from the result set.
     *
     * @param   rs    ResultSet
     *
     * @exception   DataAccessException
     * @exception   SQLException
     */
    public void populate(ResultSet rs)
        throws
            SQLException,
            DataAccessException
    {
        // Each column is read by name, and wasNull straight after each get turns an SQL NULL into
        // a Java null. The check must follow its own get, because wasNull refers only to the last
        // column read.
        mHistCreateDate = rs.getTimestamp (HIST_CREATE_DATE);
        if (rs.wasNull())
        {
            mHistCreateDate = null;
        }
        // The key is trimmed, so it is held without surrounding spaces, while delete and update
        // pass it through padString again before binding.
        mRowId = rs.getString (ROWID_TASK).trim();
        if (rs.wasNull())
        {
            mRowId = null;
        }
        // getLong returns 0 for SQL NULL, so only wasNull separates a stored 0 from NULL. For
        // example, NULL first yields Long 0 and then becomes null, while a stored 0 stays 0.
        mInteractionId = new Long(rs.getLong (INTERACTION_ID));
        if (rs.wasNull())
        {
            mInteractionId = null;
        }
        mRowidUser = rs.getString (ROWID_USER);
        if (rs.wasNull())
        {
            mRowidUser = null;
        }
        mRowidSubjectArea = rs.getString (ROWID_SUBJECT_AREA);
        if (rs.wasNull())
        {
            mRowidSubjectArea = null;
        }
        mTaskType = rs.getString (TASK_TYPE);
        if (rs.wasNull())
        {
            mTaskType = null;
        }
        mComment = rs.getString (TASK_COMMENT);
        if (rs.wasNull())
        {
            mComment = null;
        }
        mRowidPreviousUser = rs.getString (ROWID_PREVIOUS_USER);
        if (rs.wasNull())
        {
            mRowidPreviousUser = null;
        }
        mDueDate = rs.getTimestamp (DUE_DATE);
        if (rs.wasNull())
        {
            mDueDate = null;
        }
        // The same NULL-to-null handling as the interaction id, using getInt.
        mPriority = new Integer(rs.getInt (PRIORITY));
        if (rs.wasNull())
        {
            mPriority = null;
        }
        mCreateDate = rs.getTimestamp (CREATE_DATE);
        if (rs.wasNull())
        {
            mCreateDate = null;
        }
        mLastUpdateDate = rs.getTimestamp (LAST_UPDATE_DATE);
        if (rs.wasNull())
        {
            mLastUpdateDate = null;
        }
        mCreator = rs.getString (CREATOR);
        if (rs.wasNull())
        {
            mCreator = null;
        }
        mUpdatedBy = rs.getString (UPDATED_BY);
        if (rs.wasNull())
        {
            mUpdatedBy = null;
        }
        mStatus = rs.getString (STATUS);
        if (rs.wasNull())
        {
            mStatus = null;
        }
        mTitle = rs.getString (TITLE);
        if (rs.wasNull())
        {
            mTitle = null;
        }
        mRowidPreviousTask = rs.getString (ROWID_PREVIOUS_TASK);
        if (rs.wasNull())
        {
            mRowidPreviousTask = null;
        }
        mRowidWorkflowProcess = rs.getString (ROWID_WORKFLOW_PROCESS);
        if (rs.wasNull())
        {
            mRowidWorkflowProcess = null;
        }

        // Blank strings become null, the same rule commit applies, so after a load an empty column
        // and a NULL column look alike.
        if (mRowId != null && mRowId.equals("")) 
        {
            mRowId = null;
        }
        if (mRowidUser != null && mRowidUser.equals("")) 
        {
            mRowidUser = null;
        }
        if (mRowidSubjectArea != null && mRowidSubjectArea.equals("")) 
        {
            mRowidSubjectArea = null;
        }
        if (mTaskType != null && mTaskType.equals("")) 
        {
            mTaskType = null;
        }
        if (mComment != null && mComment.equals("")) 
        {
            mComment = null;
        }
        if (mRowidPreviousUser != null && mRowidPreviousUser.equals("")) 
        {
            mRowidPreviousUser = null;
        }
        if (mCreator != null && mCreator.equals("")) 
        {
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) 
        {
            mUpdatedBy = null;
        }
        if (mStatus != null && mStatus.equals("")) 
        {
            mStatus = null;
        }
        if (mTitle != null && mTitle.equals("")) 
        {
            mTitle = null;
        }
        if (mRowidPreviousTask != null && mRowidPreviousTask.equals("")) 
        {
            mRowidPreviousTask = null;
        }
        if (mRowidWorkflowProcess != null && mRowidWorkflowProcess.equals("")) 
        {
            mRowidWorkflowProcess = null;
        }

        // The key goes to both copies through the override. The status calls come last, so the
        // object ends up EXISTING with no old status left over.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        clearOldStatus();
    }

    /**
     * Helper to get bytes from a blob.
     */
    private byte [] byteArray(Blob b)
        throws
            SQLException
    {
        if (b == null)
        {
            return null;
        }
        else
        {
            return b.getBytes(1, (int)b.length());
        }
    }

    /**
     * Set the primary key value.
     *
     * @param   pk     value identifying data primary key.
     */
    @Override
    public void setPrimaryKey(String pk)
    {
        // Keeps the superclass key and mRowId equal. Constructors, commit's key generation and
        // populate all go through here, while fromXml and the insert path call the superclass
        // version directly because mRowId already holds the value.
        super.setPrimaryKey(pk);
        mRowId = pk;
    }

    // external methods are for serialising to the client; the Long and Integer
    // values are preceded by a byte flag indicating whether they are null.

    /**
     * Externalize method for object stream.
     */
    @Override
    public void writeExternal(ObjectOutput out)
        throws
            IOException
    {
        // The superclass state is written first, then the columns in a fixed order that
        // readExternal repeats exactly. Strings and timestamps go through writeObject, which
        // records a null by itself.
        super.writeExternal(out);

        // column values.
        out.writeObject(mHistCreateDate);
        out.writeObject(mRowId);

        // The Long is sent behind a flag byte: a value of 42 becomes byte 1 followed by an 8-byte
        // long, and null becomes a single byte 0 with nothing after it.
        if (mInteractionId == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeLong(mInteractionId.longValue());
        }
        out.writeObject(mRowidUser);
        out.writeObject(mRowidSubjectArea);
        out.writeObject(mTaskType);
        out.writeObject(mComment);
        out.writeObject(mRowidPreviousUser);
        out.writeObject(mDueDate);

        // Same flag scheme for the Integer: byte 1 and a 4-byte int, or byte 0 alone.
        if (mPriority == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mPriority.intValue());
        }
        out.writeObject(mCreateDate);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mCreator);
        out.writeObject(mUpdatedBy);
        out.writeObject(mStatus);
        out.writeObject(mTitle);
        out.writeObject(mRowidPreviousTask);
        out.writeObject(mRowidWorkflowProcess);
    }

    /**
     * Read the object from external storage.
     *
     * @param in    Object input stream.
     *
     * @exception   IOException
     * @exception   ClassNotFoundException
     */
    @Override
    public void readExternal(ObjectInput in)
        throws
            IOException,
            ClassNotFoundException
    {
        // Fields must be read in exactly the order writeExternal wrote them; a change on one side
        // only makes every later read take the wrong bytes or throw ClassCastException. No status
        // change is made here.
        super.readExternal(in);
        byte b;

        // column values
        mHistCreateDate = (Timestamp)in.readObject();
        mRowId = (String)in.readObject();
        b = in.readByte();
        // Any flag other than 1 gives null, and the long is read only when the flag says one
        // follows.
        mInteractionId = (b == 1) ? new Long(in.readLong()) : null;
        mRowidUser = (String)in.readObject();
        mRowidSubjectArea = (String)in.readObject();
        mTaskType = (String)in.readObject();
        mComment = (String)in.readObject();
        mRowidPreviousUser = (String)in.readObject();
        mDueDate = (Timestamp)in.readObject();
        b = in.readByte();
        // Same flag rule as the interaction id, reading 4 bytes for the int.
        mPriority = (b == 1) ? new Integer(in.readInt()) : null;
        mCreateDate = (Timestamp)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mStatus = (String)in.readObject();
        mTitle = (String)in.readObject();
        mRowidPreviousTask = (String)in.readObject();
        mRowidWorkflowProcess = (String)in.readObject();
    }

    /**
     * Gets the value of the instance variable mHistCreateDate
     */
    public Timestamp getHistCreateDate()
    {
        return mHistCreateDate;
    }

    /**
     * Sets the value of the instance variable mHistCreateDate
     */
    public void setHistCreateDate(Timestamp aHistCreateDate)
    {
        // Change detection: differing references rule out the case where both are null; after
        // that, a null argument means the old value was non-null, and otherwise equals decides.
        // Setting an equal Timestamp leaves the status alone, while setting null over a value
        // calls markAsChanged.
        if (aHistCreateDate != mHistCreateDate && (aHistCreateDate == null || !aHistCreateDate.equals(mHistCreateDate))) //dates
        {
            this.mHistCreateDate = aHistCreateDate;
            markAsChanged();
        }
    }

    /**
     * Gets the value of the instance variable mRowId
     */
    public String getRowId()
    {
        return mRowId;
    }

    /**
     * Sets the value of the instance variable mRowId
     */
    public void setRowId(String aRowId)
    {
        // Updates only mRowId and not the superclass key. A later UPDATE still finds the row by
        // the old key and writes this value into ROWID_TASK, while a DELETE uses this value in its
        // WHERE clause.
        if (aRowId != mRowId && (aRowId == null || !aRowId.equals(mRowId))) //strings
        {
            this.mRowId = aRowId;
            markAsChanged();
        }
    }

    /**
     * Gets the value of the instance variable mInteractionId
     */
    public Long getInteractionId()
    {
        return mInteractionId;
    }

    /**
     * Sets the value of the instance variable mInteractionId
     */
    public void setInteractionId(Long aInteractionId)
    {
        // Long.equals compares values, so passing a new Long with the same number causes no
        // change.
        if (aInteractionId != mInteractionId && (aInteractionId == null || !aInteractionId.equals(mInteractionId))) //straight conversions
        {
            this.mInteractionId = aInteractionId;
            markAsChanged();
        }
    }

    /**
     * Gets the value of the instance variable mRowidUser
     */
    public String getRowidUser()
    {
        return mRowidUser;
    }

    /**
     * Sets the value of the instance variable mRowidUser
     */
    public void setRowidUser(String aRowidUser)
    {
        // Setting null here marks the object changed, but commit leaves null columns out of the
        // UPDATE, so the stored ROWID_USER value is kept; the same holds for every setter except
        // setRowidPreviousTask.
        if (aRowidUser != mRowidUser && (aRowidUser == null || !aRowidUser.equals(mRowidUser))) //strings
        {
            this.mRowidUser = aRowidUser;
            markAsChanged();
        }
    }

    /**
     * Gets the value of the instance variable mRowidSubjectArea
     */
    public String getRowidSubjectArea()
    {
        return mRowidSubjectArea;
    }

    /**
     * Sets the value of the instance variable mRowidSubjectArea
     */
    public void setRowidSubjectArea(String aRowidSubjectArea)
    {
        // Same equality test as the other String setters; an empty string counts as a change here,
        // but commit later stores it as null.
        if (aRowidSubjectArea != mRowidSubjectArea && (aRowidSubjectArea == null || !aRowidSubjectArea.equals(mRowidSubjectArea))) //strings
        {
            this.mRowidSubjectArea = aRowidSubjectArea;
            markAsChanged();
        }
    }

    /**
     * Gets the value of the instance variable mTaskType
     */
    public String getTaskType()
    {
        return mTaskType;
    }

    /**
     * Sets the value of the instance variable mTaskType
     */
    public void setTaskType(String aTaskType)
    {
        // Changes are detected by value, so setting "A" over an equal "A" built elsewhere does not
        // mark the object.
        if (aTaskType != mTaskType && (aTaskType == null || !aTaskType.equals(mTaskType))) //strings
        {
            this.mTaskType = aTaskType;
            markAsChanged();
        }
    }

    /**
     * Gets the value of the instance variable mComment
     */
    public String getComment()
    {
        return mComment;
    }

    /**
     * Sets the value of the instance variable mComment
     */
    public void setComment(String aComment)
    {
        // Writes to TASK_COMMENT on commit; blank text is turned into null and then left out of
        // the statement.
        if (aComment != mComment && (aComment == null || !aComment.equals(mComment))) //strings
        {
            this.mComment = aComment;
            markAsChanged();
        }
    }

    /**
     * Gets the value of the instance variable mRowidPreviousUser
     */
    public String getRowidPreviousUser()
    {
        return mRowidPreviousUser;
    }

    /**
     * Sets the value of the instance variable mRowidPreviousUser
     */
    public void setRowidPreviousUser(String aRowidPreviousUser)
    {
        // Same rule as setRowidUser: a null set here does not clear the stored column on update.
        if (aRowidPreviousUser != mRowidPreviousUser && (aRowidPreviousUser == null || !aRowidPreviousUser.equals(mRowidPreviousUser))) //strings
        {
            this.mRowidPreviousUser = aRowidPreviousUser;
            markAsChanged();
        }
    }

    /**
     * Gets the value of the instance variable mDueDate
     */
    public Timestamp getDueDate()
    {
        return mDueDate;
    }

    /**
     * Sets the value of the instance variable mDueDate
     */
    public void setDueDate(Timestamp aDueDate)
    {
        // Timestamp.equals also compares nanoseconds, so two times that differ only below the
        // millisecond still count as a change.
        if (aDueDate != mDueDate && (aDueDate == null || !aDueDate.equals(mDueDate))) //dates
        {
            this.mDueDate = aDueDate;
            markAsChanged();
        }
    }

    /**
     * Gets the value of the instance variable mPriority
     */
    public Integer getPriority()
    {
        return mPriority;
    }

    /**
     * Sets the value of the instance variable mPriority
     */
    public void setPriority(Integer aPriority)
    {
        // Integer.equals compares values, so an equal priority leaves the status untouched.
        if (aPriority != mPriority && (aPriority == null || !aPriority.equals(mPriority))) //straight conversions
        {
            this.mPriority = aPriority;
            markAsChanged();
        }
    }

    /**
     * Gets the value of the instance variable mCreateDate
     */
    public Timestamp getCreateDate()
    {
        return mCreateDate;
    }

    /**
     * Sets the value of the instance variable mCreateDate
     */
    public void setCreateDate(Timestamp aCreateDate)
    {
        // Changing the create date of an existing object makes the next UPDATE rewrite
        // CREATE_DATE, since the column is included whenever it is non-null.
        if (aCreateDate != mCreateDate && (aCreateDate == null || !aCreateDate.equals(mCreateDate))) //dates
        {
            this.mCreateDate = aCreateDate;
            markAsChanged();
        }
    }

    /**
     * Gets the value of the instance variable mLastUpdateDate
     */
    public Timestamp getLastUpdateDate()
    {
        // Whatever this returns is replaced with the current time by the next commit that reaches
        // a write path.
        return mLastUpdateDate;
    }

    /**
     * Gets the value of the instance variable mCreator
     */
    public String getCreator()
    {
        return mCreator;
    }

    /**
     * Sets the value of the instance variable mCreator
     */
    public void setCreator(String aCreator)
    {
        // A value set here is sent on the next write only if forceExisting has not cleared it
        // since.
        if (aCreator != mCreator && (aCreator == null || !aCreator.equals(mCreator))) //strings
        {
            this.mCreator = aCreator;
            markAsChanged();
        }
    }

    /**
     * Gets the value of the instance variable mUpdatedBy
     */
    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

    /**
     * Sets the value of the instance variable mUpdatedBy
     */
    public void setUpdatedBy(String aUpdatedBy)
    {
        // Null or blank leaves UPDATED_BY as stored, because commit omits the column.
        if (aUpdatedBy != mUpdatedBy && (aUpdatedBy == null || !aUpdatedBy.equals(mUpdatedBy))) //strings
        {
            this.mUpdatedBy = aUpdatedBy;
            markAsChanged();
        }
    }

    /**
     * Gets the value of the instance variable mStatus
     */
    public String getStatus()
    {
        return mStatus;
    }

    /**
     * Sets the value of the instance variable mStatus
     */
    public void setStatus(String aStatus)
    {
        // Status text is written on commit; a blank value counts as a change here but is stored as
        // if absent.
        if (aStatus != mStatus && (aStatus == null || !aStatus.equals(mStatus))) //strings
        {
            this.mStatus = aStatus;
            markAsChanged();
        }
    }

    /**
     * Gets the value of the instance variable mTitle
     */
    public String getTitle()
    {
        return mTitle;
    }

    /**
     * Sets the value of the instance variable mTitle
     */
    public void setTitle(String aTitle)
    {
        // Same change rule as the other String setters.
        if (aTitle != mTitle && (aTitle == null || !aTitle.equals(mTitle))) //strings
        {
            this.mTitle = aTitle;
            markAsChanged();
        }
    }

    /**
     * Gets the value of the instance variable mRowidPreviousTask
     */
    public String getRowidPreviousTask()
    {
        return mRowidPreviousTask;
    }

    /**
     * Sets the value of the instance variable mRowidPreviousTask
     */
    public void setRowidPreviousTask(String aRowidPreviousTask)
    {
        // The only column an UPDATE always includes, so setting null here, unlike in the other
        // setters, does clear the stored ROWID_PREVIOUS_TASK.
        if (aRowidPreviousTask != mRowidPreviousTask && (aRowidPreviousTask == null || !aRowidPreviousTask.equals(mRowidPreviousTask))) //strings
        {
            this.mRowidPreviousTask = aRowidPreviousTask;
            markAsChanged();
        }
    }

    /**
     * Gets the value of the instance variable mRowidWorkflowProcess
     */
    public String getRowidWorkflowProcess()
    {
        return mRowidWorkflowProcess;
    }

    /**
     * Sets the value of the instance variable mRowidWorkflowProcess
     */
    public void setRowidWorkflowProcess(String aRowidWorkflowProcess)
    {
        // Null or blank leaves the stored workflow process unchanged on update.
        if (aRowidWorkflowProcess != mRowidWorkflowProcess && (aRowidWorkflowProcess == null || !aRowidWorkflowProcess.equals(mRowidWorkflowProcess))) //strings
        {
            this.mRowidWorkflowProcess = aRowidWorkflowProcess;
            markAsChanged();
        }
    }

	// Log the object values
    private void logObjectValues()
    {
        // The line is built only when debug logging is on, so the string work costs nothing
        // otherwise. Output runs TABLE[ COLUMN=value ... ], with "null" for unset fields, e.g.
        // C_REPOS_TASK_ASSIGNMENT_HIST[ HIST_CREATE_DATE=... ROWID_TASK=null ... ].
        if (log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_TASK_ASSIGNMENT_HIST);
            sb.append("[ ");
            sb.append(HIST_CREATE_DATE).append('=');
            if (mHistCreateDate == null)
            {
                sb.append("null");
            }
            else
            {
                // Timestamp.toString gives the same yyyy-mm-dd hh:mm:ss.fffffffff form that
                // fromXml accepts through Timestamp.valueOf.
                sb.append(mHistCreateDate.toString());
            }
            sb.append(' ');
            sb.append(ROWID_TASK).append('=');
            if (mRowId == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mRowId.toString());
            }
            sb.append(' ');
            sb.append(INTERACTION_ID).append('=');
            if (mInteractionId == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mInteractionId.toString());
            }
            sb.append(' ');
            sb.append(ROWID_USER).append('=');
            if (mRowidUser == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mRowidUser.toString());
            }
            sb.append(' ');
            sb.append(ROWID_SUBJECT_AREA).append('=');
            if (mRowidSubjectArea == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mRowidSubjectArea.toString());
            }
            sb.append(' ');
            sb.append(TASK_TYPE).append('=');
            if (mTaskType == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mTaskType.toString());
            }
            sb.append(' ');
            sb.append(TASK_COMMENT).append('=');
            if (mComment == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mComment.toString());
            }
            sb.append(' ');
            sb.append(ROWID_PREVIOUS_USER).append('=');
            if (mRowidPreviousUser == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mRowidPreviousUser.toString());
            }
            sb.append(' ');
            sb.append(DUE_DATE).append('=');
            if (mDueDate == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mDueDate.toString());
            }
            sb.append(' ');
            sb.append(PRIORITY).append('=');
            if (mPriority == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mPriority.toString());
            }
            sb.append(' ');
            sb.append(CREATE_DATE).append('=');
            if (mCreateDate == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mCreateDate.toString());
            }
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE).append('=');
            if (mLastUpdateDate == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append(CREATOR).append('=');
            if (mCreator == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append(UPDATED_BY).append('=');
            if (mUpdatedBy == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append(STATUS).append('=');
            if (mStatus == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mStatus.toString());
            }
            sb.append(' ');
            sb.append(TITLE).append('=');
            if (mTitle == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mTitle.toString());
            }
            sb.append(' ');
            sb.append(ROWID_PREVIOUS_TASK).append('=');
            if (mRowidPreviousTask == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mRowidPreviousTask.toString());
            }
            sb.append(' ');
            sb.append(ROWID_WORKFLOW_PROCESS).append('=');
            if (mRowidWorkflowProcess == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mRowidWorkflowProcess.toString());
            }
            sb.append(' ');
            sb.append("]");

            // Written as one debug call, so all column values of a statement appear together on a
            // single line.
            log.debug(sb.toString());
        }
    }
}
