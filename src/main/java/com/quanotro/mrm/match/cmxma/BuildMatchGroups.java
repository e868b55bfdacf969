/*
 * Builds match groups from the automerge pairs in a match table and bulk loads them into an output
 * table. execute runs the steps in a fixed order: optional row locks, metadata lookup, sizing of a
 * BMGContext, connectToDB opening the result set held in the rs and stmt fields, and
 * readDBLoadArrayLong folding each pair into groups through createGroups. After that,
 * createRowidArray maps rule item numbers back to rule rowids, and writeToLoaderFileLong writes
 * each group as delimited rows to a file. Targets with consolidation indicator 1 or 9 count as
 * fixed, and these rows, together with null-to-non-null rules, limit which groups may merge. A
 * test setting replaces the query with random pairs.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.MatchTableLoader;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.match.cmxma.bmg.BMGContext;
import com.quanotro.mrm.match.cmxma.bmg.GroupMemberLong;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.util.LockUtil;
import com.quanotro.mrm.util.OutputFile;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class is used to create the match groups from the match table.
 * Work on a file generation level, it will produce a sorted output of all the groups in the match table
 * Sort order will be GroupNumber, Parent_Seq, Consolidation_ind, RI to check  (in numeric order, but right adjusted string orderding)
 * Since this is primarily used to generated the match audit table, multiple fields are available
 * 
 */

/*
 * Unique record is defined as parent follows by children
 */


public class BuildMatchGroups extends CmxmaBase
{
    private String inMatchTable;
    private String boTableRowid;
    /**
     * rs and stmt carry the open query from connectToDB into readDBLoadArrayLong. Whichever code
     * closes them sets them back to null, so a later close attempt in execute's finally block is
     * skipped.
     */
    private ResultSet rs = null;
    private Statement stmt = null;
    private SSAMeta mmeta;
    private int totalGroups = 0;
    /**
     * Keyed by trimmed rule rowid; each RuleInfo gets an itemNumber equal to the map size at
     * insertion, so numbers run 0, 1, 2 in the order rules are first seen.
     */
    private HashMap ruleInfoMap = new HashMap(20);
    private BMGContext bmgC = null;
    /**
     * Indexed by RuleInfo.itemNumber, so a member's short rule number can be turned back into the
     * rule rowid when rows are written.
     */
    private String[] ruleRowIdArray;
    private char fieldSeperator;
    /**
     * Stays -1 unless execute reaches the write phase, so getFinalCount returns -1 after an early
     * failure.
     */
    private int finalCount = -1;

    
    protected static final Logger log = Logger.getLogger(BuildMatchGroups.class);

    /**
     * 
     * @param dbConnect
     * @param conn
     * @param tempBaseFile
     * @throws SipException
     */
    
    public BuildMatchGroups(ConnectionData dbConnect, Connection conn, File tempBaseFile)
        throws
        	SipException
    {
        super(dbConnect, conn, tempBaseFile);
        setDebugLogModuleName("MATCH", "BuildMatchGroups");        

    }
    
    public BuildMatchGroups(ConnectionData dbConnect, File tempBaseFile)
        throws
        	SipException
    {
        super(dbConnect, tempBaseFile);
        setDebugLogModuleName("MATCH", "BuildMatchGroups");        

    }
    
