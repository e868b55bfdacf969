/*
 * Wraps a match population data object and, during construction, parses its settings XML into six
 * ordered string lists and a map from each match purpose name to its mandatory field names. Each
 * list is read from a container element under the root, taking the trimmed text of its children in
 * document order; match purposes instead take their name attribute. The getters hand out the lists
 * built by that single parse. Parser, SAX and IO failures are all wrapped in ReposException.
 */
package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.datalayer.access.ReposMatchPopulationDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.XmlUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Encapsulates a match population, built from the population's settings XML.
 *
 */
public class ReposMatchPopulation implements Serializable {
    /**
     * Still consulted after parsing to supply the population name; its settings XML is read only
     * by parseXml.
     */
    private ReposMatchPopulationDataObject populationObject;
    private List keyTypes = new ArrayList();
    private List keyWidths = new ArrayList();
    private List searchLevels = new ArrayList();
    private List matchLevels = new ArrayList();
    private List fieldNames = new ArrayList();
    private List matchPurposes = new ArrayList();
    /**
     * A purpose listed twice keeps only the fields of its last occurrence, because put replaces
     * the earlier entry, while matchPurposes holds the name twice.
     */
    private Map mandatoryFields = new HashMap();

    /**
     * Constructor for a match population.
     * @param populationObject The match population data object.
     * @throws ReposException  If the settings XML of the data object cannot be parsed.
     */
    public ReposMatchPopulation(ReposMatchPopulationDataObject populationObject) throws ReposException {

        this.populationObject = populationObject;
        // Parsing happens here, so a constructed object always has its lists filled and a parse
        // error aborts construction.
        parseXml();
    }

    /** Does the parsing of the XML to fill the data objects. */
    private void parseXml() throws ReposException {

        // Clearing first ensures the lists reflect only the current settings XML.
        keyTypes.clear();
        keyWidths.clear();
        searchLevels.clear();
        matchLevels.clear();
        fieldNames.clear();
        matchPurposes.clear();
        mandatoryFields.clear();

        Element rootElement = null;
        Document document = null;

        try {
            // The whole settings string becomes a DOM; the checked exceptions it can raise are
            // caught at the end.
            document = XmlUtil.parseXml(populationObject.getSettingsXml());
            rootElement = document.getDocumentElement();

            // Each section follows one pattern: find the container, take its singular-named
            // children, add their trimmed text. For example, <keyTypes><keyType> A
            // </keyType></keyTypes> yields keyTypes ["A"].
            Element keyTypesElement = XmlUtil.getXmlElement(rootElement, "keyTypes");
            Element[] keyTypeElements = XmlUtil.getXmlElements(keyTypesElement, "keyType");
            for(int i=0;i<keyTypeElements.length;i++)
            {
                keyTypes.add(XmlUtil.getElementText(keyTypeElements[i]).trim());
            }

            Element keyWidthsElement = XmlUtil.getXmlElement(rootElement, "keyWidths");
            Element[] keyWidthElements = XmlUtil.getXmlElements(keyWidthsElement, "keyWidth");
            for(int i=0;i<keyWidthElements.length;i++)
            {
                keyWidths.add(XmlUtil.getElementText(keyWidthElements[i]).trim());
            }

            Element searchLevelsElement = XmlUtil.getXmlElement(rootElement, "searchLevels");
            Element[] searchLevelElements = XmlUtil.getXmlElements(searchLevelsElement, "searchLevel");
            for(int i=0;i<searchLevelElements.length;i++)
            {
                searchLevels.add(XmlUtil.getElementText(searchLevelElements[i]).trim());
            }

            Element matchLevelsElement = XmlUtil.getXmlElement(rootElement, "matchLevels");
            Element[] matchLevelElements = XmlUtil.getXmlElements(matchLevelsElement, "matchLevel");
            for(int i=0;i<matchLevelElements.length;i++)
            {
                matchLevels.add(XmlUtil.getElementText(matchLevelElements[i]).trim());
            }

            Element fieldNamesElement = XmlUtil.getXmlElement(rootElement, "fieldNames");
            Element[] fieldNameElements = XmlUtil.getXmlElements(fieldNamesElement, "fieldName");
            for(int i=0;i<fieldNameElements.length;i++)
            {
                fieldNames.add(XmlUtil.getElementText(fieldNameElements[i]).trim());
            }

            Element matchPurposesElement = XmlUtil.getXmlElement(rootElement, "matchPurposes");
            Element[] matchPurposeElements = XmlUtil.getXmlElements(matchPurposesElement, "matchPurpose");
            for(int i=0;i<matchPurposeElements.length;i++)
            {
                // Names are taken from the attribute as is, without the trim applied to element
                // texts.
                String name = matchPurposeElements[i].getAttribute("name");
                matchPurposes.add(name);

                List fieldNameList = new ArrayList();
                // fieldName children are searched under this purpose element, so they are separate
                // from the top-level fieldNames section.
                Element[] mandatoryFieldElements = XmlUtil.getXmlElements(matchPurposeElements[i], "fieldName");
                // A null result is treated as no mandatory fields, leaving an empty list for this
                // purpose.
                if(mandatoryFieldElements != null)
                {
                    for(int j=0;j<mandatoryFieldElements.length;j++)
                    {
                        // Mandatory field names are trimmed, like the field names list above.
                        fieldNameList.add(XmlUtil.getElementText(mandatoryFieldElements[j]).trim());
                    }
                }

                // Keyed by the untrimmed attribute value, so lookups must use that exact string.
                mandatoryFields.put(name, fieldNameList);
            }
        }
        catch (ParserConfigurationException exc)
        {
            // All three failure kinds share one message; the original exception is kept as the
            // cause.
            throw new ReposException(exc, "Problem parsing XML for the population settings");
        }
        catch (SAXException exc)
        {
            throw new ReposException(exc, "Problem parsing XML for the population settings");
        }
        catch (IOException exc)
        {
            throw new ReposException(exc, "Problem parsing XML for the population settings");
        }
    }

    public String getName()
    {
        // The name comes from the data object, not from the settings XML.
        return populationObject.getName();
    }

    public List getKeyTypes() {
        // The field itself is returned, not a copy, so changes made by a caller alter this
        // population's state.
        return keyTypes;
    }

    public List getKeyWidths() {
        return keyWidths;
    }

    public List getSearchLevels() {
        return searchLevels;
    }

    public List getMatchLevels() {
        return matchLevels;
    }

    public List getFieldNames() {
        return fieldNames;
    }

    public List getMatchPurposes() {
        return matchPurposes;
    }

    public List getMandatoryFields(String matchPurpose) {
        // Yields null for a purpose absent from the settings, but an empty list for a purpose that
        // listed no fields.
        return (List)mandatoryFields.get(matchPurpose);
    }
}
