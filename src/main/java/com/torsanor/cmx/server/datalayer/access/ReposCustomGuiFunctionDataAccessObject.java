/*
 * Holds one custom GUI function row (ID, type, name, description, class name and jar bytes) in
 * memory and keeps it in step with its table. Rows enter through populate from a JDBC result set,
 * through fromXml, or through Java serialization. Setters flag the object as changed, and commit
 * then reads the status kept by the superclass to pick an INSERT, UPDATE or DELETE. After a
 * successful insert or update the object is marked existing again; after a delete it is marked
 * null. Empty strings are turned into null on load and before each write, so a column holding ""
 * is left out of the generated SQL.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is a data access object for the C_REPOS_CUST_GUI_FUNC database table.
 */
public class ReposCustomGuiFunctionDataAccessObject
         extends DataAccessObject
         implements Externalizable,
                    DataAccessObjectForDatabase,
                    ConvertableDataObject,
                    Cloneable,
                    ReposCustomGuiFunctionDataObject {

    /**
     * Shared by every instance for commit tracing and the debug dump in logObjectValues.
     */
    private static Logger log = Logger.getLogger(ReposCustomGuiFunctionDataAccessObject.class);
    
    /** 
     * The variable storing the value the database column: ROWID_CUST_FUNCTION. 
     */
    private String mFunctionId;
    
    /** 
     * The variable storing the value the database column: TYPE_STR. 
     */
    private String mType;
    
    /** 
     * The variable storing the value the database column: FUNCTION_NAME. 
     */
    private String mName;
    
    /** 
     * The variable storing the value the database column: FUNCTION_DESC. 
     */
    private String mDescription;
    
    /** 
     * The variable storing the value the database column: FUNCTION_CLASS_NAME. 
     */
    private String mClassName;
    
    /** 
     * The variable storing the value the database column: EXTERNAL_FUNCTION_JAR. 
     */
    private byte[] mJarFile;
    
    /**
     * Used to identify this column by name in a result set.
     */
    public static final String ROWID_CUST_FUNCTION = "ROWID_CUST_FUNCTION";
    
    /**
     * Used to identify this column by name in a result set.
     */
    public static final String TYPE_STR = "TYPE_STR";
    
    /**
     * Used to identify this column by name in a result set.
     */
    public static final String FUNCTION_NAME = "FUNCTION_NAME";
    
    /**
     * Used to identify this column by name in a result set.
     */
    public static final String FUNCTION_DESC = "FUNCTION_DESC";
    
    /**
     * Used to identify this column by name in a result set.
     */
    public static final String FUNCTION_CLASS_NAME = "FUNCTION_CLASS_NAME";
    
    /**
     * Used to identify this column by name in a result set.
     */
    public static final String EXTERNAL_FUNCTION_JAR = "EXTERNAL_FUNCTION_JAR";
    
    /**
     * The name of this table.
     */
    public static final String C_REPOS_CUST_GUI_FUNC = "C_REPOS_CUST_GUI_FUNC";
    
    
    /**
     * Every column field starts as null, and the superclass is given the data object type.
     */
    public ReposCustomGuiFunctionDataAccessObject(DataObjectType type)
        {
        super(type);
        this.mFunctionId = null;
        this.mType = null;
        this.mName = null;
        this.mDescription = null;
        this.mClassName = null;
        this.mJarFile = null;
        }
        
    /**
     * The key goes through the overridden setPrimaryKey, which sets both the superclass key and
     * mFunctionId.
     */
    public ReposCustomGuiFunctionDataAccessObject(DataObjectType type, String rowId)
        {
        this(type);
        setPrimaryKey(rowId);
        }
    
    /**
     * A public no-argument constructor is required for Externalizable, because deserialization
     * creates the object this way and then calls readExternal.
     */
    public ReposCustomGuiFunctionDataAccessObject()
        {
        this(DataObjectType.CUSTOM_GUI_FUNCTION);
        }
  
    public ReposCustomGuiFunctionDataAccessObject(String rowId)
        {
        this(DataObjectType.CUSTOM_GUI_FUNCTION, rowId);
        }
        
    /**
     * Check whether this data object represents the same entity as some other
     * data object.  The status (null/new/existing/changed/deleted) has no 
     * impact on whether two data objects are equal.
     * <P>
     * If both objects have a primary key, the full primary keys are compared;
     * otherwise true is returned only if "obj" is this same object.
     * 
     * @param obj the object to compare for equality 
     * @return true if the data objects match, false if not 
     */
    @Override
    public boolean equals(Object obj) {

        // Objects of any other class are never equal, even when they hold the same key.
        if (obj instanceof ReposCustomGuiFunctionDataAccessObject) {
            ReposCustomGuiFunctionDataAccessObject dataObject = (ReposCustomGuiFunctionDataAccessObject)obj;
            // Status plays no part. A NEW object and a CHANGED object that both have key "A1" are
            // equal.
            if ((dataObject.getPrimaryKey() != null) && (getPrimaryKey() != null)) {
                return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
                }
            // If either key is null, only the same instance counts as equal.
            return (dataObject == this);
            }
        else {
            return false;
            }
        }
    
    public void setToInitialValues() {
    
        if (this.mFunctionId == null){
            this.mFunctionId = null;
            }
        
        if (this.mType == null){
            this.mType = null;
            }
        
        if (this.mName == null){
            this.mName = null;
            }
        
        if (this.mDescription == null){
            this.mDescription = null;
            }
        
        if (this.mClassName == null){
            this.mClassName = null;
            }
        
        if (this.mJarFile == null){
            this.mJarFile = null;
            }
        }
    
    /**
     * Returns the full primary key of the data object.
     */
    public String getFullPrimaryKey() {
    
        return getPrimaryKey();
        }
    
    
    public Element toXml(Document targetDocument) {
    
        return null;
        }
    
    public void fromXml(Element xmlElement){
    
        // DOM getAttribute returns an empty string for a missing attribute, so an absent or empty
        // attribute leaves the field null.
        String columnData = xmlElement.getAttribute("ROWID_CUST_FUNCTION");
        if (columnData.length() > 0) {
            this.mFunctionId = columnData;
            }
        else {
            this.mFunctionId = null;
            }
        
        columnData = xmlElement.getAttribute("TYPE_STR");
        if (columnData.length() > 0) {
            this.mType = columnData;
            }
        else {
            this.mType = null;
            }
        
        columnData = xmlElement.getAttribute("FUNCTION_NAME");
        if (columnData.length() > 0) {
            this.mName = columnData;
            }
        else {
            this.mName = null;
            }
        
        columnData = xmlElement.getAttribute("FUNCTION_DESC");
        if (columnData.length() > 0) {
            this.mDescription = columnData;
            }
        else {
            this.mDescription = null;
            }
        
        columnData = xmlElement.getAttribute("FUNCTION_CLASS_NAME");
        if (columnData.length() > 0) {
            this.mClassName = columnData;
            }
        else {
            this.mClassName = null;
            }
        
        columnData = xmlElement.getAttribute("EXTERNAL_FUNCTION_JAR");
        if (columnData.length() > 0) {
            this.mJarFile = null;
            }
        else {
            this.mJarFile = null;
            }
        
        // The ROWID_CUST_FUNCTION attribute becomes the superclass key, and the object is treated
        // as already stored, so commit does nothing until a setter changes it.
        super.setPrimaryKey(this.mFunctionId.toString());
        markAsExisting();
        }

        public void commit(ConnectionData connectionData, final Connection connection)
                throws SQLException, DataAccessException {
            log.debug("Executing commit (current status = " + getDataStatus()
                    + ") on " + getDataAccessObjectDescription());
            // Each status leads to exactly one branch: EXISTING does nothing, NULL fails, and NEW,
            // DELETED and CHANGED reach the SQL below.
            if (getDataStatus().equals(DataStatus.EXISTING)){
                // It hasn't changed, so it doesn't need committing.
                log.debug("Hasn't changed, so doesn't need committing.");
                }
            else if (getDataStatus().equals(DataStatus.NULL)){
                throw new DataAccessException(
                        "This data object has no valid data."
                        + "  It cannot be commited: "
                        + getDataAccessObjectDescription(),
                        log);
                }
            else {
                // A new data object without a key gets a generated one.
                if (getDataStatus().equals(DataStatus.NEW)){
                    // A key is generated only when mFunctionId is null, or when keyType is 1 and
                    // the ID is empty. Any other key a caller supplied is inserted unchanged.
                    if ((mFunctionId == null) ||
                        ((keyType == 1) &&
                         (mFunctionId.toString().equals("")))) {
                        // The overridden setPrimaryKey copies the generated key into mFunctionId,
                        // so the INSERT below includes ROWID_CUST_FUNCTION.
                        setPrimaryKey(generateNewRowId(connectionData, connection));
                        }
                    }

                Statement statement = null;
                String query = null;
                try {
                    if (getDataStatus().equals(DataStatus.NEW)){

                        InsertStatementBuilder insert = getBuilderFactory().createInsertStatementBuilder();
                        insert.setTableToInsertInto(C_REPOS_CUST_GUI_FUNC);
                        int columnIndex;

                        // Empty strings are nulled before the column list is built, so they are
                        // omitted from the INSERT rather than stored as "". The jar array is not
                        // checked for empty.
                        if ((mFunctionId != null) && (mFunctionId.equals(""))){
                            mFunctionId = null;
                            }
                        if ((mType != null) && (mType.equals(""))){
                            mType = null;
                            }
                        if ((mName != null) && (mName.equals(""))){
                            mName = null;
                            }
                        if ((mDescription != null) && (mDescription.equals(""))){
                            mDescription = null;
                            }
                        if ((mClassName != null) && (mClassName.equals(""))){
                            mClassName = null;
                            }
                        // Columns are added under the same null tests and in the same order as the
                        // parameters bound below. Both lists must stay in step, or values land in
                        // the wrong columns.
                        if (mFunctionId != null){
                            insert.addToColumnList(ROWID_CUST_FUNCTION);
                            }
                        if (mType != null){
                            insert.addToColumnList(TYPE_STR);
                            }
                        if (mName != null){
                            insert.addToColumnList(FUNCTION_NAME);
                            }
                        if (mDescription != null){
                            insert.addToColumnList(FUNCTION_DESC);
                            }
                        if (mClassName != null){
                            insert.addToColumnList(FUNCTION_CLASS_NAME);
                            }
                        if (mJarFile != null){
                            insert.addToColumnList(EXTERNAL_FUNCTION_JAR);
                            }
                        // The statement is saved in statement so that the finally block closes it,
                        // and in query so that the SQL text goes into any DataAccessException.
                        PreparedStatement ps = insert.getPreparedStatement(connection);
                        query = insert.getPreparedStatementQuery();
                        statement = ps;
                        // JDBC parameter indexes start at 1. For example, if only the ID and name
                        // are set, they bind to 1 and 2.
                        columnIndex = 1;
                        logObjectValues();

                        if (mFunctionId != null){
                            ps.setString(columnIndex++, mFunctionId);
                            }
                        if (mType != null){
                            ps.setString(columnIndex++, mType);
                            }
                        if (mName != null){
                            ps.setString(columnIndex++, mName);
                            }
                        if (mDescription != null){
                            ps.setString(columnIndex++, mDescription);
                            }
                        if (mClassName != null){
                            ps.setString(columnIndex++, mClassName);
                            }
                        if (mJarFile != null){
                            ps.setBytes(columnIndex++, mJarFile);
                            }

                        // An insert that affects no row counts as failure. The object then stays
                        // NEW and keeps its key.
                        int count = ps.executeUpdate();
                        if (count <= 0){
                            throw new DataAccessException(
                                    "dataObject insert failed: count = " + count, log);
                            }
                        // The key stored in the superclass is refreshed from mFunctionId before
                        // the status moves to EXISTING.
                        super.setPrimaryKey(mFunctionId.toString());
                        markAsExisting();
                        }
                    else if (getDataStatus().equals(DataStatus.DELETED)){
                        DeleteStatementBuilder delete = getBuilderFactory().createDeleteStatementBuilder();
                        delete.setTableToDeleteFrom(C_REPOS_CUST_GUI_FUNC);
                        int columnIndex = 1;
                        // The single placeholder in the WHERE clause is bound to the padded
                        // mFunctionId below.
                        StringBuffer where = new StringBuffer("ROWID_CUST_FUNCTION = ?");
                        delete.getWhereClause().setClause(where.toString());
                        PreparedStatement ps = delete.getPreparedStatement(connection);
                        query = delete.getPreparedStatementQuery();
                        statement = ps;
                        columnIndex = 1;

                        logObjectValues();
                        // The ID is padded to StringUtil.ROWID_LENGTH by padString before it is
                        // compared with the stored row ID.
                        ps.setString(columnIndex++, padString(mFunctionId, StringUtil.ROWID_LENGTH));

                        int count = ps.executeUpdate();
                        // Unlike insert and update, a delete that matches no row is only logged,
                        // and the object is still marked null.
                        if (count <= 0){
                            log.error("dataObject delete failed: count = " + count);
                            }
                        markAsNull();
                        }
                    else if (getDataStatus().equals(DataStatus.CHANGED)){
                        // The same empty-to-null step as for insert keeps blank fields out of the
                        // SET list.
                        if ((mFunctionId != null) && (mFunctionId.equals(""))){
                            mFunctionId = null;
                            }
                        if ((mType != null) && (mType.equals(""))){
                            mType = null;
                            }
                        if ((mName != null) && (mName.equals(""))){
                            mName = null;
                            }
                        if ((mDescription != null) && (mDescription.equals(""))){
                            mDescription = null;
                            }
                        if ((mClassName != null) && (mClassName.equals(""))){
                            mClassName = null;
                            }
                        UpdateStatementBuilder update = 
                                getBuilderFactory().createUpdateStatementBuilder();
                        update.setTableToUpdate(C_REPOS_CUST_GUI_FUNC);
                        int columnIndex = 1;
                       // The SET columns come first and their values bind first. The WHERE
                       // placeholder takes the last index.
                       StringBuffer where = new StringBuffer("ROWID_CUST_FUNCTION = ?");
                       update.getWhereClause().setClause(where.toString());
                        // Only non-null fields appear in SET, so a field cleared to null leaves
                        // its column unchanged in the database.
                        if (mFunctionId != null){
                            update.addColumn(ROWID_CUST_FUNCTION);
                            }
                        if (mType != null){
                            update.addColumn(TYPE_STR);
                            }
                        if (mName != null){
                            update.addColumn(FUNCTION_NAME);
                            }
                        if (mDescription != null){
                            update.addColumn(FUNCTION_DESC);
                            }
                        if (mClassName != null){
                            update.addColumn(FUNCTION_CLASS_NAME);
                            }
                        if (mJarFile != null){
                            update.addColumn(EXTERNAL_FUNCTION_JAR);
                            }
                        PreparedStatement ps = update.getPreparedStatement(connection);
                        query = update.getPreparedStatementQuery();
                        statement = ps;
                        columnIndex = 1;
                        logObjectValues();

                        if (mFunctionId != null){
                            ps.setString(columnIndex++, mFunctionId);
                            }
                        if (mType != null){
                            ps.setString(columnIndex++, mType);
                            }
                        if (mName != null){
                            ps.setString(columnIndex++, mName);
                            }
                        if (mDescription != null){
                            ps.setString(columnIndex++, mDescription);
                            }
                        if (mClassName != null){
                            ps.setString(columnIndex++, mClassName);
                            }
                        if (mJarFile != null){
                            ps.setBytes(columnIndex++, mJarFile);
                            }
                        // The WHERE value comes from getPrimaryKey() and not from mFunctionId.
                        // setFunctionId changes only mFunctionId, so the row is still found by the
                        // key last passed to setPrimaryKey.
                        ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

                        int count = ps.executeUpdate();
                        if (count <= 0){
                            throw new DataAccessException(
                                    "dataObject update failed: count = " + count, log);
                            }
                        markAsExisting();
                        }
                    }
                catch (SQLException sqle) {
                    // Each SQL failure inside this block is wrapped with the code SIP-05001 and
                    // the prepared query text, if the failure came after the query was built.
                    throw new DataAccessException("SIP-05001", null, query, sqle);
                    }
                finally {
                    // A failure to close the statement is only logged, so it cannot replace an
                    // exception already thrown from the try block.
                    try {
                        if (statement != null) {
                            statement.close();
                            } 
                        }
                    catch (SQLException sqle) {
                        log.warn("Failure when trying to close statement during commit", sqle);
                        }
                    }
                }
            }
        
    public void populate(ResultSet resultSet) throws SQLException, DataAccessException {
    
        // The ID column is trimmed so that any padding added when it was written does not reach
        // the in-memory key.
        mFunctionId = resultSet.getString(ROWID_CUST_FUNCTION).trim();
        // wasNull is checked right after each get, because it applies only to the column read most
        // recently.
        if (resultSet.wasNull()) {
            mFunctionId = null;
            }
        mType = resultSet.getString(TYPE_STR);
        if (resultSet.wasNull()) {
            mType = null;
            }
        mName = resultSet.getString(FUNCTION_NAME);
        if (resultSet.wasNull()) {
            mName = null;
            }
        mDescription = resultSet.getString(FUNCTION_DESC);
        if (resultSet.wasNull()) {
            mDescription = null;
            }
        mClassName = resultSet.getString(FUNCTION_CLASS_NAME);
        if (resultSet.wasNull()) {
            mClassName = null;
            }
        mJarFile = byteArray(resultSet.getBlob(EXTERNAL_FUNCTION_JAR));
        if (resultSet.wasNull()) {
            mJarFile = null;
            }
        
        // Empty strings read from the database are turned into null, the same rule commit applies
        // before writing.
        if ((mFunctionId != null) && (mFunctionId.equals(""))){
            mFunctionId = null;
            }
        if ((mType != null) && (mType.equals(""))){
            mType = null;
            }
        if ((mName != null) && (mName.equals(""))){
            mName = null;
            }
        if ((mDescription != null) && (mDescription.equals(""))){
            mDescription = null;
            }
        if ((mClassName != null) && (mClassName.equals(""))){
            mClassName = null;
            }
        
        // The row is now treated as stored and unchanged, so a later commit does nothing unless a
        // setter is called.
        setPrimaryKey(mFunctionId.toString());
        markAsExisting();
        clearOldStatus();

        }
    
    /**
     * Copies the whole blob into an array. JDBC blob positions start at 1. A null blob gives null.
     */
    private byte[] byteArray(Blob blob) throws SQLException{
        if (blob == null) {
            return null;
            }
        return blob.getBytes(1L, (int)blob.length());
        }

    /**
     * Both the superclass key and mFunctionId are kept in step whenever the key is set this way.
     */
    @Override
    public void setPrimaryKey(String primaryKey) {
        super.setPrimaryKey(primaryKey);
        mFunctionId = primaryKey;
        }
    
    /**
     * The superclass state is written first, followed by the six column fields. readExternal must
     * read them back in exactly this order.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {

        super.writeExternal(out);
        
        out.writeObject(mFunctionId);
        out.writeObject(mType);
        out.writeObject(mName);
        out.writeObject(mDescription);
        out.writeObject(mClassName);
        out.writeObject(mJarFile);
        }
    
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    
        super.readExternal(in);
        
        mFunctionId = (String)in.readObject();
        mType = (String)in.readObject();
        mName = (String)in.readObject();
        mDescription = (String)in.readObject();
        mClassName = (String)in.readObject();
        mJarFile = (byte[])in.readObject();
        }
        
                         
    // === Column member functions ===

    /**
     * Returns the value of Function ID: ROWID_CUST_FUNCTION
     */
    public String getFunctionId() {
        return mFunctionId;
        }
    
    /**
     * Sets the value of Function ID: ROWID_CUST_FUNCTION
     */
    public void setFunctionId(String value) {
        // The identity test covers the case where both values are null. The equals test avoids
        // marking the object changed when an equal string is set again, so setting "X" when "X" is
        // stored changes nothing.
        if ((value != mFunctionId) &&
            (((value == null) || !(value.equals(mFunctionId))))) {
            mFunctionId = value;
            markAsChanged();
            }
        }

    /**
     * Returns the value of Function type: TYPE_STR
     */
    public String getType() {
        return mType;
        }
    
    /**
     * Sets the value of Function type: TYPE_STR
     */
    public void setType(String value) {
        if ((value != mType) &&
            (((value == null) || !(value.equals(mType))))) {
            mType = value;
            markAsChanged();
            }
        }

    /**
     * Returns the value of Function name: FUNCTION_NAME
     */
    public String getName() {
        return mName;
        }
    
    /**
     * Sets the value of Function name: FUNCTION_NAME
     */
    public void setName(String value) {
        if ((value != mName) &&
            (((value == null) || !(value.equals(mName))))) {
            mName = value;
            markAsChanged();
            }
        }

    /**
     * Returns the value of Function descriptions: FUNCTION_DESC
     */
    public String getDescription() {
        return mDescription;
        }
    
    /**
     * Sets the value of Function descriptions: FUNCTION_DESC
     */
    public void setDescription(String value) {
        if ((value != mDescription) &&
            (((value == null) || !(value.equals(mDescription))))) {
            mDescription = value;
            markAsChanged();
            }
        }

    /**
     * Returns the value of Class name: FUNCTION_CLASS_NAME
     */
    public String getClassName() {
        return mClassName;
        }
    
    /**
     * Sets the value of Class name: FUNCTION_CLASS_NAME
     */
    public void setClassName(String value) {
        if ((value != mClassName) &&
            (((value == null) || !(value.equals(mClassName))))) {
            mClassName = value;
            markAsChanged();
            }
        }

    /**
     * Returns the value of Jar file: EXTERNAL_FUNCTION_JAR
     */
    public byte[] getJarFile() {
        return mJarFile;
        }
    
    /**
     * Sets the value of Jar file: EXTERNAL_FUNCTION_JAR
     */
    public void setJarFile(byte[] value) {
        // Arrays compare by reference, so a new array with the same bytes still marks the object
        // changed.
        if ((value != mJarFile) &&
            (((value == null) || !(value.equals(mJarFile))))) {
            mJarFile = value;
            markAsChanged();
            }
        }
          
    /**
     * The description is built only when debug logging is on, so commit does no string work
     * otherwise. The jar appears through the array's toString, which shows its type and hash code,
     * not its contents.
     */
    private void logObjectValues(){
        if (log.isDebugEnabled()){
            StringBuffer description = new StringBuffer();
            description.append("C_REPOS_CUST_GUI_FUNC");
            description.append("[ ");
            description.append("ROWID_CUST_FUNCTION=");
            if (mFunctionId == null){
                description.append("null");
            } else {
                description.append(mFunctionId.toString());
            }
            description.append(' ');
            
            description.append("TYPE_STR=");
            if (mType == null){
                description.append("null");
            } else {
                description.append(mType.toString());
            }
            description.append(' ');
            
            description.append("FUNCTION_NAME=");
            if (mName == null){
                description.append("null");
            } else {
                description.append(mName.toString());
            }
            description.append(' ');
            
            description.append("FUNCTION_DESC=");
            if (mDescription == null){
                description.append("null");
            } else {
                description.append(mDescription.toString());
            }
            description.append(' ');
            
            description.append("FUNCTION_CLASS_NAME=");
            if (mClassName == null){
                description.append("null");
            } else {
                description.append(mClassName.toString());
            }
            description.append(' ');
            
            description.append("EXTERNAL_FUNCTION_JAR=");
            if (mJarFile == null){
                description.append("null");
            } else {
                description.append(mJarFile.toString());
            }
            description.append(' ');
            
            description.append("]");
            log.debug(description.toString());
        }
    }

}
