package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds one row of the database type table. The DATABASE_TYPE_STR value is the whole primary key,
 * so the full key and the plain key are always the same.
 */
public class ReposDatabaseTypeDataAccessObject extends DataAccessObject
	implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposDatabaseTypeDataObject
{
	private static Logger log = Logger.getLogger( ReposDatabaseTypeDataAccessObject.class );


	public ReposDatabaseTypeDataAccessObject( DataObjectType objectType )
	{
		super( objectType );
		// New objects start with creator "CMX". forceExisting clears it again, and fromXml falls
		// back to it when the CREATOR attribute is empty.
		mCreator = "CMX";
	}


	public ReposDatabaseTypeDataAccessObject( DataObjectType objectType, String rowId )
	{
		this( objectType );
		setPrimaryKey( rowId );
	}


	public ReposDatabaseTypeDataAccessObject()
	{
		this( DataObjectType.DATABASE_TYPE );
	}


	public ReposDatabaseTypeDataAccessObject( String rowId )
	{
		this( DataObjectType.DATABASE_TYPE, rowId );
	}


	@Override
	public boolean equals( Object obj )
	{
		// If it's not the correct class then the objects are definitely not the same.
		if( !(obj instanceof ReposDatabaseTypeDataAccessObject) ) return false;

		// If the primary key is valid then use it to check whether the objects are the same.
		ReposDatabaseTypeDataAccessObject dataObject = (ReposDatabaseTypeDataAccessObject )obj;
		// Two objects with no key are equal only if they are the same instance. Once both have
		// keys, separate instances with the same key compare equal.
		if( dataObject.getPrimaryKey() == null || getPrimaryKey() == null )
		{
			// Use the default equals method to determine whether the objects are the same.
			return dataObject == this;
		}
		else
		{
			return dataObject.getFullPrimaryKey().equals( getFullPrimaryKey() );
		}
	}

	public void setToInitialValues()
	{
		if( mRowId == null ) mRowId = null;
		if( mCreateDate == null ) mCreateDate = null;
		if( mCreator == null ) mCreator = null;
		if( mLastUpdateDate == null ) mLastUpdateDate = null;
		if( mUpdatedBy == null ) mUpdatedBy = null;
		// Only MaximumObjectNameLength gets a non-null starting value, 0. The other fields keep
		// whatever they already hold.
		if( mMaximumObjectNameLength == null ) mMaximumObjectNameLength = new java.lang.Integer( 0 );
		if( mClassName == null ) mClassName = null;
	}


	/**
	* Forces the object's status to existing.
	*/
	@Override
	public void forceExisting()
	{
		// The "CMX" default from the constructor applies only to new objects, so it is dropped
		// once the object is marked existing. It must come after the base call.
		super.forceExisting();

		// Clear the default creator value of a newly created object.
		mCreator = null;
	}

	/**
	 * Gets the full primary key, which is the primary key itself.
	 */
	public String getFullPrimaryKey()
	{
		String fullPrimaryKey = getPrimaryKey();

		// Return the full primary key.
		return fullPrimaryKey;
	}


	public Element toXml( Document targetDocument )
	{
		return null;
	}


	/**
	* Retrieves the data object from the XML representation.
	*/
	public void fromXml( Element xmlElement )
	{
		// Temporary variable used to store a value from XML.
		String columnData;

		// Create string representing RowId
		columnData = xmlElement.getAttribute( DATABASE_TYPE_STR );
		// getAttribute returns an empty string when the attribute is missing, so a missing
		// attribute and an empty one are both stored as null.
		if( columnData.length() > 0 ) { mRowId = columnData; } else { mRowId = null; }

		// CreateDate is not restored from XML
		columnData = xmlElement.getAttribute( CREATE_DATE );
		if( columnData.length() > 0 ) { mCreateDate = null; } else { mCreateDate = null; }

		// Create string representing Creator
		columnData = xmlElement.getAttribute( CREATOR );
		// Unlike the other attributes, an empty creator becomes the constructor default "CMX"
		// rather than null.
		if( columnData.length() > 0 ) { mCreator = columnData; } else { mCreator = "CMX"; }

		// LastUpdateDate is not restored from XML
		columnData = xmlElement.getAttribute( LAST_UPDATE_DATE );
		if( columnData.length() > 0 ) { mLastUpdateDate = null; } else { mLastUpdateDate = null; }

		// Create string representing UpdatedBy
		columnData = xmlElement.getAttribute( UPDATED_BY );
		if( columnData.length() > 0 ) { mUpdatedBy = columnData; } else { mUpdatedBy = null; }

		// MaximumObjectNameLength is not restored from XML
		columnData = xmlElement.getAttribute( MAX_OBJECT_NAME_LENGTH );
		if( columnData.length() > 0 ) { mMaximumObjectNameLength = null; } else { mMaximumObjectNameLength = null; }

		// Create string representing ClassName
		columnData = xmlElement.getAttribute( CLASS_NAME );
		if( columnData.length() > 0 ) { mClassName = columnData; } else { mClassName = null; }

		// Set the objects primary key
		super.setPrimaryKey( mRowId );

		// Mark this data object as existing so that it can be updated without being read from the database.
		markAsExisting();
	}

