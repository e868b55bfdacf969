package com.torsanor.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * XMLParser uses DOM to parse XML, and validates the xml if a xsd has been provided.
 * 
 */
public class XmlParser implements ErrorHandler
{
	private static final Logger log = Logger.getLogger(XmlParser.class);
	
	
	/**
	 * JAXP property names set as factory attributes to pick XML Schema and the schema location.
	 */
	private static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
	private static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

	private String xsdFilePath = null;
	private String xml = null;
	private StringBuffer validationError = new StringBuffer();
	private DocumentBuilder domBuilder;
	
	/**
	 * Construct a XMLParser.
	 * @param xsdFilePath the xsd file used for validation. If it is <code>null</code>,
	 * 	the XMLParser does not validate XML.
	 * @throws ParserConfigurationException
	 */
	public XmlParser(final String xsdFilePath) throws ParserConfigurationException
	{
		// A null path turns off namespace awareness, validation and the schema attributes; only
		// parsing is done.
		this.xsdFilePath = xsdFilePath;
		
		// Get a DOM document
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities
		domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Set before the validation branch, so external entities stay off in both validating and
		// non-validating modes.
		domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// Must set this true to be able to validate the document
		if(null != this.xsdFilePath)
		{
			// XML Schema validation works on namespaced names, so the factory must be namespace
			// aware whenever a schema is given.
			domFactory.setNamespaceAware(true);

			// Must set this true
			domFactory.setValidating(true);

			// This is the correct way to set which schema to use.
			domFactory.setAttribute(JAXP_SCHEMA_LANGUAGE, "http://www.w3.org/2001/XMLSchema");
			// Passed as a String, which JAXP reads as the schema's URI or path.
			domFactory.setAttribute(JAXP_SCHEMA_SOURCE, this.xsdFilePath);
			if(log.isDebugEnabled())
				log.debug("Validating XML with " + xsdFilePath + ", " + domFactory + 
						" version=" + domFactory.getClass().getPackage().getImplementationVersion());
		}
			
		// Built once and reused by every parse call. The builder, xml and validationError are
		// per-instance state, so one instance should serve one parse at a time.
		domBuilder = domFactory.newDocumentBuilder();
		// Routes problems here instead of to the default handler. error() only records and logs,
		// so a validation error does not stop the parse. Callers must check getValidationError()
		// after parse returns.
		domBuilder.setErrorHandler( this );
	}
	
	/**
	 * Convert an XML string to a DOM document
	 * @param xml the xml to parse
	 * @return the parsed document
	 * @throws IOException
	 * @throws SAXException
	 */
	public Document parse(String xml) throws IOException, SAXException
	{
		// Cleared so the result holds only errors from this parse.
		this.validationError.setLength(0);
		
		// Save a pointer to the data to pass to the validation error handler
		this.xml = xml;
        
		return domBuilder.parse(new InputSource(new StringReader(xml)));
	}
	
	/**
	 * Same as the String form, except the handlers log "null" in place of the XML text.
	 */
	public Document parse(InputStream xml) throws IOException, SAXException
	{
		this.validationError.setLength(0);
		
		// No string data is available for the validation error handler
		this.xml = null;
        
		return domBuilder.parse(xml);
	}
	
	/**
	 * Return the validation errors if the last xml provided to XMLParser is invalid
	 * @return error message
	 */
	public String getValidationError()
	{
		// The empty string means the last parse reported no error or fatal error. Messages are
		// joined with no separator.
		return validationError.toString();
	}
	
	public void error(SAXParseException exception) throws SAXException
	{
		this.validationError.append(exception.getMessage());
		// Logs the entire XML text, so log size grows with the input.
		log.error("Error messages in validating xml" + this.xml, exception);
	}

	public void fatalError(SAXParseException exception) throws SAXException
	{
		this.validationError.append(exception.getMessage());
		log.fatal("Fatal messages in validating xml: " + this.xml, exception);
	}

	public void warning(SAXParseException exception) throws SAXException
	{
		// Warnings are logged only; they are never added to validationError.
		log.warn("Warning messages in validating xml: " + this.xml, exception);
	}
}
