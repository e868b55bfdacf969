/*
 * Collects records that each carry one or more range keys, sorts them by key, and hands them to
 * worker threads through a BlockingQueue as RangerNodeTransport objects whose nodes group records
 * that share a range. Each add stores a record's data and rowid once and puts one SNode per range
 * into keyArray; when keyArray fills, it is sorted and spilled to a numbered temporary file.
 * finishedLoad must be called once after the last add. If nothing was spilled, the sorted
 * in-memory keys are grouped and queued directly; otherwise the remainder is spilled too and the
 * files are merged using FNode buffers and QueueManager batching. Apart from the volatile shutdown
 * flag, all state is plain fields with no locking.
 */
package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.cleanse.DataCleanser;
import com.quanotro.common.SipException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

/**
 *  This Class handles the distribution of data read from database
 *  */

public class SortManager{


    /**
     * Capacity of keyArray; reaching it in add triggers a sort and a spill, and a tenth of it
     * sizes the merge buffer.
     */
    private int maxArraySize;
    // Count the number of ranges in
    private int rangesIn = 0;
    // Count the number of ranges out;
    private int rangesOut = 0;

    // The number of data files
    private int filecount = 0;
    
    //Count the number of times we do a sort
    private int sortCount = 0;
    //Used to add into file name so it will be unique
    private int index = 1;
    /**
     * Most spill files merged in one batch; the constructor sets it equal to maxRecsInMemory.
     */
    private int maxNumFiles;

    // The file name to use
    private String filename = null;
    
    // The current pointers
    private SNode[] keyArray = null;

    /**
     * While loading, the number of keys held and the next free slot of keyArray; during in-memory
     * delivery, the read position that runs up to maxKeyPtr.
     */
    private int currentKeyPtr = 0;
    
    // End of the sorted keys when delivering from memory.
    private int maxKeyPtr;

    /**
     * One slot per added record, shared by all of that record's SNodes through dataPtr; rowidArray
     * runs in parallel at the same index.
     */
    private String dataArray[] = null;

    private long rowidArray[] = null;
    /**
     * Next free slot in dataArray and rowidArray; it advances once per add call, not once per
     * range.
     */
    private int  currentDataPtr = 0;

    /**
     * Scratch values for the add call in progress, overwritten on every call.
     */
    private int rangeCount = 0;
    private int rangeIndex = 0;
    private String tempRanges[] = null;
    
    
    /**
     * Set for each merge batch but only used in the debug log.
     */
    private String  finalFileName = null;

    /**
     * Cap on candidates per RangerNode for both in-memory delivery and QueueManager; a longer run
     * of one range is split across several nodes.
     */
    private int maxRecsPerRangerNode = 0;
    /**
     * Reused by readNextRecord so that a new builder is not made per record; because it is shared,
     * reads must not interleave.
     */
    private StringBuilder soloSB = new StringBuilder(2000);
    
    /**
     * Volatile so that a request made from another thread is seen by the merge loop, which checks
     * it once per pass; in-memory delivery does not check it.
     */
    private volatile boolean shutDownRequested = false;
    protected static final Logger log = Logger.getLogger(SortManager.class);

    /**
     * Sort key for one range of one record; several SNodes can point at the same dataPtr when a
     * record has several ranges, and they order by plain String order of rangeKey.
     */
    private class SNode
        implements Comparable<SNode> {

        public SNode(String key, int data){
            rangeKey = key;
            dataPtr = data;
        }

        String rangeKey;
        int dataPtr;

        /**
         * Compares the two objects by range key.
         * @param obj The object reference for comparison.
         * @return The value 0 if this is equal to obj.
         */
        public int compareTo(SNode obj) {
            return rangeKey.compareTo(obj.rangeKey);
        }
    }

    /**
     * Batches merged records into RangerNodeTransports of one RangerNode each, so that consecutive
     * records with the same range share a node. A node is queued when the range changes or when it
     * already holds maxNodes records, so input must arrive grouped by range for a range to be
     * queued together.
     */
    private class QueueManager{
    
        BlockingQueue<RangerNodeTransport> btWQ = null;

        int maxNodes = 0;
        int cCount = 0;

        RangerNodeTransport sendRNT = null;
        RangerNode sendRNode = null;

        String range = null;