    /**
     * Main class method to genertate the match grouds after matching completes
     * @param bo_table_rowid
     * @param in_match_table
     * @param rowidJobCtrl
     * @param out_match_table
     * @param matchCount
     * @throws SipException
     */
    public void execute(
            String bo_table_rowid,
            String in_match_table,
            String rowidJobCtrl,
            String out_match_table,
            int matchCount)
        throws
            SipException
    {
    	// Starts empty so the finally block has a value to pass to removeLocks even when applyLock
    	// was never reached.
    	String lockGroup = "";
    	
    	try
    	{
    	
        try
        {
        	ReposBaseObject baseObject = getBaseObject(bo_table_rowid);

        	// When API/batch interop is enabled, every base object row that appears on either side
        	// of a match pair is locked with FOR UPDATE before grouping starts. The same check is
        	// made again in finally to release the locks.
        	if (LockUtil.getApiBatchIterop(dbConnect, conn))
        	{
        		// The UNION ALL of ROWID_OBJECT and ROWID_OBJECT_MATCHED lists both sides of every
        		// pair, so one statement locks all the rows involved.
        		String stmnt = "select /*+ NO_INDEX (c )*/ ROWID_OBJECT from " + baseObject.getPhysicalName() +
						" C, " +
						"(select ROWID_OBJECT VAL from " + in_match_table +
						" UNION ALL " +
						" select ROWID_OBJECT_MATCHED VAL from " + in_match_table + ") M " +
						" where C.ROWID_OBJECT = M.VAL " +
						" FOR UPDATE OF ROWID_OBJECT";		
        		Object[] applyLock = LockUtil.applyLock(conn,bo_table_rowid,BooleanUtil.I_FALSE.intValue(),"B","Match",-1,stmnt,rowidJobCtrl,BooleanUtil.I_TRUE.intValue());
        		lockGroup = (String)applyLock[0];
        	}

            // mmeta and inMatchTable must be set before connectToDB and getCountFromDB, because
            // both build their SQL from them.
            mmeta = SSAMeta.getSSAMetaByRowid(dbConnect, bo_table_rowid);


            boTableRowid = bo_table_rowid;
            inMatchTable = in_match_table;

            MatchTableLoader bmgLoader = new MatchTableLoader(dbConnect);
            String bmgFileName = tempBaseFile + "-BMG";
            // A positive test count replaces the caller's count, so the context is sized for the
            // random pairs that readDBLoadArrayLong will generate.
            if(MatchProperties.getBMGTestGenCount() > 0)
            {
                matchCount = MatchProperties.getBMGTestGenCount();
            }
            fieldSeperator = bmgLoader.getFieldSeperator();
            connectToDB();
            // Zero means the caller gave no count, so one is read from the database to size the
            // context.
            if(matchCount == 0)
            {
            	matchCount = getCountFromDB();
            }
            // Each pair can add two new rowids, so for example 1,000 pairs give an initial map
            // size of 2,000.
            bmgC = new BMGContext(matchCount * 2); // initial size of map = 2times the matchCount
            matchCount = readDBLoadArrayLong();
            // Must follow the read, because rules are discovered only while the rows are
            // processed.
            createRowidArray();
            // Reset from -1 just before writing so that the increments in writeChildrenToFileLong
            // count exactly the rows written.
            finalCount = 0;
            writeToLoaderFileLong(bmgFileName);
            log.debug("Total groups created: " + totalGroups + " with : " + bmgC.getNumberOfRecords() + " unique records, records written is " + finalCount);
            // The rows were written to bmgFileName with "0.dat" appended, while loadTable receives
            // the base name.
            bmgLoader.loadTable(out_match_table, bmgFileName);
        }
        catch(SQLException e)
        {
            throw new SipException("SIP-16139",
            		e.getLocalizedMessage(),
            		null,
            		e);
        }
        catch(OutOfMemoryError e)
        {
            // The error reports how many records were in memory when it happened, or 0 if the
            // failure came before the context existed.
            e.printStackTrace();
            throw new SipException("SIP-16117",
            			String.valueOf(bmgC == null ? 0 : bmgC.getNumberOfRecords()),
            			null,
            			e);
        }
        }
        finally
        {
            // rs and stmt can still be open here if a step between connectToDB and
            // readDBLoadArrayLong failed, or if test mode skipped the close inside
            // readDBLoadArrayLong.
            if (LockUtil.getApiBatchIterop(dbConnect, conn))
            {
            	LockUtil.removeLocks(conn, lockGroup, BooleanUtil.I_TRUE.intValue());
            }

        	try
	        {
        		if (rs != null)
        		{
        			rs.close();        		
        			rs = null;
        		}
        		if (stmt != null)
        		{
        			stmt.close();
        			stmt = null;
        		}
	        }
	        catch(SQLException e)
	        {
	            // An exception thrown here replaces any exception already leaving the try block.
	            throw new SipException("SIP-16139",
	            		e.getLocalizedMessage(),
	            		null, e);
	        }    	
        }
    }
    
    /**
     * 
     * @return return to the calling class, the number of records
     */
    
    public int getFinalCount()
    {
        return finalCount;
    }
    
