/*
 * Parses SELECT statement text by recursive descent into com.quanotro.sql.beans objects. The
 * constructor reads the whole Reader into a string up front. Each parse starts with start(), which
 * tokenizes that string and resets the cursor, and ends with expectEnd(), which rejects trailing
 * tokens. Every grammar method reads through the shared token list and cursor by way of peek, next
 * and the accept/expect helpers, and reports errors at the current token. Conditions descend
 * condition → andCondition → notCondition → predicate, which gives OR the lowest precedence, then
 * AND, then NOT; subclasses such as AdvQueryParser change the grammar by overriding the protected
 * predicate, term, between and nullValue hooks.
 */
package com.quanotro.sql.parser;

import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.CastFunction;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.ConcatenatedString;
import com.quanotro.sql.beans.ConcatenatedStringItem;
import com.quanotro.sql.beans.Condition;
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

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>Reads a SELECT statement into a com.quanotro.sql.beans.SelectStatement:</p>
 * <pre>
 * SELECT * | column [[AS] alias], ...
 * FROM table [[AS] alias] | function(...) [alias] | ( SELECT ... ) [alias], ...
 *      [INNER | LEFT [OUTER] | RIGHT [OUTER] | FULL [OUTER] | CROSS] JOIN table [ON condition] ...
 * [WHERE condition] [GROUP BY column, ...] [ORDER BY column [ASC | DESC], ...]
 * </pre>
 * <p>A value is a column reference ([table.]column), a string, number or NULL literal, a function call
 * (name(value, ...)), CAST(value AS type[(size)]), or values joined with || or CONCAT. A condition joins
 * comparisons (=, &lt;&gt;, !=, &lt;, &gt;, &lt;=, &gt;=, [NOT] LIKE, IS [NOT] NULL, [NOT] BETWEEN ... AND
 * ..., [NOT] IN (literals), [NOT] IN (SELECT ...), EXISTS (SELECT ...)) with AND, OR, NOT and brackets;
 * AND binds closer than OR. BETWEEN is read as the bracketed pair of comparisons (v &gt;= low AND v &lt;=
 * high).</p>
 */
public class SqlParser {

