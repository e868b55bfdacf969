package com.quanotro.common.xml.out;

/**
 * A stream of XML that is written element by element: start an element, give its attributes,
 * write its content, end it.
 */
public interface XMLOutputStream {

    /** Starts an element; its attributes follow. */
    void elementStart(String name);

    /** Adds an attribute to the element just started; a null value is left out. */
    void attribute(String name, String value);

    /** Writes a whole element holding the text; null text gives an empty element. */
    void element(String name, String text);

    /** Ends the element. */
    void elementEnd(String name);
}
