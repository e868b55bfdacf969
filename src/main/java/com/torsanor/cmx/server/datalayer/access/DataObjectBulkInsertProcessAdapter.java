package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SimpleColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the default implementation for the bulk insert process. Concrete 
 * implementations should extend this class and add the logic to set the correct
 * column names and values which is different for each bulk insert.
 * 
 *
 */
public abstract class DataObjectBulkInsertProcessAdapter
	extends DataObjectBulkProcessAdapter
	implements DataObjectBulkInsertProcess {

	private List insertColumns;

	/**
	 * The list is copied, so callers cannot add or remove columns. The SimpleColumn objects
	 * themselves are shared, and the order is the order of addInsertColumn calls.
	 */
	protected List getInsertColumns(){
		// Return copy of insertColumns
		return new ArrayList(insertColumns);
	}

	public DataObjectBulkInsertProcessAdapter(DataObjectType dataObjectType) {
		super(dataObjectType);
		// Set variables to correct initial state
		insertColumns = new ArrayList(10);
	}

	/**
	 * Method used to add one of the columns in which a value needs to be inserted.
	 * @param column SimpleColumn representing the column to insert
	 */
	public void addInsertColumn(SimpleColumn column){
		// No duplicate check, so a column added twice appears twice.
		insertColumns.add(column);
	}

	/**
	 * Method used to add one of the columns in which a value needs to be inserted.
	 * @param column String representing the column to insert
	 */
	public void addInsertColumn(String column){
		addInsertColumn(new SimpleColumn(column));
	}

}
