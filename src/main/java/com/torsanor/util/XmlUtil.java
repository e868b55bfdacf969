package com.torsanor.util;

import com.quanotro.common.xml.dom.DOMUtil;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A collection of XML related utility functions
 * 
 */
public class XmlUtil
{
	/**
	 * Sets the text value for the given element. Any value that already exists
	 * is discarded.
	 * @param xmlElement the element to set the text value for.
	 * @param text the text value to set.
	 * @throws DOMException if the element is read only.
	 */
	public static void setTextForElement(Element xmlElement, String text)
	{
		// If no text then just return
		if (text == null)
			return;
		
		// Need to discard the current value for this node (if any) and
		// append the new child.
		if (xmlElement.hasChildNodes() == true)
		{
			// Only the first child is removed, so this assumes the element holds at most one
			// child, a single text node. Any further children stay ahead of the new text.
			NodeList children = xmlElement.getChildNodes();
			xmlElement.removeChild(children.item(0));
		}
		// An empty string still creates an empty text node. A null text (handled above) leaves the
		// old value in place.
		xmlElement.appendChild(xmlElement.getOwnerDocument().createTextNode(text));
	}
	
	/**
	 * Appends a new element to the given parent with the given name and text value.
	 * @param parent the parent to add the new child to. Note the parent should already be
	 * added to a document.
	 * @param tagName the tag name to use with the new element.
	 * @param text the value to set for the new element.
	 */
	public static void appendChildElement(Element parent, String tagName, String text)
	{
		// A null text leaves the new element empty, because setTextForElement returns early.
		Element elem = parent.getOwnerDocument().createElement(tagName);
		setTextForElement(elem, text);
		parent.appendChild(elem);
	}
	
	/**
	 * Appends a new element to the given parent with the given name and text value if the 
	 * value is non-null. This is a convenience function to avoid having to check for non-null values
	 * after every call to appendChildElement().
	 * @param parent the parent to add the new child to. Note the parent should already be
	 * added to a document.
	 * @param tagName the tag name to use with the new element.
	 * @param text the value to set for the new element.
	 */
	public static void appendChildElementIfTextNotNull(Element parent, String tagName, String text)
	{
		if(null != text)
			appendChildElement(parent, tagName, text);
	}
	
	/**
	 * Gets the text value for the given text element. Since text
	 * elements only have one child, it's the children of the element
	 * that we are looking for.
	 * @param xmlElement the element to get the text for.
	 * @return the text value for the given element. Will be the empty
	 * string if the given element does not have a child node.
	 * @throws IllegalArgumentException if the given XmlElement is <code>null</code>.
	 */
	public static String getElementText(Element xmlElement)
	{
		if (xmlElement == null)
			throw new IllegalArgumentException(
				"The given XML element is <code>null</code>.");

		// If there are no children, than just return an empty string.
		NodeList children = xmlElement.getChildNodes();
		// The empty string covers both no children and an element never given text.
		if (children.getLength() == 0)
			return "";
		
		// Get the text for the first (and only) child. 
		return children.item(0).getNodeValue();
	}

