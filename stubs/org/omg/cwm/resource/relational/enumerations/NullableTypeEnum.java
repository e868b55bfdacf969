/*
 * Stand-in for the CWM (Common Warehouse Metamodel) JMI enumeration class NullableTypeEnum (the nullability of a column), with the members that
 * CwmChangelistConversion calls; toString gives the literal as XMI writes it.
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
