package com.torsanor.util.database.sql;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Creates the DB2 specific parts of SQL statements.
 */
public class SqlStatementBuilderHelperForDb2 extends SqlStatementBuilderHelperForGenericDb implements Serializable {

	private static final long serialVersionUID = 1688153538697391708L;

	/**
	 * The most common format for a timestamp.
	 */
	private transient SimpleDateFormat standardDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		standardDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
	}
	
	/**
	 * @implements SqlStatementBuilderHelper#getDatabaseType()
	 */
	public DatabaseType getDatabaseType() {
		return DatabaseType.DB2;
	}	
		
	/**
	 * @implements SqlStatementBuilderHelper#prepareSubQueryForFromList( SelectStatementBuilder, String )
	 */
	public String prepareSubQueryForFromList(SelectStatementBuilder subQuery, String subQueryAlias) {
		// Unlike the generic helper, no AS goes between the parenthesised sub-query and its alias.
		return "( " + subQuery.getSqlStatement() + " ) " + subQueryAlias;
	}

	/**
	 * @see SqlStatementBuilderHelperForGenericDb#getConcatenationOperator()
	 */
	public String getConcatenationOperator() {
		return "CONCAT";
	}
	
	/**
	 * @implements SqlStatementBuilderHelper#createQueryForDatabaseLinkQuery()
	 */
	public SelectStatementBuilder createQueryForDatabaseLinkQuery(SelectStatementBuilder query) {
		if (query.getDatabaseLinkName() == null) {
 			return query;
		}		
		
		//create new query, with difference in fromlist (OPENQUERY)
		SelectStatementBuilder newQuery = query.createNewInstance();
		
		//make a copy to remove database link name
		SelectStatementBuilder queryCopy = new SelectStatementBuilder(query);
		// Only the copy loses the link name. The original query keeps it and supplies the name
		// written into OPENQUERY.
		queryCopy.setDatabaseLinkName(null);
		
		StringBuffer fromList = new StringBuffer();
		fromList.append("OPENQUERY( \"");
		fromList.append(query.getDatabaseLinkName());
		fromList.append("\", '");
		// The inner statement becomes a quoted SQL literal, so each single quote is doubled: WHERE
		// n = 'x' is written as WHERE n = ''x''.
		fromList.append(StringUtil.replace(queryCopy.getSqlStatement(), "\'", "\'\'"));
		fromList.append("' )");
		newQuery.setFromList(fromList.toString());
		
		return newQuery;
	}	
	
	/**
	 * DB2 needs an extra table to do a query that has no FROM list. For example, 
	 * "SELECT CURRENT DATE FROM SYSIBM.SYSDUMMY1".
	 * @see SqlStatementBuilderHelper#getNoTableRepresentation()
	 */
	public String getNoTableRepresentation() {
		return "SYSIBM.SYSDUMMY1";
	}

	/**
	 * This method returns the today representation for DB2.
	 * @see com.torsanor.util.database.sql.SqlStatementBuilderHelper#getTodayRepresentation( DataType )
	 */
	public String getTodayRepresentation( DataType dataType ) {
		// Any type other than TIMESTAMP, including DATE, yields CURRENT DATE. dataType must not be
		// null.
		if ( dataType.equals( DataType.TIMESTAMP ) ) {
			return "CURRENT TIMESTAMP";
		}
		return "CURRENT DATE";			
	}	
	
	/**
	 * Returns a date string in the format 'yyyy-MM-dd HH:mm:ss'.
	 */
	public String createDateRepresentation(Date date) {
		// This uses a 24-hour "yyyy-MM-dd HH:mm:ss" pattern held in this class's own field.
		// createDateRepresentation1 and createDateRepresentationForPut still use the generic
		// formats.
		return "'"+standardDateFormat.format(date)+"'";
	}

	/** 
	 * Creates a representation of the next value of a sequence for use in a table. For DB2, this is "next value for"
	 * followed by the name of a sequence.
	 * @see com.torsanor.util.database.sql.SqlStatementBuilderHelper#createSequenceNextValue( java.lang.String )
	 */
	public String createSequenceNextValue( String sequenceName ) {
		return "next value for " + sequenceName;
	}	

	/**
	 * @see SqlStatementBuilderHelperForGenericDb#getJoinTypeRepresentation( JoinType )
	 */
	public String getJoinTypeRepresentation(JoinType joinType) {
		// This pairs with the generic join builder, which appends " ON 1 = 1" for cross joins when
		// the database type is DB2.
		if (joinType == JoinType.CROSS) {
			// we don't have "CROSS JOIN" in DB2, so we'll use a FULL OUTER JOIN
			// to generate a cross join.
			return "FULL OUTER";
		} else {
			return super.getJoinTypeRepresentation(joinType); 
		}
	}
}
