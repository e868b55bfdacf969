package com.quanotro.common;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Looks up the external (user visible) text of an error code in the message bundles that have
 * been registered, and formats it with the arguments of the error.
 *
 * Bundles are registered with {@link #addResource(String)}. A code that has no text in any
 * registered bundle reads as the code followed by its arguments.
 */
public final class ExternalMsgUtil {

    /** base names of the bundles, searched in the order they were added */
    private static final List resources = new CopyOnWriteArrayList();

    private ExternalMsgUtil() {
    }

    /**
     * Registers one more bundle of error texts, such as "resources.hm_errorcode".
     */
    public static void addResource(String baseName) {
        if (baseName != null && !resources.contains(baseName)) {
            resources.add(baseName);
        }
    }

    /**
     * @param errorCode the error code, such as SIP-10123
     * @param args the arguments of the message
     * @return the formatted text of the code, or the code and its arguments if no bundle has a text
     */
    public static String getMessage(String errorCode, String[] args) {
        return getMessage(errorCode, (Object) args);
    }

    /**
     * @param args null, one argument, or an array of arguments
     */
    public static String getMessage(String errorCode, Object args) {
        Object[] arguments = toArray(args);
        String text = findText(errorCode);
        StringBuffer buf = new StringBuffer();
        if (errorCode != null) {
            buf.append(errorCode);
        }
        if (text != null) {
            if (buf.length() > 0) {
                buf.append(": ");
            }
            buf.append(arguments.length == 0 ? text : MessageFormat.format(text, arguments));
        } else if (arguments.length > 0) {
            if (buf.length() > 0) {
                buf.append(": ");
            }
            for (int i = 0; i < arguments.length; i++) {
                if (i > 0) {
                    buf.append(", ");
                }
                buf.append(arguments[i]);
            }
        }
        return buf.toString();
    }

    private static Object[] toArray(Object args) {
        if (args == null) {
            return new Object[0];
        }
        if (args instanceof Object[]) {
            return (Object[]) args;
        }
        return new Object[] { args };
    }

    private static String findText(String errorCode) {
        if (errorCode == null) {
            return null;
        }
        for (int i = 0; i < resources.size(); i++) {
            try {
                ResourceBundle bundle = ResourceBundle.getBundle((String) resources.get(i), Locale.getDefault(),
                        ExternalMsgUtil.class.getClassLoader());
                if (bundle.containsKey(errorCode)) {
                    return bundle.getString(errorCode);
                }
            } catch (MissingResourceException e) {
                // this bundle is not deployed; try the next
            }
        }
        return null;
    }
}
