/*
 * Decides whether two MatchNode records match under a RuleSet loaded at construction, returning
 * the number of the first rule that matches or 0. process_match is the entry point. It screens out
 * identical nodes, disabled matching and differing populations, prepares both nodes, and then
 * takes one of two paths: doMatchRuleByRule for rule sets containing subtype matching, or
 * doMatchNoSubType, which steps through rule nodes that the RuleSet hands out and reports back on.
 * matchNode maps each rule node's numeric type to a comparison helper, and fuzzy comparisons
 * borrow an SsaBase from SSAMeta. AsymStatus carries which side alone satisfied a one-sided check,
 * and total_calls and total_ssa keep growing until zero_stats.
 */
package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;

import org.apache.log4j.Logger;

public class Matcher {
	protected static final Logger log = Logger.getLogger(Matcher.class);
	
	
	
	/**
	 * Incremented at the start of every process_match call, including calls that return early for
	 * identical nodes, disabled matching or differing populations.
	 */
	private long total_calls = 0;
	/**
	 * Incremented just before each SSA match attempt, so attempts that throw are counted too.
	 */
	private long total_ssa = 0;
	private SSAMeta mmeta;
	private RuleSet myRuleSet;
	/**
	 * Overwritten in buildMatcher from MatchProperties; while true, process_match returns 0 for
	 * every pair without looking at any rule.
	 */
	private boolean noMatchFlag = true;
	/**
	 * Set only through the first constructor; the second constructor always passes false, which
	 * disables the reverse-direction retry and the file-side checks in the one-sided helpers.
	 */
	private boolean checkForAsymMatch = false;
	/**
	 * When true, the fuzzy matchers skip the file-side populated-field count, and the exact and
	 * null comparisons receive it as their last flag.
	 */
	private boolean isSearcher = false;
	/**
	 * True only for instances built by the second constructor; it lets the fuzzy matchers skip the
	 * search-side populated-field count and the intersecting-columns check.
	 */
	private boolean isGetMatch = false;
	/**
	 * Recorded by debug_process_match together with the next three fields.
	 */
	private MatchNode debugfileN = null;
	private MatchNode debugsearchN = null;
	private int debugRuleMatch = 0;
	private boolean debugflag = false;
	/**
	 * Either created and owned by the first constructor or supplied by the caller of the second;
	 * callSSA passes it to SSAMeta when borrowing and returning a pooled SsaBase.
	 */
	private SsaBase ssaObj = null;
	
	/**
	 * Per-evaluation record shared between matchNode and the segment and null helpers.
	 * checkForAsym decides whether the file side is tested at all. asymResult holds the side code
	 * written by gatherResult. hasBeenAsymRule marks that a type 10 or 35 node was evaluated,
	 * which doRuleByRule-style callers use to decide on a reversed retry.
	 */
	class AsymStatus {
		boolean checkForAsym = false;
		short asymResult = 0;
		boolean hasBeenAsymRule = false;
		
		
		
		
	  public AsymStatus( boolean checkFlag) {
			checkForAsym = checkFlag;
	  }
	  
		
		
		
		// asymResult: 0 = both sides or neither matched, 1 = only the file side matched, 2 = only the search side matched
		private final void gatherResult( boolean searchMatch, boolean fileMatch ) {
			
			// When neither side matched, no branch assigns, so asymResult keeps whatever value it
			// held before the call.
			if ( searchMatch ) {
				if ( fileMatch ) {
					asymResult = 0;
				} else {
					asymResult = 2;
				}
			} else {
				if ( fileMatch ) {
					asymResult = 1;
				} 
			}
		}
	}
	
	
	
  
	/**
	 * The built flag makes the finally block close the freshly created SsaBase only when
	 * buildMatcher throws; on success this Matcher keeps it until close(). isSearcher and
	 * isGetMatch stay false on this path.
	 */
	public Matcher( ConnectionData cd, SSAMeta meta, String rowid, String matchSetName, boolean checkForAsymMatch ) throws SipException {
		ssaObj = new SsaBase(meta.getPopulation() );
		boolean built = false;
		try {
			buildMatcher( cd, meta, rowid, matchSetName, false, checkForAsymMatch );
			built = true;
		} finally {
			if ( !built )
				ssaObj.close();
		}
	}
  
