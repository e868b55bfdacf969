package com.quanotro.mrm.match.cmxma.bmg;

import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;

import it.unimi.dsi.fastutil.longs.Long2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * All state information associated with the match process.  This includes the primary hashmap, the variable record data buffers,
 * the offset of the next empty record buffer slot, and the like.
 *  
 */
public class BMGContext {
	protected static final Logger log = Logger.getLogger(BMGContext.class);

	/** Primary hash map.  Maps the rowid to the record offset */
	public Long2IntLinkedOpenHashMap groups = null;

	/** Arrays of byte buffers, allocated in recordBlockSize records per block */
	public ArrayList dataBufferArray = null;

	/** The maximum number of records contained in the data buffer, may change in certain condition */
	public int maxRecords = 0;
	
	/** The default number of records per buffer block */
	public int recordBlockSize= 0;
	
	/** The amount of free memory measured at the last memory check */
	public long oldFreeMem =0;
	
	/** The number of records which have been allocated in the data buffer */
	public int memberCounter=0;
	
	/** The number of records allocated when old free memory was checked.  If the current
	 * new record count is bigger than this, we can measure how much mem was used per each record*/
	public int oldmemberCounter=0;
	
	// Allocate buffers for recordsToAlloc records, capped by the property file setting.
	// On OOM errors the record count is reduced until the allocation succeeds.
	public BMGContext (int recordsToAlloc){
		boolean doneFlag = false;		// Flag used to signify successful buffer size allocation
		int recCount = recordsToAlloc;	// Current calculated size to allocate
		ByteBuffer dataBuffer=null;		// Buffer to hold records
		
	    dataBufferArray = new ArrayList(10); //  Array of Bytebuffers for data records
	    

	    log.debug( printMem( "Input record count is " + recCount ) );
	    // The property setting caps the first attempt, whatever the input count.
	    if ( recCount > MatchProperties.getBMGMaxInitialAlloc() ) {
	    	recCount = MatchProperties.getBMGMaxInitialAlloc();
		    log.debug( printMem( "Record count reduced to " + recCount + " from property file setting " ) );
		    
	    }
	    do {
		    log.debug( printMem( "Trying to allocate a buffer for " + recCount + " records " ) );
		    try {
			// An out-of-memory error here is swallowed and groups stays null, which the null check
			// below treats as a failed attempt.
			groups = new Long2IntLinkedOpenHashMap(recCount);
		    } catch (OutOfMemoryError oome){
		    }
		    log.debug( printMem( "After HashMap alloc size is " + recCount  ) );

		    int tempIntVal=0;
	        try {
				//  If the number of structures which we need to allocate is larger than an int, assume that's as
	        	// many as possible (each record takes 23 bytes)
				long tempLongVal= (long)recCount*23L;
				// Each record takes 23 bytes, so the buffer size is clamped to fit in an int. For
				// example, 100,000,000 records need 2,300,000,000 bytes, which is too many, so
				// recCount becomes 2,147,483,647 / 23 = 93,368,854 and the buffer is 2,147,483,642
				// bytes.
				if (tempLongVal > Integer.MAX_VALUE ) {
					tempIntVal = Integer.MAX_VALUE;
					recCount = tempIntVal/23;
				}
				tempIntVal = recCount*23;
				
		    	dataBuffer = ByteBuffer.allocate(tempIntVal);
		    } catch (OutOfMemoryError oome){
		    }
		    log.debug( printMem( "After dataBuffer alloc size is " + tempIntVal  ) );
		    if ( groups == null || dataBuffer == null ) {
		       // This drops references to any partial allocation and resets counters before the
		       // smaller retry.
		       freeMemoryStructure();
		       dataBufferArray = new ArrayList(10);
		    	// We couldn't allocate enough structures, reallocate with a smaller size
		       log.debug( "BMG Could not allocate " + recCount + " records not enough available memory");
		       log.debug( printMem( "Could not allocate memory for buffers for size " + recCount  ) );
		       
	           // Each retry asks for 10% fewer records, for example 1,000,000 then 900,000. A
	           // count of 0 always allocates, so the loop ends.
	           recCount = recCount * 9 / 10;
		       log.debug( "BMG Will attempt to allocate " + recCount + " based on arbitrary size reduction");
		    }
		    else {								// We successfully allocated memory
		       doneFlag = true;
		    }
		} while ( doneFlag != true);  // Loop until we've allocate a buffer
		
		dataBufferArray.add(dataBuffer);
		// The first block's size becomes the fixed size for every later block, which the offset
		// and block math depends on.
		this.maxRecords=recCount;
		this.recordBlockSize=recCount;
	}

