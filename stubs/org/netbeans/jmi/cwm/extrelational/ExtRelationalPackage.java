/*
 * Stand-in for the CWM (Common Warehouse Metamodel) JMI interface ExtRelationalPackage (the extent of a relational export), with the members that
 * CwmChangelistConversion calls. Its objects are proxies backed by org.netbeans.api.mdr.JmiHandler,
 * typed by the metamodel in com/quanotro/mrm/repository/cwm/resources/01-02-03e_Diff.xml.
 */
package org.netbeans.jmi.cwm.extrelational;

import javax.jmi.reflect.RefPackage;

import org.omg.cwm.resource.relational.RelationalPackage;

public interface ExtRelationalPackage extends RefPackage {
   RelationalPackage getRelational();
}
