package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents a data object of the type "DBVersion" that is eqivalent to the
 * C_REPOS_DB_VERSION table.  It encapsulates all of the information about a row of that table and
 * allows access to and modification of that data.
 */
public class ReposDBVersionDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposDBVersionDataObject
{
    private static Logger log = Logger.getLogger ( ReposDBVersionDataAccessObject.class );


    /**
    * The value of the database attribute "INTERNAL_VERSION_NO", held in the field mInternalVersion
    * defined in this class.
    */
    private String mInternalVersion = null;

    /**
    * The value of the database attribute "CREATE_DATE", held in the field mCreateDate
    * defined in this class.
    */
    private Timestamp mCreateDate = null;

    /**
    * The value of the database attribute "CREATOR", held in the field mCreator
    * defined in this class.
    */
    private String mCreator = null;

    /**
    * The value of the database attribute "LAST_UPDATE_DATE", held in the field mLastUpdateDate
    * defined in this class.
    */
    private Timestamp mLastUpdateDate = null;

    /**
    * The value of the database attribute "UPDATED_BY", held in the field mUpdatedBy
    * defined in this class.
    */
    private String mUpdatedBy = null;

    /**
    * The value of the database attribute "RELEASE_NAME", held in the field mReleaseName
    * defined in this class.
    */
    private String mReleaseName = null;

    /**
    * The value of the database attribute "START_DATE", held in the field mStartDate
    * defined in this class.
    */
    private Timestamp mStartDate = null;

    /**
    * The value of the database attribute "END_DATE", held in the field mEndDate
    * defined in this class.
    */
    private Timestamp mEndDate = null;

    /**
    * The value of the database attribute "INSTALL_STATUS_STR", held in the field mInstallStatus
    * defined in this class.
    */
    private String mInstallStatus = null;


    /**
     * Column labels read by populate through ResultSet getters; fromXml reads attributes with the
     * same literal names, so renaming a constant alone changes only the database side.
     */
    public static final String INTERNAL_VERSION_NO = "INTERNAL_VERSION_NO";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String RELEASE_NAME = "RELEASE_NAME";
    public static final String START_DATE = "START_DATE";
    public static final String END_DATE = "END_DATE";
    public static final String INSTALL_STATUS_STR = "INSTALL_STATUS_STR";



    /**
     * Sets the defaults for a new row: creator "CMX", start and end dates at construction time,
     * every other field null. No primary key is set here.
     */
    public ReposDBVersionDataAccessObject ( DataObjectType dataObjectType )
    {
        super ( dataObjectType );

        mInternalVersion = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mReleaseName = null;
        // Start and end each read the clock separately, so the two Timestamps are distinct objects
        // and can differ by a millisecond.
        mStartDate = new Timestamp ( (new Date ()).getTime () );
        mEndDate = new Timestamp ( (new Date ()).getTime () );
        mInstallStatus = null;
    }


    /**
     * Constructs a ReposDBVersionDataAccessObject that represents the characteristics object whose primary key is indicated.  This relies upon the
     * superclass's method of construction.
     *
     * @param dataObjectType The type of data object created from this object - application constant.  
     * @param primaryKey The primary key for the data object.
     */
    public ReposDBVersionDataAccessObject ( DataObjectType dataObjectType, String primaryKey )
    {
        // The chained constructor runs first, so the key set here also lands in mInternalVersion
        // through the overridden setPrimaryKey.
        this ( dataObjectType );
        setPrimaryKey ( primaryKey );
    }


    /**
     * This constructor determines the default object to adapt for the data object.
     */
    public ReposDBVersionDataAccessObject ( )
    {
        this ( DataObjectType.DBVERSION );
    }


    /**
     * This constructor determines the default object to adapt for the data object.   <br>
     *
     * @param primaryKey The primary key for the data object.   <br>
     */
    public ReposDBVersionDataAccessObject ( String primaryKey )
    {
        this ( DataObjectType.DBVERSION, primaryKey );
    }


    /**
     * This method provides the "equals" test for ReposDBVersionDataAccessObject objects, comparing full
     * primary keys when those are defined.
     *
     * @param comparison The object to compare this one to
     * @return True when both objects have equal full primary keys, or, if either key is missing, when they are the same object.
     */
    public boolean equals ( Object comparison )
    {
        // instanceof is false for null and for any other type, so both return false.
        if ( comparison instanceof ReposDBVersionDataAccessObject )
        {
            ReposDBVersionDataAccessObject comparisonObject = (ReposDBVersionDataAccessObject) comparison;

            // Keys are compared only when both sides have one; otherwise only the same instance is
            // equal, so two unkeyed objects with identical fields are not equal.
            if ( comparisonObject.getPrimaryKey () != null && getPrimaryKey () != null )
            {
                return comparisonObject.getFullPrimaryKey ( ).equals ( getFullPrimaryKey ( ) );
            }
            else
            {
                return comparisonObject == this;
            }
        }
        else
        {
            return false;
        }
    }


