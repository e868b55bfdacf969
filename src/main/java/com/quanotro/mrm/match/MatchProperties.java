/*
 * Reads match-engine tuning values from the application properties singleton, with one public
 * static getter per setting that names its property key, a label used only in debug logs, and a
 * default. Three private readers do the work. getNumber replaces a missing or below-1 value with
 * the default, getNumberZeroAllowed keeps 0 and clamps negatives to 0, and getString trims text or
 * returns the default. Numeric on/off settings are true only when the value is exactly 1. Each
 * call looks the property up again.
 */
package com.quanotro.mrm.match;

import com.torsanor.util.AppProperties;
import com.torsanor.util.ListUtil;

import java.util.List;

import org.apache.log4j.Logger;

public final class MatchProperties {

    private static final Logger log = Logger.getLogger(MatchProperties.class.getName());

    /**
     * Returns the trimmed integer value of the property, or defaultVal when the property is absent
     * or below 1. For example, "  0 " parses to 0 and so yields defaultVal. Text that is not an
     * integer makes Integer.parseInt throw NumberFormatException, which is not caught here.
     */
    private static int getNumber(String propValue, String pName, int defaultVal) {
        String threadString = AppProperties.getInstance().getProperty(propValue);
        int valTemp;
        if (threadString == null) {
            log.debug("No " + pName + " setting in properties file.  Setting to Default :" + defaultVal);
            valTemp = defaultVal;
        } else {
            valTemp = Integer.parseInt(threadString.trim());
            if (valTemp < 1) {
                log.debug(pName + " setting from properties file was less than 1 value:" + valTemp);
                valTemp = defaultVal;
            }
            log.debug(pName + " setting from property file is :" + valTemp);
        }
        return valTemp;
    }

    /**
     * Works like getNumber, but 0 is a valid setting and a negative value becomes 0 rather than
     * the default. So "-5" yields 0, while an absent property still yields defaultVal.
     */
    private static int getNumberZeroAllowed(String propValue, String pName, int defaultVal) {
        String threadString = AppProperties.getInstance().getProperty(propValue);
        int valTemp;
        if (threadString == null) {

            log.debug("No " + pName + " setting in properties file.  Setting to Default :" + defaultVal);
            valTemp = defaultVal;
        } else {
            valTemp = Integer.parseInt(threadString.trim());
            if (valTemp < 0) {
                log.debug(pName + " setting from properties file was less than 0 value:" + valTemp);
                valTemp = 0;
            }
            log.debug(pName + " setting from property file is :" + valTemp);
        }
        return valTemp;
    }

    /**
     * Returns the property text with surrounding whitespace trimmed, or defaultVal unchanged when
     * the property is absent, so a null default gives null.
     */
    private static String getString(String propValue, String pName, String defaultVal) {
        String propString = AppProperties.getInstance().getProperty(propValue);
        if (propString == null) {
            log.debug("No " + pName + " setting in properties file.  Setting to Default :" + defaultVal);
            return defaultVal;
        }
        propString = propString.trim();
        log.debug(pName + " setting from property file is :" + propString);

        return propString;
    }

    /**
     * Returns null when the property is not set, so callers must handle a missing directory.
     */
    public static String getLuceneIndexDirectory() {
        return getString("cmx.server.match.lucene_directory", "lucene_directory", null);
    }

    /**
     * Splits the property with ListUtil.parseList and copies each element into a String array. An
     * absent property gives null rather than an empty array.
     */
    public static String[] getLuceneIndexNames() {
        String temp = getString("cmx.server.match.lucene_index_names", "lucene_index_names", null);
        if (temp == null)
            return null;
        else {
            List tList = ListUtil.parseList(temp);
            String[] result = new String[tList.size()];
            for (int i = 0; i < tList.size(); ++i) {
                result[i] = (String) tList.get(i);
            }
            return result;
        }
    }

    /**
     * The comparison is exact and case-sensitive: only the text TRUE, or no setting at all, yields
     * true, so "true" or "yes" yields false.
     */
    public static boolean isLuceneAND() {
        if (getString("cmx.server.match.lucene_AND", "lucene_AND", "TRUE").equals("TRUE"))
            return true;
        else
            return false;
    }

    public static int getDBfetchSize() {
        return getNumber("cmx.server.match.database_fetch_size", "Prefetch", 100);
    }

    public static int getLMHashThreshold() {
        return getNumber("cmx.server.linkManagement.hash_threshold", "hash_threshold", 100000);
    }

    public static int getLMMaxInMemory() {
        return getNumber("cmx.server.linkManagement.max_in_memory", "max_in_memory", 10000000);
    }

    public static int getQueueLength() {
        return getNumber("cmx.server.match.queue_length", "queue_lengths", 50);
    }

    public static int getRangerSorterToRangerWorkerBuffer() {
        return getNumber("cmx.server.match.ranger_sorter_to_ranger_worker_buffer", "ranger_sorter_to_ranger_worker_buffer", 2);
    }

    public static int getRangerProducerToRangerWorkerBuffer() {
        return getNumber("cmx.server.match.ranger_producer_to_ranger_worker_buffer", "ranger_producer_to_ranger_worker_buffer", 100);
    }

    /**
     * Defaults to 2. MoveToHoldProcessor multiplies this by its thread count to size its queue.
     */
    public static int getRangerQueueLength() {
        return getNumber("cmx.server.match.ranger_queue_length", "ranger_queue_lengths", 2);
    }

    public static int getMaxMatchRecords() {
        return getNumber("cmx.server.match.max_match_records", "max_match_records", 500000);
    }