	/**
	 * The rule set is looked up by the base object's primary key. isSearcher is passed into
	 * buildMatcher for the RuleSet lookup but is stored in the field only after it returns, and
	 * asymmetric checking is always off for this path.
	 */
	public Matcher( ConnectionData cd, SsaBase ssaObj, SSAMeta meta, ReposBaseObject baseObject, String matchSetName, boolean isSearcher ) throws SipException {
		this.ssaObj = ssaObj;
		buildMatcher( cd, meta, baseObject.getPrimaryKey(), matchSetName, isSearcher, false );
		isGetMatch = true;
		this.isSearcher = isSearcher;
	}
	






/**
 * Shared by both constructors; mmeta must be set here before any matching, because callSSA and the
 * fuzzy matchers read it on every call.
 */
private final void buildMatcher( ConnectionData cd, SSAMeta meta, String rowid, String matchSetName, boolean isSearcher, boolean checkForAsymMatch ) throws SipException {
		mmeta = meta;
		myRuleSet = RuleSet.getRuleSetByRowid( cd, rowid, matchSetName, mmeta, isSearcher );
		noMatchFlag = MatchProperties.getNoMatchEngineToBeExecuted();
		this.checkForAsymMatch = checkForAsymMatch;
		if ( noMatchFlag )
			log.info( "No matching will be performed " );
	}
	
	/**
	 * Closes whichever SsaBase is held, including one handed in through the second constructor.
	 */
	public void close() throws SipException  {
		if ( ssaObj != null )
			ssaObj.close();
	}
	
	
	
	
	
	public final String toString() 
	{
		return (myRuleSet.toString());
	}
	
	
	
	
	
	/**
	 * Resets both counters, after which summary and the getters count only later calls.
	 */
	public final void zero_stats() 
	{
		total_calls = 0;
		total_ssa = 0; 
	}
	
	
	
	
	
	public final String summary() 
	{
		return ("Matcher Summary :total_calls: " + total_calls + " SSA Matches: " + total_ssa);
	}
	
	
	
	
	
	public final long getTotalCalls() {
		return total_calls;
	}
	
	
	
	
	
	public final long getTotalSSA() {
		return total_ssa;
	}
	
	
	
	
	
	public boolean isAutoMerge(int rule) {
		return myRuleSet.isAutoMerge(rule);
	}
	
	
	
	
	
	public String getRuleRowId(int rule) {
		return myRuleSet.getRuleRowId(rule);
	}
	
	
	
	
	
	public String getRuleSetName() {
		return myRuleSet.getRuleSetName();
	}
	
	
	
	
	
   /**
    * Both nodes must pass the same segment test against the rule's segment count, lengths and
    * values on the match column. Because && short-circuits, the file side is not tested when the
    * search side fails.
    */
   private final boolean doSegmentMatch( MatchNode searchNode, MatchNode fileNode, RuleNode currentRN )
   {
      short matchColumnId = currentRN.getMatchColumnId();
      
      if (
         searchNode.segmentMatch( currentRN.getNumberofSegments(), currentRN.getMatchSegmentLengths(),
         currentRN.getMatchSegmentValues(), matchColumnId )
         && fileNode.segmentMatch( currentRN.getNumberofSegments(), currentRN.getMatchSegmentLengths(),
         currentRN.getMatchSegmentValues(), matchColumnId )
         ) {
         return( true );
      } else {
         return( false );
      }
   }
   
   
   
	
	
	
	
   /**
    * Same two-sided requirement as doSegmentMatch but through the subtype variant, with each node
    * logged before and after its test at debug level.
    */
   private final boolean doSegmentMatchSubType( MatchNode searchNode, MatchNode fileNode, RuleNode currentRN )
   {
      log.debug( "About to start displaying data" );
      log.debug("searchNode before subType "+searchNode );
      log.debug("fileNode before subType "+fileNode );
      short matchColumnId = currentRN.getMatchColumnId();
      
      if (
         searchNode.segmentMatchSubType( currentRN.getNumberofSegments(), currentRN.getMatchSegmentLengths(),
         currentRN.getMatchSegmentValues(), matchColumnId )
         ) {
         log.debug( "searchNode after subType "+searchNode );
         if ( fileNode.segmentMatchSubType( currentRN.getNumberofSegments(), currentRN.getMatchSegmentLengths(),
         currentRN.getMatchSegmentValues(), matchColumnId ) ) {
         	log.debug( "fileNode after subType "+fileNode );
            return( true );
         } else {
            return(false);
         }
      } else {
         return( false );
      }
   }
   
   
   
   
   
   private final boolean doSegmentMatchSingle( MatchNode searchNode, MatchNode fileNode, RuleNode currentRN )
   {
      short matchColumnId = currentRN.getMatchColumnId();
      
      if (
         searchNode.segmentMatchSingle( currentRN.getNumberofSegments(), currentRN.getMatchSegmentLengths(),
         currentRN.getMatchSegmentValues(), matchColumnId )
         && fileNode.segmentMatchSingle( currentRN.getNumberofSegments(), currentRN.getMatchSegmentLengths(),
         currentRN.getMatchSegmentValues(), matchColumnId )
         ) {
         return( true );
      } else {
         return( false );
      }
   }
   
   
   
   
   