    /**
     * Sets every value that is not set to its initial value (null).
     */
    public void setToInitialValues ()
    {
        // Each branch assigns null to a field that is already null, so this call leaves every
        // field as it was, including the constructor defaults.
        if ( mInternalVersion == null )
        {
            mInternalVersion = null ;
        }
        if ( mCreateDate == null )
        {
            mCreateDate = null ;
        }
        if ( mCreator == null )
        {
            mCreator = null ;
        }
        if ( mLastUpdateDate == null )
        {
            mLastUpdateDate = null ;
        }
        if ( mUpdatedBy == null )
        {
            mUpdatedBy = null ;
        }
        if ( mReleaseName == null )
        {
            mReleaseName = null ;
        }
        if ( mStartDate == null )
        {
            mStartDate = null ;
        }
        if ( mEndDate == null )
        {
            mEndDate = null ;
        }
        if ( mInstallStatus == null )
        {
            mInstallStatus = null ;
        }

    }


    /**
     * Marks this object as existing and clears the creator.
     */
    public void forceExisting ( )
    {
        super.forceExisting ( );
        // Runs after the superclass marks the object existing, so the constructor default "CMX" is
        // not kept on an object taken as an existing row.
        mCreator = null;
    }



    /**
     * Returns the full primary key for this object, which for this object is the primary key itself.
     * @return Returns the full primary key for this object.
     */
    public String getFullPrimaryKey ( )
    {
        // The key is not composite, so the full key is the plain key and may be null; equals
        // relies on this.
        return getPrimaryKey ( );
    }


    /**
     * XML generation is not supported for this object.
     * 
     * @param xmlOwner - the Document object that would contain the XML representation of this object.
     * @return Always null.
     */
    public Element toXml ( Document xmlOwner )
    {


        // Always null; a caller building a document must handle that before appending.
        return null;
    }


    /**
     * Modifies this object to match that described in the passed XML element.  
     *
     * @param representation The XML element that indicates what the attibutes (etc.) of the object are,
     * as an XML document.  This can either be a Document element or an Element (that is already part of a 
     * document).  It needs to contain all of the data necessary to setup the object.   <br>
     */
    public void fromXml ( Element representation )
    {
        String value;


        // A DOM getAttribute returns an empty string for an absent attribute, so missing and empty
        // values take the same branch.
        value = representation.getAttribute ( "INTERNAL_VERSION_NO" );
        if ( value.length () > 0 )
        {
            mInternalVersion = value;
        }
        else
        {
            mInternalVersion = null;
        }

        value = representation.getAttribute ( "CREATE_DATE" );
        if ( value.length () > 0 )
        {
            mCreateDate = null;
        }
        else
        {
            mCreateDate = null;
        }

        // An absent creator falls back to "CMX", the same default the constructor uses.
        value = representation.getAttribute ( "CREATOR" );
        if ( value.length () > 0 )
        {
            mCreator = value;
        }
        else
        {
            mCreator = "CMX";
        }

        value = representation.getAttribute ( "LAST_UPDATE_DATE" );
        if ( value.length () > 0 )
        {
            mLastUpdateDate = null;
        }
        else
        {
            mLastUpdateDate = null;
        }

        value = representation.getAttribute ( "UPDATED_BY" );
        if ( value.length () > 0 )
        {
            mUpdatedBy = value;
        }
        else
        {
            mUpdatedBy = null;
        }

        value = representation.getAttribute ( "RELEASE_NAME" );
        if ( value.length () > 0 )
        {
            mReleaseName = value;
        }
        else
        {
            mReleaseName = null;
        }

        value = representation.getAttribute ( "START_DATE" );
        if ( value.length () > 0 )
        {
            mStartDate = null;
        }
        else
        {
            mStartDate = new Timestamp ( (new Date ()).getTime () );
        }

        value = representation.getAttribute ( "END_DATE" );
        if ( value.length () > 0 )
        {
            mEndDate = null;
        }
        else
        {
            mEndDate = new Timestamp ( (new Date ()).getTime () );
        }

        value = representation.getAttribute ( "INSTALL_STATUS_STR" );
        if ( value.length () > 0 )
        {
            mInstallStatus = value;
        }
        else
        {
            mInstallStatus = null;
        }


        // INTERNAL_VERSION_NO must be present and non-empty: otherwise mInternalVersion is null
        // here and this throws NullPointerException. The superclass is called directly because
        // mInternalVersion already holds the key.
        super.setPrimaryKey ( mInternalVersion.toString ( ) );

        // The XML is taken to describe a row that already exists.
        markAsExisting ( );
    }


