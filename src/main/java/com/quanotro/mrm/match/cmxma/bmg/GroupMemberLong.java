package com.quanotro.mrm.match.cmxma.bmg;

import com.quanotro.common.SipException;

import java.nio.ByteBuffer;

import org.apache.log4j.Logger;

/**
 * Each instance is a view over one 23-byte record in the BMGContext buffers, addressed by myPtr.
 * Several instances can wrap the same record. Fields are read once when the instance is built, so
 * an instance can go stale after another instance writes the record.
 */
public class GroupMemberLong {
    protected static final Logger log = Logger.getLogger(GroupMemberLong.class);

    /**
     * Offsets are from the record start: rowid at 0-7, parent at 8-11, child at 12-15, origin at
     * 16-19, match rule at 20-21, flag byte at 22. These must stay in step with dataLength
     * (8+4+4+4+2+1 = 23).
     */
    private static short PARENT_OFFSET = 8; //long
    private static short CHILD_OFFSET = 12; // int
    private static short ORIGIN_OFFSET = 16; // int
    private static short MATCH_RULE_OFFSET = 20; // int
    private static short BOOLEAN_OFFSET = 22; //short

    // 0x1 Match is fixed
    private static byte MATCH_IS_FIXED = 0x1;
    // 0x2 Is null to non null for cleanse matching.
    private static byte IS_NULL = 0x2;
    // 0x4 Is the member reversed in this operation
    private static byte IS_REVERSE = 0x4;

    // The length of each data record.
    public static final int dataLength = 
        // Rowid uses a long
        8 + 
        // parentPtr uses a int
        4 + 
        // originPtr uses a int
        4 + 
        // childPtr uses a int
        4 + 
        // matchRule uses a short
        2 + 
        // matchIsFixed, isNullToNonNull and isReverse share a byte with masks 0x1, 0x2 and 0x4
        1;
    
    /**
     * While this is false, validate() returns at once and does no checks.
     */
    private static boolean validate = false;
    
    private BMGContext bmgC = null;
    /**
     * Record handle. A child or origin pointer of 0 means "none". A parent pointer equal to myPtr
     * marks the group owner.
     */
    private int myPtr;
        
    private long rowid;
    private short matchRule;
    private int originPtr;
    private int parentPtr;
    private int childPtr;
    
    // Default values to false for the booleans
    private boolean matchedIsFixed = false;
    private boolean isNullToNonNull = false;
    private boolean isReverse = false;
    
    /**
     * Adds a member to an existing group. existingRowid becomes the origin, that is, the member
     * this one matched to.
     */
    public GroupMemberLong(BMGContext bmgCin, GroupMemberLong parent, GroupMemberLong existingRowid,boolean isReverse, 
                           long rowid, short matchRule, boolean matchedIsFixed, boolean isNullToNonNull) throws SipException {
        this.bmgC = bmgCin;
        myPtr = bmgC.getMemberPtr();

        this.rowid = rowid;
        this.matchedIsFixed = matchedIsFixed;
        this.isNullToNonNull = isNullToNonNull;
        this.originPtr = existingRowid.myPtr;
        this.isReverse = isReverse;
        this.matchRule = matchRule;        
        
//      Link the child up.
        if(matchedIsFixed) {
            // When the match is fixed, the new member becomes the owner and the old owner becomes
            // its first child.
            this.childPtr = parent.myPtr;
            this.parentPtr = myPtr;
            // The record is written before the walk, which reads the old chain back from the
            // buffer.
            commitToBuffer();
            GroupMemberLong child = new GroupMemberLong(bmgC, childPtr);
            // This re-points the old owner and every member after it to the new owner.
            child.setNewParent(this);
        } else {
            // Otherwise the new member is spliced in directly after the parent argument, which is
            // taken to be the owner.
            this.parentPtr = parent.myPtr;
            this.childPtr = parent.childPtr;
//          This should commit to the buffer system.
            this.commitToBuffer();
            parent.setChildPtr(myPtr);
        }
//      All GroupMembers go here.
        groupsPut();
        
    } 

