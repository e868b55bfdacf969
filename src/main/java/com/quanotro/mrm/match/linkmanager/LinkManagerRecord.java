/*
 * Stores each link-manager record in a fixed 23-byte slot inside buffers owned by a
 * LinkManagerContext. A slot is addressed by an int pointer, and 0 means no record. Each object
 * caches one slot's fields and writes every change straight back. Records form groups: an owner
 * heads a singly linked list through child pointers, every other member's owner pointer names that
 * head, and the head's own owner slot holds the group id. A separate origin-pointer chain, with a
 * match rule and reverse flag on each step, leads from each member back toward the owner. Joins
 * splice lists and reverse origin chains, prune detaches a record into its own group, and validate
 * checks all these links.
 */
package com.quanotro.mrm.match.linkmanager;

import com.quanotro.common.SipException;

import java.nio.ByteBuffer;

import org.apache.log4j.Logger;

public class LinkManagerRecord {
    protected static final Logger log = Logger.getLogger(LinkManagerRecord.class);

    /**
     * Slot layout after the rowid long at byte 0: owner int at 8, child int at 12, origin int at
     * 16, match rule short at 20 and flag byte at 22.
     */
    private static short OWNER_OFFSET = 8; // This takes up 4 bytes
    private static short CHILD_OFFSET = 12; // This takes up 4 bytes
    private static short ORIGIN_OFFSET = 16; // This takes up 4 bytes
    private static short MATCH_RULE_OFFSET = 20; // This takes up 2 bytes
    private static short BOOLEAN_OFFSET = 22; // This takes up 1 bytes to contain 4 booleans
    // Booleans
    private static byte IS_REVERSE = 1; // Is the origin link the reverse
    private static byte IS_OWNER = 2; // Is this the owner (i.e. group id)
    private static byte HAS_GROUP = 4; // Does this have a valid group
    private static byte IS_DELETED = 8; // Has this node been deleted

    /**
     * Slot size in bytes, 8 + 4 + 4 + 4 + 2 + 1, ending just after the flag byte at offset 22.
     */
    public static final int dataLength = 23;
    /**
     * When false, validate() returns at once without checking anything; being static, it applies
     * to every record.
     */
    private static boolean validate = false;

    /**
     * Address of this record's slot; getDataBuffer and getDataOffset turn it into a buffer and
     * byte offset, and every pointer field uses 0 for no record.
     */
    private int myPtr;
    /**
     * These fields are a cached copy of the slot, taken when this object was built; setters update
     * both, but other objects built from the same pointer keep their old copies, so re-read a
     * record after changing it through another object.
     */
    private long rowid;
    private short matchRule;
    private int originPtr;
    private int ownerPtr;
    private int childPtr;

    private boolean isReverse = false;
    private boolean isOwner = false;
    private boolean hasGroup = false;
    private boolean isDeleted = false;

    private LinkManagerContext lmC = null;

    /**
     * Allocates a new member and links it into parent's list directly after parent, with
     * existingRowid's record as its origin. parent must be the group owner, since its pointer
     * becomes this record's owner pointer. parent.childPtr is copied before parent is pointed at
     * the new record, so adding N to A->B gives A->N->B; doing those steps the other way round
     * would make N point to itself.
     */
    public LinkManagerRecord(LinkManagerContext lmCin, LinkManagerRecord parent, LinkManagerRecord existingRowid,
            boolean isReverse, long rowid, short matchRule) throws SipException {
        lmC = lmCin;
        myPtr = lmC.getNextMemberPtr();

        this.rowid = rowid;
        originPtr = existingRowid.myPtr;
        this.isReverse = isReverse;
        this.matchRule = matchRule;
        isOwner = false;
        isDeleted = false;
        hasGroup = false;
        ownerPtr = parent.myPtr;
        childPtr = parent.childPtr;

        commitToBuffer();

        parent.setChildPtr(myPtr);
        groupsPut();
    }

