package com.quanotro.mrm.match;

import com.quanotro.common.SipException;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import ssa.ssaname3.N3Constants;
import ssa.ssaname3.N3Dll;
import ssa.ssaname3.N3Interface;
import ssa.ssautil.SSAException;

/**
 * This is the SSA Object class.  This class calls the N3Dll to perform work.
 * The N3Dll is loaded only once in a JVM and each instance opens its own session.
 * A Pool has been created so that objects are taken from the pool and returned
 * to the pool as needed.
 */
public class SsaBase implements N3Constants
{
    // The N3Dll is loaded only once
    private static N3Interface SSANAME;
    /**
     * Set only after N3Dll is constructed, so a failed load leaves it false and the next instance
     * tries to load again.
     */
    private static boolean loaded = false;

    // Variables used to hold the values used to open, close, and match
    private int[] sessionId;
    /**
     * Passed unchanged to every N3 call, together with population and sessionId.
     */
    private String system;
    private String population;

    // Variables used to hold the values used for search keys
    private String key_controls;
    private String range_controls;

    // Variables containing return codes
    private String[] rspCode;
    private String[] ssaMsg;
    private String[] matchScore;
    private String[] matchDecision;

    // Private variables to hold values used for key fields
    private String privKeyLevel;
    private boolean preferredOnlyKey = false;
    private String privKeyField;
    private String privSearchLevel;

    // Private variable to help with encoding change in SSA
    private String scacheValue = "SCACHE=N";
    private String encodingType = "TEXT";

    // Logger
    protected final static Logger log = Logger.getLogger(SsaBase.class);

    /**
     * Static, so session opens from every instance in the JVM run one at a time under this lock.
     */
    private static final String open_lock = "open_lock";

    /**
     * Constructor, which requires  the following
     * @param keyField
     * @param keyLevel
     * @param searchLevel
     * @param pop
     * @throws SipException
     */
    public SsaBase(String keyField, String keyLevel, String searchLevel, String pop) throws SipException
    {

        // Set internal values, load (if needed) SSA, and open session
        setInternalValues();
        // Each setter rebuilds the control strings from whatever values are current. Only after
        // all three setters have run do key_controls and range_controls both carry the real field
        // and levels.
        setKeyField(keyField);
        setKeyLevel(keyLevel);
        setSearchLevel(searchLevel);
        setPopulation(pop);
        // The encoding must be chosen before any key, range or match call. The open itself passes
        // an empty encoding.
        if (MatchProperties.isUTF16a())
            setUTF16EcodingType();
        // Opening comes last because ssan3_open uses the population set above.
        loadAndOpenNM3();
    }

    /**
     * Simpler constructor. use default key fields and constructor
     *
     * @param pop
     * @throws SipException
     */
    public SsaBase(String pop) throws SipException
    {

        // Set internal values, load (if needed) SSA, and open session
        setInternalValues();
        // This constructor leaves the field and levels from setInternalValues in key_controls and
        // range_controls.
        setPopulation(pop);
        if (MatchProperties.isUTF16a())
            setUTF16EcodingType();
        loadAndOpenNM3();
    }

    @Override
    public String toString()
    {
        // sessionId[0] is -1 until ssan3_open writes a session id.
        return "SSAOBJ session id " + sessionId[0] + " Population is " + population;
    }

    /**
     * Set some initial values
     *
     */
    private void setInternalValues()
    {
        // Init variables used for a session
        sessionId = new int[1];
        // Each array has a single slot because the N3 calls write their results back through it.
        // The arrays are reused on every call, so a value from one call stays until the next call
        // overwrites it.
        rspCode = new String[1];
        ssaMsg = new String[1];
        matchScore = new String[1];
        matchDecision = new String[1];

        system = "match";
        privKeyField = "cause_error";
        privKeyLevel = "cause_another";
        privSearchLevel = "and_another_crash";

        // The Y form ends in a space and the N form does not. Both work because match follows this
        // value with " EARLYEXIT".
        if (MatchProperties.isScache())
            scacheValue = "SCACHE=Y ";

        // The trailing space separates the layout that get_keys_internal appends. For example,
        // field Person_Name with level Standard gives "FIELD=Person_Name KEY_LEVEL=Standard ".
        key_controls = "FIELD=" + privKeyField + " KEY_LEVEL=" + privKeyLevel + " ";
        range_controls = "FIELD=" + privKeyField + " SEARCH_LEVEL=" + privSearchLevel + " ";
    }

