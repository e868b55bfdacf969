package com.quanotro.mrm.cleanse.xmlserializers;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.dom.DOMUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Xml serializer for Maps.
 * 
 */
public class ValuesSerializer {
	
	private static Logger log = Logger.getLogger(ValuesSerializer.class);
	/**
	 * No zone or milliseconds are written, so a Date read back loses its milliseconds and is taken
	 * in the reading JVM's default time zone. For example, 10:15:30.250 comes back as 10:15:30.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * The constructor.
	 */
	public ValuesSerializer() {			
	}

	/**
	 * deserialize a values map from an xml fragment.
	 * 
	 * @param recordElement the xml fragment describing the values map
	 * @return the value map instance of requested type.
	 */
	public Map fromXml( Element recordElement ) {	
        Map map = new HashMap();

        Element[] fieldElements = DOMUtil.getChildren( recordElement, "FIELD" );
        
        for( int i = 0; i<fieldElements.length; i++ ) {
        	
        	String column = DOMUtil.getFirstChildTextRequired( fieldElements[i], "NAME" );
        	String type = DOMUtil.getFirstChildText( fieldElements[i], "TYPE" );
        	String value = DOMUtil.getFirstChildText( fieldElements[i], "VALUE" );
        	
        	if( type == null  ) {
        		// No TYPE means a null value, which matches how toXml writes a null entry. A TYPE
        		// not listed below leaves the column out of the map altogether.
        		map.put( column, null );
        	} else if( type.equals( "string" )) {
        		if( value == null ) {
        			// A string field without VALUE reads back as an empty string, not null.
        			value = "";
        		}
        		map.put( column, value );
        	} else if( type.equals( "integer" )) {
        		try {
        			// Integers always come back as Long, whatever type was written. A missing
        			// value, or a BigInteger outside the long range, raises SIP-11095.
        			map.put( column, new Long( value ));
        		} catch( NumberFormatException exc ) {
        			throw new SipRuntimeException( "SIP-11095", (Object) value, (Object) null );
        		}
        	} else if( type.equals( "float" )) {
        		try {
        			// Floats always come back as Double, so a BigDecimal keeps only double
        			// precision.
        			map.put( column, new Double( value ));
        		} catch( NumberFormatException exc ) {
        			throw new SipRuntimeException( "SIP-11096", (Object) value, (Object) null );
        		}
        	} else if( type.equals( "boolean" )) {
        		// Anything other than "true" in any letter case, including a missing value, reads
        		// as false.
        		map.put( column, Boolean.valueOf( value ));
        	} else if( type.equals( "date" )) {
        		try {
        			// A new formatter is made per field because SimpleDateFormat keeps parse state
        			// and must not be shared between threads.
        			SimpleDateFormat dateFormatter = new SimpleDateFormat( DATE_FORMAT );
        			map.put( column, dateFormatter.parseObject( value ));
        		} catch( ParseException exc ) {
        			throw new SipRuntimeException( "SIP-11097", (Object) value, (Object) null );
        		}
        	}
        }
        return map;
	}

