/*
 * Defines a fixed set of column data types and maps between them, the names each one has in SQL
 * Server, Oracle and DB2, its JDBC type code and the Java class of its values. Each constant also
 * carries a display name, default length, precision and scale, and flags for what a column of that
 * type allows. A static block gives each constant its Java class, then builds one ordered array
 * that every static method scans, so array order decides which constant wins when several share a
 * name or type code. Equality and hashing rest on the display name alone.
 */
package com.torsanor.util.database;

import com.torsanor.util.collection.OrderedHashMap;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

public class DataType 
{
	/**
	 * Constructor arguments in order: SQL Server, Oracle and DB2 names, display name, length,
	 * precision, scale, then isString, isNumeric, isDate, isUUID, canHaveLength,
	 * canHavePrecisionAndScale, canBeNonNullable, canHaveDefaultValue, JDBC code and aliases.
	 */
	public static final DataType CHAR = new DataType(
		"CHAR", 
		"CHAR", 
		"CHAR", 
		"char", 
		14, 
		0, 
		0, 
		true,
		false,
		false,
		false,
		true,
		false,
		true,
		true,
		java.sql.Types.CHAR,
		null);

	/**
	 * The aliases VARCHAR2 and LONG are matched by isDataType and the mapping methods only after
	 * the dialect names fail.
	 */
	public static final DataType VARCHAR = new DataType(
		"VARCHAR", 
		"VARCHAR", 
		"VARCHAR", 
		"varchar", 
		50, 
		0, 
		0, 
		true,
		false,
		false,
		false,
		true,
		false,
		true,
		true,
		java.sql.Types.VARCHAR,
		new String[] {"VARCHAR2", "LONG"});

	/**
	 * Shares Types.VARCHAR with VARCHAR, which comes earlier in the array, so mapFromSqlTypeId
	 * returns VARCHAR for that code.
	 */
	public static final DataType NVARCHAR = new DataType(
		"NVARCHAR", 
		"NVARCHAR2", 
		"VARGRAPHIC", 
		"nvarchar", 
		50, 
		0, 
		0, 
		true,
		false,
		false,
		false,
		true,
		false,
		true,
		true,
		java.sql.Types.VARCHAR,
		new String[] {"NVARCHAR2"});

	/**
	 * Shares Types.CHAR with CHAR, so a type-code lookup returns CHAR.
	 */
	public static final DataType NCHAR = new DataType(
		"NCHAR", 
		"NCHAR", 
		"GRAPHIC", 
		"nchar", 
		20, 
		0, 
		0, 
		true,
		false,
		false,
		false,
		true,
		false,
		true,
		true,
		java.sql.Types.CHAR,
		null);
				
	/**
	 * No Java class is set for this type, so getJavaClass returns null, and getValidDataTypes
	 * always leaves it out.
	 */
	public static final DataType BLOB = new DataType(
		"IMAGE", 
		"BLOB", 
		"BLOB", 
		"blob", 
		50, 
		0, 
		0, 
		true, //isString
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		java.sql.Types.BLOB,
		null);
				
	/**
	 * Shares Types.CLOB with NCLOB; being earlier in the array, this constant is what
	 * mapFromSqlTypeId(Types.CLOB) returns.
	 */
	public static final DataType CLOB = new DataType(
		"TEXT", 
		"CLOB", 
		"CLOB", 
		"clob", 
		50, 
		0, 
		0, 
		true,//isString
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		java.sql.Types.CLOB,
		null);
	
	/**
	 * Has no DB2 name, so getDataTypeNameForDatabase gives null for DB2.
	 */
	public static final DataType NCLOB = new DataType(
		"NTEXT", 
		"NCLOB", 
		null, 
		"nclob", 
		50, 
		0, 
		0, 
		true,//isString
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		java.sql.Types.CLOB,
		null);
	
	/**
	 * The Oracle name DATE is shared with SMALLDATE and TIMESTAMP; this constant is first in the
	 * array, so an Oracle lookup of "DATE" returns it.
	 */
	public static final DataType DATE = new DataType(
		"DATETIME", 
		"DATE", 			
		"DATE", 
		"date", 
		7, 
		23, 
		3, 
		false,
		false,
		true,
		false,
		false,
		false,
		true,
		true,
		java.sql.Types.DATE,
		null);

