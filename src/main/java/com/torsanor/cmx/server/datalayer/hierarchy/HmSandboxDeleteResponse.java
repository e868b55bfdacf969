/*
 * Collects the outcome of deleting a sandbox: error messages, plus the profiles, packages,
 * queries, query groups and relationship tables that the delete touched. Package-private add
 * methods fill the lists from within this package. The public getters return the live lists rather
 * than copies, so callers see, and can change, the same objects. toString reports only the size of
 * each list.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipResponse;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HmSandboxDeleteResponse extends SipResponse {

    /**
     * Raw lists; the add methods show what each one holds: Strings here, ReposQuery,
     * ReposQueryGroup and ReposTable objects in the later lists.
     */
    private List errors = new ArrayList();
    private List profiles = new ArrayList();
    private List packages = new ArrayList();
    private List queries = new ArrayList();
    private List queryGroups = new ArrayList();
    private List hmRelTables = new ArrayList();


    /**
     * True once the errors list holds any entry, whether it came from addError or was added
     * through the list returned by getErrors.
     */
    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public List getErrors() {
        return this.errors;
    }

    public List getProfiles() {
        return this.profiles;
    }

    public List getPackages() {
        return this.packages;
    }

    public List getQueries() {
        return this.queries;
    }

    public List getQueryGroups() {
        return this.queryGroups;
    }

    public List getHmRelTables() {
        return this.hmRelTables;
    }


    void addError(String errMsg) {
        getErrors().add(errMsg);
    }

    /**
     * Appends every element with no duplicate check, so adding the same profile twice counts twice
     * in toString; a null collection makes ArrayList.addAll throw NullPointerException.
     */
    void addProfiles(Collection hmProfiles) {
        getProfiles().addAll(hmProfiles);
    }

    void addPackages(Collection mrmPackages) {
        getPackages().addAll(mrmPackages);
    }

    void addQuery(ReposQuery query) {
        getQueries().add(query);
    }

    void addQueryGroup(ReposQueryGroup queryGroup) {
        getQueryGroups().add(queryGroup);
    }

    void addHmRelTable(ReposTable hmRelTable) {
        getHmRelTables().add(hmRelTable);
    }


    public String toString() {
        return "HmSandboxDeleteResponse: Num Errors="+getErrors().size()
             + ", Num HM Profiles affected="+getProfiles().size()
             + ", Num MRM Packages deleted="+getPackages().size()
             + ", Num MRM Queries deleted="+getQueries().size()
             + ", Num MRM Query Groups deleted="+getQueryGroups().size()
             + ", Num HM Rel Tables deleted="+getHmRelTables().size();
    }

}
