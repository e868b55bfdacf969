/*
 * Builds an XML Schema document from the change-list mapping root and writes it, indented, to the
 * file named by the first command-line argument. `main` loads the mapping, fills the fields and
 * calls `go`, which must start with `genHeader` because that creates the root every later step
 * appends to. Each class mapping becomes a named complexType whose element fields are laid out
 * first, inside a shared sequence, nested choices or location wrappers, and whose attribute fields
 * come second. Map fields recurse into their item class mapping through `genField`. The schema
 * ends with a top-level `changeList` element typed by the `ChangeList` complexType.
 */
package com.quanotro.mrm.repository.util;

import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.change.BasicChange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.exolab.castor.mapping.xml.BindXml;
import org.exolab.castor.mapping.xml.ClassMapping;
import org.exolab.castor.mapping.xml.FieldMapping;
import org.exolab.castor.mapping.xml.MappingRoot;
import org.exolab.castor.mapping.xml.types.BindXmlAutoNamingType;
import org.exolab.castor.mapping.xml.types.BindXmlNodeType;
import org.exolab.castor.mapping.xml.types.FieldMappingCollectionType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Generates an XML Schema from the change list mapping.
 */
public class XsdGenerator {

    /**
     * Output file; `main` sets it directly before `go` runs, so it is null until then.
     */
    File m_file;
    /**
     * Source of every class mapping turned into a complexType; must be set before `go`, which
     * dereferences it.
     */
    MappingRoot m_mr;

    /**
     * Creating the document builder can throw a checked parser-configuration exception from this
     * initializer, which is why the constructor is declared to throw `Exception`.
     */
    Document m_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    /**
     * The `xs:schema` element; stays null until `genHeader` runs, and every complexType and the
     * final element are appended to it.
     */
    Element m_root;


    // ****************************************************************************************************

    public XsdGenerator() throws Exception {

    }


    // ****************************************************************************************************

    public static void main (String[] args) throws Exception {
        // With no argument only a usage line is printed and nothing is generated.
        if (args.length == 0) {
            System.out.println("xsdgen <output file>");
            return;
        }

        MappingRoot mr = MetManagerXmlUtil.getChangeListMappingRoot();

        XsdGenerator generator = new XsdGenerator();

        generator.m_mr = mr;
        generator.m_file = new File(args[0]);

        generator.go();

    }

    // ****************************************************************************************************

    void go () throws IOException {
        // Write out doc header  (i.e xmlns:xs stuff)
        genHeader();

        // Iterate through all available class mappings
        for (int i = 0; i < m_mr.getClassMapping().length; i++) {

            // And generate the output for that class
            genClass(m_mr.getClassMapping()[i]);
        }

        // Now write out the <changeList> element
        Element changeListElement = m_doc.createElement("xs:element");
        // Appended after the loop, so `changeList` is the last child of the schema, following all
        // complexTypes.
        m_root.appendChild(changeListElement);
        changeListElement.setAttribute("name", "changeList");
        // Uses the same simple-name rule as `genClass`, so the type reference matches the
        // complexType generated for the `ChangeList` mapping.
        changeListElement.setAttribute("type", getTypeTagName(ChangeList.class.getName()));

        // Issue the XML
        FileOutputStream out = new FileOutputStream(m_file);
        XMLSerializer xmlout = new XMLSerializer();
        OutputFormat format = new OutputFormat();
        format.setIndenting(true);
        xmlout.setOutputByteStream(out);
        xmlout.setOutputFormat(format);
        // The comment that `genHeader` inserted before the root is a document child, so it is
        // serialized ahead of the schema element.
        xmlout.serialize(m_doc);

        out.close();
    }

    // ****************************************************************************************************

