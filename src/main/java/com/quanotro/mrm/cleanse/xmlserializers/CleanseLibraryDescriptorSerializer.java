/*
 * Converts a cleanse library descriptor to a LIBRARY DOM element and back. toXml writes the
 * library fields, then one FUNCTION child per function descriptor, each with its INPUT and OUTPUT
 * children. fromXml reads the same tags into new descriptor objects. Both directions look children
 * up only by tag name, so the two must agree on those names.
 */
package com.quanotro.mrm.cleanse.xmlserializers;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Xml serializer for cleanse library descriptors, as the cleanse server sends them to its
 * clients:
 * <pre>
 * &lt;LIBRARY&gt;
 *   &lt;NAME/&gt; &lt;DESCRIPTION/&gt; &lt;MAJOR_VERSION/&gt; &lt;MINOR_VERSION/&gt; &lt;DYNAMIC/&gt;
 *   &lt;FUNCTION&gt;
 *     &lt;NAME/&gt; &lt;DESCRIPTION/&gt;
 *     &lt;INPUT&gt;&lt;NAME/&gt;&lt;TYPE/&gt;&lt;DESCRIPTION/&gt;&lt;/INPUT&gt; ...
 *     &lt;OUTPUT&gt;&lt;NAME/&gt;&lt;TYPE/&gt;&lt;DESCRIPTION/&gt;&lt;/OUTPUT&gt; ...
 *   &lt;/FUNCTION&gt; ...
 * &lt;/LIBRARY&gt;
 * </pre>
 * A null text is written as no element and reads back as null. Inputs and outputs keep their
 * order.
 */
public class CleanseLibraryDescriptorSerializer {

	/**
	 * The constructor.
	 */
	public CleanseLibraryDescriptorSerializer() {
	}

	/**
	 * Serialize a library descriptor into xml.
	 *
	 * @param document the XML document
	 * @param descriptor the library descriptor
	 * @return the LIBRARY element, not yet attached to the document
	 */
	public Element toXml( Document document, CleanseLibraryDescriptor descriptor ) {
		Element libraryElement = document.createElement( "LIBRARY" );
		appendText( libraryElement, "NAME", descriptor.getName() );
		appendText( libraryElement, "DESCRIPTION", descriptor.getDescription() );
		// Versions are ints, so MAJOR_VERSION, MINOR_VERSION and DYNAMIC are always written; for
		// example, a 1.0 library gives "1" and "0". Only the string fields can be left out.
		appendText( libraryElement, "MAJOR_VERSION", String.valueOf( descriptor.getMajorVersion() ));
		appendText( libraryElement, "MINOR_VERSION", String.valueOf( descriptor.getMinorVersion() ));
		appendText( libraryElement, "DYNAMIC", String.valueOf( descriptor.isDynamic() ));

		// Functions are appended in the descriptor list's iteration order. Within each function,
		// the INPUT elements come before the OUTPUT elements.
		for( Iterator iter = descriptor.getFunctionDescriptors().iterator(); iter.hasNext(); ) {
			CleanseFunctionDescriptor function = (CleanseFunctionDescriptor)iter.next();
			Element functionElement = document.createElement( "FUNCTION" );
			appendText( functionElement, "NAME", function.getName() );
			appendText( functionElement, "DESCRIPTION", function.getDescription() );
			appendParameters( document, functionElement, "INPUT", function.getInputs() );
			appendParameters( document, functionElement, "OUTPUT", function.getOutputs() );
			libraryElement.appendChild( functionElement );
		}
		return libraryElement;
	}

