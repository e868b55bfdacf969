package com.torsanor.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * List helpers.
 */
public class ListUtil
{
    /**
     * @return the items of a comma separated list, trimmed, empty items left out; null for null
     */
    public static List<String> parseList(String list)
    {
        if (list == null)
            return null;
        List<String> items = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(list, ",");
        while (tokenizer.hasMoreTokens())
        {
            String item = tokenizer.nextToken().trim();
            if (item.length() > 0)
                items.add(item);
        }
        return items;
    }
}
