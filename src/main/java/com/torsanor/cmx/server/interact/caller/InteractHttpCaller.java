/*
 * Posts XML to a URL over HTTP and hands back the reply body, an error text and a numeric code,
 * and offers a helper that pulls the text of a named element out of a reply. Trace lines go
 * through log, which keeps its database connection and statement in unsynchronized instance fields
 * between calls, so concurrent use of one instance would interleave them. close releases those
 * fields. Subclasses build request XML, call httpPost, parse outBody with xmlElementValue and must
 * call close when done.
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
 * Class used to call the SIF service for various functions.
 **/

class InteractHttpCaller {

    /**
     * These stay open after each log call until the next log or close, so at most one connection
     * and statement are open per instance.
     */
    private java.sql.Connection connection;
    private java.sql.CallableStatement callableStatement;

    public void log(String s) {
         // Releases the previous call's resources first; the new ones stay open after this method
         // returns.
         close();
         try {
             connection = java.sql.DriverManager.getConnection("jdbc:default:connection:");
             callableStatement = connection.prepareCall("{call cmxlb.debug_print(?)}");
             callableStatement.setString(1, s);
             callableStatement.execute();
         }
         catch(Exception e) {
             // Logging failures never propagate: the line and its cause go to standard error
             // instead.
             System.err.println(s + " -- Error calling cmxlb.debug_print: " + e);
         }
    }

    /**
     * Close any open resources 
     */

    void close() {

        // Each resource is set to null after closing, so calling close twice, or before any log,
        // does nothing.
        if (callableStatement != null) {
            try {
                callableStatement.close();
            }
            catch(Exception e) {
                //ignore
                System.err.println("error closing, ignored: " + e);
            }
            callableStatement = null;
        }

        if (connection != null) {
            try {
                connection.close();
            }
            catch(Exception e) {
                //ignore
                System.err.println("error closing, ignored: " + e);
            }
            connection = null;
        }
    }

    /**
     * Post the given xml to the given URL. 
     * 
     * @param xml The request xml to POST to the given URL.
     * @return Return code 0 for HTTP 200 success and negative value for a failure.
     *
     **/

    int httpPost(String url, String xml, String[] outBody, String[] outError) {

        // the request body carries credentials, so only the URL is logged
        log("InteractHttpCaller: " + url);
        int returnCode = 0;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection con = null ;
        try {           
            /* initialize the http connection*/ 
            URL postURL = new URL(url);
            log("Opening HTTP connection to " + url);
           
            con = (HttpURLConnection)postURL.openConnection();
            con.setUseCaches(false);
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setRequestMethod("POST");

            /* make the http call */
            OutputStream out = con.getOutputStream(); 
            OutputStreamWriter wout = new OutputStreamWriter(out, "UTF-8");
            wout.write(xml);
            wout.flush();
            // Closing the stream ends the request body; getOutputStream has already opened the
            // connection, so connect here changes nothing.
            out.close();
            con.connect();
            log("Connected");
            
            /* check the status code */
            int httpResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            // A failure to read the status leaves 500, which is handled as a non-200 reply with
            // code -10901.
            try {
               httpResponseCode = con.getResponseCode();
            } 
            catch (IOException ioException_) {
               log(ioException_.toString() + " Error retrieving the status code");
            }

            /* if good read the result, else, provide the reason for failure. */
            if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                try {
                    String oneline;
                    while ((oneline = in.readLine()) != null) {
                        sb.append(oneline);
                    }
                }
                finally {
                     // Closed in finally so a read failure still releases the reader before the
                     // IOException handler below runs.
                     in.close();
                }
                // On a 200 reply only outBody is set; outError keeps whatever the caller left in
                // it.
                outBody[0] = sb.toString();
            } 
            else {
               log("Failure status code "+httpResponseCode+" received: ");
               returnCode = -10901;
               outError[0] = 
                 "HTTP status code " + httpResponseCode + " received.  " + 
                 "See the app server log files for error information."; 

               // Unlike the 200 case, the error body goes to outBody while outError keeps the
               // generic HTTP message. This body is decoded with the platform default charset.
               if (con.getErrorStream() != null) {
                   BufferedReader in = new BufferedReader(new InputStreamReader(con.getErrorStream()));
                   try {
                       String oneline;
                       while ((oneline = in.readLine()) != null) {
                           sb.append(oneline);
                       }
                   }
                   finally {
                       in.close();
                   }
                   outBody[0] = sb.toString(); 
               }
           }

           log( "HTTP call completed. ResponseCode:" + httpResponseCode + " Result:" + outBody[0]);
        } 
        catch (ConnectException connectException_) {
           // The IOException subclasses are caught before IOException itself, each with its own
           // code from -10903 to -10906.
           outError[0] = "Unable to connect to server URL [" + url + "] " + connectException_.getMessage();
           log(outError[0]);
           returnCode = -10903;
        } 
        catch (UnknownHostException unknownHostException_) {
           outError[0] = "Server host name cannot be resolved in [" + url + "]";
           log(outError[0]);
           returnCode = -10904;
        } 
        catch (MalformedURLException mue) {
           outError[0] = "URL [" + url  + "] is not properly formatted. " + mue.getMessage();
           log(outError[0]);
           returnCode = -10905;
        } 
        catch (IOException ioException_) {
           outError[0] = "Communication error (" + ioException_ + ") with request to URL [" + url + "].";
           log(outError[0]);
           returnCode = -10906;
        } 
        catch (RuntimeException runtimeException_) {
           outError[0] = "Internal error (" + runtimeException_ + ") executing request to URL [" + url +"]";
           log(outError[0]);
           returnCode = -10907;
        }      
        catch (Error error_) {
           outError[0] = "JVM error (" + error_ + ") executing request to URL  [" + url +"]";
           log(outError[0]);
           returnCode = -10908;
        }
        finally{
           if(con != null) {
               con.disconnect();
           }
        }

        // An exception leaves outBody untouched, so callers must check the return code before
        // reading it.
        log("** ReturnCode ** - " + returnCode);
        return returnCode;
    }

    /**
     * Finds the first exact, attribute-free start tag and the first end tag after it, and returns
     * the text between them, or null if either is missing. For "a" and "<x><a>5</a></x>", the
     * start tag is at 3, the text begins at 6 and the end tag is at 7, giving "5". A self-closing
     * <a/> yields null.
     */
    static String xmlElementValue(String elementName, String xmlString) {
        String startTag = "<" + elementName +  ">";
        String endTag   = "</" + elementName + ">";
        int start = xmlString.indexOf(startTag); 
        if (start == -1) return null;
        int end = xmlString.indexOf(endTag, start + startTag.length());
        if (end == -1) return null;

        return xmlString.substring(start + startTag.length(), end);
    }
}
