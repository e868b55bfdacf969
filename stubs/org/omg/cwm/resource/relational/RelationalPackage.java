/*
 * Stand-in for the CWM (Common Warehouse Metamodel) JMI interface RelationalPackage, with the members that
 * CwmChangelistConversion calls. Its objects are proxies backed by org.netbeans.api.mdr.JmiHandler,
 * typed by the metamodel in com/quanotro/mrm/repository/cwm/resources/01-02-03e_Diff.xml.
 */
package org.omg.cwm.resource.relational;

import javax.jmi.reflect.RefPackage;

import org.omg.cwm.foundation.datatypes.DataTypesPackage;
import org.omg.cwm.objectmodel.core.CorePackage;

public interface RelationalPackage extends RefPackage {
   CorePackage getCore();

   DataTypesPackage getDataTypes();

   SchemaClass getSchema();

   TableClass getTable();

   ViewClass getView();

   ColumnClass getColumn();

   SqlsimpleTypeClass getSqlsimpleType();

   UniqueConstraintClass getUniqueConstraint();

   PrimaryKeyClass getPrimaryKey();

   ForeignKeyClass getForeignKey();

   SqlindexClass getSqlindex();

   SqlindexColumnClass getSqlindexColumn();
}
