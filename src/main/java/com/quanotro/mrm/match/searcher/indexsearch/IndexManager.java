package com.quanotro.mrm.match.searcher.indexsearch;

import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.LockObtainFailedException;
import org.apache.lucene.util.Version;

/* 
 * LUCENE Indexing class
 *
 */

/**
 * This class is used to search and maintain a document index that searchers can use in order to provide a very large live list
 * of Objects that can be searched very quickly with very fast results
 * 
 */
public class IndexManager {
    /**
     * The logger also serves as the monitor that guards creating IndexManager instances in
     * getIndexManager.
     */
    protected final static Logger log = Logger.getLogger(IndexManager.class);

    /** If an index directory is indicated on the Lucene properties */
    private boolean isLucene = false;

    /** The base index directory as read from the Lucene properties */
    private String luceneBaseFilename;

    /** The server/database/BO name, used for the directory name */
    private String BOname;

    /**
     * The full index path is luceneBaseFilename/BOname/index.
     */
    private String fullIndexName;

    /** index writer */
    private IndexWriter writer = null;

    /**
     * search holds the read lock and reopenReader holds the write lock, so a reader is never
     * closed or swapped while a search uses it.
     */
    private ReentrantReadWriteLock readerRWL = new ReentrantReadWriteLock();
    /** index reader */
    private IndexReader reader = null;

    /** the hash map which stores the IndexManagers for this server and database combinations */
    private final static HashMap<String, IndexManager> IM = new HashMap<String, IndexManager>(10);

    /** a method used to obtain an existing IndexManager object or initializes one if not found
     * @param serverName the name of the server from ServerConfiguration
     * @param dbName the full name of the infrastructure database
     * @param boName the name of this Object
     * @return an instance of IndexManager the singleton for this server/database/boName combination
     * @throws SipException
     */
    public static IndexManager getIndexManager(String serverName, String dbName, String boName) throws SipException {
        // all keys are forced to upper case
        boName = boName.toUpperCase();
        dbName = dbName.toUpperCase();
        serverName = serverName.toUpperCase();

        // Keys are case-insensitive. For example, "srv", "db", "party" becomes "SRV/DB/PARTY", so
        // any casing reaches the same manager. Null arguments throw before lookup.
        String finalName = serverName + "/" + dbName + "/" + boName;
        // use this code and not HashMap.containsKey(), because this will act as an internal lookup (to avoid NPE errors you'd
        // have to use nested IFs that would make the code ugly)
        IndexManager inMan;
        synchronized (log) {
            inMan = IM.get(finalName);
        }
        // The first lookup runs under the lock as well. The lookup is repeated under the lock so only
        // one manager is created per key.
        if (inMan == null) {
            // we have to synchronize if we didn't get it the first time
            // this is a singleton holder so we must ensure that only one reference gets created per server/database/boName combination
            synchronized (log) {
                inMan = IM.get(finalName);
                if (inMan == null) {
                    log.info("No indexManager found creating one for " + finalName);
                    // The constructor opens files. If it throws, nothing is stored, and the next
                    // call tries again.
                    inMan = new IndexManager(finalName);
                    IM.put(finalName, inMan);
                }
            }
        }
        return inMan;
    }

    /** constructor which initializes an IndexWriter and IndexReader used on this BO
     * @param BOName the server/database/BO name for which to build the index
     * @throws SipException
     */
    public IndexManager(String BOName) throws SipException {
        // With no directory configured, isLucene stays false and writer and reader stay null. The
        // add, delete, commit, optimize and truncate methods then do nothing.
        luceneBaseFilename = MatchProperties.getLuceneIndexDirectory();
        if (luceneBaseFilename != null) {
            isLucene = true;
            BOname = BOName;
            // For example, base "/idx" and "SRV/DB/PARTY" give "/idx/SRV/DB/PARTY/index". The
            // slashes in the name produce nested directories.
            fullIndexName = luceneBaseFilename + '/' + BOname + "/index";
            // The writer opens first because, in non-create mode, it creates an empty index if
            // none exists. The reader then has an index to open.
            writer = createIndexWriter(fullIndexName);
            reader = createIndexReader(fullIndexName);
        }
    }