        public QueueManager(BlockingQueue<RangerNodeTransport> backToWorkerQ, int maxMatchNodes){
            btWQ = backToWorkerQ;
            maxNodes = maxMatchNodes;
        }

        /**
         * Replaces the current node and transport, so add queues the old transport before calling
         * this.
         */
        public final void createTransport(String tRange) throws SipException{
            sendRNode = new RangerNode(tRange, maxNodes);
            sendRNT = new RangerNodeTransport(1);
            sendRNT.add(sendRNode);
            range = tRange;
            cCount = 0;
        }

        public void add(FNode data) throws SipException, InterruptedException{
            // The first record opens a transport lazily, so range stays null until then.
            if (range == null){
                createTransport(data.range);
            }
            // Example with maxNodes 2 and ranges A, A, A, B: the third A finds cCount 2, queues
            // [A,A] and starts a node holding [A]; B then queues [A] and starts [B].
            if (!range.equals(data.range) || (cCount == maxNodes)){
                btWQ.put(sendRNT);
                createTransport(data.range);
            }
            addRecord(sendRNode, cCount, data);
            cCount++;
        }

        public void sendFinal() throws SipException, InterruptedException{
            // Queues the last partly filled transport; nothing is sent if no record was ever
            // added.
            if ((sendRNT != null) && (!sendRNT.isEmpty())){
                btWQ.put(sendRNT);
            }
        }
    }


    /**
     * One merge-buffer entry parsed from a spill-file line and tagged with the index of its file.
     * Once it is emitted with no replacement from its file it is marked dead, and compareTo sorts
     * dead entries after all live ones so that the emit loops can stop at the first dead one.
     */
    private class FNode
        implements Comparable<FNode> {


        private final void dataToRecord(String dataIn) throws SipException{
            try{
                // The spill format puts a 16-character range first, then the rowid digits up to
                // the next '|', then the data; for example 'ABCDEFGHIJKLMNOP42|xyz' gives range
                // 'ABCDEFGHIJKLMNOP', rowid 42 and rData 'xyz'.
                range = dataIn.substring(0, 16);
                int bang = dataIn.indexOf('|', 16);
                rowid = Long.parseLong(dataIn.substring(16, bang));
                rData = dataIn.substring(bang + 1);
            }catch(Exception e){
                log.error("Got an error processing this record, error was "+e+
                        " records was '"+dataIn+"'");
                // A short line, a missing '|' or a non-numeric rowid all end up here as a
                // SipException.
                throw new SipException(null, null, null, e);
            }
        }

        public FNode(String data, int fileIndex) throws SipException{
            dataToRecord(data);
            file = fileIndex;
            dead = false;
        }

        /**
         * Reuses this slot for the next line of the same file; file and dead are left as they are.
         */
        public void replaceContent(String dataIn) throws SipException{
            dataToRecord(dataIn);
        }

        String rData;
        long rowid;
        String range;
        int file;
        boolean dead;

        public int compareTo(FNode obj) {
            if (obj.dead && dead)
                return 0;
            else if (obj.dead)
                return -1;
            else if (dead)
                return 1;
    
            return range.compareTo(obj.range);
        }
    }

    
    /**
     * Constructor for SortManager,
     * @param maxRecsInMemory
     * @param FileName
     * @param maxRecordsRangerNode
     */
    public SortManager(int maxRecsInMemory, String FileName, int maxRecordsRangerNode){

        // Free memory is logged before and after the arrays are allocated, so their cost shows in
        // the debug log.
        Runtime rt = Runtime.getRuntime();
        log.debug("Total Memory = "+rt.totalMemory()+" Free Memory = "+rt.freeMemory());
        
        maxArraySize = maxRecsInMemory;
        keyArray = new SNode[maxArraySize];
        dataArray = new String[maxArraySize + 1];
        rowidArray = new long[maxArraySize + 1];
        maxNumFiles  = maxRecsInMemory;
        filename = FileName;
        maxRecsPerRangerNode = maxRecordsRangerNode;
        
        log.debug("Total Memory = "+rt.totalMemory()+" Free Memory = "+rt.freeMemory());

    }


    public void setShutdownRequest(){
        shutDownRequested = true;
    }