	public void commit( ConnectionData connectionData, java.sql.Connection currentConnection )
		throws java.sql.SQLException, DataAccessException
	{
		throw new UnsupportedOperationException( "Commit is not supported for this data object" );
	}


	public void populate( java.sql.ResultSet data )
		throws java.sql.SQLException, DataAccessException
	{
		// Set the values for each column
		mRowId =  data.getString( DATABASE_TYPE_STR ).trim();

		// wasNull reports on the column read just before it, so each check must directly follow
		// its own getter.
		if( data.wasNull() )
		 	mRowId = null;

		mCreateDate = data.getTimestamp( CREATE_DATE );

		if( data.wasNull() )
		 	mCreateDate = null;

		mCreator =  data.getString( CREATOR );

		if( data.wasNull() )
		 	mCreator = null;

		mLastUpdateDate = data.getTimestamp( LAST_UPDATE_DATE );

		if( data.wasNull() )
		 	mLastUpdateDate = null;

		mUpdatedBy =  data.getString( UPDATED_BY );

		if( data.wasNull() )
		 	mUpdatedBy = null;

		// getInt returns 0 for an SQL NULL. Only the wasNull check that follows turns that 0 into
		// null.
		mMaximumObjectNameLength = new java.lang.Integer( data.getInt( MAX_OBJECT_NAME_LENGTH ) );

		if( data.wasNull() )
		 	mMaximumObjectNameLength = null;
		mClassName =  data.getString( CLASS_NAME );

		if( data.wasNull() )
		 	mClassName = null;

		// Treat empty strings as null values.
		if( mRowId != null && mRowId.equals( "" ) ) mRowId = null;
		if( mCreator != null && mCreator.equals( "" ) ) mCreator = null;
		if( mUpdatedBy != null && mUpdatedBy.equals( "" ) ) mUpdatedBy = null;
		if( mClassName != null && mClassName.equals( "" ) ) mClassName = null;

		// Set the objects primary key
		setPrimaryKey( mRowId );

		// Mark the data as read from the database and clear the old status.
		markAsExisting();

		clearOldStatus();
	}

	private byte[] byteArray( java.sql.Blob blob )
		throws java.sql.SQLException
	{

		if( blob == null ) return null;

		// Blob positions start at 1, so this reads the whole blob from its first byte.
		return blob.getBytes( 1L, (int )blob.length() );
	}
	/**
	 * Sets the primary key for the data object.  Required by DataObject.
	 * @param primaryKey  The primary key for the data object.
	 */
	@Override
	public void setPrimaryKey( String primaryKey )
	{
		// The base class keeps the key and mRowId mirrors it, so getRowId and getFullPrimaryKey
		// return the same value.
		super.setPrimaryKey( primaryKey );

		// Set the primary key fields for individual access.
		mRowId = primaryKey;
	}

	/**
	 * Writes this data object to an external source.  Required by Externalizable.
	 */
	@Override
	public void writeExternal( ObjectOutput out )
		throws java.io.IOException
	{
		// The field order here must match readExternal exactly. Base state is written first and
		// read first.
		super.writeExternal( out );
		out.writeObject( mRowId );
		out.writeObject( mCreateDate );
		out.writeObject( mCreator );
		out.writeObject( mLastUpdateDate );
		out.writeObject( mUpdatedBy );
		// writeInt cannot carry null, so a marker byte is written first. 1 is followed by the int;
		// a lone 0 stands for null.
		if( mMaximumObjectNameLength != null ) { out.writeByte( (byte )1 ); out.writeInt( mMaximumObjectNameLength ); } else { out.writeByte( (byte )0 ); }
		out.writeObject( mClassName );

	}

