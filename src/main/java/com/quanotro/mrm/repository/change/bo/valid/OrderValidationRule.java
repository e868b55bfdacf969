/*
 * Carries a rule ordering as a single string, exposed through getColumns and setColumns, and
 * reports a null object type.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.quanotro.mrm.repository.change.BasicChange;

public class OrderValidationRule
    extends BasicChange {
    String m_rules;

    public OrderValidationRule() {
    }

    public String getObjectType() {
        return null;
    }

    public String getColumns() {
        return m_rules;
    }

    public void setColumns( String rules ) {
        m_rules = rules;
    }
}
