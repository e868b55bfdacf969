/*
 * Supplies the generic database director with the query and the object factory for the
 * C_REPOS_AM_AUDIT_RULESET table. prepareQuery selects every column of that single table.
 * loadDataObjectFromResultSet turns each row into a new data object through populate, which leaves
 * it existing and unchanged. Bulk delete, insert and update are not offered and throw
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposAmAuditRulesetDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  private static Category log = Category.getInstance(ReposAmAuditRulesetDataAccessObjectDirector.class);


  public DataObject createDataObject()
  {
    return new ReposAmAuditRulesetDataAccessObject(DataObjectType.AM_AUDIT_RULESET);
  }


  public DataObject createDataObject(String pPrimaryKey)
  {
    return new ReposAmAuditRulesetDataAccessObject(DataObjectType.AM_AUDIT_RULESET, pPrimaryKey);
  }


  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    throw new UnsupportedOperationException("Cannot create bulk delete object of the AmAuditRuleset " 
                                            + "data object type as bulk delete is not support.");
  }


  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the AmAuditRuleset " 
                                            + "data object type as bulk insert is not support.");
  }


  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException("Cannot create bulk update object of the AmAuditRuleset " 
                                            + "data object type as bulk update is not support.");
  }


  protected void prepareQuery(SelectStatementBuilder query)
  {
    query.addToSelectList(new SimpleColumn("C_REPOS_AM_AUDIT_RULESET", "*"));

    query.addToFromList(new Table("C_REPOS_AM_AUDIT_RULESET"));

  }


  /**
   * Table numbers start at 1 and only table 1 exists; zero or negative numbers and numbers of 2 or
   * more throw IllegalArgumentException with different messages.
   */
  protected String getTableName(int pTableNo)
  {
    if (pTableNo < 1)
    {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }

    if (pTableNo == 1)
    {
      return "C_REPOS_AM_AUDIT_RULESET";
    }

    throw new IllegalArgumentException("There is no table with the number \"" 
                                       + pTableNo + "\".");
  }


  /**
   * populate reads columns by name, all of which the select-all query from prepareQuery supplies.
   */
  protected DataObject loadDataObjectFromResultSet(ResultSet rs) throws SQLException, DataAccessException
  {
    DataAccessObjectForDatabase obj = 
        new ReposAmAuditRulesetDataAccessObject(DataObjectType.AM_AUDIT_RULESET);
    obj.populate(rs);
    return (DataObject) obj;
  }
}