    void genClass (ClassMapping cm) {
        // Complex type
        Element typeElement = m_doc.createElement("xs:complexType");
        // Types are appended in the order the mapping root lists its class mappings.
        m_root.appendChild(typeElement);
        // The <complexType> element carries the name attr
        typeElement.setAttribute("name", getTypeTagName(cm.getName()));

        // All fields of the class mapping, handled in two passes below.
        FieldMapping[] fields = cm.getClassChoice().getFieldMapping();
        FieldMapping fm;
        BindXml bx;


        // Write out element fields first
        for (int i = 0; i < fields.length; i++) {
            fm = fields[i];

            bx = fm.getBindXml();
            // First pass takes every non-attribute field so the content model (sequence, choice,
            // wrapper elements) is built before any `xs:attribute`, the order XML Schema requires
            // inside a complexType.
            if (bx.getNode() != BindXmlNodeType.ATTRIBUTE) {
                genField(typeElement,cm,fm);
            }
        }

        // Now write out attribute fields
        for (int i = 0; i < fields.length; i++) {
            fm = fields[i];

            bx = fm.getBindXml();
            // Second pass appends the attribute declarations after the content model.
            if (bx.getNode() == BindXmlNodeType.ATTRIBUTE) {
                genField(typeElement,cm,fm);
            }
        }
    }

    // ****************************************************************************************************

    void genField (Element typeElement, ClassMapping cm, FieldMapping fm) {
        // Skip fields that are excluded from the schema, such as skipError and lockRequired
        if (isJunkAttribute(cm,fm)) {
            // Excluded fields produce no element or attribute at all.
            return;
        }

        BindXml bx = fm.getBindXml();

        if (bx.getNode() == BindXmlNodeType.ATTRIBUTE) {
            genAttributeField(typeElement,fm);
        }
        else {
            Element choiceElement = null;
            // A field with no location goes straight into the type's sequence, a derive-by-class one
            // inside its own repeatable choice there. A field with a
            // location is nested inside a wrapper element named by that location, which holds an
            // anonymous complexType with a repeatable choice.
            if (bx.getLocation() == null) {
                // Reuses the type's single `xs:sequence` if one exists, so all location-less
                // fields of a type land in the same sequence.
                choiceElement = buildSequenceElement(typeElement);
                if (bx.getAutoNaming() == BindXmlAutoNamingType.DERIVEBYCLASS) {
                    Element sequenceElement = choiceElement;
                    // A new choice is made for each derive-by-class field, so two such fields give
                    // two separate choices in the sequence.
                    choiceElement = m_doc.createElement("xs:choice");
                    sequenceElement.appendChild(choiceElement);
                    choiceElement.setAttribute("minOccurs","0");
                    choiceElement.setAttribute("maxOccurs","unbounded");
                }
            }
            else {
                // Fields sharing a location share one wrapper element, and
                // `buildComplexTypeElement` and `buildChoiceElement` return the existing
                // complexType and choice inside it, so those fields become alternatives of the
                // same choice.
                Element elementElement = buildElementElement(typeElement,bx.getLocation());
                Element complexType = buildComplexTypeElement(elementElement);
                choiceElement = buildChoiceElement(complexType);
            }

            genElementField(choiceElement,fm);
        }
    }

    // ****************************************************************************************************

    Element buildElementElement (Element typeElement, String tag) {
        // The wrapper lives inside the type's sequence; lookup is by name attribute so a second
        // field with the same location finds the first wrapper instead of adding another.
        Element choiceElement = buildSequenceElement(typeElement);
        // `getElementsByTagName` searches all descendants, not only direct children, so elements
        // nested deeper in the sequence are also compared by name.
        NodeList nl  = choiceElement.getElementsByTagName("xs:element");
        for (int i = 0; i < nl.getLength(); i++) {
            Element ii = (Element) nl.item(i);
            if (tag.equals(ii.getAttribute("name"))) {
                return ii;
            }
        }

        Element elementElement = m_doc.createElement("xs:element");
        choiceElement.appendChild(elementElement);
        elementElement.setAttribute("name",tag);
        elementElement.setAttribute("minOccurs","0");
        // The wrapper is optional and appears at most once, while the choice inside it repeats.
        elementElement.setAttribute("maxOccurs","1");

        return elementElement;
    }

    // ****************************************************************************************************

