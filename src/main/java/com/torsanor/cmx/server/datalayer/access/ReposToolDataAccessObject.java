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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Data access object for REPOS_TOOL records.
  *
  * <re:table>
  *   The persistent class associated with the C_REPOS_TOOL table.<br/>
  *   Primary Key:ROWID_TOOL<br/>
  * <br/>
  *   Column List<br/>
  *   -----------<br/>
  *   The following list identifies the columns with both a Get Method and a Set Method.<br/>
  *   <br/>
  *   <pre>
  *   Get Method(s)    Set Method(s)    Column
  *   +---------------+---------------+--------------------+
  *   |              &middot;|              &middot;|CREATOR             |
  *   |              &middot;|              &middot;|TOOL_NAME           |
  *   |              &middot;|              &middot;|TOOL_DESC           |
  *   |              &middot;|              &middot;|ROWID_WORKBENCH     |
  *   |              &middot;|              &middot;|SEQ                 |
  *   |              &middot;|              &middot;|TOOL_PROG_NAME      |
  *   |              &middot;|              &middot;|TOOL_HELP_URL       |
  *   |              &middot;|              &middot;|VB_COMPONENT_ID     |
  *   |              &middot;|              &middot;|JAVA_COMPONENT_ID   |
  *   |              &middot;|              &middot;|RELATED_TOOL        |
  *   |              &middot;|              &middot;|LICENSE_FEATURE     |
  *   +---------------+---------------+--------------------+
  *   </pre>
  *
  * </re:table>
  * 
  * @see ReposToolDataObject
  * @see ReposToolDataAccessObjectDirector
  */