   /**
    * Succeeds when either side passes, but the file side is tested only when asym checking is on;
    * otherwise only the search side can produce true. Example with checking on: search passes and
    * file fails, so gatherResult stores 2 and the method returns true.
    */
   private final boolean doSegmentMatchAll( MatchNode searchNode, MatchNode fileNode, RuleNode cRN, AsymStatus asym )
   {
      short matchColumnId = cRN.getMatchColumnId();
      boolean searchMatch = false;
      boolean fileMatch = false;
      
      if ( searchNode.segmentMatch( cRN.getNumberofSegments(), cRN.getMatchSegmentLengths(), cRN.getMatchSegmentValues(), matchColumnId ) ) {
         searchMatch = true;
      } else {
      }
      
      if ( asym.checkForAsym ) {
         if ( fileNode.segmentMatch( cRN.getNumberofSegments(), cRN.getMatchSegmentLengths(), cRN.getMatchSegmentValues(), matchColumnId ) ) {
            fileMatch = true;
         } else {
         }
         
         asym.gatherResult( searchMatch, fileMatch );
      }
      
      if ( fileMatch || searchMatch ) {
         return( true );
      } else {
         return( false );
      }
   }
   
   
   
	
	
	
	
   /**
    * Only the search side is tested; fileNode is not consulted, and no asym result is recorded for
    * this subtype variant.
    */
   private final boolean doSegmentMatchAllSubType( MatchNode searchNode, MatchNode fileNode, RuleNode cRN )
   {
      short matchColumnId = cRN.getMatchColumnId();
      boolean searchMatch = false;
      
      if ( searchNode.segmentMatchSubType( cRN.getNumberofSegments(), cRN.getMatchSegmentLengths(), cRN.getMatchSegmentValues(), matchColumnId ) ) {
         searchMatch = true;
      } else {
      }
      
      return( searchMatch );
   }
   
   
   
	
	
	
   /**
    * Single-subtype counterpart of doSegmentMatchAll with the same either-side rule and the same
    * recording of the side code through gatherResult.
    */
   private final boolean doSegmentMatchAllSingle( MatchNode searchNode, MatchNode fileNode, RuleNode cRN, AsymStatus asym )
   {
      short matchColumnId = cRN.getMatchColumnId();
      boolean searchMatch = false;
      boolean fileMatch = false;
      
      if ( searchNode.segmentMatchSingle( cRN.getNumberofSegments(), cRN.getMatchSegmentLengths(), cRN.getMatchSegmentValues(), matchColumnId ) ) {
         searchMatch = true;
      } else {
      }
      if ( asym.checkForAsym ) {
         if ( fileNode.segmentMatchSingle( cRN.getNumberofSegments(), cRN.getMatchSegmentLengths(), cRN.getMatchSegmentValues(), matchColumnId ) ) {
            fileMatch = true;
         } else {
         }
         
         asym.gatherResult( searchMatch, fileMatch );
      }
      
      if ( fileMatch || searchMatch ) {
         return( true );
      } else {
         return( false );
      }
   }
   
   
   
	
	
	
   /**
    * Tests both directions, each node against the other, whether or not asym checking is on. True
    * if either direction holds; asymResult is not written here.
    */
   private final boolean doNullToNonNullMatch( MatchNode searchNode, MatchNode fileNode, RuleNode cRN, AsymStatus asym )
   {
      int matchColumnId = cRN.getMatchColumnId();
      boolean searchMatch = false;
      boolean fileMatch = false;
      
      if ( searchNode.nullToNonNullMatch( fileNode, matchColumnId ) ) {
         searchMatch = true;
      } else {
      }
      
      if ( fileNode.nullToNonNullMatch( searchNode, matchColumnId ) ) {
         fileMatch = true;
      } else {
      }
      
      if ( fileMatch || searchMatch ) {
         return( true );
      } else {
         return( false );
      }
   }
   
   
   
	
	
	
	
   /**
    * Both directions are tested through the subtype variant, and either one succeeding is enough.
    */
   private final boolean doNullToNonNullMatchSubType( MatchNode searchNode, MatchNode fileNode, RuleNode cRN )
   {
      int matchColumnId = cRN.getMatchColumnId();
      boolean searchMatch = false;
      boolean fileMatch = false;
      
      if ( searchNode.nullToNonNullMatchSubType( fileNode, matchColumnId ) ) {
         searchMatch = true;
      } else {
      }
      
      if ( fileNode.nullToNonNullMatchSubType( searchNode, matchColumnId ) ) {
         fileMatch = true;
      } else {
      }
      
      if ( searchMatch || fileMatch ) {
         return( true );
      } else {
         return( false );
      }
   }
   
   
   
	
	
	
   /**
    * The reverse direction is tested only when asym checking is on, and then gatherResult records
    * which side alone held. Example: search succeeds and file fails gives asymResult 2 and true.
    */
   private final boolean doNullToNonNullMatchSingle( MatchNode searchNode, MatchNode fileNode, RuleNode cRN, AsymStatus asym )
   {
      int matchColumnId = cRN.getMatchColumnId();
      boolean searchMatch = false;
      boolean fileMatch = false;
      
      if ( searchNode.nullToNonNullMatchSingle( fileNode, matchColumnId ) ) {
         searchMatch = true;
      } else {
      }
      
      if ( asym.checkForAsym ) {
         if ( fileNode.nullToNonNullMatchSingle( searchNode, matchColumnId ) ) {
            fileMatch = true;
         } else {
         }
         
         asym.gatherResult( searchMatch, fileMatch );
      }
      
      if ( fileMatch || searchMatch ) {
         return( true );
      } else {
         return( false );
      }
   }
   
   
   
	
	
	
	
