/*
 * Stand-in for the NetBeans Metadata Repository (MDR) repository, with the members that MdrUtil calls:
 * named extents held in memory, each typed by a metamodel package (or by the built-in MOF model), and
 * transactions that give one thread at a time the repository.
 */
package org.netbeans.api.mdr;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.jmi.reflect.RefObject;
import javax.jmi.reflect.RefPackage;

public class MDRepository {
   private final Map<String, RefPackage> extents = new HashMap<String, RefPackage>();
   private final ReentrantLock lock = new ReentrantLock();

   /** The extent of that name, or null. */
   public synchronized RefPackage getExtent(String name) {
      return extents.get(name);
   }

   /** Creates an extent typed by the MOF model, which metamodels are loaded into. */
   public RefPackage createExtent(String name) {
      return createExtent(name, null);
   }

   /** Creates an extent typed by a MofPackage of a loaded metamodel. */
   public synchronized RefPackage createExtent(String name, RefObject metaPackage) {
      RefPackage extent = JmiHandler.createExtent(this, name,
            metaPackage == null ? JmiMeta.MOF : JmiMeta.of(metaPackage));
      extents.put(name, extent);
      return extent;
   }

   synchronized void removeExtent(String name) {
      extents.remove(name);
   }

   synchronized void shutdown() {
      extents.clear();
   }

   /** Starts a transaction; transactions nest, and other threads wait until the outermost one ends. */
   public void beginTrans(boolean writeAccess) {
      lock.lock();
   }

   public void endTrans() {
      lock.unlock();
   }
}