    /**
     * We do not intend this data object to hold enough information to ever be changed and commited to the database.  For these objects, this method
     * always throws an UnsupportedOperationException.
     * @param ignoredConnectionDescription Not used.
     * @param ignoredConnection Not used.
     * @throws java.sql.SQLException The function may throw an exception if needed.
     * @throws DataAccessException This may occur if we are attempting to access an invalid data object.
     */
    public void commit ( ConnectionData ignoredConnectionDescription, Connection ignoredConnection ) throws SQLException, DataAccessException
    {
        // UnsupportedOperationException is unchecked, so it escapes even callers that handle only
        // the declared exceptions.
        throw new UnsupportedOperationException ( "Commit is not supported for this data object" );
    }



    /**
     * This method populates this data object from the result set.  This method assumes that only one table
     * is represented by this data object, and that the result set obtained from the database column "*"
     * for that table.
     * @param queryResult The result set from the query on which we would like to base this data object.
     * @throws SQLException This is thrown when any Java or SQL exceptions occur during the processing.  This is
     * mainly a wrapper for the underlying SQLException class but also is used to provide custom functionality
     * (and custom messages) as needed.
     * @throws DataAccessException This exception is thrown to indicate the database is formatted or located in
     * such a way as to make it incompatible with the current code.
     */
    public void populate ( ResultSet queryResult ) throws SQLException, DataAccessException
    {
        // INTERNAL_VERSION_NO must not be SQL NULL: getString then returns null and trim throws
        // NullPointerException before wasNull is reached.
        mInternalVersion = queryResult.getString ( INTERNAL_VERSION_NO ).trim ( );
        // wasNull reports only the column read last, so each check must come right after its
        // getter; reordering these pairs breaks null detection.
        mInternalVersion = queryResult.wasNull ( ) ? null : mInternalVersion;
        mCreateDate = queryResult.getTimestamp ( CREATE_DATE );
        mCreateDate = (mCreateDate == null || queryResult.wasNull ( )) ? null : mCreateDate;
        mCreator = queryResult.getString ( CREATOR );
        mCreator = queryResult.wasNull ( ) ? null : mCreator;
        mLastUpdateDate = queryResult.getTimestamp ( LAST_UPDATE_DATE );
        mLastUpdateDate = (mLastUpdateDate == null || queryResult.wasNull ( )) ? null : mLastUpdateDate;
        mUpdatedBy = queryResult.getString ( UPDATED_BY );
        mUpdatedBy = queryResult.wasNull ( ) ? null : mUpdatedBy;
        mReleaseName = queryResult.getString ( RELEASE_NAME );
        mReleaseName = queryResult.wasNull ( ) ? null : mReleaseName;
        mStartDate = queryResult.getTimestamp ( START_DATE );
        mStartDate = (mStartDate == null || queryResult.wasNull ( )) ? null : mStartDate;
        mEndDate = queryResult.getTimestamp ( END_DATE );
        mEndDate = (mEndDate == null || queryResult.wasNull ( )) ? null : mEndDate;
        mInstallStatus = queryResult.getString ( INSTALL_STATUS_STR );
        mInstallStatus = queryResult.wasNull ( ) ? null : mInstallStatus;


        // Empty strings become null. Only the version is trimmed, so "  " becomes "" and then
        // null, which makes setPrimaryKey below throw; an untrimmed " " in another column stays "
        // ".
        mInternalVersion = (mInternalVersion == null || mInternalVersion.equals ( "" )) ? null : mInternalVersion;
        mCreator = (mCreator == null || mCreator.equals ( "" )) ? null : mCreator;
        mUpdatedBy = (mUpdatedBy == null || mUpdatedBy.equals ( "" )) ? null : mUpdatedBy;
        mReleaseName = (mReleaseName == null || mReleaseName.equals ( "" )) ? null : mReleaseName;
        mInstallStatus = (mInstallStatus == null || mInstallStatus.equals ( "" )) ? null : mInstallStatus;

        // Goes through the override, so the superclass key and mInternalVersion hold the same
        // value.
        setPrimaryKey ( mInternalVersion.toString ( ) );

        // The row came from the database, so it is marked existing and its old status is cleared
        // only after every field is loaded.
        markAsExisting ();
        clearOldStatus ();
    }


