package com.torsanor.util;

import java.math.BigInteger;

/**
 * Makes universally unique identifiers (random, 128 bits).
 */
public class UUID
{
    /** @return a new identifier in its standard text form */
    public String generateStringUuid()
    {
        return java.util.UUID.randomUUID().toString();
    }

    /**
     * @return a new identifier as a base 36 number (digits and capitals), at most 25 characters
     */
    public String generateBase36Number()
    {
        java.util.UUID uuid = java.util.UUID.randomUUID();
        BigInteger number = BigInteger.valueOf(uuid.getMostSignificantBits()).shiftLeft(64)
            .or(BigInteger.valueOf(uuid.getLeastSignificantBits()).and(new BigInteger("FFFFFFFFFFFFFFFF", 16)))
            .abs();
        return number.toString(36).toUpperCase(java.util.Locale.ROOT);
    }
}
