package com.quanotro.sql.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A token of SQL text, as read by the SQL parsers: a word (identifier or keyword; a double-quoted
 * identifier is a word without its quotes), a string constant (without its quotes, '' read as '), an
 * integer, a float, a symbol, or the end of the text. Blanks and comments (-- to the end of the line,
 * and /* ... *&#47;) separate tokens.
 */
public final class SqlToken {

    public static final int EOF = 0;
    public static final int WORD = 1;
    public static final int STRING = 2;
    public static final int INTEGER = 3;
    public static final int FLOAT = 4;
    public static final int SYMBOL = 5;

    /** Two-character symbols, tried before single characters. */
    private static final String[] SYMBOLS2 = { "<>", "!=", ">=", "<=", "||" };
    private static final String SYMBOLS1 = "*,().=<>+-/%|?";

    private final int kind;
    private final String image;
    private final int column;
    private final boolean quoted;

    private SqlToken(int kind, String image, int column, boolean quoted) {
        this.kind = kind;
        this.image = image;
        this.column = column;
        this.quoted = quoted;
    }

    public int getKind() {
        return kind;
    }

    public String getImage() {
        return image;
    }

    /**
     * @return the position of the token in the text, counted from 1
     */
    public int getColumn() {
        return column;
    }

    /**
     * @return true if this is the keyword (an unquoted word, compared without case)
     */
    public boolean isKeyword(String keyword) {
        return kind == WORD && !quoted && image.equalsIgnoreCase(keyword);
    }

    public boolean isSymbol(String symbol) {
        return kind == SYMBOL && image.equals(symbol);
    }

    public String toString() {
        return kind == EOF ? "<EOF>" : kind == STRING ? "'" + image + "'" : image;
    }

    /**
     * Splits the text into tokens; the list ends with an EOF token.
     * @throws IllegalArgumentException if the text holds a character no token starts with, or an unclosed
     *         string, quoted identifier or comment
     */
    public static List<SqlToken> tokenize(String text) {
        List<SqlToken> tokens = new ArrayList<SqlToken>();
        int i = 0;
        int length = text.length();
        while (true) {
            // skip blanks and comments
            while (i < length) {
                if (Character.isWhitespace(text.charAt(i))) {
                    i++;
                } else if (text.startsWith("--", i)) {
                    while (i < length && text.charAt(i) != '\n') {
                        i++;
                    }
                } else if (text.startsWith("/*", i)) {
                    int end = text.indexOf("*/", i + 2);
                    if (end == -1) {
                        throw new IllegalArgumentException("Unclosed comment at column " + (i + 1));
                    }
                    i = end + 2;
                } else {
                    break;
                }
            }
            if (i >= length) {
                tokens.add(new SqlToken(EOF, "", i + 1, false));
                return tokens;
            }
            int start = i;
            char c = text.charAt(i);
            if (Character.isLetter(c) || c == '_') {
                while (i < length && (Character.isLetterOrDigit(text.charAt(i)) || "_$#".indexOf(text.charAt(i)) != -1)) {
                    i++;
                }
                tokens.add(new SqlToken(WORD, text.substring(start, i), start + 1, false));
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < length && Character.isDigit(text.charAt(i + 1)))) {
                boolean isFloat = false;
                while (i < length && Character.isDigit(text.charAt(i))) {
                    i++;
                }
                if (i < length && text.charAt(i) == '.' && i + 1 < length && Character.isDigit(text.charAt(i + 1))) {
                    isFloat = true;
                    i++;
                    while (i < length && Character.isDigit(text.charAt(i))) {
                        i++;
                    }
                }
                if (i < length && (text.charAt(i) == 'e' || text.charAt(i) == 'E') && i + 1 < length
                        && (Character.isDigit(text.charAt(i + 1)) || "+-".indexOf(text.charAt(i + 1)) != -1)) {
                    isFloat = true;
                    i += 2;
                    while (i < length && Character.isDigit(text.charAt(i))) {
                        i++;
                    }
                }
                tokens.add(new SqlToken(isFloat ? FLOAT : INTEGER, text.substring(start, i), start + 1, false));
            } else if (c == '\'' || c == '"') {
                StringBuffer value = new StringBuffer();
                i++;
                while (true) {
                    if (i >= length) {
                        throw new IllegalArgumentException("Unclosed " + (c == '\'' ? "string" : "quoted identifier")
                                + " at column " + (start + 1));
                    }
                    char d = text.charAt(i);
                    if (d == c) {
                        if (i + 1 < length && text.charAt(i + 1) == c) {
                            value.append(c);
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    value.append(d);
                    i++;
                }
                tokens.add(new SqlToken(c == '\'' ? STRING : WORD, value.toString(), start + 1, c == '"'));
            } else {
                String symbol = null;
                for (int k = 0; k < SYMBOLS2.length && symbol == null; k++) {
                    if (text.startsWith(SYMBOLS2[k], i)) {
                        symbol = SYMBOLS2[k];
                    }
                }
                if (symbol == null && SYMBOLS1.indexOf(c) != -1) {
                    symbol = String.valueOf(c);
                }
                if (symbol == null) {
                    throw new IllegalArgumentException("Unexpected character '" + c + "' at column " + (i + 1));
                }
                i += symbol.length();
                tokens.add(new SqlToken(SYMBOL, symbol, start + 1, false));
            }
        }
    }
}
