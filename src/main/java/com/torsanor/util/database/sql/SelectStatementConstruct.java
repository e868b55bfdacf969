package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>A database-independent description of a SELECT statement: its select list, FROM list, WHERE clause,
 * GROUP BY and ORDER BY lists. It can be read from SQL text (constructFromSqlStatement) and turned into a
 * SelectStatementBuilder for any type of database (constructSelectStatementBuilder).</p>
 *
 * <p>Select list entries of the form <code>[table.]column[ [AS] alias]</code> become SimpleColumns, other
 * expressions SystemColumns. The WHERE clause is kept as a list of its conditions and the AND / OR
 * operators between them, as text.</p>
 */
public class SelectStatementConstruct implements Serializable {

	private static final long serialVersionUID = 1904277016254473158L;

	private static final String[] CLAUSE_KEYWORDS = { "SELECT", "FROM", "WHERE", "GROUP BY", "HAVING", "ORDER BY" };

	private boolean distinct = false;

	/** Column objects of the select list. */
	private List selectList = new ArrayList();

	/** Table objects of the FROM list. */
	private List fromList = new ArrayList();

	/** The conditions of the WHERE clause and the logical operators between them, as text. */
	private List whereClause = new ArrayList();

	private List groupByList = new ArrayList();

	private String havingClause = null;

	private List orderByList = new ArrayList();

	public void addToSelectList(Column column) {
		selectList.add(column);
	}

	public void addToFromList(Table table) {
		fromList.add(table);
	}

	/**
	 * @return the conditions of the WHERE clause and the AND / OR operators between them, as text; empty if
	 *         the statement has no WHERE clause
	 */
	public List getWhereClause() {
		return whereClause;
	}

	/**
	 * @return the columns of the select list and the table-qualified columns referred to in the WHERE clause,
	 *         as SimpleColumns
	 */
	public List getColumns() {
		List columns = new ArrayList();
		for (Iterator it = selectList.iterator(); it.hasNext();) {
			Object column = it.next();
			if (column instanceof SimpleColumn && !"*".equals(((SimpleColumn) column).getColumnName())) {
				columns.add(column);
			}
		}
		for (Iterator it = whereClause.iterator(); it.hasNext();) {
			List tokens = identifierRuns((String) it.next());
			for (Iterator tokenIt = tokens.iterator(); tokenIt.hasNext();) {
				String token = (String) tokenIt.next();
				int dot = token.indexOf('.');
				if (dot > 0 && dot < token.length() - 1 && isIdentifier(token.substring(0, dot))
						&& isIdentifier(token.substring(dot + 1))) {
					columns.add(new SimpleColumn(token.substring(0, dot), token.substring(dot + 1)));
				}
			}
		}
		return columns;
	}

	/**
	 * Finds the select list entries for a column of a table: simple columns with that column name (or "*")
	 * whose table reference is the table, an alias of the table in the FROM list, or none.
	 * @return the matching Column objects; empty if the column is not selected
	 */
	public List getColumnRepresentationsInSelectList(String tableName, String columnName) {
		List references = new ArrayList();
		references.add(tableName);
		for (Iterator it = fromList.iterator(); it.hasNext();) {
			Table table = (Table) it.next();
			if (tableName.equalsIgnoreCase(table.getTableName()) && table.getAlias() != null) {
				references.add(table.getAlias());
			}
		}
		List matches = new ArrayList();
		for (Iterator it = selectList.iterator(); it.hasNext();) {
			Object column = it.next();
			if (!(column instanceof SimpleColumn)) {
				continue;
			}
			SimpleColumn simpleColumn = (SimpleColumn) column;
			boolean nameMatches = columnName.equalsIgnoreCase(simpleColumn.getColumnName()) || "*".equals(simpleColumn.getColumnName());
			boolean tableMatches = simpleColumn.getTableReference() == null;
			for (Iterator refIt = references.iterator(); !tableMatches && refIt.hasNext();) {
				tableMatches = ((String) refIt.next()).equalsIgnoreCase(simpleColumn.getTableReference());
			}
			if (nameMatches && tableMatches) {
				matches.add(simpleColumn);
			}
		}
		return matches;
	}

	/**
	 * Creates a select statement builder for the database type that selects what this construct describes.
	 */
	public SelectStatementBuilder constructSelectStatementBuilder(DatabaseType databaseType) {
		SelectStatementBuilder builder = SqlBuilderFactory.createInstance(databaseType).createSelectStatementBuilder();
		if (distinct) {
			builder.selectDistinct();
		}
		for (Iterator it = selectList.iterator(); it.hasNext();) {
			builder.addToSelectList((Column) it.next());
		}
		for (Iterator it = fromList.iterator(); it.hasNext();) {
			builder.addToFromList((Table) it.next());
		}
		for (Iterator it = whereClause.iterator(); it.hasNext();) {
			builder.getWhereClause().addToClause((String) it.next());
		}
		for (Iterator it = groupByList.iterator(); it.hasNext();) {
			builder.addGroupBy((String) it.next());
		}
		if (havingClause != null) {
			builder.getHavingClause().addToClause(havingClause);
		}
		for (Iterator it = orderByList.iterator(); it.hasNext();) {
			builder.addOrderByClause((String) it.next());
		}
		return builder;
	}

