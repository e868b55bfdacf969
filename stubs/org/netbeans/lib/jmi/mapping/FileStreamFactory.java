/*
 * Stand-in for the NetBeans Metadata Repository (MDR) FileStreamFactory, with the members that MdrUtil
 * calls: each generated source goes to a file under the root directory, in the directories of its
 * Java package.
 */
package org.netbeans.lib.jmi.mapping;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.netbeans.api.mdr.JMIStreamFactory;

public class FileStreamFactory implements JMIStreamFactory {
   private final File root;

   public FileStreamFactory(File root) {
      this.root = root;
   }

   public OutputStream createStream(List pkg, String className, String extension) throws IOException {
      File dir = root;
      for (Object name : pkg) {
         dir = new File(dir, (String) name);
      }
      if (!dir.isDirectory() && !dir.mkdirs()) {
         throw new IOException("Cannot create the directory " + dir);
      }
      return new FileOutputStream(new File(dir, className + "." + extension));
   }
}
