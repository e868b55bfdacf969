/*
 * Gathers every AdvColumnReference the traversal visits, in visit order and keeping repeats;
 * getAdvColumnReferences returns the live list, so read it after accept has finished.
 */
package com.quanotro.sql.beans.advanced;

import com.quanotro.sql.beans.SubQueryParserObjectVisitorAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdvColumnReferenceVisitor extends SubQueryParserObjectVisitorAdapter {
    private List<AdvColumnReference> advColumnReferences = new ArrayList<AdvColumnReference>();

    public List<AdvColumnReference> getAdvColumnReferences() {
        return advColumnReferences;
    }

    @Override
    public void visit(AdvColumnReference advColumnReference) {
        advColumnReferences.add(advColumnReference);
    }
}
