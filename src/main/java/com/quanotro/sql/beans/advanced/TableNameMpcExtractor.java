/*
 * Collects the table name of each match-path-component column reference seen during traversal, in
 * visit order and keeping repeats; plain column references are skipped.
 */
package com.quanotro.sql.beans.advanced;

import com.quanotro.sql.beans.ParserObjectVisitorAdapter;

import java.util.ArrayList;
import java.util.List;

public class TableNameMpcExtractor extends ParserObjectVisitorAdapter {
    private List<String> tableNames = new ArrayList<String>();

    public List<String> getTableNames() {
        return tableNames;
    }

    @Override
    public void visit(AdvColumnReference advColumnReference) {
        if (advColumnReference.isMatchPathRefType()) {
            tableNames.add(advColumnReference.getTableName());
        }
    }
}