    /**
     * Allocates a new one-member group: this record is the owner, with no origin or child, and its
     * owner slot, which holds the group id, starts at 0.
     */
    public LinkManagerRecord(LinkManagerContext lmCin, long rowid, boolean isReverse, short matchRule)
            throws SipException {
        lmC = lmCin;
        myPtr = lmC.getNextMemberPtr();
        this.rowid = rowid;
        this.matchRule = matchRule;
        originPtr = 0;
        this.isReverse = isReverse;
        isOwner = true;
        isDeleted = false;
        hasGroup = false;
        ownerPtr = 0; // This is a head of group
        childPtr = 0;
        commitToBuffer();
        groupsPut();
    }

    /*
     * Get the record from ptr.
     */
    public LinkManagerRecord(LinkManagerContext lmCin, int recPtr) {
        lmC = lmCin;
        myPtr = recPtr;
        ByteBuffer tempBuffer = lmC.getDataBuffer(myPtr);
        int dataOffset = lmC.getDataOffset(recPtr);

        // Each getter adds its field offset to the slot start; for example, a slot at byte 230 has
        // its child pointer at 242.
        rowid = getRowid(tempBuffer, dataOffset);
        ownerPtr = getOwnerPtr(tempBuffer, dataOffset);
        originPtr = getOriginPtr(tempBuffer, dataOffset);
        childPtr = getChildPtr(tempBuffer, dataOffset);
        matchRule = getMatchRule(tempBuffer, dataOffset);

        isReverse = getIsReverse(tempBuffer, dataOffset);
        isOwner = getIsOwner(tempBuffer, dataOffset);
        isDeleted = getIsDeleted(tempBuffer, dataOffset);
        hasGroup = getHasGroup(tempBuffer, dataOffset);
    }

    /**
     * Maps rowid to this record's pointer in the context's group map, and turns an
     * OutOfMemoryError from that insert into SIP-16115 carrying the current member count.
     */
    private void groupsPut() throws SipException {
        try {
            lmC.groups.put(rowid, myPtr);
        } catch (OutOfMemoryError e) {
            throw new SipException("SIP-16115", String.valueOf(lmC.memberCounter), null, e);

        }

    }

    private final long getRowid(ByteBuffer dataBuffer, int offset) {
        return dataBuffer.getLong(offset);
    }

    private final int getOwnerPtr(ByteBuffer dataBuffer, int offset) {
        return dataBuffer.getInt(offset + OWNER_OFFSET);
    }

    private static final int getOriginPtr(ByteBuffer dataBuffer, int offset) {
        return dataBuffer.getInt(offset + ORIGIN_OFFSET);
    }

    private final int getChildPtr(ByteBuffer dataBuffer, int offset) {
        return dataBuffer.getInt(offset + CHILD_OFFSET);
    }

    private final short getMatchRule(ByteBuffer dataBuffer, int offset) {
        return dataBuffer.getShort(offset + MATCH_RULE_OFFSET);
    }

    /**
     * Tests one bit of the flag byte: with flag 0b0101, IS_REVERSE (1) and HAS_GROUP (4) read
     * true, and IS_OWNER and IS_DELETED read false.
     */
    private final boolean getIsReverse(ByteBuffer dataBuffer, int offset) {
        byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
        if ((flag & IS_REVERSE) == IS_REVERSE) {
            return true;
        } else {
            return false;
        }
    }

    private final boolean getIsOwner(ByteBuffer dataBuffer, int offset) {
        byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
        if ((flag & IS_OWNER) == IS_OWNER) {
            return true;
        } else {
            return false;
        }
    }

    private final boolean getHasGroup(ByteBuffer dataBuffer, int offset) {
        byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
        if ((flag & HAS_GROUP) == HAS_GROUP) {
            return true;
        } else {
            return false;
        }
    }

