package com.quanotro.mrm.match;

import com.quanotro.common.SipException;

import org.apache.log4j.Logger;

/**
 * <h4>Description</h4>
 * Single RangerNode will hold all the matching candidates that were found by 
 * the worker threads for a particular SSA range, stored in an array of MatchNodes
 *  
 */
public class RangerNode
{
	/**
	 * Copy of the current required data to build the match score
	 */
	private String cData;
	
	/**
	 * Copy of the current record rowid
	 */
	private long cRowid;	

	/**
	 * The range for storing this node
	 */
	private String range;

	/**
	 * Array of candidate match nodes
	 */
	private MatchNode[] MNA;

	/**
	 * Array index showing maximum element stored
	 */
	private int maxIndx = 0;		

	/**
	 * Maximum number of elements in array
	 */
	private int maxArray;		

	/**
	 * Current Node pointer
	 */
	private MatchNode current;
		
	/**
	 * Current Index pointer
	 */
	private int currentIndx = 0;

	/**
	 * List of ranges
	 */
	private String[] ssa_ranges;
	
	/**
	 * Number of ranges in use
	 */
	private int numRanges = 0;
	
	/**
	 * Logging object
	 */
	protected static final Logger log = Logger.getLogger(com.quanotro.mrm.match.RangerNode.class);

	/**
	 * RangerNode constructor:<BR>
	 * 
	 * @param inRange -- Range string, from and to parts of 8 characters each
	 * @param maxSize -- maximum size of node
	 * 
	 * @exception SipException
     *
	 */
	public RangerNode(String inRange, int maxSize)
	throws SipException
	{
		// The (range, size) constructor allocates the candidate array. The (rowid, data)
		// constructor leaves it null, so the array methods work only on range nodes.
		try
		{
			range = inRange;
			maxArray = maxSize;
			MNA = new MatchNode[maxArray];
		}
		catch ( OutOfMemoryError e )
		{
			log.error( "Out of memory in " + getClass() );
			throw new SipException( "SIP-16048", getClass(), null, e );
		}
	}
	
	/**
	 * RangerNode constructor:<BR>
	 * 
	 * @param inRowid
	 * @param inData
     *
	 */

	public RangerNode(long inRowid, String inData)
	{
		this.cRowid = inRowid;
		this.cData = inData;
	}
	
	public final int getnumberOfRanges()
	{
		return this.numRanges;
	}
	
	public final String getData()
	{
		return this.cData;
	}
	
	public String[] getRanges()
	{
		return this.ssa_ranges;
	}

	public void showcontent()
	{
		log.debug("Range is " + range + " Items:" + maxIndx);
	}

	public void setfirst()
	{
		currentIndx = 0;
		// If nothing has been added, current becomes null.
		current = MNA[currentIndx];
	}


	public boolean setnext()
	{
		currentIndx += 1;
		// maxIndx is the inclusive index of the last element, so iteration stops after
		// MNA[maxIndx].
		if( currentIndx <= maxIndx )
		{
			current = MNA[currentIndx];
			return true;
		}
		else
			return false;

	}

	public boolean addMatchNode(long rowid, String D, int indx)
	throws SipException
	{
		// The caller supplies the slot, which must be below maxSize. The last indx passed sets the
		// end of iteration.
		maxIndx = indx;
		try
		{
			MNA[maxIndx] = new MatchNode(rowid, D);
			return true;
		}
		catch ( OutOfMemoryError e )
		{
			log.error( "Out of memory in " + getClass() );
			throw new SipException( "SIP-16048", getClass(), null, e );
		}

	}

	public MatchNode getMatchNode()
	{
		return current;
	}

		public int getCandidateCount()
	{
		// Assumes slots 0..maxIndx are all filled. For example, a last indx of 4 gives 5.
		return (maxIndx+1);
	}

	public String getRange()
	{
		return range;
	}

	public long getRowid()
	{
		return cRowid;
	}

	public void setRanges( int numofranges, String[] ssaRanges )
	{
		this.numRanges = numofranges;
		this.ssa_ranges = ssaRanges;
	}
	
	/**
	 * Removes all the SSA and Ranges that do not fit within the Partition range  
     * @param numofranges
     * @param ssaRanges
     * @param startUOW
     * @param endUOW
     * 
     */
    public void setPartitionRanges(int numofranges, String[] ssaRanges, int startUOW,
        int endUOW)
    {
        int rangeCount = 0;
        int hashResult = 0;
        this.ssa_ranges = ssaRanges;
        
        for( int tempi = 0; tempi < numofranges; tempi++ )
        {
            // Folds the hash into 0..999. For example, -12345 % 1000 is -345, which becomes 345. A
            // range is kept when this value falls in [startUOW, endUOW] inclusive.
            hashResult = (ssaRanges[tempi].hashCode() % 1000);  
            if( hashResult < 0 )
                hashResult = -hashResult;
            
            if( ( hashResult >= startUOW ) && (hashResult <= endUOW) )
            {
                // Compacts the kept ranges to the front of the caller's own array. Slots from
                // rangeCount onward keep their old values.
                ssa_ranges[rangeCount] = ssa_ranges[tempi]; 
                rangeCount++;
            }
        }
        
        this.numRanges = rangeCount;
     
    }

	public final String getfrom()
	{
		// range holds from and to as 8 characters each, so it must be at least 16 characters long.
		return this.range.substring(0,8);
	}
		
	public final String getto()
	{
		return this.range.substring(8,16);
	}
		

}
