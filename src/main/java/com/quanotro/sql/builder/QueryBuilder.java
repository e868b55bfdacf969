package com.quanotro.sql.builder;

import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.CastFunction;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.ConcatenatedString;
import com.quanotro.sql.beans.ConcatenatedStringItem;
import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.EmptyCondition;
import com.quanotro.sql.beans.ExistsSubQuery;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.GroupedCondition;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.InSubQuery;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.NotCondition;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.SortColumn;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.beans.advanced.AdvBetweenValue;
import com.quanotro.sql.beans.advanced.AdvCount;
import com.quanotro.sql.beans.advanced.AdvExistsSubQuery;
import com.quanotro.sql.beans.advanced.AdvParameter;

import java.util.List;

/**
 * This class reconstructs the original SQL from the object tree.
 */
public class QueryBuilder {

	/**
	 * The query builder adapter.
	 */
	private QueryBuilderAdapter adapter;
		
	/**
	 * Create a new QueryBuilder.
	 * @param adapter The query builder adapter.
	 */
	public QueryBuilder(QueryBuilderAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * Build the query and return the query string.
	 * @param statement The select statement.
	 * @return The query string.
	 */
	public String buildQuery(SelectStatement statement)
	{
		QueryBuilderTextOutput output = new QueryBuilderTextOutput();
		buildSelectStatement(output, statement);
		return output.getQuery();
	}

	/**
	 * Build a select statement.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param statement  The select statement.
	 */
	public void buildSelectStatement(QueryBuilderOutput output, SelectStatement statement)
	{
		// Validation runs before anything is written, so an invalid statement leaves no partial
		// SELECT in the output. Subqueries are checked when the recursion reaches them.
		validateSelectStatement(statement);
		
		output.writeKeyword("SELECT");
		output.writeText(" ");
		
		// An empty column list produces "SELECT * FROM ...".
		if (statement.getColumns().size() == 0)
		{
			// select *
			output.writeKeyword("*");
		}

		for (int i = 0; i < statement.getColumns().size(); i++)
		{
			SelectColumn column = (SelectColumn) statement.getColumns().get(i);

			if (i != 0)
			{
				output.writeText(", ");
			}
			buildSelectColumn(output, column);
		}
		
		output.writeText(" ");
		output.writeKeyword("FROM");
		output.writeText(" ");
		
		for (int i = 0; i < statement.getTables().size(); i++)
		{
			Table table = (Table) statement.getTables().get(i);

			if (i != 0)
			{
				// several tables are only allowed without joins, so they
				// are separated by commas
				output.writeText(", ");
			}
			buildTable(output, table);
		}
		
		// Validation guarantees exactly one table when joins exist. Each join writes its own
		// leading space, giving "FROM T1 INNER JOIN T2 ON ...".
		List joins = statement.getJoins();
		
		for (int i = 0; i < joins.size(); i++) {
			Join join = (Join)joins.get(i);
			buildJoin(output, join);
		}
		
		// A null condition leaves out the whole WHERE clause.
		Condition condition = statement.getCondition();
		if (condition != null)
		{
			output.writeText(" ");
			output.writeKeyword("WHERE");
			output.writeText(" ");
			buildCondition(output, condition);
		}
		
		if (statement.getGroupByList().size() > 0)
		{
			output.writeText(" ");
			// The keyword carries its own spaces, so the text has two spaces on each side of GROUP
			// BY. SQL ignores the extra spaces, but exact string comparisons will see them.
			output.writeKeyword(" GROUP BY ");
			output.writeText(" ");
			for (int i = 0; i < statement.getGroupByList().size(); i++)
			{
				if (i != 0)
				{
					output.writeText(", ");
				}
				// Every group-by entry must be a ColumnReference; any other element fails the
				// cast.
				buildColumnReference(output, (ColumnReference) statement.getGroupByList().get(i));
			}
		}
		
		if (statement.getOrderByList().size() > 0)
		{
			output.writeText(" ");
			output.writeKeyword("ORDER BY");
			output.writeText(" ");
			for (int i = 0; i < statement.getOrderByList().size(); i++)
			{
				if (i != 0)
				{
					output.writeText(", ");
				}
				buildOrderBy(output, (SortColumn) statement.getOrderByList().get(i));
			}
		}
	}

	/**
	 * Build a select column.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param column  The select column.
	 */
	public void buildSelectColumn(QueryBuilderOutput output, SelectColumn column)
	{
		String alias = column.getAlias();
		
		// The column itself is passed as a Value. The alias is written verbatim, with no quoting
		// or escaping.
		buildValue(output, column);
		
		if (alias != null) {
			output.writeText(" ");
			output.writeKeyword("AS");
			output.writeText(" ");
			output.writeText(alias);
		}
	}

	/**
	 * Build a table.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param table  The table.
	 */
	public void buildTable(QueryBuilderOutput output, Table table) 
	{
		// Table type codes are 1 for a physical table, 2 for a function and 3 for a subquery. Any
		// other code throws before anything for this table is written.
		int type = table.getType();
		
		if (type == Table.TABLE_TYPE) // physical table
		{
			buildPhysicalTable(output, table);
		}
		else if (type == Table.FUNCTION_TYPE) // function table
		{
			buildFunction(output, table.getFunction());
			if (table.getAlias() != null)
			{
				if (adapter.useAsForTableAlias())
				{
					output.writeText(" ");
					output.writeKeyword("AS");
					output.writeText(" ");
				}
				else
				{
					output.writeText(" ");
				}
				output.writeText(table.getAlias());
			}
		}
		else if (type == Table.QUERY_TYPE) // subquery table
		{
			output.writeText("(");
			// The nested statement goes through the full validation again, so a subquery with no
			// tables throws here.
			buildSelectStatement(output, table.getQuery());				
			output.writeText(")");
			if (table.getAlias() != null)
			{
				if (adapter.useAsForTableAlias())
				{
					output.writeText(" ");
					output.writeKeyword("AS");
					output.writeText(" ");
				}
				else
				{
					output.writeText(" ");
				}
				output.writeText(table.getAlias());
			}
		}
		else
		{
			throw new RuntimeException("Unimplemented table type: " + type);
		}
	}

	/**
	 * Build a physical table.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param table  The table.
	 */
	public void buildPhysicalTable(QueryBuilderOutput output, Table table)
	{
		String tableName = table.getTableName();
		String alias = table.getAlias();
		
		if (alias == null)
		{
			output.writeText(tableName);
		}
		else
		{
			output.writeText(tableName);
			if (adapter.useAsForTableAlias())
			{
				output.writeText(" ");
				output.writeKeyword("AS");
				output.writeText(" ");
			}
			else
			{
				output.writeText(" ");
			}
			output.writeText(alias);
		}
	}

	/**
	 * Build a condition.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param condition  The condition.
	 */
	public void buildCondition(QueryBuilderOutput output, Condition condition)
	{
		// A condition whose class matches none of these branches writes nothing, the same as
		// EmptyCondition.
		if (condition instanceof BooleanCondition)
		{
			buildBooleanCondition(output, (BooleanCondition) condition);
		}
		else if (condition instanceof Comparison)
		{
			buildComparison(output, (Comparison) condition);
		}
		else if (condition instanceof ExistsSubQuery)
		{
			buildExistsSubQuery(output, (ExistsSubQuery) condition);
		}
		else if (condition instanceof InSubQuery)
		{
			buildInSubQuery(output, (InSubQuery) condition);
		}
		else if (condition instanceof NotCondition)
		{
			buildNotCondition(output, (NotCondition) condition);
		}
		else if (condition instanceof InList)
		{
			buildInList(output, (InList) condition);
		}
		else if (condition instanceof GroupedCondition)
		{
			buildGroupedCondition(output, (GroupedCondition) condition);
		}
		else if (condition instanceof AdvExistsSubQuery)
		{
			buildAdvExistsSubQuery(output, (AdvExistsSubQuery) condition);
		}
		else if (condition instanceof EmptyCondition)
		{
			// nothing to do
		}
	}

	/**
	 * Build a grouped condition.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param condition  The grouped condition.
	 */
	public void buildGroupedCondition(QueryBuilderOutput output, GroupedCondition condition)
	{
		output.writeText("(");
		buildCondition(output, condition.getInsideCondition());
		output.writeText(")");
	}

	/**
	 * Build a boolean condition.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param condition  The boolean condition.
	 */
	public void buildBooleanCondition(QueryBuilderOutput output, BooleanCondition condition)
	{
		// No parentheses are added here. Precedence must come from GroupedCondition: a flat "a OR
		// b AND c" is read by SQL as "a OR (b AND c)".
		buildCondition(output, condition.getCondition1());

		int operator = condition.getOperator();

		if (operator == BooleanCondition.AND_OPERATOR) // AND
		{
			output.writeText(" ");
			output.writeKeyword("AND");
			output.writeText(" ");
		}
		else if (operator == BooleanCondition.OR_OPERATOR) // OR
		{
			output.writeText(" ");
			output.writeKeyword("OR");
			output.writeText(" ");
		}
		else
		{
			// By this point condition1 has already been written, so the output holds a partial
			// query when this throws.
			throw new RuntimeException("Unknown boolean operator: " + operator);
		}
		
		buildCondition(output, condition.getCondition2());
	}

	/**
	 * Build a comparison.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param comparison  The comparison.
	 */
	public void buildComparison(QueryBuilderOutput output, Comparison comparison)
	{
		buildValue(output, comparison.getLeftValue());
		
		int operator = comparison.getOperator();
		// The operator codes map through getComparisonOperatorString. An unknown code yields an
		// empty keyword, leaving just spaces between the operands.
		String operatorString = getComparisonOperatorString(operator);
		
		output.writeText(" ");
		output.writeKeyword(operatorString);
		output.writeText(" ");
		
		buildValue(output, comparison.getRightValue());
	}

	/**
	 * Build an ExistsSubQuery.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param subQuery  The ExistsSubQuery.
	 */
	public void buildExistsSubQuery(QueryBuilderOutput output, ExistsSubQuery subQuery)
	{
		output.writeKeyword("EXISTS");
		output.writeText(" (");
		buildSelectStatement(output, subQuery.getSubQuery());
		output.writeText(")");
	}

	/**
	 * Build an InSubQuery.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param subQuery  The InSubQuery.
	 */
	public void buildInSubQuery(QueryBuilderOutput output, InSubQuery subQuery)
	{
		buildValue(output, subQuery.getValue());

		// NOT comes between the value and IN, giving "x NOT IN (SELECT ...)".
		if (subQuery.isNotIn())
		{
			output.writeText(" ");
			output.writeKeyword("NOT");
		}
		
		output.writeText(" ");
		output.writeKeyword("IN");
		output.writeText(" (");
		buildSelectStatement(output, subQuery.getSubQuery());
		output.writeText(")");
	}

	/**
	 * Build an InList.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param inList  The InList.
	 */
	public void buildInList(QueryBuilderOutput output, InList inList)
	{
		buildValue(output, inList.getValue());

		if (inList.isNotIn())
		{
			output.writeText(" ");
			output.writeKeyword("NOT");
		}
		
		output.writeText(" ");
		output.writeKeyword("IN");
		output.writeText(" (");
		// List entries must be Literals. An empty list writes "IN ()".
		for (int i = 0; i < inList.getList().size(); i++ )
		{
			if (i != 0)
			{
				output.writeText(", ");
			}
			Literal literal = inList.getList().get(i);
			buildLiteral(output, literal);
		}
		output.writeText(")");
	}

	/**
	 * Build a value.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param value  The value.
	 */
	public void buildValue(QueryBuilderOutput output, Value value) {
		// Codes are tested out of numeric order. For codes 6, 7 and 9 the value object itself is
		// cast to the subclass, so its runtime class must match its code or the cast fails.
		// Unknown codes write nothing.
		int valueType = value.getType();
		
		if (valueType == Value.COLUMN_REFERENCE_VALUE) // column reference
		{
			buildColumnReference(output, value.getColumnReference());
		}
		else if (valueType == Value.FUNCTION_VALUE) // function
		{
			buildFunction(output, value.getFunction());
		}
		else if (valueType == Value.LITERAL_VALUE) // literal
		{
			buildLiteral(output, value.getLiteral());
		}
		else if (valueType == Value.CONCATENATED_VALUE) // concatenated string
		{
			buildConcatenatedString(output, value.getConcatenatedString());
		}
		else if (valueType == Value.CAST_FUNCTION) // cast function
		{
			buildCastFunction(output, value.getCastFunction());
		}
		else if (valueType == Value.NULL_VALUE) // advanced NULL value
		{
			buildAdvNullValue(output);
		}
		else if (valueType == Value.COUNT_VALUE) // advanced count
		{
			buildAdvCount(output, (AdvCount) value);
		}
		else if (valueType == Value.BETWEEN_VALUE) // advanced between value
		{
			// This pairs with comparison operator 11. "x BETWEEN " followed by this value gives "x
			// BETWEEN 1 AND 5".
			buildAdvBetweenValue(output, (AdvBetweenValue) value);
		}
		else if (valueType == Value.PARAMETER) // advanced parameter
		{
			buildAdvParameter(output, (AdvParameter) value);
		}
	}

	/**
	 * Build an AdvExistsSubQuery
	 * @param output The QueryBuilderOutput to use to build the query.
	 * @param advExistsSubQuery  The AdvExistsSubQuery
	 */
	public void buildAdvExistsSubQuery(QueryBuilderOutput output, AdvExistsSubQuery advExistsSubQuery)
	{
		// This writes "EXISTS(" as plain text with no space. Unlike buildExistsSubQuery, HTML
		// output therefore does not show it as a keyword.
		output.writeText("EXISTS(");
		buildSelectStatement(output, advExistsSubQuery.getStatement());
		output.writeText(")");
	}

	/**
	 * build this value as an select statement.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param advCount  The AdvCount
	 */
	public void buildAdvCount(QueryBuilderOutput output, AdvCount advCount)
	{
		output.writeText("(");
		buildSelectStatement(output, advCount.getStatement());
		output.writeText(")");
	}

	/**
	 * build this value as an advanced query parameter (?).
	 * @param output  The QueryBuilderOutput to use to build the query.
	 */
	public void buildAdvParameter(QueryBuilderOutput output, AdvParameter value)
	{
		// A trailing space follows, so "? = x" comes out with two spaces before "=".
		output.writeText("?");
		output.writeText(" ");
	}

	/**
	 * build this value as the advanced query NULL keyword.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 */
	public void buildAdvNullValue(QueryBuilderOutput output)
	{
		output.writeKeyword("NULL");
		output.writeText(" ");
	}

	/**
	 * build this AdvBetweenValue as "left AND right".
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param advBetweenValue  The AdvBetweenValue
	 */
	public void buildAdvBetweenValue(QueryBuilderOutput output, AdvBetweenValue advBetweenValue)
	{
		buildValue(output, advBetweenValue.getLeftValue());
		output.writeText(" ");
		output.writeKeyword("AND");
		output.writeText(" ");
		buildValue(output, advBetweenValue.getRightValue());
	}

	/**
	 * build a NotCondition
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param notCondition  The NotCondition
	 */
	public void buildNotCondition(QueryBuilderOutput output, NotCondition notCondition)
	{
		output.writeKeyword("NOT");
		output.writeText(" ");
		// No parentheses are added, so negating a compound condition needs a GroupedCondition.
		// Otherwise "NOT a AND b" applies NOT to a only.
		buildCondition(output, notCondition.getCondition());
	}
	
	/**
	 * Build a column reference.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param column  The column reference.
	 */
	public void buildColumnReference(QueryBuilderOutput output, ColumnReference column) {
		String tableName = column.getTableName();
		String columnName = column.getColumnName();
		
		// The table qualifier is optional. With it the output is "T.COL", without it just "COL".
		if (tableName != null)
		{
			output.writeText(tableName);
			output.writeText(".");
		}

		output.writeText(columnName);
	}

	/**
	 * Build an order by element.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param column  The order by column.
	 */
	public void buildOrderBy(QueryBuilderOutput output, SortColumn column)
	{
		buildColumnReference(output, column.getColumnReference());
		
		// The direction is always written explicitly, so ascending gives "COL ASC", never a bare
		// "COL".
		if (column.isAscending())
		{
			output.writeText(" ");
			output.writeKeyword("ASC");
		}
		else
		{
			output.writeText(" ");
			output.writeKeyword("DESC");
		}
	}
	
	/**
	 * Build a function.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param function  The function.
	 */
	public void buildFunction(QueryBuilderOutput output, Function function)
	{
		// The name is written verbatim. A function with no parameters gives "NAME()".
		output.writeText(function.getName());
		output.writeText("(");
		for (int i = 0; i < function.getParameters().size(); i++ )
		{
			if (i != 0)
			{
				output.writeText(", ");
			}
			FunctionParameter parameter = (FunctionParameter) function.getParameters().get(i);
			buildValue(output, parameter);
		}
		output.writeText(")");
	}
	
	/**
	 * Build a literal.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param literal  The literal.
	 */
	public void buildLiteral(QueryBuilderOutput output, Literal literal)
	{
		// Literal type codes are 0 NULL, 1 string, 2 long and 3 double. Any other code writes
		// nothing.
		int type = literal.getType();
		
		if (type == Literal.NULL) // NULL
		{
			output.writeKeyword("NULL");
		}
		else if (type == Literal.STRING) // string
		{
			output.writeText("'");
			// The quotes are written around the escaped value, so "it's" becomes 'it''s'.
			output.writeText(escapeString(literal.getStringValue()));
			output.writeText("'");
		}
		else if (type == Literal.INTEGER) // long
		{
			output.writeText(String.valueOf(literal.getLongValue()));
		}
		else if (type == Literal.FLOAT) // double
		{
			// This uses Java's double formatting, for example 0.5, or 1.0E10 for large values.
			output.writeText(String.valueOf(literal.getDoubleValue()));
		}
	}
	
	/**
	 * Build a concatenated string.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param concatenatedString  The concatenated string.
	 */
	public void buildConcatenatedString(QueryBuilderOutput output, 
	        ConcatenatedString concatenatedString)
	{
		List items = concatenatedString.getItems();
		
		// The operator goes before every item except the first: "a || b || c", or "a CONCAT b
		// CONCAT c". One item writes no operator; no items write nothing.
		for (int i = 0; i < items.size(); i++ ) {
			if (i != 0) {
				output.writeText(" ");
				if (adapter.useConcatForConcatenation()) {
					output.writeKeyword("CONCAT");
				} else {
					output.writeKeyword("||");
				}
				output.writeText(" ");
			}
			
			ConcatenatedStringItem item = (ConcatenatedStringItem) items.get(i);
			buildValue(output, item);
		}
	}

	/**
	 * Build a cast function.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param function  The function.
	 */
	public void buildCastFunction(QueryBuilderOutput output, CastFunction function)
	{
		output.writeText("CAST(");
		buildValue(output, function.getParameter());
		output.writeText(" AS ");
		output.writeText(function.getType());
		// The size is written only when flagged, e.g. "CAST(x AS VARCHAR(20))"; otherwise "CAST(x
		// AS DATE)".
		if (function.getHasSize())
		{
			output.writeText("(");
			output.writeText(String.valueOf(function.getSize()));
			output.writeText(")");
		}
		output.writeText(")");
	}
		
	/**
	 * Build a join.
	 * @param output  The QueryBuilderOutput to use to build the query.
	 * @param join  The join.
	 */
	public void buildJoin(QueryBuilderOutput output, Join join) 
	{
		int type = join.getJoinType();
		Condition condition = join.getCondition();
		
		if (type == Join.INNER_JOIN) { // inner join
			output.writeText(" ");
			output.writeKeyword("INNER JOIN");
			output.writeText(" ");
		} else if (type == Join.LEFT_OUTER_JOIN) { // left outer join
			output.writeText(" ");
			output.writeKeyword("LEFT OUTER JOIN");
			output.writeText(" ");
		} else if (type == Join.RIGHT_OUTER_JOIN) { // right outer join
			output.writeText(" ");
			output.writeKeyword("RIGHT OUTER JOIN");
			output.writeText(" ");
		} else if (type == Join.FULL_OUTER_JOIN) { // full outer join
			output.writeText(" ");
			output.writeKeyword("FULL OUTER JOIN");
			output.writeText(" ");
		} else if (type == Join.CROSS_JOIN) { // cross join
			// The fallback pairs every row of both sides, the same as a cross join, as long as
			// neither side is empty. Only the local condition is replaced; the Join object is left
			// unchanged.
			if (adapter.supportsCrossJoins()) {
				output.writeText(" ");
				output.writeKeyword("CROSS JOIN");
				output.writeText(" ");
			} else {
				// do a full outer join with a 1=1 condition
				output.writeText(" ");
				output.writeKeyword("FULL OUTER JOIN");
				output.writeText(" ");
				Comparison comparison = new Comparison();
				comparison.setLeftValue(new Value(new Literal(1L)));
				comparison.setRightValue(new Value(new Literal(1L)));
				// Operator 1 is "=", so this renders "ON 1 = 1".
				comparison.setOperator(Comparison.EQUAL_OPERATOR); // equals
				condition = comparison;
			}
		}
		
		// The table comes before ON because SQL requires "JOIN T ON cond".
		buildTable(output, join.getTable());
		
		// Validation rejects conditions on cross joins, so for type 5 an ON clause appears only in
		// the fallback. A null condition on any other join writes no ON.
		if (condition != null) {
			output.writeText(" ");
			output.writeKeyword("ON");
			output.writeText(" ");
			buildCondition(output, condition);
		}
	}
	
	/**
	 * Get the string for a comparison operator.
	 * @param operator  The operator.
	 */
	public String getComparisonOperatorString(int operator)
	{
		// Codes are 1 "=", 2 "<>", 3 "IS", 4 "IS NOT", 5-8 ordering comparisons, 9 and 10 LIKE
		// forms, and 11 BETWEEN. Anything else returns "".
		if (operator == Comparison.EQUAL_OPERATOR)
		{
			return "=";
		}
		else if (operator == Comparison.NOT_EQUAL_OPERATOR)
		{
			return "<>";
		}
		else if (operator == Comparison.IS_OPERATOR)
		{
			return "IS";
		}
		else if (operator == Comparison.IS_NOT_OPERATOR)
		{
			return "IS NOT";
		}
		else if (operator == Comparison.LIKE_OPERATOR)
		{
			return "LIKE";
		}
		else if (operator == Comparison.NOT_LIKE_OPERATOR)
		{
			return "NOT LIKE";
		}
		else if (operator == Comparison.GREATER_THAN_OPERATOR)
		{
			return ">";
		}
		else if (operator == Comparison.LESS_THAN_OPERATOR)
		{
			return "<";
		}
		else if (operator == Comparison.GREATER_EQUAL_OPERATOR)
		{
			return ">=";
		}
		else if (operator == Comparison.LESS_EQUAL_OPERATOR)
		{
			return "<=";
		}
		else if (operator == Comparison.BETWEEN)
		{
			return "BETWEEN";
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Escape a string literal value.
	 * Doubles every single quote in the string; this method can be overridden.
	 * @param string The string to escape.
	 * @return The escaped string.
	 */
	public String escapeString(String string)
	{
		// A null input comes back as null, not as an empty string.
		if (string == null)
		{
			return null;
		}
		// Each single quote is doubled, so "it's" becomes "it''s". No other characters are
		// changed.
		return string.replace("'", "''");
	}
	
	/**
	 * Validate a select statement. 
	 * Throw an exception if it is invalid.
	 * @param selectStatement The select statement.
	 */
	private void validateSelectStatement(SelectStatement selectStatement)
	{
		// The rules are: at least one table; exactly one table when there are joins; and no
		// condition on a cross join (type 5).
		if (selectStatement.getTables().size() == 0)
		{
			throw new InvalidSelectStatementException("There needs to be at least one table");
		}

		List joins = selectStatement.getJoins();
		
		if (joins.size() > 0)
		{
			if (selectStatement.getTables().size() != 1)
			{
				throw new InvalidSelectStatementException("There needs to be exactly one table in the select statement contains joins");				
			}
			
			for (int i = 0; i < joins.size(); i++)
			{
				Join join = (Join) joins.get(i);
				if ((join.getJoinType() == Join.CROSS_JOIN) && (join.getCondition() != null))
				{
					throw new InvalidSelectStatementException("Conditions are not supported on cross joins");				
				}
			}
		}
	}
}
