package com.quanotro.sif.message;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Holds one value. Every setter clears all five fields first, so at most one is non-null and the
 * order of checks in getValue never decides between two values.
 */
public class Parameter implements Serializable {
    private static final long serialVersionUID = 1L;

    /** the type of the input values */
    public static final String NUMBER_TYPE = "number"; //$NON-NLS-1$
    public static final String DATE_TYPE = "date"; //$NON-NLS-1$
    public static final String INT_TYPE = "int"; //$NON-NLS-1$
    public static final String SMALLINT_TYPE = "smallint"; //$NON-NLS-1$
    public static final String TINYINT_TYPE = "tinyint"; //$NON-NLS-1$
    public static final String BIGINT_TYPE = "bigint"; //$NON-NLS-1$
    public static final String BINARY_TYPE = "binary"; //$NON-NLS-1$
    public static final String TIMESTAMP_TYPE = "timestamp"; //$NON-NLS-1$

	// one value for each supported type; only one is set at a time
	private String stringValue;
	private BigDecimal decimalValue;
	private BigInteger integerValue;
	private Date dateValue;
	private Boolean booleanValue;

	// Constructors
	public Parameter() {
	}

	public Parameter(Object value) {
	    setValue(value);
	}

	public Parameter(String value) {
		setStringValue(value);
	}

	public Parameter(BigInteger value) {
        setBigIntegerValue(value);
    }
	
	public Parameter(BigDecimal value) {
		setBigDecimalValue(value);
	}

	public Parameter(Date value) {
		setDateValue(value);
	}
	
	public Parameter(Boolean value) {
	    setBooleanValue(value);
	}
	
	// Helper Methods
	private void clearAllValues() {
		stringValue = null;
		decimalValue = null;
		integerValue = null;
		dateValue = null;
        booleanValue = null;
	}
	
	/**
	 * Getters/Setters
	 */
	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		clearAllValues();
        this.stringValue = stringValue;
	}

	public BigInteger getBigIntegerValue() {
		return integerValue;
	}

	public void setBigIntegerValue(BigInteger bigIntegerValue) {
		clearAllValues();
        integerValue = bigIntegerValue;
	}

	/**
	 * Does the conversion to BigInteger
	 */
	public void setBigIntegerValue(BigDecimal bigIntegerValue) {
		clearAllValues();
        // Any fraction is dropped toward zero: 12.9 becomes 12 and -12.9 becomes -12. Null stays
        // null.
        this.integerValue = (bigIntegerValue == null) ? null : bigIntegerValue.toBigInteger();
	}

	public BigDecimal getBigDecimalValue() {
		return decimalValue;
	}

	public void setBigDecimalValue(BigDecimal bigDecimalValue) {
		clearAllValues();
        decimalValue = bigDecimalValue;
	}

	public Date getDateValue() {
		return dateValue;
	}

	public void setDateValue(Date dateValue) {
		clearAllValues();
        this.dateValue = dateValue;
	}
	
	public Boolean getBooleanValue() {
	    return booleanValue;
	}
	
	public void setBooleanValue(Boolean booleanValue) {
	    clearAllValues();
	    this.booleanValue = booleanValue;
	}

	/**
	 * Returns the value that has been set or null (if none have been set!!)
	 */
	public Object getValue() {
		if ( stringValue != null ) {
			return stringValue;
		}
		else if ( integerValue != null ) {
			return integerValue;
		}
		else if ( decimalValue != null ) {
			return decimalValue;
		}
		else if ( dateValue != null ) {
			return dateValue;
		}
		else if ( booleanValue != null ) {
		    return booleanValue;
		}
		
		// all the values are null
		return null;
	}

	/**
	 * Sets the value based on its Java data type
	 */
	public void setValue(Object value) {
		if ( value instanceof BigInteger ) {
			setBigIntegerValue( (BigInteger) value );
		}
		else if ( value instanceof BigDecimal ) {
			setBigDecimalValue( (BigDecimal) value );
		}
		else if ( value instanceof Date ) {
			setDateValue( (Date) value );
		}
		else if ( value instanceof Boolean ) {
		    setBooleanValue( (Boolean) value );
		}
		else {
			// Types not handled above, such as Integer or Long, are stored as their toString text,
			// e.g. 5 becomes "5".
			setStringValue((value == null) ? null : value.toString());	// convert to string
		}
	}

	/**
	 * Sets the value based on the given data type name
	 */
	public void setValue(Object value, String dataType) {
		// dataType must not be null. The value is cast, not converted, so it must already have the
		// matching class or be null, or a ClassCastException follows. "binary" is stored as a
		// Boolean, and unknown type names are stored as text.
		if ( // values need to be set as a date.
            dataType.equals(TIMESTAMP_TYPE) || dataType.equals(DATE_TYPE) ) {
            // set the value as a date type..
            setDateValue((Date) value);
		} else if ( // values need to be set as a bigdecimal
            dataType.equals(NUMBER_TYPE) ) {
			setBigDecimalValue( (BigDecimal) value );
		} else if ( // values need to be set as a biginteger
            dataType.equals(BIGINT_TYPE) || dataType.equals(INT_TYPE) || dataType.equals(TINYINT_TYPE)
                    || dataType.equals(SMALLINT_TYPE) ) {
			// The integer types expect a BigDecimal, not a BigInteger, and truncate it to a
			// BigInteger.
			setBigIntegerValue( (BigDecimal) value );
		} else if ( // values need to be set as a boolean
            dataType.equals(BINARY_TYPE) ) {
            // set the value as a boolean type..
            setBooleanValue((Boolean) value);
		} else { // set everything else as String
			// convert to string
            setStringValue((value == null) ? null : value.toString()); 
		}
	}
    
}
