package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is the default implementation for the bulk update process. Concrete implementations
 * should extend this class and add the logic to set the correct column names and
 * values which is different for each bulk update.
 *
 */
public abstract class DataObjectBulkUpdateAdapter 
	extends DataObjectBulkProcessAdapter
	implements DataObjectBulkUpdateProcess {
	
	private List incrementColumn;
	private List incrementByValues;
	private List columnToSet;
	private List valuesToSet;

	protected void modifyUpdateStatement(UpdateStatementBuilder updateStatement){
		// Add all the incrementColumn values
		Iterator incIter = incrementColumn.iterator();
		// Columns and values are paired by position. This relies on both lists having the same
		// length, which addIncrementColumn keeps by always appending to both together.
		Iterator valIter = incrementByValues.iterator();
		// All increment clauses are added before any set clauses. Within each group, the order is
		// the order of the add calls.
		while(incIter.hasNext()){
			SimpleColumn col = (SimpleColumn)incIter.next();
			Integer val = (Integer)valIter.next();
			updateStatement.addValueToIncrement(col,val.intValue());
		}
		// Add all the setColumn values
		Iterator setColIter = columnToSet.iterator();
		// Same positional pairing as for the increments, kept by the addValueToSet methods.
		Iterator setValIter = valuesToSet.iterator();
		while(setColIter.hasNext()){
			SimpleColumn col = (SimpleColumn)setColIter.next();
			Object objectValue = setValIter.next();
			// The add methods only ever store an Integer or a String. A String overload called
			// with null stores null, which matches neither check, so that column is left out of
			// the statement.
			if(objectValue instanceof Integer){
				Integer val = (Integer)objectValue;
				updateStatement.addValueToSet(col,val.intValue());
			} else if (objectValue instanceof String) {
				String val = (String)objectValue;
				updateStatement.addValueToSet(col,val);
			}
		}
	}

	/**
	 * The capacity of 10 only presizes the lists and sets no limit.
	 */
	public DataObjectBulkUpdateAdapter(DataObjectType dataObjectType){
		super(dataObjectType);
		// Set variables to correct initial state
		incrementColumn = new ArrayList(10);
		incrementByValues = new ArrayList(10);
		columnToSet = new ArrayList(10);
		valuesToSet = new ArrayList(10);
	}
	
	/**
	 * Method used to add one of the columns which needs to be incremented (count)
	 * during the bulk update.
	 * @param column SimpleColumn representing the column to increment
	 * @param incrementBy Integer with the value by how many the count should be
	 *                    incremented. This value can be negative
	 */
	public void addIncrementColumn(SimpleColumn column, int incrementBy){
		incrementColumn.add(column);
		// Negative values are allowed, e.g. -1 decrements the count by one.
		incrementByValues.add(new Integer(incrementBy));
	}

	/**
	 * Method used to add one of the columns which needs to be incremented (count)
	 * during the bulk update.
	 * @param column String representing the column to increment
	 * @param incrementBy Integer with the value by how many the count should be
	 *                    incremented. This value can be negative
	 */
	public void addIncrementColumn(String column, int incrementBy){
		addIncrementColumn(new SimpleColumn(column),incrementBy);
	}

	/**
	 * Method used to set one of the columns which needs to be reset to a value
	 * during the bulk update.
	 * @param column SimpleColumn representing the column to set
	 * @param valueToSet Integer with the value to which the field should be set
	 */
	public void addValueToSet(SimpleColumn column, int valueToSet){
		columnToSet.add(column);
		// Integer and String values share one list, so set clauses keep a single call order across
		// both types.
		valuesToSet.add(new Integer(valueToSet));
	}

	/**
	 * Method used to set one of the columns which needs to be reset to a value
	 * during the bulk update.
	 * @param column String representing the column to set
	 * @param valueToSet Integer with the value to which the field should be set
	 */
	public void addValueToSet(String column, int valueToSet){
		addValueToSet(new SimpleColumn(column),valueToSet);
	}

	/**
	 * Method used to set one of the columns which needs to be reset to a value
	 * during the bulk update.
	 * @param column SimpleColumn representing the column to set
	 * @param valueToSet String with the value to which the field should be set
	 */
	public void addValueToSet(SimpleColumn column, String valueToSet){
		columnToSet.add(column);
		valuesToSet.add(valueToSet);
	}

	/**
	 * Method used to set one of the columns which needs to be reset to a value
	 * during the bulk update.
	 * @param column String representing the column to set
	 * @param valueToSet String with the value to which the field should be set
	 */
	public void addValueToSet(String column, String valueToSet){
		addValueToSet(new SimpleColumn(column),valueToSet);
	}

}
