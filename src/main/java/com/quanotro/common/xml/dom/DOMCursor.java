package com.quanotro.common.xml.dom;

import org.w3c.dom.Element;

/**
 * Walks over a list of elements, one at a time: {@link #hasCurrent()} tells whether the cursor
 * stands on an element, {@link #next()} moves on.
 */
public class DOMCursor {

    private final Element[] elements;
    private int index;

    private DOMCursor(Element[] elements) {
        this.elements = elements;
    }

    /**
     * @param name the name of the children to walk; null for all
     * @return a cursor on the first of the child elements of the parent
     */
    public static DOMCursor childElements(Element parent, String name) {
        return new DOMCursor(DOMUtil.getChildren(parent, name));
    }

    public boolean hasCurrent() {
        return index < elements.length;
    }

    /** Moves to the next element. */
    public void next() {
        index++;
    }

    /** @return the current element */
    public Element getElement() {
        return elements[index];
    }

    /** @return the name of the current element */
    public String getNodeName() {
        return getElement().getNodeName();
    }

    /** @return the attribute of the current element; "" if it is not set */
    public String getAttribute(String name) {
        return getElement().getAttribute(name);
    }

    /** @return the current element as XML, or where the cursor stands */
    public String toString() {
        return hasCurrent() ? SimpleDOMPrinter.writeToString(getElement())
                : "DOMCursor past the last of " + elements.length + " elements";
    }
}