    /**
     * Starts a single-member group with no origin and no child.
     */
    public GroupMemberLong(BMGContext bmgCin, long rowid, boolean isReverse, short matchRule, boolean matchedIsFixed, boolean isNullToNonNull) throws SipException {
    	this.bmgC = bmgCin;
        myPtr = bmgC.getMemberPtr();

        this.rowid = rowid;
        this.matchedIsFixed = matchedIsFixed;
        this.isNullToNonNull = isNullToNonNull;
        this.matchRule = matchRule;
        this.originPtr = 0;
        this.isReverse = isReverse;        
        // Pointing the parent at itself marks this member as the group owner.
        this.parentPtr = myPtr;
        this.childPtr = 0;

        commitToBuffer();
        groupsPut();    	
    }
    
//    Constructor for reads from the buffer.
    public GroupMemberLong(BMGContext bmgCin, int recPtr) {
        bmgC = bmgCin;
        myPtr = recPtr;
        // The values are copied here. Later writes made through other instances are not seen by
        // this one.
        ByteBuffer tempBuffer = bmgC.getDataBuffer(myPtr);
        int dataOffset = bmgC.getDataOffset(recPtr);
        this.rowid = getRowid(tempBuffer, dataOffset);
        this.parentPtr = getParentPtr(tempBuffer, dataOffset);
        this.originPtr =getOriginPtr(tempBuffer, dataOffset);
        this.childPtr = getChildPtr(tempBuffer, dataOffset);
        this.matchRule = getMatchRule(tempBuffer, dataOffset);
        this.matchedIsFixed = getMatchedIsFixed(tempBuffer, dataOffset);
        this.isNullToNonNull = getIsNullToNonNull(tempBuffer, dataOffset);
        this.isReverse = getIsReverse(tempBuffer, dataOffset);
    }    

    /**
     * Indexes the member by rowid so it can be found again through bmgC.
     */
    private void groupsPut() throws SipException {
    	try {
//			Place in groups
			bmgC.groups.put(rowid, myPtr);
			
		} catch (OutOfMemoryError e) {
			// Running out of heap while growing the index is reported as a SipException carrying
			// the member count.
			throw new SipException("SIP-16115", String.valueOf(bmgC.memberCounter), null, e);
		} 
    } 

//  Retrieve the data value from the buffer.
//  long
    private final long getRowid(ByteBuffer dataBuffer, int offset) {
        return dataBuffer.getLong(offset);
    }

    //  int
    private final int getParentPtr(ByteBuffer dataBuffer, int offset) {
        return dataBuffer.getInt(offset + PARENT_OFFSET);
    }

    // int
    private static final int getOriginPtr(ByteBuffer dataBuffer, int offset) {
        return dataBuffer.getInt(offset + ORIGIN_OFFSET);
    }

    // int
    private final int getChildPtr(ByteBuffer dataBuffer, int offset) {
        return dataBuffer.getInt(offset + CHILD_OFFSET);
    }
    
    // short
    private final short getMatchRule(ByteBuffer dataBuffer, int offset) {
        return dataBuffer.getShort(offset + MATCH_RULE_OFFSET);
    }
    
    // byte
    private final boolean getMatchedIsFixed(ByteBuffer dataBuffer, int offset) {
        byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
        if((flag & MATCH_IS_FIXED) == MATCH_IS_FIXED)  {
            return true;
        }
        return false;
    }
    
//  byte
    private final boolean getIsNullToNonNull(ByteBuffer dataBuffer, int offset) {
        byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
        if((flag & IS_NULL) == IS_NULL) {
            return true;
        }
        return false;
    }
    
//  byte
    private final boolean getIsReverse(ByteBuffer dataBuffer, int offset) {
        byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
        if((flag & IS_REVERSE) == IS_REVERSE) {
            return true;
        }
        return false;
    }

    /**
     * Reads the next pointer in the child chain straight from the buffer, without building an
     * instance.
     */
    private final int getChildMyPtr(int newChildMyPtr) {
        final int dataOffset = bmgC.getDataOffset(newChildMyPtr);
        ByteBuffer tempBuffer = bmgC.getDataBuffer(newChildMyPtr);
        return getChildPtr(tempBuffer, dataOffset);
    }
    
    /**
     * Reads the next pointer in the origin chain straight from the buffer.
     */
    private final int getNextOrigPtrInChain(int origPtr) {
        final int dataOffset = bmgC.getDataOffset(origPtr);
        ByteBuffer tempBuffer = bmgC.getDataBuffer(origPtr);
        return getOriginPtr(tempBuffer, dataOffset);
    }
    
