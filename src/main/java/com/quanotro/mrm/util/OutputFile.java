/*
 * Opens a file for UTF-8 text when constructed, then writeToOutfile adds one line per call and
 * closeOutfile flushes and releases it, so calls must come in that order. Every I/O failure is
 * logged and rethrown as SipException code SIP-16035, with an array naming the operation, the
 * action and the file.
 */
package com.quanotro.mrm.util;

import com.quanotro.common.SipException;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

/**
 * Writes UTF-8 text output files line by line.
 */
public class OutputFile {

    private static final Logger log = Logger.getLogger(OutputFile.class);
    /**
     * Kept for error messages and getFileName.
     */
    private String outfileName;
    private BufferedWriter outfile;
    
    public OutputFile(String fileName) throws SipException {
        FileOutputStream fos;
        try {
            this.outfileName = fileName;
            log.debug("Creating file:" + this.outfileName);
            // FileOutputStream creates the file, or truncates it if it already exists.
            fos = new FileOutputStream(this.outfileName);
            // Buffered, so written lines may not reach the file until closeOutfile runs.
            outfile = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
        } catch (FileNotFoundException e) {
            log.error("Failed to open file " + outfileName + " Reason:" + e );
            String [] err = {"FileUtil createOutputStream", "open", outfileName};
            throw new SipException("SIP-16035", err, null, e);
        } catch (UnsupportedEncodingException e) {
            log.error("Failed to set encoding for file " + outfileName + " Reason:" + e );
            String [] err = {"FileUtil createOutputStream", "set encoding", outfileName};
            throw new SipException("SIP-16035", err, null, e);
        }
    }
    
    public String getFileName() {
        return outfileName;
    }
    
    public void writeToOutfile(String data) throws SipException {
        try {
            outfile.write(data);
            // Always a bare line feed, whatever the platform's line separator.
            outfile.write("\n");
        } catch (IOException e) {
            log.error("Could not write to file " + outfileName + " Reason:" + e );
            String [] err = {"FileUtil writeToOutfile", "write", outfileName};
            throw new SipException("SIP-16035", err, null, e);
        }
    }

    public void closeOutfile() throws SipException {
        try {
            // Closing flushes the buffer; without it the last buffered lines can be lost.
            outfile.close();
        } catch (IOException e) {
            log.error("Could not close file " + outfileName + " Reason:" + e );
            String [] err = {"FileUtil closeOutfile", "close", outfileName};
            throw new SipException("SIP-16035", err, null, e);
        }
    }

}