	/**
	 * With no DB2 name and an Oracle name already taken by DATE, this type is reachable by name
	 * only through its SQL Server name.
	 */
	public static final DataType SMALLDATE = new DataType(
		"SMALLDATETIME", 
		"DATE", 
		null, 
		"smalldate", 
		0,
		0, 
		0, 
		false,
		false,
		true,
		false,
		false,
		false,
		true,
		true,
		java.sql.Types.DATE,
		null);

	public static final DataType TIMESTAMP = new DataType(
		"TIMESTAMP", 
		"DATE", 
		"TIMESTAMP", 
		"timestamp", 
		0, 
		0, 
		0, 
		false,
		false,
		true,
		false,
		false,
		false,
		true,
		true,
		java.sql.Types.TIMESTAMP,
		null);
		
	/**
	 * Oracle NUMBER is shared with REAL and DECIMAL; NUMERIC comes first, so Oracle "NUMBER" maps
	 * here unless the precision and scale rule returns INT.
	 */
	public static final DataType NUMERIC = new DataType(
		"NUMERIC", 
		"NUMBER", 
		null, 
		"number", 
		0, 
		38, 
		1, 
		false,
		true,
		false,
		false,
		false,
		true,
		true,
		true,
		java.sql.Types.NUMERIC,
		null);
		
	/**
	 * Has only a DB2 name; its display name equals NUMERIC's, so equals treats the two as equal.
	 * It precedes DECIMAL in the array, so a DB2 lookup of "DECIMAL" returns this constant.
	 */
	public static final DataType DB2_NUMERIC = new DataType(
		null, 
		null, 
		"DECIMAL", 
		"number", 
		0, 
		31, 
		1, 
		false,
		true,
		false,
		false,
		false,
		true,
		true,
		true,
		java.sql.Types.NUMERIC,
		null);
		
	/**
	 * Its Oracle and DB2 names match INT's, and INT is earlier in the array, so those names map to
	 * INT, not BIT.
	 */
	public static final DataType BIT = new DataType(
		"BIT", 
		"INT", 
		"INTEGER", 
		"bit", 
		0, 
		0, 
		0, 
		false,
		true,
		false,
		false,
		false,
		false,
		true,
		true,
		java.sql.Types.BIT,
		null);

	public static final DataType INT = new DataType(
		"INT", 
		"INT", 		
		"INTEGER", 
		"int", 
		0, 
		10, 
		0, 
		false,
		true,
		false,
		false,
		false,
		false,
		true,
		true,
		java.sql.Types.INTEGER,
		null);
		
	/**
	 * The DB2 name SMALLINT is shared with TINYINT; SMALLINT comes first and wins DB2 lookups.
	 */
	public static final DataType SMALLINT = new DataType(
		"SMALLINT", 
		"INT", 		
		"SMALLINT", 
		"smallint", 
		0, 
		5, 
		0, 
		false,
		true,
		false,
		false,
		false,
		false,
		true,
		true,
		java.sql.Types.SMALLINT,
		null);
		
	public static final DataType TINYINT = new DataType(
		"TINYINT", 
		"INT", 		
		"SMALLINT", 
		"tinyint", 
		0, 
		2, 
		0, 
		false,
		true,
		false,
		false,
		false,
		false,
		true,
		true,
		java.sql.Types.TINYINT,
		null);

	/**
	 * The DB2 name BIGINT is also UUID's; BIGINT is earlier and wins.
	 */
	public static final DataType BIGINT = new DataType(
		"BIGINT", 
		"INT", 
		"BIGINT", 
		"bigint", 
		0, 
		20, 
		0, 
		false,
		true,
		false,
		false,
		false,
		false,
		true,
		true,
		java.sql.Types.BIGINT,			
		null);

	/**
	 * The alias FLOAT lets a column typed FLOAT map here in any database.
	 */
	public static final DataType REAL = new DataType(
		"REAL", 
		"NUMBER", 
		"DOUBLE", 
		"real", 
		0, 
		24, 
		0, 
		false,
		true,
		false,
		false,
		false,
		false,
		true,
		true,
		java.sql.Types.REAL,
		new String[] {"FLOAT"});
		
	public static final DataType DECIMAL = new DataType(
		"DECIMAL", 
		"NUMBER", 
		"DECIMAL", 
		"decimal", 
		0, 
		18,
		1, 
		false,
		true,
		false,
		false,
		false,
		true,
		true,
		true,
		java.sql.Types.DECIMAL,
		null);

