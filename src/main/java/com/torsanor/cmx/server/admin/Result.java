package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.Paging;

import java.io.Serializable;

/**
 * Serializable answer of an admin bean method: the caller's connection data together with the
 * data that the method produced and, for paged data, the paging that was used.
 */
public class Result implements Serializable {
    private static final long serialVersionUID = 1L;

    private ConnectionData connectionData;
    private Object resultData;
    private Paging paging;

    public Result(ConnectionData connectionData, Object resultData) {
        this.connectionData = connectionData;
        this.resultData = resultData;
    }

    public Result(ConnectionData connectionData, Object resultData, Paging paging) {
        this(connectionData, resultData);
        this.paging = paging;
    }

    /**
     * return the connection data the result was made for
     * @return the connection data
     */
    public ConnectionData getConnectionData() {
        return this.connectionData;
    }

    /**
     * return the data of the result
     * @return the data
     */
    public Object getResultData() {
        return this.resultData;
    }

    /**
     * return the paging of the data, null if it isn't paged
     * @return the paging
     */
    public Paging getPaging() {
        return this.paging;
    }
}