    private final boolean getIsDeleted(ByteBuffer dataBuffer, int offset) {
        byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
        if ((flag & IS_DELETED) == IS_DELETED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the child pointer stored in another record's slot straight from the buffer, so
     * doesChildExist can walk a list without building record objects.
     */
    private final int getChildMyPtr(int newChildMyPtr) {
        int dataOffset = lmC.getDataOffset(newChildMyPtr);
        ByteBuffer tempBuffer = lmC.getDataBuffer(newChildMyPtr);
        return getChildPtr(tempBuffer, dataOffset);
    }

    /**
     * Reads the origin pointer of another slot directly; checkPath uses it to follow an origin
     * chain one hop at a time.
     */
    private final int getNextOrigPtrInChain(int origPtr) {
        int dataOffset = lmC.getDataOffset(origPtr);
        ByteBuffer tempBuffer = lmC.getDataBuffer(origPtr);
        return getOriginPtr(tempBuffer, dataOffset);
    }

    /**
     * Writes all cached fields into this record's slot. The flag setters read, modify and write
     * the flag byte, so the four flag bits are set exactly while any higher bits keep what the
     * slot already held.
     */
    private final void commitToBuffer() {
        // store this to the buffer
        int dataOffset = lmC.getDataOffset(myPtr);
        ByteBuffer tempBuffer = lmC.getDataBuffer(myPtr);
        setRowid(tempBuffer, dataOffset, rowid);
        setOwnerPtr(tempBuffer, dataOffset, ownerPtr);
        setOriginPtr(tempBuffer, dataOffset, originPtr);
        setChildPtr(tempBuffer, dataOffset, childPtr);
        setMatchRule(tempBuffer, dataOffset, matchRule);
        setIsReverse(tempBuffer, dataOffset, isReverse);
        setIsOwner(tempBuffer, dataOffset, isOwner);
        setHasGroup(tempBuffer, dataOffset, hasGroup);
        setIsDeleted(tempBuffer, dataOffset, isDeleted);
    }

    private final void setRowid(ByteBuffer dataBuffer, int offset, long rowid) {
        dataBuffer.putLong(offset, rowid);
    }

    private final void setOwnerPtr(ByteBuffer dataBuffer, int offset, int ownerPtr) {
        dataBuffer.putInt(offset + OWNER_OFFSET, ownerPtr);
    }

    private final void setOriginPtr(ByteBuffer dataBuffer, int offset, int originPtr) {
        dataBuffer.putInt(offset + ORIGIN_OFFSET, originPtr);
    }

    private final void setChildPtr(ByteBuffer dataBuffer, int offset, int childPtr) {
        dataBuffer.putInt(offset + CHILD_OFFSET, childPtr);
    }

    private final void setMatchRule(ByteBuffer dataBuffer, int offset, short matchRule) {
        dataBuffer.putShort(offset + MATCH_RULE_OFFSET, matchRule);
    }

    /**
     * Sets or clears one bit and leaves the others: flag 0b0110 becomes 0b0111 with isReverse true
     * and stays 0b0110 with false.
     */
    private final void setIsReverse(ByteBuffer dataBuffer, int offset, boolean isReverse) {
        byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
        if (isReverse) {
            flag |= IS_REVERSE;
        } else {
            flag &= ~IS_REVERSE;
        }
        dataBuffer.put(offset + BOOLEAN_OFFSET, flag);
    }

    private final void setIsOwner(ByteBuffer dataBuffer, int offset, boolean isOwner) {
        byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
        if (isOwner) {
            flag |= IS_OWNER;
        } else {
            flag &= ~IS_OWNER;
        }
        dataBuffer.put(offset + BOOLEAN_OFFSET, flag);
    }

    private final void setHasGroup(ByteBuffer dataBuffer, int offset, boolean hasGroup) {
        byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
        if (hasGroup) {
            flag |= HAS_GROUP;
        } else {
            flag &= ~HAS_GROUP;
        }
        dataBuffer.put(offset + BOOLEAN_OFFSET, flag);
    }

    private final void setIsDeleted(ByteBuffer dataBuffer, int offset, boolean isDeleted) {
        byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
        if (isDeleted) {
            flag |= IS_DELETED;
        } else {
            flag &= ~IS_DELETED;
        }
        dataBuffer.put(offset + BOOLEAN_OFFSET, flag);
    }

    /**
     * Write-through setters: each one updates the cached field and the same field in the slot,
     * keeping this object and the buffer in step.
     */
    private final void setOwnerPtr(int ownerPtr) {
        this.ownerPtr = ownerPtr;
        ByteBuffer dataBuffer = lmC.getDataBuffer(myPtr);
        int offset = lmC.getDataOffset(myPtr);
        dataBuffer.putInt(offset + OWNER_OFFSET, ownerPtr);
    }

    private final void setOriginPtr(int originPtr) {
        this.originPtr = originPtr;
        ByteBuffer dataBuffer = lmC.getDataBuffer(myPtr);
        int offset = lmC.getDataOffset(myPtr);
        dataBuffer.putInt(offset + ORIGIN_OFFSET, originPtr);
    }

    private final void setChildPtr(int inChildPtr) {
        ByteBuffer dataBuffer = lmC.getDataBuffer(myPtr);
        childPtr = inChildPtr;
        int offset = lmC.getDataOffset(myPtr);
        dataBuffer.putInt(offset + CHILD_OFFSET, childPtr);
    }

    public final void setMatchRule(short matchRule) {
        this.matchRule = matchRule;
        ByteBuffer dataBuffer = lmC.getDataBuffer(myPtr);
        int offset = lmC.getDataOffset(myPtr);
        dataBuffer.putShort(offset + MATCH_RULE_OFFSET, matchRule);
    }

    private final void setIsReverse(boolean isReverse) {
        this.isReverse = isReverse;
        ByteBuffer dataBuffer = lmC.getDataBuffer(myPtr);
        int offset = lmC.getDataOffset(myPtr);
        setIsReverse(dataBuffer, offset, isReverse);
    }

    private final void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
        ByteBuffer dataBuffer = lmC.getDataBuffer(myPtr);
        int offset = lmC.getDataOffset(myPtr);
        setIsOwner(dataBuffer, offset, isOwner);
    }

    public final void setHasGroup(boolean hasGroup) {
        this.hasGroup = hasGroup;
        ByteBuffer dataBuffer = lmC.getDataBuffer(myPtr);
        int offset = lmC.getDataOffset(myPtr);
        setHasGroup(dataBuffer, offset, hasGroup);
    }

    public final void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
        ByteBuffer dataBuffer = lmC.getDataBuffer(myPtr);
        int offset = lmC.getDataOffset(myPtr);
        setIsDeleted(dataBuffer, offset, isDeleted);
    }

