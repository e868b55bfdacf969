/*
 * Generates JMI Java sources for the CWM metamodel into the directory named by the first argument.
 */
package com.quanotro.mrm.repository.cwm;

public class CWMGenerator {
   
   public static void main(String[] args) {
      try {
         MdrUtil mdrUtil = new MdrUtil();
         mdrUtil.createCWMJavaSource(args[0]);
      } catch (Exception e) {
         e.printStackTrace();
         // Any failure, including a missing argument, ends the process with exit status -1.
         System.exit(-1);
      }
   }
}