    /**
     * Writes every field. Because each flag setter sets or clears its bit, the byte ends up
     * matching the fields whatever it held before.
     */
    private final void commitToBuffer() {
        int dataOffset = bmgC.getDataOffset(myPtr);
        ByteBuffer tempBuffer = bmgC.getDataBuffer(myPtr);  
        
//      Rowid uses a long
        setRowid(tempBuffer, dataOffset, rowid);
//      parentPtr uses a int
        setParentPtr(tempBuffer, dataOffset, parentPtr);
//      originPtr uses a int
        setOriginPtr(tempBuffer, dataOffset, originPtr);
//      childPtr uses a int
        setChildPtr(tempBuffer, dataOffset, childPtr);
//      matchRule uses a short
        setMatchRule(tempBuffer, dataOffset, matchRule);
//      matchIsFixed uses a byte with a mask of 0x1
        setMatchedIsFixed(tempBuffer, dataOffset, matchedIsFixed);
//      isNullToNonNull uses a byte with a mask of 0x2
        setIsNullToNonNull(tempBuffer, dataOffset, isNullToNonNull);
//      isReverse uses a byte with a mask of 0x4
        setIsReverse(tempBuffer, dataOffset, isReverse);
    }    
 //  Place data into the buffer.
//  long
    private final void setRowid(ByteBuffer dataBuffer, int offset, long rowid) {
    	dataBuffer.putLong(offset,rowid);
    }

    //  int
    private final void setParentPtr(ByteBuffer dataBuffer, int offset, int parentPtr) {
    	dataBuffer.putInt(offset + PARENT_OFFSET,parentPtr);
    }

    // int
    private final void setOriginPtr(ByteBuffer dataBuffer, int offset, int originPtr) {
    	dataBuffer.putInt(offset + ORIGIN_OFFSET, originPtr);
    }

    // int
    private final void setChildPtr(ByteBuffer dataBuffer, int offset, int childPtr) {
    	dataBuffer.putInt(offset + CHILD_OFFSET, childPtr);
    }
    
    // short
    private final void setMatchRule(ByteBuffer dataBuffer, int offset, short matchRule) {
    	dataBuffer.putShort(offset + MATCH_RULE_OFFSET, matchRule);
    }
    
    // byte
    private final void setMatchedIsFixed(ByteBuffer dataBuffer, int offset, boolean matchedIsFixed) {
        // Each flag setter reads, modifies and writes the shared byte, so it changes only its own
        // bit and keeps the other two.
        byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
        if(matchedIsFixed) {
        	flag |= MATCH_IS_FIXED;
        } else {
        	flag &= ~MATCH_IS_FIXED;
        }
    	dataBuffer.put(offset + BOOLEAN_OFFSET, flag);
    }
    
//  byte
    private final void setIsNullToNonNull(ByteBuffer dataBuffer, int offset, boolean isNullToNonNull) {
        byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
        if(isNullToNonNull) {
        	flag |= IS_NULL;
        } else {
        	flag &= ~IS_NULL;
        }
        dataBuffer.put(offset + BOOLEAN_OFFSET, flag);
    }
    
//  byte
    private final void setIsReverse(ByteBuffer dataBuffer, int offset, boolean isReverse) {
        byte flag = dataBuffer.get(offset + BOOLEAN_OFFSET);
        if(isReverse) {
        	flag |= IS_REVERSE;
        } else {
        	flag &= ~IS_REVERSE;        	
        }
        dataBuffer.put(offset + BOOLEAN_OFFSET, flag);
    }
    
    /**
     * The setters from here on update both the field and the record, so this instance and the
     * buffer agree.
     */
    private final void setParentPtr(int parentPtr) {
    	this.parentPtr = parentPtr;
        ByteBuffer dataBuffer = bmgC.getDataBuffer(myPtr);        
        int offset = bmgC.getDataOffset(myPtr);
    	dataBuffer.putInt(offset + PARENT_OFFSET,parentPtr);    	
    }
    
    private final void setOriginPtr(int originPtr) {
        this.originPtr = originPtr;
        ByteBuffer dataBuffer = bmgC.getDataBuffer(myPtr);        
        int offset = bmgC.getDataOffset(myPtr);
    	dataBuffer.putInt(offset + ORIGIN_OFFSET, originPtr);
    }
    
    private final void setChildPtr(int inChildPtr) {
        ByteBuffer dataBuffer = bmgC.getDataBuffer(myPtr);        
        childPtr = inChildPtr;
        int offset = bmgC.getDataOffset(myPtr);
    	dataBuffer.putInt(offset + CHILD_OFFSET, childPtr);
    }
    