    /**
     * Convert the ruleInformation HashMap to a Rowid Array in a specific sorted order base on its itemNumber
     */
    private void createRowidArray()
    {
    	// itemNumbers run from 0 to size-1, so the extra slot at the end stays null.
    	ruleRowIdArray = new String[(ruleInfoMap.size() + 1)];
    	Iterator it;
    	Map.Entry item;
        Set entries = ruleInfoMap.entrySet();
        it = entries.iterator();
        while (it.hasNext())
        {
            item = (Map.Entry)it.next();
            RuleInfo current = (RuleInfo)item.getValue();
            // For example, the first rule seen has itemNumber 0 and its rowid goes into slot 0.
            ruleRowIdArray[current.itemNumber] = current.Rowid;            
        }
    }

    
    /**
     * Execute the large query to get the data for BMG creation
     * @throws SipException
     */
    private void connectToDB()
        throws
            SipException
    {
        try
        {
            // The inner union turns each stored row into a src/tgt pair. Rows without
            // orig_rowid_object_matched pair rowid_object with rowid_object_matched. Rows that
            // have it use it as tgt, or as src when MATCH_REVERSE_IND is 1. Rule data comes
            // through a LEFT OUTER JOIN in which sign(sum(...)) gives 1 when any component has
            // null_match_ind 2. Only automerge_ind 1 pairs whose tgt exists in the base object
            // table are kept, and consolidation_ind is taken from that tgt row. The ORDER BY makes
            // pairs arrive rule by rule, and this order affects which joins succeed.
            String fileSql = "select " +
            				 "  m.src, m.tgt, m.rowid_match_rule, b.consolidation_ind,  rule.null_matches_not_null_ind, rule.rule_no " +
            				 " FROM ( select rowid_object src, rowid_object_matched tgt, rowid_match_rule, automerge_ind from " + inMatchTable +
            				 				" where orig_rowid_object_matched is NULL" +
            				 				" UNION ALL " +
                             				" select rowid_object src, orig_rowid_object_matched tgt, rowid_match_rule, automerge_ind from " + inMatchTable +
                             				" where orig_rowid_object_matched is NOT NULL AND MATCH_REVERSE_IND = 0" +
                             				" UNION ALL " +
                             				" select orig_rowid_object_matched src, rowid_object tgt, rowid_match_rule, automerge_ind from " + inMatchTable +
                             				" where orig_rowid_object_matched is NOT NULL AND MATCH_REVERSE_IND = 1" +
                             	"  ) m " +
                             " LEFT OUTER JOIN" +
                             "      (" +
                             "      select r.rowid_match_rule, r.rowid_match_set, r.rule_no, " +
                             "                sign(sum(case c.null_match_ind when 2 then 1 else 0 end)) null_matches_not_null_ind" +
                             "      FROM " +
                             " \t\tc_repos_match_rule r LEFT OUTER JOIN c_repos_match_rule_component c" +
                             "      ON c.rowid_match_rule  = r.rowid_match_rule" +
                             "      GROUP BY r.rowid_match_rule, r.rowid_match_set, r.rule_no" +
                             "      )" +
                             "      rule " +
                             " ON " +
                             " m.rowid_match_rule = rule.rowid_match_rule  " +
            				 ","  + mmeta.getBOName() +  " b " +
                             "WHERE " +
                             "\tm.automerge_ind = 1 AND" +
                             "\tm.tgt = b.rowid_object" +
                             "\tORDER BY rule.rule_no, b.consolidation_ind, m.src, m.tgt";
                             

            log.debug("SQL STMT:" + fileSql);
            String countSql = "select count(1) from " + inMatchTable +	" a " +
			 	              ","  + mmeta.getBOName() +  " b " +
			 	              "where a.rowid_object_matched = b.rowid_object and " +
			 	              "a.automerge_ind = 1";
            log.debug("SQL STMT:" + countSql);

            stmt = conn.createStatement();
            // Fetch size comes from MatchProperties, which controls how many rows each round trip
            // to the database fetches.
            stmt.setFetchSize(MatchProperties.getDBfetchSize());
            log.debug("Execute SQL statement");
            // A failure of the query itself is reported with its SQL text as SIP-16108. A failure
            // while creating the statement falls to the outer catch as SIP-16109.
            try
            {
                rs = stmt.executeQuery(fileSql);
            }
            catch(SQLException e)
            {
                String[] err = new String[] {fileSql, e.getMessage()};
                throw new SipException("SIP-16108",
                			err,
                			null,
                			e);
            }

        }
        catch(SQLException e)
        {
            throw new SipException("SIP-16109",
            		e.getMessage(),
            		null,
            		e);
        }
    }


    
    private int getCountFromDB()
    	throws
    		SipException
    {
    	int countResult;
        // This count does not unfold the orig/reversed rows the way the main query does, so it can
        // differ from the number of pairs read. Here it is used only to size the context.
        String countSql = "select count(0) from " + inMatchTable +	" a " +
		 	              ","  + mmeta.getBOName() +  " b " +
		 	              "where a.rowid_object_matched = b.rowid_object and " +
		 	              "a.automerge_ind = 1";
        log.debug("SQL STMT:" + countSql);

        log.debug("Execute SQL statement");
        ResultSet countRs = null;
        Statement countStmt = null;
        try
        {
        	countStmt = conn.createStatement();
        	countRs = countStmt.executeQuery(countSql);
        	// An aggregate without GROUP BY always returns one row, so the result of next() is not
        	// checked.
        	countRs.next();
        	countResult = countRs.getInt(1);
        	if(countRs != null)
        	{
        		countRs.close();
        	}

        	if(countStmt != null)
        	{
        		countStmt.close();
        	}
        } 
        catch(SQLException e)
        {
        	String[] err = new String[] {countSql, e.getMessage()};
        	// Close errors are only logged, so the exception thrown carries the original query
        	// failure and the SQL text.
        	try
        	{
        		if(countRs != null)
        		{
        			countRs.close();
        		}
        		if(countStmt != null)
        		{
        			countStmt.close();
        		}
        	}
        	catch(SQLException f)
        	{
        		log.debug("Close after count failure: " + f.getMessage());
        	}
            throw new SipException("SIP-16108",
            		err,
            		null,
            		e);
        }
        
        log.debug("There are " + countResult + " records in the match table");
    	return countResult;
    }