    /**
     * This little utility takes filename string and turns it into a Lucene Directory Object
     * 
     * @param indexLocation
     *            the filename as a string that will become the Lucene Directory Object
     * @return the newly created Directory Object
     * @throws SipException
     */
    private final Directory getDirectory(String indexLocation) throws SipException {
        Directory tDir = null;
        try {
            File tFile = new File(indexLocation);
            tDir = FSDirectory.open(tFile);
        } catch (IOException e) {
            e.printStackTrace();
            String[] errs = { indexLocation, e.getLocalizedMessage() };
            throw new SipException("SIP-16201", errs, null, e);
        }
        return tDir;
    }

    private IndexReader createIndexReader(String indexLocation) throws SipException {
        Directory dir = getDirectory(indexLocation);
        IndexReader tReader = null;
        try {
            // A read-only reader sees only what was committed when it opened. Later changes appear
            // only after reopenReader.
            tReader = IndexReader.open(dir, true);// we are always doing readonly
        } catch (CorruptIndexException e) {
            e.printStackTrace();
            String[] errs = { indexLocation, e.getLocalizedMessage() };
            throw new SipException("SIP-16202", errs, null, e);
        } catch (IOException e) {
            e.printStackTrace();
            String[] errs = { indexLocation, e.getLocalizedMessage() };
            throw new SipException("SIP-16203", errs, null, e);
        }
        return tReader;
    }

    /**
     * This is an upper level that will try several times to open the requested filename in the correct Mode.
     * 
     * @param indexLocation
     *            string which contains the index directory name
     * @param forceNewIndex
     *            if true, create a brand new index, otherwise open the existing one (or create it if not there)
     * @return the IndexWriter requested
     * @throws SipException
     */
    private IndexWriter actualCreateIndexWriter(String indexLocation, boolean forceNewIndex) throws SipException {
        IndexWriter writer = null;
        // actually get the writer and continue
        log.info("Index directory '" + indexLocation + "'...");
        Directory directory = getDirectory(indexLocation);
        int i = 0;
        // Now Try to open/create the Index Input/Output stream
        while (i < 3) {
            try {
                if (forceNewIndex) {
                    writer = new IndexWriter(directory, new StandardAnalyzer(Version.LUCENE_CURRENT), true,
                            IndexWriter.MaxFieldLength.LIMITED);// Create A brand new Index
                    log.info("Force create of New Index '" + indexLocation + "'...");
                } else {
                    writer = new IndexWriter(directory, new StandardAnalyzer(Version.LUCENE_CURRENT),
                            IndexWriter.MaxFieldLength.LIMITED); // Open existing index or create if not there
                    log.info("Using Index already there (or create if not) '" + indexLocation + "'...");
                }
            } catch (LockObtainFailedException e) {
                log.warn("Failed to open index " + indexLocation + " due to LockObtainFailedException, removing lock and trying again");
                try { // remove the lock and try it again
                    // Removing the write lock lets the next attempt acquire it.
                    IndexWriter.unlock(directory);
                    i++;
                    // just try again next time around the loop
                    continue;
                } catch (IOException e1) { // this exception only occurs if we can't remove the lock
                    e1.printStackTrace();
                    String[] errs = { indexLocation, e1.getLocalizedMessage() };
                    throw new SipException("SIP-16204", errs, null, e1);
                }
            } catch (CorruptIndexException e) {
                e.printStackTrace();
                String[] errs = { indexLocation, e.getLocalizedMessage() };
                throw new SipException("SIP-16205", errs, null, e);
            } catch (IOException e) {
                e.printStackTrace();
                String[] errs = { indexLocation, e.getLocalizedMessage() };
                throw new SipException("SIP-16206", errs, null, e);
            }
            // Reached only after a writer opened successfully.
            break;
        }

        return writer;
    }

    /**
     * This little utility takes filename string and turns it into a Lucene IndexWriter Object
     * 
     * @param indexLocation
     *            the filename as a string that will become the IndexWriter
     * @return the newly create IndexWriter
     * @throws SipException
     */
    private IndexWriter createIndexWriter(String indexLocation) throws SipException {
        IndexWriter writer = null;
        writer = actualCreateIndexWriter(indexLocation, false);

        return writer;
    }

