package com.quanotro.mrm.repository.internal.validation.physical;

import com.torsanor.util.BooleanUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;
import com.quanotro.mrm.repository.api.validation.PhysicalChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Verifies that user views are defined in the repository. Also verifies that the query used to define
 * them is the same in the database as it is in the repository.
 * If a package is customized, we no longer compare the query text.
 * The "ProxyUser" must have select privilege on the package view.
 */
public class CheckPackage
        extends PhysicalChecklet
        implements Comparator {

    public static final String CHECKLET_ID = "CheckPackage"; //$NON-NLS-1$

    @Override
    public List validate(MrmRepository repos, SchemaMetaData meta) {
        ArrayList errors = new ArrayList();

        Collection reposPackages = repos.getPackages();
        // Insight Manager views are removed before the diff, so they are never reported as views
        // without a package.
        List dbViews = getDBViews(repos, meta);

        //use a differ to match up the table definitions with
        //the table list
        Differ differ = new Differ(reposPackages, dbViews, this);
        while (differ.next()) {
            // For EXTRA only dbView is set, and for MISSING only reposPackage is set. Each branch
            // reads only the one that is present.
            MrmTable reposPackage = (MrmTable) differ.base;
            ViewMetaData dbView = (ViewMetaData) differ.compare;

            //package view exists, but no table definition
            if (Differ.EXTRA == differ.flag) {
                ValidationError e = ValidationUtil.createPhysicalError(errors, 10701,
                        CHECKLET_ID);
                String name = dbView.getName(); //table is missing
                //add parameters for substitution later
                e.getParameters().add(name);
            } else if (Differ.MISSING == differ.flag) {
                //table exists, but view does not
                ValidationError e = ValidationUtil.createPhysicalError(errors, 10702, CHECKLET_ID);
                String name = reposPackage.getTable().getTableName();
                //add parameters for substitution later
                e.getParameters().add(name);
            } else {
                //check if view is invalid
                if (!dbView.isValid()) {
                    ValidationError e = ValidationUtil.createPhysicalError(errors, 10704,
                            CHECKLET_ID);
                    String name = reposPackage.getName();
                    //add parameters for substitution later
                    e.getParameters().add(name);
                }
                
                // This check runs before the system-object skip, so it applies to system packages
                // too.
                if(!dbView.isProxyUserSelectPriv()) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors,
                            11105, CHECKLET_ID);
                    error.getParameters().add(dbView.getName());
                }

                //both view and table exists, check that they are in sync wrt the query

                //get the query out of the repository for the packageview
                String queryId = reposPackage.getTable().getPackageQueryRowId();
                // System packages skip only the SQL comparison. The validity and privilege checks
                // above still apply.
                if (reposPackage.isSystemObject()) {
                    continue;
                }

                //the query may be missing; then the view sql is compared against null
                MrmQuery query = null;
                if (null != queryId) {
                    query = repos.findQueryById(queryId);
                }

                String querySql = null;
                if (null != query) {
                    //if it is customized, it can be anything...
                    if (BooleanUtil.isTrue(query.getQuery().getCustomIndicator())) {
                        continue;
                    }
                    querySql = query.getSqlString();
                }

                // line feeds are removed and the literals trimmed before comparing
                String viewSql = dbView.getSql();
                // Only line feeds are removed. Carriage returns and inner spaces still take part
                // in the comparison.
                viewSql = StringUtil.replace(viewSql, "\n", ""); //NON-NLS-1$ //NON-NLS-2$
                if (viewSql != null) {
                    viewSql = viewSql.trim();
                }

                querySql = StringUtil.replace(querySql, "\n", ""); //NON-NLS-1$ //NON-NLS-2$
                if (querySql != null) {
                    querySql = querySql.trim();
                }

                if (!ValidationUtil.safeEqual(viewSql, querySql)) {
                    ValidationError e = ValidationUtil.createPhysicalError(errors,
                            10703, CHECKLET_ID);
                    String name = dbView.getName();
                    //add parameters for substitution later
                    e.getParameters().add(name);
                }
            }
        }

        return errors;
    }

    /**
     * Get the views of this schema that are not Insight Manager views.
     */
    public List<ViewMetaData> getDBViews(MrmRepository repository, SchemaMetaData metaData) {

        List<ViewMetaData> result = new ArrayList<ViewMetaData>();
        List<ViewMetaData> dbViews = metaData.getViews();
        
        for (ViewMetaData viewMetaData : dbViews) {
            // Ignore any Insight Manager views.
            if (!repository.getImRepository().containsView(viewMetaData.getName())) {
                result.add(viewMetaData);
            }
        }
        
        return result;
    }

    /**
     * Filters by ValidationUtil.isQuanotroTable. validate uses getDBViews instead.
     */
    List getViews(SchemaMetaData meta) {
        ArrayList views = new ArrayList();
        Iterator iterator = meta.getViews().iterator();
        while (iterator.hasNext()) {
            ViewMetaData view = (ViewMetaData) iterator.next();
            if (!ValidationUtil.isQuanotroTable(view.getName())) {
                views.add(view);
            }
        }
        return views;
    }

    /**
     * Orders MrmTable and ViewMetaData in one name ordering, and case matters. Any other type
     * gives a null name, which compareTo does not accept.
     */
    @Override
    public int compare(Object o1, Object o2) {
        return getName(o1).compareTo(getName(o2));
    }

    String getName(Object obj) {
        if (obj instanceof MrmTable) {
            return (((MrmTable) obj).getTable().getTableName());
        } else if (obj instanceof ViewMetaData) {
            return (((ViewMetaData) obj).getName());
        }
        return null;
    }

}