	/**
	 * Reads the parts of a SELECT statement from its text, replacing what this construct held.
	 * @param sqlStatement a statement of the form SELECT ... FROM ... [WHERE ...] [GROUP BY ...] [HAVING ...]
	 *        [ORDER BY ...]
	 */
	public void constructFromSqlStatement(String sqlStatement) {
		distinct = false;
		selectList = new ArrayList();
		fromList = new ArrayList();
		whereClause = new ArrayList();
		groupByList = new ArrayList();
		havingClause = null;
		orderByList = new ArrayList();

		String[] clauses = splitClauses(sqlStatement);
		if (clauses[0] != null) {
			String select = clauses[0];
			if (startsWithWord(select, "DISTINCT")) {
				distinct = true;
				select = select.substring("DISTINCT".length()).trim();
			}
			for (Iterator it = splitTopLevel(select, ',').iterator(); it.hasNext();) {
				selectList.add(parseSelectItem((String) it.next()));
			}
		}
		if (clauses[1] != null) {
			for (Iterator it = splitTopLevel(clauses[1], ',').iterator(); it.hasNext();) {
				fromList.add(parseTable((String) it.next()));
			}
		}
		if (clauses[2] != null) {
			whereClause = splitConditions(clauses[2]);
		}
		if (clauses[3] != null) {
			groupByList = splitTopLevel(clauses[3], ',');
		}
		havingClause = clauses[4];
		if (clauses[5] != null) {
			orderByList = splitTopLevel(clauses[5], ',');
		}
	}

	/**
	 * @return the statement in the generic SQL dialect
	 */
	public String toString() {
		return toString(DatabaseType.GENERIC);
	}

	/**
	 * @return the statement as written for the database type
	 */
	public String toString(DatabaseType databaseType) {
		return constructSelectStatementBuilder(databaseType).getSqlStatement();
	}