    public final boolean hasGroup() {
        return hasGroup;
    }

    public final boolean isOwner() {
        return isOwner;
    }

    /**
     * Counts non-deleted records from this one along the child list and returns as soon as two are
     * found, so a long group is not walked to its end. For example, a deleted owner followed by
     * two active members returns true at the third record. On a non-owner it only logs a warning
     * and counts from this record onward.
     */
    public final boolean hasTwoOrMoreActiveRecordsInGroup() {
        int activeCount = 0;

        if (isOwner == false) {
            log.warn("Should only be executing method hasTwoOrMoreActiveRecordsInGroup on an owner record, rowid is "
                    + this);
        }
        LinkManagerRecord current = this;
        while (true) {
            if (current.isDeleted == false) {
                activeCount++;
            }

            if (activeCount >= 2) {
                return true;
            }

            if (current.hasNoChildren()) {
                return false;
            } else {
                current = current.getChild();
            }
        }
    }

    public final boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Walks the list from this record to its end, making every record except newParent a non-owner
     * whose owner pointer is newParent, and returns the last record so a caller can attach more
     * after it. A non-owner newParent only causes a logged error. Because the owner slot is
     * overwritten, a former owner's group id is replaced by newParent's pointer.
     */
    public final LinkManagerRecord setNewOwner(LinkManagerRecord newParent) {
        if (newParent.isOwner == false) {
            log.error("Setting new owner of a list to be a non owner record, this does not make sense, rowid is " + this
                    + " owner rowid is " + newParent);
        }
        LinkManagerRecord currMember = this;
        while (true) {

            if (currMember.equals(newParent) == false) {
                currMember.setOwnerPtr(newParent.myPtr);
                currMember.setIsOwner(false);
            }

            if (currMember.childPtr == 0) {
                break;
            }

            currMember = currMember.getChild();
        }
        return currMember; // Return the last group member
    }

