/*
 * Applies an add-match-column change in three parts. First it creates the match column on the base
 * object along with its source columns. Next it refreshes state through MtipActionUtil for the
 * base object and for the column's path component. Last it adds a matching VARCHAR column to the
 * base object's _EMI table. Each affected table is registered with a DatabaseSync before it
 * changes and synchronised at the end. Database commits happen only when applyToDatabase is true,
 * while the repository model is always updated.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposExternalMatchInputTable;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MatchColumnProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

public class AddMatchColumnExecution
   extends MatchColumnExecution
{
   @Override
   public boolean apply( ExecutionContext context,
                         Change change,
                         boolean applyToDatabase )
      throws Exception
   {
      AddMatchColumn c = (AddMatchColumn) change;
      String tableName = c.getTableName();
      MrmRepository repos = context.getRepository();
      AbstractConnectionData connd = context.getConnectionData();
      DataAccessManager dam = new DataAccessManager(connd);
      DatabaseSync dbsync = new DatabaseSync(context);
      MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);

      // The base object is registered with the sync helper before any of its match columns change;
      // the sync call at the end runs after every change below.
      dbsync.toBeModified(bo);

      MatchColumnProxy proxy = (MatchColumnProxy) MrmIntrospector.createObject(
         "MatchColumnProxy", c.getProperties(), repos);

      MrmMatchColumn matchColumn = proxy.getData();
      ReposMatchColumnDataObject mcObject = matchColumn.getMatchColumn();
      mcObject.setPrimaryKey(context.getNewRowid());
      mcObject.setOwningTableRowId(bo.getId());
      // The sequence continues after the existing match columns, e.g. with three already present
      // the new one gets 4; it is read before the new column joins the list.
      mcObject.setSequence(new Integer(bo.getMatchColumns().size() + 1));

      // Point each source column at the match column's rowid.
      for (int i = 0; i < matchColumn.getMatchSourceColumns().size(); i++) {
         MrmMatchColumnSourceColumn ii = (MrmMatchColumnSourceColumn) matchColumn.getMatchSourceColumns().get(i);
         ii.getMatchSourceColumn().setMatchColumnRowId(matchColumn.getRowid());
      }

      bo.getMatchColumns().add(matchColumn);
      // The match column row is committed before its source columns, which carry its rowid.
      if (applyToDatabase) {
         dam.commit(mcObject); //Save to DB.
         for (Iterator i = matchColumn.getMatchSourceColumns().iterator(); i.hasNext();) {
            MrmMatchColumnSourceColumn ii = (MrmMatchColumnSourceColumn) i.next();
            dam.commit(ii.getMatchSourceColumn());
         }
      }

      MtipActionUtil.updateRootMtip(context, bo, applyToDatabase);

      MrmMatchPathComponent comp = null;
      // Without a path component id, comp stays null and is still passed to updateMtipsForMPC.
      if (matchColumn.getPathComponentId() != null) {
         comp = bo.findMatchPathComponentById(matchColumn.getPathComponentId());
      }

      MtipActionUtil.updateMtipsForMPC(comp, bo, context, applyToDatabase);

      // The companion table is found by adding _EMI to the base object name, e.g. C_PARTY gives
      // C_PARTY_EMI, and it is registered for sync before its column list grows.
      MrmTable table = repos.findTableByName(bo.getName() + "_EMI");
      dbsync.toBeModified(table);

      // The column added here is VARCHAR, with a length chosen by database type, zero precision
      // and scale, nullable, and not a system column.
      int columnLength = ReposExternalMatchInputTable.getColumnLengthForExternalMatch(repos.getDatabaseType());
      ReposColumnDataObject columnObject = new ReposColumnDataAccessObject();
      columnObject.setPrimaryKey(context.getNewRowid());
      // The column name is the match column name upper-cased, e.g. fuzzyName becomes FUZZYNAME,
      // while the display name keeps the original case.
      columnObject.setColumnName(matchColumn.getName().toUpperCase());
      columnObject.setDisplayName(matchColumn.getName());
      columnObject.setOwningTableRowId(table.getId());
      columnObject.setOwningTableName(table.getName());
      columnObject.setDataType("VARCHAR");
      columnObject.setDataLength(new Integer(columnLength));
      columnObject.setDataPrecision(new Integer(0));
      columnObject.setDataScale(new Integer(0));
      columnObject.setSystemIndicator(new Integer(0)); //not system column
      columnObject.setIsNullable(BooleanUtil.I_TRUE);
      // The sequence follows the table's existing columns, counted before the new column is added.
      columnObject.setSequence(new Integer(table.getColumns().size() + 1));
      columnObject.setDisplayIndicator(0);
      MrmColumn col = new MrmColumn();
      col.setColumn(columnObject);
      table.getColumns().add(col);

      if (applyToDatabase) {
          dam.commit(columnObject);
      }

      // The sync runs even when nothing was written to the database.
      dbsync.sync();

      return true;
   }
   
   /**
    * Rejects a fuzzy match column on a base object that is not set for fuzzy matching, recording
    * addMatchColumn.addFuzzyToExactBo; only when that check passes are the inherited checks run.
    */
   @Override
   public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
      MatchColumnChange mcChange = (MatchColumnChange) change;
      MatchColumnProxy mcProxy = (MatchColumnProxy) proxy;

      String tableName = mcChange.getTableName();
      MrmRepository repos = context.getRepository();
      MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);
   
      if (mcProxy.getData().isFuzzy() && !bo.isFuzzyMatch()) {
         context.createError("addMatchColumn.addFuzzyToExactBo");
         return false;
      }
      
      return super.validateObject(context, change, proxy);
   }

}
