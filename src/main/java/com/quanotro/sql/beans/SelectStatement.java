package com.quanotro.sql.beans;

import com.quanotro.sql.beans.advanced.AdvBetweenValue;
import com.quanotro.sql.beans.advanced.AdvColumnReference;
import com.quanotro.sql.beans.advanced.AdvCount;
import com.quanotro.sql.beans.advanced.AdvExistsSubQuery;
import com.quanotro.sql.beans.advanced.AdvParameter;
import com.quanotro.sql.beans.advanced.AdvQueryElementsVisitor;
import com.quanotro.sql.beans.advanced.AdvValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectStatement implements Serializable {
    private static final long serialVersionUID = 6754442141609795497L;
	/**
     * List of SelectColumns.
     */
    private List columns;

    /**
     * All the tables except those in the joins.
     */
    private List tables;

    /**
     * Where condition of the SelectStatement.
     */
    private Condition condition;

    /**
     * List of SortColumns.
     */
    private List orderByList;
    private List groupByList;
    private List joins;
    private Map<String, String> tableAliasMap;

    /**
     * The Constructor
     */
    public SelectStatement() {
        columns = new ArrayList();
        tables = new ArrayList();
        orderByList = new ArrayList();
        groupByList = new ArrayList();
        joins = new ArrayList();
        tableAliasMap = new HashMap<String, String>();
    }

    /**
     * Returns the list of columns.
     * @return List
     */
    public List getColumns() {
        return columns;
    }

    /**
     * Get list of columns names in this select
     * @return
     */
    public List<String> getColumnNames() {
        List<String> result = new ArrayList<String>();
        Iterator colIt = columns.iterator();
        while (colIt.hasNext()) {
            SelectColumn col = (SelectColumn)colIt.next();
            result.add(col.getAliasOrName());
        }
        return result;
    }

    /**
     * Returns the list of tables.
     * @return List
     */
    public List getTables() {
        return tables;
    }

    /**
     * Sets the list of tables.
     */
    private void setTables( List<Table> tables ) {
         this.tables = tables;
    }

    /**
     * Returns the list of joins.
     * @return List
     */
    public List getJoins() {
        return joins;
    }

    /**
     * Sets the list of joins.
     */
    private void setJoins( List<Join> joins  ) {
         this.joins = joins;
    }

    /**
     * Returns the condition.
     * @return Condition
     */
    public Condition getCondition() {
        return condition;
    }

    /**
     * Sets the condition.
     * @param condition The condition to set
     */
    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * Returns the list of SortColumns.
     * @return List
     */
    public List getOrderByList() {
        return orderByList;
    }

    /**
     * Returns the list of ColumnReferences on which to group by
     * @return List
     */
    public List getGroupByList() {
        return groupByList;
    }

    /**
     * Gets list containg both tables from both FROM and JOIN.
     */
    public List getAllTables() {
        List list = new ArrayList();

        for (int i = 0; i < tables.size(); i++) {
            Table table = (Table)tables.get(i);
            list.add(table);
        }

        for (int i = 0; i < joins.size(); i++) {
            Join join = (Join)joins.get(i);
            list.add(join.getTable());
        }

        return list;
    }

    /**
     * Add postfix to all aliases. Used by scope manager.
     */
    private void processSubQueryAlises( String postfix ) {
        processSubQueryAliasesInTables( postfix );
        processSubQueryAliasesInJoins( postfix );
        AliasBuilderVisitor aliasBuilderVisitor = new AliasBuilderVisitor( );
        getCondition( ).accept( aliasBuilderVisitor );
    }
    
    /**
     * Add postfix to all aliases. Used by scope manager.
     * Put new alias and old alias to provided map since we're going to need 
     * to reuse them to restore names for columns returned from the subquery. 
     */
    public void processSubQueryAlises( String postfix, Map<String,String> aliasMap ) {
        tableAliasMap.putAll( aliasMap );
        processSubQueryAlises( postfix );
    }
    
    private void processSubQueryAliasesInTables( final String postfix ) {
        List<Table> tables = new ArrayList<Table>( );
        for ( Object table : getTables( ) ) {
            Table curTable = (Table)table; 
            tableAliasMap.put( curTable.getAlias( ), curTable.getAlias( ) + postfix );
            ((Table) table).setAlias( curTable.getAlias() + postfix );
            tables.add( curTable );
        }
        setTables( tables );
    }

    private void processSubQueryAliasesInJoins( final String postfix ) {
        List<Join> joins = new ArrayList<Join>( );
        for ( Object join : getJoins( ) ) {
            Join curJoin = (Join)join;
            curJoin.getCondition( ).accept( new ParserObjectVisitorAdapter() {
                @Override
                public void visit( ColumnReference columnReference ) {
                    columnReference.setTableName( columnReference.getTableName( ) + postfix );
                }
            } );
            tableAliasMap.put( curJoin.getTable( ).getAlias( ), curJoin.getTable( ).getAlias( ) + postfix );
            curJoin.getTable( ).setAlias( curJoin.getTable( ).getAlias( ) + postfix );
            joins.add( curJoin );
        }
        setJoins( joins );
    }

    class AliasBuilderVisitor extends AdvQueryElementsVisitor {

        public void visit( AdvColumnReference advColumnReference ) {
            // It is a single column, e.g. employer.empid. So, we need  
            // to map this alias from main query to a new prefixed alias name 
            // generated in this SelectStatement
            try {
               advColumnReference.
               setTableName( tableAliasMap.get( advColumnReference.getTableName( ) ) );   // Find mapping from old alias to new one and pass.
            } catch ( Exception e ) {
                throw new IllegalStateException( "Error setting aliases. There is no such table in join section: " + tableAliasMap.get( advColumnReference.getTableName( ) ) );
            }
        }

        @Override
        public void visit( ColumnReference columnReference ) {
            // No need to change it if we don't have the alias in the map, which means
            // we haven't set alias for the table in sub-query
            if ( tableAliasMap.containsKey( columnReference.getTableName( ) ) ) {
                columnReference.setTableName( tableAliasMap.get( columnReference.getTableName( ) ) );
            }
        }
        
        public void visit( AdvExistsSubQuery advExistsSubQuery ) {
            throw new IllegalStateException( "Error setting aliases. SubQueries are not allowed under EXISTS and COUNT conditions." );
        }

        public void visit( AdvCount advCount ) {
            throw new IllegalStateException( "Error setting aliases. SubQueries are not allowed under EXISTS and COUNT conditions." );
        }

        public void visit( AdvParameter advParameter ) {
        }

        public void visit( AdvValue advValue ) {
        }

        public void visit( AdvBetweenValue advBetweenValue ) {
        }

    }
}
