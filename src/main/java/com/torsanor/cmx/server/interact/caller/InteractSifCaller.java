/*
 * Calls the batch-group operations of a remote service: each one builds an XML request, posts it
 * through the inherited httpPost and copies fields of the reply into one-element output arrays.
 * Each public static method creates a fresh instance, runs the matching instance method and closes
 * the instance in finally, so the logging connection held by the parent is released even when an
 * exception is thrown. The instance methods share startRequestXml for the common root, credential
 * and orsId elements, then add their own elements and close the root and the document. Output
 * arrays are filled only when httpPost returns 0 with a body; otherwise they keep the caller's
 * values.
 */
package com.torsanor.cmx.server.interact.caller;

import com.quanotro.common.xml.out.XMLPrinter;

import java.io.StringWriter;

/**
 * Class used to call the SIF service for various functions.
 **/

public class InteractSifCaller extends InteractHttpCaller {

    /**
     * Execute batch group.
     *
     * @param mrmServerURL URL of the sif request.
     * @return Return code 0 for success, the integer error code from the response,
     * or a negative value for a failure.
     *
     **/

    public static int executeBatchGroup(
        String mrmServerURL, String userName, String password, String orsId, 
        String batchGroupUid, String isResume, String isAsynchronous, 
        String[] out_rowidBatchGroupLog, String[] out_message) {

        // A new instance per call keeps the logging fields inherited from InteractHttpCaller
        // private to this request.
        InteractSifCaller caller = new InteractSifCaller();
        try {
            return caller.executeBatchGroup1(mrmServerURL, userName, password, orsId, 
                     batchGroupUid, isResume, isAsynchronous,
                     out_rowidBatchGroupLog, out_message);
        }
        finally {
            caller.close();
        }
    }

    public int executeBatchGroup1(
        String mrmServerURL, String userName, String password, String orsId, 
        String batchGroupUid, String isResume, String isAsynchronous, 
        String[] out_rowidBatchGroupLog, String[] out_message) {

        XMLPrinter xml = startRequestXml("executeBatchGroup", userName, password, orsId);

        xml.elementStart("asynchronousOptions");
        // Only the exact string "true" sends true; null, "TRUE" or any other value sends false.
        // The resume flag below follows the same rule.
        xml.element("isAsynchronous", "true".equals(isAsynchronous) ? "true" : "false");
        xml.elementEnd("asynchronousOptions");
        xml.element("batchGroupUid", batchGroupUid);
        xml.element("resume", "true".equals(isResume) ? "true" : "false");

        // Closes the root opened by startRequestXml; the order of the calls above is the order of
        // the elements in the request.
        xml.elementEnd("executeBatchGroup");
        xml.documentEnd();

        String[] out_body = new String[1];
        String[] out_error = new String[1];
        int responseCode = httpPost(mrmServerURL, xml.getWriter().toString(), out_body, out_error);

        // A 200 reply may still report an application error through an errorCode element, whose
        // value then becomes the return code.
        if (responseCode == 0 && out_body[0] != null) {
            String errorCode = xmlElementValue("errorCode", out_body[0]);
            if (errorCode != null) {
                try {
                    responseCode = Integer.parseInt(errorCode);
                }
                catch(NumberFormatException e) {
                    // A non-numeric code has its first three characters dropped and the rest
                    // trimmed. "ABC 42" becomes "42" and returns 42, while a code of three
                    // characters or fewer becomes empty and returns -1.
                    errorCode = errorCode.length() >= 3 ? errorCode.substring(3).trim() : "";
                    try {
                        responseCode = Integer.parseInt(errorCode);
                    }
                    catch(NumberFormatException f) {
                        responseCode = -1;
                    }
                }
                // When there is an error code, only the error message is set;
                // out_rowidBatchGroupLog keeps what the caller passed in.
                out_message[0] = xmlElementValue("errorMessage", out_body[0]);
            }
            else {
                out_message[0] = xmlElementValue("message", out_body[0]);
                out_rowidBatchGroupLog[0] = xmlElementValue("rowidBatchGroupLog", out_body[0]);
            }
        }
        // This can be 0, a negative transport code from httpPost, or any integer taken from the
        // reply's errorCode, including a positive one.
        return responseCode;
    }


    /**
     * Reset batch group.
     *
     * @param mrmServerURL URL of the sif request.
     * @return Return code 0 for success and negative value for a failure.
     *
     **/

    public static int resetBatchGroup(
        String mrmServerURL, String userName, String password, String orsId, 
        String batchGroupUid, String[] out_rowidBatchGroupLog, String[] out_message) {

        InteractSifCaller caller = new InteractSifCaller();
        try {
            return caller.resetBatchGroup1(mrmServerURL, userName, password, orsId, 
                     batchGroupUid, out_rowidBatchGroupLog, out_message);
        }
        finally {
            caller.close();
        }
    }