    /**
     * This method converts a Blob to a byte array.
     * @param blobVersion The Blob we would like to obtain the bytes of.
     * @return The contents of the Blob, or null if the Blob is null.
     * @throws java.sql.SQLException Thrown when the Blob cannot be read.
     */
    private byte [ ] byteArray ( Blob blobVersion ) throws SQLException
    {
        // A SQL NULL blob yields null rather than an empty array.
        if ( blobVersion == null )
        {
            return null;
        }
        // JDBC blob positions start at 1. The length is cast to int, so a blob over
        // Integer.MAX_VALUE bytes wraps; for example, 3 GB becomes a negative length.
        return blobVersion.getBytes ( 1, (int) blobVersion.length ( ) );

    }


    /**
     * This method overrides the DataAccessObject's setPrimaryKey method to set the value of the key.  It makes sure that our local
     * primary key attribute will match the superclass's key attribute.
     * @param key The new primary key value.
     */
    public void setPrimaryKey ( String key )
    {
        // Every key change also goes through here, including from the keyed constructor and
        // populate, so the two key copies cannot drift through this path.
        super.setPrimaryKey ( key );
        mInternalVersion = key;
    }


    /**
     * This method is part of the Externalizable interface.  It is used to insure that this object
     * can be fully made persistent via ObjectInput and ObjectOutput classes.
     * @param out The stream to write the object to.
     * @throws IOException Thrown to indicate that an I/O exception of some sort has occurred.
     */
    public void writeExternal ( ObjectOutput out ) throws IOException
    {
        // Superclass state is written first; readExternal must read the same fields in exactly
        // this order.
        super.writeExternal ( out );

        out.writeObject ( mInternalVersion );
        out.writeObject ( mCreateDate );
        out.writeObject ( mCreator );
        out.writeObject ( mLastUpdateDate );
        out.writeObject ( mUpdatedBy );
        out.writeObject ( mReleaseName );
        out.writeObject ( mStartDate );
        out.writeObject ( mEndDate );
        out.writeObject ( mInstallStatus );

    }


    /**
     * This method is part of the Externalizable interface.  It is used to insure that this object
     * can be fully made persistent via ObjectInput and ObjectOutput classes.
     * @param in The stream to read the object from.
     * @throws IOException Thrown to indicate that an I/O exception of some sort has occurred.
     * @throws ClassNotFoundException Thrown when the class of a serialized object cannot be found.
     */
    public void readExternal ( ObjectInput in ) throws IOException, ClassNotFoundException
    {
        super.readExternal ( in );

        // The order must match writeExternal field for field; a mismatch shows up as a
        // ClassCastException or misplaced values.
        mInternalVersion = (String) in.readObject ();
        mCreateDate = (Timestamp) in.readObject ();
        mCreator = (String) in.readObject ();
        mLastUpdateDate = (Timestamp) in.readObject ();
        mUpdatedBy = (String) in.readObject ();
        mReleaseName = (String) in.readObject ();
        mStartDate = (Timestamp) in.readObject ();
        mEndDate = (Timestamp) in.readObject ();
        mInstallStatus = (String) in.readObject ();

    }


    /** 
     * This method gets the INTERNALVERSIONNO attribute of the ReposDBVersionDataAccessObject object.
     * @return The value of the INTERNALVERSIONNO attribute, or its default value if it is not set.
     */
    public String getInternalVersion ( )
    {
        return mInternalVersion;
    }



    /** 
     * This method sets the INTERNALVERSIONNO attribute of the ReposDBVersionDataAccessObject object.
     * @param internalVersion The new INTERNALVERSIONNO value for the object.   <br>
     */
    public void setInternalVersion ( String internalVersion )
    {
        // The reference check skips identical references, including both null. The equals check
        // skips equal values, and null replacing a value still counts as a change. Unlike
        // setPrimaryKey, this leaves the superclass key unchanged.
        if ( internalVersion != mInternalVersion )
        {
            if ( internalVersion == null || !internalVersion.equals ( mInternalVersion ) )
            {
                mInternalVersion = internalVersion;
                markAsChanged ( );
            }
        }
    }