    /**
     * Change the encoding type passed to SSA from TEXT to UTF-16LE.
     */
    public void setUTF16EcodingType()
    {
        encodingType = "UTF-16LE";
    }

    /**
     * Set a new keyfield and rebuild the key and range controls that use it.
     *
     * @param keyField
     */
    public void setKeyField(String keyField)
    {
        // This is the only setter that rebuilds both control strings.
        privKeyField = keyField;

        key_controls = "FIELD=" + privKeyField + " KEY_LEVEL=" + privKeyLevel + " ";
        range_controls = "FIELD=" + privKeyField + " SEARCH_LEVEL=" + privSearchLevel + " ";
    }

    /**
     * Return the key field that this object was initialized with
     *
     * @return
     */
    public String getKeyField()
    {
        return privKeyField;
    }

    /**
     * This allows the caller to configure the key level used in the keygeneration
     * In addition, it allows the use of a new value called PREFERRED which will
     * generate keys with the STANDARD key level using preferred key layouts.
     *
     * @param keyLevel
     */
    public void setKeyLevel(String keyLevel)
    {

        // Hack to use a new valid of PREFERRED for keyLevel
        preferredOnlyKey = false;
        if (keyLevel.equals("PREFERRED"))
        {
            // SSA receives STANDARD. The flag routes get_keys to the preferred layouts. The
            // comparison is case-sensitive, and a null level throws NullPointerException.
            keyLevel = "STANDARD";
            preferredOnlyKey = true;
        }

        // Only key_controls depends on the key level. range_controls is left as it was.
        privKeyLevel = keyLevel;
        key_controls = "FIELD=" + privKeyField + " KEY_LEVEL=" + privKeyLevel + " ";
    }

    /**
     * Return the keyLevel value used when generating keys
     *
     * @return
     */
    public String getKeyLevel()
    {
        // Reports the caller's original PREFERRED level, not the STANDARD value that SSA actually
        // receives.
        if (preferredOnlyKey)
            return "PREFERRED";

        return privKeyLevel;
    }

    /**
     *  Set a new SearchLevel for the key field that this object was initialized with
     *
     * @param searchLevel
     */
    public void setSearchLevel(String searchLevel)
    {
        // Only range_controls depends on the search level.
        privSearchLevel = searchLevel;
        range_controls = "FIELD=" + privKeyField + " SEARCH_LEVEL=" + privSearchLevel + " ";
    }

    /**
     * Return the Search Level used for generating ranges
     * @return
     */
    public String getSearchLevel()
    {
        return privSearchLevel;
    }

    /**
     * Set the population used for SSA
     * Note that SSA requires "usa" instead of "us" so convert it right away
     *
     * @param pop
     */
    public void setPopulation(String pop)
    {
        // Set population
        population = pop;

        // If it is us, change to usa (used by NM3)
        if (population.equals("us"))
            population = "usa";
    }

    /**
     * Get the population used, converting "usa" back to "us"
     * @return
     */
    public String getPopulation()
    {
        // Since NM3 us usa, and we use us, change
        if (population.equals("usa"))
            return "us";

        return population;
    }

    /**
     *  Return the Maximum Keys for the current SsaBase object
     *
     * @return
     */
    public int getMaxKeys()
    {
        // Callers size their key and range arrays from this value, and the N3 calls fill those
        // arrays.
        return 1024;
    }