    private final void setMatchRule(short matchRule) {
        this.matchRule = matchRule;
        ByteBuffer dataBuffer = bmgC.getDataBuffer(myPtr);        
        int offset = bmgC.getDataOffset(myPtr);    	
    	dataBuffer.putShort(offset + MATCH_RULE_OFFSET, matchRule);    	
    }
    
    private final void setMatchedIsFixed(boolean matchedIsFixed) {
    	this.matchedIsFixed = matchedIsFixed;
        ByteBuffer dataBuffer = bmgC.getDataBuffer(myPtr);        
        int offset = bmgC.getDataOffset(myPtr);    	
        setMatchedIsFixed(dataBuffer, offset, matchedIsFixed);
    }
    
    private final void setIsNullToNonNull(boolean isNullToNonNull) {
    	this.isNullToNonNull = isNullToNonNull;
        ByteBuffer dataBuffer = bmgC.getDataBuffer(myPtr);        
        int offset = bmgC.getDataOffset(myPtr);    	
        setIsNullToNonNull(dataBuffer, offset, isNullToNonNull);
    }
    
    private final void setIsReverse(boolean isReverse) {
    	this.isReverse = isReverse;
        ByteBuffer dataBuffer = bmgC.getDataBuffer(myPtr);        
        int offset = bmgC.getDataOffset(myPtr);    	
        setIsReverse(dataBuffer, offset, isReverse);
    }

    /**
     * Same test as isGroupOwner: only the owner's parent pointer refers to itself.
     */
    public final boolean isParent() {
        if(parentPtr == myPtr) {
        	return true;
        }
        return false;
    }
    
    /**
     * Walks the child chain from this member, re-pointing each parent to newParent. It returns the
     * last member, the one whose child is 0, so the caller can link that tail. The chain must end
     * in 0 or the loop never ends.
     */
    protected final GroupMemberLong setNewParent (final GroupMemberLong newParent) {
    	GroupMemberLong currMember = this;
    	while(true) {
    		currMember.setParentPtr(newParent.myPtr);
        	if(currMember.childPtr == 0) {
        		return currMember;
        	}
        	currMember = currMember.getChild();
    	}
    }
    
    /**
     * Orders by rowid. It compares rather than subtracts, so large rowids cannot overflow.
     */
    public final int compareTo(Object gObj) {
        GroupMemberLong other = (GroupMemberLong) gObj;
        if ((rowid) == (other.rowid))
            return 0;
        else if ((rowid) > (other.rowid))
            return 1;
        else
            return -1;
    }
    
    @Override
    public final String toString() {
        GroupMemberLong child;
        GroupMemberLong origin;
        GroupMemberLong parent;
        String childString = null;
        if(childPtr != 0) {
            child = new GroupMemberLong(bmgC, childPtr);
            childString = String.valueOf(child.rowid);
        }
        String originString = null;
        if(originPtr != 0) {
            origin = new GroupMemberLong(bmgC, originPtr);
            originString = String.valueOf(origin.rowid);
        }
        String parentString = null;
        if(parentPtr != 0) {
            parent = new GroupMemberLong(bmgC, parentPtr);
            parentString = String.valueOf(parent.rowid);
        }
        return "Rowid:" + rowid + " matchRule:" + matchRule +" Parent:"+ parentString + 
                                                           " origin:" + originString +
                                                          " RI:" + isReverse + " child:" + childString
                                                           					+ " Fixed:" + matchedIsFixed
                                                           					+ " NullToNonNull:" + isNullToNonNull;
    }
    
    /**
     * One line with these fields: rowid, owner rowid, origin rowid, reverse flag as 0 or 1, rule
     * rowid, and a literal 1. matchRule must be a valid index into ruleRowIdArray.
     */
    public final String toFile(char fieldSeperator, String[] ruleRowIdArray) {
        GroupMemberLong parent = new GroupMemberLong(this.bmgC, parentPtr);
        GroupMemberLong origin = new GroupMemberLong(this.bmgC, originPtr);
        char reverse = '0';
        if(isReverse) {
            reverse = '1';
        }
        return rowid + "" + fieldSeperator + parent.rowid + "" + fieldSeperator +
                      origin.rowid + "" + fieldSeperator + reverse + "" + fieldSeperator +
                      ruleRowIdArray[matchRule] + fieldSeperator + "1";
    }

