package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Description: Constructs {@link ReposValidationRuleDataAccessObject} data objects.
 */
public class ReposValidationRuleDataAccessObjectDirector
    extends
        DataAccessObjectDirectorForDatabaseAdapter
{

    private static Category log = Category.getInstance (ReposValidationRuleDataAccessObjectDirector.class);


    /**
     *  Creates an empty data object.
     *
     * @return an empty data object for this director.
     */
    public DataObject createDataObject ()
    {
        return new ReposValidationRuleDataAccessObject (DataObjectType.VALIDATION_RULE);
    }

    /**
     *  Creates a data object with the given id.
     *
     * @param aPrimaryKey the id of the desired data object.
     * @return a data object for this director with the given id.
     */
    public DataObject createDataObject (String aPrimaryKey)
    {
        return new ReposValidationRuleDataAccessObject (DataObjectType.VALIDATION_RULE, aPrimaryKey);
    }

    /**
     * Can't handle bulk delete, so throws {@link UnsupportedOperationException}.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete ()
    {
        throw new UnsupportedOperationException ("Cannot create bulk delete object of the ValidationRule data object type as bulk delete is not support.");
    }

    /**
     * Can't handle bulk insert, so throws {@link UnsupportedOperationException}.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert ()
    {
        throw new UnsupportedOperationException ("Cannot create bulk insert object of the ValidationRule data object type as bulk insert is not support.");
    }

    /**
     * Can't handle bulk update, so throws {@link UnsupportedOperationException}.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate ()
    {
        throw new UnsupportedOperationException ("Cannot create bulk update object of the ValidationRule data object type as bulk update is not support.");
    }


    /**
     * Joins each rule row to its column rows on ROWID_VALID_RULE, so one result row is one rule
     * and column pair. Every column of both tables is selected.
     */
    protected void prepareQuery (SelectStatementBuilder query)
    {
        query.addToSelectList (new SimpleColumn ("C_REPOS_VALID_RULE", "*"));
        query.addToFromList (new Table ("C_REPOS_VALID_RULE"));
        query.addToSelectList (new SimpleColumn ("C_REPOS_VALID_RULE_COL", "*"));
        query.addToFromList (new Table ("C_REPOS_VALID_RULE_COL"));

        // This condition links the two FROM tables. Without it the query would return every rule
        // paired with every column row.
        query.getWhereClause ().addStringPrimaryKeyComparison ( //
            new SimpleColumn ("C_REPOS_VALID_RULE", "ROWID_VALID_RULE"), // column
            ComparisonOperator.EQUALS, // operator
            new SimpleColumn ("C_REPOS_VALID_RULE_COL", "ROWID_VALID_RULE")); // column | value

        // Rows come back in ascending EXECUTION_SEQ, the order in which the rules are meant to
        // run.
        query.addOrderByAscending (new SimpleColumn ("EXECUTION_SEQ"));
    }

    /**
     * Table numbers are 1-based and follow the FROM order in prepareQuery: 1 is C_REPOS_VALID_RULE
     * and 2 is C_REPOS_VALID_RULE_COL. Zero, negative numbers and anything above 2 throw
     * IllegalArgumentException.
     */
    protected String getTableName (int aTableNumber)
    {
        if ((aTableNumber < 1))
        {
            throw new IllegalArgumentException ("Table numbers must start at 1.");
        }
        else if ((aTableNumber == 1))
        {
            return "C_REPOS_VALID_RULE";
        }
        else if ((aTableNumber == 2))
        {
            return "C_REPOS_VALID_RULE_COL";
        }
        throw new IllegalArgumentException ("There is no table with the number \"" + aTableNumber + "\".");
    }

    /**
     * Each call builds a new object and fills it from the current row through populate, so no
     * state is shared between rows.
     */
    protected DataObject loadDataObjectFromResultSet (ResultSet queryResult)
        throws SQLException, DataAccessException
    {
        DataAccessObjectForDatabase dataObject = new ReposValidationRuleDataAccessObject (DataObjectType.VALIDATION_RULE);
        dataObject.populate (queryResult);
        return (DataObject) dataObject;
    }


}
