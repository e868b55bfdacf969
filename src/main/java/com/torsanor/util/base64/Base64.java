package com.torsanor.util.base64;

/**
 * Base64 encoding of bytes (RFC 4648 alphabet, with padding, without line breaks).
 */
public class Base64
{
    /** @return the bytes in Base64 */
    public static String encodeBytes(byte[] bytes)
    {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * @return the bytes of the Base64 text; characters outside the Base64 alphabet, such as line
     *         breaks, are skipped
     * @throws IllegalArgumentException when the padding of the text is wrong
     */
    public static byte[] decode(String text)
    {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
