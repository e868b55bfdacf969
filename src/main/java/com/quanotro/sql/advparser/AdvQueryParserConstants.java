package com.quanotro.sql.advparser;

/** Token literal values and constants. */
public interface AdvQueryParserConstants {

    /** End of File. */
    int EOF = 0;
    /** RegularExpression Id. */
    int COMMENT_LINE = 5;
    /** RegularExpression Id. */
    int COMMENT_BLOCK = 6;
    /** RegularExpression Id. */
    int SELECT = 7;
    /** RegularExpression Id. */
    int AS = 8;
    /** RegularExpression Id. */
    int FROM = 9;
    /** RegularExpression Id. */
    int WHERE = 10;
    /** RegularExpression Id. */
    int AND = 11;
    /** RegularExpression Id. */
    int OR = 12;
    /** RegularExpression Id. */
    int NOT = 13;
    /** RegularExpression Id. */
    int ORDERBY = 14;
    /** RegularExpression Id. */
    int GROUPBY = 15;
    /** RegularExpression Id. */
    int HAVING = 16;
    /** RegularExpression Id. */
    int STAR = 17;
    /** RegularExpression Id. */
    int EXISTS = 18;
    /** RegularExpression Id. */
    int IN = 19;
    /** RegularExpression Id. */
    int NULL = 20;
    /** RegularExpression Id. */
    int JOIN = 21;
    /** RegularExpression Id. */
    int INNER = 22;
    /** RegularExpression Id. */
    int OUTER = 23;
    /** RegularExpression Id. */
    int FULL = 24;
    /** RegularExpression Id. */
    int LEFT = 25;
    /** RegularExpression Id. */
    int RIGHT = 26;
    /** RegularExpression Id. */
    int CROSS = 27;
    /** RegularExpression Id. */
    int ON = 28;
    /** RegularExpression Id. */
    int ASC = 29;
    /** RegularExpression Id. */
    int DESC = 30;
    /** RegularExpression Id. */
    int CAST = 31;
    /** RegularExpression Id. */
    int COUNT = 32;
    /** RegularExpression Id. */
    int BETWEEN = 33;
    /** RegularExpression Id. */
    int PLUS = 34;
    /** RegularExpression Id. */
    int MINUS = 35;
    /** RegularExpression Id. */
    int DIVIDE = 36;
    /** RegularExpression Id. */
    int MODULO = 37;
    /** RegularExpression Id. */
    int EQUAL = 38;
    /** RegularExpression Id. */
    int NOT_EQUAL = 39;
    /** RegularExpression Id. */
    int LIKE = 40;
    /** RegularExpression Id. */
    int GREATER_OR_EQUAL = 41;
    /** RegularExpression Id. */
    int LESS_OR_EQUAL = 42;
    /** RegularExpression Id. */
    int GREATER = 43;
    /** RegularExpression Id. */
    int LESS = 44;
    /** RegularExpression Id. */
    int IS = 45;
    /** RegularExpression Id. */
    int DOT = 46;
    /** RegularExpression Id. */
    int COMMA = 47;
    /** RegularExpression Id. */
    int LPAREN = 48;
    /** RegularExpression Id. */
    int RPAREN = 49;
    /** RegularExpression Id. */
    int CONCAT = 50;
    /** RegularExpression Id. */
    int CONCAT2 = 51;
    /** RegularExpression Id. */
    int WORD = 52;
    /** RegularExpression Id. */
    int INTEGER = 53;
    /** RegularExpression Id. */
    int FLOAT = 54;
    /** RegularExpression Id. */
    int LETTER_OR_DIGIT = 55;
    /** RegularExpression Id. */
    int LETTER = 56;
    /** RegularExpression Id. */
    int DIGIT = 57;
    /** RegularExpression Id. */
    int SEPARATOR = 58;
    /** RegularExpression Id. */
    int ADVPARAM = 59;
    /** RegularExpression Id. */
    int STRING_CONSTANT = 60;

    /** Lexical state. */
    int DEFAULT = 0;

    /** Literal token values. */
    String[] tokenImage = { "<EOF>", "\" \"", "\"\\n\"", "\"\\r\"", "\"\\t\"", "<COMMENT_LINE>", "<COMMENT_BLOCK>", "\"select\"", "\"as\"",
            "\"from\"", "\"where\"", "\"and\"", "\"or\"", "\"not\"", "\"order by\"", "\"group by\"", "\"having\"", "\"*\"", "\"exists\"",
            "\"in\"", "\"null\"", "\"join\"", "\"inner\"", "\"outer\"", "\"full\"", "\"left\"", "\"right\"", "\"cross\"", "\"on\"",
            "\"asc\"", "\"desc\"", "\"cast\"", "\"count\"", "\"between\"", "\"+\"", "\"-\"", "\"/\"", "\"%\"", "\"=\"", "<NOT_EQUAL>",
            "\"like\"", "\">=\"", "\"<=\"", "\">\"", "\"<\"", "\"is\"", "\".\"", "\",\"", "\"(\"", "\")\"", "\"||\"", "\"concat\"",
            "<WORD>", "<INTEGER>", "<FLOAT>", "<LETTER_OR_DIGIT>", "<LETTER>", "<DIGIT>", "\"|\"", "\"?\"", "<STRING_CONSTANT>" };

}
