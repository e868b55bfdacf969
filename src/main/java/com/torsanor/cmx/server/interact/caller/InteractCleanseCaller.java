/*
 * Posts an XML request to the cleanse daemon over HTTP and reports the outcome through a return
 * code and two one-element output arrays. executeCleanseRequest opens the connection, writes the
 * body as UTF-8, reads the reply and scans it for the daemon's error element, using
 * getErrorMessage to pull out the message text. Each step is traced through log, which tries a
 * database debug procedure first and falls back to standard output. Callers must pass arrays of at
 * least one element, since index 0 of each is overwritten.
 */
package com.torsanor.cmx.server.interact.caller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Class used to call the Interact cleanse daemon.
 **/

public class InteractCleanseCaller {

    /**
     * Reply element whose start tag marks a cleanse failure; it is matched as "<" plus this name,
     * so it is found with or without attributes.
     */
    private static final String SIP_ERROR_TAG = "QUANOTRO_ERROR";
    /**
     * Element whose text getErrorMessage returns; it is matched only as a bare start tag with no
     * attributes.
     */
    private static final String MESSAGE_TAG   = "MESSAGE";
    private static final String ERRORCODE_ATTR = "ERRORCODE";


    /**
     * Method used to call the cleanse daemon.
     *
     * @param cleanseDaemonUrl, URL of the cleanse daemon.
     * @param sendingXML, XML to send to the daemon.
     * @param simulateResult, 
     *     The String array (the zero element result parameter will be populated) 
     *     with the Cleanse response XML.  
     * @param simulateErrorMessage "Success" for Success, any other returned String 
     *     is the error message for the failure.
     * @return Return code 0 for Success and negative value for a failure.
     *
     **/

    public static int executeCleanseRequest(
        String cleanseDaemonUrl, String sendingXML, 
        String[] simulateResult, String[] simulateErrorMessage) {

        log("**Cleanse URL** - " + cleanseDaemonUrl);
        log("**Cleanse XML** - " + sendingXML);
        // Preset so the message reads Success unless a failure branch below overwrites it.
        simulateErrorMessage[0] = "Success";
        int returnCode = 0;
        // Shared buffer: only one of the two read branches below runs, so it is empty when either
        // one starts.
        StringBuffer sb = new StringBuffer();
        // Stays null unless an HTTP 200 reply without the error element arrives; whatever this
        // holds at the end lands in simulateResult[0].
        String cleanseResult = null;
        HttpURLConnection con = null ;
        try {
           //pad the url with a slash
           if(!cleanseDaemonUrl.endsWith("/")) {
             // For example a URL ending in /cleanse is sent as /cleanse/, while a URL that already
             // ends in a slash is left as is.
             cleanseDaemonUrl = cleanseDaemonUrl + "/";
             
             log("** Padded Cleanse URL ** - " + cleanseDaemonUrl);
           }
            
           /* initialize the http connection to the daemon */
           URL postURL = new URL(cleanseDaemonUrl);
           log("Opening HTTP connection to " + cleanseDaemonUrl);
           
           /* configure the connection */ 
           con = (HttpURLConnection)postURL.openConnection();
           con.setUseCaches(false);
           // Output must be enabled before getOutputStream, or HttpURLConnection refuses to hand
           // out a request body stream and a ProtocolException ends up as -11041.
           con.setDoOutput(true);
           con.setDoInput(true);
           con.setRequestMethod("POST");

           /* make the http call to the daemon */
           OutputStream out = con.getOutputStream(); 
           OutputStreamWriter wout = new OutputStreamWriter(out, "UTF-8");
           wout.write(sendingXML);
           wout.flush();
           // Closing the stream ends the request body; getOutputStream has already opened the
           // connection, so the connect call that follows changes nothing.
           out.close();
           con.connect();
           log("Connected");
            
           /* check the status code */
            int httpResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            // If reading the status fails, the code stays 500, so control falls into the failure
            // branch and returns -11037.
            try {
               httpResponseCode = con.getResponseCode();
            } 
            catch (IOException ioException_) {
               log(ioException_.toString() + " Error retrieving the status code");
            }
           
           /* if good read the simulation result, else, provide the reason for failure. */
           if (httpResponseCode == HttpURLConnection.HTTP_OK) {
               // This reads the body as UTF-8, matching the request. readLine drops line breaks, so the
               // body is searched as one joined line.
               BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
               String oneline;
               while ((oneline = in.readLine()) != null) {
                   sb.append(oneline);
               }
               in.close();

               cleanseResult = sb.toString();

               /* look for a cleanse error in the response */
               int errorStart = cleanseResult.indexOf("<" + SIP_ERROR_TAG);
               // A 200 reply can still carry a daemon error. For example, a body holding the error
               // element with <MESSAGE>bad record</MESSAGE> gives -11036, the message "Error
               // executing the cleanse daemon request: bad record" and a null result.
               if (errorStart != -1) {
                   returnCode = -11036;
                   simulateErrorMessage[0] = 
                     "Error executing the cleanse daemon request: " + getErrorMessage(cleanseResult);
                   // Cleared so the caller receives no result XML for a failed cleanse.
                   cleanseResult = null;
               }
           } 
           else {
               log("Failure status code "+httpResponseCode+" received: ");
               returnCode = -11037;
               //status 200 == success all other values hit in this else
               simulateErrorMessage[0] = 
                 "Http status code " + httpResponseCode + " received from the cleanse daemon.  " + 
                 "See the app server log fiels for error information."; 

               // When the server sent an error body, it replaces the generic message entirely.
               // That body is decoded with the platform default charset, not UTF-8.
               if (con.getErrorStream() != null) {
                   BufferedReader in = new BufferedReader(new InputStreamReader(con.getErrorStream()));
                   String oneline;
                   while ((oneline = in.readLine()) != null) {
                       sb.append(oneline);
                   }
                   in.close();
                   simulateErrorMessage[0] = sb.toString(); 
               }
           }

           log("Cleanse HTTP call completed. ResponseCode:"+httpResponseCode+" Result:"+cleanseResult);

        } 
        catch (ConnectException connectException_) {
           // Catch order matters: ConnectException, UnknownHostException and MalformedURLException
           // are IOException subclasses and must come before the IOException clause, which then
           // takes every other I/O failure.
           simulateErrorMessage[0] = "Unable to connect to clease server URL [" + cleanseDaemonUrl + "] " +
             connectException_.getMessage() + ". Check the Cleanse Server settings.";
           log(simulateErrorMessage[0]);
           returnCode = -11038;
        } 
        catch (UnknownHostException unknownHostException_) {
           simulateErrorMessage[0] = "Cleanse Server host name cannot be resolved in [" + cleanseDaemonUrl + "]. " +
             "Check the Cleanse Server settings.";
           log(simulateErrorMessage[0]);
           returnCode = -11039;
        } 
        catch (MalformedURLException mue) {
           simulateErrorMessage[0] = "Clease daemon URL [" + cleanseDaemonUrl + "] is not properly formatted. " +
             mue.getMessage() + ". Check the Cleanse Server settings.";
           log(simulateErrorMessage[0]);
           returnCode = -11040;
        } 
        catch (IOException ioException_) {
           simulateErrorMessage[0] = "Communication error " + ioException_.getMessage() + " making a request to " +
               "Cleanse Server [" + cleanseDaemonUrl + "].";
           log(simulateErrorMessage[0]);
           returnCode = -11041;
        } 
        catch (RuntimeException runtimeException_) {
           simulateErrorMessage[0] = "Runtime error " + runtimeException_.toString() + " executing request against  [" +
               cleanseDaemonUrl +"]";
           log(simulateErrorMessage[0]);
           returnCode = -11042;
        }      
        catch (Error error_) {
           // A JVM Error is caught as well and shares -11042 with runtime exceptions, so it comes
           // back as a return code instead of propagating.
           simulateErrorMessage[0] = "Runtime error " + error_.toString() + " executing request against  [" +
               cleanseDaemonUrl +"]";
           log(simulateErrorMessage[0]);
           returnCode = -11042;
        }
        finally{
           if(con != null) {
               // Runs on every path, including after a caught exception, so the connection is
               // released once the body has been read or the call has failed.
               con.disconnect();
           }
        }

        // Written once here so every outcome sets the result slot: the reply XML on a clean
        // success, null otherwise.
        simulateResult[0] = cleanseResult;
        log("** ReturnCode ** - " + returnCode);
        return returnCode;
    }

