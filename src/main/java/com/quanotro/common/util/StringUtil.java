package com.quanotro.common.util;

/**
 * The string helpers of {@link com.torsanor.util.StringUtil}, under the name that the newer code
 * imports.
 */
public final class StringUtil extends com.torsanor.util.StringUtil {

    private StringUtil() {
    }
}
