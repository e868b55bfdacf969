package com.quanotro.mrm.match.linkmanager;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.cmxma.ProcessLinkGroups;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2ShortOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Link management of a base object: links records into groups in its _LINK table.
 * <p>
 * The requests are read first: the rows of the _LMT table (a record and the record to link it to,
 * both by source key, or a record alone to unlink it) and the automatic matches of the _MTCH
 * table. The link rows of the records they name are loaded into memory as groups; each unlink
 * takes its record out of its group, and each link joins the groups of its two records, the group
 * with the lower group id absorbing the other. New groups then get a group id, and the changes go
 * to the database through the temporary tables of {@link ProcessLinkGroups}: the unlinked records,
 * one row for each absorbed group, and the new link rows.
 * <p>
 * LMT rows whose source keys have no cross-reference, and rows that link a record to itself, are
 * rejected and written to the bad file.
 */
public class LinkManager {

    protected static final Logger log = Logger.getLogger(LinkManager.class);

    private final ConnectionData connectionData;
    private final File tempBaseFile;
    private final String badFilename;

    private int lookupFailureCount = 0;
    private int duplicateLMTEntries = 0;
    private int linkRecsInserted = 0;
    private int linkRecsUnlinked = 0;
    private int linkRecsMerged = 0;
    private int groupsCreated = 0;
    private int groupsMerged = 0;
    private int recsProcessed = 0;

    /** rowids of the match rules; index 0 stands for no rule */
    private final List ruleRowIds = new ArrayList();
    private final Map ruleIndex = new HashMap();

    private Writer badFile;

    /**
     * @param connectionData the ORS database
     * @param conn the connection of the job, on which ProcessLinkGroups does the database work
     * @param tempBaseFile base name of the work files
     */
    public LinkManager(ConnectionData connectionData, Connection conn, File tempBaseFile) {
        this.connectionData = connectionData;
        this.tempBaseFile = tempBaseFile;
        this.badFilename = tempBaseFile.getPath() + ".lm_bad";
        ruleRowIds.add("null");
    }