    public int resetBatchGroup1(
        String mrmServerURL, String userName, String password, String orsId, 
        String batchGroupUid, String[] out_rowidBatchGroupLog, String[] out_message) {

        XMLPrinter xml = startRequestXml("resetBatchGroup", userName, password, orsId);

        xml.element("batchGroupUid", batchGroupUid);

        xml.elementEnd("resetBatchGroup");
        xml.documentEnd();

        String[] out_body = new String[1];
        String[] out_error = new String[1];
        int responseCode = httpPost(mrmServerURL, xml.getWriter().toString(), out_body, out_error);

        // No errorCode check here: on a 200 reply the message and log rowid are copied, and each
        // is null when its element is absent.
        if (responseCode == 0 && out_body[0] != null) {
            out_message[0] = xmlElementValue("message", out_body[0]);
            out_rowidBatchGroupLog[0] = xmlElementValue("rowidBatchGroupLog", out_body[0]);
        }
        return responseCode;
    }

    /**
     * Gets the status for a batch based on a batch group or a batch group log identifier.
     *
     * @param mrmServerURL URL of the sif request.
     * @return Return code 0 for success and negative value for a failure.
     *
     **/

    public static int getBatchGroupStatus(
        String mrmServerURL, String userName, String password, String orsId, 
        String batchGroupUid, String rowidBatchGroupLog, 
        String[] out_rowidBatchGroup, String[] out_rowidBatchGroupLog, 
        String[] out_startRunDate, String[] out_endRunDate,
        String[] out_runStatus, String[] out_statusMessage,
        String[] out_message) {

        InteractSifCaller caller = new InteractSifCaller();
        try {
            return caller.getBatchGroupStatus1(mrmServerURL, userName, password, orsId, 
                     batchGroupUid, rowidBatchGroupLog, 
                     out_rowidBatchGroup, out_rowidBatchGroupLog, out_startRunDate, out_endRunDate, 
                     out_runStatus, out_statusMessage, out_message);
        }
        finally {
            caller.close();
        }
    }

    public int getBatchGroupStatus1(
        String mrmServerURL, String userName, String password, String orsId, 
        String batchGroupUid, String rowidBatchGroupLog, 
        String[] out_rowidBatchGroup, String[] out_rowidBatchGroupLog, 
        String[] out_startRunDate, String[] out_endRunDate,
        String[] out_runStatus, String[] out_statusMessage,
        String[] out_message) {

        XMLPrinter xml = startRequestXml("getBatchGroupStatus", userName, password, orsId);

        // Either identifier, both or neither may be sent; a null one is left out of the request
        // rather than written as an empty element.
        if (batchGroupUid != null) {
            xml.element("batchGroupUid", batchGroupUid);
        }
        if (rowidBatchGroupLog != null) {
            xml.element("rowidBatchGroupLog", rowidBatchGroupLog);
        }

        xml.elementEnd("getBatchGroupStatus");
        xml.documentEnd();

        String[] out_body = new String[1];
        String[] out_error = new String[1];
        int responseCode = httpPost(mrmServerURL, xml.getWriter().toString(), out_body, out_error);

        if (responseCode == 0 && out_body[0] != null) {
            out_rowidBatchGroupLog[0] = xmlElementValue("rowidBatchGroupLog", out_body[0]);
            // The batch group identifier comes back in the reply's batchGroupUid element and fills
            // out_rowidBatchGroup.
            out_rowidBatchGroup[0] = xmlElementValue("batchGroupUid", out_body[0]);
            out_startRunDate[0] = xmlElementValue("startRunDate", out_body[0]);
            out_endRunDate[0] = xmlElementValue("endRunDate", out_body[0]);
            out_runStatus[0] = xmlElementValue("runStatus", out_body[0]);
            out_statusMessage[0] = xmlElementValue("statusMessage", out_body[0]);
        }
        return responseCode;
    }

    /**
     * Starts the document and opens the root element without closing it, so each caller must add
     * its own elements and then end the root and the document. The password is written as an inner
     * password element next to an encrypted flag of false, after username and before orsId.
     */
    private XMLPrinter startRequestXml(String root, String userName, String password, String orsId) {
        XMLPrinter xml = new XMLPrinter(new StringWriter());
        xml.documentStart();

        xml.elementStart(root);
        xml.element("username", userName);
        xml.elementStart("password");
        xml.element("encrypted", "false");
        xml.element("password", password);
        xml.elementEnd("password");
        xml.element("orsId", orsId);

        return xml;
    }

}
