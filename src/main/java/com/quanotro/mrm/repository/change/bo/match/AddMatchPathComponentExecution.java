/*
 * Applies an add-match-path-component change. It builds the component's data object from the
 * change properties, gives it a fresh rowid, and hangs it either directly on the base object or
 * under its parent component. A non-root component that arrives without a parent is placed under
 * the base object's root component, which is looked up by a derived name and created if absent.
 * validateObject checks that the parent and child tables belong to the component's foreign key and
 * that any parent component belongs to the same base object.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class AddMatchPathComponentExecution
   extends MatchPathComponentExecution
{

   @Override
   public boolean apply( ExecutionContext context,
                         Change change,
                         boolean applyToDatabase )
      throws Exception
   {
      AddMatchPathComponent c = (AddMatchPathComponent) change;
      String tableName = c.getTableName();
      MrmRepository repos = context.getRepository();
      AbstractConnectionData connd = context.getConnectionData();
      DataAccessManager dam = new DataAccessManager(connd);

      // The parent is filled in on the change itself before the properties are read below, so the
      // data object built from them carries the root as its parent. A root component, recognised
      // by its name, is never given a parent here.
      if (!isRoot(c) && (c.getProperty("parentComponentRowId") == null)) {
         // automatically add root
         MrmMatchPathComponent root = getRoot(repos, c);
         if (root == null) {
            root = createRoot(context, tableName);
         }

         fixParent(c, root);
      }

      MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);

      ReposMatchPathComponentDataObject mpcObject = (ReposMatchPathComponentDataObject) MrmIntrospector.createObject(
         "MatchPathComponent", c.getProperties(), repos);

      // The primary key is set from a new rowid after the object is built from the properties, and
      // the owner is the base object's id.
      mpcObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
      mpcObject.setOwningTableRowId(bo.getId());

      MrmMatchPathComponent mpc = new MrmMatchPathComponent();

      mpc.setMatchPathComponent(mpcObject);

      // A component without a parent is top-level on the base object; otherwise the parent is
      // looked up by id among the base object's components and the new one is appended to its
      // children.
      if (mpcObject.getParentComponentRowId() == null) {
         bo.getMatchPathComponents().add(mpc);
      } else {
         MrmMatchPathComponent parentComponent = bo.findMatchPathComponentById(mpcObject.getParentComponentRowId());
         parentComponent.getChildComponents().add(mpc);
      }

      // MtipActionUtil runs before the commit, and it runs whether or not the database is being
      // written.
      MtipActionUtil.updateMtip(context, bo, mpc, applyToDatabase);

      if (applyToDatabase) {
         dam.commit(mpcObject);
      }

      return true;
   }

   @Override
   public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
      // The inherited checks run first, and a failure there returns before the foreign key is
      // looked up.
      if (!super.validateObject(context, change, proxy)) {
         return false;
      }

      MrmRepository repos = context.getRepository();
      AddMatchPathComponent c = (AddMatchPathComponent) change;

      ReposMatchPathComponentDataObject objMpc = (ReposMatchPathComponentDataObject) proxy;
      // The foreign key is found by the rowid stored on the data object, and the names of the
      // tables at both ends form the set of allowed tables; for a self-referencing key the set
      // holds a single name.
      MrmForeignKey fk = repos.findForeignKeyById(objMpc.getForeignKeyConstraintRowId());
      MrmTable fkFrom = repos.findTableById(fk.getConstraintTableRowId());
      MrmTable fkTo = repos.findTableById(fk.getParentTableRowId());

      Set set = new HashSet();
      set.add(fkFrom.getName());
      set.add(fkTo.getName());

      // The parentTableRowId and childTableRowId properties are compared as table names against
      // that set; if either is missing from it, mpc.tableNotFoundInFk is recorded with the foreign
      // key's object name and the check fails.
      String parentTableName = (String) c.getProperty("parentTableRowId");
      String childTableName = (String) c.getProperty("childTableRowId");

      if (!set.contains(parentTableName)) {
         ChangeError error = context.createError("mpc.tableNotFoundInFk");
         error.getParameters().add(fk.getQuanotroObjectName(repos));
         return false;
      } else if (!set.contains(childTableName)) {
         ChangeError error = context.createError("mpc.tableNotFoundInFk");
         error.getParameters().add(fk.getQuanotroObjectName(repos));
         return false;
      }

      ReposMatchPathComponentDataObject mpcObject = (ReposMatchPathComponentDataObject) proxy;
      // A parent component, if given, must be found among this base object's components; otherwise
      // mpc.parentComponentNotBelongToBaseObject is recorded with the parent value and the table
      // name.
      if (mpcObject.getParentComponentRowId() != null) {
         String tableName = c.getTableName();
         MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);

         // if we can find the parent component
         MrmMatchPathComponent parentComponent = bo.findMatchPathComponentById(mpcObject.getParentComponentRowId());

         if (parentComponent == null) {
            ChangeError error = context.createError("mpc.parentComponentNotBelongToBaseObject");
            error.getParameters().add(c.getProperty("parentComponentRowId"));
            error.getParameters().add(c.getTableName());

            return false;
         }
      }

      return true;
   }

   /**
    * Compares the component name with the derived root name; StringUtils.equals is null-safe, so
    * two nulls count as equal.
    */
   private boolean isRoot( AddMatchPathComponent c ) {
      String tableName = c.getTableName();
      String rootName = getRootName(tableName);
      return StringUtils.equals(rootName, c.getName());
   }

   /**
    * Replaces the first C_ with C_MT_ and appends _R, e.g. C_PARTY gives C_MT_PARTY_R; a name
    * without C_ just gets the suffix, e.g. PARTY gives PARTY_R.
    */
   private String getRootName(String tableName) {
      String rootName = StringUtils.replaceOnce(tableName,
         "C_", "C_MT_") + "_R";
      return rootName;
   }

   /**
    * Searches the whole repository by root name, not only the base object; null means no root
    * exists yet.
    */
   private MrmMatchPathComponent getRoot( MrmRepository repos,
                                          AddMatchPathComponent c ) {
      MrmMatchPathComponent root = repos.findMatchPathComponentByName(getRootName(c.getTableName()));
      return root;
   }

   /**
    * Builds a root whose owning, parent and child tables are all the base object, tied to the
    * foreign key of the base object's _XREF table on ROWID_OBJECT, and adds it to the base
    * object's top-level components. The commit follows the context's own apply flag rather than a
    * parameter.
    */
   private MrmMatchPathComponent createRoot( ExecutionContext context,
                                             String tableName )
      throws DataAccessException
   {
      MrmRepository repos = context.getRepository();
      MrmTable bo = repos.findTableByName(tableName);

      MrmForeignKey fk = findXrefForeignkey(repos, bo);

      MrmMatchPathComponent root = new MrmMatchPathComponent();
      root.setMatchPathComponent(new ReposMatchPathComponentDataAccessObject(
            ChangeUtil.generateNewRowId(context.getConnectionData(), 1)));

      root.getMatchPathComponent().setOwningTableRowId(bo.getId());
      root.getMatchPathComponent().setParentTableRowId(bo.getId());
      root.getMatchPathComponent().setChildTableRowId(bo.getId());
      root.getMatchPathComponent().setName(getRootName(tableName));
      root.getMatchPathComponent().setDisplayName("Root for " + tableName);
      root.getMatchPathComponent().setCheckForMissingChildrenIndicator(0);
      root.getMatchPathComponent().setForeignKeyConstraintRowId(fk.getRowid());
      ((MrmBaseObject) bo).getMatchPathComponents().add(root);

      if (context.isApplyToDatabase()) {
         context.getDam().commit(root.getMatchPathComponent());
      }

      return root;
   }

   private MrmForeignKey findXrefForeignkey( MrmRepository repos, MrmTable bo )
   {
      // For example, base object C_PARTY gives C_PARTY_XREF.
      String xrefTableName = bo.getName() + "_XREF";
      MrmForeignKey fk = repos.findForeignKey(xrefTableName, "ROWID_OBJECT");
      return fk;
   }

   /**
    * Writes the root's name into the change's parentComponentRowId property, which apply checks
    * before building the data object.
    */
   private void fixParent( AddMatchPathComponent c, MrmMatchPathComponent root ) {
      c.setProperty("parentComponentRowId", root.getName());
   }
}