    public static int getMaxRangerRecords() {
        return getNumber("cmx.server.match.max_ranger_records", "max_ranger_records", 100000);
    }

    /**
     * Uses the zero-allowed reader, so 0 is a valid threshold here, unlike the other counts.
     */
    public static int getBOConstraintThreshold() {
        return getNumberZeroAllowed("cmx.server.match.bo_constraint_threshold", "bo_constraint_threshold", 100000);
    }

    public static int getMaxRecordsPerRangerNode() {
        return getNumber("cmx.server.match.max_records_per_ranger_node", "max_records_per_ranger_node", 5000);
    }

    public static int getThresholdToMoveRangeToHold() {
        return getNumber("cmx.server.match.threshold_to_move_range_to_hold", "threshold_to_move_range_to_hold", 1000000);
    }

    /**
     * getNumber already maps values below 1 to the default, so the result is at least 1.
     */
    public static int getMaxReturnRecordsSearcher() {
        int temp = getNumber("cmx.server.match.max_return_records_searcher", "max_return_records_searcher", 99999999);
        if (temp < 1)
            temp = 1;
        return temp;
    }

    public static int getMaxTimeSearcher() {
        int temp = getNumber("cmx.server.match.max_time_searcher", "max_time_searcher", 99999999);
        if (temp < 1)
            temp = 1;
        return temp;
    }

    public static int getSummaryIntervalMinutes() {
        int temp = getNumber("cmx.server.match.summary_interval_minutes", "summary_interval_minutes", 1);
        if (temp < 1)
            temp = 1;
        return temp;
    }

    /**
     * A setting below 1 becomes the default 0, so the result is 0 or a positive count.
     */
    public static int getBMGTestGenCount() {
        int temp = getNumber("cmx.server.bmg.test_gen_count", "bmg_test_gen_count", 0);
        if (temp < 0)
            temp = 0;
        return temp;
    }

    public static int getLinkManagerTestGenCount() {
        int temp = getNumber("cmx.server.bmg.test_gen_count", "bmg_test_gen_count", 0);
        if (temp < 0)
            temp = 0;
        return temp;
    }

    /**
     * Values from 1 to 999 are raised to 1000; for example, a setting of 500 returns 1000. Values
     * below 1 become the 1000000 default.
     */
    public static int getBMGMaxInitialAlloc() {
        int temp = getNumber("cmx.server.bmg.max_initial_allocation", "max_initial_allocation", 1000000);
        if (temp < 1000)
            temp = 1000;
        return temp;
    }

    public static int getNumberOfRecsBatch() {
        int temp = getNumber("cmx.server.cleanse.number_of_recs_batch", "number_of_recs_batch", 50);
        if (temp < 1)
            temp = 1;
        return temp;
    }

    public static String getSearcherSearchLevel() {
        return getString("cmx.server.match.searcher_search_level", "searcher_search_level", "Narrow");
    }

    /**
     * Only the value 1 enables this. 0, 2 or an absent setting gives false, and negatives fall
     * back to the default 0.
     */
    public static boolean getRangerAnalyze() {
        if (getNumber("cmx.server.match.ranger_analyze", "ranger_analyze", 0) == 1)
            return true;
        else
            return false;
    }

    public static boolean isUTF16a() {
        if (getNumber("cmx.server.match.server_encoding", "server_encoding", 0) == 1)
            return true;
        else
            return false;
    }

    public static boolean getInsertLoadFlag() {
        if (getNumber("cmx.server.match.insert_load_flag", "insert_load_flag", 0) == 1)
            return true;
        else
            return false;
    }

    public static boolean getNoMatchEngineToBeExecuted() {
        if (getNumber("cmx.server.match.no_match_engine", "no_match_engine", 0) == 1)
            return true;
        else
            return false;
    }

    public static boolean getDebugTokenize() {
        if (getNumber("cmx.server.match.debug_tokenize", "debug_tokenize", 0) == 1)
            return true;
        else
            return false;
    }

    public static boolean isSearcherMetricsEnabled() {
        if (getNumber("cmx.server.match.searcher_metrics", "searcher_metrics", 0) == 1)
            return true;
        else
            return false;
    }    
    public static boolean isSubTypeMatch() {
        if (getNumber("cmx.server.match.subtype.match", "subtype_match", 0) == 1)
            return true;
        else
            return false;
    }    
    
    public static boolean isDistributedMatchEnabled() {
        if (getNumber("cmx.server.match.distributed_match", "distributed_match", 0) == 1)
            return true;
        else
            return false;
    }
    
    public static boolean isExactMatchOnFuzzyBOAPIEnabled() {
        if (getNumber("cmx.server.match.exact_match_fuzzy_bo_api", "exact_match_fuzzy_bo_api", 0) == 1)
            return true;
        else
            return false;
    }

    public static boolean getRangerMatchUseSearchStyle() {
        if (getNumber("cmx.server.match.search_style", "search_style", 0) == 1)
            return true;
        else
            return false;
    }

    public static boolean isScache() {
        if (getNumber("cmx.server.match.name3_scache", "name3_scache", 0) == 1)
            return true;
        else
            return false;
    }

    public static boolean writeKeyFile() {
        if (getNumber("cmx.server.match.write_key_file", "write_key_file", 0) == 1)
            return true;
        else
            return false;
    }

    public static boolean deleteWorkingFiles() {
        // Working files are kept only when the setting is exactly KEEP. The default FALSE and
        // every other text return true, meaning delete.
        if (getString("cmx.server.datalayer.cleanse.working_files", "working_files", "FALSE").equals("KEEP"))
            return false;
        else
            return true;
    }
}