    /**
     * opens a file to read from
     * @param fileH
     * @return
     * @throws SipException
     */
    private final BufferedReader createInReader(File fileH) throws SipException {
    
        FileInputStream fis = null;
        try{
            fis = new FileInputStream(fileH);
        }catch (FileNotFoundException e){
            log.error("Failed to open file "+fileH.getName()+" Reason:"+e);
            String[] err = {"SortManager createInReader", "open", fileH.getName()};
            throw new SipException("SIP-16035" , err, null, e);
        }
    
        InputStreamReader instream = null;
        try{
            // Spill files are read as UTF-8, matching the encoding createOutWriter writes with.
            instream = new InputStreamReader(fis, "UTF8");
        }catch (UnsupportedEncodingException e){
            log.error("Failed to set encoding for file "+fileH.getName()+" Reason:"+e);
            String[] err = {"SortManager createInReader", "set encoding", fileH.getName()};
            throw new SipException("SIP-16035" , err, null, e);
        }
        return new BufferedReader(instream);
    }

    /**
     * opens a file to write to
     * @param fileName
     * @return
     * @throws SipException
     */
    private final BufferedWriter createOutWriter(String fileName) throws SipException {
    
        FileOutputStream fos = null;
        try{
            fos = new FileOutputStream(fileName);
        }catch (FileNotFoundException e){
            log.error("Failed to open file "+fileName+" Reason:"+e);
            String[] err = {"SortManager createOutWriter", "open", fileName};
            throw new SipException("SIP-16035" , err, null, e);
        }
    
        OutputStreamWriter outstream = null;
        try{
            outstream = new OutputStreamWriter(fos, "UTF8");
        }catch (UnsupportedEncodingException e){
            log.error("Failed to set encoding for file "+fileName+" Reason:"+e);
            String[] err = {"SortManager createOutWriter", "set encoding", fileName};
            throw new SipException("SIP-16035" , err, null, e);
        }
    
        //Initialize the Merge sort file writer to write to our data file
        return new BufferedWriter(outstream);
    }

    /*
     * Creates the temporary file
     */
    private BufferedWriter makefile() throws SipException {
    
        // The name is filename, index and filecount joined as text, so filename 'sort', index 1
        // and filecount 0 give 'sort10.dat'; merge rebuilds the same names from index and the file
        // number.
        String fname = filename + index + filecount + ".dat";
        BufferedWriter outfile = createOutWriter(fname);
        filecount++;
        return outfile;
    }

    @Override
    public String toString() {
        // rangesOut is only counted on the merge path, so it stays 0 when everything was delivered
        // from memory.
        return "Ranges in: " + rangesIn + " Sorted Ranges out: " + rangesOut + " file Count: " + filecount + " Sort Count: "+ sortCount;
    }

    /**
     * the end of all push of ranges into the system must be called to collect the last of the ranges and start the merge
     * process if the numbers of ranges read exceeded the maximum memory so that all that data can be processed
     * 
     * 
     * @param backToWorkerQ
     * @throws SipException
     * @throws InterruptedException
     */

    public void finishedLoad(BlockingQueue<RangerNodeTransport> backToWorkerQ) throws SipException, InterruptedException{

        // Sorting matters on both paths: a spill file must be sorted for merging, and in-memory
        // delivery groups runs of equal keys.
        sortArrayContents();


        // A filecount above zero means add already spilled at least once, so what is left in
        // memory becomes one more file and all files are merged; the arrays are dropped afterwards
        // to free memory.
        if (filecount > 0){
            writeArrayToFile();
            long timer = System.currentTimeMillis();
            log.debug("Merge to Queue Starting for "+filecount+" files");
            merge(backToWorkerQ);
            timer = System.currentTimeMillis() - timer;
            log.debug("Merge to Queue Done:"+timer+"ms");
            keyArray = null;
            dataArray = null;
            rowidArray = null;
        }else{
            deliverRecordsFromMem(backToWorkerQ);
        }
    }