	/**
	 * Serialize a values map into xml. Serialization is somewhat lossy, because it loses the types of non-String
	 * objects that get into it (date).  Non-general types, like BigDecimal or BigInteger, will get stored as
	 * a double or long.
	 * 
	 * @param document the XML document
	 * @param map the map
	 */
	public Element toXml( Document document, Map map ) {
		
		Element recordElement = document.createElement("RECORD");
		
		for( Iterator iter = map.entrySet().iterator(); iter.hasNext(); ) {
			Map.Entry entry = (Map.Entry)iter.next();
		
			String name = (String)entry.getKey();
			Object value = entry.getValue();
			
 			// Every entry gets a FIELD. A null value, or one of a type not handled below, gets a
 			// NAME only and so reads back as null.
 			Element fieldElement = document.createElement("FIELD");
			// Keys must be Strings; any other key type fails the cast.
			DOMUtil.appendChild( fieldElement, "NAME", name );
			
			if( value != null) {
				if( value instanceof String) {
					DOMUtil.appendChild( fieldElement, "TYPE", "string" );
					DOMUtil.appendChild( fieldElement, "VALUE", (String) value );

				} else if( value instanceof Long ||
						value instanceof Integer ||
						value instanceof BigInteger
				) {
					DOMUtil.appendChild( fieldElement, "TYPE", "integer" );
					DOMUtil.appendChild( fieldElement, "VALUE", value.toString() );
		
				} else if( value instanceof Double ||
						value instanceof Float ||
						value instanceof BigDecimal 
					) {
					DOMUtil.appendChild( fieldElement, "TYPE", "float" );
					DOMUtil.appendChild( fieldElement, "VALUE", value.toString() );
					
				} else if( value instanceof Boolean ) {
					DOMUtil.appendChild( fieldElement, "TYPE", "boolean" );
					DOMUtil.appendChild( fieldElement, "VALUE", value.toString() );
					
				} else if( value instanceof java.util.Date ) {
					DOMUtil.appendChild( fieldElement, "TYPE", "date");

					SimpleDateFormat dateFormatter = new SimpleDateFormat( DATE_FORMAT );
					DOMUtil.appendChild( fieldElement, "VALUE", dateFormatter.format( (java.util.Date) value ));
				}
			}
			recordElement.appendChild(fieldElement);
		}
		return recordElement;
	}

	/**
	 * Serialize a values map into xml. Serialization is somewhat lossy, because it loses the types of non-String
	 * objects that get into it (date).  Non-general types, like BigDecimal or BigInteger, will get stored as
	 * a double or long. Also, maps inside maps are ignored.
	 * 
	 * @param document the XML document
	 * @param topElement the parent element to append
	 * @param map the map
	 */
	public Element toXmlRepeat( Document document, Element topElement, Map map ) {
		
		Element recordElement = document.createElement("RECORD");
		// The record is attached to the parent before it is filled, so the caller receives it
		// already in place.
		topElement.appendChild( recordElement );
		
		for( Iterator iter = map.entrySet().iterator(); iter.hasNext(); ) {
			Map.Entry entry = (Map.Entry)iter.next();
		
			String name = (String)entry.getKey();
			Object value = entry.getValue();
			
			// Nested maps produce no FIELD at all, so their key is absent after fromXml rather
			// than null.
			if(!(value instanceof Map)) {	// Ignore Maps embedded in maps.

				Element fieldElement = document.createElement("FIELD");
				DOMUtil.appendChild( fieldElement, "NAME", name );
				
				if( value != null) {
					if( value instanceof String) {
						DOMUtil.appendChild( fieldElement, "TYPE", "string" );
						DOMUtil.appendChild( fieldElement, "VALUE", (String) value );
	
					} else if( value instanceof Long ||
							value instanceof Integer ||
							value instanceof BigInteger
					) {
						DOMUtil.appendChild( fieldElement, "TYPE", "integer" );
						DOMUtil.appendChild( fieldElement, "VALUE", value.toString() );
			
					} else if( value instanceof Double ||
							value instanceof Float ||
							value instanceof BigDecimal 
						) {
						DOMUtil.appendChild( fieldElement, "TYPE", "float" );
						DOMUtil.appendChild( fieldElement, "VALUE", value.toString() );
						
					} else if( value instanceof Boolean ) {
						DOMUtil.appendChild( fieldElement, "TYPE", "boolean" );
						DOMUtil.appendChild( fieldElement, "VALUE", value.toString() );
						
					} else if( value instanceof java.util.Date ) {
						DOMUtil.appendChild( fieldElement, "TYPE", "date");
	
						SimpleDateFormat dateFormatter = new SimpleDateFormat( DATE_FORMAT );
						DOMUtil.appendChild( fieldElement, "VALUE", dateFormatter.format( (java.util.Date) value ));
					}
				}
				recordElement.appendChild(fieldElement);
			}
		}
		return recordElement;
	}
}