    /**
     * Runs the link management of the base object.
     *
     * @param baseObject the base object
     * @param userName the user recorded on the link rows
     * @param plg the job, which owns the database work
     */
    public void execute(ReposBaseObject baseObject, String userName, ProcessLinkGroups plg) throws SipException {
        log.info("Link management of " + baseObject.getPhysicalName());
        plg.createTempTablesInSeperateConnection();
        TableLoader loader = new TableLoader(connectionData);
        char fs = loader.getFieldSeperator();

        List links = new ArrayList();
        LongOpenHashSet unlinks = new LongOpenHashSet();
        LongOpenHashSet rowids = new LongOpenHashSet();
        try {
            readLandingRequests(plg, links, unlinks, rowids);
            readMatches(plg, links, rowids);
        } catch (SQLException e) {
            throw new SipException("SIP-16229", e.getMessage(), null, e);
        } finally {
            closeBadFile();
        }
        if (rowids.isEmpty()) {
            log.info("No link requests to process");
            return;
        }

        // load the link rows of the records named by the requests
        File rowidFile = loadFile("rowid");
        Writer out = open(rowidFile);
        for (Iterator it = rowids.iterator(); it.hasNext();) {
            write(out, it.next().toString());
        }
        close(out);
        loader.loadTable(plg.getRowidTableName(), loadName(rowidFile), new String[][] { { "ROWID_OBJECT", "char",
                "14" } });

        LinkManagerContext lmc = new LinkManagerContext();
        LongOpenHashSet existing = new LongOpenHashSet();
        Long2ShortOpenHashMap ownerRule = new Long2ShortOpenHashMap();
        try {
            loadGroups(plg, lmc, existing);
        } catch (SQLException e) {
            throw new SipException("SIP-16229", e.getMessage(), null, e);
        }

        // unlinks
        File unlinkFile = loadFile("unlink");
        out = open(unlinkFile);
        int unlinkCount = 0;
        for (Iterator it = unlinks.iterator(); it.hasNext();) {
            long rowid = ((Long) it.next()).longValue();
            LinkManagerRecord record = lmc.getGroupMemberFromHashMap(rowid);
            if (record == null || !existing.contains(rowid)) {
                continue;
            }
            unlink(lmc, record);
            write(out, String.valueOf(rowid));
            unlinkCount++;
        }
        close(out);

        // links
        File groupMergeFile = loadFile("grpmrg");
        Writer mergeOut = open(groupMergeFile);
        int mergeCount = 0;
        String[] rules = (String[]) ruleRowIds.toArray(new String[ruleRowIds.size()]);
        for (Iterator it = links.iterator(); it.hasNext();) {
            long[] link = (long[]) it.next();
            short rule = (short) link[2];
            LinkManagerRecord a = lmc.getGroupMemberFromHashMap(link[0]);
            LinkManagerRecord b = lmc.getGroupMemberFromHashMap(link[1]);
            if (a == null && b == null) {
                a = lmc.newGroupMember(null, null, false, link[0], rule);
                ownerRule.put(link[0], rule);
                lmc.newGroupMember(a, a, false, link[1], rule);
            } else if (b == null) {
                lmc.newGroupMember(a.getOwner(), a, false, link[1], rule);
            } else if (a == null) {
                lmc.newGroupMember(b.getOwner(), b, true, link[0], rule);
            } else if (!a.haveSameOwner(b)) {
                LinkManagerRecord ownerA = a.getOwner();
                LinkManagerRecord ownerB = b.getOwner();
                // the group that has an id, or the lower one, absorbs the other
                if (ownerB.hasGroup() && (!ownerA.hasGroup() || ownerB.hasLowerGroupId(ownerA))) {
                    LinkManagerRecord swap = a;
                    a = b;
                    b = swap;
                    swap = ownerA;
                    ownerA = ownerB;
                    ownerB = swap;
                }
                long absorbedGroupId = ownerB.hasGroup() ? ownerB.getGroupId() : 0;
                ownerA.actualJoinGroups(a, b, ownerB, rule);
                if (absorbedGroupId != 0) {
                    b = lmc.getGroupMemberFromHashMap(Long.parseLong(b.rowidToFile(fs, rules)));
                    write(mergeOut, absorbedGroupId + "" + fs + ownerA.getGroupId() + fs
                            + b.getLinkTableUpdateLayout(fs, rules));
                    mergeCount++;
                    groupsMerged++;
                }
            }
        }
        close(mergeOut);

        // group ids for the new groups, then the new link rows
        for (Iterator it = lmc.groups.long2IntEntrySet().iterator(); it.hasNext();) {
            LinkManagerRecord record = new LinkManagerRecord(lmc, ((Long2IntMap.Entry) it.next()).getIntValue());
            if (record.isOwner() && !record.hasGroup() && !record.hasNoChildren()) {
                record.setGroupId(plg.getNewGroupId());
                record.setHasGroup(true);
                groupsCreated++;
            }
        }
        File insertFile = loadFile("insert");
        out = open(insertFile);
        int insertCount = 0;
        for (Iterator it = lmc.groups.long2IntEntrySet().iterator(); it.hasNext();) {
            Long2IntMap.Entry entry = (Long2IntMap.Entry) it.next();
            long rowid = entry.getLongKey();
            LinkManagerRecord record = new LinkManagerRecord(lmc, entry.getIntValue());
            if (existing.contains(rowid) || record.isDeleted() || (record.isOwner() && record.hasNoChildren())) {
                continue;
            }
            long groupId = record.getOwner().getGroupId();
            if (record.hasNoOrigin()) {
                // the first record of a new group has no origin: it is linked to its first member
                String rule = rules[ownerRule.get(rowid)];
                write(out, rowid + "" + fs + record.getChild().rowidToFile(fs, rules) + fs + "1" + fs + groupId + fs
                        + ("null".equals(rule) ? "" : rule) + fs + "0" + fs + "1");
            } else {
                write(out, record.getLinkTableLayout(fs, groupId, rules));
            }
            insertCount++;
        }
        close(out);

        // apply the changes
        if (unlinkCount > 0) {
            loader.loadTable(plg.getUnlinkTableName(), loadName(unlinkFile), new String[][] { { "ROWID_OBJECT",
                    "char", "14" } });
            plg.doUnlinkLock();
            linkRecsUnlinked = plg.performUnlink(userName);
            plg.doUnlock();
        }
        if (mergeCount > 0) {
            loader.loadTable(plg.getGrpmrgTableName(), loadName(groupMergeFile), new String[][] {
                    { "GROUP_ID_FROM", "char", "14" }, { "GROUP_ID_TO", "char", "14" }, { "ROWID_OBJECT", "char", "14" },
                    { "ORIG_ROWID_OBJECT_MATCHED", "char", "14" }, { "MATCH_REVERSE_IND", "int", "0" },
                    { "ROWID_MATCH_RULE", "char", "14" } });
            plg.doLinkTableLock();
            linkRecsMerged = plg.performGroupIdMerge(userName);
            plg.doUnlock();
        }
        if (insertCount > 0) {
            loader.loadTable(plg.getInsertTableName(), loadName(insertFile), new String[][] {
                    { "ROWID_OBJECT", "char", "14" }, { "ORIG_ROWID_OBJECT_MATCHED", "char", "14" },
                    { "MATCH_REVERSE_IND", "int", "0" }, { "GROUP_ID", "char", "14" },
                    { "ROWID_MATCH_RULE", "char", "14" }, { "UNLINK_IND", "int", "0" }, { "AUTOLINK_IND", "int", "0" } });
            linkRecsInserted = plg.performLinkInsert(userName);
        }
        log.info("Link management done: inserted " + linkRecsInserted + ", unlinked " + linkRecsUnlinked
                + ", repointed " + linkRecsMerged + ", groups created " + groupsCreated + ", groups merged "
                + groupsMerged);
    }

