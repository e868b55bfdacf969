/*
 * Stand-in for Oracle's built-in function TO_NUMBER(text), which H2 lacks: the number that the text (char columns
 * come padded) stands for.
 */
package h2oracle;

import java.math.BigDecimal;

public class NumberFunctions
{
    /** TO_NUMBER(text): the number, or null for null. */
    public static BigDecimal toNumber(String text)
    {
        return text == null ? null : new BigDecimal(text.trim());
    }
}
