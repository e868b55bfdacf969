package com.torsanor.util;

import com.torsanor.util.security.Blowfish;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * String helpers: padding and trimming, replacing, lists, name conversions, and the Blowfish
 * encryption of stored passwords.
 */
public class StringUtil {

    /** the width of a row id column */
    public static final int ROWID_LENGTH = 14;

    /** the separator of the lists made by {@link #addToStringList(String, String)} */
    private static final String LIST_SEPARATOR = ", ";

    protected StringUtil() {
    }

    /** @return true if the string is null or blank (has nothing but white space) */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * @return the string padded on the right with spaces to the length; a longer string is
     *         returned as is, null is taken as ""
     */
    public static String pad(String s, int length) {
        StringBuffer buf = new StringBuffer(s == null ? "" : s);
        while (buf.length() < length) {
            buf.append(' ');
        }
        return buf.toString();
    }

    /** @return the row id padded with spaces to the width of a row id column (14) */
    public static String padRowid(String rowid) {
        return rowid == null ? null : pad(rowid, ROWID_LENGTH);
    }

    /**
     * @return the string padded on the left with the character to the length; a longer string is
     *         returned as is, null is taken as ""
     */
    public static String frontPad(String s, int length, char padChar) {
        StringBuffer buf = new StringBuffer(s == null ? "" : s);
        while (buf.length() < length) {
            buf.insert(0, padChar);
        }
        return buf.toString();
    }

    /**
     * Replaces every occurrence of find (as plain text, not a pattern).
     *
     * @return the new string; null for null
     */
    public static String replace(String s, String find, String replacement) {
        if (s == null || find == null || find.length() == 0) {
            return s;
        }
        StringBuffer buf = new StringBuffer();
        int start = 0;
        int pos;
        while ((pos = s.indexOf(find, start)) >= 0) {
            buf.append(s, start, pos).append(replacement);
            start = pos + find.length();
        }
        return buf.append(s.substring(start)).toString();
    }

    /** Replaces each "%s" of the format, in turn, with the next argument. */
    public static String stringPrintFormat(String format, String[] args) {
        StringBuffer buf = new StringBuffer();
        int start = 0;
        int arg = 0;
        int pos;
        while ((pos = format.indexOf("%s", start)) >= 0 && arg < args.length) {
            buf.append(format, start, pos).append(args[arg++]);
            start = pos + 2;
        }
        return buf.append(format.substring(start)).toString();
    }

    /** @return the list with the item added after a ", "; a null or empty list gives the item */
    public static String addToStringList(String list, String item) {
        return addToStringList(list, item, LIST_SEPARATOR);
    }

    /** @return the list with the item added after the separator; a null or empty list gives the item */
    public static String addToStringList(String list, String item, String separator) {
        return isEmpty(list) ? item : list + separator + item;
    }

    /** @return the items of the collection as a ", " separated list; "" for null */
    public static String collectionToStringList(Collection collection) {
        String list = "";
        if (collection != null) {
            for (Iterator iter = collection.iterator(); iter.hasNext(); ) {
                list = addToStringList(list, String.valueOf(iter.next()));
            }
        }
        return list;
    }

    /** @return true if the list holds a string equal to s */
    public static boolean isStringInList(String[] list, String s) {
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i] == null ? s == null : list[i].equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the pieces of the string between any of the delimiter characters; empty pieces are
     *         left out
     */
    public static String[] multiSplit(String s, String delimiters) {
        List pieces = new ArrayList();
        if (s != null) {
            StringTokenizer tokenizer = new StringTokenizer(s, delimiters);
            while (tokenizer.hasMoreTokens()) {
                pieces.add(tokenizer.nextToken());
            }
        }
        return (String[]) pieces.toArray(new String[pieces.size()]);
    }

    /**
     * @return the string cut into parts of at most the length, in order; no parts for null
     */
    public static String[] breakUp(String s, int length) {
        if (s == null) {
            return new String[0];
        }
        int count = Math.max(1, (s.length() + length - 1) / length);
        String[] parts = new String[count];
        for (int i = 0; i < count; i++) {
            parts[i] = s.substring(Math.min(s.length(), i * length), Math.min(s.length(), (i + 1) * length));
        }
        return parts;
    }

    /** @return the string without the characters of chars at its start and end; null for null */
    public static String trim(String s, String chars) {
        return rightTrim(leftTrim(s, chars), chars);
    }

    /** @return the string without the characters of chars at its start; null for null */
    public static String leftTrim(String s, String chars) {
        if (s == null) {
            return null;
        }
        int start = 0;
        while (start < s.length() && chars.indexOf(s.charAt(start)) >= 0) {
            start++;
        }
        return s.substring(start);
    }

    /** @return the string without the characters of chars at its end; null for null */
    public static String rightTrim(String s, String chars) {
        if (s == null) {
            return null;
        }
        int end = s.length();
        while (end > 0 && chars.indexOf(s.charAt(end - 1)) >= 0) {
            end--;
        }
        return s.substring(0, end);
    }

