package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * Represents a comparison between one SQL element (a column) and another element (column, static value, etc.)
 * using one of various operators.
 */
public class Comparison implements ComparisonRepresentation, Serializable {
	
	/**
	 * The value is fixed so that serialized comparisons stay readable while the fields stay
	 * compatible. Change it only when the serialized form must break.
	 */
	private static final long serialVersionUID = -5568244408274312647L;

	/**
	 * The object on the left side of the expression.  This must be a database column representation.
	 */
	private Object leftElement;
	/**
	 * The operator used to compare the left and right sides of the expression.
	 */
	private ComparisonOperator comparisonOperator;
	/**
	 * The element on the right side of the expression.  This can be a database column, a String,
	 * an integer, or anything else (anything that can be converted to SQL in some way).
	 */
	private Object rightElement;
	
	/**
	 * Static fields are not serialized, so the logger is never part of a serialized comparison.
	 */
	private static Category log = Category.getInstance(Comparison.class);
	
	/**
	 * Default constructor just for internal use.
	 */
	private Comparison() {
		// Used only by duplicate(), which fills in the fields directly without duplicating the
		// columns again.
		super();
	}
	
	/**
	 * Constructs a column comparison object with a column comparison on both sides.
	 * @param leftColumnRep The representation of the column on the left side of the expression.
	 * @param comparisonOperator The operator used to separate the two sides of the expression.
	 * @param rightColumnRep The representation of the column on the right side of the expression.
	 */
	public Comparison(Column leftColumnRep, ComparisonOperator comparisonOperator, Column rightColumnRep) {
		//Duplicate the Objects passed into this class so that they cannot be
		//modified (that is, this class is guaranteed to be immutable).
		//However, the Objects returned from the get() methods may be modified.
		super();
		// duplicate() is called on the argument, so a null column fails here with a
		// NullPointerException.
		this.leftElement = leftColumnRep.duplicate();
		this.comparisonOperator = comparisonOperator;
		this.rightElement = rightColumnRep.duplicate();
	}
	
	/**
	 * Constructs a column comparison object with a text element on the right side.
	 * @param leftColumnRep The representation of the column on the left side of the expression.
	 * @param comparisonOperator The operator used to separate the two sides of the expression.
	 * @param rightString The String on the right side of the expression to compare to the column.
	 */
	public Comparison(Column leftColumnRep, ComparisonOperator comparisonOperator, String rightString) {
		//Duplicate the Objects passed into this class so that they cannot be
		//modified (that is, this class is guaranteed to be immutable).
		//However, the Objects returned from the get() methods may be modified.
		super();
		this.leftElement = leftColumnRep.duplicate();
		this.comparisonOperator = comparisonOperator;
		//We don't need to duplicate the String object because it is immutable.
		this.rightElement = rightString;
	}

	/**
	 * Constructs a column comparison object with a numeric element on the right side.
	 * @param leftColumnRep The representation of the column on the left side of the expression.
	 * @param comparisonOperator The operator used to separate the two sides of the expression.
	 * @param rightNumber The number on the right side of the expression to compare to the column.
	 */
	public Comparison(Column leftColumnRep, ComparisonOperator comparisonOperator, int rightNumber) {
		//Duplicate the Objects passed into this class so that they cannot be
		//modified (that is, this class is guaranteed to be immutable).
		//However, the Objects returned from the get() methods may be modified.
		super();
		this.leftElement = leftColumnRep.duplicate();
		this.comparisonOperator = comparisonOperator;
		// The int is boxed so that the Integer branch of convertObjectToSqlText renders it.
		this.rightElement = new Integer(rightNumber);
	}
	
	/**
	 * Constructs a column comparison object with a numeric element on the right side.
	 * @param leftColumnRep The representation of the column on the left side of the expression.
	 * @param comparisonOperator The operator used to separate the two sides of the expression.
	 * @param rightNumber The number on the right side of the expression to compare to the column.
	 */
	public Comparison(Column leftColumnRep, ComparisonOperator comparisonOperator, Integer rightNumber) {
		//Duplicate the Objects passed into this class so that they cannot be
		//modified (that is, this class is guaranteed to be immutable).
		//However, the Objects returned from the get() methods may be modified.
		super();
		this.leftElement = leftColumnRep.duplicate();
		this.comparisonOperator = comparisonOperator;
		//We don't need to duplicate the Integer object because it is immutable.
		this.rightElement = rightNumber;
	}
	