	/**
	 * @return the bodies of the SELECT, FROM, WHERE, GROUP BY, HAVING and ORDER BY clauses (null for a
	 *         missing clause), split at the keywords that stand outside brackets and quotes
	 */
	private static String[] splitClauses(String sql) {
		String[] bodies = new String[CLAUSE_KEYWORDS.length];
		String upper = sql.toUpperCase();
		int depth = 0;
		boolean quoted = false;
		boolean doubleQuoted = false;
		int current = -1;
		int bodyStart = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'' && !doubleQuoted) {
				quoted = !quoted;
			} else if (c == '"' && !quoted) {
				doubleQuoted = !doubleQuoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			} else if (!quoted && !doubleQuoted && depth == 0 && (i == 0 || !isIdentifierPart(sql.charAt(i - 1)))) {
				for (int k = 0; k < CLAUSE_KEYWORDS.length; k++) {
					int end = matchKeyword(upper, i, CLAUSE_KEYWORDS[k]);
					if (end != -1) {
						if (current != -1) {
							bodies[current] = sql.substring(bodyStart, i).trim();
						}
						current = k;
						bodyStart = end;
						i = end - 1;
						break;
					}
				}
			}
		}
		if (current != -1) {
			bodies[current] = sql.substring(bodyStart).trim();
		}
		return bodies;
	}

	/**
	 * @return the index after the keyword if it stands at the position as a whole word (words of the keyword
	 *         may be separated by any white space); -1 otherwise
	 */
	private static int matchKeyword(String upper, int position, String keyword) {
		int i = position;
		String[] words = keyword.split(" ");
		for (int w = 0; w < words.length; w++) {
			if (w > 0) {
				int spaceStart = i;
				while (i < upper.length() && Character.isWhitespace(upper.charAt(i))) {
					i++;
				}
				if (i == spaceStart) {
					return -1;
				}
			}
			if (!upper.startsWith(words[w], i)) {
				return -1;
			}
			i += words[w].length();
		}
		if (i < upper.length() && isIdentifierPart(upper.charAt(i))) {
			return -1;
		}
		return i;
	}

	/**
	 * Splits the text at the separator where it stands outside brackets and quotes.
	 */
	private static List splitTopLevel(String text, char separator) {
		List parts = new ArrayList();
		int depth = 0;
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			} else if (!quoted && depth == 0 && c == separator) {
				parts.add(text.substring(start, i).trim());
				start = i + 1;
			}
		}
		String last = text.substring(start).trim();
		if (last.length() > 0) {
			parts.add(last);
		}
		return parts;
	}

	/**
	 * Splits a WHERE clause into its conditions and the AND / OR operators between them, at operators that
	 * stand outside brackets and quotes. The AND of a BETWEEN ... AND ... stays in its condition.
	 */
	private static List splitConditions(String where) {
		List parts = new ArrayList();
		String upper = where.toUpperCase();
		int depth = 0;
		boolean quoted = false;
		boolean inBetween = false;
		int start = 0;
		for (int i = 0; i < where.length(); i++) {
			char c = where.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			} else if (!quoted && depth == 0 && (i == 0 || !isIdentifierPart(where.charAt(i - 1)))) {
				if (matchKeyword(upper, i, "BETWEEN") != -1) {
					inBetween = true;
				} else {
					String operator = null;
					if (matchKeyword(upper, i, "AND") != -1) {
						operator = LogicalOperator.AND.toString();
					} else if (matchKeyword(upper, i, "OR") != -1) {
						operator = LogicalOperator.OR.toString();
					}
					if (operator != null && inBetween && operator.equals(LogicalOperator.AND.toString())) {
						inBetween = false;
					} else if (operator != null) {
						parts.add(where.substring(start, i).trim());
						parts.add(operator);
						start = i + operator.length();
					}
				}
			}
		}
		String last = where.substring(start).trim();
		if (last.length() > 0) {
			parts.add(last);
		}
		return parts;
	}

	/**
	 * Reads a select list entry: <code>[table.]column[ [AS] alias]</code> gives a SimpleColumn, anything else
	 * a SystemColumn with the expression and its alias.
	 */
	private static Column parseSelectItem(String item) {
		String expression = item;
		String alias = null;
		List tokens = tokenize(item);
		if (tokens.size() >= 2) {
			String last = (String) tokens.get(tokens.size() - 1);
			String beforeLast = (String) tokens.get(tokens.size() - 2);
			boolean asAlias = tokens.size() >= 3 && beforeLast.equalsIgnoreCase("AS");
			if (isIdentifier(unquote(last)) && (asAlias || tokens.size() == 2)) {
				alias = unquote(last);
				expression = item.substring(0, item.lastIndexOf(last)).trim();
				if (asAlias) {
					expression = expression.substring(0, expression.length() - 2).trim();
				}
			}
		}
		if (tokenize(expression).size() == 1) {
			int dot = expression.lastIndexOf('.');
			String column = expression.substring(dot + 1);
			if (isIdentifier(column) || column.equals("*")) {
				String table = dot == -1 ? null : expression.substring(0, dot);
				return new SimpleColumn(table, column, alias);
			}
		}
		return new SystemColumn(expression, alias);
	}

	/**
	 * Reads a FROM list entry: <code>table[ [AS] alias]</code>; anything else is kept as a table of that text.
	 */
	private static Table parseTable(String item) {
		List tokens = tokenize(item);
		if (tokens.size() == 2) {
			return new Table((String) tokens.get(0), (String) tokens.get(1));
		} else if (tokens.size() == 3 && ((String) tokens.get(1)).equalsIgnoreCase("AS")) {
			return new Table((String) tokens.get(0), (String) tokens.get(2));
		}
		return new Table(item);
	}

	/**
	 * Splits text at white space outside quotes and brackets.
	 */
	private static List tokenize(String text) {
		List tokens = new ArrayList();
		StringBuffer token = new StringBuffer();
		int depth = 0;
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			}
			if (!quoted && depth == 0 && Character.isWhitespace(c)) {
				if (token.length() > 0) {
					tokens.add(token.toString());
					token = new StringBuffer();
				}
			} else {
				token.append(c);
			}
		}
		if (token.length() > 0) {
			tokens.add(token.toString());
		}
		return tokens;
	}

	/**
	 * @return the runs of identifier characters and dots in the text that stand outside single quotes
	 */
	private static List identifierRuns(String text) {
		List runs = new ArrayList();
		StringBuffer run = new StringBuffer();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			}
			if (!quoted && c != '\'' && (isIdentifierPart(c) || c == '.')) {
				run.append(c);
			} else if (run.length() > 0) {
				runs.add(run.toString());
				run = new StringBuffer();
			}
		}
		if (run.length() > 0) {
			runs.add(run.toString());
		}
		return runs;
	}

	private static String unquote(String text) {
		if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
			return text.substring(1, text.length() - 1);
		}
		return text;
	}

	private static boolean startsWithWord(String text, String word) {
		return matchKeyword(text.toUpperCase(), 0, word) != -1;
	}

	private static boolean isIdentifier(String text) {
		if (text.length() == 0 || !(Character.isLetter(text.charAt(0)) || text.charAt(0) == '_')) {
			return false;
		}
		for (int i = 1; i < text.length(); i++) {
			if (!isIdentifierPart(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	private static boolean isIdentifierPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}
}