    /** Words that end a select column or a table, so they are never read as an alias. */
    private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList(new String[] { "SELECT", "AS",
            "FROM", "WHERE", "AND", "OR", "NOT", "ORDER", "GROUP", "HAVING", "BY", "EXISTS", "IN", "NULL", "JOIN",
            "INNER", "OUTER", "FULL", "LEFT", "RIGHT", "CROSS", "ON", "ASC", "DESC", "CAST", "BETWEEN", "LIKE", "IS",
            "UNION", "CONCAT" }));

    /**
     * Null when the Reader threw an IOException; this is reported only once start() runs.
     */
    private final String text;
    /**
     * The tokens and cursor exist only after start(), so every grammar method needs start() to
     * have run first.
     */
    private List<SqlToken> tokens;
    private int position;

    public SqlParser(Reader reader) {
        // Reads the Reader to its end here, so the parser keeps no hold on the stream afterwards.
        this.text = read(reader);
    }

    /**
     * Reads the whole text as one SELECT statement.
     * @throws ParseException if the text is not a SELECT statement of the form above
     */
    public SelectStatement parseSelectStatement() throws ParseException {
        // Calling start() on every parse re-tokenizes the same text, so repeated calls parse it
        // again from the beginning.
        start();
        SelectStatement statement = selectStatement();
        expectEnd();
        return statement;
    }

    protected void start() throws ParseException {
        if (text == null) {
            throw new ParseException("The SQL text could not be read");
        }
        try {
            // Tokenizer failures come as IllegalArgumentException and are rethrown as this
            // parser's checked ParseException.
            tokens = SqlToken.tokenize(text);
        } catch (IllegalArgumentException exc) {
            throw new ParseException(exc.getMessage());
        }
        position = 0;
    }

    protected void expectEnd() throws ParseException {
        // Without this check, trailing text would be silently ignored; "SELECT * FROM T X Y" reads
        // X as T's alias and then fails on Y.
        if (peek().getKind() != SqlToken.EOF) {
            throw error("end of statement");
        }
    }

    protected SelectStatement selectStatement() throws ParseException {
        SelectStatement statement = new SelectStatement();
        expectKeyword("SELECT");
        // SELECT * leaves the statement's column list empty.
        if (peek().isSymbol("*")) {
            next();
        } else {
            do {
                statement.getColumns().add(selectColumn());
            } while (acceptSymbol(","));
        }
        expectKeyword("FROM");
        do {
            statement.getTables().add(table());
        } while (acceptSymbol(","));
        int joinType;
        // Any number of joins may follow the FROM list. ON is optional for every join type, so a
        // join read without ON keeps a null condition.
        while ((joinType = joinType()) != 0) {
            Join join = new Join(table(), joinType);
            if (acceptKeyword("ON")) {
                join.setCondition(condition());
            }
            statement.getJoins().add(join);
        }
        if (acceptKeyword("WHERE")) {
            statement.setCondition(condition());
        }
        if (acceptKeyword("GROUP")) {
            expectKeyword("BY");
            do {
                // GROUP BY accepts only column references, not functions or expressions.
                statement.getGroupByList().add(columnReference());
            } while (acceptSymbol(","));
        }
        if (acceptKeyword("ORDER")) {
            expectKeyword("BY");
            do {
                ColumnReference column = columnReference();
                // ASC and DESC are both optional, and a column with neither sorts ascending.
                boolean ascending = true;
                if (acceptKeyword("DESC")) {
                    ascending = false;
                } else {
                    acceptKeyword("ASC");
                }
                statement.getOrderByList().add(new SortColumn(column, ascending));
            } while (acceptSymbol(","));
        }
        return statement;
    }

    private SelectColumn selectColumn() throws ParseException {
        Value value = value();
        SelectColumn column;
        switch (value.getType()) {
            case Value.COLUMN_REFERENCE_VALUE: column = new SelectColumn(value.getColumnReference()); break;
            case Value.FUNCTION_VALUE: column = new SelectColumn(value.getFunction()); break;
            case Value.LITERAL_VALUE: column = new SelectColumn(value.getLiteral()); break;
            case Value.CONCATENATED_VALUE: column = new SelectColumn(value.getConcatenatedString()); break;
            // Every value type other than the four above lands here as a CAST, the only other kind
            // the base term() produces.
            default: column = new SelectColumn(value.getCastFunction()); break;
        }
        column.setAlias(alias());
        return column;
    }

    /**
     * @return the alias after [AS], or null if none follows
     */
    private String alias() throws ParseException {
        // After AS, any word is taken as the alias, even a reserved one.
        if (acceptKeyword("AS")) {
            return expectWord();
        }
        SqlToken token = peek();
        // Without AS, a word is an alias only when it is not reserved, so in "FROM T WHERE ..."
        // WHERE ends the table instead of naming it. The image keeps its original case.
        if (token.getKind() == SqlToken.WORD && !RESERVED.contains(token.getImage().toUpperCase())) {
            next();
            return token.getImage();
        }
        return null;
    }

    private Table table() throws ParseException {
        Table table;
        // An opening bracket in FROM always starts a sub-query, because selectStatement demands
        // SELECT next.
        if (acceptSymbol("(")) {
            table = new Table(selectStatement());
            expectSymbol(")");
        } else {
            String name = expectWord();
            // A name followed by "(" is a table function. Otherwise dotted parts are joined back,
            // so "S.T" becomes the table name "S.T".
            if (peek().isSymbol("(")) {
                table = new Table(functionCall(name));
            } else {
                while (acceptSymbol(".")) {
                    name = name + "." + expectWord();
                }
                table = new Table(name);
            }
        }
        table.setAlias(alias());
        return table;
    }

    /**
     * @return the join type (Join.INNER_JOIN ... Join.CROSS_JOIN) read before JOIN; 0 if no join follows
     */
    private int joinType() throws ParseException {
        int type;
        // A bare JOIN is an inner join.
        if (acceptKeyword("JOIN")) {
            return Join.INNER_JOIN;
        } else if (acceptKeyword("INNER")) {
            type = Join.INNER_JOIN;
        } else if (acceptKeyword("LEFT")) {
            type = Join.LEFT_OUTER_JOIN;
            // OUTER is optional after LEFT, RIGHT and FULL; INNER and CROSS take no OUTER.
            acceptKeyword("OUTER");
        } else if (acceptKeyword("RIGHT")) {
            type = Join.RIGHT_OUTER_JOIN;
            acceptKeyword("OUTER");
        } else if (acceptKeyword("FULL")) {
            type = Join.FULL_OUTER_JOIN;
            acceptKeyword("OUTER");
        } else if (acceptKeyword("CROSS")) {
            type = Join.CROSS_JOIN;
        } else {
            // Nothing is consumed when no join keyword follows, which ends the caller's join loop.
            return 0;
        }
        expectKeyword("JOIN");
        return type;
    }

    protected Condition condition() throws ParseException {
        Condition condition = andCondition();
        while (acceptKeyword("OR")) {
            // The loop builds left-nested trees: "a OR b OR c" becomes OR(OR(a, b), c), and each
            // operand is a whole AND chain.
            condition = new BooleanCondition(BooleanCondition.OR_OPERATOR, condition, andCondition());
        }
        return condition;
    }

    private Condition andCondition() throws ParseException {
        Condition condition = notCondition();
        while (acceptKeyword("AND")) {
            // andCondition binds tighter, so "A=1 OR B=2 AND C=3" gives OR(A=1, AND(B=2, C=3)).
            condition = new BooleanCondition(BooleanCondition.AND_OPERATOR, condition, notCondition());
        }
        return condition;
    }

    private Condition notCondition() throws ParseException {
        if (acceptKeyword("NOT")) {
            // Recursion lets NOT repeat; "NOT NOT x" nests two NotConditions.
            return new NotCondition(notCondition());
        }
        return predicate();
    }

    /**
     * Reads a bracketed condition, EXISTS (...), or a value followed by its comparison.
     */
    protected Condition predicate() throws ParseException {
        if (acceptKeyword("EXISTS")) {
            expectSymbol("(");
            SelectStatement subQuery = selectStatement();
            expectSymbol(")");
            return new ExistsSubQuery(subQuery);
        }
        // A bracket counts as a grouped condition only when it does not open a SELECT.
        if (peek().isSymbol("(") && !peekAt(1).isKeyword("SELECT")) {
            next();
            Condition inside = condition();
            expectSymbol(")");
            return new GroupedCondition(inside);
        }
        Value left = value();
        return comparison(left);
    }

    /**
     * Reads the operator and right side of a comparison whose left value has been read.
     */
    protected Condition comparison(Value left) throws ParseException {
        // A plain operator is tried first; zero means none was consumed, so the keyword forms
        // below are tried.
        int operator = comparisonOperator();
        if (operator != 0) {
            return new Comparison(left, value(), operator);
        }
        if (acceptKeyword("IS")) {
            operator = acceptKeyword("NOT") ? Comparison.IS_NOT_OPERATOR : Comparison.IS_OPERATOR;
            expectKeyword("NULL");
            return new Comparison(left, nullValue(), operator);
        }
        // This NOT belongs to LIKE, IN or BETWEEN only. "A NOT = 1" therefore fails below,
        // reporting "=" with "a comparison operator".
        boolean not = acceptKeyword("NOT");
        if (acceptKeyword("LIKE")) {
            return new Comparison(left, value(), not ? Comparison.NOT_LIKE_OPERATOR : Comparison.LIKE_OPERATOR);
        }
        if (acceptKeyword("IN")) {
            expectSymbol("(");
            Condition in;
            // IN reads either a sub-query or a list of one or more literals; column references are
            // not accepted in the list, and "IN ()" fails in literal().
            if (peek().isKeyword("SELECT")) {
                InSubQuery inSubQuery = new InSubQuery(left, selectStatement());
                inSubQuery.setNotIn(not);
                in = inSubQuery;
            } else {
                List<Literal> literals = new ArrayList<Literal>();
                do {
                    literals.add(literal());
                } while (acceptSymbol(","));
                InList inList = new InList(literals);
                inList.setValue(left);
                inList.setNotIn(not);
                in = inList;
            }
            expectSymbol(")");
            return in;
        }
        if (acceptKeyword("BETWEEN")) {
            // This goes through an overridable method so AdvQueryParser can build a single BETWEEN
            // comparison instead.
            return between(left, not);
        }
        throw error("a comparison operator");
    }

    /**
     * Reads "low AND high" after BETWEEN.
     */
    protected Condition between(Value left, boolean not) throws ParseException {
        Value low = value();
        expectKeyword("AND");
        Value high = value();
        // "X BETWEEN 1 AND 5" becomes (X >= 1 AND X <= 5), and both comparisons share the same
        // left Value object. The group keeps the pair together inside surrounding AND/OR, and NOT
        // BETWEEN wraps the whole group.
        Condition range = new GroupedCondition(new BooleanCondition(BooleanCondition.AND_OPERATOR,
                new Comparison(left, low, Comparison.GREATER_EQUAL_OPERATOR),
                new Comparison(left, high, Comparison.LESS_EQUAL_OPERATOR)));
        return not ? new NotCondition(range) : range;
    }

    /**
     * @return the value of a NULL literal on the right of IS [NOT]
     */
    protected Value nullValue() {
        // A Literal built with no arguments is the NULL literal, the same one literal() returns
        // for NULL.
        return new Value(new Literal());
    }

    /**
     * @return the Comparison operator code of the next token, which is read; 0 (nothing read) if it is none
     */
    protected int comparisonOperator() {
        SqlToken token = peek();
        int operator = 0;
        if (token.isSymbol("=")) {
            operator = Comparison.EQUAL_OPERATOR;
        } else if (token.isSymbol("<>") || token.isSymbol("!=")) {
            operator = Comparison.NOT_EQUAL_OPERATOR;
        } else if (token.isSymbol(">")) {
            operator = Comparison.GREATER_THAN_OPERATOR;
        } else if (token.isSymbol("<")) {
            operator = Comparison.LESS_THAN_OPERATOR;
        } else if (token.isSymbol(">=")) {
            operator = Comparison.GREATER_EQUAL_OPERATOR;
        } else if (token.isSymbol("<=")) {
            operator = Comparison.LESS_EQUAL_OPERATOR;
        }
        // The token is consumed only when it matched an operator.
        if (operator != 0) {
            next();
        }
        return operator;
    }

    /**
     * Reads a term, or terms joined with || or CONCAT into a concatenated string.
     */
    protected Value value() throws ParseException {
        Value first = term();
        // A single term is returned unwrapped; a ConcatenatedString is made only when || or CONCAT
        // follows.
        if (!peek().isSymbol("||") && !peek().isKeyword("CONCAT")) {
            return first;
        }
        ConcatenatedString concatenated = new ConcatenatedString();
        concatenated.getItems().add(concatenatedItem(first));
        // || and CONCAT may be mixed; "A || '-' CONCAT B" gives a ConcatenatedString of three
        // items.
        while (acceptSymbol("||") || acceptKeyword("CONCAT")) {
            concatenated.getItems().add(concatenatedItem(term()));
        }
        return new Value(concatenated);
    }

    private ConcatenatedStringItem concatenatedItem(Value value) throws ParseException {
        switch (value.getType()) {
            case Value.COLUMN_REFERENCE_VALUE: return new ConcatenatedStringItem(value.getColumnReference());
            case Value.FUNCTION_VALUE: return new ConcatenatedStringItem(value.getFunction());
            case Value.LITERAL_VALUE: return new ConcatenatedStringItem(value.getLiteral());
            case Value.CAST_FUNCTION: return new ConcatenatedStringItem(value.getCastFunction());
            // The error names the token after the rejected item, because the item has already been
            // read.
            default: throw error("a column, literal or function in the concatenation");
        }
    }

    /**
     * Reads a literal, CAST(...), a function call or a column reference.
     */
    protected Value term() throws ParseException {
        SqlToken token = peek();
        if (token.getKind() == SqlToken.STRING || token.getKind() == SqlToken.INTEGER || token.getKind() == SqlToken.FLOAT
                || token.isKeyword("NULL") || token.isSymbol("-")) {
            return new Value(literal());
        }
        // CAST counts as the CAST form only when "(" follows; both tokens are skipped before the
        // parameter is read.
        if (token.isKeyword("CAST") && peekAt(1).isSymbol("(")) {
            next();
            next();
            CastFunction cast = new CastFunction();
            cast.setParameter(functionParameter(value()));
            expectKeyword("AS");
            cast.setType(expectWord());
            // An optional integer size in brackets follows the type, as in CAST(X AS VARCHAR(10)).
            if (acceptSymbol("(")) {
                cast.setHasSize(true);
                cast.setSize(Integer.parseInt(expect(SqlToken.INTEGER, "a size").getImage()));
                expectSymbol(")");
            }
            expectSymbol(")");
            return new Value(cast);
        }
        // The name is taken from the peeked token before next() moves past it; functionCall then
        // expects the "(".
        if (token.getKind() == SqlToken.WORD && peekAt(1).isSymbol("(")) {
            next();
            return new Value(functionCall(token.getImage()));
        }
        return new Value(columnReference());
    }

    /**
     * Reads the bracketed parameters of a function whose name has been read. COUNT(*) has the parameter *.
     */
    private Function functionCall(String name) throws ParseException {
        Function function = new Function(name);
        expectSymbol("(");
        // A * parameter, as in COUNT(*), is kept as a column reference named "*". Empty brackets
        // give a function without parameters.
        if (acceptSymbol("*")) {
            function.getParameters().add(new FunctionParameter(new ColumnReference("*")));
        } else if (!peek().isSymbol(")")) {
            do {
                function.getParameters().add(functionParameter(value()));
            } while (acceptSymbol(","));
        }
        expectSymbol(")");
        return function;
    }

    protected FunctionParameter functionParameter(Value value) throws ParseException {
        switch (value.getType()) {
            case Value.COLUMN_REFERENCE_VALUE: return new FunctionParameter(value.getColumnReference());
            case Value.FUNCTION_VALUE: return new FunctionParameter(value.getFunction());
            case Value.LITERAL_VALUE: return new FunctionParameter(value.getLiteral());
            case Value.CONCATENATED_VALUE: return new FunctionParameter(value.getConcatenatedString());
            case Value.CAST_FUNCTION: return new FunctionParameter(value.getCastFunction());
            default: throw error("a column, literal or function as parameter");
        }
    }

    /**
     * Reads [table.]column or [table.]*.
     */
    protected ColumnReference columnReference() throws ParseException {
        // Both a bare * and a qualified T.* are read, with the column name "*".
        if (acceptSymbol("*")) {
            return new ColumnReference("*");
        }
        String name = expectWord();
        if (acceptSymbol(".")) {
            if (acceptSymbol("*")) {
                return new ColumnReference(name, "*");
            }
            return new ColumnReference(name, expectWord());
        }
        return new ColumnReference(name);
    }

    /**
     * Reads a string, an integer or float (with an optional minus sign), or NULL.
     */
    protected Literal literal() throws ParseException {
        if (acceptKeyword("NULL")) {
            return new Literal();
        }
        // The cursor is saved so that a failure points at the token where the literal began, such
        // as the minus sign.
        int start = position;
        boolean negative = acceptSymbol("-");
        SqlToken token = next();
        try {
            // A minus before a string is rejected.
            if (token.getKind() == SqlToken.STRING && !negative) {
                return new Literal(token.getImage());
            } else if (token.getKind() == SqlToken.INTEGER) {
                long value = Long.parseLong(token.getImage());
                // The sign is applied after parsing, so "-5" is read as 5 and stored as -5.
                return new Literal(negative ? -value : value);
            } else if (token.getKind() == SqlToken.FLOAT) {
                double value = Double.parseDouble(token.getImage());
                return new Literal(negative ? -value : value);
            }
        } catch (NumberFormatException exc) {
            // reported below
        }
        position = start;
        throw error("a literal");
    }

    // ---- token access ----

    protected SqlToken peek() {
        return tokens.get(position);
    }

    protected SqlToken peekAt(int offset) {
        // Look-ahead past the end returns the last token instead of throwing.
        return tokens.get(Math.min(position + offset, tokens.size() - 1));
    }

    protected SqlToken next() {
        SqlToken token = tokens.get(position);
        // The cursor never moves past an EOF token, so once it is reached peek and next keep
        // returning it.
        if (token.getKind() != SqlToken.EOF) {
            position++;
        }
        return token;
    }

    protected boolean acceptKeyword(String keyword) {
        if (peek().isKeyword(keyword)) {
            next();
            return true;
        }
        return false;
    }

    protected boolean acceptSymbol(String symbol) {
        if (peek().isSymbol(symbol)) {
            next();
            return true;
        }
        return false;
    }

    protected void expectKeyword(String keyword) throws ParseException {
        if (!acceptKeyword(keyword)) {
            throw error(keyword);
        }
    }

    protected void expectSymbol(String symbol) throws ParseException {
        if (!acceptSymbol(symbol)) {
            throw error("\"" + symbol + "\"");
        }
    }

    protected String expectWord() throws ParseException {
        return expect(SqlToken.WORD, "a name").getImage();
    }

    protected SqlToken expect(int kind, String expected) throws ParseException {
        if (peek().getKind() != kind) {
            throw error(expected);
        }
        return next();
    }

    /**
     * This builds the exception but does not throw it. The message reports the current token and
     * its column, as in: Encountered "x" at column 12. Was expecting: a name.
     */
    protected ParseException error(String expected) {
        SqlToken token = peek();
        return new ParseException("Encountered \"" + token + "\" at column " + token.getColumn() + ". Was expecting: "
                + expected);
    }

    private static String read(Reader reader) {
        StringBuffer text = new StringBuffer();
        char[] buffer = new char[4096];
        try {
            int count;
            // Reads in 4096-character chunks until the Reader signals its end with -1.
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        } catch (IOException exc) {
            return null;
        }
        return text.toString();
    }
}