	/**
	 * Leaves it up to the user of the Comparison to make sure that what they're passing in can actually
	 * be transformed into SQL.
	 * @param leftColumnRep The representation of the column on the left side of the expression.
	 * @param comparisonOperator The operator used to separate the two sides of the expression.
	 * @param rightObject The Object on the right side of the expression.
	 */
	public Comparison(Column leftColumnRep, ComparisonOperator comparisonOperator, Object rightObject) {
		//Duplicate the Objects passed into this class so that they cannot be
		//modified (that is, this class is guaranteed to be immutable).
		//However, the Objects returned from the get() methods may be modified.
		super();
		// A Column whose static type is Object lands in this constructor and is not duplicated.
		// Unsupported types fail only when the SQL text is generated, not here.
		this.leftElement = leftColumnRep.duplicate();
		this.comparisonOperator = comparisonOperator;
		//Since we don't have any information about the right side Object that we're passed
		//in, we can't duplicate it.
		this.rightElement = rightObject;
	}
	
	/**
	 * This method is used when dealing with elements in a comparison 
	 * to create their representations in SQL.  This is made complicated by the fact that
	 * whenever a String is encountered, it might actually be a date (and thus the database
	 * might expect something like 'to_date' in Oracle to filter the string into a correct
	 * database date object).  This method handles converting date Strings back into dates.
	 * @param objectToConvert The Object to convert to its SQL format.
	 * @param builderHelper The SqlStatementBuilderHelper for the type of database being used.
	 * @return The String representation of the Object passed into this method.
	 */
	private String convertObjectToSqlText(Object objectToConvert, SqlStatementBuilderHelper builderHelper) {
		StringBuffer sqlText = new StringBuffer();
		//See if the element is actually one that we want to change as a column name.
		if (objectToConvert instanceof Column) {
			//Add it as a column name.
			sqlText.append( ((Column) objectToConvert).getColumnRepresentation(builderHelper) );
		}
		else if (objectToConvert instanceof String) {
			//Format a String for SQL consumption.
			//If the String contains a '/', then possibly interpret it as a date
			//and see what happens.
			String valueString = (String) objectToConvert;
			//Replace dashes before trying to parse into a date.
			valueString = valueString.replace('-', '/');
			// Dashes are swapped only in the copy used for parsing. The quoted text below is built
			// from the original string, e.g. "2004-03-15" is parsed as "2004/03/15".
			Date date = null;
			// The slash must come after the first character. A string with no dash or slash, or a
			// leading slash, is never parsed and stays quoted text.
			if (valueString.indexOf('/') > 0) {
				try {
					// Date(String) relies on Date.parse, which throws IllegalArgumentException for
					// text it cannot read. That exception is caught below and the value is treated
					// as plain text.
					date = new Date(valueString);
				}
				catch (Exception e) {
					//This is fine... it means that the String is actually not a date.
					log.debug( "It's a string, not a date: " + valueString );
				}
			}
			if (date == null) {
				//This is still some sort of String and not a date.
				sqlText.append('\'');
				// prepareStringForOperator runs first and prepareStringForSql runs on its result.
				// The surrounding quotes are added here, outside both helpers.
				sqlText.append(builderHelper.prepareStringForSql(
						builderHelper.prepareStringForOperator( this.comparisonOperator, (String) objectToConvert )));
				sqlText.append('\'');
			}
			else {
				//This is actually a date.
				sqlText.append( builderHelper.createDateRepresentation1( date ) );
			}
		}
		else if (objectToConvert instanceof Integer) {
			// Integers and Floats are written unquoted through toString. Float.toString switches
			// to exponent form at 10^7 or more, e.g. 1.0E7.
			sqlText.append(((Integer) objectToConvert).toString());
		}
		else if (objectToConvert instanceof Float) {
			sqlText.append(((Float) objectToConvert).toString());
		}
		else if (objectToConvert instanceof Date) {
			sqlText.append( builderHelper.createDateRepresentation1( (Date) objectToConvert ) );
		}
		else {
			// null also ends up here, because instanceof is false for null.
			throw new IllegalStateException("The object to convert to SQL text is of an unsupported type: " + objectToConvert); 
		}
		return sqlText.toString();
	}
	
