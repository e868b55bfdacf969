package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.io.Serializable;

/**
 * Serializable answer of an admin bean method: the caller's connection data together with the
 * data that the method produced.
 */
public class Result implements Serializable {
    private static final long serialVersionUID = 1L;

    private ConnectionData connectionData;
    private Object resultData;

    public Result(ConnectionData connectionData, Object resultData) {
        this.connectionData = connectionData;
        this.resultData = resultData;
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
}