    /**
     * load SSA (if it is not already loaded do NOT reload)
     * @throws SipException
     */
    private void loadAndOpenNM3() throws SipException
    {
        // Try to load if needed only
        if (!loaded)
        {
            // Checked again inside the lock so that two threads passing the outer check create
            // only one N3Dll.
            synchronized (open_lock)
            {
                if (!loaded)
                {
                    try
                    {
                        SSANAME = new N3Dll();
                        log.debug("New connection to SSA dll");
                    }
                    catch (SSAException e)
                    {
                        log.error("Failed to create new N3dll");
                        throw new SipException("SIP-16176", e.getMessage(), null, null);
                    }

                    // Mark the dll as loaded
                    loaded = true;
                }
            }
        }

        // Now, call open to get new session
        synchronized (open_lock)
        {
            // A new session is opened for each instance, even when the dll is already loaded.
            openSession();
            log.debug("Session Opened: SessionId " + sessionId[0]);
            // A nonzero response code fails construction, so the pool never hands out an object
            // without a session.
            if (Integer.parseInt(rspCode[0]) != 0)
            {
                String err[] = { "open", rspCode[0], ssaMsg[0] };
                throw new SipException("SIP-16019", err, null, null);
            }
        }
    }

    /**
     *  Open a new session
     *
     * @throws SipException
     */
    private void openSession() throws SipException
    {
        // Initialize sessionId
        sessionId[0] = -1;

        // now open ssa session ... no encoding type
        try
        {
            // The empty string is the encoding argument. Records carry their encoding on each key,
            // range or match call instead.
            SSANAME.ssan3_open(sessionId, system, population, "", rspCode, ssaMsg);
        }
        catch (SSAException e)
        {
            log.error("Failed to open system:" + system + " population:" + population);
            String err[] = { e.getMessage(), system, population };
            throw new SipException("SIP-16018", err, null, null);
        }
    }

    /**
     * Perform the match and return the match status
     *
     * @param searchN
     * @param searchLayout
     * @param fileN
     * @param fileLayout
     * @param matchPurpose
     * @param matchLevel
     * @param adjustWeight
     * @return
     * @throws SipException
     */
    public char match(MatchNode searchN, String searchLayout, MatchNode fileN, String fileLayout,
            String matchPurpose, String matchLevel, String adjustWeight) throws SipException
    {
        // Stays 0 when the call throws, so only the rspCode check below can still report that
        // case.
        int rc = 0;
        // Reset on every call because the array is shared with earlier matches. The decision stays
        // R unless SSA writes a new one.
        matchDecision[0] = "R";
        String searchRec = searchN.getData();
        String fileRec = fileN.getData();

        try
        {
            // The layouts follow the literals "search" and "file" directly, with no separator.
            // With SCACHE=N, purpose Name, level Typical and an empty adjustWeight, the controls
            // begin "SCACHE=N EARLYEXIT=Y PURPOSE=Name MATCH_LEVEL=Typical ". Failures below are
            // logged only, and a decision is still returned.
            rc = SSANAME.ssan3_match_encoded(sessionId, system, population, scacheValue + " EARLYEXIT=Y PURPOSE=" + matchPurpose
                    + " MATCH_LEVEL=" + matchLevel + " " + adjustWeight + " " + "search" + searchLayout + " file" + fileLayout,
                            rspCode, ssaMsg, searchRec, encodingType, fileRec, encodingType, matchScore, matchDecision);
        }
        catch (SSAException e)
        {
            log.error("Could not match rowid " + searchN.getRowId() + " with " + fileN.getRowId() + " Process will continue");
            log.error("Search:'" + searchRec + "'");
            log.error("Layout:'" + searchLayout + "'");
            log.error("File:'" + fileRec + "'");
            log.error("Layout:'" + fileLayout + "'");
            log.error("SSAException in ssan3_match_encoded", e);
        }

        if (rc < 0)
        {
            log.error("Could not match rowid " + searchN.getRowId() + " with " + fileN.getRowId() + " Process will continue");
            log.error("Search:'" + searchRec + "'");
            log.error("Layout:'" + searchLayout + "'");
            log.error("File:'" + fileRec + "'");
            log.error("Layout:'" + fileLayout + "'");
            log.error("Failed in match  RC = " + rc);
            log.error("Failed in match.  rspCode = " + rspCode[0]);
            log.error("Failed in match.  ssaMsg = " + ssaMsg[0]);
        }
        if (0 != Integer.parseInt(rspCode[0]))
        {
            log.error("Could not match rowid " + searchN.getRowId() + " with " + fileN.getRowId() + " Process will continue");
            log.error("Search:'" + searchRec + "'");
            log.error("Layout:'" + searchLayout + "'");
            log.error("File:'" + fileRec + "'");
            log.error("Layout:'" + fileLayout + "'");
            log.error("Failed in match.  rspCode = " + rspCode[0]);
            log.error("Failed in match.  ssaMsg = " + ssaMsg[0]);
        }

        // Return the first character of matchDecision
        return matchDecision[0].charAt(0);
    }

