package com.torsanor.util.collection;

import java.io.Serializable;
import java.util.Collection;

/**
 * A tree of objects. Each node holds an object and its children, each child under a key that is
 * unique among its siblings. The root holds no object of its own.
 */
public interface Tree extends Serializable
{
    /**
     * A node of the tree.
     */
    interface Node extends Serializable
    {
        /** @return the object the node holds */
        Object getObject();

        /** @return the key of the node among its siblings */
        Object getKey();

        /** @return the parent node; null for the root */
        Node getParent();

        /** @return the child nodes, in the order they were put */
        Collection getChildren();

        /**
         * Puts the object in a child node under the key, replacing the object of a child that
         * the key already names.
         *
         * @return the child node
         */
        Node put(Object key, Object object);

        /**
         * Puts the object in a new child node keyed by its position among the children.
         *
         * @return the child node
         */
        Node put(Object object);
    }

    /** @return the root node */
    Node getRoot();

    /**
     * Puts the object in a child node of the root.
     *
     * @return the child node
     */
    Node put(Object key, Object object);
}