    /*
     * no merge is required if the number of records to be sorted is less than max records and therefore we are dealing all with
     * just in memory processing
     * 
     */
    private void deliverRecordsFromMem(BlockingQueue<RangerNodeTransport> backToWorkerQ) throws InterruptedException, SipException{

        int sortedRangesOut = 0;
        int sortedRecordsOut = 0;
        long timer = System.currentTimeMillis();
        
        RangerNode sendRNode;
        RangerNodeTransport sendRNT;
        
        log.debug("ship the sorted ranges in memory  back to the workers to match with");

        // Keys in use end at currentKeyPtr, which is then reused as the read cursor for
        // getRangerNodeMemory.
        maxKeyPtr = currentKeyPtr;
        currentKeyPtr = 0;
        
        while ((sendRNode = getRangerNodeMemory()) != null){
            try{
                // Each node travels in its own transport of capacity 1.
                sendRNT = new RangerNodeTransport(1);
                sendRNT.add(sendRNode);
                backToWorkerQ.put(sendRNT);
            }catch( OutOfMemoryError e ){
                log.error("Out of memory in "+this.getClass() );
                throw new SipException("SIP-16048", this.getClass(),
                        null, e);
            }

            sortedRecordsOut++;

            // Each SNode becomes one candidate, so the summed candidate counts equal rangesIn when
            // every key was delivered.
            sortedRangesOut += sendRNode.getCandidateCount();
            
        }
        
        timer = System.currentTimeMillis() - timer;

        log.debug("Time to distribute, from memory,  "+sortedRangesOut+" ranges with "+sortedRecordsOut+" candidates = "+timer+ " ms");

        if (rangesIn != sortedRangesOut)
            log.error("Number of Ranges received do not match ranges sent, in:"+rangesIn+" out:"+sortedRangesOut);

    }

    /**
     * Takes the next run of equal range keys from the sorted keyArray, starting at currentKeyPtr,
     * and advances currentKeyPtr past it. A run longer than maxRecsPerRangerNode is cut, and the
     * rest starts the next node with the same range: with a cap of 2 and keys A, A, A, B,
     * successive calls return [A,A], [A], [B], then null.
     */
    private RangerNode getRangerNodeMemory() throws SipException{

        RangerNode rangeNode = null;
        String range = null;

        int cntRange = 0;
        if (currentKeyPtr < maxKeyPtr){

            range = keyArray[currentKeyPtr].rangeKey;
            rangeNode = new RangerNode(range, maxRecsPerRangerNode);

            // The first key opens the node; later keys join only while their range matches and the
            // node still has room.
            rangeNode.addMatchNode(rowidArray[keyArray[currentKeyPtr].dataPtr], dataArray[keyArray[currentKeyPtr].dataPtr], cntRange);
            currentKeyPtr++;
            cntRange++;

            while(currentKeyPtr < maxKeyPtr){

                if (range.equals(keyArray[currentKeyPtr].rangeKey)){
                    if (cntRange < maxRecsPerRangerNode){
                        rangeNode.addMatchNode(rowidArray[keyArray[currentKeyPtr].dataPtr],
                                dataArray[keyArray[currentKeyPtr].dataPtr], cntRange);
                        currentKeyPtr++;
                        cntRange++;
                    }else{
                        break;
                    }
                }else{
                    break;
                }
            }
            return rangeNode;
        }else{
            return null;
        }
    }

    private final void addRecord(RangerNode rangeNode, int cntRange, FNode dataIn) throws SipException{
        rangeNode.addMatchNode(dataIn.rowid, dataIn.rData, cntRange);
    }


    /**
     * Arrays.sort on objects is stable, so keys with equal ranges keep their insertion order; only
     * the used prefix is sorted, because slots past currentKeyPtr may be null.
     */
    private void sortArrayContents() {
    
        if (currentKeyPtr > 0){
            long timer = System.currentTimeMillis();
            log.debug("Sort Starting");
            Arrays.sort(keyArray, 0, currentKeyPtr);
            sortCount++;
            timer = System.currentTimeMillis() - timer;
            log.debug("Sort of "+currentKeyPtr+" Records Done:"+timer+"ms");
        }
    }

    /**
     * write a record to a file
     * @param writer
     * @param dataToWrite
     * @throws SipException
     */
    private final void writeRecord(BufferedWriter writer, String dataToWrite) throws SipException{
        try{
            // Each record ends with '|~~|' and a newline; readNextRecord splits records by
            // scanning for a five-character terminator from DataCleanser.
            writer.write(dataToWrite);
            writer.write("|~~|");
            writer.write("\n");
        } catch (IOException e){
            log.error("Error trying to write to file buffer, error was:" + e);
            throw new SipException("SIP-16149", e.getLocalizedMessage() , null, e);
        }
    }

    /**
     * close a file buffer
     * @param writer
     * @throws SipException
     */
    private final void closeBuffer(BufferedWriter writer) throws SipException{

        try{
            writer.close();
        } catch (IOException e){
            log.error("Error trying to close file buffer error was:" + e);
            throw new SipException("SIP-16150", e.getLocalizedMessage() , null, e);
        }
    }

