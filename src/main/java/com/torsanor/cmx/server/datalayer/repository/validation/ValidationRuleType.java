package com.torsanor.cmx.server.datalayer.repository.validation;

import java.io.Serializable;

/**
 * The types of validation rule, identified by the ROWID_VALID_RULE_TYPE of the rule. Each type
 * other than CUSTOM has its own form of WHERE clause (see ValidationRuleUtil.findSqlColumns).
 */
public class ValidationRuleType implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** WHERE S.column IS [NOT] NULL */
    public static final ValidationRuleType EXISTENCE_CHECK = new ValidationRuleType(1, "Existence Check");
    /** WHERE NOT EXISTS (SELECT ... WHERE T.column = S.column) */
    public static final ValidationRuleType REFERENTIAL_INTEGRITY = new ValidationRuleType(2, "Referential Integrity");
    /** WHERE S.column [NOT] IN (...) */
    public static final ValidationRuleType DOMAIN_CHECK = new ValidationRuleType(3, "Domain Check");
    /** WHERE S.column [NOT] LIKE '...' */
    public static final ValidationRuleType PATTERN_VALIDATION = new ValidationRuleType(4, "Pattern Validation");
    /** WHERE S.column > ... AND S.column < ... */
    public static final ValidationRuleType RANGE_CHECK = new ValidationRuleType(5, "Range Check");
    /** Any WHERE clause; it is not parsed for columns. */
    public static final ValidationRuleType CUSTOM = new ValidationRuleType(6, "Custom");

    private static final ValidationRuleType[] ALL = {
        EXISTENCE_CHECK, REFERENTIAL_INTEGRITY, DOMAIN_CHECK, PATTERN_VALIDATION, RANGE_CHECK, CUSTOM };

    private final int id;
    private final String name;

    private ValidationRuleType(int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    /**
     * Returns the type with the given id, or null for a null or unknown id.
     */
    public static ValidationRuleType mapIdToValidationRuleType(Integer id)
    {
        if (id == null)
            return null;
        for (int i = 0; i < ALL.length; i++)
        {
            if (ALL[i].id == id.intValue())
                return ALL[i];
        }
        return null;
    }

    public int getId()
    {
        return id;
    }

    public String toString()
    {
        return name;
    }
}