	/**
	 * No DB2 name; excluded from getValidDataTypes.
	 */
	public static final DataType BINARY = new DataType(
		"BINARY", 
		"RAW", 
		null, 
		"binary", 
		8, 
		0, 
		0, 
		false,
		false,
		false,
		false,
		true,
		false,
		true,
		false,
		java.sql.Types.BINARY,	
		null);

	/**
	 * Named only for SQL Server and with type code 0, also used by UUID; being earlier, it is what
	 * mapFromSqlTypeId(0) returns. getValidDataTypes drops it for every database.
	 */
	public static final DataType MONEY = new DataType(
		"MONEY", 
		null, 
		null, 
		"money", 
		0, 
		19, 
		4, 	
		false,
		false,
		false,
		true,
		false,
		false,
		true,
		false,
		0,
		null);

	/**
	 * Its Oracle and DB2 names belong to INT and BIGINT, which come earlier, so only
	 * "UNIQUEIDENTIFIER" maps here by name.
	 */
	public static final DataType UUID = new DataType(
		"UNIQUEIDENTIFIER", 
		"INT",
		"BIGINT", 
		"uuid", 
		16, 
		0, 
		0, 
		false,
		false,
		false,
		true,
		false,
		false,
		true,
		false,
		0, 
		null);
	
	/**
	 * A dialect name is null where the type has none there; every lookup skips nulls.
	 */
	private String dataTypeForSqlServer;
	private String dataTypeForOracle;
	private String dataTypeForDb2;
	/**
	 * Sole basis of equals, hashCode and toString.
	 */
	private String dataTypeDisplayName;
	private boolean isString;
	private boolean isUUID;
	private boolean isNumeric;
	private boolean isDate;
	private boolean canHaveLength;
	private boolean canHavePrecisionAndScale;
	private boolean canBeNonNullable;
	private boolean canHaveDefaultValue;
	private int dataLength;
	private int dataPrecision;
	private int dataScale;
	/**
	 * JDBC type code, read only by mapFromSqlTypeId.
	 */
	private int sqlTypeId;
	/**
	 * May be null; matched exactly after the dialect names.
	 */
	private String[] aliases;

	/**
	 * Set only in the static block; stays null for BLOB, CLOB, NCLOB, BINARY and MONEY.
	 */
	private Class javaClass;

	/**
	 * Built at the end of the static block, after the constants above exist, since static
	 * initializers run in textual order.
	 */
	private static DataType[] allDataTypeEnums;
	
	/**
	 * Private, so the constants declared here are the only instances.
	 */
	private DataType(String dataTypeForSqlServer, String dataTypeForOracle, String dataTypeForDb2, String dataTypeDisplayName, int dataLength, int dataPrecision, int dataScale, boolean isString, boolean isNumeric, boolean isDate, boolean isUUID, boolean canHaveLength, boolean canHavePrecisionAndScale, boolean canBeNonNullable, boolean canHaveDefaultValue, int sqlTypeId, String[] aliases)
	{
		this.dataTypeForSqlServer = dataTypeForSqlServer;
		this.dataTypeForOracle = dataTypeForOracle;
		this.dataTypeForDb2 = dataTypeForDb2;
		this.dataTypeDisplayName = dataTypeDisplayName;
		this.dataLength = dataLength;
		this.dataPrecision = dataPrecision;
		this.dataScale = dataScale;
		this.isString = isString;
		this.isUUID = isUUID;
		this.isNumeric = isNumeric;
		this.isDate = isDate;
		this.canHaveLength = canHaveLength;
		this.canHavePrecisionAndScale = canHavePrecisionAndScale;
		this.canBeNonNullable = canBeNonNullable;
		this.canHaveDefaultValue = canHaveDefaultValue;
		this.sqlTypeId = sqlTypeId;
		this.aliases = aliases;
	}
	
	/**
	 * Compares display names only, so NUMERIC.equals(DB2_NUMERIC) is true.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof DataType)
		{
			return ((DataType)obj).dataTypeDisplayName.equals(dataTypeDisplayName);
		}
		return false;
	}
	
        /**
         * Matches equals by hashing the same display name.
         */
        @Override
	public int hashCode()
	{
		return dataTypeDisplayName.hashCode();
	}

        @Override
	public String toString()
	{
		return dataTypeDisplayName;
	}
	