    /**
     * Generate the keys for the specified data.  This method will use the key level
     * to determine if preferred keys are enabled and apply appropiate logic
     *
     * @param rowid
     * @param rec
     * @param ssa_keys
     * @param mmeta
     * @return
     * @throws SipException
     */
    public int get_keys(String rowid, String rec, String ssa_keys[], SSAMeta mmeta) throws SipException
    {
        // ssa_keys must hold at least getMaxKeys() entries.
        if (preferredOnlyKey)
            return get_preferred_keys(rowid, rec, ssa_keys, mmeta);

        // Normal generation without using preferred keys/weights.
        return get_normal_keys(rowid, rec, ssa_keys, mmeta);
    }

    /**
     * Generate keys the original way, no preferred using purpose/weight controls
     *
     */
    private int get_normal_keys(String rowid, String rec, String ssa_keys[], SSAMeta mmeta) throws SipException
    {
        // Generate Key Layout
        String KeyLayout = mmeta.genKeyLayout(rec, false);

        // A null layout means no keys: SSA is not called and ssa_keys is left untouched.
        if (KeyLayout == null)
            return 0;

        return get_keys_internal(rowid, rec, KeyLayout, ssa_keys);
    }

    /**
     * Use route logic to generate preferred keys.
     * Generate Keys for Score 0, 1, 2, etc. on the fly.  This method will not store
     * returns scores or contain any other logic. Only keys are returned and only unique keys.
     *
     */
    private int get_preferred_keys(String rowid, String rec, String ssa_keys[], SSAMeta mmeta) throws SipException
    {
        String singleKeyLayout;
        // Serves both as the layout index passed to genPreferredKeyLayout (0, 1, 2, …) and, after
        // the loop, as the count of unique keys.
        int key_count = 0;
        ArrayList <String>keyList = new ArrayList<String>();

        // Try to generate a preferred key, and if there are more, continue until end.
        while ((singleKeyLayout = mmeta.genPreferredKeyLayout(rec, key_count)) != null)
        {
            // The loop ends only when genPreferredKeyLayout returns null.
            key_count++;
            // Get keys
            int layoutKeys = get_keys_internal(rowid, rec, singleKeyLayout, ssa_keys);

            // Check the ssa_keys to make sure they are all unique
            // If so, add to the list

            // NOTE KEY COUNT will ONLY have 1 key since specific purpose is used

            if (layoutKeys > 0 && !keyList.contains(ssa_keys[0]))
                keyList.add(ssa_keys[0]);
        }

        // Re-assign key_count and the values in ssa_keys for return
        key_count = keyList.size();
        // The unique keys are copied to the front in first-seen order. For example, layouts
        // yielding A, B, A leave ssa_keys[0..1] = A, B and return 2.
        for (int i=0; i < key_count; i++)
            ssa_keys[i] = keyList.get(i);

        return key_count;
    }