    public final boolean hasNoChildren() {
        if (childPtr == 0)
            return true;
        else
            return false;
    }
    
    public final GroupMemberLong getChild() {
        return new GroupMemberLong(bmgC, childPtr);
    }

    public final GroupMemberLong getParent() {
        return new GroupMemberLong(bmgC, parentPtr);
    }    
    
    /**
     * Two members are in the same group when they share an owner pointer.
     */
    public final boolean haveSameParent(GroupMemberLong other) {
    	if (parentPtr == other.parentPtr) {
            return true;
        } else {
            return false;
        }
    }
    
    public final boolean isGroupOwner() {
    	if(parentPtr == myPtr) {
    		return true;
    	}
    	return false;    	
    }
    
    /**
     * Each check logs and returns on the first failure. Only a failed origin path check throws.
     */
    public final void validate() throws SipException {
    	if(validate == false) {return;}
    	
    	// We are in a group, our parent should be correct and our parent's child should exist and our origin should have a parents
    	GroupMemberLong test = bmgC.getGroupMemberFromHashMap(rowid);
    	if(test == null) {
      	  log.info("We cannot find record " + rowid + " We just inserted it at " + rowid);
      	  return;
    	}
        if (rowid != test.rowid) {
      	  log.info("Rowid incorrect this " + rowid + " test " + test.rowid);
      	  return;      	  
        }
        GroupMemberLong parent = new GroupMemberLong(bmgC, test.parentPtr);
        if (parent == null) {
      	  log.info("We cannot find parent for " + rowid + " Parent should be " + test.parentPtr);
      	  return;        	
        }
        if (!parent.doesChildExist(myPtr)) {
      	  log.info("Parent "+parent+" Does not contain child " + this);
      	  return;      	
        }
        // The parent's origin must belong to the same group as the parent.
        if (parent.originPtr != 0) {
      	  test = new GroupMemberLong(bmgC, parent.originPtr);
      	  if (test.parentPtr != parent.parentPtr) {
      		  log.info("Parent "+parent+" Does not contain origin " + test);
      		  return;
      	  }
        }      
        try {
			checkPath(parent, this);
		} catch (SipException e) {
      	  log.info("bad record " + parent);
      	  log.info("group\n" + bmgC.dumpGroupContaining(parent.rowid));
      	  throw e;
		}
        
    }
    
    /**
     * Follows origin pointers from current until it reaches parent. A member with no origin
     * passes.
     */
    private final void checkPath(GroupMemberLong parent, final GroupMemberLong current) throws SipException {
    	// Given a parent go back through origin until we find the parent!    	
    	if (current.originPtr == 0) {
    		return;
    	}
    	int tempOrigPtr = current.originPtr;
    	int count = 0;
    	while (true) {
    		if(tempOrigPtr == parent.myPtr) {
    			return;
    		}
    		tempOrigPtr = getNextOrigPtrInChain(tempOrigPtr);
    		// Bounds the walk, so an origin chain that never reaches the owner raises an error
    		// instead of looping.
    		if(++count > 10000) {
   		  	  log.info("way to many record hops for rowid " + current + " parent " + parent);
   		  	  throw new SipException("SIP-16115", String.valueOf(bmgC.memberCounter), null, null);
    		}
    	}    	
    }

    /**
     * True if the pointer is this record itself or appears anywhere in its child chain.
     */
    private boolean doesChildExist(int childMyPtr) {	
    	if (this.myPtr == childMyPtr) {
    		return true;
    	}
    	int newChildMyPtr = childPtr;
    	
    	while (newChildMyPtr != 0) {
    		if (newChildMyPtr == childMyPtr) {
    			return true;
    		}
          	newChildMyPtr = getChildMyPtr(newChildMyPtr);
    	}
    	return false;
    }

    public final boolean isMatchedFixed() {
    	return matchedIsFixed;
    }
    
    public final boolean isNullToNonNull() {
    	return isNullToNonNull;
    }
    
