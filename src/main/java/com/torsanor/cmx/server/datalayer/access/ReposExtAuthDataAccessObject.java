/*
 * Holds one row of the C_REPOS_EXT_AUTH table in memory and writes it back according to the data
 * status kept by the DataAccessObject base class. Values arrive through populate from a ResultSet,
 * through fromXml, or through Java deserialization. The setters mark the object changed only when
 * a value really differs. commit then runs an INSERT, UPDATE or DELETE built with the statement
 * builders, or does nothing when the status is EXISTING. mRowId mirrors the base-class primary key
 * through the overridden setPrimaryKey, so the two are changed together.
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
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements Externalizable with a hand-written field order, so readExternal and writeExternal
 * must stay in step with each other and with the base class.
 */
public	class	ReposExtAuthDataAccessObject		extends		DataAccessObject
									implements	Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposExtAuthDataObject
	{

	private	static	Logger		log	= Logger.getLogger( ReposExtAuthDataAccessObject.class );

	// Fields
	private	String		mRowId;
	/**
	 * commit never puts CREATE_DATE into any statement; this value only comes from populate or
	 * deserialization.
	 */
	private	Timestamp		mCreateDate;
	private	String		mCreator;
	private	Timestamp		mLastUpdateDate;
	private	String		mUpdatedBy;
	/**
	 * Boxed so that null means no value: a null leaves TEMPLATE_IND out of insert and update,
	 * while setToInitialValues turns null into 0.
	 */
	private	Integer		mTemplateInd;
	private	String		mName;
	private	String		mJaasLoginModule;
	private	String		mDescription;

	// Field names
	public	static	final	String		ROWID_EXT_AUTH		= "ROWID_EXT_AUTH";
	public	static	final	String		CREATE_DATE		= "CREATE_DATE";
	public	static	final	String		CREATOR			= "CREATOR";
	public	static	final	String		LAST_UPDATE_DATE	= "LAST_UPDATE_DATE";
	public	static	final	String		UPDATED_BY		= "UPDATED_BY";
	public	static	final	String		TEMPLATE_IND		= "TEMPLATE_IND";
	public	static	final	String		EXT_AUTH_NAME		= "EXT_AUTH_NAME";
	public	static	final	String		JAAS_LOGIN_MODULE	= "JAAS_LOGIN_MODULE";
	public	static	final	String		EXT_AUTH_DESC		= "EXT_AUTH_DESC";
	public	static	final	String		C_REPOS_EXT_AUTH	= "C_REPOS_EXT_AUTH";


	/**
	 * Every field starts null except mCreator, which defaults to CMX; commit replaces it with the
	 * modifying user on insert, and forceExisting clears it.
	 */
	public ReposExtAuthDataAccessObject( DataObjectType objectType )	{
		super( objectType );
		// Set fields to default values
		mRowId			= null;
		mCreateDate		= null;
		mCreator		= "CMX";
		mLastUpdateDate		= null;
		mUpdatedBy		= null;
		mTemplateInd		= null;
		mName			= null;
		mJaasLoginModule		= null;
		mDescription		= null;
		}

	/**
	 * Goes through setPrimaryKey so the base-class key and mRowId start equal.
	 */
	public ReposExtAuthDataAccessObject
					(
						DataObjectType	objectType,
						String	inRowId
					) {
		this( objectType );
		setPrimaryKey( inRowId );
	}

	public ReposExtAuthDataAccessObject() {
		this( DataObjectType.EXT_AUTH );
	}

	public ReposExtAuthDataAccessObject( String inRowId ) {
		this( DataObjectType.EXT_AUTH, inRowId );
	}

	/**
	 * Objects compare by full primary key; while either key is null only the same instance
	 * matches, so two unsaved objects with identical fields are unequal.
	 */
	public boolean equals( Object obj ) {
		if( obj instanceof ReposExtAuthDataAccessObject ) {
			ReposExtAuthDataAccessObject	t	= (ReposExtAuthDataAccessObject)obj;
			if( t.getPrimaryKey() == null || getPrimaryKey() == null ) {
				return ( t == this );
				}
			else	{
				return t.getFullPrimaryKey().equals( getFullPrimaryKey() );
				}
			}
		else	{
			return false;
			}
		}

	/**
	 * Only mTemplateInd is given a value here: a null template indicator becomes 0, and every
	 * other field keeps what it already holds.
	 */
	public	void	setToInitialValues()
		{
		if	( mRowId == null )
			{
			mRowId = null;
			}
		if	( mCreateDate == null )
			{
			mCreateDate = null;
			}
		if	( mCreator == null )
			{
			mCreator = null;
			}
		if	( mLastUpdateDate == null )
			{
			mLastUpdateDate = null;
			}
		if	( mUpdatedBy == null )
			{
			mUpdatedBy = null;
			}
		if	( mTemplateInd == null )
			{
			mTemplateInd = new Integer( 0 );
			}
		if	( mName == null )
			{
			mName = null;
			}
		if	( mJaasLoginModule == null )
			{
			mJaasLoginModule = null;
			}
		if	( mDescription == null )
			{
			mDescription = null;
			}
		}

	/**
	 * Besides the base-class status change, clears mCreator, dropping the CMX default set by the
	 * constructor.
	 */
	public	void	forceExisting()
		{
		super.forceExisting();
		mCreator = null;
		}

	/**
	 * The key has a single column, so the full key is the plain primary key; equals compares these
	 * values.
	 */
	public	String getFullPrimaryKey()
		{
		return getPrimaryKey();
		}


	////////////////
	//  XML Methods
	////////////////

	// XML output is not supported for this data object.
	public	Element	toXml( Document	inDocument )
		{
		return( null );
		}

	/**
	 * Reads each field from the attribute named after its column; an empty or absent attribute
	 * gives null, except CREATOR, which falls back to CMX. CREATE_DATE, LAST_UPDATE_DATE and
	 * TEMPLATE_IND end up null whatever the attribute holds. The ROWID_EXT_AUTH attribute must be
	 * non-empty, since the key is set from mRowId.toString() before the object is marked existing.
	 */
	public	void	fromXml( Element	inElement )
		{
		String	tValue;
		tValue	= inElement.getAttribute( ROWID_EXT_AUTH );
		if	( tValue.length() > 0 )
			{
			mRowId = tValue;
			}
		else
			{
			mRowId = null;
			}
		tValue	= inElement.getAttribute( CREATE_DATE );
		if	( tValue.length() > 0 )
			{
			mCreateDate = null;
			}
		else
			{
			mCreateDate = null;
			}
		tValue	= inElement.getAttribute( CREATOR );
		if	( tValue.length() > 0 )
			{
			mCreator = tValue;
			}
		else
			{
			mCreator = "CMX";
			}
		tValue	= inElement.getAttribute( LAST_UPDATE_DATE );
		if	( tValue.length() > 0 )
			{
			mLastUpdateDate = null;
			}
		else
			{
			mLastUpdateDate = null;
			}
		tValue	= inElement.getAttribute( UPDATED_BY );
		if	( tValue.length() > 0 )
			{
			mUpdatedBy = tValue;
			}
		else
			{
			mUpdatedBy = null;
			}
		tValue	= inElement.getAttribute( TEMPLATE_IND );
		if	( tValue.length() > 0 )
			{
			mTemplateInd = null;
			}
		else
			{
			mTemplateInd = null;
			}
		tValue	= inElement.getAttribute( EXT_AUTH_NAME );
		if	( tValue.length() > 0 )
			{
			mName = tValue;
			}
		else
			{
			mName = null;
			}
		tValue	= inElement.getAttribute( JAAS_LOGIN_MODULE );
		if	( tValue.length() > 0 )
			{
			mJaasLoginModule = tValue;
			}
		else
			{
			mJaasLoginModule = null;
			}
		tValue	= inElement.getAttribute( EXT_AUTH_DESC );
		if	( tValue.length() > 0 )
			{
			mDescription = tValue;
			}
		else
			{
			mDescription = null;
			}

		super.setPrimaryKey( mRowId.toString() );
		markAsExisting();
		}

	/**
	 * Chooses the statement from the data status: EXISTING returns at once, NULL throws, NEW
	 * inserts, DELETED deletes and CHANGED updates, all on inConnectionImpl. An SQLException from
	 * the chosen branch is rethrown as a DataAccessException, and the statement is closed on every
	 * path.
	 */
	public	void	commit
								(
									ConnectionData	inConnection,
									Connection	inConnectionImpl
								)
									throws
										SQLException,
										DataAccessException
		{
		log.debug( "Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() );
		if	( getDataStatus().equals(DataStatus.EXISTING) )
			{
			log.debug( "Hasn't changed, so doesn't need committing." );
			return;
			}
		if	( getDataStatus().equals(DataStatus.NULL) )
			{
			throw new DataAccessException( "This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log );
			}
		// A new object without a key gets one from generateNewRowId before any statement is built;
		// when keyType is 1, an empty key also counts as missing.
		if	( getDataStatus().equals(DataStatus.NEW) &&
				( mRowId == null ||  ( keyType == 1 && mRowId.toString().equals("") ) ) 
 )
			{
			setPrimaryKey( generateNewRowId( inConnection, inConnectionImpl ) );
			}

		PreparedStatement		tStmt		= null;
		String		tQueryStr	= null;
		try
			{
			int	tCount;
			// Get current date/time
			mLastUpdateDate = new Timestamp(new Date().getTime());
			if	( getDataStatus().equals(DataStatus.NEW) )
				{
				// On insert the creator and the updater both come from getModifyingUser, replacing
				// the CMX default.
				mCreator	= getModifyingUser();
				mUpdatedBy	= getModifyingUser();

//////////////// Setup the insert builder
				InsertStatementBuilder tBuilder = getBuilderFactory().createInsertStatementBuilder();
				tBuilder.setTableToInsertInto( "C_REPOS_EXT_AUTH" );

//////////////// Normalize columns values
				if	( mRowId != null && mRowId.equals("") )
					{
					// Empty strings become null here, which drops that column from the INSERT
					// entirely rather than storing an empty string.
					mRowId = null;
					}
				if	( mCreator != null && mCreator.equals("") )
					{
					mCreator = null;
					}
				if	( mUpdatedBy != null && mUpdatedBy.equals("") )
					{
					mUpdatedBy = null;
					}
				if	( mName != null && mName.equals("") )
					{
					mName = null;
					}
				if	( mJaasLoginModule != null && mJaasLoginModule.equals("") )
					{
					mJaasLoginModule = null;
					}
				if	( mDescription != null && mDescription.equals("") )
					{
					mDescription = null;
					}

//////////////// Setup a the column list, with the columns we need to build the statement
				if ( mRowId != null )
					{
						// Only non-null fields become columns, and the binding steps below must
						// test the same fields in the same order, because tCtr hands each value
						// the next parameter slot. Example: with only TEMPLATE_IND and
						// JAAS_LOGIN_MODULE null, the columns are ROWID_EXT_AUTH, CREATOR,
						// LAST_UPDATE_DATE, UPDATED_BY, EXT_AUTH_NAME and EXT_AUTH_DESC, taking
						// parameters 1 to 6.
						tBuilder.addToColumnList( ROWID_EXT_AUTH );
					}
				if ( mCreator != null )
					{
						tBuilder.addToColumnList( CREATOR );
					}
				if ( mLastUpdateDate != null )
					{
						tBuilder.addToColumnList( LAST_UPDATE_DATE );
					}
				if ( mUpdatedBy != null )
					{
						tBuilder.addToColumnList( UPDATED_BY );
					}
				if ( mTemplateInd != null )
					{
						tBuilder.addToColumnList( TEMPLATE_IND );
					}
				if ( mName != null )
					{
						tBuilder.addToColumnList( EXT_AUTH_NAME );
					}
				if ( mJaasLoginModule != null )
					{
						tBuilder.addToColumnList( JAAS_LOGIN_MODULE );
					}
				if ( mDescription != null )
					{
						tBuilder.addToColumnList( EXT_AUTH_DESC );
					}

//////////////// Get the statement
				tStmt = tBuilder.getPreparedStatement( inConnectionImpl );
				tQueryStr = tBuilder.getPreparedStatementQuery();
				int tCtr = 1;
				logObjectValues();

//////////////// Set the prepared statement variables with the data object values
				// Set the ROWID_EXT_AUTH column
				if ( mRowId != null )
					{
					tStmt.setString( tCtr++, mRowId );
					}
				// Set the CREATOR column
				if ( mCreator != null )
					{
					tStmt.setString( tCtr++, mCreator );
					}
				// Set the LAST_UPDATE_DATE column
				if ( mLastUpdateDate != null )
					{
					tStmt.setTimestamp( tCtr++, mLastUpdateDate );
					}
				// Set the UPDATED_BY column
				if ( mUpdatedBy != null )
					{
					tStmt.setString( tCtr++, mUpdatedBy );
					}
				// Set the TEMPLATE_IND column
				if ( mTemplateInd != null )
					{
					tStmt.setInt( tCtr++, mTemplateInd.intValue() );
					}
				// Set the EXT_AUTH_NAME column
				if ( mName != null )
					{
					tStmt.setString( tCtr++, mName );
					}
				// Set the JAAS_LOGIN_MODULE column
				if ( mJaasLoginModule != null )
					{
					tStmt.setString( tCtr++, mJaasLoginModule );
					}
				// Set the EXT_AUTH_DESC column
				if ( mDescription != null )
					{
					tStmt.setString( tCtr++, mDescription );
					}

//////////////// Insert!
				tCount = tStmt.executeUpdate();
				// A zero count is raised as a failed insert, and the status stays NEW because
				// markAsExisting is not reached.
				if	( tCount <= 0 )
					{
					throw new DataAccessException( "dataObject insert failed: count = " + tCount, log )
;
					}
				// Only after a successful insert does the object become EXISTING, so a second
				// commit without changes returns at once.
				super.setPrimaryKey( mRowId.toString() );
				markAsExisting();
				}
			else if	( getDataStatus().equals(DataStatus.DELETED) )
				{

//////////////// Setup the delete builder
				DeleteStatementBuilder tBuilder = getBuilderFactory().createDeleteStatementBuilder();
				tBuilder.setTableToDeleteFrom( "C_REPOS_EXT_AUTH" );
				// Create the where clause
				StringBuffer tWhere = new StringBuffer( 32 );
				// The single placeholder is bound to mRowId padded by padString to
				// StringUtil.ROWID_LENGTH; populate trims such padding when reading.
				tWhere.append( "ROWID_EXT_AUTH = ?" );

//////////////// Setup the where for the delete
				tBuilder.getWhereClause().setClause( tWhere.toString() );

//////////////// Get the statement
				tStmt = tBuilder.getPreparedStatement( inConnectionImpl );
				tQueryStr = tBuilder.getPreparedStatementQuery();
				int tCtr = 1;
				logObjectValues();

//////////////// Set the prepared statement variables with the data object values
				// Set the ROWID_EXT_AUTH column
				tStmt.setString( tCtr++, padString(mRowId,StringUtil.ROWID_LENGTH) );

//////////////// delete !
				tCount = tStmt.executeUpdate();
				// Unlike insert and update, a delete that matches no row is only logged, and the
				// object still becomes NULL, so any later commit throws.
				if	( tCount <= 0 )
					{
					log.error( "dataObject delete failed: count = " + tCount );
					}
				markAsNull();
				}
			else if	( getDataStatus().equals(DataStatus.CHANGED) )
				{

//////////////// Normalize columns values
				if	( mCreator != null && mCreator.equals("") )
					{
					mCreator = null;
					}
				if	( mUpdatedBy != null && mUpdatedBy.equals("") )
					{
					mUpdatedBy = null;
					}
				if	( mName != null && mName.equals("") )
					{
					mName = null;
					}
				if	( mJaasLoginModule != null && mJaasLoginModule.equals("") )
					{
					mJaasLoginModule = null;
					}
				if	( mDescription != null && mDescription.equals("") )
					{
					mDescription = null;
					}

					// CREATOR is blanked so it never appears in the UPDATE and the stored creator
					// stays as it was; the updater becomes the modifying user.
					mCreator	= null;
					mUpdatedBy	= getModifyingUser();
//////////////// Setup the update builder
				UpdateStatementBuilder tBuilder = getBuilderFactory().createUpdateStatementBuilder();
				tBuilder.setTableToUpdate( "C_REPOS_EXT_AUTH" );
				// Create the where clause
				StringBuffer tWhere = new StringBuffer( 32 );
				tWhere.append( "ROWID_EXT_AUTH = ?" );

//////////////// Setup the where for the update
				tBuilder.getWhereClause().setClause( tWhere.toString() );

//////////////// Setup the column list with the columns we need to build the statement
				if ( mCreator != null )
					{
					// As with insert, SET columns are added only for non-null fields and bound
					// below in the same order. EXT_AUTH_DESC is the one column always set, so a
					// cleared description is written out. For the other fields a null simply
					// leaves the stored value untouched.
					tBuilder.addColumn( CREATOR );
					}
				if ( mLastUpdateDate != null )
					{
					tBuilder.addColumn( LAST_UPDATE_DATE );
					}
				if ( mUpdatedBy != null )
					{
					tBuilder.addColumn( UPDATED_BY );
					}
				if ( mTemplateInd != null )
					{
					tBuilder.addColumn( TEMPLATE_IND );
					}
				if ( mName != null )
					{
					tBuilder.addColumn( EXT_AUTH_NAME );
					}
				if ( mJaasLoginModule != null )
					{
					tBuilder.addColumn( JAAS_LOGIN_MODULE );
					}
				if ( mDescription != null )
					{
					tBuilder.addColumn( EXT_AUTH_DESC );
					}
				else
					{
					// This is so that null descs are removed.
					tBuilder.addColumn( EXT_AUTH_DESC );
					}

//////////////// Get the statement
				tStmt = tBuilder.getPreparedStatement( inConnectionImpl );
				tQueryStr = tBuilder.getPreparedStatementQuery();
				int tCtr = 1;
				logObjectValues();

//////////////// Set the prepared statement variables with the data object values
				// Set the CREATOR column
				if ( mCreator != null )
					{
					tStmt.setString( tCtr++, mCreator );
					}
				// Set the LAST_UPDATE_DATE column
				if ( mLastUpdateDate != null )
					{
					tStmt.setTimestamp( tCtr++, mLastUpdateDate );
					}
				// Set the UPDATED_BY column
				if ( mUpdatedBy != null )
					{
					tStmt.setString( tCtr++, mUpdatedBy );
					}
				// Set the TEMPLATE_IND column
				if ( mTemplateInd != null )
					{
					tStmt.setInt( tCtr++, mTemplateInd.intValue() );
					}
				// Set the EXT_AUTH_NAME column
				if ( mName != null )
					{
					tStmt.setString( tCtr++, mName );
					}
				// Set the JAAS_LOGIN_MODULE column
				if ( mJaasLoginModule != null )
					{
					tStmt.setString( tCtr++, mJaasLoginModule );
					}
				// Set the EXT_AUTH_DESC column
				if ( mDescription != null )
					{
					tStmt.setString( tCtr++, mDescription );
					}
				else
					{
					// Binding NULL keeps the parameter count equal to the SET column count when
					// the description is null.
					tStmt.setNull( tCtr++, Types.VARCHAR );
					}
				
//////////////// Set the prepared statement where variables with the data object values
				// Set the ROWID_EXT_AUTH column
				tStmt.setString( tCtr++, padString(getPrimaryKey(),StringUtil.ROWID_LENGTH) );

//////////////// update !
				tCount = tStmt.executeUpdate();
				// The WHERE key is bound after every SET value, taken from getPrimaryKey and
				// padded as for delete. If no row matches, the error is raised and the status
				// stays CHANGED.
				if	( tCount <= 0 )
					{
					throw new DataAccessException( "dataObject update failed: count = " + tCount, log )
;
					}
				markAsExisting();
				}
			}
		catch	(	SQLException tSQLEx		)
			{
			// Failures from preparing and binding are wrapped too; tQueryStr is still null if the
			// failure came before the builder produced the query.
			throw new DataAccessException( "SIP-05001", null, tQueryStr, tSQLEx);
			}
		finally
			{
			// A failure closing the statement is logged as a warning and does not replace the
			// result or exception of the write.
			try
				{
				if	( tStmt != null )
					tStmt.close();
				}
			catch	(	SQLException tSQLEx		)
				{
				log.warn( "Failure when trying to close statement during commit",tSQLEx);
				}
			}
		}

	/**
	 * Reads every column by name from the row the cursor is on; this method does not move the
	 * cursor. Each read is checked with wasNull because getInt returns 0 for SQL NULL, so
	 * TEMPLATE_IND would otherwise read as 0 rather than null. The row id is trimmed, empty
	 * strings become null, and the object ends EXISTING with its old status cleared.
	 */
	public	void	populate( ResultSet	data )
									throws
										SQLException,
										DataAccessException
		{
		mRowId	= data.getString( ROWID_EXT_AUTH ).trim();
		if	( data.wasNull() )
			{
			mRowId = null;
			}
		mCreateDate	= data.getTimestamp( CREATE_DATE );
		if	( data.wasNull() )
			{
			mCreateDate = null;
			}
		mCreator	= data.getString( CREATOR );
		if	( data.wasNull() )
			{
			mCreator = null;
			}
		mLastUpdateDate	= data.getTimestamp( LAST_UPDATE_DATE );
		if	( data.wasNull() )
			{
			mLastUpdateDate = null;
			}
		mUpdatedBy	= data.getString( UPDATED_BY );
		if	( data.wasNull() )
			{
			mUpdatedBy = null;
			}
		mTemplateInd	= new Integer( data.getInt( TEMPLATE_IND ) );
		if	( data.wasNull() )
			{
			mTemplateInd = null;
			}
		mName	= data.getString( EXT_AUTH_NAME );
		if	( data.wasNull() )
			{
			mName = null;
			}
		mJaasLoginModule	= data.getString( JAAS_LOGIN_MODULE );
		if	( data.wasNull() )
			{
			mJaasLoginModule = null;
			}
		mDescription	= data.getString( EXT_AUTH_DESC );
		if	( data.wasNull() )
			{
			mDescription = null;
			}
		if	( mRowId != null && mRowId.equals("") )
			{
			mRowId = null;
			}
		if	( mCreator != null && mCreator.equals("") )
			{
			mCreator = null;
			}
		if	( mUpdatedBy != null && mUpdatedBy.equals("") )
			{
			mUpdatedBy = null;
			}
		if	( mName != null && mName.equals("") )
			{
			mName = null;
			}
		if	( mJaasLoginModule != null && mJaasLoginModule.equals("") )
			{
			mJaasLoginModule = null;
			}
		if	( mDescription != null && mDescription.equals("") )
			{
			mDescription = null;
			}
		setPrimaryKey( mRowId.toString() );
		markAsExisting();
		clearOldStatus();
		}

	private	byte[]	byteArray( Blob blob )	throws SQLException
		{
		if	( blob == null )
			{
			return	null;
			}
		return	blob.getBytes( 1, (int)(blob.length()) );
		} 

	/**
	 * Keeps mRowId and the base-class key equal; the keyed constructor, insert-time key generation
	 * and populate all set the key through here.
	 */
	public void setPrimaryKey( String key) {
		super.setPrimaryKey( key );
		mRowId = key;
	}
	/**
	 * Writes the base-class state first, then each field in a fixed order. TEMPLATE_IND becomes a
	 * marker byte: 0 for null, or 1 followed by the int, so 5 is written as the byte 1 and then
	 * the int 5.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal( out );
		out.writeObject( mRowId );
		out.writeObject( mCreateDate );
		out.writeObject( mCreator );
		out.writeObject( mLastUpdateDate );
		out.writeObject( mUpdatedBy );
		if( mTemplateInd == null ) {
			out.writeByte( 0 );
		}
		else	{
			out.writeByte( 1 );
			out.writeInt( mTemplateInd.intValue() );
		}
		out.writeObject( mName );
		out.writeObject( mJaasLoginModule );
		out.writeObject( mDescription );
		}

	/**
	 * Reads in exactly the order writeExternal writes; a marker byte of 1 means an int follows,
	 * and any other value gives null.
	 */
	public	void readExternal( ObjectInput in )		throws IOException,
								ClassNotFoundException	{
								super.readExternal( in );
		mRowId	= (String)in.readObject();
		mCreateDate	= (Timestamp)in.readObject();
		mCreator	= (String)in.readObject();
		mLastUpdateDate	= (Timestamp)in.readObject();
		mUpdatedBy	= (String)in.readObject();
		byte isNotNull	= in.readByte();
		mTemplateInd	= ( isNotNull == 1 ? new Integer(in.readInt()) : null );
		mName	= (String)in.readObject();
		mJaasLoginModule	= (String)in.readObject();
		mDescription	= (String)in.readObject();
		}


	/**
	 * Returns the RowId
	 * <br>
	 */
	public	String	getRowId()
		{
		return( mRowId );
		}


	/**
	 * Returns the CreateDate
	 * <br>
	 */
	public	Timestamp	getCreateDate()
		{
		return( mCreateDate );
		}


	/**
	 * Returns the Creator
	 * <br>
	 */
	public	String	getCreator()
		{
		return( mCreator );
		}

	/**
	 * Marks the object changed only for a real change: the same reference or an equal string does
	 * nothing, and null changes state only if a value was present. Example: from "A",
	 * setCreator("A") is ignored and setCreator(null) marks it changed. commit clears mCreator
	 * before an update, so a new creator reaches the table only on insert.
	 */
	public	void	setCreator( String	value )
		{
		if	( value != mCreator
						&&
				( value == null || value.equals( mCreator ) == false ) )
			{
			mCreator = value;
			markAsChanged();
			}
		}

	/**
	 * Returns the LastUpdateDate
	 * <br>
	 */
	public	Timestamp	getLastUpdateDate()
		{
		return( mLastUpdateDate );
		}


	/**
	 * Returns the UpdatedBy
	 * <br>
	 */
	public	String	getUpdatedBy()
		{
		return( mUpdatedBy );
		}


	/**
	 * Returns the TemplateInd
	 * <br>
	 */
	public	Integer	getTemplateInd()
		{
		return( mTemplateInd );
		}

	/**
	 * Same change test as setCreator; a null template indicator is left out of insert and update
	 * statements.
	 */
	public	void	setTemplateInd( Integer	value )
		{
		if	( value != mTemplateInd
						&&
				( value == null || value.equals( mTemplateInd ) == false ) )
			{
			mTemplateInd = value;
			markAsChanged();
			}
		}

	/**
	 * Returns the Name
	 * <br>
	 */
	public	String	getName()
		{
		return( mName );
		}

	/**
	 * Same change test as setCreator; an empty name is stored as null at commit.
	 */
	public	void	setName( String	value )
		{
		if	( value != mName
						&&
				( value == null || value.equals( mName ) == false ) )
			{
			mName = value;
			markAsChanged();
			}
		}

	/**
	 * Returns the JaasLoginModule
	 * <br>
	 */
	public	String	getJaasLoginModule()
		{
		return( mJaasLoginModule );
		}

	/**
	 * Same change test as setCreator.
	 */
	public	void	setJaasLoginModule( String	value )
		{
		if	( value != mJaasLoginModule
						&&
				( value == null || value.equals( mJaasLoginModule ) == false ) )
			{
			mJaasLoginModule = value;
			markAsChanged();
			}
		}

	/**
	 * Returns the Description
	 * <br>
	 */
	public	String	getDescription()
		{
		return( mDescription );
		}

	/**
	 * Same change test as setCreator; a null or empty description makes the next update write NULL
	 * to EXT_AUTH_DESC.
	 */
	public	void	setDescription( String	value )
		{
		if	( value != mDescription
						&&
				( value == null || value.equals( mDescription ) == false ) )
			{
			mDescription = value;
			markAsChanged();
			}
		}

	/**
	 * Get a readable string representation of this object for debugging purposes
	 * <br>
	 */
	private	void	logObjectValues()
		{
		// The text is built only when debug logging is enabled; CREATE_DATE is not included.
		if	( log.isDebugEnabled() )
			{
			StringBuffer	sb = new StringBuffer();
			sb.append( C_REPOS_EXT_AUTH );
			sb.append( "[ " );
			sb.append( "ROWID_EXT_AUTH=" );
			if	( mRowId == null )
				{
				sb.append( "null" );
				}
			else
				{
				sb.append( mRowId.toString() );
				}
			sb.append( ' ' );
			sb.append( "CREATOR=" );
			if	( mCreator == null )
				{
				sb.append( "null" );
				}
			else
				{
				sb.append( mCreator.toString() );
				}
			sb.append( ' ' );
			sb.append( "LAST_UPDATE_DATE=" );
			if	( mLastUpdateDate == null )
				{
				sb.append( "null" );
				}
			else
				{
				sb.append( mLastUpdateDate.toString() );
				}
			sb.append( ' ' );
			sb.append( "UPDATED_BY=" );
			if	( mUpdatedBy == null )
				{
				sb.append( "null" );
				}
			else
				{
				sb.append( mUpdatedBy.toString() );
				}
			sb.append( ' ' );
			sb.append( "TEMPLATE_IND=" );
			if	( mTemplateInd == null )
				{
				sb.append( "null" );
				}
			else
				{
				sb.append( mTemplateInd.toString() );
				}
			sb.append( ' ' );
			sb.append( "EXT_AUTH_NAME=" );
			if	( mName == null )
				{
				sb.append( "null" );
				}
			else
				{
				sb.append( mName.toString() );
				}
			sb.append( ' ' );
			sb.append( "JAAS_LOGIN_MODULE=" );
			if	( mJaasLoginModule == null )
				{
				sb.append( "null" );
				}
			else
				{
				sb.append( mJaasLoginModule.toString() );
				}
			sb.append( ' ' );
			sb.append( "EXT_AUTH_DESC=" );
			if	( mDescription == null )
				{
				sb.append( "null" );
				}
			else
				{
				sb.append( mDescription.toString() );
				}
			sb.append( ' ' );
			sb.append( "]" );
			log.debug( sb.toString() );
			}
		}

	}  /* ReposExtAuthDataAccessObject */
