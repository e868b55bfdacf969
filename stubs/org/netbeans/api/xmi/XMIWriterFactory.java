/*
 * Stand-in for the NetBeans Metadata Repository (MDR) XMIWriterFactory, with the members that MdrUtil
 * calls.
 */
package org.netbeans.api.xmi;

public class XMIWriterFactory {
   private static final XMIWriterFactory DEFAULT = new XMIWriterFactory();

   public static XMIWriterFactory getDefault() {
      return DEFAULT;
   }

   public XMIWriter createXMIWriter() {
      return new XMIWriter();
   }
}
