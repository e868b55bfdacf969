/*
 * Extends the no-op adapter so that reaching an EXISTS sub-query or a COUNT node also walks the
 * condition nested inside it with this same visitor, and subclasses inherit that descent.
 */
package com.quanotro.sql.beans;

import com.quanotro.sql.beans.advanced.AdvCount;
import com.quanotro.sql.beans.advanced.AdvExistsSubQuery;

/**
 * Adapter for SubQueries
 *
 */
public class SubQueryParserObjectVisitorAdapter extends ParserObjectVisitorAdapter {
    public SubQueryParserObjectVisitorAdapter( ) {
    }

    @Override
    public void visit( AdvExistsSubQuery advExistsSubQuery ) {
        Condition condition = advExistsSubQuery.getAdvSubQuery( );
        // A node without an inner condition is skipped rather than dereferenced.
        if ( condition != null ) {
            condition.accept( this );
        }
    }

    @Override
    public void visit( AdvCount advCount ) {
        Condition condition = advCount.getCondition( );
        if ( condition != null ) {
            condition.accept( this );
        }
    }

}