	/**
	 * GENERIC shares SQL Server names, and any database other than SQL Server, GENERIC or DB2 gets
	 * the Oracle name. The result can be null.
	 */
	public String getDataTypeNameForDatabase(DatabaseType databaseType)
	{
		if (databaseType.isSameDatabase(DatabaseType.SQLSERVER) || databaseType.isSameDatabase(DatabaseType.GENERIC))
		{
			return dataTypeForSqlServer;
		}
		else if (databaseType.isSameDatabase(DatabaseType.DB2))
		{
			return dataTypeForDb2;
		}
		return dataTypeForOracle;
	}

	/**
	 * The dialect name must match exactly, case included; aliases are tried for every database, so
	 * VARCHAR.isDataType(SQLSERVER, "VARCHAR2") is true.
	 */
	public boolean isDataType(DatabaseType databaseType, String typeName)
	{
		if (getDataTypeNameForDatabase(databaseType) != null && getDataTypeNameForDatabase(databaseType).equals(typeName))
		{
			return true;
		}
		if (aliases != null)
		{
			for (int i = 0; i < aliases.length; i++)
			{
				if (aliases[i].equals(typeName))
				{
					return true;
				}
			}
		}
		return false;
	}
		
	public String getDataTypeDisplayName()
	{
		return dataTypeDisplayName;
	}
	
	public boolean isString()
	{
		return isString;
	}
	public boolean isUUID()
	{
		return isUUID;
	}

	public boolean isNumeric()
	{
		return isNumeric;
	}
	
	public boolean isDate()
	{
		return isDate;
	}

	public int getDataLength()
	{
		return dataLength;
	}
	public int getDataPrecision()
	{
		return dataPrecision;
	}
	public int getDataScale()
	{
		return dataScale;
	}
	public boolean canHaveLength()
	{
		return canHaveLength;
	}
	public boolean canHavePrecisionAndScale()
	{
		return canHavePrecisionAndScale;
	}
	public boolean canBeNonNullable()
	{
		return canBeNonNullable;
	}
	public boolean canHaveDefaultValue()
	{
		return canHaveDefaultValue;
	}
	
	/**
	 * Checks identity against four constants, so BIT is numeric but not an integer here.
	 */
	public boolean isInteger()
	{
		return this == INT || this == SMALLINT || this == TINYINT || this == BIGINT;
	}
	
	public Class getJavaClass()
	{
		return javaClass;
	}
	
	/**
	 * Called only from the static block.
	 */
	private void setJavaClass(Class javaClass)
	{
		this.javaClass = javaClass;
	}

	/**
	 * Hands back the same array the lookups scan, in declared order.
	 */
	public static DataType[] getAllDataTypes()
	{
		return allDataTypeEnums;
	}