    public Map<String, StringBuilder> search(String searchStr, int maxRecords) throws IOException, ParseException {
        // time and log it
        long totalTimer = System.currentTimeMillis();
        log.debug("matchVal is '" + searchStr + "'");

        // now turn the tildes into spaces (search for AND condition)
        searchStr = searchStr.replace('~', ' ');
        // Tildes separate the values, so "SMITH~JOHN" is parsed as "SMITH JOHN".
        log.debug("Query is '" + searchStr + "'");

        // setup the buffer for the results
        // not that this doesn't have any dupe check, maybe we need that
        // for security check
        HashMap<String, StringBuilder> matchHash = new HashMap<String, StringBuilder>(1);
        StringBuilder resultBuffer = null;

        // This is the same StandardAnalyzer used by the writer, so query terms are tokenized the
        // same way as the indexed data field.
        Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_CURRENT);
        try {
            // The read lock covers the doc() fetches too, because they read from the same reader.
            readerRWL.readLock().lock();
            Searcher lSearcher = new IndexSearcher(reader);

            // Parser to parse the passed string
            QueryParser parser = new QueryParser(Version.LUCENE_CURRENT, "data", analyzer);
            resultBuffer = new StringBuilder(100);

            // maxRecords caps how many top-scoring hits are kept. false means the collector does
            // not assume in-order scoring.
            TopScoreDocCollector collector = TopScoreDocCollector.create(maxRecords, false);
            log.debug("Time uptil create Parser " + (System.currentTimeMillis() - totalTimer) + " ms");

            // real call to search
            Query query = parser.parse(searchStr);
            log.debug("Time after create Parser " + (System.currentTimeMillis() - totalTimer) + " ms");
            lSearcher.search(query, collector);
            log.debug("Time after search " + (System.currentTimeMillis() - totalTimer) + " ms");
            // pull the hits
            ScoreDoc[] hits = collector.topDocs().scoreDocs;
            log.debug("Time after hits " + (System.currentTimeMillis() - totalTimer) + " ms");
            // parse the results into the results buffer
            int endH = hits.length;
            for (int i = 0; i < endH; i++) {
                Document doc = lSearcher.doc(hits[i].doc);
                // Only rowid is stored. The data field is indexed but not stored, so it cannot be
                // read back here.
                String rowid = doc.get("rowid");
                log.debug("'Lucene matched' " + rowid + " score is " + hits[i].score);
                if (rowid != null) {
                    // Rowids are joined with '~'. For example, hits 101 and 205 give "101~205".
                    if (resultBuffer.length() != 0) {
                        resultBuffer.append('~');
                    }
                    resultBuffer.append(rowid);
                }
            }
        } finally {
            readerRWL.readLock().unlock();
        }
        if (resultBuffer != null && resultBuffer.length() > 0) {
            // All hits go under one fixed key. With no hits the map is returned empty.
            matchHash.put("0-0-INDEXSEARCH", resultBuffer);
        }
        // log how long it took
        log.debug("Total time to Search " + (System.currentTimeMillis() - totalTimer) + " ms");
        return matchHash;
    }

    public void commitIndex() throws SipException {
        if (isLucene)
            try {
                // Adds and deletes stay invisible to search until this commit and the reopen that
                // follows.
                writer.commit();
                reopenReader();
            } catch (IOException e) {
                String[] errs = { fullIndexName, e.getLocalizedMessage() };
                throw new SipException("SIP-16207", errs, null, e);
            }
    }

    private void reopenReader() throws SipException {
        // Waits for in-flight searches to release their read locks, and blocks new searches while
        // the reader is replaced.
        readerRWL.writeLock().lock();
        try {
            readerClose(reader);
            reader = createIndexReader(fullIndexName);
        } finally {
            readerRWL.writeLock().unlock();
        }
    }

    public void optimizeIndex() throws SipException {
        if (isLucene)
            try {
                Date start = new Date();
                log.info("Optimizing...");
                // Optimize and commit to disk
                writer.optimize();
                writer.commit();
                reopenReader();
                Date end = new Date();
                log.info("Optimizing took " + (end.getTime() - start.getTime()) + " milliseconds");
            } catch (IOException e) {
                String[] errs = { fullIndexName, e.getLocalizedMessage() };
                throw new SipException("SIP-16208", errs, null, e);
            }
    }

    /** Delete all the contents in the current index and make it look like it was before.
     * @throws SipException
     */
    public void truncateIndex() throws SipException {
        if (isLucene) {
            Date start = new Date();
            log.info("Truncating...");
            // The old writer is closed first to release the write lock before the directory is
            // recreated empty. Searches keep the current reader until the next commit or optimize
            // reopens it.
            writerClose(writer);
            writer = actualCreateIndexWriter(fullIndexName, true);
            Date end = new Date();
            log.info("Truncating took " + (end.getTime() - start.getTime()) + " total milliseconds");
        }
    }

    /**
     * This method has a document added to the index
     * 
     * @param rowid
     *            the record rowid
     * @param data
     *            the lucene search data ~ delimited the data in the search relative to the search metadata
     * @throws SipException
     */
    public void addDocument(String rowid, String data) throws SipException {
        if (isLucene) {
            try {
                writer.addDocument(makeDocument(rowid, data));
            } catch (CorruptIndexException e) {
                String[] errs = { fullIndexName, e.getLocalizedMessage() };
                throw new SipException("SIP-16209", errs, null, e);
            } catch (IOException e) {
                String[] errs = { fullIndexName, e.getLocalizedMessage() };
                throw new SipException("SIP-16210", errs, null, e);
            }
        }
    }

    /**
     * This Object is used to delete an Object based on the input rowid
     * 
     * @param rowid
     *            the unique ejbRowId of the entity instance(record) we want to remove
     * @throws SipException
     */
    public final void deleteDocument(String rowid) throws SipException {
        if (isLucene) {
            try {
                // The rowid is trimmed the same way makeDocument trims it when indexing.
                writer.deleteDocuments(new Term("rowid", rowid.trim()));
            } catch (CorruptIndexException e) {
                String[] errs = { fullIndexName, e.getLocalizedMessage() };
                throw new SipException("SIP-16211", errs, null, e);
            } catch (IOException e) {
                String[] errs = { fullIndexName, e.getLocalizedMessage() };
                throw new SipException("SIP-16212", errs, null, e);
            }
        }
    }

    /** This method is used to delete a list of entities by their rowids
     * @param rowidArray the array of rowIds to remove
     * @param len the number of rowids in the array
     * @throws SipException
     */
    public final void deleteDocuments(String[] rowidArray, int len) throws SipException {
        if (isLucene) {
            try {
                // Only the first len entries are used. len must not exceed the array length, and
                // none of those entries may be null.
                Term[] tArray = new Term[len];
                for (int i = 0; i < len; i++) {
                    tArray[i] = new Term("rowid", rowidArray[i].trim());
                }
                writer.deleteDocuments(tArray);
            } catch (CorruptIndexException e) {
                String[] errs = { fullIndexName, e.getLocalizedMessage() };
                throw new SipException("SIP-16213", errs, null, e);
            } catch (IOException e) {
                String[] errs = { fullIndexName, e.getLocalizedMessage() };
                throw new SipException("SIP-16214", errs, null, e);
            }
        }
    }

    /**
     * This is a pre-formatted Document that is used when adding a rowid to the Lucene document index
     * 
     * @param rowId
     *            the entity ejbRowId which will be indexed
     * @param data
     *            the different fields to be indexed
     * @return a pre-formatted Document ready to be added to the index
     */
    private Document makeDocument(String rowId, String data) {
        Document doc = new Document();
        // rowid is stored so search can return it. data is only indexed.
        doc.add(new Field("rowid", rowId.trim(), Field.Store.YES, Field.Index.NOT_ANALYZED_NO_NORMS));
        doc.add(new Field("data", data, Field.Store.NO, Field.Index.ANALYZED_NO_NORMS));
        return doc;
    }

    /** method used to close all the IndexManagers
     * @throws SipException
     */
    public static void shutdown() throws SipException {
        Set<String> s = IM.keySet();
        // An exception from one manager ends the loop, so later managers are not closed.
        for (String keyVal : s) {
            IndexManager im = IM.get(keyVal);
            im.closeAll();
        }
    }

    /** close this writer
     * @param writerIN the writer to close
     * @throws SipException
     */
    private final void writerClose(IndexWriter writerIN) throws SipException {
        try {
            writerIN.close();
        } catch (IOException e) {
            e.printStackTrace();
            String[] errs = { fullIndexName, e.getLocalizedMessage() };
            throw new SipException("SIP-16215", errs, null, e);
        }
    }

    /** close this reader
     * @param readerIN the reader to close
     * @throws SipException
     */
    private final void readerClose(IndexReader readerIN) throws SipException {
        try {
            readerIN.close();
        } catch (IOException e) {
            e.printStackTrace();
            String[] errs = { fullIndexName, e.getLocalizedMessage() };
            throw new SipException("SIP-16216", errs, null, e);
        }
    }

    /** close the reader and writer for this IndexManager and do the associated logging
    * @throws SipException
    */
    private final void closeAll() throws SipException {
        log.info("Finalizing IndexManger for " + fullIndexName + " berfore shutdown");
        if (writer != null) {
            writerClose(writer);
        }
        if (reader != null) {
            readerClose(reader);
        }
    }

    public final boolean isIndexEnabled() {
        return isLucene;
    }
}