	/**
	 * Reads this data object from an external source.  Required by Externalizable.
	 */
	@Override
	public void readExternal( ObjectInput in )
		throws java.io.IOException, ClassNotFoundException
	{
		super.readExternal( in );
		mRowId = (String )in.readObject();
		mCreateDate = (Timestamp )in.readObject();
		mCreator = (String )in.readObject();
		mLastUpdateDate = (Timestamp )in.readObject();
		mUpdatedBy = (String )in.readObject();
		// Any marker other than 1 reads as null and reads no int, matching writeExternal.
		byte isNotNull = in.readByte();
		mMaximumObjectNameLength = ( isNotNull == 1 ? new java.lang.Integer( in.readInt() ) : null );
		mClassName = (String )in.readObject();

	}

	/**
	 * Gets the rowId attribute of this ReposDatabaseTypeDataAccessObject.
	 */
	public String getRowId()
	{
		return mRowId;
	}

	/**
	 * Gets the createDate attribute of this ReposDatabaseTypeDataAccessObject.
	 */
	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}

	/**
	 * Gets the creator attribute of this ReposDatabaseTypeDataAccessObject.
	 */
	public String getCreator()
	{
		return mCreator;
	}

	/**
	 * Sets the creator attribute of this ReposDatabaseTypeDataAccessObject.
	 */
	public void setCreator( String value )
	{
		// The reference check skips identical values, including both null. A different value is
		// stored and marks the object changed; an equal one leaves the changed status alone.
		if( value != mCreator )
		{
			if( value == null || !value.equals( mCreator ) )
			{
				mCreator = value;
				markAsChanged();
			}
		}
	}

	/**
	 * Gets the lastUpdateDate attribute of this ReposDatabaseTypeDataAccessObject.
	 */
	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

	/**
	 * Gets the updatedBy attribute of this ReposDatabaseTypeDataAccessObject.
	 */
	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}

	/**
	 * Gets the maximumObjectNameLength attribute of this ReposDatabaseTypeDataAccessObject.
	 */
	public Integer getMaximumObjectNameLength()
	{
		return mMaximumObjectNameLength;
	}

	/**
	 * Sets the maximumObjectNameLength attribute of this ReposDatabaseTypeDataAccessObject.
	 */
	public void setMaximumObjectNameLength( Integer value )
	{
		// Values are compared with equals, so setting 5 while 5 is held does not mark the object
		// changed.
		if( value != mMaximumObjectNameLength )
		{
			if( value == null || !value.equals( mMaximumObjectNameLength ) )
			{
				mMaximumObjectNameLength = value;
				markAsChanged();
			}
		}
	}

	/**
	 * Gets the className attribute of this ReposDatabaseTypeDataAccessObject.
	 */
	public String getClassName()
	{
		return mClassName;
	}

	/**
	 * Sets the className attribute of this ReposDatabaseTypeDataAccessObject.
	 */
	public void setClassName( String value )
	{
		if( value != mClassName )
		{
			if( value == null || !value.equals( mClassName ) )
			{
				mClassName = value;
				markAsChanged();
			}
		}
	}

	/**
	 * Only creator, maximumObjectNameLength and className have setters. The other fields change
	 * only through populate, fromXml, readExternal or setPrimaryKey.
	 */
	private String mRowId = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;
	private java.lang.Integer mMaximumObjectNameLength = null;
	private String mClassName = null;

	/**
	 * Column names used to read the data from the database and XML.
	 */
	public final static String DATABASE_TYPE_STR = "DATABASE_TYPE_STR";
	public final static String CREATE_DATE = "CREATE_DATE";
	public final static String CREATOR = "CREATOR";
	public final static String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public final static String UPDATED_BY = "UPDATED_BY";
	public final static String MAX_OBJECT_NAME_LENGTH = "MAX_OBJECT_NAME_LENGTH";
	public final static String CLASS_NAME = "CLASS_NAME";

}