	/**
	 * @param builderHelper The database-specific representation of SQL generation to use
	 * 								when creating the comparison text.
	 * @return The representation of this comparison in SQL format.
	 */
	public String getComparisonRepresentation(SqlStatementBuilderHelper builderHelper) {
		// leftElement is always a Column when it comes from the constructors, so the left side
		// always takes the Column branch.
		StringBuffer comparisonRepresentation = new StringBuffer();
		//Generate the text to compare the columns.
		//Add the left element.
		comparisonRepresentation.append( convertObjectToSqlText(this.leftElement, builderHelper) );
		// Single spaces surround the operator's toString text, giving left, space, operator,
		// space, right.
		comparisonRepresentation.append(' ');
		comparisonRepresentation.append(this.comparisonOperator.toString());
		comparisonRepresentation.append(' ');
		//Add the right element.
		comparisonRepresentation.append( convertObjectToSqlText(this.rightElement, builderHelper) );
		return comparisonRepresentation.toString();
	}
	
	/**
	 * Creates a duplicate of this object.  Use this method to ensure
	 * that the current object cannot be modified accidentally.
	 * @return A copy of this object (an object with the same member
	 * variable values)
	 */
	public ComparisonRepresentation duplicate() {
		//The data contained in the object is immutable, so it can be used directly.
		Comparison comparison = new Comparison();
		//Member variable 1
		comparison.leftElement = this.leftElement;
		//Member variable 2
		comparison.comparisonOperator = this.comparisonOperator;
		//Member variable 3
		comparison.rightElement = this.rightElement;
		// This is a shallow copy. Both objects share the same element instances, so a change made
		// through a getter shows in both.
		return comparison;
	}

	/* (non-Javadoc)
	 * @see com.torsanor.util.database.sql.ComparisonRepresentation#getComparisonRepresentation(com.torsanor.util.database.DatabaseType)
	 */
	public String getComparisonRepresentation(DatabaseType database) {
		// The database type is resolved to its helper, and the work is delegated to the
		// helper-based overload.
		return getComparisonRepresentation(SqlBuilderFactory.getSqlStatementBuilderHelper(database));
	}

	/**
	 * @return Returns the leftElement.
	 */
	public Object getLeftElement() {
		// The element is returned as stored, not as a copy.
		return this.leftElement;
	}

	/**
	 * @return Returns the rightElement.
	 */
	public Object getRightElement() {
		return this.rightElement;
	}

	/**
	 * @return Returns the comparisonOperator.
	 */
	public ComparisonOperator getComparisonOperator() {
		return this.comparisonOperator;
	}
	
	/**
	 * @return Whether this Comparison operates as a lower bounds check (greater than or greater than or equal).
	 */
	public boolean isLowerBoundCheck() {
		// Only the two greater-than operators count. Equality is neither a lower nor an upper
		// bound check.
		return (this.comparisonOperator.equals(ComparisonOperator.GREATER_THAN)
				|| this.comparisonOperator.equals(ComparisonOperator.GREATER_THAN_OR_EQUAL) );
	}
	
	/**
	 * @return Whether this Comparison operates as an upper bounds check (less than or less than or equal).
	 */
	public boolean isUpperBoundCheck() {
		// Only the two less-than operators count, mirroring isLowerBoundCheck.
		return (this.comparisonOperator.equals(ComparisonOperator.LESS_THAN)
				|| this.comparisonOperator.equals(ComparisonOperator.LESS_THAN_OR_EQUAL) );
	}
}
