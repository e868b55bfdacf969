package com.torsanor.cmx.server.datalayer.batch;

import com.torsanor.util.NestedException;

/**
 *   Thrown when a batch process or job group cannot start because the process is locked by
 *   another run. It carries the return code and the message of the database procedure; the
 *   code is "SIP" followed directly by the return code.
 *
 */
public class ProcessLockedException extends NestedException {

    private static final long serialVersionUID = 1L;


    public ProcessLockedException(int returnCode, String errorMessage) {
        super("SIP" + returnCode, errorMessage, null, null, false);
    }
}
