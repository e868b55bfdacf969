/*
 * Holds a growable record store for grouping matched rows: fixed-size blocks of 23-byte records
 * kept in ByteBuffers, plus a hash map from a row id to a 1-based record pointer. The constructor
 * sizes the first block by retrying smaller allocations until both structures fit in memory.
 * getNextMemberPtr hands out pointers in order and adds a block of the same size once the current
 * capacity is used up. getDataBuffer and getDataOffset turn a pointer into a block and a byte
 * position, and the group methods build LinkManagerRecord views over those bytes.
 */
package com.quanotro.mrm.match.linkmanager;

import com.quanotro.common.SipException;

import it.unimi.dsi.fastutil.longs.Long2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class stores the memory controlled class it can alloctate a memory structure and free it
 * 
 * 
 */

public class LinkManagerContext {
	protected static final Logger log = Logger.getLogger(LinkManagerContext.class);

	public Long2IntLinkedOpenHashMap groups = null;
	public ArrayList<ByteBuffer> dataBufferArray = null;
	public int maxRecords = 0;
	public int recordBlockSize = 0;
	/**
	 * Free-memory figure from the last printMem call, used as the baseline for the next memory
	 * difference.
	 */
	public long oldFreeMem = 0;
	/**
	 * Count of record pointers handed out so far, which is also the highest pointer issued.
	 */
	public int memberCounter = 0;
	public int oldmemberCounter = 0;

	public LinkManagerContext() {
		boolean doneFlag = false;
		// Default 1 Million records
		int recCount = 1000000;
		ByteBuffer dataBuffer = null;
		dataBufferArray = new ArrayList<>(10);
		// Loops until both the map and the buffer are allocated, cutting the record count by ten
		// percent after each failure, so 1000000 becomes 900000 and then 810000.
		do {

			log.debug(printMem("Trying to allocate a buffer for " + recCount + " records "));
			{ // BEGIN ALLOC BUFFERS
				try {
					// An OutOfMemoryError is swallowed here so that a null map can be detected
					// after the block and trigger a smaller retry.
					groups = new Long2IntLinkedOpenHashMap(recCount);
				} catch (OutOfMemoryError x) {

				}
				log.debug(printMem("After HashMap alloc size is " + recCount));
				int tempIntVal = 0;
				try {
					// Each record takes 23 bytes
					long tempLongVal = recCount * (long) 23;
					// Keeps the buffer size within an int, because ByteBuffer.allocate takes an
					// int capacity.
					if (tempLongVal > Integer.MAX_VALUE) {
						tempIntVal = Integer.MAX_VALUE;
						recCount = tempIntVal / 23;
					}
					tempIntVal = recCount * 23;
					dataBuffer = ByteBuffer.allocate(tempIntVal);
				} catch (OutOfMemoryError x) {

				}
				log.debug(printMem("After dataBuffer alloc size is " + tempIntVal));

			} // END ALLOC BUFFERS

			if ((groups == null) || (dataBuffer == null)) {
				// Drops any partly allocated structures and requests a garbage collection before
				// the smaller attempt.
				freeMemoryStructure();
				// freeMemoryStructure set the list to null, so it is recreated before the next
				// attempt.
				dataBufferArray = new ArrayList<>(10);
				log.debug("LinkManager Could not allocate " + recCount + " records not enough available memory");
				log.debug(printMem("Could not allocate memory for buffers for size " + recCount));
				recCount = (recCount * 9) / 10;
				log.debug("LinkManager Will attempt to allocate " + recCount + " based on arbitrary size reduction");
			} else {
				doneFlag = true;
			}
		} while (doneFlag == false);

		// Store the newly created buffer
		dataBufferArray.add(dataBuffer);
		// The group array will hold as many records
		maxRecords = recCount;
		// Every later block has this same size, so pointer arithmetic can use a single divisor.
		recordBlockSize = recCount;
	}

	private final void allocateNextBlock(LinkManagerContext target) {
		log.debug(printMem("Before Allocating more space maxRecords:" + this.maxRecords));
		// The new block has the same size as the first one, and maxRecords grows by one block of
		// records.
		ByteBuffer dataBuffer = ByteBuffer.allocate(recordBlockSize * 23);
		target.dataBufferArray.add(dataBuffer);
		target.maxRecords += recordBlockSize;
		log.debug(printMem("After Allocating more space for maxRecords:" + this.maxRecords));
	}

	public final void freeMemoryStructure() {
		this.oldFreeMem = 0;
		this.memberCounter = 0;
		this.oldmemberCounter = 0;
		this.groups = null;
		this.maxRecords = 0;
		this.recordBlockSize = 0;
		this.dataBufferArray = null;
		Runtime rt = Runtime.getRuntime();
		rt.gc();
	}

