package com.quanotro.mrm.match;

/**
 * A batch of RangerNodes passed between the match threads through their queues. A transport made
 * with no capacity, or one to which nothing was added, is empty; an empty transport is the end
 * marker of a producer.
 */
public class RangerNodeTransport {

    private final RangerNode[] nodes;

    /** number of nodes added */
    private int count = 0;

    /** read position of getNextRangerNode */
    private int current = 0;

    /**
     * Creates an empty transport, used as end marker.
     */
    public RangerNodeTransport() {
        this(0);
    }

    /**
     * @param size the number of nodes the transport holds when full
     */
    public RangerNodeTransport(int size) {
        nodes = new RangerNode[size];
    }

    public final void add(RangerNode node) {
        nodes[count++] = node;
    }

    /**
     * Adds a node for one candidate record.
     */
    public final void add(long rowid, String data) {
        add(new RangerNode(rowid, data));
    }

    public final boolean isEmpty() {
        return count == 0;
    }

    public final boolean isFull() {
        return count == nodes.length;
    }

    /**
     * @return the number of nodes the transport holds when full
     */
    public final int size() {
        return nodes.length;
    }

    /**
     * @return the number of nodes added
     */
    public final int getCount() {
        return count;
    }

    public final RangerNode getRangerNode(int index) {
        return nodes[index];
    }

    public final long getRowid(int index) {
        return nodes[index].getRowid();
    }

    public final String getData(int index) {
        return nodes[index].getData();
    }

    /**
     * Sets the read position back to the first node.
     */
    public final void resetCount() {
        current = 0;
    }

    /**
     * @return the next node from the read position, or null after the last
     */
    public final RangerNode getNextRangerNode() {
        if (current < count) {
            return nodes[current++];
        }
        return null;
    }
}