	/**
     * Allocate the next record block
     */
    private final void allocateNextBlock(BMGContext bmgC)  throws SipException{
        try {
        	log.debug( printMem( "Before Allocating more space maxRecords:" + this.maxRecords ) );
        	ByteBuffer dataBuffer =
        		ByteBuffer.allocate(this.recordBlockSize * 23) ;
            bmgC.dataBufferArray.add(dataBuffer) ;
            bmgC.maxRecords = bmgC.maxRecords + this.recordBlockSize ;
	    	log.debug( printMem( "After Allocating more space for maxRecords:" + this.maxRecords ) );
        } catch (OutOfMemoryError oome) {
            // An out-of-memory error is reported as SIP-16123 with the number of records reserved
            // so far.
            throw new SipException("SIP-16123", String.valueOf(this.memberCounter), null, null);
        }
    }
	
	/** Give up all memory allocated for the various records and request a garbage collection
	 */
	public final void freeMemoryStructure(){
		oldFreeMem=0;
		memberCounter=0;
		oldmemberCounter=0;
		this.groups=null;
		this.maxRecords=0;
		this.recordBlockSize=0;
		this.dataBufferArray=null;
	    Runtime rt = Runtime.getRuntime();
	    // This only asks the JVM to collect garbage; it does not force it.
	    rt.gc();
	}

	/** Display amount of memory in use and free.  If records were added since the last check, print some info
	 * about how much memory each entry takes up.
	 * 
	 * @param out String to prepend with memory information
	 * @return String containing information about memory allocated.
	 */
	public final String printMem( String out){
	    Runtime rt = Runtime.getRuntime();
	    long freeMem = rt.freeMemory();
	    // A positive difference means free memory fell since the last call. On the first call
	    // oldFreeMem is 0, so the difference is negative.
	    long diffMem = this.oldFreeMem- freeMem; 
	    String moreInfo = "";
	    if (this.memberCounter > 0){
	    	long newRecs = this.memberCounter-oldmemberCounter;
	    	if (newRecs > 0){
	        	moreInfo=" New records="+ newRecs +" Average me use = "+ (diffMem/ newRecs);	    		
	    	}
	    }
	    
	    String ret= out + " Used Memory " + (rt.totalMemory()- freeMem) + " Mem Free " + freeMem + " Diff " + diffMem +moreInfo;
	    // Each call resets the memory and record baselines, so log calls also change later
	    // readings.
	    this.oldFreeMem=freeMem;
	    this.oldmemberCounter=this.memberCounter;
	    return ret;
	}

    /**
     * Get the starting record offset for the record pointer 
     * @param recPtr
     * @return the offset
     */
    public final int  getDataOffset(int recPtr)  {
        // Pointers are 1-based across equal-sized blocks. With a block size of 1000, pointer 1000
        // gives block 0 at offset 999*23 = 22977, and pointer 1001 gives block 1 at offset 0.
        return ((recPtr-1) % this.recordBlockSize)*23 ;
    }