    /**
     *  Private internal method to actually call SSA to generate the keys
     *
     * @param rowid
     * @param rec
     * @param keyLayout
     * @param ssa_keys
     * @return
     * @throws SipException
     */
    private int get_keys_internal(String rowid, String rec, String keyLayout, String ssa_keys[]) throws SipException
    {
        // Starts at 0, so a call that throws before SSA fills it reports no keys.
        int[] keyCount = new int[1];
        keyCount[0] = 0;
        int rc = 0;

        // call SSA to generate the keys
        try
        {
            // key_controls ends in a space, so the layout starts as a separate control. Failures
            // are logged and the method returns normally.
            rc = SSANAME.ssan3_get_keys_encoded(sessionId, system, population, key_controls + keyLayout, rspCode, ssaMsg, rec, encodingType,
                    keyCount, ssa_keys);
        }
        catch (SSAException e)
        {
            log.error("Failed to generate keys for rowid " + rowid + " Process will continue");
            log.error("Failed in get_keys_internal data:" + rec);
            log.error("Failed in get_keys_internal controls:" + key_controls + keyLayout);
            log.error("Exception was " + e.getMessage());
        }

        // rc and rspCode are checked separately, so a failure can be logged under both blocks.
        if (rc < 0)
        {
            log.error("Failed to generate keys for rowid " + rowid + " Process will continue");
            log.error("Failed in get_keys_internal data:" + rec);
            log.error("Failed in get_keys_internal controls:" + key_controls + keyLayout);
            log.error("Failed in get_keys_internal  RC = " + rc);
            log.error("Failed in get_keys_internal.  rspCode = " + rspCode[0]);
            log.error("Failed in get_keys_internal.  ssaMsg = " + ssaMsg[0]);
        }
        if (0 != Integer.parseInt(rspCode[0]))
        {
            log.error("Failed to generate keys for rowid " + rowid + " Process will continue");
            log.error("Failed in get_keys_internal data:" + rec);
            log.error("Failed in get_keys_internal controls:" + key_controls + keyLayout);
            log.error("Failed in get_keys_internal.  rspCode = " + rspCode[0]);
            log.error("Failed in get_keys_internal.  ssaMsg = " + ssaMsg[0]);
        }

        // returned the number of keys generated
        return keyCount[0];
    }

    /**
     * Generate Ranges for the specified data.  This can be called from Base as well
     * as the route processing.
     *
     * @param rowid - used only in error logging
     * @param rec
     * @param ssa_ranges
     * @param mmeta
     * @return
     * @throws SipException
     */
    public int get_ranges(long rowid, String rec, String ssa_ranges[], SSAMeta mmeta) throws SipException
    {
        return get_ranges_internal(rowid, rec, ssa_ranges, mmeta, false);
    }

    /**
     * Generate the search ranges (widen range) for the specified data.  This can be called
     * from Base as well as the route processing.  Since search does NOT use rowid for controls
     * a value of 999999999 is used to distingush this (not an actual rowid that would ever
     * be returned since search is only used on staging record which NEVER have rowids
     * @param rec
     * @param ssa_ranges
     * @param mmeta
     * @return
     * @throws SipException
     */
    public int get_search_ranges(String rec, String ssa_ranges[], SSAMeta mmeta) throws SipException
    {
        // This rowid appears only in error logs, where it marks a search record.
        return get_ranges_internal(999999999L, rec, ssa_ranges, mmeta, true);
    }

    /**
     * Private internal common method to actually call SSA to generate the ranges
     * using either the narrow or wide widening value based on the searchFlag
     *
     * @param rowid - used only in error logging
     * @param rec
     * @param ssa_ranges
     * @param mmeta
     * @param searchFlag
     * @return
     * @throws SipException
     */
    private int get_ranges_internal(long rowid, String rec, String ssa_ranges[], SSAMeta mmeta, boolean searchFlag) throws SipException
    {
        // Control the proper layout
        String layout = mmeta.genKeyLayout(rec, searchFlag);

        // searchFlag selects the wide search layout, as opposed to the narrow one used by
        // get_ranges.
        if (layout == null)
            // If layout is null, return 0 range count
            return 0;

        int rc = 0;
        int[] ranges_count = new int[1];
        ranges_count[0] = 0;

        // call SSA to generate the ranges
        try
        {
            // Like key generation, failures here are logged and processing continues with whatever
            // count SSA left.
            rc = SSANAME.ssan3_get_ranges_encoded(sessionId, system, population, range_controls + layout, rspCode, ssaMsg, rec, encodingType,
                    ranges_count, ssa_ranges);
        }
        catch (SSAException e)
        {
            log.error("Failed to generate ranges for rowid " + rowid + " Process will continue");
            log.error("Data:" + rec);
            log.error("Control:" + range_controls + layout);
            log.error("Exception is " + e.getMessage());
        }
        if (rc < 0)
        {
            log.error("Failed to generate ranges for rowid " + rowid + " Process will continue");
            log.error("Data:" + rec);
            log.error("Control:" + range_controls + layout);
            log.error("Failed in get_ranges  RC = " + rc);
            log.error("Failed in get_ranges.  rspCode = " + rspCode[0]);
            log.error("Failed in get_ranges.  ssaMsg = " + ssaMsg[0]);
        }
        if (0 != Integer.parseInt(rspCode[0]))
        {
            log.error("Failed to generate ranges for rowid " + rowid + " Process will continue");
            log.error("Data:" + rec);
            log.error("Control:" + range_controls + layout);
            log.error("Failed in get_ranges.  rspCode = " + rspCode[0]);
            log.error("Failed in get_ranges.  ssaMsg = " + ssaMsg[0]);
        }
        // 0 when the call threw before SSA wrote a count.
        return ranges_count[0];
    }

