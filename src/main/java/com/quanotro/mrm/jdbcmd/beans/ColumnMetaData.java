/*
 * Carries one table column's metadata as a serializable bean. Each setter stores its value as
 * given, except the Integer overloads of setSize and setDecimalDigits, which turn null into 0.
 */
package com.quanotro.mrm.jdbcmd.beans;

import java.io.Serializable;

/**
 * A table column as read from the database metadata (java.sql.Types code, type name, size).
 */
public class ColumnMetaData implements Serializable {
	private String tableName;
	private String name;
	/**
	 * Holds an int code from java.sql.Types. It is 0 until set, which is also the value of
	 * Types.NULL.
	 */
	private int dataType;
	private String typeName;
	private int size;
	private int decimalDigits;
	private int radix;
	/**
	 * False until set, so a column whose nullability was never filled in reads as not nullable.
	 */
	private boolean nullable;
	private String defaultValue;
	private int charBytesLength;
	private int ordinalPosition;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getDecimalDigits() {
		return decimalDigits;
	}

	public void setDecimalDigits(int decimalDigits) {
		this.decimalDigits = decimalDigits;
	}

	public int getRadix() {
		return radix;
	}

	public void setRadix(int radix) {
		this.radix = radix;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getCharBytesLength() {
		return charBytesLength;
	}

	public void setCharBytesLength(int charBytesLength) {
		this.charBytesLength = charBytesLength;
	}

	public int getOrdinalPosition() {
		return ordinalPosition;
	}

	public void setOrdinalPosition(int ordinalPosition) {
		this.ordinalPosition = ordinalPosition;
	}

	/**
	 * A null size counts as 0.
	 */
	public void setSize(Integer size) {
		// Java picks this overload for an Integer argument and setSize(int) for an int. A null
		// argument therefore stores 0 instead of throwing NullPointerException on unboxing, and
		// setSize(Integer.valueOf(10)) stores 10.
		this.size = (size == null) ? 0 : size.intValue();
	}

	/**
	 * Null decimal digits count as 0.
	 */
	public void setDecimalDigits(Integer decimalDigits) {
		// Same null handling as setSize(Integer); a caller holding a plain int reaches
		// setDecimalDigits(int) instead.
		this.decimalDigits = (decimalDigits == null) ? 0 : decimalDigits.intValue();
	}

}
