/*
 * Groups queries in an untyped list that is returned and replaced as is, with no add method and no
 * copy.
 */
package com.quanotro.sif.message.metadata;

import java.util.ArrayList;

/**
 * A query group and its queries.
 */
public class MetaDataQueryGroup extends MetaDataBase {
    private static final long serialVersionUID = 1L;

    private ArrayList queries = new ArrayList();

    public ArrayList getQueries() {
        return queries;
    }

    public void setQueries(ArrayList queries) {
        this.queries = queries;
    }
}
