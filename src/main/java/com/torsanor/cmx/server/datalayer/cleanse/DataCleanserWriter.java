package com.torsanor.cmx.server.datalayer.cleanse;

import com.quanotro.common.SipException;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.util.threads.MatchThread;

import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.log4j.Logger;

public class DataCleanserWriter extends MatchThread {

    private static final Logger log = Logger.getLogger(DataCleanserWriter.class);

    private Writer cleanedDataWriter;

    private ArrayBlockingQueue<String> cleanseWriterQueue;

    private int totalRowCountWritten = 0;

    public DataCleanserWriter(Writer cleanedDataWriter) throws CleanseException {

        setName("CleanseWriter");
        this.cleanedDataWriter = cleanedDataWriter;

        // This queue absorbs any difference in performance
        // between the cleansers and this writer, so that cleansers can continue on to the next block
        // while the writer catches up.
        cleanseWriterQueue = new ArrayBlockingQueue<String>(200);
    }

    private final void writeRowOfDataToFile(String cleanedData) throws IOException {
        cleanedDataWriter.write(cleanedData);
        // Counted only after a successful write.
        totalRowCountWritten++;
    }

    public ArrayBlockingQueue<String> getQueue() {
        return cleanseWriterQueue;
    }

    public void shutdown() throws InterruptedException {
        // Checked with equals. A cleansed row always ends with "|~~|\n", so it can never match
        // this marker.
        cleanseWriterQueue.put("stop");
    }

    @Override
    public String toString() {
        return "Wrote " + totalRowCountWritten + " Records to file";
    }

    public void realRun() throws InterruptedException, SipException {

        IOException writeError = null;
        while (true) {
            String rowData = cleanseWriterQueue.take();
            // "stop" signals to stop processing.
            if (rowData.equals("stop"))
                break;
            try {
                this.writeRowOfDataToFile(rowData);
            } catch (IOException e) {
                // The failed row is not counted; the queue keeps draining and the failure is raised at stop.
                log.error("Error trying to write error is :", e);
                if (writeError == null)
                    writeError = e;
            }
        }
        if (writeError != null)
            throw new IllegalStateException("Failed to write cleansed rows", writeError);
    }
}