    /**
     * Writes the sorted keys as one spill file with one line per key, so a record with several
     * ranges is written once per range. Key and data slots are nulled along the way so that their
     * memory can be reclaimed before add refills the arrays.
     */
    private void writeArrayToFile() throws SipException {
        
        BufferedWriter outfile;
        StringBuilder sb = new StringBuilder(1000);
         
        // if nothing in the array, don't create the file
        if (currentKeyPtr > 0){

            outfile = makefile();
            
            int i = 0;
            for(i = 0; i < currentKeyPtr; i++){
                sb.setLength(0);
                sb.append(keyArray[i].rangeKey);
                // The rowid follows the range with no separator, and FNode relies on the range
                // being exactly 16 characters to split them apart again.
                sb.append(rowidArray[keyArray[i].dataPtr]);
                sb.append('|');
                sb.append(dataArray[keyArray[i].dataPtr]);
                
                try{
                    writeRecord(outfile,sb.toString());
                }catch(SipException e){
                    // On a write failure the writer is closed before rethrowing; a close error
                    // here is only logged, so the write error is the one that propagates.
                    try{
                        outfile.close();
                    }catch(IOException ce){
                        log.error("Error trying to close file buffer error was:" + ce);
                    }
                    throw e;
                }
                keyArray[i] = null;
            }

            // Only slots before currentDataPtr are cleared; when called from add, the record in
            // progress sits at currentDataPtr and is copied to slot 0 afterwards.
            for(i = 0; i < currentDataPtr; i++){
                dataArray[i] = null;
            }

            closeBuffer(outfile);
        }
    }

    /**
     * close a file buffer and optionally delete the file
     * after close
     * @param closeBuffer
     * @throws SipException
     */

    private final void closeUnexhausted(BufferedReader[] readers, boolean[] exhausted){
        // Called from merge's finally block. Exhausted readers were already closed by
        // closeAndDelete, and close errors are logged rather than thrown so that any earlier
        // exception is kept.
        for (int k = 0; k < readers.length; k++){
            if (readers[k] != null && !exhausted[k]){
                try{
                    readers[k].close();
                } catch (IOException e){
                    log.error("Error trying to close file buffer error was:" + e);
                }
            }
        }
    }

    /**
     * Every call in this class passes false, so spill files stay on disk.
     */
    private final void closeAndDelete (BufferedReader closeBuffer, File closeFile,  boolean delete) throws SipException{

        try{
            closeBuffer.close();
        } catch (IOException e){
            log.error("Error trying to close file" + closeFile.getName() + " err:" +
                      e);
            String[] err =
            { "SortManager merge", "close", closeFile.getName()};
            throw new SipException("SIP-16035", err , null, e);
        }
        if (delete)
            closeFile.delete();
    }

    
    /**
     * Reads one character at a time until the five-character DataCleanser terminator is matched,
     * and returns the text before it without the terminator. At end of file it returns null,
     * dropping any text read since the last terminator.
     */
    private final String readNextRecord(BufferedReader readBuff, File readFile) throws SipException{
        try{
            int c;
            char ch;
            
            int i = 0;

            soloSB.setLength(0);
            
            // A builder grown past 10000 by a long record is replaced, so its large buffer is not
            // kept for the rest of the merge.
            if (soloSB.capacity() > 10000)
                soloSB = new StringBuilder(5000);
            
            while (true){
                c = readBuff.read();
                if (c == -1) // EOF
                    return null;
                ch = (char) c;
                if (ch == DataCleanser.lineTerminatorCharArray[i]){
                    if (++i == 5)
                        break;
                }else{
                    // A partial terminator match that fails turns out to be data, so its matched
                    // characters are put back before going on.
                    for (int j = 0; j < i; j++){
                        soloSB.append(DataCleanser.lineTerminatorCharArray[j]);
                    }
                    i = 0;
                    
                    // The mismatching character may itself start a new terminator, so it begins a
                    // match of length 1 instead of being appended.
                    if (ch == DataCleanser.lineTerminatorCharArray[0])
                        i = 1;
                    else
                        soloSB.append(ch);
                }
            }
            return soloSB.toString();
        } catch (IOException e){
            log.error("Error trying to read file" + readFile.getName() + " err:" +
                      e);
            String[] err =
            { "SortManager merge", "read", readFile.getName()};
            throw new SipException("SIP-16035", err , null, e);
        }
    }

