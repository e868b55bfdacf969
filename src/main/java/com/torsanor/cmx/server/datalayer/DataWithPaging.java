/*
 * Pairs a collection of results with a copy of the paging information describing them.
 */
package com.torsanor.cmx.server.datalayer;

import java.util.Collection;
import java.util.List;

public class DataWithPaging
{
    private Collection data;
    private Paging paging;

    public DataWithPaging( Collection data, Paging paging )
    {
        this.data = data;
        // The Paging is copied, so later changes to the caller's object do not show here; a null
        // Paging stays null.
        if( paging != null )
        {
            this.paging = new Paging( paging );
        }
        else
        {
            this.paging = null;
        }
    }

    public Collection getData()
    {
        return data;
    }

    /**
     * Throws ClassCastException if the collection passed in was not a List.
     */
    public List getDataList()
    {
        return (List) data;
    }

    public Paging getPaging()
    {
        return paging;
    }
}
