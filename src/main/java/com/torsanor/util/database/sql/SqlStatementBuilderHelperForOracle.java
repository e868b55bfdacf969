package com.torsanor.util.database.sql;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * SQL statements for creating complete Oracle queries for ANSI SQL queries. In the final
 * step, clients create the actual SQL for Oracle if a proper helper object is provided.
 */
public class SqlStatementBuilderHelperForOracle extends
                                                SqlStatementBuilderHelperForGenericDb
                                                implements Serializable {

    private static final long serialVersionUID = 3788866022231595464L;

    /**
     * The most common format for a timestamp.
     */
    private transient SimpleDateFormat standardDateFormat = new SimpleDateFormat( "MM-dd-yyyy HH:mm:ss" );

    /**
     * The most common format for a date.
     */
    private transient SimpleDateFormat standardDateFormat1 = new SimpleDateFormat( "MM-dd-yyyy" );

    private static transient Category log = Category.getInstance( SqlStatementBuilderHelperForOracle.class );

    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        standardDateFormat = new SimpleDateFormat( "MM-dd-yyyy HH:mm:ss" );
        standardDateFormat1 = new SimpleDateFormat( "MM-dd-yyyy" );
    }


    /**
     * Adds a comparison of two columns as an inner, left or right join, as required by Oracle. For left and right
     * outer joins, <table>.<column> (+) is used to mark which table is an optional part of the join.
     */
    private void addJoinCondition( SelectStatementBuilder query, JoinType joinType,
                                   SimpleColumn leftTableColumn, ComparisonOperator joinOperator, SimpleColumn rightTableColumn ) {
        //add join condition
        query.getWhereClause().addColumnComparison( leftTableColumn, joinOperator,
                                                    rightTableColumn );

        //if outer join, add extra representation as required by Oracle
        if ( joinType.equals( JoinType.RIGHT_OUTER ) ) {
            // RIGHT_OUTER marks the left column. Example: in "a.id = b.id" the "=" is at index 5,
            // and inserting " (+)" at index 4 gives "a.id (+) = b.id". This relies on one space
            // before the operator and on the last match being the comparison just added.
            StringBuffer conditionClause = query.getWhereClause().getConditionClauseString();
            int lastEqualSignPos = conditionClause.toString().lastIndexOf( joinOperator.toString() );
            conditionClause.insert( lastEqualSignPos - 1, " (+)" );
            query.getWhereClause().setConditionClauseString( conditionClause );
        }
        if ( joinType.equals( JoinType.LEFT_OUTER ) ) {
            // LEFT_OUTER appends the marker after the whole condition, which marks the right
            // column: "a.id = b.id (+)".
            StringBuffer conditionClause = query.getWhereClause().getConditionClauseString();
            //put on right
            conditionClause.append( " (+)" );
            query.getWhereClause().setConditionClauseString( conditionClause );
        }
    }


    /**
     * @implements SqlStatementBuilderHelper#getTodayRepresentation( DataType )
     */
    public String getTodayRepresentation( DataType dataType ) {
        // SYSDATE is returned for every data type; dataType is ignored.
        return "SYSDATE";
    }


    /**
     * @implements SqlStatementBuilderHelper#createTableRepresentation( String, String )
     */
    public String createTableRepresentation( String tableName, String tableAlias ) {
        StringBuffer tableRepresentation = new StringBuffer();
        tableRepresentation.append( tableName );
        tableRepresentation.append( ' ' ); //Oracle doesn't use the AS keyword
        tableRepresentation.append( tableAlias );
        return tableRepresentation.toString();
    }


    /**
     * @implements SqlStatementBuilderHelper#createColumnRepresentation( String, String, String )
     */
    public String createColumnRepresentation( String tableReference, String columnName,
                                              String columnAlias ) {

        // This delegates unchanged, so column aliases follow the generic AS and space-quoting
        // rules.
        return super.createColumnRepresentation( tableReference, columnName, columnAlias );
    }


    /**
     * Returns a to_date expression for a date string in the format 'MM-dd-yyyy HH:mm:ss' (24-hour, as HH24 reads it).
     * @implements SqlStatementBuilderHelper#createDateRepresentation( java.util.Date )
     */
    public String createDateRepresentation( Date date ) {
        return "to_date( '" + standardDateFormat.format( date ) + "', 'MM-DD-YYYY HH24:MI:SS' )";
    }


    /**
     * @see SqlStatementBuilderHelper#createDateRepresentation( java.util.Date )
     */
    public String createDateRepresentation1( Date date ) {
        log.debug( "to_date( '" + standardDateFormat1.format( date ) + "', 'MM-dd-yyyy' )" );
        return "to_date( '" + standardDateFormat1.format( date ) + "', 'MM-dd-yyyy' )";
    }


    /**
     * Prepares a sub query for inclusion into the FROM list of another query, simply by putting
     * parentheses around it.
     * @param subQuery  The sub query to prepare for inclusion into the FROM list of another query.
     * @param subQueryAlias  The alias to use for the sub-query
     * @return The sub query prepared for inclusion into the FROM list of another query.
     * @implements SqlStatementBuilderHelper#prepareSubQueryForFromList( SelectStatementBuilder,
     *             String )
     */
    public String prepareSubQueryForFromList( SelectStatementBuilder subQuery, String subQueryAlias ) {
        // No AS goes before the sub-query alias.
        return "( " + subQuery.getSqlStatement() + " ) " + subQueryAlias;
    }


    /**
     * @implements SqlStatementBuilderHelper#createQueryWithTopSpecification(
     *             SelectStatementBuilder )
     */
    public SelectStatementBuilder createQueryWithTopSpecification( SelectStatementBuilder query ) {
        //make a copy to mess with
        SelectStatementBuilder queryCopy = new SelectStatementBuilder( query );

        // stop now if no top
        if ( queryCopy.getNumOfRecordsToReturn() == -1 ) {
            // -1 means no row limit, and the copy is returned without changes.
            return queryCopy;
        }

        //for oracle, a "ROWNUM<=N" condition added to the where clause will take
        //care of the top N
        WhereClause whereClause = queryCopy.getWhereClause();
        //only add the usual "AND" if there were some clauses to append to
        if ( whereClause.hasConditions() ) {
            // Existing conditions are enclosed before the AND so that an OR among them cannot bind
            // to the row limit, e.g. "(a = 1 OR b = 2) AND rownum <= 10".
            whereClause.encloseWithBrackets();
            whereClause.addLogicalOperator( LogicalOperator.AND );
        }
        // The row limit becomes a WHERE condition. A limit of 10 adds "rownum <= 10".
        whereClause.addNumericComparison( new SimpleColumn( "rownum" ),
                                          ComparisonOperator.LESS_THAN_OR_EQUAL,
                                          new Integer( queryCopy.getNumOfRecordsToReturn() ) );
        //set to the altered where list
        queryCopy.setWhereClause( whereClause );

        return queryCopy;
    }


    /**
     * Oracle joins are built in the comma form. Each join's tables go into the from list and its
     * conditions into the WHERE clause, with (+) marking the optional side.
     * getJoinTypeRepresentation is never called here.
     */
    public SelectStatementBuilder createQueryWithJoinSpecification( SelectStatementBuilder query ) {

        // make a copy to be the next select in the server
        SelectStatementBuilder select = new SelectStatementBuilder( query );

        if ( select.getJoins() != null ) {

            // instruct the query to not create a new instance when creating
            // clones of itself.
            select.setBeingModifiedByHelper( true );

            //enclose the existing clauses, which the first join condition is ANDed to
            if ( select.getWhereClause().hasConditions() ) {
                // This uses the same bracketing as the row limit, so the join conditions are ANDed
                // with the whole existing clause and not with its last OR term.
                select.getWhereClause().encloseWithBrackets();
            }

            // for each join
            Iterator joins = select.getJoins().iterator();

            while ( joins.hasNext() ) {
                Join join = (Join) joins.next();

                // add "AND" before each join condition that follows a condition.
                // This is not needed before a cross join because for that
                // type of join no condition is created, and none is added
                // into an empty clause.
                if ( !join.isCrossJoin() ) {
                    select.getWhereClause().addLogicalOperatorConditionally( LogicalOperator.AND );
                }

                // Outer joins depend on the (+) markers that only addJoinCondition adds to simple
                // column pairs, so a complex condition is accepted only on an inner join.
                if ( join.isUseComplexCondition() && !join.isInnerJoin() ) {
                    throw new RuntimeException( "Complex condition not supported on outer join" );
                }

                //add tables
                select.addToFromList( join.getLeftTable() );
                select.addToFromList( join.getRightTable() );
                if ( !join.isCrossJoin() ) {
                    if ( join.isUseComplexCondition() ) {
                        //add complex condition
                        StringBuffer buffer = select.getWhereClause().getConditionClauseString();
                        // The space separates the complex condition from any text already in the
                        // clause.
                        buffer.append( " " );
                        buffer.append( join.getComplexCondition().getConditionClause() );
                        select.getWhereClause().setConditionClauseString( buffer );

                    } else {
                        //add left and right columns over join operator
                        addJoinCondition( select, join.getJoinType(),
                                          join.getLeftTableColumn(),
                                          join.getJoinOperator(),
                                          join.getRightTableColumn() );
                        if ( join.getAdditionalConditions() != null ) {
                            Iterator conditions = join.getAdditionalConditions().iterator();
                            while ( conditions.hasNext() ) {
                                Join.Condition condition = (Join.Condition) conditions.next();
                                // add extra conditions to the Where clause
                                select.getWhereClause().addLogicalOperator( LogicalOperator.AND );
                                addJoinCondition( select, join.getJoinType(),
                                                  condition.getLeftTableColumn(),
                                                  condition.getJoinOperator(),
                                                  condition.getRightTableColumn() );
                            }
                        }
                    }
                }
            }
        }

        // set the flag back to false
        select.setBeingModifiedByHelper( false );

        // set to the altered where list
        return select;

    }


    /**
     * @implements SqlStatementBuilderHelper#getDatabaseType()
     */
    public DatabaseType getDatabaseType() {
        return DatabaseType.ORACLE;
    }


    /**
     * @implements SqlStatementBuilderHelper#getNativeGuidDataType()
     */
    public String getNativeGuidDataType() {
        // A 16-byte raw column holds the GUID value.
        return "RAW( 16 )";
    }


    /**
     * Oracle needs an extra table to do a query with no FROM list. For example, "SELECT SYSDATE FROM
     * DUAL".
     * @see com.torsanor.util.database.sql.SqlStatementBuilderHelper#getNoTableRepresentation()
     */
    public String getNoTableRepresentation() {
        return "DUAL";
    }

    /**
     * Adds the database link name to the tables if the query has one, e.g.
     * <table>@<databaseLink>.
     * @implements SqlStatementBuilderHelper#createQueryForDatabaseLinkQuery()
     */
    public SelectStatementBuilder createQueryForDatabaseLinkQuery( SelectStatementBuilder query ) {
        //if local query, do not have to put the database link on the end of the from table
        if ( query.getDatabaseLinkName() == null ) {
            return query;
        }

        // The link name is applied to a new builder constructed from query, not to query itself.
        SelectStatementBuilder queryCopy = new SelectStatementBuilder( query );

        //if only one table, just tag database link on end
        if ( queryCopy.getFromList().indexOf( ',' ) == -1 ) {
            StringBuffer fromList = new StringBuffer();
            fromList.append( queryCopy.getFromList() );
            fromList.append( '@' );
            fromList.append( queryCopy.getDatabaseLinkName() );
            queryCopy.setFromList( fromList.toString() );

            //multiple tables listed in from list
        } else {
            //put @<databaseLink> before every ',' and after the last table
            queryCopy.setFromList( new StringBuffer( StringUtil.replace(
                    queryCopy.getFromList(), ",", "@" + queryCopy.getDatabaseLinkName() + "," ) )
                    .append( '@' ).append( queryCopy.getDatabaseLinkName() ).toString() );
        }

        return queryCopy;
    }


    /**
     * @see com.torsanor.util.database.sql.SqlStatementBuilderHelperForGenericDb#getConcatenationOperator()
     */
    public String getConcatenationOperator() {
        // This is Oracle's concatenation operator, as in a || b.
        return "||";
    }


    /**
     * Creates a representation of the next value of a sequence for use as a column in a table. For
     * Oracle, this is the name of the sequence, a period, and the "nextval" keyword.
     * @return A representation of the next value of a sequence for use as a column in a table.
     * @see com.torsanor.util.database.sql.SqlStatementBuilderHelper#createSequenceNextValue(java.lang.String)
     */
    public String createSequenceNextValue( String sequenceName ) {
        // Example: "my_seq" gives "my_seq.nextval".
        return sequenceName + ".nextval";
    }


    /**
     * For oracle, there aren't generic join types, so an exception is thrown if this method is
     * called.
     * @see SqlStatementBuilderHelperForGenericDb#getJoinTypeRepresentation( JoinType )
     */
    public String getJoinTypeRepresentation( JoinType joinType ) {
        // Oracle's createQueryWithJoinSpecification never calls this, so any other caller gets a
        // RuntimeException.
        throw new RuntimeException( "oracle shouldn't be using generic join operators" );
    }
}