   /**
    * Delegates to the search node with the rule's anti-match indicator and this matcher's
    * isSearcher flag.
    */
   private final boolean doExactMatch( MatchNode searchNode, MatchNode fileNode, RuleNode cRN )
   {
      int matchColumnId = cRN.getMatchColumnId();
      
      return( searchNode.exactMatch( fileNode, matchColumnId , cRN.getAntiMatchInd() , isSearcher) );
   }
   
   
   
	
	
	
	
   /**
    * Calls the shared subtype comparison with false as its last flag; doNullToNullMatchSubType
    * reuses the same call with true.
    */
   private final boolean doExactMatchSubType( MatchNode searchNode, MatchNode fileNode, RuleNode cRN )
   {
      int matchColumnId = cRN.getMatchColumnId();
      boolean tempVal = false;
      log.debug("searchNode before exact subtype "+searchNode );
      log.debug("fileNode before exact subtype "+fileNode );
      
      tempVal = searchNode.exactMatchSubType( fileNode, matchColumnId, cRN.getAntiMatchInd(), isSearcher, false );
      log.debug("searchNode after exact subtype "+searchNode );
      log.debug("fileNode after exact subtype "+fileNode );
      return tempVal;
   }
   
   
   
   
   
   private final boolean doExactMatchSingle( MatchNode searchNode, MatchNode fileNode, RuleNode cRN )
   {
      int matchColumnId = cRN.getMatchColumnId();
      
      return( searchNode.exactMatchSingle( fileNode, matchColumnId ,cRN.getAntiMatchInd(),isSearcher) );
   }
   
   
   
	
	
	
   /**
    * Delegates to the search node's null-to-null comparison, passing the anti-match indicator and
    * isSearcher.
    */
   private final boolean doNullToNullMatch( MatchNode searchNode, MatchNode fileNode, RuleNode cRN )
   {
      int matchColumnId = cRN.getMatchColumnId();
      
      return( searchNode.nullMatchNull( fileNode, matchColumnId , cRN.getAntiMatchInd(),isSearcher ) );
   }
   
   
   
	
	
	
	
   /**
    * Goes through exactMatchSubType rather than a dedicated null method, distinguished from
    * doExactMatchSubType only by the final true.
    */
   private final boolean doNullToNullMatchSubType( MatchNode searchNode, MatchNode fileNode, RuleNode cRN )
   {
      int matchColumnId = cRN.getMatchColumnId();
      
      return( searchNode.exactMatchSubType( fileNode, matchColumnId , cRN.getAntiMatchInd(), isSearcher, true) );
   }
   
   
   
	
	
	
	
   private final boolean doNullToNullMatchSingle( MatchNode searchNode, MatchNode fileNode, RuleNode cRN )
   {
      int matchColumnId = cRN.getMatchColumnId();
      
      return( searchNode.nullMatchNullSingle( fileNode, matchColumnId,cRN.getAntiMatchInd(),isSearcher ) );
   }
   
   
   
	
	
	
	