	/**
	 * Keyed by the dialect name, first in array order kept; for Oracle, DATE stays and SMALLDATE
	 * and TIMESTAMP drop out.
	 */
	public static DataType[] getAllDataTypes(DatabaseType databaseType)
	{
		//colocar no map todos os mapeamentos de forma a evitar ter duas com o mesmo valor.
		//only keep the first
		Map dataTypeMap = new OrderedHashMap();
		
		for (int i = 0; i < allDataTypeEnums.length; i++)
		{
			DataType dataType = allDataTypeEnums[i];	
			String dataTypeName = dataType.getDataTypeNameForDatabase(databaseType);			
			if (!dataTypeMap.containsKey(dataTypeName))
			{				
				dataTypeMap.put(dataTypeName, dataType);
			}
		}
		
		return (DataType[])dataTypeMap.values().toArray(new DataType[0]);
	}
	//Returns the data types usable for the given database, without duplicate names.
	public static DataType[] getValidDataTypes(DatabaseType databaseType)
	{
		Map dataTypeMap = new OrderedHashMap();
		
		for (int i = 0; i < allDataTypeEnums.length; i++)
		{
			DataType dataType = allDataTypeEnums[i];
			
			// These five types are never offered, whatever the database.
			if (dataType == DataType.UUID || dataType == DataType.CLOB || dataType == DataType.NCLOB || dataType == DataType.BINARY || dataType == DataType.BLOB)
				continue;
				
			String dataTypeName = dataType.getDataTypeNameForDatabase(databaseType);			
			
			// Skips a type with no name in this dialect, e.g. NCLOB or BINARY on DB2.
			if (dataTypeName==null)
				continue;
			// The name check precedes the exclusions below, so an excluded type never claims a
			// name. For SQL Server the result is CHAR, VARCHAR, NVARCHAR, NCHAR, DATE, NUMERIC,
			// INT, REAL and DECIMAL.
			if (!dataTypeMap.containsKey(dataTypeName))
			{
				// SQL Server drops seven more types; any other database drops only MONEY.
				if (databaseType.isSameDatabase(DatabaseType.SQLSERVER))
				{
					if (dataType == DataType.BIGINT || dataType == DataType.BIT || dataType == DataType.MONEY || dataType == DataType.SMALLINT || dataType == DataType.SMALLDATE || dataType == DataType.TIMESTAMP || dataType == DataType.TINYINT)
						continue;
					else
						dataTypeMap.put(dataTypeName, dataType);					
				}
				else 
					if (!databaseType.isSameDatabase(DatabaseType.SQLSERVER))				
						if (dataType == DataType.MONEY)
							continue;
						else
							dataTypeMap.put(dataTypeName, dataType);
			}
		}
		
		return (DataType[])dataTypeMap.values().toArray(new DataType[0]);
	}		
	/**
	 * Maps a data type name from any of the databases delos supports.
	 * The name is compared in uppercase.
	 * To do the mapping, for each DataType enum, look at each database. 
	 * @param dataTypeName
	 * @return
	 */
	public static DataType mapFromDataTypeName(String dataTypeName)
	{
		// Every stored name is uppercase, so uppercasing makes the match case-insensitive. Each
		// type's three dialect names and then its aliases are tried before the next type, so
		// "INTEGER" gives INT and "FLOAT" gives REAL.
		dataTypeName = dataTypeName.toUpperCase();
		for (int i = 0; i < allDataTypeEnums.length; i++)
		{
			DataType dataType = allDataTypeEnums[i];
			if ((dataType.dataTypeForSqlServer != null && dataType.dataTypeForSqlServer.equals(dataTypeName)) || (dataType.dataTypeForOracle != null && dataType.dataTypeForOracle.equals(dataTypeName)) || (dataType.dataTypeForDb2 != null && dataType.dataTypeForDb2.equals(dataTypeName)))
			{
				return dataType;
			}
			else if (dataType.aliases != null)
			{
				for (int j = 0; j < dataType.aliases.length; j++)
				{
					if (dataType.aliases[j].equals(dataTypeName))
					{
						return dataType;
					}
				}
			}  
		}
		return null;
	}

