/*
 * Stand-in for the NetBeans Metadata Repository (MDR) JMIStreamFactory: where the JMI interface
 * generator (org.netbeans.lib.jmi.mapping.JMIMapperImpl) writes each source file.
 */
package org.netbeans.api.mdr;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public interface JMIStreamFactory {
   /** A new stream for the file of one class: its Java package as a list of names, its name, its extension. */
   OutputStream createStream(List pkg, String className, String extension) throws IOException;
}