	/**
	 * Returns the SSA result character, where callers treat 'A' as a match. The pooled SsaBase is
	 * chosen from the search node's data and the search level. The finally block hands it back
	 * even when match throws, and any SipException is rewrapped as SIP-16037 carrying both row
	 * ids.
	 */
	private final char callSSA( MatchNode searchNode, String searchLayout, MatchNode fileNode, String fileLayout, RuleNode cRN  ) throws SipException
   {
      char mresult = 'P';
      try
      {
         total_ssa++;
	     SsaBase ssaTempObj = mmeta.getSsaBase(searchNode.getData(),  mmeta.getSearchLevel(), ssaObj);
         try {
            mresult = ssaTempObj.match( searchNode, searchLayout, fileNode, fileLayout, cRN.getSSAMatchPurpose() , cRN.getSSAMatchLevel() , cRN.getSSAAdjustWeight() );
         } finally {
            mmeta.returnSsaBase( ssaTempObj, ssaObj );
         }
         return mresult;
      }
      catch ( SipException e )
      {
         
         String[] errs = {String.valueOf(searchNode.getRowId()), String.valueOf(fileNode.getRowId())};
         throw new SipException("SIP-16037",errs, null, e);
      }
   }
   
   
   
	
	
	
	
	
	/**
	 * minColumnsForAMatch is 1 for a single SSA node and 2 otherwise. With three SSA nodes, each
	 * side needs at least two populated fields unless isGetMatch (search side) or isSearcher (file
	 * side) waives the count. Nodes without constraints give one layout pair; otherwise each
	 * constraint index gives its own pair, and the first 'A' returns true.
	 */
	private final boolean doSSAFuzzyMatch( MatchNode searchNode, MatchNode fileNode, RuleNode cRN ) throws SipException 
	{
      char mresult = 'P';
      int ssaNodeCount = cRN.getSSANodeCount();
      int minColumnsForAMatch = 1;	      
      SSANode[] ssaNodeList = cRN.getSSANodeArray();
      
      if ( ssaNodeCount > 1 ) {
         minColumnsForAMatch = 2;
      }
      int constraintCount = searchNode.getConstraintsCount();
      if ( constraintCount == 0 ) {
         String searchLayout = searchNode.getLayout( ssaNodeCount, ssaNodeList, mmeta.isUTF16() );
         // The search layout is built before this gate, so it is computed even when the
         // populated-field count then rejects the pair.
         if ( isGetMatch || searchNode.getNumberOfPopulatedFields() >= minColumnsForAMatch ) {
            String fileLayout = fileNode.getLayout( ssaNodeCount, ssaNodeList, mmeta.isUTF16() );
            if ( isSearcher || ( fileNode.getNumberOfPopulatedFields() >= minColumnsForAMatch ) ) {
               // Outside getMatch mode, the two nodes must share enough populated columns among
               // the rule's SSA nodes before SSA is called.
               if ( isGetMatch || fileNode.checkForIntersectingColumns( searchNode, minColumnsForAMatch, ssaNodeCount ) ) {
                  mresult = callSSA( searchNode, searchLayout, fileNode, fileLayout, cRN );
                  if ( mresult == 'A' ) {
                     return( true );
                  }
               }
	        }  
	      }
   	} else {
         // The constraint indexes are tried in order, and a non-'A' result moves on to the next
         // index instead of failing outright.
         for ( int curCons = 0; curCons < constraintCount; curCons++ ) {
            log.debug( "Doing fuzzy Subtype match " + curCons );
            String searchLayout = searchNode.getLayout( curCons, ssaNodeCount, ssaNodeList, mmeta.isUTF16() );
            if ( isGetMatch || searchNode.getNumberOfPopulatedFields() >= minColumnsForAMatch ) {
               String fileLayout = fileNode.getLayout( curCons, ssaNodeCount, ssaNodeList, mmeta.isUTF16() );
               if ( isSearcher || ( fileNode.getNumberOfPopulatedFields() >= minColumnsForAMatch ) ) {
                  if ( isGetMatch || fileNode.checkForIntersectingColumns( searchNode, minColumnsForAMatch, ssaNodeCount ) ) {
                     mresult = callSSA( searchNode, searchLayout, fileNode, fileLayout, cRN );
                     if ( mresult == 'A' ) {
                        return( true );
	        		      }
	        		   }
	        		} 
	        	}
   		}
      }
      
      return( false );
   }
   
   
   
	
	
	
	
   /**
    * Applies the same gates as doSSAFuzzyMatch but calls SSA inline. The pooled SsaBase is keyed
    * on the search node's user-defined population, not its data. The try block also covers
    * checkForIntersectingColumns, so a SipException from that check is rewrapped as SIP-16037 as
    * well.
    */
   private final boolean doSSAFuzzyMatchSingle( MatchNode searchNode, MatchNode fileNode, RuleNode cRN ) throws SipException 
	{
      char mresult = 'P';
      int ssaNodeCount = cRN.getSSANodeCount();
      SSANode[] ssaNodeList = cRN.getSSANodeArray();
      int minColumnsForAMatch = 1;
      
      if ( ssaNodeCount > 1 ) {
         minColumnsForAMatch = 2;
      }
      
      String searchLayout = searchNode.getLayoutSingle( ssaNodeCount, ssaNodeList, mmeta.isUTF16() );
      
      if ( isGetMatch || searchNode.getNumberOfPopulatedFields() >= minColumnsForAMatch ) {
         String fileLayout = fileNode.getLayoutSingle( ssaNodeCount, ssaNodeList, mmeta.isUTF16() );
         
         if ( isSearcher || ( fileNode.getNumberOfPopulatedFields() >= minColumnsForAMatch ) ) {
            try {
               if ( isGetMatch || fileNode.checkForIntersectingColumns( searchNode, minColumnsForAMatch, ssaNodeCount ) ) {
		           total_ssa++;
	               SsaBase ssaTempObj = mmeta.getSsaBase(searchNode.getUserDefinedPopulation(mmeta),
	            		   mmeta.getSearchLevel(), ssaObj);
		           try {
		              mresult = ssaTempObj.match( searchNode, searchLayout, fileNode, fileLayout,
		        		   cRN.getSSAMatchPurpose() , cRN.getSSAMatchLevel() , cRN.getSSAAdjustWeight() );
		           } finally {
	                  mmeta.returnSsaBase( ssaTempObj, ssaObj );
		           }
               }
            }
            catch ( SipException e ) {
               String[] errs = {String.valueOf(searchNode.getRowId()), String.valueOf(fileNode.getRowId())};
               throw new SipException("SIP-16037",errs, null, e);
            }
            // mresult stays 'P' when any gate skipped the SSA call, so such pairs return false.
            if ( mresult == 'A' ) {
               return( true );
            }
         }
      }
      
      return( false );
   }
   
   
   
	
	
	
	
