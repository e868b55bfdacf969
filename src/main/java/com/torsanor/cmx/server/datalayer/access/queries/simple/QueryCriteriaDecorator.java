package com.torsanor.cmx.server.datalayer.access.queries.simple;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

// For decorating with a collection of multiple QueryCriteriaBuilderForDatabase objects which should all be added
// to the query.
public class QueryCriteriaDecorator extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    /**
     * Applied in list order; stays null until set by a constructor or addDecoration, and null
     * means add nothing.
     */
    private List decorations;

    public QueryCriteriaDecorator() {

    }

    public QueryCriteriaDecorator(QueryCriteriaBuilderForDatabase[] decorations) {
        // Copied into a growable list so that addDecoration can append to it.
        this.decorations = new ArrayList(Arrays.asList(decorations));
    }

    public QueryCriteriaDecorator(List decorations) {
        this.decorations = decorations;
    }

    public void addDecoration(QueryCriteriaBuilderForDatabase decoration) {
        if (decorations == null)
            decorations = new ArrayList();
        // The where clause joins a decoration's conditions to those of the previous one with AND.
        decorations.add(decoration);
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // A decorator with no decorations leaves the statement untouched.
        if (decorations == null)
            return;
        for (Iterator iter = decorations.iterator(); iter.hasNext(); ) {
            QueryCriteriaBuilderForDatabase each = (QueryCriteriaBuilderForDatabase) iter.next();
            each.constructQuery(selectStatementToModify);
        }
    }

    public void constructQuery(final WhereClause whereClause) {
        if (decorations == null)
            return;
        for (Iterator iter = decorations.iterator(); iter.hasNext(); ) {
            QueryCriteriaBuilderForDatabase each = (QueryCriteriaBuilderForDatabase) iter.next();
            each.constructQuery(whereClause);
        }
    }

}