public class ReposToolDataAccessObject extends DataAccessObject implements Externalizable, 
  DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposToolDataObject
{
  private static Logger log = Logger.getLogger( ReposToolDataAccessObject.class );

  /** The value of the Column ROWID_TOOL. */
  private String mRowId;
  /** The value of the Column CREATE_DATE. */
  private Timestamp mCreateDate;
  /** The value of the Column CREATOR. */
  private String mCreator;
  /** The value of the Column LAST_UPDATE_DATE. */
  private Timestamp mLastUpdateDate;
  /** The value of the Column UPDATED_BY. */
  private String mUpdatedBy;
  /** The value of the Column TOOL_NAME. */
  private String mDisplayName;
  /** The value of the Column TOOL_DESC. */
  private String mDescription;
  /** The value of the Column ROWID_WORKBENCH. */
  private String mOwningWorkbenchRowId;
  /** The value of the Column SEQ. */
  private Integer mSequence;
  /** The value of the Column TOOL_PROG_NAME. */
  private String mProgrammaticName;
  /** The value of the Column TOOL_HELP_URL. */
  private String mHelpUrl;
  /** The value of the Column VB_COMPONENT_ID. */
  private String mVbComponentId;
  /** The value of the Column JAVA_COMPONENT_ID. */
  private String mJavaComponentId;
  /** The value of the Column RELATED_TOOL. */
  private String mRelatedTools;
  /** The value of the Column LICENSE_FEATURE. */
  private String mLicenseFeature;
  /** Name of Column ROWID_TOOL in data object. */
  public static final String ROWID_TOOL = "ROWID_TOOL";
  /** Name of Column CREATE_DATE in data object. */
  public static final String CREATE_DATE = "CREATE_DATE";
  /** Name of Column CREATOR in data object. */
  public static final String CREATOR = "CREATOR";
  /** Name of Column LAST_UPDATE_DATE in data object. */
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  /** Name of Column UPDATED_BY in data object. */
  public static final String UPDATED_BY = "UPDATED_BY";
  /** Name of Column TOOL_NAME in data object. */
  public static final String TOOL_NAME = "TOOL_NAME";
  /** Name of Column TOOL_DESC in data object. */
  public static final String TOOL_DESC = "TOOL_DESC";
  /** Name of Column ROWID_WORKBENCH in data object. */
  public static final String ROWID_WORKBENCH = "ROWID_WORKBENCH";
  /** Name of Column SEQ in data object. */
  public static final String SEQ = "SEQ";
  /** Name of Column TOOL_PROG_NAME in data object. */
  public static final String TOOL_PROG_NAME = "TOOL_PROG_NAME";
  /** Name of Column TOOL_HELP_URL in data object. */
  public static final String TOOL_HELP_URL = "TOOL_HELP_URL";
  /** Name of Column VB_COMPONENT_ID in data object. */
  public static final String VB_COMPONENT_ID = "VB_COMPONENT_ID";
  /** Name of Column JAVA_COMPONENT_ID in data object. */
  public static final String JAVA_COMPONENT_ID = "JAVA_COMPONENT_ID";
  /** Name of Column RELATED_TOOL in data object. */
  public static final String RELATED_TOOL = "RELATED_TOOL";
  /** Name of Column LICENSE_FEATURE in data object. */
  public static final String LICENSE_FEATURE = "LICENSE_FEATURE";

/** constructor, set the default values, and mark non-modified.
   *
   * @param obj type of data object
   */
  public ReposToolDataAccessObject( DataObjectType obj ) {
    super( obj );

    this.mRowId = null;
    this.mCreateDate = null;
    // A new object's creator defaults to "CMX". Every other column starts null, including SEQ.
    this.mCreator = "CMX";
    this.mLastUpdateDate = null;
    this.mUpdatedBy = null;
    this.mDisplayName = null;
    this.mDescription = null;
    this.mOwningWorkbenchRowId = null;
    this.mSequence = null;
    this.mProgrammaticName = null;
    this.mHelpUrl = null;
    this.mVbComponentId = null;
    this.mJavaComponentId = null;
    this.mRelatedTools = null;
    this.mLicenseFeature = null;
  }

  /** constructor, initialize the PK with the given value 
   *
   *  @param obj type of data object
   *  @param pk primary key
   */
  public ReposToolDataAccessObject( DataObjectType obj, String pk ) {
    // The typed constructor runs first so the defaults are in place before the key is applied.
    // setPrimaryKey also copies the key into the ROWID_TOOL field.
    this(obj);
    this.setPrimaryKey( pk );
  }

  /** constructor, take out the type, use DataObjectType.TOOL
   */
  public ReposToolDataAccessObject() {
    // Without an explicit type, the object is a DataObjectType.TOOL.
    this(DataObjectType.TOOL);
  }

  /** constructor, take out the type, use DataObjectType.TOOL, initialize the PK with the given value  
   *
   *  @param pk primary key
   */
  public ReposToolDataAccessObject( String pk ) {
    this( DataObjectType.TOOL, pk );
  }

  /** Determines if this data access object is equal to another data object.
    *
    * @param obj the data object to compare to this one.
    *
    * @return <code>true</code> if the given data object is a ReposToolDataAccessObject 
    * <em>and</em> the primary key of the given data object is equal to this data objects primary key.
    */
  public boolean equals(Object obj)
  {
    // Any object that is not a ReposToolDataAccessObject is unequal, including null.
    if(obj instanceof ReposToolDataAccessObject )
    {
      ReposToolDataAccessObject dataObject = (ReposToolDataAccessObject)obj;
      // Keys are compared only when both objects have one. Otherwise only the same instance is
      // equal, so two objects without keys never compare equal.
      if(dataObject.getPrimaryKey() != null && this.getPrimaryKey() != null)
      {
        return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
      }
      else
      {
        return dataObject == this;
      }           
    }
    else
    {
      return false;
    }
  }
  
   /** This method sets all values to DEFAULT. It ignores all
   * non-empty (not null) values.
   * 
   */
  public void setToInitialValues()
  {
    // Only SEQ actually changes here: a null sequence becomes 0. Every other null field stays
    // null, and any field that is already set is kept.
    if(this.mRowId == null) this.mRowId = null;
    if(this.mCreateDate == null) this.mCreateDate = null;
    if(this.mCreator == null) this.mCreator = null;
    if(this.mLastUpdateDate == null) this.mLastUpdateDate = null;
    if(this.mUpdatedBy == null) this.mUpdatedBy = null;
    if(this.mDisplayName == null) this.mDisplayName = null;
    if(this.mDescription == null) this.mDescription = null;
    if(this.mOwningWorkbenchRowId == null) this.mOwningWorkbenchRowId = null;
    if(this.mSequence == null) this.mSequence = new Integer(0);
    if(this.mProgrammaticName == null) this.mProgrammaticName = null;
    if(this.mHelpUrl == null) this.mHelpUrl = null;
    if(this.mVbComponentId == null) this.mVbComponentId = null;
    if(this.mJavaComponentId == null) this.mJavaComponentId = null;
    if(this.mRelatedTools == null) this.mRelatedTools = null;
    if(this.mLicenseFeature == null) this.mLicenseFeature = null;
  }

  /** Override DataAccessObject to null out all Delos assured columns to indicated data object exists in DB.
    * 
    */
  public void forceExisting() {
    // After the base class marks the object as existing, the creator is cleared. This keeps the
    // constructor's "CMX" default from being taken as the row's stored creator.
    super.forceExisting();

    // Null out fields where the value will change.
    mCreator = null;
  }

  /** Get the full primary key of the data object.
    * For this data object it is the primary key itself.
    *
    * @return the full primary key.
    */
  public String getFullPrimaryKey()
  {
    // The key has a single column, ROWID_TOOL, so the full key is the primary key itself.
    return this.getPrimaryKey();
  }

  /** Not implemented; always returns null.
    * 
    * @param targetDocument unused.
    */
  public Element toXml( Document targetDocument )
  {
    return null;
  }

  /** Takes an Element and fills the instance variables.
    * 
    * @param xmlElement an Element describing this data object in XML.
    */
  public void fromXml( Element xmlElement )
  {
    // used to get the element
    String columnData;

    //get the assured value of this column
    columnData = xmlElement.getAttribute( ROWID_TOOL );
    // DOM returns an empty string for a missing attribute, so an empty attribute and an absent one
    // both give null. The same rule applies to each column below.
    if(columnData.length() > 0)
    {
      this.mRowId = columnData;
    }
    else
    {
      this.mRowId = null;
    }

    //get the assured value of this column
    columnData = xmlElement.getAttribute( CREATE_DATE );
    if(columnData.length() > 0)
    {
      this.mCreateDate = null;
    }
    else
    {
      this.mCreateDate = null;
    }

    //get the assured value of this column
    columnData = xmlElement.getAttribute( CREATOR );
    if(columnData.length() > 0)
    {
      this.mCreator = columnData;
    }
    else
    {
      // A missing or empty CREATOR attribute falls back to "CMX", the same default the constructor
      // uses.
      this.mCreator = "CMX";
    }

    //get the assured value of this column
    columnData = xmlElement.getAttribute( LAST_UPDATE_DATE );
    if(columnData.length() > 0)
    {
      this.mLastUpdateDate = null;
    }
    else
    {
      this.mLastUpdateDate = null;
    }

    //get the assured value of this column
    columnData = xmlElement.getAttribute( UPDATED_BY );
    if(columnData.length() > 0)
    {
      this.mUpdatedBy = columnData;
    }
    else
    {
      this.mUpdatedBy = null;
    }

    //get the assured value of this column
    columnData = xmlElement.getAttribute( TOOL_NAME );
    if(columnData.length() > 0)
    {
      this.mDisplayName = columnData;
    }
    else
    {
      this.mDisplayName = null;
    }

    //get the assured value of this column
    columnData = xmlElement.getAttribute( TOOL_DESC );
    if(columnData.length() > 0)
    {
      this.mDescription = columnData;
    }
    else
    {
      this.mDescription = null;
    }

    //get the assured value of this column
    columnData = xmlElement.getAttribute( ROWID_WORKBENCH );
    if(columnData.length() > 0)
    {
      this.mOwningWorkbenchRowId = columnData;
    }
    else
    {
      this.mOwningWorkbenchRowId = null;
    }

    //get the assured value of this column
    columnData = xmlElement.getAttribute( SEQ );
    if(columnData.length() > 0)
    {
      this.mSequence = new Integer(columnData);
    }
    else
    {
      this.mSequence = null;
    }

    //get the assured value of this column
    columnData = xmlElement.getAttribute( TOOL_PROG_NAME );
    if(columnData.length() > 0)
    {
      this.mProgrammaticName = columnData;
    }
    else
    {
      this.mProgrammaticName = null;
    }

    //get the assured value of this column
    columnData = xmlElement.getAttribute( TOOL_HELP_URL );
    if(columnData.length() > 0)
    {
      this.mHelpUrl = columnData;
    }
    else
    {
      this.mHelpUrl = null;
    }

    //get the assured value of this column
    columnData = xmlElement.getAttribute( VB_COMPONENT_ID );
    if(columnData.length() > 0)
    {
      this.mVbComponentId = columnData;
    }
    else
    {
      this.mVbComponentId = null;
    }

    //get the assured value of this column
    columnData = xmlElement.getAttribute( JAVA_COMPONENT_ID );
    if(columnData.length() > 0)
    {
      this.mJavaComponentId = columnData;
    }
    else
    {
      this.mJavaComponentId = null;
    }

    //get the assured value of this column
    columnData = xmlElement.getAttribute( RELATED_TOOL );
    if(columnData.length() > 0)
    {
      this.mRelatedTools = columnData;
    }
    else
    {
      this.mRelatedTools = null;
    }

    //get the assured value of this column
    columnData = xmlElement.getAttribute( LICENSE_FEATURE );
    if(columnData.length() > 0)
    {
      this.mLicenseFeature = columnData;
    }
    else
    {
      this.mLicenseFeature = null;
    }

    //set the primary key for this instance
    super.setPrimaryKey( mRowId.toString() );
    // The object is marked existing only after its key is set. The base setPrimaryKey is enough
    // here because mRowId already holds the same value.
    this.markAsExisting();
  }

  /** Always throws an exception. 
    * Commit is not supported for this data object.
    * 
    * @param connectionData is a ConnectionData object as defined by the data layer.
    * @param connection is a Connection object as defined by the data layer.
    *
    * @exception UnsupportedOperationException Always thrown by this method as commit 
    * is not supported for ReposToolDataAccessObject data objects.
    * @exception SQLException SQLException Never thrown by this method.
    * @exception DataAccessException DataAccessException Never thrown by this method.
    */
  public void commit( ConnectionData connectionData, Connection connection ) throws SQLException, DataAccessException
  {
    throw new UnsupportedOperationException( 
      "Commit is not supported for this data object" );
  }

  /** Populates the data object from a result set.
    * 
    * @param data contains the data for properties of the data object.
    *
    * @throws SQLException Thrown when a SQL error occurs while populating the 
    * data object with field data from the result set.
    * @throws DataAccessException Thrown when an error occurs while populating the
    * data object.
    */
  public void populate( ResultSet data ) throws SQLException, DataAccessException
  {
    // ROWID_TOOL is trimmed, so a key padded with surrounding blanks loads without them.
    this.mRowId = data.getString(ROWID_TOOL).trim();
    if (data.wasNull()) {
      this.mRowId = null;
    }

    this.mCreateDate = data.getTimestamp(CREATE_DATE);
    if (data.wasNull()) {
      this.mCreateDate = null;
    }

    this.mCreator = data.getString(CREATOR);
    if (data.wasNull()) {
      this.mCreator = null;
    }

    this.mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
    if (data.wasNull()) {
      this.mLastUpdateDate = null;
    }

    this.mUpdatedBy = data.getString(UPDATED_BY);
    if (data.wasNull()) {
      this.mUpdatedBy = null;
    }

    this.mDisplayName = data.getString(TOOL_NAME);
    if (data.wasNull()) {
      this.mDisplayName = null;
    }

    this.mDescription = data.getString(TOOL_DESC);
    if (data.wasNull()) {
      this.mDescription = null;
    }

    this.mOwningWorkbenchRowId = data.getString(ROWID_WORKBENCH);
    if (data.wasNull()) {
      this.mOwningWorkbenchRowId = null;
    }

    // getInt returns 0 for SQL NULL, so the wasNull check is what separates a stored 0 from a
    // missing sequence.
    this.mSequence = new Integer(data.getInt(SEQ));
    if (data.wasNull()) {
      this.mSequence = null;
    }

    this.mProgrammaticName = data.getString(TOOL_PROG_NAME);
    if (data.wasNull()) {
      this.mProgrammaticName = null;
    }

    this.mHelpUrl = data.getString(TOOL_HELP_URL);
    if (data.wasNull()) {
      this.mHelpUrl = null;
    }

    this.mVbComponentId = data.getString(VB_COMPONENT_ID);
    if (data.wasNull()) {
      this.mVbComponentId = null;
    }

    this.mJavaComponentId = data.getString(JAVA_COMPONENT_ID);
    if (data.wasNull()) {
      this.mJavaComponentId = null;
    }

    this.mRelatedTools = data.getString(RELATED_TOOL);
    if (data.wasNull()) {
      this.mRelatedTools = null;
    }

    this.mLicenseFeature = data.getString(LICENSE_FEATURE);
    if (data.wasNull()) {
      this.mLicenseFeature = null;
    }

    // Empty strings become null after the SQL NULL checks, so "" and NULL load the same way. The
    // two timestamps and SEQ are not part of this step.
    if(this.mRowId != null && this.mRowId.equals("")) this.mRowId = null;
    if(this.mCreator != null && this.mCreator.equals("")) this.mCreator = null;
    if(this.mUpdatedBy != null && this.mUpdatedBy.equals("")) this.mUpdatedBy = null;
    if(this.mDisplayName != null && this.mDisplayName.equals("")) this.mDisplayName = null;
    if(this.mDescription != null && this.mDescription.equals("")) this.mDescription = null;
    if(this.mOwningWorkbenchRowId != null && this.mOwningWorkbenchRowId.equals("")) this.mOwningWorkbenchRowId = null;
    if(this.mProgrammaticName != null && this.mProgrammaticName.equals("")) this.mProgrammaticName = null;
    if(this.mHelpUrl != null && this.mHelpUrl.equals("")) this.mHelpUrl = null;
    if(this.mVbComponentId != null && this.mVbComponentId.equals("")) this.mVbComponentId = null;
    if(this.mJavaComponentId != null && this.mJavaComponentId.equals("")) this.mJavaComponentId = null;
    if(this.mRelatedTools != null && this.mRelatedTools.equals("")) this.mRelatedTools = null;
    if(this.mLicenseFeature != null && this.mLicenseFeature.equals("")) this.mLicenseFeature = null;
    // The key is set after the clean-up so that it carries the trimmed ROWID_TOOL value.
    this.setPrimaryKey(this.mRowId.toString());
    // A loaded object counts as an existing row. clearOldStatus runs last, once every field holds
    // its loaded value.
    this.markAsExisting();
    this.clearOldStatus();
  }

  /** Convenience method for accessing data from Blob database types.
    * 
    * @param blob is a {@link Blob Blob} to be converted to a byte[].
    * 
    * @return a byte[] representing the data stored in the blob or null if the given blob is null.
    * 
    * @exception SQLException Thrown when a SQL error occurs while accessing the Blob data.
    */
  private byte[] byteArray( Blob blob ) throws SQLException
  {
    if( blob == null )
    {
      return null;
    }
    else
    {
      // JDBC Blob positions start at 1, so this reads the whole blob from its first byte. The blob
      // length is narrowed to int for the read.
      return blob.getBytes( 1L, (int)blob.length() );
    }
  }

  /**
    * Override of DataAccessObject.setPrimaryKey to set the
    * proper data values for this data object.
    * @param pk <re:param>The value of primary key object</re:param>
    */
  public void setPrimaryKey(String pk) {
    // This keeps the base class key and the ROWID_TOOL field in step, so getRowId and
    // getFullPrimaryKey return the same value.
    super.setPrimaryKey( pk );
    this.mRowId = pk;
  }

  /** Serialize this data access object.
    * 
    * @param out the ObjectOutput that is used to serialize this class.
    * 
    * @throws IOException in the event of an IO error while serializing.
    */
  public void writeExternal( ObjectOutput out ) throws IOException
  {
    // The field order written here must match readExternal exactly. A new column has to be added
    // at the same position in both methods.
    super.writeExternal( out );
    out.writeObject( this.mRowId );
    out.writeObject( this.mCreateDate );
    out.writeObject( this.mCreator );
    out.writeObject( this.mLastUpdateDate );
    out.writeObject( this.mUpdatedBy );
    out.writeObject( this.mDisplayName );
    out.writeObject( this.mDescription );
    out.writeObject( this.mOwningWorkbenchRowId );
    // SEQ is written as a marker byte, 0 for null and 1 for present. The int follows only when the
    // value is present, because writeInt cannot carry null.
    if( this.mSequence == null )
    {
      out.writeByte( 0 ); //null identifier
    }
    else
    {
      out.writeByte( 1 ); //not null identifer
      out.writeInt( this.mSequence.intValue() );
    }
    out.writeObject( this.mProgrammaticName );
    out.writeObject( this.mHelpUrl );
    out.writeObject( this.mVbComponentId );
    out.writeObject( this.mJavaComponentId );
    out.writeObject( this.mRelatedTools );
    out.writeObject( this.mLicenseFeature );
  }

  /** Deserialize this data access object.
    * 
    * @param in the ObjectInput that contains the data for deserialization.
    * 
    * @exception IOException in the event of an IO error while deserializing.
    * @exception ClassNotFoundException in the event the DataObject class can not be found while deserializing.
    */
  public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException
  {
    byte isNotNull;
    // Fields are read in the same order writeExternal writes them, with the base class state
    // first.
    super.readExternal( in );
    this.mRowId = (String) in.readObject();
    this.mCreateDate = (Timestamp) in.readObject();
    this.mCreator = (String) in.readObject();
    this.mLastUpdateDate = (Timestamp) in.readObject();
    this.mUpdatedBy = (String) in.readObject();
    this.mDisplayName = (String) in.readObject();
    this.mDescription = (String) in.readObject();
    this.mOwningWorkbenchRowId = (String) in.readObject();
    isNotNull = in.readByte();
    // Any marker other than 1 means null, and in that case no int is read.
    this.mSequence = (isNotNull == 1) ? new Integer(in.readInt()) : null;
    this.mProgrammaticName = (String) in.readObject();
    this.mHelpUrl = (String) in.readObject();
    this.mVbComponentId = (String) in.readObject();
    this.mJavaComponentId = (String) in.readObject();
    this.mRelatedTools = (String) in.readObject();
    this.mLicenseFeature = (String) in.readObject();
  }

  /** 
    * @return a value of type 'String'
    */
  public String getRowId()
  {
    return this.mRowId;
  }

  /** 
    * @return a value of type 'Timestamp'
    */
  public Timestamp getCreateDate()
  {
    return this.mCreateDate;
  }

  /** 
    * @return a value of type 'String'
    */
  public String getCreator()
  {
    return this.mCreator;
  }

  /** 
    * @param value a value of type 'String'
    */
  public void setCreator( String value )
  {
    // The object is marked changed only on a real change. The same reference or an equal string is
    // ignored, and null replacing null is skipped. Every setter below uses the same check.
    if( value != this.mCreator && (value == null || !value.equals(this.mCreator)))
    {
      this.mCreator = value;
      this.markAsChanged();
    }
  }

  /** 
    * @return a value of type 'Timestamp'
    */
  public Timestamp getLastUpdateDate()
  {
    return this.mLastUpdateDate;
  }

  /** 
    * @return a value of type 'String'
    */
  public String getUpdatedBy()
  {
    return this.mUpdatedBy;
  }

  /** 
    * @return a value of type 'String'
    */
  public String getDisplayName()
  {
    return this.mDisplayName;
  }

  /** 
    * @param value a value of type 'String'
    */
  public void setDisplayName( String value )
  {
    if( value != this.mDisplayName && (value == null || !value.equals(this.mDisplayName)))
    {
      this.mDisplayName = value;
      this.markAsChanged();
    }
  }

  /** 
    * @return a value of type 'String'
    */
  public String getDescription()
  {
    return this.mDescription;
  }

  /** 
    * @param value a value of type 'String'
    */
  public void setDescription( String value )
  {
    if( value != this.mDescription && (value == null || !value.equals(this.mDescription)))
    {
      this.mDescription = value;
      this.markAsChanged();
    }
  }

  /** 
    * @return a value of type 'String'
    */
  public String getOwningWorkbenchRowId()
  {
    return this.mOwningWorkbenchRowId;
  }

  /** 
    * @param value a value of type 'String'
    */
  public void setOwningWorkbenchRowId( String value )
  {
    if( value != this.mOwningWorkbenchRowId && (value == null || !value.equals(this.mOwningWorkbenchRowId)))
    {
      this.mOwningWorkbenchRowId = value;
      this.markAsChanged();
    }
  }

  /** 
    * @return a value of type 'Integer'
    */
  public Integer getSequence()
  {
    return this.mSequence;
  }

  /** 
    * @param value a value of type 'Integer'
    */
  public void setSequence( Integer value )
  {
    // Integers are compared by value, so setting an equal but distinct Integer does not mark the
    // object changed.
    if( value != this.mSequence && (value == null || !value.equals(this.mSequence)))
    {
      this.mSequence = value;
      this.markAsChanged();
    }
  }

  /** 
    * @return a value of type 'String'
    */
  public String getProgrammaticName()
  {
    return this.mProgrammaticName;
  }

  /** 
    * @param value a value of type 'String'
    */
  public void setProgrammaticName( String value )
  {
    if( value != this.mProgrammaticName && (value == null || !value.equals(this.mProgrammaticName)))
    {
      this.mProgrammaticName = value;
      this.markAsChanged();
    }
  }

  /** 
    * @return a value of type 'String'
    */
  public String getHelpUrl()
  {
    return this.mHelpUrl;
  }

  /** 
    * @param value a value of type 'String'
    */
  public void setHelpUrl( String value )
  {
    if( value != this.mHelpUrl && (value == null || !value.equals(this.mHelpUrl)))
    {
      this.mHelpUrl = value;
      this.markAsChanged();
    }
  }

  /** 
    * @return a value of type 'String'
    */
  public String getVbComponentId()
  {
    return this.mVbComponentId;
  }

  /** 
    * @param value a value of type 'String'
    */
  public void setVbComponentId( String value )
  {
    if( value != this.mVbComponentId && (value == null || !value.equals(this.mVbComponentId)))
    {
      this.mVbComponentId = value;
      this.markAsChanged();
    }
  }

  /** 
    * @return a value of type 'String'
    */
  public String getJavaComponentId()
  {
    return this.mJavaComponentId;
  }

  /** 
    * @param value a value of type 'String'
    */
  public void setJavaComponentId( String value )
  {
    if( value != this.mJavaComponentId && (value == null || !value.equals(this.mJavaComponentId)))
    {
      this.mJavaComponentId = value;
      this.markAsChanged();
    }
  }

  /** 
    * @return a value of type 'String'
    */
  public String getRelatedTools()
  {
    return this.mRelatedTools;
  }

  /** 
    * @param value a value of type 'String'
    */
  public void setRelatedTools( String value )
  {
    if( value != this.mRelatedTools && (value == null || !value.equals(this.mRelatedTools)))
    {
      this.mRelatedTools = value;
      this.markAsChanged();
    }
  }

  /** 
    * @return a value of type 'String'
    */
  public String getLicenseFeature()
  {
    return this.mLicenseFeature;
  }

  /** 
    * @param value a value of type 'String'
    */
  public void setLicenseFeature( String value )
  {
    if( value != this.mLicenseFeature && (value == null || !value.equals(this.mLicenseFeature)))
    {
      this.mLicenseFeature = value;
      this.markAsChanged();
    }
  }

}
