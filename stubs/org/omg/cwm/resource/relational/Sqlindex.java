/*
 * Stand-in for the CWM (Common Warehouse Metamodel) JMI interface Sqlindex (an SQL index), with the members that
 * CwmChangelistConversion calls. Its objects are proxies backed by org.netbeans.api.mdr.JmiHandler,
 * typed by the metamodel in com/quanotro/mrm/repository/cwm/resources/01-02-03e_Diff.xml.
 */
package org.omg.cwm.resource.relational;

import java.util.Collection;

import org.omg.cwm.objectmodel.core.Classifier;
import org.omg.cwm.objectmodel.core.ModelElement;

public interface Sqlindex extends ModelElement {
   void setUnique(boolean newValue);

   Classifier getSpannedClass();

   void setSpannedClass(Classifier newValue);

   /** The live, ordered collection of the index columns; SqlindexColumn.setIndex adds to it. */
   Collection getIndexedFeature();
}