    /**
     * Find the actual ruleInfo from the hashmap or create a new one
     * @param ruleRowid
     * @param isNullToNonNull
     * @return
     * @throws SipException
     */
    private final RuleInfo getRuleInfo(String ruleRowid, boolean isNullToNonNull)
    	throws
    		SipException
    {
	    // The first call for a rowid fixes its isNullToNonNull flag and itemNumber, and later
	    // calls return that entry unchanged. For example, the third distinct rule gets itemNumber
	    // 2.
	    RuleInfo tempRule = (RuleInfo)ruleInfoMap.get(ruleRowid);
	    if (tempRule == null)
	    {
	        log.debug("Rule " + ruleRowid + " Does not currently exist, creating it as object " + (short)ruleInfoMap.size());
	        tempRule = new RuleInfo(ruleRowid, isNullToNonNull, (short)ruleInfoMap.size());
			ruleInfoMap.put(ruleRowid, tempRule);
	    }
	    return tempRule;
    }
    
    /**
     * Main method, step through the large match table and generates the match groups
     * @return
     * @throws SipException
     */
    private int readDBLoadArrayLong() throws SipException
        {
    	int localCount = 0;
        // In test mode no rows are read and the try/finally below is skipped, so the still-open rs
        // and stmt are closed by execute's finally instead.
        int BMGTestGenCount = MatchProperties.getBMGTestGenCount();
        if (BMGTestGenCount > 0) // Just generate a random database
        {
            log.warn("BMG being run in TEST mode");
            localCount = generateRandomMatchesLong(BMGTestGenCount);
        }else
        try
        {
        	while (rs.next())
        	{
        		long rowid;
                try
                {
                    // Columns 1 and 2 hold the src and tgt rowids as text; each must parse as a
                    // long after trimming, or the raw value is reported as SIP-16157 or SIP-16158.
                    rowid = Long.parseLong(rs.getString(1).trim());
                }
                catch(NumberFormatException e)
                {
                    throw new SipException("SIP-16157",
                    			rs.getString(1),
                    			null,
                    			e);
                }
                
                long rowidMatched;
    			try
                {
                    rowidMatched = Long.parseLong(rs.getString(2).trim());
                }
                catch(NumberFormatException e)
                {
                    throw new SipException("SIP-16158",
                    			rs.getString(2),
                    			null,
                    			e);
                }
        		String ruleRowid = rs.getString(3);
	       		int consolidationInd = rs.getInt(4);
        		// The sign(sum) column is 0 or 1, and a NULL from the outer join is read as 0 by
        		// getInt, which makes it not null-to-non-null.
        		int nullIndicator = rs.getInt(5);
        		boolean matchedIsFixed;
        		boolean isNullToNonNull;
	        		
        		// Consolidation indicator 1 or 9 on the target makes it a fixed record, and fixed
        		// records constrain joins in validateNewRecordJoin and joinGroups.
        		if ((consolidationInd == 1) || (consolidationInd == 9))
	            {
        			matchedIsFixed = true;
	            }
	            else
	            {
	            	matchedIsFixed = false;
	            }
	        		
	            if (nullIndicator == 1)
	            {
	            	isNullToNonNull = true;
	            }
	            else
	            {
	            	isNullToNonNull = false;
	            }
	        		
	            // Logs progress at rows 0, 100,000, 200,000 and so on.
	            if ((localCount % 100000) == 0)
	            {
	                log.debug( bmgC.printMem("BMG up to " + localCount + " Total records in all groups:" + bmgC.getNumberOfRecords()));
	            }
		        RuleInfo tempRule = getRuleInfo(ruleRowid.trim(), isNullToNonNull);
	    		        
	    		
		        // The pair's own null flag is passed on, not the flag stored in the RuleInfo when
		        // the rule was first seen.
		        createGroups(rowid, rowidMatched,  tempRule.itemNumber, isNullToNonNull, matchedIsFixed);
		            
		        localCount++;
	        }		        
        }
        catch(SQLException e)
        {
        	String[] errs = new String[] {inMatchTable, e.getMessage()};
            throw new SipException("SIP-16111",
            		errs,
            		null,
            		e);
        }

        finally
        {
        	try
	        {

        		if (rs != null)
        		{
        			rs.close();        		
        			rs = null;
        		}
        		if (stmt != null)
        		{
        			stmt.close();
        			stmt = null;
        		}

	        }
	        catch(SQLException f)
	        {
	            String[] errs = new String[] {inMatchTable, f.getMessage()};
	            throw new SipException("SIP-16112",
	            		errs,
	            		null,
	            		f);
	        }
        }
        
        return localCount;
    }

