package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StringUtil;
import com.torsanor.util.base64.Base64;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.UpdateStatementBuilder;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.dom.DOMUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * A generic data access object that can hold the columns of any table. A data
 * access object represents one database row.
 */
public class ObjectDataAccessObject
	extends DataAccessObject
	implements DataAccessObjectForDatabase, ObjectDataObject, ConvertableDataObject {
			
	/**
	 * Keyed by column name. columnNames defines the valid columns and their order. A name with no
	 * entry here reads as null.
	 */
	private Map columnData = new HashMap();
	private String[] columnNames;
    /**
     * Parallel to columnNames: entry i is the JDBC type of column i. It stays null for objects
     * built through fromXml or setColumnObject.
     */
    private int[] columnTypes = null;
    private String primaryKeyColumnName = null;
    private String table = null;
    private boolean setCreator = false;

	private static Category log = Category.getInstance(ObjectDataAccessObject.class);

    //  The date format for converting to xml.
    private SimpleDateFormat xmlDateFormat = null;
    /**
     * Property key, read from the "internal" properties, for the date pattern used by toXml.
     */
    private static String dateFormatKey = "com.torsanor.cmx.server.api.DATE_FORMAT";
	
	/**
	 * Creates a new instance of the supplied type.
	 */
	ObjectDataAccessObject(DataObjectType type) {
		super(type);	
	}

	/**
	 * Creates a new instance with a data row id.
	 */
	ObjectDataAccessObject(DataObjectType type, String rowId) {
		super(type);	
		setPrimaryKey(rowId); 
	}
	
    /**
     * Create a new data access object with a column structure matching the passed information.
     * @param primaryKeyColumnName Name of the primary key column.
     * @param columnNames The names of all the columns in the order in which they occur in the database
     * @param columnTypes the jdbc datatype for each column.
     */
    public ObjectDataAccessObject(
            DataObjectType type,
            String primaryKeyColumnName,
            String[] columnNames,
            int[] columnTypes) {
    	
    	this(type);

        this.primaryKeyColumnName = primaryKeyColumnName;
        this.columnNames = columnNames;
        this.columnTypes = columnTypes;
    }

    /**
     * Create a data access object with nothing populated into it.
     *
     */
	public ObjectDataAccessObject() {
	}

	public Object duplicate() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			// The checked CloneNotSupportedException is wrapped in an unchecked
			// SipRuntimeException with code SIP-10301.
			throw new SipRuntimeException("SIP-10301",
				/*arguments*/ null, this, e);
		}
	}
    /**
     * Create a deep copy of the data object.
     *
     */
    public ObjectDataObject duplicateDeep() {
        ObjectDataAccessObject newObj = (ObjectDataAccessObject)duplicate();
        this.columnData = new HashMap(this.columnData);
        return newObj;
    }
	
	/**
	 * Set the data object to initial values.  Note subclasses should override this and
	 * set the initial value of the data object if it has one. 
	 */
	public void setToInitialValues()
	{
		// No initial values by default.
	}	
	
	/**
	 * Gets the full primary key of the record.
	 */
	public String getFullPrimaryKey() {
	    return getPrimaryKey();
	} 
	
	/**
	 * Perform the commit for this data object.
	 * @param connection The connection object to use to perform the commit.
	 * @throws SQLException If the commit fails for any reason.
	 * @throws DataAccessException If the object cannot be committed due to
	 * the state of the data.
	 */
	public void commit(ConnectionData connectionData, Connection connection)
		throws
			SQLException,
			DataAccessException {
	    
	    // An EXISTING object has nothing to write, so commit returns without touching the
	    // database. A NULL object has no data and is rejected.
	    if (this.getDataStatus() == DataStatus.EXISTING)
	        return;
	    
	    if (this.getDataStatus() == DataStatus.NULL) {
	       throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log);
	    }
	    
	    String newRowId = null;
	    // The row id is generated before the statement is opened, so a failure here leaves no
	    // statement to close.
	    if (this.getDataStatus().equals(DataStatus.NEW) && (newRowId == null || newRowId.length() == 0)) {
            //  If a new rowId is needed then generate a new one.
            newRowId = generateNewRowId(connectionData,connection);
	    }
		
	    Statement statement = connection.createStatement();
	    
	    try {
		    if (this.getDataStatus() == DataStatus.NEW) {
                // CREATOR is set before the insert is built so it is part of the column list. If
                // CREATOR is not yet a column, setColumnObject appends it.
                if (this.setCreator) {
                    setColumnObject("CREATOR", this.getModifyingUser());
                }
                //  Store the generated row id in the key column when it has no value yet.
                if (this.primaryKeyColumnName != null && this.columnData.get(this.primaryKeyColumnName) == null) {
                    setColumnObject(this.primaryKeyColumnName, newRowId);
                }
		        //  Insert the new record.
		        InsertStatementBuilder insertStatementBuilder = this.getBuilderFactory().createInsertStatementBuilder();
		        insertStatementBuilder.setTableToInsertInto(this.table);
		        // Every column in columnNames is inserted, in array order. A column with no data
		        // contributes a null value.
		        for (int i = 0; i < this.columnNames.length; i++) {
		        	String columnName = this.columnNames[i];
		        	insertStatementBuilder.addToColumnList(columnName);
		        	insertStatementBuilder.addToValueList(this.columnData.get(columnName));
		        }
		
		        String sqlString = insertStatementBuilder.getSqlStatement();
                		
		        statement.executeUpdate(sqlString);
		        
		        // The object takes the generated id and becomes EXISTING only after executeUpdate
		        // succeeds.
		        this.setPrimaryKey(newRowId);
		        this.markAsExisting();
			}
		    else if (this.getDataStatus().equals(DataStatus.DELETED)) {
			    // Deletes by primaryKeyColumnName equal to getPrimaryKey(). Afterwards the status
			    // is NULL, so a further commit throws.
			    DeleteStatementBuilder deleteStatementBuilder = this.getBuilderFactory().createDeleteStatementBuilder();
			    deleteStatementBuilder.setTableToDeleteFrom(this.table);
			    deleteStatementBuilder.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn(this.primaryKeyColumnName), ComparisonOperator.EQUALS, this.getPrimaryKey());
			    
			    statement.executeUpdate(deleteStatementBuilder.getSqlStatement());
	
			    this.markAsNull();
			} 
			else if (this.getDataStatus() == DataStatus.CHANGED)
			{
                if (this.setCreator) {
                    setColumnObject("CREATOR", this.getModifyingUser());
                }
			    //	Update the record.
			    
			    UpdateStatementBuilder updateStatementBuilder = this.getBuilderFactory().createUpdateStatementBuilder();
			    updateStatementBuilder.setTableToUpdate(this.table);
			    
			    // Values are mapped by runtime type. A value of any other type, such as Boolean,
			    // is not added to the SET list, so that column keeps its database value.
			    for (int i = 0; i < this.columnNames.length; i++) {
			    	String columnName = this.columnNames[i];
			    	Object data = this.columnData.get(columnName);
			    	if (data == null) {
			    		updateStatementBuilder.addValueToSetToNull(columnName);
			    	}
			    	else if (data instanceof java.lang.String) {
			    		updateStatementBuilder.addValueToSet(columnName, (String)data);
			    	}
			    	else if (data instanceof java.util.Date) {
			    		updateStatementBuilder.addValueToSet(columnName, (Date)data);
			    	}
			    	else if (data instanceof java.lang.Integer) {
			    		updateStatementBuilder.addValueToSet(columnName, ((Integer)data).intValue());
			    	}
			    	else if (data instanceof java.lang.Long) {
			    		updateStatementBuilder.addValueToSet(columnName, ((Long)data).longValue());
			    	}
			    	else if (data instanceof java.lang.Float) {
			    		updateStatementBuilder.addValueToSet(columnName, ((Float)data).floatValue());
			    	}		    	
			    	else if (data instanceof java.lang.Double) {
			    		updateStatementBuilder.addValueToSet(columnName, ((Double)data).doubleValue());
			    	}
			    }
			    
			    // The key value is read from the primary key column and cast to String. A
			    // non-String value there throws ClassCastException, and a missing column throws
			    // DataAccessException.
			    updateStatementBuilder.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn(this.getPrimaryKeyColumn()), ComparisonOperator.EQUALS, (String)this.getColumnObject(this.getPrimaryKeyColumn()));
			    
			    statement.executeUpdate(updateStatementBuilder.getSqlStatement());
			    
			    this.markAsExisting();
			}
	    }
	    finally {
	        // A close failure is only logged, so it cannot mask an exception from the update.
	        try { statement.close(); } catch (SQLException e) { log.warn("Failure when trying to close statement during commit",e); }
	    }
	}

	/**
	 * Populate data in the data object.  This ResultSet is
	 * positioned on the record for which the object is to be populated.
	 * @param data The ResultSet that hold the data.
	 */
	public void populate(ResultSet data) throws SQLException {
		// JDBC columns are 1-based while columnNames and columnTypes are 0-based, hence i-1. The
		// result set columns must be in the same order as columnNames.
		for (int i = 1; i <= this.columnNames.length; i++) {
	        Object value = data.getObject(i);
	        // SQL NULL stays null, and only non-null values are re-read by type.
	        if (value != null) {
		        switch (this.columnTypes[i-1]) {
		            // DATE is re-read as a Timestamp so the time of day is kept.
		            case Types.DATE : {
		                value = data.getTimestamp(i);
		                break;
		            }
		            case Types.BLOB : {
		                Blob blob = data.getBlob(i);
		                // The whole BLOB is read into one byte array and Base64-encoded into a
		                // String, which grows it by about 4/3. The cap is Integer.MAX_VALUE/2 =
		                // 1073741823 bytes.
		                if (blob.length() > (long)Integer.MAX_VALUE/2) {
					        throw SipRuntimeException.createNotExternalized(
								  "Error, value too large. Column "+this.getPrimaryKeyColumn()+" ("+this.getPrimaryKey()+") can't return a BLOB greater than 1gb. length="+blob.length(),
								  this, null);                            
		                }
		                // Blob positions start at 1.
		                byte[] bytes = blob.getBytes(1,(int)blob.length());
		                value = Base64.encodeBytes(bytes); 
		                break;
		            }
		            case Types.BINARY : {
		                // The driver's string form, prefixed with "0x".
		                value = "0x" + data.getString(i);
		                break;
		            }
		            case Types.CLOB : {
		                value = data.getString(i);
		                break;
		            }
		            case Types.VARBINARY : {
		            	  value = data.getString(i);
		                break;
		            }
		        }
	        }
	        // Every column gets a map entry, null included.
	        this.columnData.put(this.columnNames[i-1],value);
	    }
		
		//  Try and set the row id.
	    try {
	        // Only a String value in the key column becomes the primary key. Any other type, or a
	        // null key column name, leaves it null.
	        Object pk = this.columnData.get(this.primaryKeyColumnName);
	        if (pk instanceof String)
	            setPrimaryKey((String)pk);
	        else
	            setPrimaryKey(null);
	    }
	    catch (Exception e) {
	        log.warn("Failed trying to set the primary key automatically.",e);
	        setPrimaryKey(null);
	    }
		
	    // A freshly populated object is EXISTING, so commit does nothing until a column is
	    // changed.
	    markAsExisting();
	}
	
    /**
     * Convert current data object to xml.
     * @param targetDocument The document for the object to be added to.
     * @return the xml representing the data object.
     */
    public Element toXml(Document targetDocument) {
        // Each column becomes a child element named after the column. A null value becomes an
        // empty element with null="true".
        Element xmlElement = targetDocument.createElement("DATA");
        
        // The date format is built once per object from the "internal" properties and then reused.
        if (this.xmlDateFormat == null) {
            //  Get the properties instance.
            AppProperties appProps =
                AppProperties.getInstance("internal");
            String ludFormat = 
                appProps.getProperty(ObjectDataAccessObject.dateFormatKey);
            
            this.xmlDateFormat = new SimpleDateFormat(ludFormat);            
        }
        for (int count = 0; count != this.columnNames.length; count++) {
            Object columnValue = this.columnData.get(columnNames[count]);
            if (columnValue == null) { // treat nulls differently
                Element e = DOMUtil.appendChild(xmlElement,
                        columnNames[count], "");
                e.setAttribute("null", "true");
            }
            else if (this.columnTypes != null && this.columnTypes.length > count && this.columnTypes[count] == Types.DATE)
                DOMUtil.appendChild(xmlElement,columnNames[count],this.xmlDateFormat.format(columnValue));
            else
                DOMUtil.appendChild(xmlElement,columnNames[count],columnValue.toString());                
        }
        return xmlElement;
    }

    /**
     * Set data object from xml.
     * @param xmlElement The element containing the xml.
     */
    public void fromXml(Element xmlElement) {
        // Columns come from the element's attributes (name = value), not from child elements.
        // columnNames is replaced by the attribute names in attribute order.
        NamedNodeMap attributes = xmlElement.getAttributes();
        this.columnNames = new String[attributes.getLength()];
        for (int i = 0; i <attributes.getLength(); i++) {
            this.columnNames[i] = attributes.item(i).getNodeName();
            String data = attributes.item(i).getNodeValue();
            this.columnData.put(this.columnNames[i],StringUtil.parse(data));
            // Any attribute whose name starts with ROWID becomes the primary key column. If
            // several do, the last one read wins.
            if (this.columnNames[i].startsWith("ROWID")) {
                this.primaryKeyColumnName = this.columnNames[i];
                this.setPrimaryKey(data);
            }
        }
    }    
    
    
    /**
     * Get the name of the primary key column of the data object.
     * @return the name of the primary key column of the data object.
     */
    public String getPrimaryKeyColumn() {
        return this.primaryKeyColumnName;
    }
    
    /**
     * Set the name of the primary key column of the data object.
     * @param columnName The name of the primary key column of the data object.
     * @throws DataAccessException when the column does not exist for the data object.
     */
    public void setPrimaryKeyColumn(String columnName) throws DataAccessException {
        // The column must already exist. The primary key is then taken from the column's value,
        // via toString, only when that value is non-null.
        if (!this.doesColumnExist(columnName))
            throw new DataAccessException("There is no column with the name "+columnName,log);
        
        this.primaryKeyColumnName = columnName;
        
        //  Try to set the primary key.
        Object object = this.getColumnObject(columnName);
        
        if (object != null)
            this.setPrimaryKey(object.toString());        
    }
    
    /**
     * Get the data object from the column with the supplied name.
     * @return The object from the column with columnName.  If the data does not exists yet than null is returns.
     * If the column does not exist then an exception is thrown.
     * @param columnName The colum name for which the data is to be returned.
     * @throws DataAccessException when the column does not exist for the data object.
     */
    public Object getColumnObject(String columnName) throws DataAccessException {
        Object data = this.columnData.get(columnName);
        
        // The existence scan runs only when the value is null. An existing column without data
        // returns null, while an unknown name throws.
        if ((data == null) && (!this.doesColumnExist(columnName)))
            throw new DataAccessException("There is no column with the name "+columnName,log);
        
        return data;
    }
    
    /**
     * Get the data object from the column at the supplied index.
     * @return The object from the column at the supplied index.  If the data does not exists yet than null is returns.
     * If the index is invalid for a column then an exception is thrown.
     * @param columnIndex The index of the column for which data is to be retrieved.
     * @throws DataAccessException when there is no column at the supplied index.
     */
    public Object getColumnObject(int columnIndex) throws DataAccessException {
        // Indexes are 1-based like JDBC. The valid range is 1 to getNumOfColumns().
        if ((columnIndex < 1) || (columnIndex > this.columnNames.length))
            throw new DataAccessException("There is no column with the index "+columnIndex,log);
  
        return this.columnData.get(this.columnNames[columnIndex-1]);
    }

    /**
     * Get the name of the column at the supplied index.
     * @return The name of the column at the supplied index.
     * @param columnIndex The index of the column for which the name is to be retrieved.
     * @throws DataAccessException when there is no column at the supplied index.
     */
    public String getColumnName(int columnIndex) throws DataAccessException {
        if ((columnIndex < 1) || (columnIndex > this.columnNames.length))
            throw new DataAccessException("There is no column with the index "+columnIndex,log);
  
        return this.columnNames[columnIndex-1];
    }

    /**
     * Get the index of the column with the supplied name.
     * @return The index of the column with the supplied name.
     * @param columnName The name of the column for which the index is to be retrieved.
     * @throws DataAccessException when there is no column with the supplied name.
     */
    public int getColumnIndex(String columnName) throws DataAccessException {
        // Matching is case-sensitive, and the first match wins.
        for (int i = 0; i < this.columnNames.length; i++) {
            if (this.columnNames[i].equals(columnName))
                return i + 1;
        }
        
        throw new DataAccessException("There is no column with the name "+columnName,log);
    }

    /**
     * Return the number of columns stored for this data object.
     * @return the number of columns stored for this data object.
     */
    public int getNumOfColumns() {
        return this.columnNames.length;
    }

    /**
     * See if the specified column name exists for the data object.
     * @param columnName The name of the column to check for existence.
     * @return true if the column name is valid for this data object and false
     * otherwise.
     */
    public boolean doesColumnExist(String columnName) {
        for (int i = 0; i < this.columnNames.length; i++) {
            if (this.columnNames[i].equals(columnName))
                return true;
        }
        
        return false;
    }

    /**
     * @param table The table to set.
     */
    public void setTable(String table) {
        this.table = table;
    }
    
    /** Set whether the CREATOR column is filled with the modifying user on commit.
     *
     * @param setCreator
     */
    public void setCreator(boolean setCreator) {
        this.setCreator = setCreator;
    }
    /**
     * Set the data of the column for the supplied name and index.  If the column does not exist already then it is added
     * to the data object.
     * @param columnName The name of the column for which this data should be set.   Will not be null. 
     * @param columnData The data to store.   Should be one of the following data types: String, Date, Integer, Long, Float, or Double.
     */
    public void setColumnObject(String columnName, Object columnData) {
        // Objects made by the no-argument constructor have no column array until the first set.
        if (this.columnNames == null) {
            this.columnNames = new String[0];
        }
    
        //  See if the column exists already.
        boolean columnExists = this.doesColumnExist(columnName); 
            
        //  If the column does not exist yet then add the column to the data object.
        if (!columnExists) {
            //  Resize the columnNames array so the new column can be added.
            String[] currentColumnNames = this.columnNames;
            // A new column is always appended at the end. columnTypes is not extended, so an added
            // column has no type entry.
            this.columnNames = new String[currentColumnNames.length + 1];
            
            //  Copy the existing columns.
            System.arraycopy(currentColumnNames,0,this.columnNames,0,currentColumnNames.length);
            
            //  Set the last column name.
            this.columnNames[currentColumnNames.length] = columnName;
        }
        this.columnData.put(columnName,columnData);
        
        // Every call marks the object CHANGED, even when the value is unchanged.
        this.markAsChanged();
    }

    /**
     * Sort the columns in the supplied order.  Columns that are not in the supplied 
     * list remain as the order they occur in the list of columns and are added to the end 
     * of the new list of columns.  
     * @param columnNamesInDesiredOrder The list of column names in the desired order.
     */
    public void sortColumns(List columnNamesInDesiredOrder) {
        //  Get all the columns.
        List currentColumnList = new LinkedList();
        // Example: columns [A, B, C, D] with desired order [C, X, A] become [C, A, B, D]. Unknown
        // names are ignored, and a repeated name counts only once.
        for (int i = 0; i < this.columnNames.length; i++) {
            String columnName = this.columnNames[i];
            currentColumnList.add(columnName);
        }
        
        List newColumnList = new LinkedList();
        //  Get the columns in order.
        Iterator columnNamesInOrderIterator = columnNamesInDesiredOrder.iterator();
        while (columnNamesInOrderIterator.hasNext()) {
            String columnName = (String)columnNamesInOrderIterator.next();
            
            if (currentColumnList.contains(columnName)) {
                newColumnList.add(columnName);
                currentColumnList.remove(columnName);
            }
        }

        //  Add all the columns that have not been added yet.
        Iterator currentColumnListIterator = currentColumnList.iterator();
        while (currentColumnListIterator.hasNext()) {
            String columnName = (String)currentColumnListIterator.next();
            newColumnList.add(columnName);
        }
        
        this.columnNames = (String[])newColumnList.toArray(new String[0]);
    }

    /**
     * Externalize itself to an ObjectOutput.
     * @param out The ObjectOutput to externalize itself to.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // The write order must match readExternal exactly: names, types, one value per column in
        // name order, key column name, table, then the setCreator flag.
        super.writeExternal(out);
        out.writeObject(this.columnNames);
        out.writeObject(this.columnTypes);
        for (int i = 0; i < this.columnNames.length; i++) {
            out.writeObject(this.columnData.get(this.columnNames[i]));
        }
        out.writeObject(this.primaryKeyColumnName);
        out.writeObject(this.table);
        out.writeBoolean(this.setCreator);
    }
    /**
     * Internalize itself from ObjectInput.
     * @param in The ObjectInput to read the object from.
     */
    public void readExternal(ObjectInput in) 
        throws IOException, java.lang.ClassNotFoundException { 
        super.readExternal(in);
        this.columnNames = (String[])in.readObject();
        this.columnTypes = (int[])in.readObject();
        // Values are read in columnNames order. Map entries already present for other names are
        // kept.
        for (int i = 0; i < this.columnNames.length; i++) {
            this.columnData.put(this.columnNames[i],in.readObject());
        }
        this.primaryKeyColumnName = (String)in.readObject();
        this.table = (String)in.readObject();
        this.setCreator = in.readBoolean();
    }
}