    Element buildElement (Element parent, String tag) {
        // Find-or-create by tag name: the first matching descendant in document order is returned,
        // otherwise a new empty child is appended to `parent`.
        NodeList nl = parent.getElementsByTagName(tag);
        if (nl.getLength() > 0) {
            return (Element) nl.item(0);
        }

        // Build a new element
        Element element = m_doc.createElement(tag);
        parent.appendChild(element);
        return element;
    }

    // ****************************************************************************************************

    Element getChoiceElement(Element typeElement, String location) {
        // Gets or creates the choice under the given element, then returns the descendant
        // `xs:element` whose name equals `location`, or the choice itself when none matches.
        Element choiceElement = buildChoiceElement(typeElement);
        NodeList nl  = choiceElement.getElementsByTagName("xs:element");
        for (int i = 0; i < nl.getLength(); i++) {
            Element ii = (Element) nl.item(i);
            if (ii.getAttribute("name").equals(location)) {
                return ii;
            }
        }

        return choiceElement;
    }

    // ****************************************************************************************************

    Element buildChoiceElement (Element typeElement) {
        Element element = buildElement(typeElement,"xs:choice");
        // Setting the occurrence bounds on every call is harmless because the same values are
        // written each time a reused choice is returned.
        element.setAttribute("minOccurs","0");
        element.setAttribute("maxOccurs","unbounded");
        return element;
    }


    // ****************************************************************************************************

    Element buildSequenceElement (Element typeElement) {
        Element element = buildElement(typeElement,"xs:sequence");
        return element;
    }

    // ****************************************************************************************************

    Element buildAllElement (Element typeElement) {
        // Find-or-create of an `xs:all` under the given element, by the same rule as the sequence.
        Element element = buildElement(typeElement,"xs:all");
        return element;
    }


    // ****************************************************************************************************

    Element buildComplexTypeElement(Element elementElement) {
        // An `xs:element` with an inline complexType has no `type` attribute; this gives it an
        // anonymous type, reused if one is already present.
        return buildElement(elementElement,"xs:complexType");
    }

    // ****************************************************************************************************

    void genElementFieldForMap (Element parentElement, FieldMapping fm, boolean isCollection) {
        BindXml bx = fm.getBindXml();

        // The map field becomes one optional element named by its bind-xml name, holding an
        // anonymous complexType built from the map item's own class mapping.
        Element element = m_doc.createElement("xs:element");
        parentElement.appendChild(element);
        element.setAttribute("minOccurs","0");
        element.setAttribute("maxOccurs","1");
        element.setAttribute("name",bx.getName());

        Element typeElement = buildComplexTypeElement(element);

        // The item class mapping is read from the bind-xml, and its fields go through `genField`,
        // so junk filtering, locations, nested maps and attributes apply to them as for top-level
        // classes.
        ClassMapping mapItem = bx.getClassMapping();
        FieldMapping[] mapItemFields = mapItem.getClassChoice().getFieldMapping();

        // Write out element fields first
        for (int i = 0; i < mapItemFields.length; i++) {
            FieldMapping ii = mapItemFields[i];
            BindXml fieldBx = ii.getBindXml();
            // Any map item field not bound as an attribute is written here as an element.
            if (fieldBx.getNode() != BindXmlNodeType.ATTRIBUTE) {
                genField(typeElement,mapItem,ii);
            }
        }

        // Now write out attribute fields
        for (int i = 0; i < mapItemFields.length; i++) {
            FieldMapping ii = mapItemFields[i];
            BindXml fieldBx = ii.getBindXml();
            // Attributes of the map item are added after its element content, as in `genClass`.
            if (fieldBx.getNode() == BindXmlNodeType.ATTRIBUTE) {
                genField(typeElement,mapItem,ii);
            }
        }
    }

    // ****************************************************************************************************

