/*
 * Wraps a NetBeans MDR repository kept in memory, which the constructor seeds with the CWM
 * metamodel by creating an extent named CWM and reading a bundled XMI file into it. Further
 * extents can then be created from packages of that metamodel, filled from XMI or written back to
 * it, or deleted, all through the shared manager and repository fields. createCWMJavaSource turns
 * the CWM extent into JMI Java interfaces. beginTransaction and endTransaction bracket a write
 * transaction, and shutdown closes every repository the manager holds.
 */
package com.quanotro.mrm.repository.cwm;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;

import javax.jmi.model.ModelPackage;
import javax.jmi.model.MofPackage;
import javax.jmi.reflect.RefPackage;

import org.netbeans.api.mdr.JMIStreamFactory;
import org.netbeans.api.mdr.MDRManager;
import org.netbeans.api.mdr.MDRepository;
import org.netbeans.api.xmi.XMIReader;
import org.netbeans.api.xmi.XMIReaderFactory;
import org.netbeans.api.xmi.XMIWriter;
import org.netbeans.api.xmi.XMIWriterFactory;
import org.netbeans.lib.jmi.mapping.FileStreamFactory;
import org.netbeans.lib.jmi.mapping.JMIMapperImpl;

public class MdrUtil {
   
   /**
    * Class.getResource resolves this relative name against this class's package, so the XMI file
    * must sit in a resources folder beside the class on the classpath.
    */
   private static final String CWM_MODEL_FILE = "resources/01-02-03e_Diff.xml";
   public static final String CWM_EXTENT = "CWM";
   public static final String RELATIONAL_PACKAGE = "ExtRelational";
   
   private MDRManager manager;
   private MDRepository repository;

   public MdrUtil()
   throws Exception {
      // Using memory storage
      System.getProperties().put(
         "org.netbeans.mdr.storagemodel.StorageFactoryClassName",
         "org.netbeans.mdr.persistence.memoryimpl.StorageFactoryImpl");
      // The storage property has to be set before the manager hands out the default repository, or
      // the repository would be built without it.
      manager = MDRManager.getDefault();
      repository = manager.getDefaultRepository();
      RefPackage cwmExtent = repository.getExtent(CWM_EXTENT);
      // The metamodel is loaded only when no CWM extent exists yet, so a repository that already
      // holds one is reused as is.
      if (cwmExtent==null) {
         createExtent(CWM_EXTENT, null, null);
         // If the resource is not on the classpath, getResource returns null and the toString call
         // on the next line throws.
         URL cwmModelURL = MdrUtil.class.getResource(CWM_MODEL_FILE);
         loadXMI(cwmModelURL.toString(), CWM_EXTENT);
      }
   }
   
   /**
    * Any extent with the same name is removed first, so this replaces rather than adds. With a
    * metamodel extent given, the new extent is built from the MOF package there named packageName;
    * for example createCWMExtent("X") deletes X, scans the CWM extent's packages and builds X from
    * ExtRelational. If no package matches, nothing is created and the old extent is still gone.
    */
   public void createExtent(String name, String packageName, String extent)
   throws Exception {
      removeExtent(name);
      if (extent!=null) {
         ModelPackage mofPackage = (ModelPackage)repository.getExtent(extent);
         Iterator it = mofPackage.getMofPackage().refAllOfClass().iterator();
         while (it.hasNext()) {
            MofPackage result = (MofPackage)it.next();
            if (result.getName().equals(packageName)) {
               repository.createExtent(name, result);
               // The first package with a matching name wins.
               break;
            }
         }
      } else {
         // Without a metamodel this creates an extent of the MOF model itself, which can hold a
         // metamodel such as the CWM XMI.
         repository.createExtent(name);
      }
   }
   
   public void createCWMExtent(String name)
   throws Exception {
      createExtent(name, RELATIONAL_PACKAGE, CWM_EXTENT);
   }

   /**
    * The named extent must already exist; its lookup result goes straight to the reader.
    */
   public void loadXMI(String uri, String extent)
   throws Exception {
      XMIReader xmiReader = XMIReaderFactory.getDefault().createXMIReader();
      RefPackage pckg = repository.getExtent(extent);
      xmiReader.read(uri, pckg);
   }
   
   public void loadXMI(InputStream inputStream, String extent)
   throws Exception {
      XMIReader xmiReader = XMIReaderFactory.getDefault().createXMIReader();
      RefPackage pckg = repository.getExtent(extent);
      // The null argument is the base URI, so no base location is given for the stream.
      xmiReader.read(inputStream, null, pckg);
   }
   
   public void writeXMI(OutputStream outputStream, String extent)
   throws Exception {
      XMIWriter xmiWriter = XMIWriterFactory.getDefault().createXMIWriter();
      RefPackage pckg = repository.getExtent(extent);
      // The string argument selects XMI version 1.2 for the output.
      xmiWriter.write(outputStream, pckg, "1.2");
   }
   
   public void createCWMJavaSource(String sourceDir)
   throws Exception {
      // Each generated source file is written under sourceDir.
      JMIStreamFactory streamFactory = new FileStreamFactory(new File(sourceDir));
      JMIMapperImpl jmiMapper = new JMIMapperImpl();
      jmiMapper.generate(streamFactory, repository.getExtent("CWM"));
   }
   
   public void removeExtent(String extent) 
   throws Exception {
      // A name with no extent is a no-op.
      RefPackage pckg = getExtent(extent);
      if (pckg!=null) {
         pckg.refDelete();
      }
   }
   
   public RefPackage getExtent(String name)
   throws Exception {
      return repository.getExtent(name);
   }
   
   public void beginTransaction() {
      // true opens a write transaction, which must be paired with endTransaction.
      repository.beginTrans(true);
   }
   
   public void endTransaction() {
      // endTrans without an argument commits rather than rolls back.
      repository.endTrans();
   }
   
   public void shutdown() {
      manager.shutdownAll();
   }
}