	/**
	 * Returns the matching rule number, or 0 for no match. The cheap exits come first: a node
	 * never matches itself, disabled matching matches nothing, and population differences are
	 * checked only when the metadata defines user populations. Both nodes are prepared before any
	 * rule runs, since every helper reads the prepared state.
	 */
	public final int process_match( MatchNode searchNode, MatchNode fileNode, boolean autoOnlyInd  ) throws SipException 
	{
		total_calls++;
		
		if ( searchNode.equals( fileNode  )  )
			return( 0 );
		
		if ( noMatchFlag )
			return( 0 );
		
		if ( mmeta.hasUserDefinedPopulations() && searchNode.isDifferentPopulation( fileNode, mmeta ) ) {
		   return( 0 );
		}

		searchNode.prepareForMatch( mmeta );
		fileNode.prepareForMatch( mmeta );
		
		int matchReturn;
		
		if ( myRuleSet.doesRuleSetContainSubTypeMatch() ) {
			// The subtype path runs rule by rule; resetAllNodes precedes it because theyMatch
			// reuses results that RuleNodes record.
			myRuleSet.resetAllNodes();
            matchReturn = doMatchRuleByRule( searchNode, fileNode, autoOnlyInd );
		} else {
            matchReturn = doMatchNoSubType( searchNode, fileNode, autoOnlyInd );
		}

		return matchReturn;
	}
	
	
	
	
	
	/**
	 * Maps a rule node's type code to its helper. Types 20 and 45 try an exact match first and
	 * fall back to the null-to-non-null check only if it fails. Types 10 and 35 mark
	 * asym.hasBeenAsymRule before evaluating. An unknown code is logged and thrown as SIP-16151
	 * with the code and node text.
	 */
	private final boolean matchNode( MatchNode searchNode, MatchNode fileNode, RuleNode currentNode, AsymStatus asym ) throws SipException {
		boolean matchResult = false;
		
		switch ( currentNode.getType() ) {
        case 10 :
           asym.hasBeenAsymRule = true;
           matchResult = doSegmentMatchAllSubType( searchNode, fileNode, currentNode );
           break;
        case 15 :
           matchResult = doNullToNullMatchSubType( searchNode, fileNode, currentNode );
           break;
        case 5 :
           matchResult = doSegmentMatchSubType( searchNode, fileNode, currentNode );
           break;
        case 20 :
           matchResult = doExactMatchSubType( searchNode, fileNode, currentNode );
           if ( matchResult ) {
              break;
           }
           matchResult = doNullToNonNullMatchSubType( searchNode, fileNode, currentNode );
           break;
        case 25 :
           matchResult = doExactMatchSubType( searchNode, fileNode, currentNode );
           break;
        case 30 :
           matchResult = doSegmentMatch( searchNode, fileNode, currentNode );
           break;
        case 35 :
           asym.hasBeenAsymRule = true;
           matchResult = doSegmentMatchAll( searchNode, fileNode, currentNode, asym );
           break;
        case 40 :
           matchResult = doNullToNullMatch( searchNode, fileNode, currentNode );
           break;
        case 45 :
           matchResult = doExactMatch( searchNode, fileNode, currentNode );
           if ( matchResult ) {
              break;
           }
           matchResult = doNullToNonNullMatch( searchNode, fileNode, currentNode, asym );
           break;
        case 50 :
           matchResult = doExactMatch( searchNode, fileNode, currentNode );
           break;
        case 100  :
           matchResult = doSSAFuzzyMatch( searchNode, fileNode, currentNode );
           break;
        default :
           log.error( "Unknown match type " + currentNode.getType() );
           String[] errs = {String.valueOf(currentNode.getType()), currentNode.toString()};
           throw new SipException( "SIP-16151", errs, null, null );
        }
		return matchResult;
	}
	
	
	
	
	