	/**
	 * deserialize a library descriptor from an xml fragment.
	 *
	 * @param libraryElement the LIBRARY element
	 * @return the library descriptor
	 */
	public CleanseLibraryDescriptor fromXml( Element libraryElement ) {
		// Every field is read by child tag name, so the order of the children does not matter, and
		// children with other names are ignored.
		CleanseLibraryDescriptor descriptor = new CleanseLibraryDescriptor();
		descriptor.setName( DOMUtil.getFirstChildText( libraryElement, "NAME" ));
		descriptor.setDescription( DOMUtil.getFirstChildText( libraryElement, "DESCRIPTION" ));
		// toInt turns a null text into 0. Text that is not an integer makes the whole read fail
		// with a runtime exception.
		descriptor.setMajorVersion( toInt( DOMUtil.getFirstChildText( libraryElement, "MAJOR_VERSION" )));
		descriptor.setMinorVersion( toInt( DOMUtil.getFirstChildText( libraryElement, "MINOR_VERSION" )));
		// Boolean.valueOf is true only for "true" in any case, so a null text or "yes" reads as
		// false.
		descriptor.setDynamic( Boolean.valueOf( DOMUtil.getFirstChildText( libraryElement, "DYNAMIC" )).booleanValue() );

		// Each FUNCTION child becomes a new function descriptor, added in array order. INPUT and
		// OUTPUT children are read by separate getChildren calls.
		Element[] functionElements = DOMUtil.getChildren( libraryElement, "FUNCTION" );
		for( int i = 0; i < functionElements.length; i++ ) {
			CleanseFunctionDescriptor function = new CleanseFunctionDescriptor();
			function.setName( DOMUtil.getFirstChildText( functionElements[i], "NAME" ));
			function.setDescription( DOMUtil.getFirstChildText( functionElements[i], "DESCRIPTION" ));
			Element[] inputElements = DOMUtil.getChildren( functionElements[i], "INPUT" );
			for( int j = 0; j < inputElements.length; j++ ) {
				function.addInput( toParameter( inputElements[j] ));
			}
			Element[] outputElements = DOMUtil.getChildren( functionElements[i], "OUTPUT" );
			for( int j = 0; j < outputElements.length; j++ ) {
				function.addOutput( toParameter( outputElements[j] ));
			}
			descriptor.addFunctionDescriptor( function );
		}
		return descriptor;
	}

	/**
	 * Writes one elementName element per parameter, in list order. Each element has NAME, TYPE and
	 * DESCRIPTION children, and any that is null is left out.
	 */
	private void appendParameters( Document document, Element functionElement, String elementName, List parameters ) {
		for( Iterator iter = parameters.iterator(); iter.hasNext(); ) {
			Parameter parameter = (Parameter)iter.next();
			Element parameterElement = document.createElement( elementName );
			appendText( parameterElement, "NAME", parameter.getName() );
			appendText( parameterElement, "TYPE", parameter.getType() );
			appendText( parameterElement, "DESCRIPTION", parameter.getDescription() );
			functionElement.appendChild( parameterElement );
		}
	}

	/**
	 * Passes the three child texts to the Parameter constructor in the order name, type,
	 * description.
	 */
	private Parameter toParameter( Element parameterElement ) {
		return new Parameter( DOMUtil.getFirstChildText( parameterElement, "NAME" ),
							  DOMUtil.getFirstChildText( parameterElement, "TYPE" ),
							  DOMUtil.getFirstChildText( parameterElement, "DESCRIPTION" ));
	}

	/**
	 * Null text adds nothing to parent, so an unset field leaves no element.
	 */
	private static void appendText( Element parent, String name, String text ) {
		if( text != null ) {
			DOMUtil.appendChild( parent, name, text );
		}
	}

	/**
	 * Parses a version number: null gives 0, and surrounding blanks are trimmed, so " 2 " gives 2.
	 * "1.5" throws a SipRuntimeException wrapping the NumberFormatException.
	 */
	private static int toInt( String value ) {
		if( value == null ) {
			return 0;
		}
		try {
			return Integer.parseInt( value.trim() );
		} catch( NumberFormatException exc ) {
			throw SipRuntimeException.createNotExternalized( "Invalid library version: " + value, null, exc );
		}
	}
}