    // Orders records by rowid
    public final int compareTo(Object gObj) {
        // An argument that is not a LinkManagerRecord throws ClassCastException; rowids compare as
        // signed longs.
        LinkManagerRecord other = (LinkManagerRecord) gObj;
        if (rowid == other.rowid) {
            return 0;
        } else if (rowid > other.rowid) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public final String toString() {
        // Resolves the child, origin and owner pointers to rowids by reading those slots, and
        // prints null for 0 pointers. For an owner, the owner slot is the group id, so it is
        // printed as it is rather than followed.
        String childString = null;
        if (childPtr != 0) {
            LinkManagerRecord child = new LinkManagerRecord(lmC, childPtr);
            childString = String.valueOf(child.rowid);
        }

        String originString = null;
        if (originPtr != 0) {
            LinkManagerRecord origin = new LinkManagerRecord(lmC, originPtr);
            originString = String.valueOf(origin.rowid);
        }

        String ownerString = null;
        if (isOwner)
            ownerString = String.valueOf(ownerPtr);
        else {
            if (ownerPtr != 0) {
                LinkManagerRecord owner = new LinkManagerRecord(lmC, ownerPtr);
                ownerString = String.valueOf(owner.rowid);
            }
        }

        return "Rowid:" + rowid + " matchRule:" + matchRule + " Owner:" + ownerString + " origin:" + originString
                + " RI:" + isReverse + " OI " + isOwner + " DI " + isDeleted + " child:" + childString;
    }

    /**
     * Both parameters are ignored; only the rowid is returned.
     */
    public final String rowidToFile(char fieldSeperator, String[] ruleRowIdArray) {

        return String.valueOf(rowid);
    }

    /**
     * Builds one load-file line of seven fS-separated fields: rowid, the origin's rowid, reverse
     * as 0 or 1, groupId, the match reason, then the constants 0 and 1. The match rule indexes
     * ruleRowIdArray, so it must lie within that array, and an entry of the string null becomes an
     * empty field. For example, with fS '|', rowid 5, origin 3, reversed, group 9 and reason R
     * give 5|3|1|9|R|0|1.
     */
    public final String getLinkTableLayout(char fS, long groupId, String[] ruleRowIdArray) {

        LinkManagerRecord origin = new LinkManagerRecord(lmC, originPtr);
        char reverse = '0';
        if (isReverse)
            reverse = '1';
        String reason = ruleRowIdArray[matchRule];
        if (reason.equals("null"))
            reason = "";

        return "" + rowid + "" + fS + "" + origin.rowid + "" + fS + "" + reverse + "" + fS + "" + groupId + "" + fS
                + "" + reason + "" + fS + "0" + "" + fS + "1";
    }

    /**
     * Four fields: rowid, origin rowid, reverse flag and reason, with the same rule lookup as
     * getLinkTableLayout but no group id or trailing constants.
     */
    public final String getLinkTableUpdateLayout(char fS, String[] ruleRowIdArray) {

        LinkManagerRecord origin = new LinkManagerRecord(lmC, originPtr);
        char reverse = '0';
        if (isReverse)
            reverse = '1';
        String reason = ruleRowIdArray[matchRule];
        if (reason.equals("null"))
            reason = "";

        return "" + rowid + "" + fS + "" + origin.rowid + "" + fS + "" + reverse + "" + fS + ""
                + reason + "";
    }

    public final boolean hasNoChildren() {
        if (childPtr == 0) {
            return true;
        }
        return false;
    }

    public final boolean hasNoOrigin() {
        if (originPtr == 0) {
            return true;
        }
        return false;
    }

    /**
     * Each call reads the child slot again and returns a new object; compare records with equals,
     * which matches on pointer, not with ==.
     */
    public final LinkManagerRecord getChild() {
        return new LinkManagerRecord(lmC, childPtr);
    }

    public final int getChildPtr() {
        return childPtr;
    }

    /**
     * An owner is its own owner; any other record resolves its owner pointer into a new snapshot.
     */
    public final LinkManagerRecord getOwner() {
        if (isOwner) {
            return this;
        } else {
            return new LinkManagerRecord(lmC, ownerPtr);
        }
    }

    /**
     * A group head's owner slot stores the group id rather than a pointer; on a non-owner this
     * logs an error and returns the owner's pointer instead.
     */
    public final long getGroupId() {
        if (isOwner == false) {
            log.error("Getting groupId of non owning record, this does not make sense, rowid is " + rowid);
        }
        return ownerPtr;
    }

    /**
     * Stores the id in the owner slot; the cast keeps only the low 32 bits, so ids outside the int
     * range do not round-trip through getGroupId.
     */
    public final void setGroupId(long groupid) {

        if (isOwner == false) {
            log.error("Setting groupId of non owning record, this does not make sense, rowid is " + rowid);
        }
        setOwnerPtr((int) groupid);
    }

    /**
     * For an owner with members, the first child becomes owner of the rest with group id 0, and
     * this record keeps no children; a lone owner is left as it is. For a member, its predecessor
     * is found from the owner and relinked past it, so pruning B from A->B->C gives A->C, and B
     * becomes a one-member owner with group id 0. The origin fields are not changed.
     */
    public final void prune() {

        // Detach this record from its group, leaving it as an owner of its own
        if (isOwner()) {
            if (hasNoChildren() == false) {
                // If it is an owner node it needs to be changed
                LinkManagerRecord child = getChild();
                child.setIsOwner(true);
                child.setOwnerPtr(0);
                // Runs after child's owner bit is set, so the walk skips child itself and points
                // every later member at it.
                child.setNewOwner(child);
                setNoChild();
            }
        } else {
            LinkManagerRecord owner = getOwner();
            LinkManagerRecord currRecord = this;
            LinkManagerRecord link = owner.findLinkRecord(currRecord);
            link.setChildPtr(currRecord.getChildPtr());
            currRecord.setNoChild();
            currRecord.setIsOwner(true);
            currRecord.setOwnerPtr(0);
            currRecord.setNewOwner(currRecord);
        }
    }

    // This record has a lower group id
    public final boolean hasLowerGroupId(LinkManagerRecord rec) {
        // Group ids are compared as decimal strings, so the order is textual: group 10 counts as
        // lower than 9. Both records should be owners, or getGroupId logs an error.
        String tGroupId = String.valueOf(getGroupId());
        String oGroupId = String.valueOf(rec.getGroupId());
        if (tGroupId.compareTo(oGroupId) < 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An owner counts as its own owner, so a head and any member of its group match, while two
     * heads match only if they are the same record.
     */
    public final boolean haveSameOwner(LinkManagerRecord otherRecord) {
        int thisOwner = ownerPtr;
        int otherOwner = otherRecord.ownerPtr;

        if (isOwner())
            thisOwner = myPtr;
        if (otherRecord.isOwner())
            otherOwner = otherRecord.myPtr;

        if (thisOwner == otherOwner) {
            return true;
        }
        return false;
    }

    /**
     * Walks from this record along the child list and returns the record whose child is recToFind,
     * that is, its predecessor; recToFind must come later in this record's list.
     */
    public final LinkManagerRecord findLinkRecord(LinkManagerRecord recToFind) {
        LinkManagerRecord currRecord = this;
        while (currRecord.childPtr != recToFind.myPtr)
            currRecord = currRecord.getChild();
        return currRecord;
    }

    /**
     * When enabled, checks that the record is in the context's group map under its rowid, that its
     * owner's list contains it, that every member of that list names the same owner, that the
     * owner's origin lies in the group, and that this record's origin chain reaches the owner. Any
     * failure logs details and throws SIP-16115 with the member count.
     */
    public final void validate() throws SipException {

        // Is my record in groups
        if (validate == false)
            return;

        LinkManagerRecord test;
        if (isDeleted) {
            test = this;
        } else {
            // A deleted record is checked as itself; any other record must still be found by
            // rowid.
            test = lmC.getGroupMemberFromHashMap(rowid);
        }
        if (test == null) {
            log.info("We cannot find record " + rowid + " We just inserted it at " + rowid);
            throw new SipException("SIP-16115", String.valueOf(lmC.memberCounter), null, null);
        }

        if (rowid != test.rowid) {
            log.info("Rowid incorrect this " + rowid + " test " + test.rowid);
            throw new SipException("SIP-16115", String.valueOf(lmC.memberCounter), null, null);
        }

        // Do I have a parent in groups and do I appear as a child in their list
        LinkManagerRecord parent = test.getOwner();
        if (parent == null) {
            log.info("We cannot find parent for " + rowid + " Parent should be " + test.ownerPtr);
            throw new SipException("SIP-16115", String.valueOf(lmC.memberCounter), null, null);
        }

        if (parent.doesChildExist(myPtr) == false) {
            log.info("Parent " + parent + " Does not contain child " + this);
            throw new SipException("SIP-16115", String.valueOf(lmC.memberCounter), null, null);
        }

        // Does every child of the parent still point to that parent
        if (parent.hasNoChildren() == false) {
            LinkManagerRecord child = parent.getChild();
            while (true) {
                LinkManagerRecord tparent = child.getOwner();
                if (tparent.equals(parent) == false) {
                    log.info("Child: " + child + " does not have correct parent: " + parent);
                    log.info(lmC.dumpGroupContaining(parent.rowid));
                    throw new SipException("SIP-16115", String.valueOf(lmC.memberCounter), null, null);
                }
                if (child.hasNoChildren()) {
                    break;
                } else {
                    child = child.getChild();
                }
            }
        }

        // Does the parent's origin belong to the same group
        if (parent.originPtr != 0) {
            test = new LinkManagerRecord(lmC, parent.originPtr);
            if (test.getOwner().equals(parent) == false) {
                log.info("Parent " + parent + " Does not contain origin " + test);
                log.info("group\n" + lmC.dumpGroupContaining(parent.rowid));
                throw new SipException("SIP-16115", String.valueOf(lmC.memberCounter), null, null);
            }
        }

        try {
            // Is there a path to the parent?
            checkPath(parent, this);
        } catch (SipException e) {
            log.info("bad record " + parent);
            log.info("group\n" + lmC.dumpGroupContaining(parent.rowid));
            throw e;
        }
    }

    /**
     * Follows origin pointers from current, reading each next pointer from the buffer, until it
     * reaches the owner's pointer; a record with no origin passes at once. The 100000-hop limit
     * turns a cycle in the chain into SIP-16115 instead of an endless loop.
     */
    private final void checkPath(LinkManagerRecord parent, LinkManagerRecord current) throws SipException {
        if (current.originPtr != 0) {

            int tempOrigPtr = current.originPtr;
            int count = 0;
            while (true) {
                if (tempOrigPtr == parent.myPtr) {
                    return;
                }

                tempOrigPtr = getNextOrigPtrInChain(tempOrigPtr);
                count++;
                if (count > 100000) {
                    log.info("way to many record hops for rowid " + current + " parent " + parent);
                    throw new SipException("SIP-16115", String.valueOf(lmC.memberCounter), null, null);
                }
            }
        }
    }

    /**
     * True if childMyPtr is this record itself or appears in its child list, which is walked
     * through raw slot reads until a 0 child pointer.
     */
    private boolean doesChildExist(int childMyPtr) {

        if (myPtr == childMyPtr) {
            return true;
        }

        int newChildMyPtr = childPtr;

        while (newChildMyPtr != 0) {
            // Traverse to next child
            if (newChildMyPtr == childMyPtr) {
                return true;
            } else {
                newChildMyPtr = getChildMyPtr(newChildMyPtr);
            }
        }

        return false;
    }

    /**
     * Merges otherOwner's group into this owner's group. If tempRecord already shares this owner,
     * the origin chain from otherRecord up to its owner is reversed so it leads to tempRecord,
     * with the reverse flag set. Otherwise the chain from tempRecord is reversed to lead to
     * otherRecord, with the flag cleared. The given matchRule goes on the first record of the
     * reversed chain, and then the lists are spliced.
     */
    public final void actualJoinGroups(LinkManagerRecord tempRecord, LinkManagerRecord otherRecord,
            LinkManagerRecord otherOwner, short matchRule) throws SipException {

        // If the two elements have the same owner we need to preform different operations
        if (tempRecord.haveSameOwner(this)) {
            // First fix up the containing record
            updateMatchinfo(otherRecord, tempRecord, matchRule, true);
        } else {
            updateMatchinfo(tempRecord, otherRecord, matchRule, false);
        }

        simpleJoinGroups(otherOwner);
    }

    /**
     * Splices otherOwner's whole list in directly after this owner: A->B joined with X->Y gives
     * A->X->Y->B, with X and Y now owned by A and X no longer an owner. Both must be owners;
     * otherwise an error is only logged.
     */
    public final void simpleJoinGroups(LinkManagerRecord otherOwner) throws SipException {

        if (isOwner == false) {
            log.error("Attempting to join two groups using a 'this' that is not an owner");
        }
        if (otherOwner.isOwner == false) {
            log.error("Attempting to join two groups using an 'otherOwner' that is not an owner");
        }

        // Store this so we know the start
        int oldStart = childPtr;

        // Connect the other list directly after this node
        setChildPtr(otherOwner.myPtr);

        // Now set the new children to have this new parent
        LinkManagerRecord newEnd = otherOwner.setNewOwner(this); // Return the last member and set all of the members
                                                                 // in the group being merged into a new owner
        // Finish connecting up the chain
        newEnd.setChildPtr(oldStart);
    }

    /**
     * Reverses the origin chain from tempRecord up to its owner, so each record points at the one
     * that used to point at it and tempRecord points at otherRecord. Each record takes the rule of
     * the link being reversed with its reverse flag inverted, while tempRecord takes the given
     * rule and flag. For example, T->M->P(owner) with rules rT and rM becomes T->other (matchRule,
     * reverseInd), M->T (rT, !revT) and P->M (rM, !revM).
     */
    private final void updateMatchinfo(LinkManagerRecord tempRecord, LinkManagerRecord otherRecord, short matchRule,
            boolean reverseInd) {

        // This method will add the matchinfo to the temp record and then walk up the list setting all of the
        // matchinfos up to the ancestor to point back to the last record
        LinkManagerRecord parent = tempRecord.getOwner();
        LinkManagerRecord prevRecord = otherRecord;
        LinkManagerRecord currRecord = tempRecord;

        while (true) {
            // We need to determine the new match rule and reverse that we are going to set on the origin

            short tempRule = currRecord.matchRule;
            boolean tempReverse = currRecord.isReverse;

            // The old origin must be read before setOriginPtr overwrites it; otherwise the walk
            // could not continue upward.
            LinkManagerRecord tempOrigMatch = new LinkManagerRecord(lmC, currRecord.originPtr); // Get the old match
                                                                                               // record
            // since we are going to destroy the data in currRecord

            currRecord.setOriginPtr(prevRecord.myPtr); // Set the data
            currRecord.setMatchRule(matchRule);
            currRecord.setIsReverse(reverseInd);

            // The loop stops only at tempRecord's owner, so the origin chain from tempRecord has
            // to reach it.
            if (currRecord.myPtr == parent.myPtr) {
                break;
            } else {
                // Grab the properities for the next pass
                prevRecord = currRecord; // Move back
                currRecord = tempOrigMatch;
                matchRule = tempRule;
                reverseInd = !tempReverse;
            }
        }
    }

    public final String dumpGroup() {
        return lmC.dumpGroupContaining(rowid);
    }

    // Equality only tests whether the pointers are equal
    public final boolean equals(LinkManagerRecord other) {
        // This overloads Object.equals rather than overriding it, so collections and calls through
        // an Object reference still compare by identity.
        if (myPtr == other.myPtr)
            return true;
        return false;
    }

    public final void setChild(LinkManagerRecord child) {
        setChildPtr(child.myPtr);
    }

    public final void setNoChild() {
        setChildPtr(0);
    }

    /**
     * Clears the origin and the reverse flag; the match rule is kept.
     */
    public final void setNoOrigin() {
        setOriginPtr(0);
        setIsReverse(false);
    }

    public final void setOrigin(LinkManagerRecord newGroupMember) {
        setOriginPtr(newGroupMember.myPtr);
    }

}
