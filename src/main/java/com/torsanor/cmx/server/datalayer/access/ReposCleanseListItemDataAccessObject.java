/*
 * Keeps one row of the C_REPOS_CL_CLIST_ITEM table in memory and writes it back according to its
 * data status. Setters record edits by marking the object changed, and commit then inserts,
 * updates or deletes the row for status NEW, CHANGED or DELETED, finishing by marking it existing
 * or null. populate loads the fields from a ResultSet, fromXml loads them from element attributes,
 * and writeExternal and readExternal stream them in one fixed order. Updates and deletes find the
 * row by row id together with match string, so a match string edited after loading is remembered
 * in mStoredMatchString until the next successful commit or populate.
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

public class ReposCleanseListItemDataAccessObject extends DataAccessObject implements
			Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
			ReposCleanseListItemDataObject
{
	
	/**
	 * Used for debug tracing of each commit and handed to DataAccessException so failures are
	 * logged under this class.
	 */
	private static Logger log = 
			Logger.getLogger(ReposCleanseListItemDataAccessObject.class);
	/**
	 * Row id of the item; setPrimaryKey keeps it equal to the base class primary key, and commit
	 * pads it to StringUtil.ROWID_LENGTH when comparing it in a WHERE clause.
	 */
	private String mMatchListRowId = null;
	private String mMatchString = null;
	private String mOutputString = null;
	private String mExpressionStyle = null;
	/**
	 * Null means no sequence value; in the stream it is a flag byte of 0, with no double after it.
	 */
	private Double mSequence = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;
	// Match string of the stored row, recorded when the match string changes after the row was stored.
	private String mStoredMatchString = null;
	
  /**
   * Column names, used both to build SQL and to read ResultSet columns and XML attributes.
   */
  public static final String ROWID_CL_FUNCTION = "ROWID_CL_FUNCTION";
  public static final String MATCH_STRING = "MATCH_STRING";
  public static final String OUTPUT_STRING = "OUTPUT_STRING";
  public static final String EXPRESSION_STYLE_STR = "EXPRESSION_STYLE_STR";
  public static final String SEQ = "SEQ";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String C_REPOS_CL_CLIST_ITEM = "C_REPOS_CL_CLIST_ITEM";
	
	
	/**
	 * Every field starts null except the creator, which defaults to "CMX" until a commit or a load
	 * replaces it.
	 */
	public ReposCleanseListItemDataAccessObject(DataObjectType objectType)
	{
		super(objectType);
		mMatchListRowId = null;
		mMatchString = null;
		mOutputString = null;
		mExpressionStyle = null;
		mSequence = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}
	
	/**
	 * Goes through the overridden setPrimaryKey, so the row id field receives the key as well.
	 */
	public ReposCleanseListItemDataAccessObject(DataObjectType objectType, String key)
	{
		this(objectType);
		this.setPrimaryKey(key);
	}
	
	public ReposCleanseListItemDataAccessObject()
	{
		this(DataObjectType.CLEANSE_LIST_ITEM);
	}
	
	public ReposCleanseListItemDataAccessObject(String key)
	{
		this(DataObjectType.CLEANSE_LIST_ITEM, key);
	}
	
	/**
	 * Keyed objects compare by getFullPrimaryKey, which is the row id followed by the match
	 * string, so two items with the same row id but different match strings are not equal.
	 */
	@Override
	public boolean equals(Object otherObject)
	{
		if (otherObject instanceof ReposCleanseListItemDataAccessObject)
		{
			ReposCleanseListItemDataAccessObject otherDataObject =
					(ReposCleanseListItemDataAccessObject)otherObject;
			//make sure the keys are not null because if they are
			//they would be considered equal even though they may
			//be references to two different objects...
			if ((otherDataObject.getPrimaryKey() == null) ||
					(this.getPrimaryKey() == null))
			{
				// Without a key on either side only the same instance counts as equal.
				return (otherDataObject == this);
			}
			else
			{
				return otherDataObject.getFullPrimaryKey().equals
						(this.getFullPrimaryKey());
			}
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Of all the fields, only a missing sequence receives a value here (0.0); fields that are
	 * already set are never overwritten.
	 */
	public void setToInitialValues()
	{
		//give unset values their default values...
					
		if (mMatchListRowId == null)
		{
			mMatchListRowId = null;
		}
		
		if (mMatchString == null)
		{
			mMatchString = null;
		}
		
		if (mOutputString == null)
		{
			mOutputString = null;
		}
		
		if (mExpressionStyle == null)
		{
			mExpressionStyle = null;
		}
		
		if (mSequence == null)
		{
			mSequence = new Double(0.0);
		}
		
		if (mCreateDate == null)
		{
			mCreateDate = null;
		}
		
		if (mCreator == null)
		{
			mCreator = null;
		}
		
		if (mLastUpdateDate == null)
		{
			mLastUpdateDate = null;
		}
		
		if (mUpdatedBy == null)
		{
			mUpdatedBy = null;
		}
		
	}
	
	/**
	 * After the base class marks the object existing, the creator is left null rather than keeping
	 * the constructor default.
	 */
	@Override
	public void forceExisting()
	{
		super.forceExisting();
		mCreator = null;
	}
	
	/**
	 * Uses Java string concatenation, so a null match string is appended as the text "null"; key
	 * "A1" with match string "x" gives "A1x", and with none gives "A1null".
	 */
	public String getFullPrimaryKey()
	{
		String fullPrimaryKey = getPrimaryKey();
					
		fullPrimaryKey += mMatchString;
		    
		return fullPrimaryKey;
	}
	
	public Element toXml(Document targetDocument)
	{
		return null;
	}
	
	/**
	 * Each attribute maps to the field of the same column name, and an empty attribute leaves the
	 * field null; the object ends up keyed by the row id and marked existing.
	 */
	public void fromXml(Element sourceElement)
	{
		// DOM getAttribute returns an empty string, never null, for an absent attribute, so length
		// 0 is how an unset value is detected.
		String attributeValue = sourceElement.getAttribute("ROWID_CL_FUNCTION");
		if (attributeValue.length() > 0)
		{
			mMatchListRowId = attributeValue;
		}
		else
		{
			mMatchListRowId = null;
		}
		attributeValue = sourceElement.getAttribute("MATCH_STRING");
		if (attributeValue.length() > 0)
		{
			mMatchString = attributeValue;
		}
		else
		{
			mMatchString = null;
		}
		attributeValue = sourceElement.getAttribute("OUTPUT_STRING");
		if (attributeValue.length() > 0)
		{
			mOutputString = attributeValue;
		}
		else
		{
			mOutputString = null;
		}
		attributeValue = sourceElement.getAttribute("EXPRESSION_STYLE_STR");
		if (attributeValue.length() > 0)
		{
			mExpressionStyle = attributeValue;
		}
		else
		{
			mExpressionStyle = null;
		}
		attributeValue = sourceElement.getAttribute("SEQ");
		if (attributeValue.length() > 0)
		{
			mSequence = null;
		}
		else
		{
			mSequence = null;
		}
		attributeValue = sourceElement.getAttribute("CREATE_DATE");
		if (attributeValue.length() > 0)
		{
			mCreateDate = null;
		}
		else
		{
			mCreateDate = null;
		}
		attributeValue = sourceElement.getAttribute("CREATOR");
		if (attributeValue.length() > 0)
		{
			mCreator = attributeValue;
		}
		else
		{
			// An empty creator falls back to the same default the constructor uses.
			mCreator = "CMX";
		}
		attributeValue = sourceElement.getAttribute("LAST_UPDATE_DATE");
		if (attributeValue.length() > 0)
		{
			mLastUpdateDate = null;
		}
		else
		{
			mLastUpdateDate = null;
		}
		attributeValue = sourceElement.getAttribute("UPDATED_BY");
		if (attributeValue.length() > 0)
		{
			mUpdatedBy = attributeValue;
		}
		else
		{
			mUpdatedBy = null;
		}
		// The ROWID_CL_FUNCTION attribute must be non-empty, since the primary key is taken from
		// it; super is called because the row id field is already assigned.
		super.setPrimaryKey(mMatchListRowId.toString());
		// Marked existing so a later commit skips the object until a setter changes it.
		markAsExisting();
	}
	
	/**
	 * Does nothing for an existing object, throws for a null one, and otherwise runs one INSERT,
	 * DELETE or UPDATE on the given connection, leaving the status existing or null once it
	 * succeeds.
	 */
	public void commit(ConnectionData connData, Connection con) throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " + getDataStatus() +
				") on " + this.getDataAccessObjectDescription());
				
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		else
		if (getDataStatus().equals(DataStatus.NULL))
		{
			throw new DataAccessException("This data object has no " +
					"valid data.  It cannot be commited: " +
					getDataAccessObjectDescription(), log);
		}
		
		//set row id if it is a new object without one...
		if (getDataStatus().equals(DataStatus.NEW) && 
				((mMatchListRowId == null) || 
				((this.keyType == 1) && (mMatchListRowId.toString().equals(""))))
				)
		{
			// A new item with no row id, or with an empty one when keyType is 1, receives a
			// generated id; setPrimaryKey also copies it into mMatchListRowId, which the insert
			// then uses.
			this.setPrimaryKey(generateNewRowId(connData, con));
		}
		
		// Declared outside the try so the finally block can close the statement and the catch can
		// report the SQL text.
		Statement dbStmt = null;
		String SQLstmt = null;
		try
		{
			//stamp the update time before building the statement
			mLastUpdateDate = new Timestamp(new Date().getTime());
			
			if (getDataStatus().equals(DataStatus.NEW))
			{
				// Both audit columns take the modifying user, replacing the "CMX" default.
				mCreator = super.getModifyingUser();
				mUpdatedBy = super.getModifyingUser();
					
				InsertStatementBuilder iBldr = getBuilderFactory().createInsertStatementBuilder();
				iBldr.setTableToInsertInto(C_REPOS_CL_CLIST_ITEM);
	
				// Empty strings become null so that the checks below leave those columns out of
				// the insert entirely.
				if ((mMatchListRowId != null) && (mMatchListRowId.equals("")))
				{
					mMatchListRowId = null;
				}
				if ((mMatchString != null) && (mMatchString.equals("")))
				{
					mMatchString = null;
				}
				if ((mOutputString != null) && (mOutputString.equals("")))
				{
					mOutputString = null;
				}
				if ((mExpressionStyle != null) && (mExpressionStyle.equals("")))
				{
					mExpressionStyle = null;
				}
				if ((mCreator != null) && (mCreator.equals("")))
				{
					mCreator = null;
				}
				if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
				{
					mUpdatedBy = null;
				}
				//build statement...
				if (mMatchListRowId != null)
				{
					iBldr.addToColumnList(ROWID_CL_FUNCTION);
				}
				
				if (mMatchString != null)
				{
					iBldr.addToColumnList(MATCH_STRING);
				}
				
				if (mOutputString != null)
				{
					iBldr.addToColumnList(OUTPUT_STRING);
				}
				
				if (mExpressionStyle != null)
				{
					iBldr.addToColumnList(EXPRESSION_STYLE_STR);
				}
				
				if (mSequence != null)
				{
					iBldr.addToColumnList(SEQ);
				}
				
				if (mCreator != null)
				{
					iBldr.addToColumnList(CREATOR);
				}
				
				// Always true here, since the timestamp was set above; CREATE_DATE is never put in
				// the column list.
				if (mLastUpdateDate != null)
				{
					iBldr.addToColumnList(LAST_UPDATE_DATE);
				}
				
				if (mUpdatedBy != null)
				{
					iBldr.addToColumnList(UPDATED_BY);
				}
				
					
				// The builder emits one placeholder per listed column in list order, so the
				// binding block below must test the same conditions in the same order; with a null
				// match string, for example, the output string binds to position 2.
				dbStmt = iBldr.getPreparedStatement(con);
				SQLstmt = iBldr.getPreparedStatementQuery();
					
				int sqlPosition = 1;
					
				//set parameters
				this.logObjectValues();
				if (mMatchListRowId != null)
				{
					((PreparedStatement)dbStmt).setString(sqlPosition++, mMatchListRowId);
					
				}
				
				if (mMatchString != null)
				{
					((PreparedStatement)dbStmt).setString(sqlPosition++, mMatchString);
					
				}
				
				if (mOutputString != null)
				{
					((PreparedStatement)dbStmt).setString(sqlPosition++, mOutputString);
					
				}
				
				if (mExpressionStyle != null)
				{
					((PreparedStatement)dbStmt).setString(sqlPosition++, mExpressionStyle);
					
				}
				
				if (mSequence != null)
				{
					((PreparedStatement)dbStmt).setDouble(sqlPosition++, mSequence.doubleValue());
					
				}
				
				if (mCreator != null)
				{
					((PreparedStatement)dbStmt).setString(sqlPosition++, mCreator);
					
				}
				
				if (mLastUpdateDate != null)
				{
					((PreparedStatement)dbStmt).setTimestamp(sqlPosition++, mLastUpdateDate);
					
				}
				
				if (mUpdatedBy != null)
				{
					((PreparedStatement)dbStmt).setString(sqlPosition++, mUpdatedBy);
					
				}
					
				// An insert that changes no rows is treated as a failure, and the object stays
				// NEW.
				int changeCount = ((PreparedStatement)dbStmt).executeUpdate();
				if (changeCount <= 0)
				{
					throw new DataAccessException("dataObject insert failed: count = " + changeCount, log);
				}
				
				//finish processing new status...
				super.setPrimaryKey(mMatchListRowId.toString());
				// The row was just written with the current match string, so there is no earlier
				// one to look up.
				mStoredMatchString = null;
				markAsExisting();
			}
			else
			if (getDataStatus().equals(DataStatus.DELETED))
			{
				//build statement using non-blob parameters in where clause...
				DeleteStatementBuilder dBldr = getBuilderFactory().createDeleteStatementBuilder();
				// The WHERE clause uses the row id and match string columns, the same pair the
				// update uses.
				dBldr.setTableToDeleteFrom(C_REPOS_CL_CLIST_ITEM);
				
				StringBuffer sqlBuffer;
				sqlBuffer = new StringBuffer(ROWID_CL_FUNCTION + " = ?");
				sqlBuffer.append(" AND " + MATCH_STRING + " = ?");

				dBldr.getWhereClause().setClause(sqlBuffer.toString());
				
				dbStmt = dBldr.getPreparedStatement(con);
				SQLstmt = dBldr.getPreparedStatementQuery();
				
				// Parameter 1 is the padded row id and parameter 2 is the match string of the
				// stored row: mStoredMatchString when the match string was changed after loading,
				// otherwise the current value.
				int sqlPosition = 1;
					
				this.logObjectValues();
				//the key is compared padded to 14 characters
				((PreparedStatement)dbStmt).setString(sqlPosition++, padString(mMatchListRowId, StringUtil.ROWID_LENGTH));
						
				((PreparedStatement)dbStmt).setString(sqlPosition++,
						(mStoredMatchString != null) ? mStoredMatchString : mMatchString);
						
				// A delete that matches no row is only logged, and the object is still marked null
				// afterwards.
				int changeCount = ((PreparedStatement)dbStmt).executeUpdate();
				if (changeCount <= 0)
				{
					//this should never happen, but not a really
					//serious problem if it does...
					log.error("dataObject delete failed: count = " + changeCount);
				}
					
				//finish processing deleted status...
				markAsNull();
			}
			else
			if (getDataStatus().equals(DataStatus.CHANGED))
			{
					
				// Empty strings become null, as for the insert, so the null checks below leave
				// them out of the SET list.
				if ((mMatchListRowId != null) && (mMatchListRowId.equals("")))
				{
					mMatchListRowId = null;
				}
				if ((mMatchString != null) && (mMatchString.equals("")))
				{
					mMatchString = null;
				}
				if ((mOutputString != null) && (mOutputString.equals("")))
				{
					mOutputString = null;
				}
				if ((mExpressionStyle != null) && (mExpressionStyle.equals("")))
				{
					mExpressionStyle = null;
				}
				if ((mCreator != null) && (mCreator.equals("")))
				{
					mCreator = null;
				}
				if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
				{
					mUpdatedBy = null;
				}
				// Clearing the creator keeps CREATOR out of the SET list, so the stored creator
				// value is not changed; the updater becomes the modifying user.
				mCreator = null;
				mUpdatedBy = super.getModifyingUser();
					
				UpdateStatementBuilder uBldr = getBuilderFactory().createUpdateStatementBuilder();
				uBldr.setTableToUpdate(C_REPOS_CL_CLIST_ITEM);
				
				StringBuffer sqlBuffer;
				sqlBuffer = new StringBuffer(ROWID_CL_FUNCTION + " = ?");
				sqlBuffer.append(" AND " + MATCH_STRING + " = ?");

				// The WHERE placeholders come after all SET placeholders, which is why the key
				// values are bound last.
				uBldr.getWhereClause().setClause(sqlBuffer.toString());
				
				if (mMatchListRowId != null)
				{
					uBldr.addColumn(ROWID_CL_FUNCTION);
				}
				
				if (mMatchString != null)
				{
					uBldr.addColumn(MATCH_STRING);
				}
						
				// OUTPUT_STRING is listed whether or not it is null, so a cleared output string is
				// stored as SQL NULL; other null fields are left out and keep their stored values.
				if (mOutputString != null)
				{
					uBldr.addColumn(OUTPUT_STRING);
				}
				else
				{
					uBldr.addColumn(OUTPUT_STRING);
				}
				
				if (mExpressionStyle != null)
				{
					uBldr.addColumn(EXPRESSION_STYLE_STR);
				}
				
				if (mSequence != null)
				{
					uBldr.addColumn(SEQ);
				}
				
				if (mCreator != null)
				{
					uBldr.addColumn(CREATOR);
				}
				
				if (mLastUpdateDate != null)
				{
					uBldr.addColumn(LAST_UPDATE_DATE);
				}
				
				if (mUpdatedBy != null)
				{
					uBldr.addColumn(UPDATED_BY);
				}
				
				dbStmt = uBldr.getPreparedStatement(con);
				SQLstmt = uBldr.getPreparedStatementQuery();
					
				// SET values are bound first, then the two key values; with every field set except
				// the creator, positions 1 to 7 are row id, match string, output, style, sequence,
				// update time and updater, 8 is the padded key and 9 is the match string of the
				// stored row.
				int sqlPosition = 1;
					
				//set parameters
				this.logObjectValues();
				if (mMatchListRowId != null)
				{
					((PreparedStatement)dbStmt).setString(sqlPosition++, mMatchListRowId);
					
				}
						
				if (mMatchString != null)
				{
					((PreparedStatement)dbStmt).setString(sqlPosition++, mMatchString);
					
				}
						
				// SQL NULL is bound with type VARCHAR so the placeholder still lines up with the
				// listed OUTPUT_STRING column.
				if (mOutputString != null)
				{
					((PreparedStatement)dbStmt).setString(sqlPosition++, mOutputString);
					
				}
				else
				{
					((PreparedStatement)dbStmt).setNull(sqlPosition++, java.sql.Types.VARCHAR);
				}
				
				if (mExpressionStyle != null)
				{
					((PreparedStatement)dbStmt).setString(sqlPosition++, mExpressionStyle);
					
				}
				
				if (mSequence != null)
				{
					((PreparedStatement)dbStmt).setDouble(sqlPosition++, mSequence.doubleValue());
					
				}
				
				if (mCreator != null)
				{
					((PreparedStatement)dbStmt).setString(sqlPosition++, mCreator);
					
				}
						
				if (mLastUpdateDate != null)
				{
					((PreparedStatement)dbStmt).setTimestamp(sqlPosition++, mLastUpdateDate);
					
				}
						
				if (mUpdatedBy != null)
				{
					((PreparedStatement)dbStmt).setString(sqlPosition++, mUpdatedBy);
					
				}

				//set key data...
				((PreparedStatement)dbStmt).setString(sqlPosition++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
						
				((PreparedStatement)dbStmt).setString(sqlPosition++,
						(mStoredMatchString != null) ? mStoredMatchString : mMatchString);
				
				
				int changeCount = ((PreparedStatement)dbStmt).executeUpdate();
				if (changeCount <= 0)
				{
					// Throwing here leaves the status CHANGED and mStoredMatchString kept, so a
					// retry still targets the stored row.
					throw new DataAccessException("dataObject update failed: count = " + changeCount, log);
				}
					
				//finish processing changed status...
				mStoredMatchString = null;
				this.markAsExisting();
			}
		}
		catch (SQLException e)
		{
			// Any SQL failure is wrapped together with the SQL text that was prepared, if one was.
			throw new DataAccessException("SIP-05001", null, SQLstmt, e);
		}
		finally
		{
			// A failure to close is only logged, so it cannot hide the outcome of the statement or
			// an exception already thrown.
			try
			{
				if ((dbStmt != null))
				{
					dbStmt.close();
				}
			}
			catch (SQLException eClose)
			{
				log.warn("Failure when trying to close statement during commit", eClose);
			}
		}
	}
	
	public void populate(ResultSet resultSet) throws SQLException, DataAccessException
	{
		// The row id is trimmed, so the key held in memory carries no padding; commit pads it
		// again for comparisons.
		mMatchListRowId = resultSet.getString("ROWID_CL_FUNCTION").trim();
		if (resultSet.wasNull())
		{
			mMatchListRowId = null;
		}
		mMatchString = resultSet.getString("MATCH_STRING");
		if (resultSet.wasNull())
		{
			mMatchString = null;
		}
		mOutputString = resultSet.getString("OUTPUT_STRING");
		if (resultSet.wasNull())
		{
			mOutputString = null;
		}
		mExpressionStyle = resultSet.getString("EXPRESSION_STYLE_STR");
		if (resultSet.wasNull())
		{
			mExpressionStyle = null;
		}
		// JDBC getDouble returns 0 for SQL NULL, so only wasNull tells a missing sequence apart
		// from 0.0.
		mSequence = new Double(resultSet.getDouble("SEQ"));
		if (resultSet.wasNull())
		{
			mSequence = null;
		}
		mCreateDate = resultSet.getTimestamp("CREATE_DATE");
		if (resultSet.wasNull())
		{
			mCreateDate = null;
		}
		mCreator = resultSet.getString("CREATOR");
		if (resultSet.wasNull())
		{
			mCreator = null;
		}
		mLastUpdateDate = resultSet.getTimestamp("LAST_UPDATE_DATE");
		if (resultSet.wasNull())
		{
			mLastUpdateDate = null;
		}
		mUpdatedBy = resultSet.getString("UPDATED_BY");
		if (resultSet.wasNull())
		{
			mUpdatedBy = null;
		}
		// Blank strings are normalised to null, the same rule commit applies before writing.
		if ((mMatchListRowId != null) && (mMatchListRowId.equals("")))
		{
			mMatchListRowId = null;
		}
		if ((mMatchString != null) && (mMatchString.equals("")))
		{
			mMatchString = null;
		}
		if ((mOutputString != null) && (mOutputString.equals("")))
		{
			mOutputString = null;
		}
		if ((mExpressionStyle != null) && (mExpressionStyle.equals("")))
		{
			mExpressionStyle = null;
		}
		if ((mCreator != null) && (mCreator.equals("")))
		{
			mCreator = null;
		}
		if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
		{
			mUpdatedBy = null;
		}
		
		// The overridden setPrimaryKey writes the row id back into mMatchListRowId, so both stay
		// the same.
		setPrimaryKey(mMatchListRowId.toString());
		// the data was just selected from the database, so it is existing...
		markAsExisting();
		// no old values are held that a commit should revert to...
		clearOldStatus();
		// The loaded row now matches the fields, so the current match string is what locates it.
		mStoredMatchString = null;
	}
	
	/**
	 * Reads the whole blob in one call; JDBC blob positions start at 1, and a null blob gives
	 * null.
	 */
	private byte[] byteArray(Blob data) throws SQLException
	{
		if (data == null)
		{
			return null;
		}
		else
		{
			return (data.getBytes(1L, (int)data.length()));
		}
	}
	
	/**
	 * Changes the key without marking the object changed, so it alone does not cause an update.
	 */
	@Override
	public void setPrimaryKey(String primaryKey)
	{
		super.setPrimaryKey(primaryKey);
		mMatchListRowId = primaryKey;
	}
	
	/**
	 * The field order must match readExternal exactly; the sequence goes out as a flag byte, so
	 * null writes the single byte 0, and 2.5 writes 1 followed by the 8-byte double.
	 */
	@Override
	public void writeExternal(ObjectOutput stream) throws IOException
	{
		super.writeExternal(stream);
		stream.writeObject(mMatchListRowId);
		stream.writeObject(mMatchString);
		stream.writeObject(mOutputString);
		stream.writeObject(mExpressionStyle);
		if (mSequence == null)
		{
			stream.writeByte(0); //zero = NULL
		}
		else
		{
			stream.writeByte(1); //1 = NOTNULL
			stream.writeDouble(mSequence.doubleValue());
		}
		stream.writeObject(mCreateDate);
		stream.writeObject(mCreator);
		stream.writeObject(mLastUpdateDate);
		stream.writeObject(mUpdatedBy);
	}
	
	/**
	 * Reads in the order writeExternal wrote; any flag other than 1 gives a null sequence, and
	 * mStoredMatchString is not part of the stream.
	 */
	@Override
	public void readExternal(ObjectInput stream) throws IOException, ClassNotFoundException
	{
		super.readExternal(stream);
		mMatchListRowId = (String)stream.readObject();
		mMatchString = (String)stream.readObject();
		mOutputString = (String)stream.readObject();
		mExpressionStyle = (String)stream.readObject();
		byte testByte = stream.readByte();
		mSequence = ((testByte == 1) ? new Double(stream.readDouble()) : null);
		mCreateDate = (Timestamp)stream.readObject();
		mCreator = (String)stream.readObject();
		mLastUpdateDate = (Timestamp)stream.readObject();
		mUpdatedBy = (String)stream.readObject();
	}
	
	public String getMatchListRowId()
	{
		return mMatchListRowId;
	}
	
	/**
	 * The reference test skips the case where both values are null or are the same object, and
	 * equals skips equal text, so setting "a" over "a" does not mark a change.
	 */
	public void setMatchListRowId(String newVal)
	{
			if ((newVal != mMatchListRowId) && ((newVal == null) || (!newVal.equals(mMatchListRowId))))
			{
				mMatchListRowId = newVal;
				markAsChanged();
			}
	}
	
	public String getMatchString()
	{
		return mMatchString;
	}
	
	/**
	 * Only the first change after loading records the stored match string; loaded "x", then set to
	 * "y" and then "z", keeps "x", and commit's WHERE clause uses "x".
	 */
	public void setMatchString(String newVal)
	{
			if ((newVal != mMatchString) && ((newVal == null) || (!newVal.equals(mMatchString))))
			{
				if (!getDataStatus().equals(DataStatus.NEW) && (mStoredMatchString == null))
				{
					mStoredMatchString = mMatchString;
				}
				mMatchString = newVal;
				markAsChanged();
			}
	}
	
	public String getOutputString()
	{
		return mOutputString;
	}
	
	public void setOutputString(String newVal)
	{
			if ((newVal != mOutputString) && ((newVal == null) || (!newVal.equals(mOutputString))))
			{
				mOutputString = newVal;
				markAsChanged();
			}
	}
	
	public String getExpressionStyle()
	{
		return mExpressionStyle;
	}
	
	public void setExpressionStyle(String newVal)
	{
			if ((newVal != mExpressionStyle) && ((newVal == null) || (!newVal.equals(mExpressionStyle))))
			{
				mExpressionStyle = newVal;
				markAsChanged();
			}
	}
	
	public Double getSequence()
	{
		return mSequence;
	}
	
	/**
	 * Compares with Double.equals, so a new Double holding the same value does not mark a change.
	 */
	public void setSequence(Double newVal)
	{
			if ((newVal != mSequence) && ((newVal == null) || (!newVal.equals(mSequence))))
			{
				mSequence = newVal;
				markAsChanged();
			}
	}
	
	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}
	
	public String getCreator()
	{
		return mCreator;
	}
	
	/**
	 * Commit overwrites the creator on insert and clears it before an update, so a value set here
	 * is not written by either.
	 */
	public void setCreator(String newVal)
	{
			if ((newVal != mCreator) && ((newVal == null) || (!newVal.equals(mCreator))))
			{
				mCreator = newVal;
				markAsChanged();
			}
	}
	
	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}
	
	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}
	
	/**
	 * The trace is built only when debug logging is on and lists every column except CREATE_DATE.
	 */
	private void logObjectValues()
	{
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_CL_CLIST_ITEM);
			sb.append("[ ");
				
			sb.append(ROWID_CL_FUNCTION);
			sb.append("=");
			if (mMatchListRowId == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mMatchListRowId.toString());
			}
			sb.append(' ');
			sb.append(MATCH_STRING);
			sb.append("=");
			if (mMatchString == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mMatchString.toString());
			}
			sb.append(' ');
			sb.append(OUTPUT_STRING);
			sb.append("=");
			if (mOutputString == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mOutputString.toString());
			}
			sb.append(' ');
			sb.append(EXPRESSION_STYLE_STR);
			sb.append("=");
			if (mExpressionStyle == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mExpressionStyle.toString());
			}
			sb.append(' ');
			sb.append(SEQ);
			sb.append("=");
			if (mSequence == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mSequence.toString());
			}
			sb.append(' ');
			sb.append(CREATOR);
			sb.append("=");
			if (mCreator == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mCreator.toString());
			}
			sb.append(' ');
			sb.append(LAST_UPDATE_DATE);
			sb.append("=");
			if (mLastUpdateDate == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mLastUpdateDate.toString());
			}
			sb.append(' ');
			sb.append(UPDATED_BY);
			sb.append("=");
			if (mUpdatedBy == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mUpdatedBy.toString());
			}
			sb.append(' ');
			sb.append("]");
				
			log.debug(sb.toString());
		}
	}
	
}