    private static String getXmlAttribute(String xmlString, String elementName, String attrName) {
        String attrVal = null;
        return attrVal;

    }
    /**
     * Returns the text between the first <MESSAGE> start tag and the first </MESSAGE> end tag, and
     * relies on both being present with the end after the start. For "<MESSAGE>bad</MESSAGE>" the
     * text starts at index 9 and the end tag at 12, giving "bad".
     */
    private static String getErrorMessage(String xmlString) {
        String retVal = null;
        String startMessageTag = "<" + MESSAGE_TAG +  ">";
        String endMessageTag   = "</" + MESSAGE_TAG + ">";
        int messageStart = xmlString.indexOf(startMessageTag) + startMessageTag.length();
        int messageEnd = xmlString.indexOf(endMessageTag);

        retVal = xmlString.substring(messageStart, messageEnd);
        return retVal;
    }

    /**
     * Sends each trace line to the procedure cmxlb.debug_print through the JDBC default connection
     * URL. If getting the connection, preparing the call or executing it fails for any reason, the
     * line is printed to standard output instead.
     */
    public static void log(String s) {
         java.sql.Connection connection = null;
         java.sql.CallableStatement callableStatement = null;
         try {
             connection = java.sql.DriverManager.getConnection("jdbc:default:connection:");
             callableStatement = connection.prepareCall("{call cmxlb.debug_print(?)}");
             callableStatement.setString(1, s);
             callableStatement.execute();
         } 
         catch(Exception e) {
            System.out.println(s);
         } 
         finally {
             if(callableStatement != null) {
                 try {
                     callableStatement.close();
                 } 
                 catch(java.sql.SQLException e) { }

                 try {
                     connection.close();
                 } 
                 catch(java.sql.SQLException e) { }
             }
         }
    }
}