    void genElementField (Element choiceElement, FieldMapping fm) {
        // Only MAP collections take a separate path below; other collections fall through to the
        // derive-by-class or single-element cases.
        boolean isCollection = fm.getCollection() != null;
        
        // Detect map
        if (fm.getCollection() == FieldMappingCollectionType.MAP) {
            genElementFieldForMap(choiceElement,fm,isCollection);
            return;
        }

        BindXml bx = fm.getBindXml();

        if (bx.getAutoNaming() == BindXmlAutoNamingType.DERIVEBYCLASS) {
            // One alternative is emitted per known change class assignable to the declared field
            // type; if the type can't be loaded the list is empty and the choice stays empty.
            List<String> derivedClasses = getDerivedClasses(fm.getType());
            for (Iterator<String> i = derivedClasses.iterator(); i.hasNext();) {
                String ii = i.next();

                Element element = m_doc.createElement("xs:element");
                choiceElement.appendChild(element);
                element.setAttribute("name",getDerivedNameFromClass(ii));
                // These alternatives carry no occurrence bounds; repetition comes from the
                // enclosing choice's unbounded `maxOccurs`.
                element.setAttribute("type",getXsdType(ii));
            }
        }
        else {
            Element element = m_doc.createElement("xs:element");
            choiceElement.appendChild(element);
            element.setAttribute("minOccurs","0");
            element.setAttribute("maxOccurs","1");
            element.setAttribute("name",bx.getName());
            // A plain element field is optional and single; its type comes from `getXsdType`,
            // either a built-in XSD type or a generated complexType name.
            element.setAttribute("type",getXsdType(fm.getType()));
        }
    }

    // ****************************************************************************************************

    List<String> getDerivedClasses(String superClassName) {
        List<String> list = new ArrayList<String>();

        try {
            // Any failure here, such as a class that can't be loaded, is caught below and the list
            // built so far, possibly empty, is returned.
            Class superClass = Class.forName(superClassName);

            for (Iterator i = MetManagerXmlUtil.g_changeClasses.iterator(); i.hasNext();) {
                Class ii = (Class) i.next();
                // `isAssignableFrom` is true for the class itself as well, so if the declared type
                // is itself in the change-class list it appears among its own alternatives.
                if (superClass.isAssignableFrom(ii)) {
                    list.add(ii.getName());
                }
            }
        }
        catch (Exception x) {
            // Swallow
        }


        return list;
    }

    // ****************************************************************************************************

    String getDerivedNameFromClass(String className) {
        int n = className.lastIndexOf(".");
        // For a name like `a.b.CreateTable` this keeps `CreateTable` before the casing step; with
        // no dot, `lastIndexOf` gives -1 and the whole name is kept.
        String name = className.substring(n+1);
        // The element name is whatever `UberUtil.toLowerCamelCase` makes of the simple class name.
        name = UberUtil.toLowerCamelCase(name);

        return name;
    }

    // ****************************************************************************************************

    void genAttributeField (Element classElement,FieldMapping fm) {
        BindXml bx = fm.getBindXml();

        Element attrElement = m_doc.createElement("xs:attribute");
        classElement.appendChild(attrElement);
        attrElement.setAttribute("name",bx.getName());
        // Attributes use the same type mapping as elements; a field whose type is not in the
        // built-in table gets a complexType name here.
        attrElement.setAttribute("type",getXsdType(fm.getType()));
    }

    // ****************************************************************************************************

    boolean isJunkAttribute (ClassMapping cm, FieldMapping fm) {
        // `skipError` and `lockRequired` are dropped for every class, whatever their binding.
        if (fm.getName().equals("skipError")) {
            return true;
        }

        if (fm.getName().equals("lockRequired")) {
            return true;
        }

        // ParentId is only exported if it is required
        if (fm.getName().equals("parentId")) {
            Object obj = null;
            try {
                Class cls = Class.forName(cm.getName());
                // `parentId` is judged by a default-constructed instance of the mapped class, so
                // the class needs an accessible no-argument constructor.
                obj = cls.newInstance();
            }
            catch (Exception x) {

            }

            if (obj == null) {
                // If instantiation fails, or the class is not a `BasicChange`, `parentId` is kept
                // in the schema.
                return false;
            }

            if (obj instanceof BasicChange == false) {
                return false;
            }

            BasicChange c = (BasicChange) obj;

            // `parentId` is junk, and skipped, unless the instance reports `PARENTID_REQUIRED`.
            return (c.getParentId() != BasicChange.PARENTID_REQUIRED);
        }



        return false;
    }

