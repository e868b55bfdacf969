/*
 * Restricts a query to the site setting whose SITE_SETTING_CODE equals the code given at
 * construction; the select overload only forwards to the where clause overload.
 */
package com.torsanor.cmx.server.datalayer.access.queries.settings;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaSiteSetting extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    private String siteSettingCode;

    public QueryCriteriaSiteSetting(String siteSettingCode) {
        this.siteSettingCode = siteSettingCode;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(final WhereClause whereClause) {
        // A plain string comparison, not the primary-key comparison used for console settings; the
        // code is not checked for null or empty.
        whereClause.addStringComparison(new SimpleColumn("SITE_SETTING_CODE"), ComparisonOperator.EQUALS, siteSettingCode);
    }


}