    /**
     * Merges newMembers' group into this group, with this as the owner. First it re-roots the
     * origin path of the matched side, then it splices the other chain in after this.
     */
    public final void actualJoinGroups(GroupMemberLong rowid, GroupMemberLong rowidMatched, GroupMemberLong newMembers, short matchRule, boolean nullToNonNull) throws SipException {
    	//  For Cleanse match we need to exit immediately if we are NullToNonNull and so is our newMembers
    	//  We also must not match groups which are already NullToNonNull as this cannot be
    	if ((nullToNonNull) && ((isNullToNonNull) || (newMembers.isNullToNonNull))) {
    			return;
    	}
    	
    	// Two old group members can match to the same rowid
    	// RowidMatched is guaranteed to be in the group, rowid is not.
    	// We cannot have two non-null to non-null matches like this
    	// but we get one null to non null and one non null.
    	// We must not allow that to happen.
    	if ((isNullToNonNull) && (newMembers.isNullToNonNull)) {
    			return;
    	}    	
    	
    	// The owner's flag takes the value for this match before relinking.
    	setIsNullToNonNull(nullToNonNull);
//      Link the child up.
          
        // if rowid and this have the same parent.
        if (rowid.parentPtr == parentPtr) {
              // If same parent we'll readjust from the right.
              updateMatchinfo(rowidMatched, rowid, matchRule, nullToNonNull, true);       	  
        } else {
        	// If this the beginning of the left side match is fixed
        	// If not we should readjust the new pointers.
        	// We've marked all genuine group pointers for rowid with a new rule, set origin, and reverse indicator
        	updateMatchinfo(rowid, rowidMatched, matchRule, nullToNonNull, false);
        }
        // The old first child is saved before it is overwritten, so the rest of this group can be
        // reattached after the inserted chain.
        int oldStart = this.childPtr;
        this.setChildPtr(newMembers.myPtr);
        // Only members reachable from newMembers through child pointers are moved, so newMembers
        // should head its chain. The walk must finish before the tail is linked, because it stops
        // at the first zero child.
        GroupMemberLong newEnd = newMembers.setNewParent(this);
        newEnd.setChildPtr(oldStart);
  
    }
    
    /**
     * Walks from rowid back along origin pointers to its owner and reverses each edge. Example:
     * owner P <- B <- A, called with rowid A, matched X, rule r. Afterwards A points to X with
     * rule r, B points to A with A's old rule, and P points to B with B's old rule. Each reverse
     * flag is the negation of the previous member's old flag. The origin path from rowid must
     * reach the owner.
     */
    private final void updateMatchinfo(GroupMemberLong rowid, GroupMemberLong rowidMatched, short matchRule, boolean nullToNonNull, boolean reverseInd) {
        GroupMemberLong parent = rowid.getParent();
        while(true) {
      	  	short tempRule = rowid.matchRule;
      	  	boolean tempReverse = rowid.isReverse;
      	  	boolean tempNullToNonNull = rowid.isNullToNonNull;
      	  	// The old origin is read before setOriginPtr overwrites it, because it is the next
      	  	// member to visit.
      	  	GroupMemberLong tempOrigMatch = new GroupMemberLong(this.bmgC, rowid.originPtr);
              // Carry the null to non null indicator.
              rowid.setIsNullToNonNull(nullToNonNull);
              // Set the origin to whatever we just matched to.
      	  	rowid.setOriginPtr(rowidMatched.myPtr);
              // Adjust the match rule
              rowid.setMatchRule(matchRule);
              // Set the reverse information.
              rowid.setIsReverse(reverseInd);
              // Break when we've looked at parent.
              if (rowid.myPtr == parent.myPtr) {break;}
              // Set rowid as the matched group.
              rowidMatched = rowid;
              //  Original matched to what we just changed.
              rowid = tempOrigMatch;
              // Swap the match rule for the next iteration
              matchRule = tempRule;
              // Flip the reverse indicator for the next iteration
              reverseInd = !tempReverse;
              nullToNonNull = tempNullToNonNull;
        }    	
    }
    
    /**
     * Compares by record pointer, not rowid. This overloads rather than overrides Object.equals,
     * so equals(Object) still compares object identity.
     */
    public final boolean equals(GroupMemberLong other) {
      if (myPtr == other.myPtr) {
          return true;
      } else {
          return false;
      }
  }

	/**
	 * Links this record to the member after newGroupMember, not to newGroupMember itself.
	 */
	public final void setChild(final GroupMemberLong newGroupMember) {
		setChildPtr(newGroupMember.childPtr);
	}

	public final void setOrigin(final GroupMemberLong newGroupMember) {
		setOriginPtr(newGroupMember.myPtr);
	}  
}