    /**
     * Reads the LMT rows: unlink requests, link requests and rejects.
     */
    private void readLandingRequests(ProcessLinkGroups plg, List links, LongOpenHashSet unlinks,
            LongOpenHashSet rowids) throws SipException, SQLException {
        int count = plg.getLMTCount();
        if (count == 0) {
            return;
        }
        ResultSet rs = plg.prepareReadFromLanding(count > MatchProperties.getLMHashThreshold());
        try {
            while (rs.next()) {
                recsProcessed++;
                String src = rs.getString(1);
                String matched = rs.getString(2);
                String reason = rs.getString(3);
                String pkeyMatched = rs.getString(6);
                if (src == null || (pkeyMatched != null && matched == null)) {
                    lookupFailureCount++;
                    reject(rs, "xref lookup failed");
                } else if (pkeyMatched == null) {
                    long rowid = Long.parseLong(src.trim());
                    unlinks.add(rowid);
                    rowids.add(rowid);
                } else if (src.trim().equals(matched.trim())) {
                    duplicateLMTEntries++;
                    reject(rs, "record linked to itself");
                } else {
                    addLink(links, rowids, src, matched, reason);
                }
            }
        } finally {
            close(rs);
        }
    }

    /**
     * Reads the automatic matches of the MTCH table.
     */
    private void readMatches(ProcessLinkGroups plg, List links, LongOpenHashSet rowids) throws SipException,
            SQLException {
        ResultSet rs = plg.prepareReadFromMatch();
        try {
            while (rs.next()) {
                recsProcessed++;
                addLink(links, rowids, rs.getString(1), rs.getString(2), rs.getString(3));
            }
        } finally {
            close(rs);
        }
    }

    private void addLink(List links, LongOpenHashSet rowids, String src, String tgt, String rule) {
        long a = Long.parseLong(src.trim());
        long b = Long.parseLong(tgt.trim());
        rowids.add(a);
        rowids.add(b);
        links.add(new long[] { a, b, ruleIndex(rule) });
    }

    private short ruleIndex(String rule) {
        if (rule == null || rule.trim().length() == 0) {
            return 0;
        }
        String key = rule.trim();
        Short index = (Short) ruleIndex.get(key);
        if (index == null) {
            index = Short.valueOf((short) ruleRowIds.size());
            ruleRowIds.add(key);
            ruleIndex.put(key, index);
        }
        return index.shortValue();
    }

