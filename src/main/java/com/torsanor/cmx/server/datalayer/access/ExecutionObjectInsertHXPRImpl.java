package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

/**
 * InsertHXPR implementation.
 *
 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectInsertHXPR
 */
public class ExecutionObjectInsertHXPRImpl extends DataAccessExecutionObjectAdapter
                                           implements DataAccessExecutionObjectControl,
                                                      ExecutionObjectInsertHXPR {

  /** Base object on which HXPR is inserted. */
  private ReposBaseObject baseObject;
  /** Row ID of record in System that will be XREF into base object. */
  private String rowidSystem;
  /** Primary key of record in source object that will be XREF into base object. */
  private String pkeySrcObject;
  /** Row ID of the XREF record, if available. */
  private String rowidXref = null;

  /** Log4J logger associated with this class. */
  private static Category log = Category.getInstance(ExecutionObjectInsertHXPRImpl.class);

  /**
   * DataAccessExecutionObject constructor. Set the type to the InsertHXPR.
   */
  public ExecutionObjectInsertHXPRImpl() {
    setType(ExecutionObjectType.INSERT_HXPR);
  }

  /**
   * This is the main execution method on this object. Implementations of this class should perform
   * appropriate execution here (call stored procedure, construct and perform query, etc.).
   *
   * @param connection The datasource connection to use for this execution.
   * @exception Exception If the execution fails.
   */
  @Override
  protected void performExecution(Connection connection)
                           throws Exception {
    // Create the statement for execution by the database.
    Statement statement = connection.createStatement();
    // Entered only after createStatement succeeds, so the finally block always has a statement to
    // close.
    try {
      // Build the query to insert into the _hxpr table.
      // Build a WHERE clause to find the proper records to be inserted in _hxpr.
      InsertStatementBuilder hxprInsert = getSqlBuilderFactory().createInsertStatementBuilder();
      // The target table is the base object's physical name plus the promotion history suffix. The
      // base object must be set before execution, or this line throws a NullPointerException.
      String insertTableName = baseObject.getPhysicalName() +
                               TableType.XREF_PROMOTION_HISTORY.getTableSuffix();
      hxprInsert.setTableToInsertInto(insertTableName);

      // Build the SELECT statement that supplies the rows to insert.
      SelectStatementBuilder select = getSqlBuilderFactory().createSelectStatementBuilder();
      // The six selected values feed the insert by position, so this order must stay in step with
      // the target table's columns.
      select.addToSelectList("ROWID_XREF");
      select.addToSelectList("CREATOR");
      select.addToSelectList("CREATE_DATE");
      select.addToSelectList("UPDATED_BY");
      select.addToSelectList("LAST_UPDATE_DATE");
      // The same constant value is written into the sixth position of every inserted row.
      select.addToSelectList(new LiteralColumn("0"));
      // Rows come from the base object's XREF table, built from the same physical name with the
      // XREF suffix.
      select.addToFromList(baseObject.getPhysicalName() + TableType.XREF.getTableSuffix());
      // A row ID for the XREF record takes precedence. Without one, rows are matched on both
      // system row ID and source primary key, and both must then be set.
      if (rowidXref == null) {
        select.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_SYSTEM"),
                                                              ComparisonOperator.EQUALS,
                                                              rowidSystem);
        select.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        select.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("PKEY_SRC_OBJECT"),
                                                              ComparisonOperator.EQUALS,
                                                              pkeySrcObject);
      } else {
        // In this branch the system row ID and source primary key are ignored, even if they were
        // set.
        select.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_XREF"),
                                                              ComparisonOperator.EQUALS,
                                                              rowidXref);
      }

      // Use the SELECT as the source of the promotion history insert.
      hxprInsert.setSelectStatementForInsert(select);

      // Execute the constructed query.
      log.debug("Executing SQL for HXPR table Insert: " + hxprInsert.getSqlStatement());
      // The inserted row count is not checked, so a filter matching no rows inserts nothing and
      // raises no error.
      statement.executeUpdate(hxprInsert.getSqlStatement());
    } finally {
      // Close the statement.
      try {
        // Runs after success or failure. A close failure is only logged.
        statement.close();
      } catch (SQLException sqlException) {
        log.warn("Unable to close statement for InsertHXPR during cleanup.", sqlException);
      }
    }
  }

  /**
   * Set the reference to the base object on which the HXPR table is inserted.
   *
   * @param baseObject Reference to the base object on which the HXPR table is inserted.
   */
  public void setBaseObject(ReposBaseObject baseObject) {
    this.baseObject = baseObject;
  }

  /**
   * Set the reference to the row ID in System of the record that will be XREF into the
   * base object.
   *
   * @param rowidSystem Reference to the row ID in System of the record that will be XREF into the base object.
   */
  public void setSystemRowid(String rowidSystem) {
    this.rowidSystem = rowidSystem;
  }

  /**
   * Set the reference to the primary key in Base Object XREF of the record that will be XREF into the
   * base object.
   *
   * @param pkeySrcObject Reference to the primary key in Base Object XREF of the record that will be
   *                      XREF into the base object.
   */
  public void setPkeySrcObject(String pkeySrcObject) {
    this.pkeySrcObject = pkeySrcObject;
  }

  /**
   * Set the reference to the row ID in the Base Object XREF of the record, if available.
   *
   * @param rowidXref Reference to the row ID in the Base Object XREF of the record, if available.
   */
  public void setRowidXref(String rowidXref) {
    this.rowidXref = rowidXref;
  }
}
