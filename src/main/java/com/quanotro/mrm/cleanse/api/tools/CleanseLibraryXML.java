/*
 * Serializes a cleanse library descriptor, with its functions and their input and output
 * parameters, into an XML string. toXML builds a new XMLObjectOutputStream for each call and
 * registers collection handlers plus one handler for each of the three descriptor classes. The
 * stream picks a handler by the class that handler's handlesClass reports. Each handler writes its
 * own element and hands nested lists back to the stream, so control runs from library to functions
 * to parameters. The verbose flag is given to each handler and decides whether descriptions and
 * parameter types are written.
 */
package com.quanotro.mrm.cleanse.api.tools;

import com.quanotro.common.xml.out.XMLObjectOutputStream;
import com.quanotro.common.xml.out.XMLOutputStream;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;

import org.apache.log4j.Logger;

public class CleanseLibraryXML {
    /**
     * The Class for this type is looked up by name through loadClass and cached in the static
     * field below when the class initializes.
     */
    private static final Logger log = Logger.getLogger(CleanseLibraryXML.cleanseLibraryXmlClass == null ? (cleanseLibraryXmlClass = loadClass("com.quanotro.mrm.cleanse.api.tools.CleanseLibraryXML")) : CleanseLibraryXML.cleanseLibraryXmlClass);
    /**
     * Class objects cached lazily for the handlers: each stays null until its first lookup and
     * then keeps the loaded Class.
     */
    static Class cleanseLibraryXmlClass;
    static Class cleanseLibraryDescriptorClass;
    static Class cleanseFunctionDescriptorClass;
    static Class parameterClass;

    /**
     * Uses a new stream and new handlers on every call, so no output state is shared between
     * calls.
     */
    public static String toXML( CleanseLibraryDescriptor desc, boolean verbose ) {
        XMLObjectOutputStream xml = new XMLObjectOutputStream();
        // Collection handling is registered alongside the class handlers because the library and
        // function handlers pass lists back to the stream.
        xml.addCollectionHandlers( true );
        xml.addXMLObjectHandler( new CleanseLibraryDescriptorXML( verbose ) );
        xml.addXMLObjectHandler( new CleanseFunctionDescriptorXML(verbose) );
        xml.addXMLObjectHandler( new ParameterXML(verbose) );
        // The root is written with a null name; the library handler ignores its name argument and
        // always opens a CleanseLibraryDescriptor element.
        return xml.toXML2( null, desc );
    }

    private static class CleanseLibraryDescriptorXML implements XMLObjectOutputStream.XMLObjectHandler {
        private final boolean verbose;

        CleanseLibraryDescriptorXML( boolean verbose ) {
            this.verbose = verbose;
        }

        public Class handlesClass() {
            // Reads the cached Class first and calls loadClass only while the cache is still null.
            Class result = cleanseLibraryDescriptorClass;
            if (result == null) {
                result = cleanseLibraryDescriptorClass = loadClass("com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor");
            }
            return result;
        }

        public void element( final XMLOutputStream xml, final XMLObjectOutputStream xmlObject, final String name, final Object content ) {
            CleanseLibraryDescriptor library = (CleanseLibraryDescriptor) content;
            xml.elementStart( "CleanseLibraryDescriptor" );
            xml.attribute( "Name", library.getName() );
            // The leading empty string makes this string concatenation rather than int addition,
            // so major 2 and minor 5 give "2.5", not 7.
            xml.attribute( "Version", "" + library.getMajorVersion() + "." + library.getMinorVersion() );
            // Written as the text "true" or "false".
            xml.attribute( "Dynamic", String.valueOf( library.isDynamic() ) );
            // In verbose mode the description is written even when it is null, unlike the function
            // and parameter handlers, which check it first.
            if (verbose)
                xml.element( "Description", library.getDescription() );
            // The function list goes back through the stream, which passes each
            // CleanseFunctionDescriptor to the function handler.
            xmlObject.element( xml, "Functions", library.getFunctionDescriptors() );
            xml.elementEnd( "CleanseLibraryDescriptor" );
        }
    }

    private static class CleanseFunctionDescriptorXML implements XMLObjectOutputStream.XMLObjectHandler {
        private final boolean verbose;
        
        CleanseFunctionDescriptorXML( boolean verbose ) {
            this.verbose = verbose;
        }

        public Class handlesClass() {
            Class result = cleanseFunctionDescriptorClass;
            if (result == null) {
                result = cleanseFunctionDescriptorClass = loadClass("com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor");
            }
            return result;
        }

        public void element( final XMLOutputStream xml, final XMLObjectOutputStream xmlObject, final String name, final Object content ) {
            CleanseFunctionDescriptor function = (CleanseFunctionDescriptor) content;
            xml.elementStart( "Function" );
            xml.attribute( "Name", function.getName() );
            // A null description is skipped here, but an empty one is still written.
            if (verbose && function.getDescription() != null)
                xml.element( "Description", function.getDescription() );
            // Inputs and outputs are written as separate lists, and each Parameter inside them
            // goes to the parameter handler.
            xmlObject.element( xml, "Inputs", function.getInputs() );
            xmlObject.element( xml, "Outputs", function.getOutputs() );
            xml.elementEnd( "Function" );
        }
    }

    private static class ParameterXML implements XMLObjectOutputStream.XMLObjectHandler {
        protected final boolean verbose;

        ParameterXML( boolean verbose ) {
            this.verbose = verbose;
        }

        public Class handlesClass() {
            Class result = parameterClass;
            if (result == null) {
                result = parameterClass = loadClass("com.quanotro.mrm.cleanse.api.Parameter");
            }
            return parameterClass;
        }

        public void element( final XMLOutputStream xml, final XMLObjectOutputStream xmlObject, final String name, final Object content ) {
            Parameter parameter = (Parameter) content;
            xml.elementStart( "Parameter" );
            xml.attribute( "Name", parameter.getName() );
            // The parameter type appears only in verbose mode; otherwise only the name attribute
            // is written.
            if (verbose)
                xml.attribute( "Type", parameter.getType() );
            // A description is written only when verbose is set and the text is non-null and
            // non-empty, so "" produces no Description element.
            if (verbose && parameter.getDescription() != null && parameter.getDescription().length() > 0)
                xml.element( "Description", parameter.getDescription() );
            xml.elementEnd( "Parameter" );
        }
    }
    /**
     * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError,
     * keeping the original exception as its cause, so callers need no checked-exception handling.
     */
    static Class loadClass(String className) {
      try {
        return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
        throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
      }
    }
}
