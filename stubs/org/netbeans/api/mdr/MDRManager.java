/*
 * Stand-in for the NetBeans Metadata Repository (MDR) manager, with the members that MdrUtil calls:
 * one default repository, held in memory.
 */
package org.netbeans.api.mdr;

public class MDRManager {
   private static final MDRManager DEFAULT = new MDRManager();

   private final MDRepository repository = new MDRepository();

   public static MDRManager getDefault() {
      return DEFAULT;
   }

   public MDRepository getDefaultRepository() {
      return repository;
   }

   /** Shuts the repositories down; an in-memory repository loses its extents. */
   public void shutdownAll() {
      repository.shutdown();
   }
}
