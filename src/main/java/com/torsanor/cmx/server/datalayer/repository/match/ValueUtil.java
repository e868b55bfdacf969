package com.torsanor.cmx.server.datalayer.repository.match;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the values of match path component filters.
 */
public class ValueUtil
{
    /**
     * Splits a filter value into the values it lists. Values are separated by commas; a value
     * may be enclosed in single quotes, inside which commas are kept and a doubled quote stands
     * for one quote. Spaces around unquoted values are dropped. For example "A, 'B,C', 'D''s'"
     * gives A, B,C and D's. A null or blank value gives no values.
     */
    public static String[] parseValue(String value)
    {
        List values = new ArrayList();
        if (value == null || value.trim().length() == 0)
        {
            return new String[0];
        }

        StringBuffer current = new StringBuffer();
        boolean inQuotes = false;
        boolean quoted = false;
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (inQuotes)
            {
                if (c == '\'')
                {
                    if (i + 1 < value.length() && value.charAt(i + 1) == '\'')
                    {
                        current.append('\'');
                        i++;
                    }
                    else
                    {
                        inQuotes = false;
                    }
                }
                else
                {
                    current.append(c);
                }
            }
            else if (c == '\'')
            {
                if (current.toString().trim().length() == 0)
                {
                    current.setLength(0);
                }
                inQuotes = true;
                quoted = true;
            }
            else if (c == ',')
            {
                values.add(quoted ? current.toString() : current.toString().trim());
                current.setLength(0);
                quoted = false;
            }
            else if (!quoted)
            {
                current.append(c);
            }
        }
        values.add(quoted ? current.toString() : current.toString().trim());
        return (String[]) values.toArray(new String[0]);
    }
}