   /**
    * Drives the RuleSet's own iteration. prepForMatch starts it, and getRuleNode yields the next
    * node (filtered by autoOnlyInd), with null meaning no more nodes and result 0.
    * ruleNodeProcessed answers with a positive rule number to accept, a negative value to stop
    * with 0, or 0 to continue. Each node gets a fresh AsymStatus.
    */
   private final int doMatchNoSubType( MatchNode searchNode, MatchNode fileNode, boolean autoOnlyInd  ) throws SipException
   {
      short ruleNum = 0;
      boolean matchResult = false;
      
      myRuleSet.prepForMatch();
      int match_return;
      while (true) {
         matchResult = false;
         RuleNode cRN = myRuleSet.getRuleNode( autoOnlyInd );
         if ( cRN == null ) {
            match_return = 0;
            break;
         }
         
         AsymStatus asym = new AsymStatus( checkForAsymMatch );
         
         matchResult = matchNode( searchNode, fileNode, cRN, asym );
         ruleNum = myRuleSet.ruleNodeProcessed( cRN, matchResult, asym.asymResult );
         
         if ( ruleNum > 0 ) {
            match_return = ruleNum;
            break;
         } else if ( ruleNum < 0 ) {
            match_return = 0;
            break;
         }
      }
      return( match_return );
   }
   
   
   
	
	
	
	
   /**
    * Tries every pairing of search and file subtype positions, resetting the file node for each
    * search position, and returns the first positive rule number. Example: 2 search positions by 3
    * file positions allows up to 6 doIndividualMatch calls.
    */
   private final int doMatchSingleSubType( MatchNode searchNode, MatchNode fileNode, boolean autoOnlyInd ) throws SipException
   {
      int result;
      searchNode.setSingleSubTypeMatching();
      do {
         fileNode.setSingleSubTypeMatching();
         do {
            if ( ( result = doIndividualMatch( searchNode, fileNode, autoOnlyInd ) ) > 0 ) {
               return( result );
            }
            
         } while ( fileNode.increment()  );
         
      } while ( searchNode.increment() );
      
      return( 0 );
   }
   
   
   /**
    * Rules are numbered from 1. With autoOnlyInd, the loop breaks at the first non-auto-merge
    * rule, so later rules are not tried even if they auto-merge. Exact rules are skipped. Subtype
    * rules are retried with the nodes swapped only when the forward pass failed after evaluating a
    * type 10 or 35 node and asym checking is on.
    */
   private final int doMatchRuleByRule( MatchNode searchNode, MatchNode fileNode, boolean autoOnlyInd  ) throws SipException 
   {
	   int numberOfRules = myRuleSet.getNumberOfRules();
	   
	   for ( int i = 1; i <= numberOfRules; i++ ) {
		   log.debug( "Processing Rule Number " + i );
		   Rule currentRule = myRuleSet.getRule( i );
		   log.debug("The rule is " + currentRule );
		   if ( autoOnlyInd && ( currentRule.isAutoMerge()==false) ) {
			   break;
		   }
		   
		   if ( currentRule.isExact() ) {                         // exact rules are not matched here
            log.debug( "This rule is exact rule it is processed elsewhere" );
         } else if ( currentRule.isRuleSubTypeMatch() ) {
            log.debug( "Do crazy subType rule process" );
            // A one-element array serves as an out-parameter; theySubTypeMatch sets it only when
            // it returns false.
            boolean[] asymFlag = new boolean[1];
            
            if ( theySubTypeMatch( searchNode, fileNode , currentRule, asymFlag ) ) {
               log.debug( "they SubType match on rule " + i );
               return( i );
            } else if ( asymFlag[0] && checkForAsymMatch && theySubTypeMatch( fileNode, searchNode , currentRule, asymFlag ) ) {
               log.debug( "they reverse SubType match on rule " + i );
               return( i );
            }
         } else {
            log.debug( "Do normal rule process" );
            if ( theyMatch( searchNode, fileNode, currentRule ) ) {
               log.debug( "they match on rule " + i );
               return( i );
            }
         }
      }
      return( 0 );
   }
   
   
	
	
   
	
	
	
	/**
	 * Every node of the rule must match. Nodes already evaluated by an earlier rule reuse their
	 * recorded outcome and side code; new ones are evaluated and recorded through matched or
	 * failed. The first nonzero side code fixes the direction, and a later different nonzero code
	 * fails the rule. Example: node 1 gives 1 and node 2 gives 2, so the result is false.
	 */
	private final boolean theyMatch( MatchNode searchNode, MatchNode fileNode, Rule currentRule ) throws SipException {
		int numberOfNodes = currentRule.getNumberOfNodesInRule();
		searchNode.clearSubtypeState();
		fileNode.clearSubtypeState();
		// One AsymStatus serves all nodes, so a node that does not write asymResult carries the
		// previous node's code forward into the direction check.
		AsymStatus asym = new AsymStatus( checkForAsymMatch );
		short localAsym = 0;
		
		for ( int i = 0; i < numberOfNodes; i++ )
		{
			RuleNode currentNode = currentRule.getNode( i );
			if ( currentNode.hasNodeBeenEvaluated() )
			{
				if ( !currentNode.hasNodeMatched()  )
				{
					return( false );
				} else
				{
					asym.asymResult = currentNode.getAsym();
				}
			}  else
			{
				if ( !matchNode( searchNode, fileNode, currentNode, asym ) )
				{
					currentNode.failed();
					return( false );
				}
				currentNode.matched( asym.asymResult );
			}
			if ( localAsym == 0 ) {
				localAsym = asym.asymResult;
			} else if ( ( asym.asymResult != 0 ) && ( asym.asymResult != localAsym ) ) {
				return( false );
			}
		}
		
		return( true );
	}
	
	
	
	
	
