/*
 * Rewrites table names in AdvColumnReference nodes in place, using a caller-supplied map from a
 * name to its replacement; the other advanced visit methods do nothing.
 */
package com.quanotro.sql.beans.advanced;

import java.util.Map;

public class AliasMappingVisitor extends AdvQueryElementsVisitor {

    Map<String,String> tableAliasMap;
    
    public AliasMappingVisitor(Map<String,String> tableAliasMap) {
        this.tableAliasMap = tableAliasMap;
    }
    
    public void visit(AdvColumnReference advColumnReference) {
        // Names that are not keys stay unchanged; e.g. an entry t→orders turns table t into
        // orders.
        if(tableAliasMap.containsKey(advColumnReference.getTableName())) {
            advColumnReference.setTableName(tableAliasMap.get(advColumnReference.getTableName()));
        }
    }
    
    public void visit(AdvExistsSubQuery existsQuery) {
    }
    
    public void visit(AdvCount advCount) {
    }

    public void visit(AdvBetweenValue advBetweenValue) {
    }

    public void visit(AdvParameter advParameter) {
    }

    public void visit(AdvValue advValue) {
    }

}