	/**
	 * Maps a data type name of the given database.
	 * Oracle NUMBER(22,0) and NUMBER(38,0) are mapped to INT.
	 * @param databaseType
	 * @param dataTypeName
	 * @param precision
	 * @param scale
	 * @return
	 */
	public static DataType mapFromDataTypeName(DatabaseType databaseType, String dataTypeName, int precision, int scale)
	{
		// If none of these three holds, as for GENERIC, no dialect name is compared and only
		// aliases can match.
		boolean oracle = databaseType.isSameDatabase(DatabaseType.ORACLE);
		boolean sqlServer = databaseType.isSameDatabase(DatabaseType.SQLSERVER);
		boolean db2 = databaseType.isSameDatabase(DatabaseType.DB2);
		
		dataTypeName = dataTypeName.toUpperCase();

		if (oracle)
		{
			// Oracle NUMBER(22,0) and NUMBER(38,0) become INT; NUMBER(10,2) falls through to the
			// loop and maps to NUMERIC.
			if (dataTypeName.equals("NUMBER") && precision == 22 && scale == 0)
			{
				return DataType.INT;
			}
			if (dataTypeName.equals("NUMBER") && precision == 38 && scale == 0)
			{
				return DataType.INT;
			}
		}

		// Dialect names of all types are tried before any alias, unlike the one-argument version.
		for (int i = 0; i < allDataTypeEnums.length; i++)
		{
			DataType dataType = allDataTypeEnums[i];
			String dataTypeName2 = null;
			if (oracle)
			{
				dataTypeName2 = dataType.dataTypeForOracle;
			}
			else if (sqlServer)
			{
				dataTypeName2 = dataType.dataTypeForSqlServer;
			}
			else if (db2)
			{
				dataTypeName2 = dataType.dataTypeForDb2;
			}
			if (dataTypeName2 != null && dataTypeName2.equalsIgnoreCase(dataTypeName)) 
			{
				return dataType;
			}
		}
		// Alias pass, e.g. Oracle "VARCHAR2" matches no Oracle name and lands here on VARCHAR.
		for (int i = 0; i < allDataTypeEnums.length; i++)
		{
			DataType dataType = allDataTypeEnums[i];			
			if (dataType.aliases != null)
			{
				for (int j = 0; j < dataType.aliases.length; j++)
				{
					if (dataType.aliases[j].equalsIgnoreCase(dataTypeName))
					{
						return dataType;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Maps a data type name of the given database
	 * without converting Oracle NUMBER types to INT.
	 * @param databaseType
	 * @param dataTypeName
	 * @param precision
	 * @param scale
	 * @return
	 */
	public static DataType mapFromDataTypeNameWithoutConvert(DatabaseType databaseType, String dataTypeName, int precision, int scale)
	{
		// Same lookup as mapFromDataTypeName without the Oracle NUMBER rule, so Oracle
		// NUMBER(38,0) maps to NUMERIC.
		boolean oracle = databaseType.isSameDatabase(DatabaseType.ORACLE);
		boolean sqlServer = databaseType.isSameDatabase(DatabaseType.SQLSERVER);
		boolean db2 = databaseType.isSameDatabase(DatabaseType.DB2);
		
		dataTypeName = dataTypeName.toUpperCase();

		for (int i = 0; i < allDataTypeEnums.length; i++)
		{
			DataType dataType = allDataTypeEnums[i];
			String dataTypeName2 = null;
			if (oracle)
			{
				dataTypeName2 = dataType.dataTypeForOracle;
			}
			else if (sqlServer)
			{
				dataTypeName2 = dataType.dataTypeForSqlServer;
			}
			else if (db2)
			{
				dataTypeName2 = dataType.dataTypeForDb2;
			}
			if (dataTypeName2 != null && dataTypeName2.equalsIgnoreCase(dataTypeName)) 
			{
				return dataType;
			}
		}
		for (int i = 0; i < allDataTypeEnums.length; i++)
		{
			DataType dataType = allDataTypeEnums[i];			
			if (dataType.aliases != null)
			{
				for (int j = 0; j < dataType.aliases.length; j++)
				{
					if (dataType.aliases[j].equalsIgnoreCase(dataTypeName))
					{
						return dataType;
					}
				}
			}
		}
		return null;
	}
    		

	/**
	 * Returns the first type in array order with that code, or null; Types.VARCHAR gives VARCHAR,
	 * never NVARCHAR.
	 */
	public static DataType mapFromSqlTypeId(int sqlTypeId)
	{
		for (int i = 0; i < allDataTypeEnums.length; i++)
		{
			DataType dataType = allDataTypeEnums[i];
			if (dataType.sqlTypeId == sqlTypeId)
			{
				return dataType;
			}
		}
		return null;
	}

	/**
	 * Runs after all constants above are built, because it comes after them in the class.
	 */
	static
	{
		//Java classes of the values of each data type
		CHAR.setJavaClass(String.class);
		VARCHAR.setJavaClass(String.class);
		NVARCHAR.setJavaClass(String.class);
		NCHAR.setJavaClass(String.class);
		DATE.setJavaClass(Date.class);
		SMALLDATE.setJavaClass(Date.class);
		TIMESTAMP.setJavaClass(Date.class);

		NUMERIC.setJavaClass(BigDecimal.class);
		DB2_NUMERIC.setJavaClass(BigDecimal.class);
		DECIMAL.setJavaClass(BigDecimal.class);
		BIT.setJavaClass(Boolean.class);
		INT.setJavaClass(Integer.class);
		SMALLINT.setJavaClass(Integer.class);
		TINYINT.setJavaClass(Integer.class);
		BIGINT.setJavaClass(Long.class);
		REAL.setJavaClass(Float.class);
		UUID.setJavaClass(String.class);
		
		// This order settles every tie: moving BIT before INT would make Oracle "INT" map to BIT.
		allDataTypeEnums = new DataType[] 
			{CHAR, 
			 VARCHAR, 
			 BLOB, 
			 CLOB,
			 NVARCHAR, 
			 NCHAR, 
			 NCLOB,
			 DATE, 
			 SMALLDATE, 
			 TIMESTAMP,
			 NUMERIC, 
			 DB2_NUMERIC, 
			 INT, 
			 BIT,
			 SMALLINT, 
			 TINYINT, 
			 BIGINT, 
			 REAL, 
			 DECIMAL, 
			 BINARY, 
			 MONEY,
			 UUID
			 };
	}

}