    private int generateRandomMatchesLong(int testCount)
        throws
            SipException
    {
        int RANGE = 3;
        int RANGE2 = 5;
        Random generator = new Random();
        RuleInfo testRule = getRuleInfo("bmgTest", false);
        for (int i=0; i<testCount; i++)
        {
            int first;
            int second;

            if ((i % 100000) == 0)
            {
                log.debug( bmgC.printMem("BMG up to " + i + " Total records in all groups:" + bmgC.getNumberOfRecords()));
            }

            // first is drawn below testCount/4 and second below testCount*5, so for 1,000 pairs
            // first is below 250 and second below 5,000; small first values repeat and join
            // groups. A testCount under 4 gives a bound of 0, and nextInt then throws
            // IllegalArgumentException.
            first = generator.nextInt(testCount/(RANGE+1));
            second = generator.nextInt(testCount * (RANGE2));
            // Moves second off first so a record is never matched to itself; the loop runs at most
            // once.
            while (first == second)
            {
                second = second + 1;
            }

            try
            {
            	createGroups(first, second, testRule.itemNumber, false, false);
            }
            catch (SipException e)
            {
                log.info("Error trying to add match rowid " + first + " to rowidMatched" +  second);
                log.info("first After : " + bmgC.dumpGroupContaining(first));
                log.info("second After: " + bmgC.dumpGroupContaining(second));
                throw e;
            }
        }
        return testCount;
    }
    

