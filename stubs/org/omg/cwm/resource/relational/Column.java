/*
 * Stand-in for the CWM (Common Warehouse Metamodel) JMI interface Column, with the members that
 * CwmChangelistConversion calls. Its objects are proxies backed by org.netbeans.api.mdr.JmiHandler,
 * typed by the metamodel in com/quanotro/mrm/repository/cwm/resources/01-02-03e_Diff.xml.
 */
package org.omg.cwm.resource.relational;

import org.omg.cwm.objectmodel.core.Classifier;
import org.omg.cwm.objectmodel.core.Expression;
import org.omg.cwm.objectmodel.core.Feature;
import org.omg.cwm.resource.relational.enumerations.NullableTypeEnum;

public interface Column extends Feature {
   Classifier getType();

   void setType(Classifier newValue);

   void setInitialValue(Expression newValue);

   NullableTypeEnum getIsNullable();

   void setIsNullable(NullableTypeEnum newValue);

   Integer getLength();

   void setLength(Integer newValue);

   Integer getPrecision();

   void setPrecision(Integer newValue);

   Integer getScale();

   void setScale(Integer newValue);
}