	/**
	 * Starts fresh subtype state on both nodes and evaluates every node in order with no reuse of
	 * earlier results. On the first failure it reports whether an asymmetric node type had been
	 * reached.
	 */
	private final boolean theySubTypeMatch( MatchNode searchNode, MatchNode fileNode, Rule currentRule, boolean [] asymFlag ) throws SipException {
		int numberOfNodes = currentRule.getNumberOfNodesInRule();
		AsymStatus asym = new AsymStatus( checkForAsymMatch );
		searchNode.createNewSubtypeState();
		fileNode.createNewSubtypeState();
		
		for ( int i = 0; i < numberOfNodes; i++ )
		{
			RuleNode currentNode = currentRule.getNode( i );
			if ( !  matchNode( searchNode, fileNode, currentNode, asym )  )
			{
				asymFlag[0] = asym.hasBeenAsymRule;
				return( false );
			}
		}
		return( true );
	}
	
	
	
	
	
   /**
    * Per-position variant of doMatchNoSubType using the Single helpers. asymResult is reset for
    * each node because one AsymStatus is reused. Only types 30 to 50 and 100 are handled; any
    * other code is logged and reported to the RuleSet as a non-match instead of being thrown.
    */
   private final int doIndividualMatch( MatchNode searchNode, MatchNode fileNode, boolean autoOnlyInd ) throws SipException
   {
      boolean matchResult = false;
      AsymStatus asym = new AsymStatus( checkForAsymMatch );
      short ruleNum = 0;
      myRuleSet.prepForMatch();
      int matchReturn;
      
      while (true) {
         matchResult = false;
         asym.asymResult = 0;
         RuleNode cRN = myRuleSet.getRuleNode( autoOnlyInd );
         if ( cRN == null ) {
            matchReturn = 0;
            break;
         }
         
         switch ( cRN.getType() ) {
            case 30 :
               matchResult = doSegmentMatchSingle( searchNode, fileNode, cRN );
               break;
            case 35 :
               matchResult = doSegmentMatchAllSingle( searchNode, fileNode, cRN, asym  );
               break;
            case 40 :
               matchResult = doNullToNullMatchSingle( searchNode, fileNode, cRN );
               break;
            case 45 :
               matchResult = doNullToNonNullMatchSingle( searchNode, fileNode, cRN, asym );
               break;
            case 50 :
               matchResult = doExactMatchSingle( searchNode, fileNode, cRN );
               break;
            case 100 :
               matchResult = doSSAFuzzyMatchSingle( searchNode, fileNode, cRN );
               break;
            default :
               log.error( "Unknown match type " + cRN.getType() );
               break;
         }
         ruleNum = myRuleSet.ruleNodeProcessed( cRN, matchResult, asym.asymResult );
         if ( ruleNum > 0 ) {
            matchReturn = ruleNum;
            break;
         }
         
         else if ( ruleNum < 0 ) {
            matchReturn = 0;
            break;
         }
      }
      return( matchReturn );
   }
   
   
   
	
	
	
	
	/**
	 * Looks up the rule by the number process_match returns and gives its text form.
	 */
	public String getMatchDetail( int matchRule ) {
		return( myRuleSet.getRule( matchRule ).toString() );
	}
	
	
	
	
	
	/**
	 * The first argument is passed to process_match as its search node and the second as its file
	 * node; the result and both nodes are kept in the debug fields.
	 */
	public final int debug_process_match( MatchNode fileNode, MatchNode searchNode  ) throws SipException {
		debugfileN = fileNode;
		debugsearchN = searchNode;
		debugflag = true;
		debugRuleMatch = process_match( fileNode, searchNode , false );
		return( debugRuleMatch );

	}

}
