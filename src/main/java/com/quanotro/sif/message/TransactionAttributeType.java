package com.quanotro.sif.message;

/**
 * This class represents a transaction attribute type.
 */
public class TransactionAttributeType { 

    /**
     * These four are the only instances, since the constructor is private, so comparing with == is
     * enough.
     */
    public static final TransactionAttributeType SUPPORTS = new TransactionAttributeType("Supports");
    public static final TransactionAttributeType REQUIRED = new TransactionAttributeType("Required");
    public static final TransactionAttributeType REQUIRES_NEW = new TransactionAttributeType("RequiresNew");
    public static final TransactionAttributeType NOT_SUPPORTED = new TransactionAttributeType("NotSupported");

    private final String transactionAttributeType; // Represents the transaction attribute type as a string.

    // Private c'tor since instances can only be defined above in defined constants
    private TransactionAttributeType(String value) {
        this.transactionAttributeType = value;
    }

    @Override
    public String toString() {
        // Returns the mixed-case value, for example "RequiresNew", not the constant name.
        return transactionAttributeType;
    }
}