    /** 
     * This method gets the CREATEDATE attribute of the ReposDBVersionDataAccessObject object.
     * @return The value of the CREATEDATE attribute, or its default value if it is not set.
     */
    public java.sql.Timestamp getCreateDate ( )
    {
        return mCreateDate;
    }



    /** 
     * This method gets the CREATOR attribute of the ReposDBVersionDataAccessObject object.
     * @return The value of the CREATOR attribute, or its default value if it is not set.
     */
    public String getCreator ( )
    {
        return mCreator;
    }



    /** 
     * This method sets the CREATOR attribute of the ReposDBVersionDataAccessObject object.
     * @param creator The new CREATOR value for the object.   <br>
     */
    public void setCreator ( String creator )
    {
        // Same change test as setInternalVersion: only a real change to the value calls
        // markAsChanged.
        if ( creator != mCreator )
        {
            if ( creator == null || !creator.equals ( mCreator ) )
            {
                mCreator = creator;
                markAsChanged ( );
            }
        }
    }



    /** 
     * This method gets the LASTUPDATEDATE attribute of the ReposDBVersionDataAccessObject object.
     * @return The value of the LASTUPDATEDATE attribute, or its default value if it is not set.
     */
    public java.sql.Timestamp getLastUpdateDate ( )
    {
        return mLastUpdateDate;
    }



    /** 
     * This method gets the UPDATEDBY attribute of the ReposDBVersionDataAccessObject object.
     * @return The value of the UPDATEDBY attribute, or its default value if it is not set.
     */
    public String getUpdatedBy ( )
    {
        return mUpdatedBy;
    }



    /** 
     * This method gets the RELEASENAME attribute of the ReposDBVersionDataAccessObject object.
     * @return The value of the RELEASENAME attribute, or its default value if it is not set.
     */
    public String getReleaseName ( )
    {
        return mReleaseName;
    }



    /** 
     * This method sets the RELEASENAME attribute of the ReposDBVersionDataAccessObject object.
     * @param releaseName The new RELEASENAME value for the object.   <br>
     */
    public void setReleaseName ( String releaseName )
    {
        if ( releaseName != mReleaseName )
        {
            if ( releaseName == null || !releaseName.equals ( mReleaseName ) )
            {
                mReleaseName = releaseName;
                markAsChanged ( );
            }
        }
    }



    /** 
     * This method gets the STARTDATE attribute of the ReposDBVersionDataAccessObject object.
     * @return The value of the STARTDATE attribute, or its default value if it is not set.
     */
    public java.sql.Timestamp getStartDate ( )
    {
        return mStartDate;
    }



    /** 
     * This method sets the STARTDATE attribute of the ReposDBVersionDataAccessObject object.
     * @param startDate The new STARTDATE value for the object.   <br>
     */
    public void setStartDate ( java.sql.Timestamp startDate )
    {
        if ( startDate != mStartDate )
        {
            if ( startDate == null || !startDate.equals ( mStartDate ) )
            {
                mStartDate = startDate;
                markAsChanged ( );
            }
        }
    }



    /** 
     * This method gets the ENDDATE attribute of the ReposDBVersionDataAccessObject object.
     * @return The value of the ENDDATE attribute, or its default value if it is not set.
     */
    public java.sql.Timestamp getEndDate ( )
    {
        return mEndDate;
    }



    /** 
     * This method sets the ENDDATE attribute of the ReposDBVersionDataAccessObject object.
     * @param endDate The new ENDDATE value for the object.   <br>
     */
    public void setEndDate ( java.sql.Timestamp endDate )
    {
        if ( endDate != mEndDate )
        {
            if ( endDate == null || !endDate.equals ( mEndDate ) )
            {
                mEndDate = endDate;
                markAsChanged ( );
            }
        }
    }



    /** 
     * This method gets the INSTALLSTATUS attribute of the ReposDBVersionDataAccessObject object.
     * @return The value of the INSTALLSTATUS attribute, or its default value if it is not set.
     */
    public String getInstallStatus ( )
    {
        return mInstallStatus;
    }



    /** 
     * This method sets the INSTALLSTATUS attribute of the ReposDBVersionDataAccessObject object.
     * @param installStatus The new INSTALLSTATUS value for the object.   <br>
     */
    public void setInstallStatus ( String installStatus )
    {
        if ( installStatus != mInstallStatus )
        {
            if ( installStatus == null || !installStatus.equals ( mInstallStatus ) )
            {
                mInstallStatus = installStatus;
                markAsChanged ( );
            }
        }
    }




}