    /**
     * Takes the in-memory BMG and generate a sorted list to a file for loading
     * @param bmgFileName
     * @throws SipException
     */
    private void writeToLoaderFileLong(String bmgFileName)
        throws
            SipException
    {

        OutputFile outfile = new OutputFile(bmgFileName + "0.dat");
        try
        {

        // Members are visited by index from 1 up to and including the record count.
        int limit = bmgC.getNumberOfRecords() ;

        log.debug("Number of record to write to file:" + limit);
        for(int i = 1; i <= limit; i++)
        {
        	if ((i % 100000) == 0)
            {
                log.debug("Writing out record " + i);
            }
        	GroupMemberLong current = new GroupMemberLong(bmgC, i);
        	current.validate();
            // Each group is written once, from its parent; members that are not parents are
            // reached only through the child chain.
            if (current.isParent())
            {
                totalGroups++;
                writeChildrenToFileLong(outfile, current.getChild());
            }
        }
        }
        finally
        {
        // The output file is closed even when writing fails.
        outfile.closeOutfile();
        }

    }

    /**
     * Write members to the output file in the proper order
     * @param out
     * @param child
     * @throws SipException
     */
    private void writeChildrenToFileLong(OutputFile out, GroupMemberLong child)
        throws
            SipException
    {
    	GroupMemberLong current = child;
        while(true)
        {
            // Each row is formatted from the loader's field separator and the itemNumber-indexed
            // rule rowid table built by createRowidArray.
            out.writeToOutfile(current.toFile(fieldSeperator, ruleRowIdArray));
            finalCount++;
                        
            // The chain ends at the member with no children; finalCount has already counted that
            // member's row.
            if (current.hasNoChildren())
            {
                return;
            }
            current = current.getChild();
        }
    }

    /**
     * This method is the main aggregation engine to create the match groups
     * @param inRowid
     * @param inRowidMatched
     * @param inMatchRule
     * @param isNullToNonNull
     * @param matchedIsFixed
     * @throws SipException
     */
    private void createGroups(long inRowid, long inRowidMatched, short inMatchRule, boolean isNullToNonNull, boolean matchedIsFixed)
		throws
			SipException
    {
            // A null lookup means that rowid is not yet in any group.
            GroupMemberLong rowid = bmgC.getGroupMemberFromHashMap(inRowid);
            GroupMemberLong rowidMatched = bmgC.getGroupMemberFromHashMap(inRowidMatched);
            if (rowid != null)
            {
	            if (rowidMatched != null)
	            {
	                // Both records are already in one group, for example through an earlier
	                // transitive pair, so the pair adds nothing.
	                if( rowid.haveSameParent(rowidMatched) )
	                {
	                    return;
	                }
	                joinGroups(rowid, rowid.getParent(),
	                		   rowidMatched, rowidMatched.getParent(), inMatchRule, isNullToNonNull, matchedIsFixed);
	            }
	            else
	            {
	                // Only rowid is grouped: the matched rowid joins rowid's group, linked after
	                // rowid, if validation passes; otherwise the pair is dropped.
	                if(validateNewRecordJoin(rowid,  matchedIsFixed, isNullToNonNull))
	                {
	                    bmgC.newGroupMember(
	                    			rowid.getParent(),
	                    			rowid,
	                    			true,
	                    			inRowidMatched,
	                    			inMatchRule,
	                    			matchedIsFixed,
	                    			isNullToNonNull);
	                }
	            }
            }
            else
            {
	            // Neither record is grouped: the matched rowid becomes the parent of a new group
	            // and carries the fixed flag, and the source rowid becomes its first child.
	            if (rowidMatched == null)
	            {
	            	GroupMemberLong temp = null;
	                GroupMemberLong newParent = bmgC.newGroupMember(

		                    		temp, // Parent
		                    		temp, // Prev child (not available)
		                    		true, // IsParent
		                    		inRowidMatched,
		                    		inMatchRule,
		                    		matchedIsFixed,
		                    		isNullToNonNull);
	                // Create and append the second record to the First group
	                GroupMemberLong newGroupMember = bmgC.newGroupMember(
			                		newParent, // Parent
			                		newParent, // Prev child
		                    		false, // IsParent
		                    		inRowid, // Rowid
		                    		inMatchRule,
		                    		false,  //matchedIsFixed is a valid value only on the first insert
		                    		isNullToNonNull);
	                newParent.setOrigin(newGroupMember); // we know that the parent has to be the origin for new groups.  If we have to reevaluate position, then we will join groups
	            }
	            else
	            {
	                // Only the matched rowid is grouped: the source rowid is appended after it
	                // with the fixed flag false, or dropped if validation fails.
	                if(validateNewRecordJoin(rowidMatched,  matchedIsFixed, isNullToNonNull))
	                {
	                    bmgC.newGroupMember(
	                    			rowidMatched.getParent(),
	                    			rowidMatched,
	                    			false,
	                    			inRowid,
	                    			inMatchRule,
	                    			false,  //matchedIsFixed is a valid value only on the first insert
	                    			isNullToNonNull);
	                    		
	                }
	            }
            }
    		
    }
    