	public final String printMem(String out) {
		Runtime rt = Runtime.getRuntime();
		long freeMem = rt.freeMemory();
		// Positive when free memory has dropped since the previous call.
		long diffMem = this.oldFreeMem - freeMem;
		String moreInfo = "";
		if (this.memberCounter > 0) {
			long newRecs = this.memberCounter - this.oldmemberCounter;
			if (newRecs > 0) {
				// Average memory use per record created since the previous call, found by dividing
				// the free-memory drop by the number of new records.
				moreInfo = " New records=" + newRecs + " Average me use = " + diffMem / newRecs;
			}
		}
		String ret = out + " Used Memory " + (rt.totalMemory() - freeMem) + " Mem Free " + freeMem + " Diff " + diffMem
				+ moreInfo;
		// Resets the baselines, so each call reports only the change since the previous call.
		this.oldFreeMem = freeMem;
		this.oldmemberCounter = this.memberCounter;
		return (ret);
	}

	public final int getDataOffset(int recPtr) {
		// Pointers start at 1, so with a block size of 1000000, pointer 1000001 maps to byte
		// offset 0 of the second block.
		return (((recPtr - 1) % recordBlockSize) * 23);
	}

	public final ByteBuffer getDataBuffer(int recPtr) {
		// Same 1-based conversion as getDataOffset: pointers 1 through recordBlockSize fall in
		// block 0.
		int block = (recPtr - 1) / recordBlockSize;
		return (dataBufferArray.get(block));
	}

	public final int getNextMemberPtr() throws SipException {
		this.memberCounter++;
		// The counter has moved past the current capacity, so a new block is added before this
		// pointer is returned.
		if (this.memberCounter > this.maxRecords) {
			allocateNextBlock(this);
		}
		return (this.memberCounter);
	}

	public final int getNumberOfRecords() {
		return (this.memberCounter);
	}

	public final LinkManagerRecord getGroupMemberFromHashMap(long inRowid) {
		int rowidOffset = this.groups.get(inRowid);
		// A stored pointer is never 0 because pointers start at 1, so 0 here means the row id has
		// no entry.
		if (rowidOffset == 0) {
			return (null);
		}
		else {
			return (new LinkManagerRecord(this, rowidOffset));
		}
	}

	public final void removeFromHashMap(long inRowid) {
		this.groups.remove(inRowid);
	}

	public final LinkManagerRecord newGroupMember(LinkManagerRecord parent, LinkManagerRecord rowid, boolean isReverse,
			long rowidMatched, short matchRule) throws SipException {

		LinkManagerRecord member;

		// With no parent, the record is created from the matched row alone; otherwise it is
		// created from the parent and the given record.
		if (parent == null) {
			member = new LinkManagerRecord(this, rowidMatched, isReverse, matchRule);
		} else {
			member = new LinkManagerRecord(this, parent, rowid, isReverse, rowidMatched, matchRule);
		}
		member.validate();
		return (member);
	}

	public final String dumpGroupContaining(long rowid) {
		LinkManagerRecord current = getGroupMemberFromHashMap(rowid);
		if (current == null) {
			return (null);
		}
		StringBuilder retData = new StringBuilder(500);

		// Starts at the owner of the group and follows child links until a record with no children
		// is reached.
		LinkManagerRecord rec = current.getOwner();
		while (true) {
			retData.append("\t" + rec + "\n");
			if (rec.hasNoChildren()) {
				break;
			}
			rec = rec.getChild();

		}
		return (retData.toString());
	}

	public final void displayHashMap() {

		Set entries = groups.entrySet();
		// The linked map iterates its entries in insertion order.
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			Long2IntMap.Entry entry = (Long2IntMap.Entry) iterator.next();

			LinkManagerRecord disp = new LinkManagerRecord(this, entry.getIntValue());
			log.debug(entry.getLongKey() + "-->" + disp);
		}
	}

	public final void displayOrderedHashMap() {

		Set entries = groups.entrySet();
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			Long2IntMap.Entry entry = (Long2IntMap.Entry) iterator.next();

			LinkManagerRecord disp = new LinkManagerRecord(this, entry.getIntValue());
			// Only owners start a listing, so each group is printed once, with its members
			// following on indented lines.
			if (disp.isOwner()) {
				log.debug(entry.getLongKey() + "-->" + disp);
				while (disp.hasNoChildren() == false) {
					disp = disp.getChild();
					log.debug("\t" + entry.getLongKey() + "-->" + disp);
				}
			}
		}
	}

}
