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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *	Data access object for rows of the C_REPOS_MQ_RULE_COLUMN_REL table.
 */
public class ReposMessageQueueRuleColumnDataAccessObject
extends DataAccessObject
implements Externalizable
	,DataAccessObjectForDatabase
	,ConvertableDataObject
	,Cloneable
	,ReposMessageQueueRuleColumnDataObject
{
	private static Logger log = Logger.getLogger(ReposMessageQueueRuleColumnDataAccessObject.class);

	/**
	 * Holds ROWID_MQ_RULE and doubles as the primary key, because setPrimaryKey writes both.
	 */
	private String mRowId = null;
	
	private String mListeningColumnRowId = null;

	/**
	 * ROWID_COLUMN as last read or written, so an update changes only the row of the rule it came from.
	 */
	private String mStoredListeningColumnRowId = null;

	public static final String ROWID_MQ_RULE = "ROWID_MQ_RULE";
	public static final String ROWID_COLUMN = "ROWID_COLUMN";
	
	public static final String C_REPOS_MQ_RULE_COLUMN_REL = "C_REPOS_MQ_RULE_COLUMN_REL";
	
	public ReposMessageQueueRuleColumnDataAccessObject(DataObjectType type)
	{
		super(type);
		mRowId = null;
		mListeningColumnRowId = null;
	}
	
	public ReposMessageQueueRuleColumnDataAccessObject(DataObjectType type, String rowId)
	{
		this(type);
		setPrimaryKey(rowId);
	}
	
	public ReposMessageQueueRuleColumnDataAccessObject()
	{
		this(DataObjectType.MESSAGE_QUEUE_RULE_COLUMN);
	}

	public ReposMessageQueueRuleColumnDataAccessObject(String rowId)
	{
		this(DataObjectType.MESSAGE_QUEUE_RULE_COLUMN, rowId);
	}

	/**
	 * Equality rests on the primary key, which is the rule row ID alone. Two rows with the same
	 * rule but different columns compare equal.
	 */
	public boolean equals(Object obj)
	{
		if(obj instanceof ReposMessageQueueRuleColumnDataAccessObject)
		{
			ReposMessageQueueRuleColumnDataAccessObject dataObject = (ReposMessageQueueRuleColumnDataAccessObject) obj;
			if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null)
			{
				//	If either of the keys is null then we can't tell if these are equal, so
				//	check whether these two point to the same object.
				return dataObject == this;
			}
			else
			{
				return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
			}
		}
		else
		{
			//	This is not even a data object of the same type, so it cannot be equal.
			return false; 
		}
	}

	public void setToInitialValues()
	{
		
		if (mRowId == null)
		{
			mRowId = null;
		}
		
		if (mListeningColumnRowId == null)
		{
			mListeningColumnRowId = null;
		}
		
	}

	public String getFullPrimaryKey()
	{
		return getPrimaryKey();
	}

	/**
	 * Not currently implemented
	 */
	public Element toXml(Document targetDocument)
	{
		return null;
	}
	
	/**
	 * Populates this object with data from the given XML element.
	 */
	public void fromXml(Element xmlElement)
	{
		String columnData;
		
		// DOM getAttribute returns an empty string for a missing attribute, so both missing and
		// empty attributes become null.
		columnData = xmlElement.getAttribute(ROWID_MQ_RULE);
		if (columnData.length()>0)
		{
			mRowId = columnData;
		}
		else
		{
			mRowId = null;
		}
		
		
		columnData = xmlElement.getAttribute(ROWID_COLUMN);
		if (columnData.length()>0)
		{
			mListeningColumnRowId = columnData;
		}
		else
		{
			mListeningColumnRowId = null;
		}
		
		mStoredListeningColumnRowId = mListeningColumnRowId;

		super.setPrimaryKey(mRowId);

		// Marked as existing, so a commit straight after this does nothing.
		markAsExisting();
	}
	
	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
		// EXISTING is tested before NULL, so an unchanged object returns quietly and never reaches
		// the NULL error.
		if (this.getDataStatus().equals(DataStatus.EXISTING))
		{
			// Nothing to do; we haven't changed anything.
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}

		//  If this data object is marked as null, there should be no way for
		//  it to be committed. It is misleading to say it is performing a commit
		//  if it isn't actually going to commit anything, so let the user know
		//  that it is not possible.
		if (this.getDataStatus().equals(DataStatus.NULL))
		{
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}
		
		if (this.getDataStatus().equals(DataStatus.NEW))
		{
			//	If the row ID is null, or empty with key type 1, then we need to generate a new key value.
			if (mRowId==null || (keyType==1 && mRowId.toString().equals("")))
			{
				// Goes through setPrimaryKey, so mRowId receives the generated key too.
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}
		

		PreparedStatement ps = null;
		String query = null;
		try
		{
			if (this.getDataStatus().equals(DataStatus.NEW))
			{
				InsertStatementBuilder insertStatement = this.getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_MQ_RULE_COLUMN_REL);

				// Empty strings become null, and null fields are left out of the column list
				// entirely.
				if (mRowId!=null && mRowId.equals(""))
				{
					mRowId = null;
				}
				if (mListeningColumnRowId!=null && mListeningColumnRowId.equals(""))
				{
					mListeningColumnRowId = null;
				}
				if (mRowId!=null)
				{
					insertStatement.addToColumnList(ReposMessageQueueRuleColumnDataAccessObject.ROWID_MQ_RULE);
				}
				if (mListeningColumnRowId!=null)
				{
					insertStatement.addToColumnList(ReposMessageQueueRuleColumnDataAccessObject.ROWID_COLUMN);
				}

				ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();

				// Parameter indexes must advance in the same order and under the same null tests
				// as the column list above.
				int columnIndex = 1;
				logObjectValues();
				if (mRowId!=null)
				{
					ps.setString(columnIndex++,mRowId);
				}
				if (mListeningColumnRowId!=null)
				{
					ps.setString(columnIndex++,mListeningColumnRowId);
				}
				
				int rowCount = ps.executeUpdate();
				if (rowCount > 0)
				{
					// All is well
				}
				else
				{
					// A zero row count throws before markAsExisting, so the object stays NEW.
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}
				mStoredListeningColumnRowId = mListeningColumnRowId;
				super.setPrimaryKey(mRowId);
				this.markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder deleteStatement = this.getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_MQ_RULE_COLUMN_REL);
				StringBuffer whereClause = new StringBuffer(ReposMessageQueueRuleColumnDataAccessObject.ROWID_MQ_RULE + " = ?");
				if (mListeningColumnRowId!=null)
				{
					whereClause.append(" AND " + ReposMessageQueueRuleColumnDataAccessObject.ROWID_COLUMN + " = ?");
				}
				deleteStatement.getWhereClause().setClause(whereClause.toString());
				ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();

				int columnIndex = 1;
				logObjectValues();
				// The keys are padded to 14 characters, as in the update WHERE clause. The WHERE
				// clause also matches the column row ID when one is set.
				ps.setString(columnIndex++, padString(mRowId,StringUtil.ROWID_LENGTH));
				if (mListeningColumnRowId!=null)
				{
					ps.setString(columnIndex++, padString(mListeningColumnRowId,StringUtil.ROWID_LENGTH));
				}
				
				int rowCount = ps.executeUpdate();
				if (rowCount > 0)
				{
					// All is well
				}
				else
				{
					// A zero row count is only logged here, unlike insert and update, and the
					// object is still marked null.
					log.error("dataObject delete failed: count = " + rowCount);
				}
				markAsNull();
			}
			else if (this.getDataStatus().equals(DataStatus.CHANGED))
			{
				if (mRowId!=null && mRowId.equals(""))
				{
					mRowId = null;
				}
				if (mListeningColumnRowId!=null && mListeningColumnRowId.equals(""))
				{
					mListeningColumnRowId = null;
				}

				UpdateStatementBuilder updateStatement = this.getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_MQ_RULE_COLUMN_REL);
				StringBuffer whereClause = new StringBuffer(ReposMessageQueueRuleColumnDataAccessObject.ROWID_MQ_RULE + " = ?");
				if (mStoredListeningColumnRowId!=null)
				{
					whereClause.append(" AND " + ReposMessageQueueRuleColumnDataAccessObject.ROWID_COLUMN + " = ?");
				}
				updateStatement.getWhereClause().setClause(whereClause.toString());
				if (mRowId!=null)
				{
					updateStatement.addColumn(ReposMessageQueueRuleColumnDataAccessObject.ROWID_MQ_RULE);
				}
				if (mListeningColumnRowId!=null)
				{
					updateStatement.addColumn(ReposMessageQueueRuleColumnDataAccessObject.ROWID_COLUMN);
				}
				ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();

				int columnIndex = 1;
				logObjectValues();
				
				// SET values come first and the WHERE values last. SET uses mRowId and
				// mListeningColumnRowId, but WHERE uses getPrimaryKey and the stored column, so after
				// setRowId or setListeningColumnRowId the row found by the old values receives the new
				// ones.
				if (mRowId!=null)
				{
					ps.setString(columnIndex++,mRowId);
				}
				if (mListeningColumnRowId!=null)
				{
					ps.setString(columnIndex++,mListeningColumnRowId);
				}
				
				//	Match the primary key.
				ps.setString(columnIndex++, padString(getPrimaryKey(),StringUtil.ROWID_LENGTH));
				if (mStoredListeningColumnRowId!=null)
				{
					ps.setString(columnIndex++, padString(mStoredListeningColumnRowId,StringUtil.ROWID_LENGTH));
				}
				int rowCount = ps.executeUpdate();
				if (rowCount > 0)
				{
					// All is well
				}
				else
				{
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}
				mStoredListeningColumnRowId = mListeningColumnRowId;
				super.setPrimaryKey(mRowId);
				this.markAsExisting();
			}
		}
		catch(SQLException e)
		{
			// Any SQL failure is wrapped with the query text. A failure to close in finally is
			// only logged, so it cannot replace this exception.
			throw new DataAccessException("SIP-05001", null, query, e);
		}
		finally
		{
			try
			{
				if(ps!=null)
				{
					ps.close();
				}
			}
			catch(SQLException e)
			{
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	}
	
	public void populate(ResultSet data) throws SQLException, DataAccessException
	{
		// Only the rule row ID is trimmed. A value that is blank after trimming becomes null.
		mRowId = data.getString(ROWID_MQ_RULE).trim();
		if (data.wasNull())
		{
			mRowId = null;
		}
		mListeningColumnRowId = data.getString(ROWID_COLUMN);
		if (data.wasNull())
		{
			mListeningColumnRowId = null;
		}
		if (mRowId!=null && mRowId.equals(""))
		{
			mRowId = null;
		}
		if (mListeningColumnRowId!=null && mListeningColumnRowId.equals(""))
		{
			mListeningColumnRowId = null;
		}
		mStoredListeningColumnRowId = mListeningColumnRowId;
		setPrimaryKey(mRowId.toString());
		this.markAsExisting();
		// Status is cleared after markAsExisting, so a freshly loaded row reads as unchanged.
		this.clearOldStatus();
	}

	/**
	 *	A generic way to extract byte arrays from Blob objects regardless of any
	 *	specific code the database implementation might need.
	 */
	private byte[] byteArray(Blob blob) throws SQLException
	{
		
		if(blob == null)
		{
			return null;
		}
		else
		{
			return blob.getBytes(1, (int) blob.length());
		}
	}
	 
	/**
	 * Sets the key and mRowId together without marking the object changed.
	 */
	public void setPrimaryKey(String primaryKey)
	{
		super.setPrimaryKey(primaryKey);

		{
			mRowId = primaryKey;
		}
	}
	
	/**
	 * Field order must match readExternal exactly.
	 */
	public void writeExternal (ObjectOutput out) throws IOException
	{
		super.writeExternal(out);

		
		{
			out.writeObject(mRowId);
			out.writeObject(mListeningColumnRowId);
			out.writeObject(mStoredListeningColumnRowId);
		}
	}
	
	public void readExternal (ObjectInput in) throws IOException, java.lang.ClassNotFoundException
	{
		super.readExternal(in);

		
		{
			mRowId = (String)in.readObject();
			mListeningColumnRowId = (String)in.readObject();
			mStoredListeningColumnRowId = (String)in.readObject();
		}
	}

	public String getRowId()
	{
		return mRowId;
	}
	
	public void setRowId(String value)
	{
		// The reference check covers null to null. Only a real change marks the object changed, so
		// setting the same value keeps EXISTING and commit skips it.
		if (value!=mRowId && (value == null || !value.equals(mRowId)))
		{
			mRowId = value;
			markAsChanged();
		}
	}
	
	public String getListeningColumnRowId()
	{
		return mListeningColumnRowId;
	}
	
	public void setListeningColumnRowId(String value)
	{
		if (value!=mListeningColumnRowId && (value == null || !value.equals(mListeningColumnRowId)))
		{
			mListeningColumnRowId = value;
			markAsChanged();
		}
	}


	/**
	 *  	Logs the values that will be set when the prepared query is executed.
	 */
	private void logObjectValues()
	{
		// The message is built only when debug logging is on.
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			
			sb.append(C_REPOS_MQ_RULE_COLUMN_REL);
			sb.append("[ ");
			sb.append(ROWID_MQ_RULE).append("=");
			if (mRowId==null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mRowId.toString());
			}
			sb.append(" ");
			sb.append(ROWID_COLUMN).append("=");
			if (mListeningColumnRowId==null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mListeningColumnRowId.toString());
			}
			sb.append(" ");
			sb.append("]");

			log.debug(sb.toString());
		}
	}
}