    /** @return the first length characters of the string; a shorter string or null as is */
    public static String trimLength(String s, int length) {
        return s == null || s.length() <= length ? s : s.substring(0, length);
    }

    /**
     * @return the string shortened at its right end to the length; a shorter string or null as is
     */
    public static String trimLengthFromRight(String s, int length) {
        return trimLength(s, length);
    }

    /** @return the number of distinct characters of the string; 0 for null */
    public static int uniqueCharacterCount(String s) {
        Set chars = new HashSet();
        for (int i = 0; s != null && i < s.length(); i++) {
            chars.add(Character.valueOf(s.charAt(i)));
        }
        return chars.size();
    }

    /**
     * @return "BaseName" as "Base_Name": an underscore before each capital that starts a word
     *         (that follows a small letter or digit, or that ends a run of capitals before a small
     *         letter, as in "XMLFile")
     */
    public static String convertToUnderscoreSeparated(String s) {
        return convertToCharSeparated(s, '_');
    }

    /**
     * @return the string with the separator before each capital that starts a word, as for
     *         {@link #convertToUnderscoreSeparated(String)}
     */
    public static String convertToCharSeparated(String s, char separator) {
        if (s == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (i > 0 && Character.isUpperCase(c) && Character.isLetterOrDigit(s.charAt(i - 1))
                    && (!Character.isUpperCase(s.charAt(i - 1))
                        || (i + 1 < s.length() && Character.isLowerCase(s.charAt(i + 1))))) {
                buf.append(separator);
            }
            buf.append(c);
        }
        return buf.toString();
    }

    /**
     * @return "FIRST_NAME" as "FirstName": each part between underscores with a capital first
     *         letter and the rest in small letters
     */
    public static String convertFromUnderscoreSeparated(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(s, "_");
        while (tokenizer.hasMoreTokens()) {
            String part = tokenizer.nextToken();
            buf.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1).toLowerCase());
        }
        return buf.toString();
    }

    /** @return the string with the first letter of each word (after a space) a capital */
    public static String toTitleCase(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(s);
        for (int i = 0; i < buf.length(); i++) {
            if (i == 0 || buf.charAt(i - 1) == ' ') {
                buf.setCharAt(i, Character.toUpperCase(buf.charAt(i)));
            }
        }
        return buf.toString();
    }

    /**
     * @return the text between the first start marker and the next end marker after it; null
     *         when the markers are not found
     */
    public static String extract(String s, String start, String end) {
        if (s == null) {
            return null;
        }
        int from = s.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        int to = s.indexOf(end, from);
        return to < 0 ? null : s.substring(from, to);
    }

    /**
     * Turns the text form of a value back into a value: a plain decimal number gives a
     * BigDecimal (as JDBC gives for numeric columns), anything else the string itself.
     */
    public static Object parse(String s) {
        if (s == null || s.length() == 0 || !s.matches("-?\\d+(\\.\\d+)?")) {
            return s;
        }
        return new BigDecimal(s);
    }

    /**
     * @return the string without the control characters (other than tab, line feed and carriage
     *         return) that a database column does not take; null for null
     */
    public static String cleanStringForDatabase(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= ' ' || c == '\t' || c == '\n' || c == '\r') {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * @return the properties of a "name=value;name=value" string; empty for null
     */
    public static Properties propertiesFromString(String s) {
        Properties properties = new Properties();
        if (s != null) {
            StringTokenizer tokenizer = new StringTokenizer(s, ";");
            while (tokenizer.hasMoreTokens()) {
                String pair = tokenizer.nextToken();
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    properties.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1));
                }
            }
        }
        return properties;
    }

    /**
     * @return the properties as a "name=value;name=value" string, sorted by name; null for null
     */
    public static String propertiesToString(Properties properties) {
        if (properties == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (Iterator iter = new TreeSet(properties.stringPropertyNames()).iterator(); iter.hasNext(); ) {
            String name = (String) iter.next();
            if (buf.length() > 0) {
                buf.append(';');
            }
            buf.append(name).append('=').append(properties.getProperty(name));
        }
        return buf.toString();
    }

    /** The key that the stored passwords are encrypted with (ReposUser and DataCleanser read them with it). */
    private static final String STORED_PASSWORD_KEY = "BLOWFISH_KEY_PLACEHOLDER\0";

    /** @return the password encrypted with the stored-password key; null for null */
    public static String blowfishEncrypt(String s) {
        return s == null ? null : new Blowfish(STORED_PASSWORD_KEY).encrypt(s);
    }

    /** @return the password decrypted with the stored-password key; null for null */
    public static String blowfishDecrypt(String s) {
        return s == null ? null : new Blowfish(STORED_PASSWORD_KEY).decrypt(s);
    }
}
