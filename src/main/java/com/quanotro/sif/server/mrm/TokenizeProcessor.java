/*
 * Tokenizes one record through the cleanse match server. process resolves the record's table and
 * rowid, builds a cleanse client for the server URL, and, unless the action type is NO ACTION,
 * takes a lock on the table and passes the connection details, table, rowid and an insert flag to
 * the client. The count the client returns is reported in the response message. The lock is
 * released in a finally block on every exit from the try, the NO ACTION path and failures
 * included.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.TokenizeRequest;
import com.quanotro.sif.message.mrm.TokenizeResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import org.apache.log4j.Logger;

/**
 * <code>TokenizeProcessor</code>
 *         <P>
 *         Tokenize Record processor.
 */
public class TokenizeProcessor extends RequestProcessorAdaptor
{

    private static final Logger log = Logger.getLogger(TokenizeProcessor.class);

    private SifPerformanceLogger perfLog =
        new SifPerformanceLogger("quanotro.performance.sif.Tokenize");

    /**
     * Operation name
     */
    public static final String TOKENIZE_REQUEST = "TOKENIZE";

    /**
     * Action Type - NO ACTION
     */
    public static final String ACTION_TYPE_NO_ACTION = "NO ACTION";

    /**
     * Action Type - INSERT
     */
    public static final String ACTION_TYPE_INSERT = "INSERT";

    /**
     * Action Type - BVT UPDATE
     */
    public static final String ACTION_TYPE_UPDATE = "UPDATE";

    /**
     * Action Type - XREF UPDATE
     */
    public static final String ACTION_TYPE_UPDATE_XREF = "UPDATE XREF";


    // --------------------------------------------------------------------------------------------

    /**
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getPrivilegeType()
     */
    @Override
    public PrivilegeType getPrivilegeType()
    {
        return PrivilegeType.UPDATE;
    }

    // --------------------------------------------------------------------------------------------

    /**
     * Process the TOKENIZE operation.
     * 
     * @param request instance of the {@link TokenizeRequest} with request payload.
     * @return response instance of the {@link TokenizeResponse} with response payload.
     */
    public QuanotroResponse process(QuanotroRequest request)
    {
        perfLog.start();
        // Request
        TokenizeRequest tokenizeRequest = (TokenizeRequest)request;

        tokenizeRequest.getRecordKey();

        tokenizeRequest.getQuanotroObjectUid();

        // The helper returns a pair: element 0 is the table and element 1 is the record's rowid,
        // cast below in that order.
        Object[] pkgAndRowid = getBaseObjectAndRowidUsingEjb(tokenizeRequest.getQuanotroObjectUid(),
            tokenizeRequest.getRecordKey());

        ReposTable table = (ReposTable)pkgAndRowid[0];
        String rowidObject = (String)pkgAndRowid[1];

        // Response
        TokenizeResponse response = new TokenizeResponse();

        try {
            // Get the ConnectionData
            AbstractConnectionData connectionData = (AbstractConnectionData)getConnectionData();

            // Get the ReposDatabase info
            ReposDatabase database = connectionData.getConnectedDatabaseInfo();

            // Get the cleanse match server URL
            String serverUrl = ServerUtil.getCleanseMatchUrl(connectionData, true, true);

            // Initialize the cleanse client
            InteractCleanseClient client = new InteractCleanseClient(serverUrl);
            // Stays 0 when the action is NO ACTION, so the message then reports 0 records
            // processed.
            int stripCount = 0;

            perfLog.debugLapTime("Validation");

            // Process the request
            String actionType = tokenizeRequest.getActionType();

            // If no action then bypass
            if (!actionType.equalsIgnoreCase(ACTION_TYPE_NO_ACTION)) {
                // insert/update indicator
                int insertInd = (actionType.equalsIgnoreCase(ACTION_TYPE_INSERT)) ? 1 : 0;

                // The lock is keyed on the table's primary key, the operation name and the
                // interaction id; the group it returns is passed on to tokenize.
                String lockGroup = acquireLock(table.getPrimaryKey(), TOKENIZE_REQUEST,
                    request.getInteractionId());

                perfLog.start();
                stripCount =
                    client.tokenize(connectionData, connectionData.getDatabaseType().getBaseName(),
                        database.getHostname(), database.getDatabaseServerName(),
                        connectionData.getDatabaseName(), connectionData.getConnectionPort(),
                        connectionData.getConnectionUrl(), connectionData.getDatabaseId(),
                        connectionData.getConnectionProperties(),
                        connectionData.getDatabaseUserName(),
                        connectionData.getConnectingPassword(), table, rowidObject, insertInd, 'A',
                        ((request.getInteractionId() != null) ? Integer.parseInt(request.getInteractionId())
                                                             : -1), lockGroup);

                perfLog.debugLapTime("Cleanse");
            }

            // Display a message
            String message =
                "The TOKENIZE was processed successfully. " + stripCount + " records processed.";
            log.debug(message);
            response.setMessage(message);

            perfLog.debugTotalTime();
            return response;
        } catch (SipException e) {
            // Throw runtime exception
            throw SipRuntimeException.appendContext(null, e);
        }
        finally {
            // Runs after the return value is built and after any exception, so releaseLock is
            // called even when acquireLock was never reached.
            releaseLock();
        }

    }

}