    /**
     * Unlike match and key generation, a failed close throws.
     */
    public void close() throws SipException
    {
        // Captured first because ssan3_close writes through sessionId and may change it. Both
        // values are logged.
        int orgSessionId = sessionId[0];
        int rc;

        // Call close
        try
        {
            rc = SSANAME.ssan3_close(sessionId, system, population, "", rspCode, ssaMsg);
        }
        catch (SSAException e)
        {
            String err[] = { "close", e.getMessage() };
            throw new SipException("SIP-16020", err, null, null);
        }
        // A negative rc takes precedence, so rspCode is examined only when rc is not negative.
        if (rc < 0)
        {
            log.error("Failed to close the SSA session.  RC = " + rc);
            String err[] = { "close", rspCode[0], ssaMsg[0] };
            throw new SipException("SIP-16019", err, null, null);
        }
        else if (0 != Integer.parseInt(rspCode[0]))
        {
            log.error("Failed to close the SSA session.  rspCode = " + rspCode[0] + " ssaMsg = '" + ssaMsg[0] + "' sessionId is now "
                    + sessionId[0] + " original sessionId " + orgSessionId);
            String err[] = { "close", rspCode[0], ssaMsg[0] };
            throw new SipException("SIP-16019", err, null, null);
        }

        log.debug("Session Closed: SessionId " + orgSessionId + " now " + sessionId[0]);
    }

    /*********************
     * Test methods not currently used
     *********************/


    private int test_get_keys(int sId[], String sys, String pop, String cont, String rec, String recEncType)
    throws SSAException
    {
        //return values for ssa key generation
        int[] key_count1 = new int[1];
        String[] r_code = new String[1];
        String[] ssa_message = new String[1];
        String[] ssa_keys_returned = new String[1024];

        log.info("------ ssan3_get_keys_encoded ------");
        log.info("Session Id       : " + sId[0]);
        log.info("System           : " + sys);
        log.info("Population       : " + pop);
        log.info("Controls         : " + cont);
        log.info("Key field data   : " + rec);
        log.info("Key field size   : " + rec.length());
        log.info("Key field encoding type : " + recEncType);

        key_count1[0] = 0;

        // generate the keys for unencoded key fields
        int rc = SSANAME.ssan3_get_keys_encoded(sId, sys, pop, cont, r_code, ssa_message, rec, recEncType, key_count1, ssa_keys_returned);

        if (rc < 0)
        {
            log.info("rc              : " + rc);
            return 1;
        }
        else if (0 != Integer.parseInt(r_code[0]))
        {
            log.info("rsp_code         : " + r_code[0]);
            log.info("ssa_msg          : " + ssa_message[0]);
            return 1;
        }
        else
        {
            log.info("");
            log.info("Session Id       : " + sId[0]);
            log.info("rsp_code         : " + r_code[0]);
            log.info("ssa_msg          : " + ssa_message[0]);
            log.info("Count            : " + key_count1[0]);
            log.info("------ keys ------");
            for (int i = 0; i < key_count1[0]; i++)
                log.info("  " + (i + 1) + " '" + ssa_keys_returned[i] + "'");
            log.info("");
        }
        return 0;
    }

}
