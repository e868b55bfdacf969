package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataWithPaging;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;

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

    /**
     * @throws AccessException with LOGIN_REQUIRED status when there is no connection data: only a
     *         logged in caller gets an answer
     */
    public Result(ConnectionData connectionData, Object resultData) throws AccessException {
        if (connectionData == null) {
            throw new AccessException(AccessStatus.LOGIN_REQUIRED);
        }
        this.connectionData = connectionData;
        this.resultData = resultData;
        // Paged data comes as its rows and the paging that was used.
        if (resultData instanceof DataWithPaging) {
            this.resultData = ((DataWithPaging) resultData).getData();
            this.paging = ((DataWithPaging) resultData).getPaging();
        }
    }

    public Result(ConnectionData connectionData, Object resultData, Paging paging) throws AccessException {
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