	/**
	 * Converts the given xml string into a DOM object and returns the DOM object.
	 * @param xmlString the xml to parse.
	 * @return the DOM object.
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static Document parseXml(String xmlString)
		throws ParserConfigurationException, SAXException, IOException
	{
        // Get a DOM document from the xml string
	    DocumentBuilderFactory xmlDocFactory = DocumentBuilderFactory.newInstance();
	    // External entities are off here as in XmlParser. This factory is not validating and not
	    // namespace aware.
	    xmlDocFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    xmlDocFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    DocumentBuilder xmlDocBuilder = xmlDocFactory.newDocumentBuilder();
        // The string is read as characters, so any encoding named in the XML declaration is
        // ignored.
        Document doc = xmlDocBuilder.parse(
            new InputSource(new StringReader(xmlString)));
        return doc;
	}

	/**
	 * Converts the given xml into a DOM object and returns the DOM object.
	 * @param in source of xml to parse.
	 * @return the DOM object. Not null.
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static Document parseXml(Reader in)
		throws ParserConfigurationException, SAXException, IOException
	{
        // Get a DOM document from the xml
	    DocumentBuilderFactory xmlDocFactory = DocumentBuilderFactory.newInstance();
	    xmlDocFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    xmlDocFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    DocumentBuilder xmlDocBuilder = xmlDocFactory.newDocumentBuilder();
        // A character stream is already decoded, so any encoding named in the XML declaration is
        // ignored.
        Document doc = xmlDocBuilder.parse(
            new InputSource(in));
        return doc;
	}

	/**
	 * returns an empty document.
	 * @return an empty document
	 * @exception ParserConfigurationException
	 */
	public static Document newDocument()
	throws ParserConfigurationException
	{
		// No entity features are set, since nothing is parsed here.
		DocumentBuilderFactory xmlDocFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder xmlDocBuilder = xmlDocFactory.newDocumentBuilder();
		return xmlDocBuilder.newDocument();
	}
	