    /**
     * Main verification engine to decided if we can add a new leg to an exisiting group
     * @param matchedRowid
     * @param matchedIsFixed
     * @param isNullToNonNull
     * @return
     */
    private boolean validateNewRecordJoin(GroupMemberLong matchedRowid,  boolean matchedIsFixed, boolean isNullToNonNull)
    {
    	GroupMemberLong rowidParent = matchedRowid.getParent(); 
    	
        // A fixed pair is refused when the group's parent is already fixed, unless the member it
        // attaches to is that parent.
        if(matchedIsFixed)
        {
            if(rowidParent.isMatchedFixed())
            {
            	if(!matchedRowid.equals(rowidParent))
            	{
            		return false;
            	}
            }
        }
        
        // A null-to-non-null pair is refused whenever the group's parent already has that flag,
        // whatever the fixed flag of the pair.
        if(isNullToNonNull)
        {
            if(rowidParent.isNullToNonNull())
            {
                return false; 
            }
        }
    	return true;
    }
    
    /**
     * Handles all the possibilities for joining two groups
     * Method passed in have not been validated for constraints
     * @param rowid
     * @param rowidParent
     * @param rowidMatched
     * @param rowidMatchedParent
     * @param matchRule
     * @param nullToNonNull
     * @param matchedIsFixed
     * @throws SipException
     */
    
    private void joinGroups(
    		GroupMemberLong rowid,
    		GroupMemberLong rowidParent,
    		GroupMemberLong rowidMatched,
    		GroupMemberLong rowidMatchedParent,
    		short matchRule,
    		boolean nullToNonNull,
    		boolean matchedIsFixed)
		throws
			SipException

    {
        // The parent on which actualJoinGroups is called takes in the other group. For a fixed
        // pair, the merge is skipped if rowid's group is already fixed; otherwise rowidMatched's
        // parent absorbs it.
        if (matchedIsFixed)
        {
            if(rowidParent.isMatchedFixed())
            {
                return;
            }
            else
            {
                rowidMatchedParent.actualJoinGroups(rowid, rowidMatched, rowidParent, matchRule, nullToNonNull);
                return;
            }
        }
        // Matchedrowid is not fixed
        if (rowidParent.isMatchedFixed())
        {
            if (rowidMatchedParent.isMatchedFixed())
            {
                return;
            }
            else
            {
                rowidParent.actualJoinGroups(rowid, rowidMatched, rowidMatchedParent, matchRule, nullToNonNull);
                return;
            }
        }
        // Only the matched parent is fixed, so that parent keeps the merged group.
        if (rowidMatchedParent.isMatchedFixed())
        {
            rowidMatchedParent.actualJoinGroups(rowid, rowidMatched, rowidParent, matchRule, nullToNonNull);
            return ;           
        }
        // Neither parent is fixed: the one ordered lower by compareTo absorbs the other, so the
        // result does not depend on which side of the pair came first.
        if (rowidParent.compareTo(rowidMatchedParent) < 0)
        {
            rowidParent.actualJoinGroups(rowid, rowidMatched, rowidMatchedParent, matchRule, nullToNonNull);
        }
        else
        {
            rowidMatchedParent.actualJoinGroups(rowid, rowidMatched, rowidParent, matchRule, nullToNonNull);            
        }
    }
    
    /**
     * Holds one rule's rowid, the null flag from the first row that used it, and itemNumber, the
     * short key passed to createGroups and used as an index into ruleRowIdArray.
     */
    private class RuleInfo
    {
        private String Rowid;
        private boolean nullToNonNullInd;
        private short itemNumber;
        private RuleInfo(String Rowid, boolean nullToNonNullInd, short itemNumber)
        {
            this.Rowid= Rowid;
            this.nullToNonNullInd = nullToNonNullInd;
            this.itemNumber = itemNumber;
        }        
    }
    
}