    /**
     * This method handles the merge of of the sorted data files to handle instances where
     * there are more records than can fit in memory
     * 
     * @param backToWorkerQ, queue used to pass the data back the workers to match
     * @throws SipException
     */
    private void merge(BlockingQueue<RangerNodeTransport> backToWorkerQ) throws SipException, InterruptedException {

        // Merges the sorted spill files in batches of at most maxNumFiles and sends records to the
        // queue in range order through a QueueManager instead of writing a new file;
        // filesProcessed offsets the file numbers for the next batch.
        int total_files = filecount;
        int i = 0;
        int filesProcessed = 0;
        int iter = 0;
        int new_files = 0;
        int loadCount = 0;

        int currOpenFileCount;
        
        // Only a tenth of the array size is used for the merge buffer, split evenly across the
        // open files with at least one slot per file. For example, 100000 gives 10000, and with
        // 4 files each file gets 2500 slots.
        int reducedArraySize = maxArraySize / 10;
        
        while (total_files > 0) {
            if (total_files > maxNumFiles)
                currOpenFileCount = maxNumFiles;
            else
                currOpenFileCount = total_files;

            // Reduce the array size to ensure input file arrays can be filled before the sorting array is exceeded
            int recPerFile = Math.max(1, reducedArraySize / currOpenFileCount);

            // The buffer has at least one slot per open file, so loadCount never exceeds its size:
            // with maxArraySize 50 and 8 files, reducedArraySize is 5, recPerFile is 1 and the
            // buffer has 8 slots.
            FNode[] record = new FNode[Math.max(reducedArraySize, currOpenFileCount)];
            File fileArray[] = new File[currOpenFileCount];
            BufferedReader buffArray[] = new BufferedReader[currOpenFileCount];
            boolean exhaustedFileList[] = new boolean[currOpenFileCount];
            int recordsFromFile[] = new int[currOpenFileCount];
            QueueManager qm = new QueueManager(backToWorkerQ, maxRecsPerRangerNode);
            

            String stemp;

            finalFileName = filename+(index+1)+iter+".dat";
            
            iter++;

            log.debug("Total_files =" + total_files + " maxNumFiles =" +
                      maxNumFiles + " currOpenFileCount =" + currOpenFileCount +
                      " finalFileName is " + finalFileName);

            int exhaustedFileCount = 0;

            loadCount = 0;

            try{
            for (i = 0; i < currOpenFileCount; i++){
                exhaustedFileList[i] = false;
                    
                fileArray[i] = new File(filename + index + (i + filesProcessed) + ".dat");
                
                buffArray[i] = createInReader(fileArray[i]);
                // Each file starts with up to recPerFile records, so a file that is not exhausted
                // holds exactly recPerFile live entries at the start of every pass.
                for (int j = 0; j < recPerFile; j++){
                    stemp = readNextRecord(buffArray[i], fileArray[i]);
                    if (stemp != null){
                        record[loadCount++] = new FNode(stemp, i);
                    }else{
                        // A spill file is only written when it has at least one key, so an empty
                        // first read is treated as an error.
                        if ( j == 0){
                            log.error("read null from file:"+fileArray[i].getName());
                            String[] err =
                            { "SortManager merge", "read null not possible",
                              fileArray[i].getName()};
                            throw new SipException("SIP-16035", err , null, null);
                        }
                        closeAndDelete(buffArray[i], fileArray[i], false);
                        exhaustedFileCount++;
                        exhaustedFileList[i] = true;
                        break;
                    }
                }
            }

            while (exhaustedFileCount < currOpenFileCount){

                // On shutdown the reading stops, but live records already in the buffer are still
                // sent after the loop.
                if (shutDownRequested){
                    log.debug("Shutdown requested by external program, probably a time out");
                    break;
                }
       
                for (int j = 0; j < currOpenFileCount; j++){
                    recordsFromFile[j] = 0;
                }

                // Dead entries sort last, so the live entries form the prefix that the loop below
                // scans.
                Arrays.sort(record, 0, loadCount);
                sortCount++;

                // called merge sort but only uses one element of array from each file
                // and passes it on to the queue
                for (int j = 0; j < loadCount; j++){
                    if (record[j].dead)
                        break;

                    qm.add(record[j]);
                    rangesOut++;

                    recordsFromFile[record[j].file]++;

                    if (exhaustedFileList[record[j].file]){
                        record[j].dead = true;
                    }else{
                        // The emitted slot is refilled from the same file, but that record is not
                        // put in order until the next sort.
                        stemp = readNextRecord(buffArray[record[j].file], fileArray[record[j].file]);
                        if (stemp != null){
                            record[j].replaceContent(stemp);
                        }else{

                            // if no more records in the file then close it
                            // as empty
                            closeAndDelete(buffArray[record[j].file],
                                           fileArray[record[j].file], false);
                            record[j].dead = true;
                            exhaustedFileCount++;
                            exhaustedFileList[record[j].file] = true;
                        }
                    }

                    // Once a file has given recPerFile records in this pass, everything it had
                    // buffered at the start has been sent. Its unordered refills may be smaller
                    // than entries still ahead, so the loop stops here and sorts again to keep the
                    // output in range order.
                    if (recordsFromFile[record[j].file] == recPerFile)
                        break;
                }
            }
            }finally{
                // Closes any readers left open when the loop stops early on shutdown or on an
                // exception.
                closeUnexhausted(buffArray, exhaustedFileList);
            }

            // After the loop only live entries are left to send: the buffered records of files
            // that ran out, or, on shutdown, whatever is still buffered.
            Arrays.sort(record, 0, loadCount);
            // clean up any files not exhausted
            for (int j = 0; j < loadCount; j++){
                if (record[j].dead)
                    break;
                
                qm.add(record[j]);
                rangesOut++;
            }

            filesProcessed += currOpenFileCount;

            // Flushes the last partly filled node of this batch.
            qm.sendFinal();

            new_files++;

            total_files = total_files - currOpenFileCount;

            // After the last batch, if more than one batch ran, the loop starts again over
            // new_files files under the next index, with file numbering reset to 0.
            if (total_files == 0 && new_files > 1) {
                total_files = new_files;
                new_files = 0;
                filesProcessed = 0;
                index++;
                iter = 0;
            }
        }
    }

