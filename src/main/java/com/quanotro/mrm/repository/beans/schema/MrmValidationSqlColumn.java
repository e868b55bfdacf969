package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleSqlColumnDataObject;

/**
 * A column that the SQL of a validation rule reads; the rule and column are referenced by rowid.
 */
public class MrmValidationSqlColumn implements HubChildObject, DataObjectProvider {
    ReposValidationRuleSqlColumnDataObject sqlColumn;

    public DataObject getDataObject()
    {
        return sqlColumn;
    }

    public ReposValidationRuleSqlColumnDataObject getSqlColumn() {
        return sqlColumn;
    }

    public void setSqlColumn(ReposValidationRuleSqlColumnDataObject sqlColumn) {
        this.sqlColumn = sqlColumn;
    }

    public String getRuleId() {
        return sqlColumn.getValidationRuleRowId().trim();
    }

    public String getColumnId() {
        return sqlColumn.getColumnRowId().trim();
    }
}