    // ****************************************************************************************************

    String getXsdType(String javaType) {
        String  type = null;

        if (javaType.equals("java.lang.String")) {
            type = "xs:string";
        }
        else if (javaType.equals("int")) {
            // Both `int` and `Integer` map to `xs:integer`, the XSD integer type without a fixed
            // range, not `xs:int`.
            type = "xs:integer";
        }
        else if (javaType.equals("java.lang.Integer")) {
            type = "xs:integer";
        }
        else if (javaType.equals("java.lang.Long")) {
            type = "xs:long";
        }
        else if (javaType.equals("java.lang.Float")) {
            type = "xs:float";
        }
        else if (javaType.equals("java.lang.Double")) {
            type = "xs:double";
        }
        else if (javaType.equals("java.util.Date")) {
            type = "xs:dateTime";
        }
        else if (javaType.equals("char")) {
            type = "xs:string";
        }
        else if (javaType.equals("boolean")) {
            type = "xs:boolean";
        }
        else if (javaType.equals("java.lang.Boolean")) {
            type = "xs:boolean";
        }
        else if (javaType.equals("java.lang.Object")) {
            // `Object` and `char` fields are declared as plain strings.
            type = "xs:string";
        }
        else if (javaType.equals("java.sql.Timestamp")) {
            type = "xs:dateTime";
        }
        else {
            // Any other type name is treated as a mapped class: its simple name refers to the
            // complexType that `genClass` emits under the same name.
            type = getTypeTagName(javaType);
        }

        return type;
    }

    // ****************************************************************************************************

    String getTypeTagName (String javaTypeName) {
        // For "com.quanotro.mrm.repository.beans.changes.ChangeList" this gives "ChangeList". With
        // no dot, lastIndexOf returns -1 and substring(0) returns the whole name.
        int n = javaTypeName.lastIndexOf(".");
        // Both complexType names and references to them come from this rule, so two mapped classes
        // with the same simple name in different packages would yield the same type name.
        javaTypeName = javaTypeName.substring(n+1);

        return javaTypeName;
    }

    // ****************************************************************************************************

    Element createSimpleType(String type) {
        // The simple type, a named restriction of `xs:string`, is returned unattached; a caller
        // has to append it to the schema for it to be written.
        Element  typeElement = m_doc.createElement("xs:simpleType");
        typeElement.setAttribute("name",type);

        Element  restricationElement = m_doc.createElement("xs:restriction");
        typeElement.appendChild(restricationElement);
        restricationElement.setAttribute("base","xs:string");

        return typeElement;
    }

    // ****************************************************************************************************

    void genHeader () {
        m_root = m_doc.createElement("xs:schema");
        // The root must be attached to the document before `insertBefore` below can place the
        // comment ahead of it.
        m_doc.appendChild(m_root);

        // Declares the `xs` prefix used by every element name this class creates.
        m_root.setAttribute("xmlns:xs","http://www.w3.org/2001/XMLSchema");

        Timestamp now = new Timestamp(System.currentTimeMillis());

        String comment = "\n";
        comment += "Example Hub Server\n";
        comment += "copyright: Example Corp. (c) 2003-${year}.  All rights reserved.\n";
        comment += "\n";
        comment += "Generated at " + now.toString() + "\n";
        comment += "Example Change List XML Schema version ${version}\n";
        
        Calendar c = Calendar.getInstance();
        // `replaceAll` takes a regular expression, so the dollar sign and braces of the
        // placeholder are escaped; the year is the current year from the default calendar.
        comment = comment.replaceAll("\\$\\{year\\}", String.valueOf(c.get(Calendar.YEAR)));
        // The version placeholder is filled with a fixed string, not with anything read from the
        // mapping.
        comment = comment.replaceAll("\\$\\{version\\}", String.valueOf("2.2"));

        // The header comment is a sibling placed before `xs:schema`, not a child of it.
        m_doc.insertBefore(m_doc.createComment(comment), m_root);
    }

}