    /**
     * Loads the groups of the link rows read for the requested records, owner first.
     */
    private void loadGroups(ProcessLinkGroups plg, LinkManagerContext lmc, LongOpenHashSet existing)
            throws SipException, SQLException {
        ResultSet rs = plg.prepareReadFromLink();
        try {
            LinkManagerRecord owner = null;
            String currentGroup = null;
            while (rs.next()) {
                long rowid = Long.parseLong(rs.getString(1).trim());
                String group = rs.getString(2).trim();
                if (lmc.getGroupMemberFromHashMap(rowid) != null) {
                    continue;
                }
                if (!group.equals(currentGroup)) {
                    owner = lmc.newGroupMember(null, null, false, rowid, (short) 0);
                    owner.setGroupId(Long.parseLong(group));
                    owner.setHasGroup(true);
                    currentGroup = group;
                } else {
                    lmc.newGroupMember(owner, owner, false, rowid, (short) 0).setHasGroup(true);
                }
                existing.add(rowid);
            }
        } finally {
            close(rs);
        }
    }

    /**
     * Takes the record out of its group; when it owned the group, its first member owns the rest.
     */
    private void unlink(LinkManagerContext lmc, LinkManagerRecord record) {
        if (record.isOwner() && !record.hasNoChildren()) {
            long groupId = record.getGroupId();
            LinkManagerRecord child = record.getChild();
            record.prune();
            LinkManagerRecord newOwner = lmc.getGroupMemberFromHashMap(Long.parseLong(child.rowidToFile(' ', null)));
            newOwner.setGroupId(groupId);
            newOwner.setHasGroup(true);
        } else {
            record.prune();
        }
        record.setIsDeleted(true);
    }

    /** The work file of a load: the loader reads the files of a name as name0.dat, name1.dat... */
    private File loadFile(String name) {
        return new File(tempBaseFile.getPath() + ".lm_" + name + "0.dat");
    }

    private static String loadName(File loadFile) {
        return loadFile.getPath().substring(0, loadFile.getPath().length() - "0.dat".length());
    }

    private void reject(ResultSet rs, String reason) throws SipException, SQLException {
        if (badFile == null) {
            badFile = open(new File(badFilename));
        }
        write(badFile, reason + ": pkey_src=" + rs.getString(4) + " system_id=" + rs.getString(5)
                + " pkey_src_matched=" + rs.getString(6) + " system_id_matched=" + rs.getString(7)
                + " last_update_date=" + rs.getString(8));
    }

    private void closeBadFile() throws SipException {
        if (badFile != null) {
            close(badFile);
            badFile = null;
        }
    }

    private static Writer open(File file) throws SipException {
        try {
            return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        } catch (IOException e) {
            throw new SipException(null, file.getPath(), "Couldn't open " + file, e);
        }
    }

    private static void write(Writer out, String line) throws SipException {
        try {
            out.write(line);
            out.write('\n');
        } catch (IOException e) {
            throw new SipException(null, line, "Couldn't write the link file", e);
        }
    }

    private static void close(Writer out) throws SipException {
        try {
            out.close();
        } catch (IOException e) {
            throw new SipException(null, null, "Couldn't close the link file", e);
        }
    }

    private static void close(ResultSet rs) {
        try {
            java.sql.Statement stmt = rs.getStatement();
            rs.close();
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException e) {
            log.warn("Couldn't close a link management cursor", e);
        }
    }

    public int getLookupFailureCount() {
        return lookupFailureCount;
    }

    public int getDuplicateLMTEntries() {
        return duplicateLMTEntries;
    }

    public String getBadFilename() {
        return badFilename;
    }

    public int getLinkRecsInserted() {
        return linkRecsInserted;
    }

    public int getLinkRecsUnlinked() {
        return linkRecsUnlinked;
    }

    public int getLinkRecsMerged() {
        return linkRecsMerged;
    }

    public int getGroupsCreated() {
        return groupsCreated;
    }

    public int getGroupsMerged() {
        return groupsMerged;
    }

    /**
     * @return the number of MTCH and LMT rows read
     */
    public int getRecsProcessed() {
        return recsProcessed;
    }

    /**
     * @return the number of LMT rows rejected
     */
    public int getLMRecsRejected() {
        return lookupFailureCount + duplicateLMTEntries;
    }
}
