/*
 * Holds a column's name, type and optional default value, checks defaults against the column type
 * when they are set, and turns the stored default into database-specific SQL text on demand. The
 * column type must be set before any default setter runs, since each setter reads columnType.
 * generateDefaultValueForDdl maps a missing default to NULL, maps date keywords and
 * slash-separated dates to the database helper's date forms, and quotes strings.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.NumUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base class for database default value support
 */

public abstract class ColumnDefaultValueBase {

	private String columnName;
	private DataType columnType;
	/**
	 * Null means no default; otherwise it holds raw text, or the TODAY marker, until
	 * generateDefaultValueForDdl translates it.
	 */
	private String defaultValue = null;

	protected String getColumnName() {
		return columnName;
	}

	protected void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	protected DataType getColumnType() {
		return columnType;
	}

	protected void setColumnType(DataType columnType) {
		this.columnType = columnType;
	}

	protected boolean hasDefaultValue() {
		return defaultValue != null;
	}

	protected String generateDefaultValueForDdl(DatabaseType databaseType) {
		if ((defaultValue == null) && (databaseType.isSameDatabase(DatabaseType.SQLSERVER))) {
			// SQL Server requires an explicit default value here
			throw new IllegalStateException("Cannot generate DDL for default value as no default value is set.");
		}
		String defaultValue = this.defaultValue;  // local copy because we possibly may change it below

		SqlStatementBuilderHelper builderHelper = SqlBuilderFactory.getSqlStatementBuilderHelper(databaseType);
		if (defaultValue == null) {
			defaultValue = "NULL";
		} else if (getColumnType().isDate()) {
			// "TODAY" is what setDefaultValueToToday stores and "NOW" is treated the same; a value
			// that already equals the helper's today form is left untouched.
			if (defaultValue.equals("TODAY") || defaultValue.equals("NOW")) {
				defaultValue = builderHelper.getTodayRepresentation(columnType);
			} else if (!defaultValue.equals(builderHelper.getTodayRepresentation(columnType))) {
				// A year/month/day value separated by slashes is parsed and re-rendered by the
				// helper; any text that fails to parse silently becomes today instead of raising
				// an error.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
				try {
					Date date = dateFormat.parse(defaultValue);
					defaultValue = builderHelper.createDateRepresentation(date);
				} catch (ParseException exc) {
					// set the default to "today"
					defaultValue = builderHelper.getTodayRepresentation(columnType);
				}
			}
		} else if (getColumnType().isString()) {
			// Reads the field rather than the local copy, which is still the same text at this
			// point; numeric and other types fall through unchanged.
			defaultValue = "'" + builderHelper.prepareStringForSql(this.defaultValue) + "'";
		}
		return defaultValue;
	}

	/**
	 * Only numeric columns accept an int default, stored as its decimal text.
	 */
	public void setDefaultValue(int defaultValue) {
		if (columnType.isNumeric()) {
			this.defaultValue = String.valueOf(defaultValue);
		} else {
			throw new IllegalStateException("The column " + columnName + " is not numeric");
		}
	}

	public void setDefaultValueToToday() {
		if (columnType.isDate()) {
			defaultValue = "TODAY";
		} else {
			throw new IllegalStateException("The column " + columnName + " is not a date type");
		}
	}

	/**
	 * Null is accepted for any type that can have a default and clears it; a numeric column also
	 * rejects text that NumUtil.isDouble refuses.
	 */
	public void setDefaultValue(String defaultValue) {
		if (!columnType.canHaveDefaultValue()) {
			throw new IllegalStateException("The column " + columnName + " is not a type that can have a default.");
		} else if ((defaultValue != null) && columnType.isNumeric() && (!NumUtil.isDouble(defaultValue))) {
			throw new IllegalStateException("The column " + columnName + " is numeric but default value is not.");
		} else {
			this.defaultValue = defaultValue;
		}
	}

}