	/**
	 * Converts the given xml file into a DOM object and returns the DOM object.
	 * @param xmlFile the file to parse into a DOM document.
	 * @return the DOM object. Not <code>null</code>.
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static Document parseXml(File xmlFile)
		throws ParserConfigurationException, SAXException, IOException
	{
        // Get a DOM document from the xml file
	    DocumentBuilderFactory xmlDocFactory = DocumentBuilderFactory.newInstance();
	    xmlDocFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    xmlDocFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    DocumentBuilder xmlDocBuilder = xmlDocFactory.newDocumentBuilder();
        return xmlDocBuilder.parse(xmlFile);
	}

	/**
	 * Gets the first element with the given name from the given xml document.
	 * @param xmlDocument the xml document to search.
	 * @param elementName the name of the element to find.
	 * @return the xml element or <code>null</code> if no such element can be found.
	 */
	public static Element getXmlElement(Document xmlDocument, String elementName)
	{
		// Any exception, including a null document, becomes null. Callers cannot tell a failure
		// from a missing element.
		try
		{
			NodeList elements = xmlDocument.getElementsByTagName(elementName);
			if ((elements == null) || (elements.getLength() <= 0))
				return null;

			// The first match in document order. A "*" name matches any element.
			return (Element) elements.item(0);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Gets the first descendant element with the given name from the given xml element.
	 * @param element the xml element to search against.
	 * @param elementName the name of the element to find.
	 * @return the xml element or <code>null</code> if no such element can be found.
	 */
	public static Element getXmlElement(Element element, String elementName)
	{
		try
		{
			// Only descendants are searched; the element itself is never matched even if its name
			// fits.
			NodeList elements = element.getElementsByTagName(elementName);
			if ((elements == null) || (elements.getLength() <= 0))
				return null;

			return (Element) elements.item(0);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Gets the elements with the given name from the given xml document.
	 * @param xmlDocument the xml document to search.
	 * @param elementName the name of the element to find.
	 * @return the xml elements or <code>null</code> if no such elements can be found.
	 */
	public static Element[] getXmlElements(Document xmlDocument, String elementName)
	{
		// Returns null rather than an empty array when nothing matches, so callers must check for
		// null.
		try
		{
			NodeList elements = xmlDocument.getElementsByTagName(elementName);
			if ((elements == null) || (elements.getLength() <= 0))
				return null;

			Element[] elementsArray = new Element[elements.getLength()];
			// The NodeList is live, but the tree is not changed during this copy, so its length
			// stays fixed.
			for(int i=0; i<elements.getLength(); i++)
				elementsArray[i] = (Element) elements.item(i);
			
			return elementsArray;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Gets the descendant elements with the given name from the given xml element.
	 * @param element the xml element to search against.
	 * @param elementName the name of the element to find.
	 * @return the xml elements or <code>null</code> if no such elements can be found.
	 */
	public static Element[] getXmlElements(Element element, String elementName)
	{
		try
		{
			NodeList elements = element.getElementsByTagName(elementName);
			if ((elements == null) || (elements.getLength() <= 0))
				return null;

			Element[] elementsArray = new Element[elements.getLength()];
			for(int i=0; i<elements.getLength(); i++)
				elementsArray[i] = (Element) elements.item(i);
			
			return elementsArray;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Checks to see if the parent element of the element passed in is correct.
	 * @param elementToValidate the element that has a parent tag.
	 * @param parentElementName the expected name of the parent element.
	 * @return true if the element has a parent, that should be the parent.
	 * Returns false if the element's parent is the wrong parent.
	 * Returns true if the element does not have a parent.
	 */
	public static boolean isElementInParentElement(Element elementToValidate, String parentElementName)
	{
		Node parentElement = elementToValidate.getParentNode();
		// If no parent element then validate.
		if (!(parentElement instanceof Element))
			return true;
		
		// Return true if the element has a proper parent.
		return parentElement.getNodeName().equals(parentElementName);
	}
	
	/**
	 * Converts the given element's attributes to elements. For example, given the 
	 * following input:
	 * <root>
	 *  <child attr1="value1" attr2="value2"/>
	 * </root>
	 * An element will be created representing the child:
	 * <child>
	 *  <attr1>value1</attr1>
	 *  <attr2>value2</attr2>
	 * </child>
	 * @param xmlToConvert the element that should have its attributes converted to elements.
	 * @return the element with converted attributes. Not <code>null</code>.
	 */
	public static Element convertAttributesToElements(Element xmlToConvert)
	{
		// Create the converted element.
		Element convertedElement = xmlToConvert.getOwnerDocument().createElement(xmlToConvert.getNodeName());

		// Append the attributes to the converted element.
		for(int i=0; i<xmlToConvert.getAttributes().getLength(); i++)
		{
			// Append the next attribute as an element to the new element.
			Attr nextAttribute = (Attr)xmlToConvert.getAttributes().item(i);
			// Each attribute name becomes a tag name. The loop follows the NamedNodeMap's order,
			// which the DOM does not tie to source order.
			Element newElement = convertedElement.getOwnerDocument().createElement(nextAttribute.getName());
			// An empty attribute value still gets an empty text node.
			setTextForElement(newElement, nextAttribute.getValue());
			convertedElement.appendChild(newElement);
		}
		
		// The new element belongs to the same document but is not attached. The source's own child
		// nodes are not copied.
		return convertedElement;
	}

	/**
	 * Creates a new element with the given element's name whose attributes are
	 * the given element's child elements, named by tag and valued by their text.
	 * @param input the element whose children should be converted to attributes.
	 * @return the new element. Not <code>null</code>.
	 */
	public static Element convertChildElementsToAttributes(Element input) {
		
		// Not attached to the tree; the caller must insert it. For two children with the same tag,
		// setAttribute overwrites, so the later child's text wins.
		Element result = input.getOwnerDocument().createElement(input.getNodeName());
		Element[] children = DOMUtil.getChildren(input);
		for(int i = 0; i < children.length; i++) {
			Element child = children[i];
			result.setAttribute(child.getNodeName(), DOMUtil.getText(child));
		}
		return result;
	}
	
	/**
	 * Converts the given xml to a string.
	 * @param xmlNode the node to transform into text.
	 * @return the node as text. Not <code>null</code>.
	 * @throws TransformerException
	 * @throws TransformerFactoryConfigurationError
	 */
	public static String transformXmlToString(Node xmlNode)
		throws TransformerException, TransformerFactoryConfigurationError
	{
		// Collects the transformed xml.
		StringWriter writer = new StringWriter();

		// First transform the object into an xml string
		Transformer tr = TransformerFactory.newInstance().newTransformer();
		// A default transformer copies the node unchanged. Its output starts with an XML
		// declaration, which transformXmlElementToString strips.
		tr.transform(new DOMSource(xmlNode), new StreamResult(writer));
		return writer.getBuffer().toString();
	}

	/**
	 * Converts the given xml to a string without the xml tag prolog.
	 * @param xmlNode the node to transform into text.
	 * @return the node as text. Not <code>null</code>.
	 * @throws TransformerException
	 * @throws TransformerFactoryConfigurationError
	 */
	public static String transformXmlElementToString(Element xmlNode)
		throws TransformerException, TransformerFactoryConfigurationError
	{
		String xmlText = transformXmlToString(xmlNode);
		String name = xmlNode.getNodeName();
		// Cuts everything before the opening tag. For "<?xml ...?><item>x</item>" that drops the
		// prolog. Index 0 means nothing precedes the tag.
		int i = xmlText.indexOf("<" + name);
		if (i > 0)
			xmlText = xmlText.substring(i);
		// A self-closing element has no closing tag, so only the prolog cut applies.
		i = xmlText.lastIndexOf("</" + name + ">");
		if (i > 0)
			xmlText = xmlText.substring(0, i + name.length() + 3);
		return xmlText;
	}

	/**
	 * Converts the character entries in the given text into entity references.
	 * A new string of text is returned and the old string is not modified.
	 * @param textForXml text that is to be inserted into xml.
	 * @return same as the given text but entity references will be substituted for the
	 * given string.
	 * Example:<br>
	 * Given: five<two&three. The function would return five&lt;two&amp;three.
	 */
	public static String convertToEntityReferences(String textForXml)
	{
		// Order of operation is important. Need to first go after the ampersand followed by
		// go after less than (<) and greater than (>) and then we can go after single and double
		// quotes.
		String convertedText = textForXml;
		// The ampersand must go first; otherwise the "&" in "&lt;" made below would become
		// "&amp;lt;".
		convertedText = StringUtil.replace(convertedText, "&", "&amp;");
		convertedText = StringUtil.replace(convertedText, "<", "&lt;");
		convertedText = StringUtil.replace(convertedText, ">", "&gt;");
		convertedText = StringUtil.replace(convertedText, "'", "&apos;");
		convertedText = StringUtil.replace(convertedText, "\"", "&quot;");
		return convertedText;
	}

	/**
	 * Converts entity references into characters. A new string of text is returned.
	 * @param textFromXml text that is from xml.
	 * @return same as the given text but entity references will be substituted for the
	 * given string.
	 */
	public static String convertEntityReferences(String textFromXml)
	{
		// Go backwards compared to conversion of the text to the format
		// needed for insertion into xml.
		String convertedText = textFromXml;
		// Reverses the escaping with "&amp;" handled last. Decoding "&amp;lt;" must give the
		// literal "&lt;", but doing "&amp;" first would turn it into "<".
		convertedText = StringUtil.replace(convertedText, "&lt;", "<");
		convertedText = StringUtil.replace(convertedText, "&gt;", ">");
		convertedText = StringUtil.replace(convertedText, "&apos;", "'");
		convertedText = StringUtil.replace(convertedText, "&quot;", "\"");
		convertedText = StringUtil.replace(convertedText, "&amp;", "&");
		return convertedText;
	}

	/** Replace the text content for child elements whose text matches the given text.
	 * 
	 * @param elem the element whose children are checked
	 * @param find the text to look for
	 * @param replaceWith the new text for matching children
	 * @param ignoreCase whether the match ignores case
	 */
	public static void replaceTextForChildren(
		Element elem,
		String find,
		String replaceWith,
		boolean ignoreCase)
	{
		
		// Only whole-text matches are replaced, not substrings. A null find throws
		// NullPointerException.
		Element[] children = DOMUtil.getChildren(elem);
		for(int i = 0; i < children.length; i++) {
			Element child = children[i];
			String text = DOMUtil.getText(child);
			if(ignoreCase) {
				if(find.equalsIgnoreCase(text)) {
					setTextForElement(child, replaceWith);
					// Skips the exact-case test below, so a child matched without case is not set
					// a second time.
					continue;
				}
			}
			if(find.equals(text))
				setTextForElement(child, replaceWith);
		}
		
	}
	}
