/*
 * Keeps a tree of keyed objects whose children stay in the order they were first put. The tree's
 * put goes to a root node with no parent, key or object. Each node keeps its children in an
 * OrderedHashMap by key, so putting a key that is already there only swaps that child's object.
 */
package com.torsanor.util.collection;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * A {@link Tree} whose nodes keep their children in the order in which they were put.
 */
public class OrderedHashTree implements Tree
{
    private static final long serialVersionUID = 1L;

    /**
     * The parent being null is what marks this node as the root.
     */
    private final OrderedNode root = new OrderedNode(null, null, null);

    public Node getRoot()
    {
        return root;
    }

    public Node put(Object key, Object object)
    {
        return root.put(key, object);
    }

    public String toString()
    {
        return root.getChildren().toString();
    }

    private static class OrderedNode implements Node
    {
        private static final long serialVersionUID = 1L;

        private final OrderedNode parent;
        private final Object key;
        private Object object;
        private final Map children = new OrderedHashMap();

        OrderedNode(OrderedNode parent, Object key, Object object)
        {
            this.parent = parent;
            this.key = key;
            this.object = object;
        }

        public Object getObject()
        {
            return object;
        }

        public Object getKey()
        {
            return key;
        }

        public Node getParent()
        {
            return parent;
        }

        public Collection getChildren()
        {
            return Collections.unmodifiableCollection(children.values());
        }

        public Node put(Object childKey, Object childObject)
        {
            OrderedNode child = (OrderedNode) children.get(childKey);
            if (child == null)
            {
                child = new OrderedNode(this, childKey, childObject);
                children.put(childKey, child);
            }
            else
            {
                // The existing child keeps its place, key and children; only its object changes.
                child.object = childObject;
            }
            return child;
        }

        public Node put(Object childObject)
        {
            // The key is the current child count: with two children, the new key is Integer 2. If
            // a child was already put under that Integer, its object is replaced instead.
            return put(Integer.valueOf(children.size()), childObject);
        }

        public String toString()
        {
            // A node with key a, object 1 and one child b=2 prints as "a=1 [b=2]".
            return key + "=" + object + (children.isEmpty() ? "" : " " + children.values());
        }
    }
}
