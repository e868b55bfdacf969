package com.quanotro.sql.advparser;

import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.beans.advanced.AdvBetweenValue;
import com.quanotro.sql.beans.advanced.AdvColumnReference;
import com.quanotro.sql.beans.advanced.AdvCount;
import com.quanotro.sql.beans.advanced.AdvExistsSubQuery;
import com.quanotro.sql.beans.advanced.AdvNullValue;
import com.quanotro.sql.beans.advanced.AdvParameter;
import com.quanotro.sql.beans.advanced.AdvValue;
import com.quanotro.sql.parser.SqlParser;
import com.quanotro.sql.parser.SqlToken;

import java.io.Reader;

/**
 * <p>Reads the filter criteria of an advanced search query into a condition of com.quanotro.sql.beans
 * objects. The conditions are those of SqlParser (comparisons joined with AND, OR, NOT and brackets), with
 * these values and conditions in addition:</p>
 * <ul>
 * <li><code>COLUMN.table|column</code> and <code>MATCH_PATH_COMPONENT.component|column</code>: an
 * AdvColumnReference of that reference type;</li>
 * <li><code>?</code>: an AdvParameter, whose value is bound later;</li>
 * <li><code>NULL</code> and literals: AdvNullValue and AdvValue;</li>
 * <li><code>value BETWEEN low AND high</code>: a BETWEEN Comparison with an AdvBetweenValue;</li>
 * <li><code>EXISTS(component[, condition])</code> and <code>COUNT(component[, condition])</code>: an
 * AdvExistsSubQuery and an AdvCount on the rows of a match path component (the component may be written
 * with its MATCH_PATH_COMPONENT. marker).</li>
 * </ul>
 */
public class AdvQueryParser extends SqlParser {

    public AdvQueryParser(Reader reader) {
        super(reader);
    }

    /**
     * Reads the whole text as one condition.
     * @throws ParseException if the text is not a condition of the form above
     */
    public Condition parseCondition() throws ParseException {
        try {
            start();
            Condition condition = condition();
            expectEnd();
            return condition;
        } catch (com.quanotro.sql.parser.ParseException exc) {
            throw new ParseException(exc.getMessage(), exc);
        }
    }

    protected Condition predicate() throws com.quanotro.sql.parser.ParseException {
        if (acceptKeyword("EXISTS")) {
            expectSymbol("(");
            String component = matchPathComponent();
            Condition condition = acceptSymbol(",") ? condition() : null;
            expectSymbol(")");
            return new AdvExistsSubQuery(component, condition);
        }
        return super.predicate();
    }

    protected Value term() throws com.quanotro.sql.parser.ParseException {
        SqlToken token = peek();
        if (acceptSymbol("?")) {
            return new AdvParameter();
        }
        if (acceptKeyword("NULL")) {
            return new AdvNullValue();
        }
        if (token.getKind() == SqlToken.STRING || token.getKind() == SqlToken.INTEGER || token.getKind() == SqlToken.FLOAT
                || token.isSymbol("-")) {
            return new AdvValue(literal());
        }
        if (token.isKeyword("COUNT") && peekAt(1).isSymbol("(")) {
            next();
            next();
            String component = matchPathComponent();
            Condition condition = acceptSymbol(",") ? condition() : null;
            expectSymbol(")");
            return new AdvCount(component, condition);
        }
        if (token.getKind() == SqlToken.WORD && peekAt(1).isSymbol(".") && peekAt(2).getKind() == SqlToken.WORD
                && peekAt(3).isSymbol("|")) {
            String refType = expectWord();
            expectSymbol(".");
            String tableName = expectWord();
            expectSymbol("|");
            return new AdvValue(new AdvColumnReference(refType, tableName, expectWord()));
        }
        return super.term();
    }

    protected Value nullValue() {
        return new AdvNullValue();
    }

    protected Condition between(Value left, boolean not) throws com.quanotro.sql.parser.ParseException {
        AdvBetweenValue range = new AdvBetweenValue();
        range.setLeftValue(advValue(value()));
        expectKeyword("AND");
        range.setRightValue(advValue(value()));
        Condition between = new Comparison(left, range, Comparison.BETWEEN);
        return not ? new com.quanotro.sql.beans.NotCondition(between) : between;
    }

    private AdvValue advValue(Value value) throws com.quanotro.sql.parser.ParseException {
        if (!(value instanceof AdvValue)) {
            throw error("a parameter, literal or column as BETWEEN bound");
        }
        return (AdvValue) value;
    }

    /**
     * Reads the name of a match path component, with or without its MATCH_PATH_COMPONENT. marker.
     */
    private String matchPathComponent() throws com.quanotro.sql.parser.ParseException {
        String name = expectWord();
        if (acceptSymbol(".")) {
            name = expectWord();
        }
        return name;
    }
}