    /**
     * Get the ByteBuffer containing the record indicated by the recPtr
     * @param myPtr the record pointer
     * @return the ByteBuffer contains the record
     */
	public final ByteBuffer getDataBuffer(int myPtr){
        int block = (myPtr-1) / this.recordBlockSize;
        return (ByteBuffer)this.dataBufferArray.get(block);
	}
	
	/** Gets and reserves a slot for the next data entry
	 * 
	 * @return integer representing offset within dataBuffer for next free dataBuffer record
	 * 
     * @throws SipException
	 */
	public final int getMemberPtr() throws SipException
    {
        this.memberCounter++;
        // The counter moves past the current capacity before a block is added, so each overflow
        // adds exactly one block of recordBlockSize records.
        if (this.memberCounter > this.maxRecords) {
            allocateNextBlock(this);
        }
        return this.memberCounter;
    }

	public final int getNumberOfRecords() {
		return this.memberCounter;
	}
	
	/**
	 * Get the GroupMember instance for the given rowid
	 * @param inRowid
	 * @return the group member, or null if the rowid is not tracked
	 */
	public final GroupMemberLong getGroupMemberFromHashMap(long inRowid) {
	   int rowidOffset = this.groups.get(inRowid);
	   // Record pointers start at 1, so 0 (the map's default return value for a missing key) means
	   // the rowid is not tracked.
	   if (rowidOffset == 0){
		   return null;
	   }
       return new GroupMemberLong(this, rowidOffset);
    }

	/**
	 * Create a new GroupMember instance containing the input data
	 * @param parent
	 * @param rowid 
	 * @param isReverse  
	 * @param rowidMatched the matched rowid
	 * @param matchRule the matchrule id
	 * @param isMatchFixed
	 * @param isNullToNonNull
	 * @return GroupMemberLong instance
	 */
	public final GroupMemberLong newGroupMember(GroupMemberLong parent, GroupMemberLong rowid, boolean isReverse, 
            long rowidMatched, short matchRule, boolean isMatchFixed, boolean isNullToNonNull) throws SipException 
			{
	    GroupMemberLong valid;
	   try {
           if (parent == null) {
        	   valid= new GroupMemberLong(this, rowidMatched, isReverse, matchRule, isMatchFixed, isNullToNonNull);
           } else {
               valid= new GroupMemberLong(this, parent, rowid, isReverse, rowidMatched, matchRule, isMatchFixed, isNullToNonNull);
           }
	   } catch (OutOfMemoryError oome){
          //As soon as we have a problem,  we don't want to continue to add more, so panic out
           throw new SipException("SIP-16116", String.valueOf(this.memberCounter), null, oome);
	   }
				    
		return valid;
	}
	
	/**
	 * Dumps the group that contains the passed record, if in fact that record is tracked
	 * @param rowid rowid to search for
	 * @return null: not tracked  else String version of all records in that group
	 */
	public final String dumpGroupContaining(long rowid) {
	    GroupMemberLong current = getGroupMemberFromHashMap( rowid );
	    if (current == null) {
	        return null;
	    } else {
	    	StringBuffer retData= new StringBuffer(500);
	        // The dump starts from the group's parent and follows child links until a member has
	        // no children.
	        GroupMemberLong record = current.getParent();
	        while (true) {
		    	retData.append("\t" + record + "\n"); // print out data from this group member
		        if (record.hasNoChildren() ) {
                    break;
		        } else {
		        	record = record.getChild(); // Point record to child members
		        }
		    }
		    return retData.toString();
	    }
	}

	/** Method to display the contents of the hashMap, by iterating through the hashmap and displaying the members */
	public final void displayHashMap()
	{
		Set entries= groups.entrySet();
		Iterator it =entries.iterator();
		while  (it.hasNext())
		{
			Long2IntMap.Entry entry= (Long2IntMap.Entry)it.next();
			
			int tempOffset= entry.getIntValue();
			GroupMemberLong disp= new GroupMemberLong(this, tempOffset);
			log.debug(entry.getLongKey()+"-->"+disp);
		}
		
	}	
}