    /**
     * Stores the record's data and rowid once at currentDataPtr and adds one SNode per range
     * pointing at that slot. When keyArray fills partway through a record, the keys are sorted and
     * spilled, both arrays restart at 0, and the record is stored again in slot 0 so that its
     * remaining ranges point at valid data. With maxArraySize 4, three keys held and a record with
     * three ranges, the first range fills slot 3 and triggers the spill, and the other two take
     * key slots 0 and 1 pointing at data slot 0.
     */
    public void add(RangerNode rangerNode) throws SipException {

        rangeCount = rangerNode.getnumberOfRanges();
        rangesIn += rangeCount;

        tempRanges = rangerNode.getRanges();
        try{
            dataArray[currentDataPtr] = rangerNode.getData();
            rowidArray[currentDataPtr] = rangerNode.getRowid();
        } catch (OutOfMemoryError e){
            log.error("No memory for dataArray allocation", e);

            throw new SipException("SIP-16048", this.getClass(),
                                   null, e);
        }
        
        
        
        rangeIndex = 0;
        
        while (rangeIndex < rangeCount){
            try{
                keyArray[currentKeyPtr] = new SNode(tempRanges[rangeIndex],
                    currentDataPtr);
            } catch (OutOfMemoryError e){
                log.error("No memory for keyArray allocation", e);

                throw new SipException("SIP-16048", this.getClass(),
                                       null, e);
            }


            currentKeyPtr++;
            // if we have arrived at capacity then write to a file
            if (currentKeyPtr == maxArraySize){

                log.debug("Maxsize:" + maxArraySize + " reached writing file");

                sortArrayContents();
                writeArrayToFile();


                currentDataPtr = 0;
                currentKeyPtr = 0;
                
                dataArray[currentDataPtr] = rangerNode.getData();
                rowidArray[currentDataPtr] = rangerNode.getRowid();
            }

            rangeIndex++;
        }
        // Advances once per record, after all its ranges, so the next record gets its own data
        // slot.
        currentDataPtr++;

    }

    /**
     * Counts only the keys held in memory now, not those already spilled to files.
     */
    public int getCount() {
        return currentKeyPtr;
    }
}
