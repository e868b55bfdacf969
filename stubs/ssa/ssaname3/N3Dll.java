/*
 * Small working replacement for the native SSA-NAME3 library (a licensed native DLL that no registry
 * serves). It computes match keys, key ranges and match scores from its input in plain Java:
 * - a key is 8 characters: 'K' and a normalised word (upper case, letters and digits, doubled
 *   letters collapsed) of the fields that the layout of the controls names ("(Name:[offset,length],…)"),
 *   cut to 7 characters and padded with '$', the form its callers read (between 'K$$$$$$$' and
 *   'ZZZZZZZZ'); the first is the record's preferred key;
 * - a range is 16 characters, the low and the high key of the words that share the word's first
 *   letters (more letters for a narrower SEARCH_LEVEL);
 * - a score is the similarity (0-100) of the two records' normalised words, and the decision is
 *   'A' (accept) when it reaches the MATCH_LEVEL's threshold, else 'R' (reject).
 */
package ssa.ssaname3;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ssa.ssautil.SSAException;

public class N3Dll implements N3Interface
{
    private static final int KEY_LENGTH = 8;
    private static final Pattern FIELD = Pattern.compile(":\\[(\\d+),(\\d+)\\]");
    private static int nextSession = 1;

    public N3Dll() throws SSAException
    {
    }

    public synchronized int ssan3_open(int[] sessionId, String system, String population, String controls,
            String[] rspCode, String[] ssaMsg) throws SSAException
    {
        if (system == null || population == null || population.length() == 0)
            return fail(rspCode, ssaMsg, "system and population are required");
        sessionId[0] = nextSession++;
        return ok(rspCode, ssaMsg);
    }

    public int ssan3_close(int[] sessionId, String system, String population, String controls,
            String[] rspCode, String[] ssaMsg) throws SSAException
    {
        if (sessionId[0] <= 0)
            return fail(rspCode, ssaMsg, "session not open");
        sessionId[0] = -1;
        return ok(rspCode, ssaMsg);
    }

    public int ssan3_get_keys_encoded(int[] sessionId, String system, String population, String controls,
            String[] rspCode, String[] ssaMsg, String record, String encoding, int[] keyCount, String[] keys)
            throws SSAException
    {
        checkSession(sessionId);
        Set<String> found = new LinkedHashSet<String>();
        for (String w : words(fields(record, controls, encoding)))
            found.add(key(w, '$'));
        List<String> words = new ArrayList<String>(found);
        int n = Math.min(words.size(), keys.length);
        for (int i = 0; i < n; i++)
            keys[i] = words.get(i);
        keyCount[0] = n;
        return ok(rspCode, ssaMsg);
    }

    public int ssan3_get_ranges_encoded(int[] sessionId, String system, String population, String controls,
            String[] rspCode, String[] ssaMsg, String record, String encoding, int[] rangeCount, String[] ranges)
            throws SSAException
    {
        checkSession(sessionId);
        int prefix = prefixLength(control(controls, "SEARCH_LEVEL"));
        List<String> words = words(fields(record, controls, encoding));
        int n = Math.min(words.size(), ranges.length);
        for (int i = 0; i < n; i++)
        {
            String w = words.get(i);
            String start = w.substring(0, Math.min(prefix, w.length()));
            ranges[i] = key(start, '$') + key(start, 'Z');
        }
        rangeCount[0] = n;
        return ok(rspCode, ssaMsg);
    }

    public int ssan3_match_encoded(int[] sessionId, String system, String population, String controls,
            String[] rspCode, String[] ssaMsg, String searchRecord, String searchEncoding, String fileRecord,
            String fileEncoding, String[] score, String[] decision) throws SSAException
    {
        checkSession(sessionId);
        int s = similarity(words(searchRecord), words(fileRecord));
        score[0] = String.valueOf(s);
        decision[0] = s >= threshold(control(controls, "MATCH_LEVEL")) ? "A" : "R";
        return ok(rspCode, ssaMsg);
    }

    /** The text of the fields that the layout in the controls names (offsets in bytes for UTF-16). */
    static String fields(String record, String controls, String encoding)
    {
        StringBuilder out = new StringBuilder();
        int unit = encoding != null && encoding.startsWith("UTF-16") ? 2 : 1;
        Matcher m = FIELD.matcher(controls == null ? "" : controls);
        while (record != null && m.find())
        {
            int from = Math.min(Integer.parseInt(m.group(1)) / unit, record.length());
            out.append(record, from, Math.min(from + Integer.parseInt(m.group(2)) / unit, record.length())).append(' ');
        }
        return out.toString();
    }

    /** The key of a word: 'K' and its first 7 characters, filled to 8 with the given character. */
    private static String key(String w, char fill)
    {
        StringBuilder sb = new StringBuilder("K").append(w.length() > KEY_LENGTH - 1 ? w.substring(0, KEY_LENGTH - 1) : w);
        while (sb.length() < KEY_LENGTH)
            sb.append(fill);
        return sb.toString();
    }

    /** The normalised words of a record, each once, in their order. */
    static List<String> words(String record)
    {
        Set<String> out = new LinkedHashSet<String>();
        if (record != null)
        {
            for (String w : record.toUpperCase().split("[^\\p{L}\\p{N}]+"))
            {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < w.length(); i++)
                    if (i == 0 || w.charAt(i) != w.charAt(i - 1))
                        sb.append(w.charAt(i));
                if (sb.length() > 0)
                    out.add(sb.toString());
            }
        }
        return new ArrayList<String>(out);
    }

    /** Share of the words of both records that the other holds too, or nearly (same key), 0-100. */
    static int similarity(List<String> a, List<String> b)
    {
        if (a.isEmpty() || b.isEmpty())
            return 0;
        int common = 0;
        for (String w : a)
            for (String v : b)
                if (pad(w, ' ').equals(pad(v, ' ')))
                {
                    common++;
                    break;
                }
        return (200 * common) / (a.size() + b.size());
    }

    private static int threshold(String matchLevel)
    {
        if ("Conservative".equalsIgnoreCase(matchLevel))
            return 90;
        if ("Loose".equalsIgnoreCase(matchLevel))
            return 60;
        return 75;
    }

    private static int prefixLength(String searchLevel)
    {
        if ("Narrow".equalsIgnoreCase(searchLevel))
            return 5;
        if ("Exhaustive".equalsIgnoreCase(searchLevel))
            return 2;
        if ("Extreme".equalsIgnoreCase(searchLevel))
            return 1;
        return 3;
    }

    /** The value of NAME=value in a control string, or null. */
    private static String control(String controls, String name)
    {
        if (controls == null)
            return null;
        for (String c : controls.trim().split("\\s+"))
            if (c.regionMatches(true, 0, name + "=", 0, name.length() + 1))
                return c.substring(name.length() + 1);
        return null;
    }

    private static String pad(String s, char c)
    {
        StringBuilder sb = new StringBuilder(s.length() > KEY_LENGTH ? s.substring(0, KEY_LENGTH) : s);
        while (sb.length() < KEY_LENGTH)
            sb.append(c);
        return sb.toString();
    }

    private static void checkSession(int[] sessionId) throws SSAException
    {
        if (sessionId == null || sessionId[0] <= 0)
            throw new SSAException("session not open");
    }

    private static int ok(String[] rspCode, String[] ssaMsg)
    {
        rspCode[0] = "0";
        ssaMsg[0] = "";
        return 0;
    }

    private static int fail(String[] rspCode, String[] ssaMsg, String msg)
    {
        rspCode[0] = "1";
        ssaMsg[0] = msg;
        return -1;
    }
}
