/*
 * Stand-in for the CWM (Common Warehouse Metamodel) JMI enumeration class NullableTypeEnum (the nullability of a column), with the members that
 * CwmChangelistConversion calls. Its objects are proxies backed by org.netbeans.api.mdr.JmiHandler,
 * typed by the metamodel in com/quanotro/mrm/repository/cwm/resources/01-02-03e_Diff.xml.
 */
package org.omg.cwm.resource.relational.enumerations;

public enum NullableTypeEnum {
   COLUMN_NO_NULLS("columnNoNulls"),
   COLUMN_NULLABLE("columnNullable");

   private final String literal;

   NullableTypeEnum(String literal) {
      this.literal = literal;
   }

   /** The literal, as written in XMI. */
   public String toString() {
      return literal;
   }
}
