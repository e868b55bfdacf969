package com.quanotro.common.util;

/**
 * Makes row ids for generated SQL: the prefix followed by a sequence number that starts at 1.
 */
public class IdGenerator {

    /** the width of a row id column */
    private static final int ROWID_LENGTH = 14;

    private final String prefix;
    private final boolean padded;
    private long next = 1;

    /**
     * @param prefix starts every id, so that ids made for different targets differ
     * @param padded whether ids are padded with spaces to the width of a row id (14)
     */
    public IdGenerator(String prefix, boolean padded) {
        this.prefix = prefix == null ? "" : prefix;
        this.padded = padded;
    }

    /** @return the next id */
    public synchronized String generateId() {
        String id = prefix + (next++);
        return padded ? StringUtil.pad(id, ROWID_LENGTH) : id;
    }
}
