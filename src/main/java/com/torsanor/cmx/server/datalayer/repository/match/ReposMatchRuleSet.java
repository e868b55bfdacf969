package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchRuleSetByName;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchRuleSetForTable;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchRulesForMatchRuleSets;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTopObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A match rule set of one matching table. It holds the set's data object and its rules in rule
 * number order. Rules removed from the set wait in deletedMatchRules until the next commit.
 */
public class ReposMatchRuleSet 
    extends ReposObjectControlAdapter
    implements ReposObject, Serializable, ConvertableDataObject {

    private ReposMatchRuleSetDataObject matchRuleSetDataObject;
    
    private ReposMatchingTable owningTable = null;
    private List matchRules = new ArrayList();    
    private List deletedMatchRules = new ArrayList();    // Rules queued for deletion        
    

    private static Category log = Category.getInstance( ReposMatchRuleSet.class );

    private static final AtomicLong tempRowIdSequence = new AtomicLong( System.currentTimeMillis() );

    /**
     * Builds an unsaved data object for a new set. Its temporary row id is taken from a sequence
     * seeded with the current time in milliseconds. commit resets that id to null before the insert.
     */
    private static ReposMatchRuleSetDataObject createMatchRuleSetDataObject( ReposMatchingTable matchingTable )
        throws DataAccessException {
        ReposMatchRuleSetDataObject matchRuleSetDataObject =
            (ReposMatchRuleSetDataObject) new DataAccessManager().createDataObject( DataObjectType.MATCH_RULE_SET );
        // set defaults
        matchRuleSetDataObject.setToInitialValues();
        // set owning table
        matchRuleSetDataObject.setTableRowId( matchingTable.getParentTable().getPrimaryKey() );
        // set some unique id so we can find this object later on reload the object
        matchRuleSetDataObject.setMatchRuleSetRowId( String.valueOf( tempRowIdSequence.incrementAndGet() ) );
        return matchRuleSetDataObject;
    }

    private ReposMatchRuleSetDataObject getMetaData() {
        return matchRuleSetDataObject;
    }

    /**
     * Before the first commit this returns the temporary id from createMatchRuleSetDataObject.
     * After the commit it returns the database key. equals and the rule loading both key on this
     * value.
     */
    public String getPrimaryKey() {
        if ( matchRuleSetDataObject.getPrimaryKey() == null ) {
            // match rule set not committed yet - return the temp rowid.
            return matchRuleSetDataObject.getMatchRuleSetRowId();
        }
        return getMetaData().getPrimaryKey();
    }

    /**
     * The rules are duplicated and repointed at the copy, while the owning table is shared with
     * the original. The copy starts with an empty queue of deleted rules.
     */
    public ReposObject duplicate(){
        
        final ReposMatchRuleSet matchRuleSetCopy = new ReposMatchRuleSet();
        matchRuleSetCopy.owningTable = this.owningTable;
        matchRuleSetCopy.matchRuleSetDataObject = (ReposMatchRuleSetDataObject)this.matchRuleSetDataObject.duplicate();
        
        final Iterator componentIterator = this.matchRules.iterator();
        while ( componentIterator.hasNext() ) {
            final ReposMatchRule matchRule = ( ReposMatchRule ) componentIterator.next();
            final ReposMatchRule matchRuleCopy = (ReposMatchRule)matchRule.duplicate();
            matchRuleCopy.setReposMatchRuleSet( matchRuleSetCopy );
            matchRuleSetCopy.matchRules.add( matchRuleCopy );
        }

        return matchRuleSetCopy;
    }

    
    /**
     * Runs in a single transaction that is always ended in the finally block, whether the commit
     * succeeds or fails. The set is saved before its rules because a new set only gets the primary
     * key its rules point to once it is saved.
     */
    public void commit( ConnectionData connectionData ) throws ReposException {

        log.debug( "Committing match rule" );
        try {
            // Begin transaction
            ( (ConnectionDataDetails) connectionData ).startSingleTransaction();

            final DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
                    
            try {
                // If filterSql is not specified, filter indicator must be turned off
                // (Setting to null here because code throughout uses getFilterSql() without calling getFilterIndicator())
                if ( !getFilterIndicator() && getFilterSql() != null ) {
                    setFilterSql( null );
                }
                                
                // first save the rule set and then the rules since rules need some info from the set
                if ( isNewObject() ) {
                    // this is a new rule set that needs to be inserted into Repos
                    
                    // new objects must have this set to null, it was set to a some unique id
                    // when we created instance of this object in createMatchRuleSetForMatchingTable.
                    matchRuleSetDataObject.setMatchRuleSetRowId( null );
    
                    dataAccessManager.commit( matchRuleSetDataObject );   // will save rule set and set primary key
                    
                    // for each rule set the rule set row id
                    final String ruleSetRowId = matchRuleSetDataObject.getPrimaryKey();
                    
                    // set the rule set row id for each rule
                    final Iterator matchRuleIterator = matchRules.iterator();
                    while ( matchRuleIterator.hasNext() ) {
                        final ReposMatchRule matchRule = (ReposMatchRule) matchRuleIterator.next();
                        matchRule.setMatchRuleSetRowId( ruleSetRowId );
                    }
                    
                    // now commit all the rules - will cause their 
                    // primary keys to be set as well as the primary keys of their components
                    ReposMatchRule.commitMatchRules( connectionData, matchRules );
                    
                    // delete rules - at this point we are ignoring and forgetting the 
                    // rules deleted prior to set being committed.
                    deletedMatchRules.clear();
                    
                    // Cleared only after the set and all its rules were saved. If any step above
                    // throws, the object stays flagged as new.
                    clearNewObjectFlag();
                }
                else {
                    // this is an existing rule Set, so just update
                    
                    // Get current version of match rule set from DB
                    final ReposMatchRuleSetDataObject oldMatchRuleSet = (ReposMatchRuleSetDataObject)
                        dataAccessManager.loadDataObject( DataObjectType.MATCH_RULE_SET,
                            new QueryCriteriaByRowId( "ROWID_MATCH_SET", matchRuleSetDataObject.getMatchRuleSetRowId() ) );
                    
                    // The stored version must be loaded above before this commit runs, so that
                    // oldMatchRuleSet still holds the name under which the set is registered in
                    // SAM.
                    dataAccessManager.commit( matchRuleSetDataObject );
                    
                    // Rules are committed before queued deletions are applied. deletedMatchRules
                    // is only emptied once the deletes have run.
                    ReposMatchRule.commitMatchRules( connectionData, matchRules );                
                    
                    // delete removed match rules
                    if ( deletedMatchRules.size() > 0 ) {
                        ReposMatchRule.deleteMatchRules( connectionData, deletedMatchRules );
                        deletedMatchRules.clear();        // clear out list of deleted match rules
                    }
                    
                    // rename match rule set in SAM
                    final String parentName = getOwningTable().getParentTable().getPhysicalName();
                    // The SAM name is built from the parent table's physical name and the set
                    // name. The rename runs on every commit of an existing set, even when the name
                    // is unchanged.
                    final String oldQuanotroName =
                        QuanotroObjectType.makeQuanotroObjectName( parentName, oldMatchRuleSet.getName() );
                    final String newQuanotroName =
                        QuanotroObjectType.makeQuanotroObjectName( parentName, matchRuleSetDataObject.getName() );                    
                    ReposSamResource.renameSamResource( connectionData,
                                                        QuanotroObjectType.MATCH_RULE_SET,
                                                        oldQuanotroName,
                                                        newQuanotroName );
                }
            } finally {
                ( (ConnectionDataDetails) connectionData ).endSingleTransaction();                
            }
            
        } catch ( DataAccessException e ) {
            throw new ReposException( e, "Unable to commit match rule due to data access exception.", log );
        }
    }

    /**
     * Only marks and commits this set's data object, and its rules are not touched here. No
     * transaction is opened here; deleteMatchRuleSets wraps these calls in one.
     */
    public void delete( ConnectionData connectionData ) throws ReposException {

        log.debug( "Deleting match rule" );

        try {
            final DataAccessManager dataAccessManager = new DataAccessManager( connectionData );

            // Delete the match rule set
            matchRuleSetDataObject.markAsDeleted();
            dataAccessManager.commit( matchRuleSetDataObject );
            
        } catch ( DataAccessException e ) {
            throw new ReposException( "Unable to delete match rule due to data access exception.", log );
        }
    }

    public Element toXml( Document targetDocument ) {
        // TODO implement as needed
        return null;    
    }
    public void fromXml( Element xmlElement ) {
        // TODO implement as needed        
    }

    /**
     * Sets compare by primary key. Before commit that key is the temporary id, and the reference
     * check only applies when a key is null.
     */
    public boolean equals( Object obj ) {

        if ( obj instanceof ReposMatchRuleSet ) {

            final com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet matchRule = 
                (com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet) obj;

            if ( matchRule.getPrimaryKey() == null || getPrimaryKey() == null ) {
                return ( matchRule == this ); // have to do a reference comparison
            }

            // compare db rowids
            return matchRule.getPrimaryKey().equals( getPrimaryKey() );

        } else {
            return false;
        }
    }

    public ReposMatchingTable getOwningTable() {
        return owningTable;
    }

    public String getName() {
        return getMetaData().getName();
    }

    public void setName( String name ) {
        getMetaData().setName( name );
    }

    public String getDescription() {
        return getMetaData().getDescription();
    }

    public void setDescription( String description ) {
        getMetaData().setDescription( description );
    }
    
    public boolean isDefault() {
        return BooleanUtil.isTrue( getMetaData().getDefaultIndicator() );
    }
    
    public void setDefault( boolean isDefault ) {
        getMetaData().setDefaultIndicator( BooleanUtil.asInteger( isDefault ) );
    }
    
    public String getSearchLevel() {
        return getMetaData().getSearchLevel(); 
    }
    
    public void setSearchLevel( String level ) {
        getMetaData().setSearchLevel( level );
    }
    
    /**
     * A null indicator in the data object reads as false.
     */
    public boolean getSearchByRulesIndicator() {
        final Boolean b = getMetaData().getSearchMatchSetIndicator();
        if ( b == null ) {
            return false;
        } else {
            return b;
        }
    }    
        
    public void setSearchByRulesIndicator( boolean searchByRules ) {
        getMetaData().setSearchMatchSetIndicator( searchByRules );
    }
    
    /**
     * A null indicator reads as false. commit clears the filter SQL whenever this is false.
     */
    public boolean getFilterIndicator() {
        final Boolean b = getMetaData().getFilterIndicator();
        if ( b == null ) {
            return false;
        } else {
            return b;
        }
    }    

    public void setFilterIndicator( boolean filterIndicator ) {
        getMetaData().setFilterIndicator( filterIndicator );        
    }
    
    public String getFilterSql() {
        return getMetaData().getFilterSql();
    }

    public void setFilterSql( String filterSql ) {
        getMetaData().setFilterSql( filterSql );
    }
    
    /**
     * Returns the live list, so changes made through it bypass the renumbering and deletion queue
     * of addMatchRule and deleteMatchRule.
     */
    public List getMatchRules() {
        return matchRules;
    }

    /**
     *  Deletes this MatchRuleSet's rules that no 
     *  longer apply to the MatchingTable and updates any other of this rules
     */
    public void updateMatchRuleSet( ReposMatchingTable matchingTable ) 
        throws ReposException {

        // Sanity check
        if ( !owningTable.equals( matchingTable ) ) {
            throw new ReposException(
                "The match table " + matchingTable.getPhysicalName() + " doesn't correspond to this match rule set.", log );
        }

        final boolean noMatchColumns = ( matchingTable.getMatchColumns().size() == 0 );

        // Collect the rules that no longer apply and update the others
        List matchRulesToDelete = new ArrayList();
        final Iterator matchRulesIterator = matchRules.iterator();
        while ( matchRulesIterator.hasNext() ) {
            final ReposMatchRule matchRule = (ReposMatchRule) matchRulesIterator.next();

            // If owning table has no match columns, delete all match rules
            if ( noMatchColumns ) {
                matchRulesToDelete.add( matchRule );
                continue;
            }
            
            // See if any of the rule components reference nonexistent match columns.
            boolean deleteMatchRule = true;
            final Iterator iterator = matchRule.getMatchRuleComponents().iterator();
            while ( iterator.hasNext() ) {
                
                final ReposMatchRuleComponent component = (ReposMatchRuleComponent) iterator.next();
                
                // see if the component references a valid match column 
                final ReposMatchColumn matchColumn = matchingTable.getMatchColumnByRowId( component.getMatchColumnRowId() );
                if ( matchColumn != null ) {
                    // This rule has at least one match column, don't delete it!
                    deleteMatchRule = false;
                }
            }            
            if ( deleteMatchRule ) {
                matchRulesToDelete.add( matchRule );
                continue;
            }
            matchRule.updateMatchRule( matchingTable );
        }
        
        // delete the rules
        final Iterator iterator = matchRulesToDelete.iterator();
        while ( iterator.hasNext() ) {
            final ReposMatchRule matchRule = (ReposMatchRule) iterator.next();
            deleteMatchRule( matchRule );
        }            
    }

    /**
     * Arrays.sort on objects is stable, so rules with equal rule numbers keep their relative
     * order. The field is replaced by a new list, so a list obtained earlier from getMatchRules
     * keeps the old order.
     */
    public void sortMatchRulesByDisplaySequence() {

        if ( this.matchRules == null ) {
            return;
        }
        
        final Object[] matchRules = this.matchRules.toArray();
        Arrays.sort( matchRules, new Comparator() {
            public int compare( Object o1, Object o2 ) {
                final ReposMatchRule matchRule1 = (ReposMatchRule) o1;
                final ReposMatchRule matchRule2 = (ReposMatchRule) o2;
    
                final Integer seq1 = new Integer( matchRule1.getRuleNumber() );
                final Integer seq2 = new Integer( matchRule2.getRuleNumber() );                
                return seq1.compareTo( seq2 );              
            }
        } );
        
        this.matchRules = new ArrayList();        
        
        for ( int i = 0; i < matchRules.length; i++ ) {
            this.matchRules.add( matchRules[i] );
        }
    }
    
    /**
     * Sets the owning match table for us and all our child rules.
     * 
     * @param owningTable
     * @throws ReposException 
     */
    public void setOwningTable( ReposMatchingTable owningTable )
        throws ReposException {
        
        // Sanity check
        if ( !owningTable.getParentTable().getPrimaryKey().equals( getMetaData().getTableRowId().trim() ) ) {
            throw new ReposException(
                "Cannot reset owning table to " + owningTable.getPhysicalName() + " as it is not this rule set's owning table."); 
        }
        
        this.owningTable = owningTable;
        
        final Iterator iterator = matchRules.iterator();
        while ( iterator.hasNext() ) {
            final ReposMatchRule matchRule = (ReposMatchRule) iterator.next();
            matchRule.setOwningTable( owningTable );
        }        
    }
    
    /**
     * Rule numbers are 1-based and contiguous, so the new rule gets size + 1; with 3 rules it
     * becomes rule 4. owningTable must be set, since the rule is created against it.
     */
    public ReposMatchRule addMatchRule() throws ReposException {

        // Init the list of rules if necessary
        if ( matchRules == null ) {
            matchRules = new ArrayList();
            deletedMatchRules = new ArrayList();
        }
        
        // Create the Rule
        ReposMatchRule matchRule = ReposMatchRule.createMatchRuleForMatchingTable( owningTable, this );
        
        // Set rule number and add to list
        matchRule.setRuleNumber( matchRules.size() + 1 );
        matchRules.add( matchRule );

        // Return the new rule
        return matchRule;
    }

    /**
     * Finds the rule by equals and removes only the first match. It queues that rule for deletion
     * at the next commit and renumbers the remaining rules from 1. For example, deleting rule 2 of
     * 4 turns rules 3 and 4 into 2 and 3. Throws if the rule is not in the set, and also when the
     * list is null.
     */
    public void deleteMatchRule( ReposMatchRule matchRuleToDelete ) throws ReposException {
    
        // Sanity check
        if ( matchRules != null ) {
            
            // Search rules list for rule to be deleted
            Iterator matchRulesIterator = matchRules.iterator();
            while ( matchRulesIterator.hasNext() ) {
                ReposMatchRule matchRule = (ReposMatchRule) matchRulesIterator.next();
                if ( matchRule.equals( matchRuleToDelete ) ) {
                    // Found it - remove from list and add to deleted queue
                    matchRulesIterator.remove();
                    deletedMatchRules.add( matchRule );

                    // Update rule numbers
                    int ruleNumber = 1;
                    matchRulesIterator = matchRules.iterator();
                    while ( matchRulesIterator.hasNext() ) {
                        matchRule = (ReposMatchRule) matchRulesIterator.next();
                        matchRule.setRuleNumber( ruleNumber );
                        ruleNumber++;
                    }
                    return;
                }
            }
        }
        
        // Couldn't remove it - throw an exception
        throw new ReposException( "Cannot remove match rule as it doesn't exist in the match rule set " + getName(), log );
    }

    /**
     * Every returned set takes the top object's matching table as owner. Rules and their
     * components are loaded for all sets together.
     */
    public static List getMatchRuleSets( ConnectionData connectionData, ReposTopObject topObject )
        throws ReposException {

        try {
            final DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
            
            final QueryCriteriaMatchRuleSetForTable queryCriteria =
                new QueryCriteriaMatchRuleSetForTable( topObject.getPrimaryKey() );
            
            final List matchRuleSetDataObjects =
                dataAccessManager.loadDataObjects( DataObjectType.MATCH_RULE_SET, queryCriteria );

            // create internal match rule set objects
            final List list = new ArrayList();            
            final Iterator matchRuleSetDataObjectsIterator = matchRuleSetDataObjects.iterator();
            while ( matchRuleSetDataObjectsIterator.hasNext() ) {                
                final ReposMatchRuleSetDataObject matchRuleSetDataObject = (ReposMatchRuleSetDataObject)
                    matchRuleSetDataObjectsIterator.next();
                final ReposMatchRuleSet matchRuleSet = new ReposMatchRuleSet();
                matchRuleSet.matchRuleSetDataObject = matchRuleSetDataObject;
                matchRuleSet.owningTable = topObject.getMatchingTable();
                list.add( matchRuleSet );
            }
                                    
            // load match rules associated with match rule sets
            if ( list.size() > 0 ) {
                loadMatchRulesAndRuleComponents( connectionData, list );
            }
            return list;
            
        } catch ( DataAccessException e ) {
            throw new ReposException( e, "Unable to get match rule sets to due data access error.", log );
        }
    }
    
    /**
     * given a list of match rule set uids, get back a list of MatchRuleSetDataObjects
     */
    public static Map<String, ReposMatchRuleSetDataObject> getMatchRuleSetDataObjects( ConnectionData connData, Collection<String> uids )
        throws DataAccessException {
        
        Map<String, ReposMatchRuleSetDataObject> result = new HashMap<String, ReposMatchRuleSetDataObject>();
        
        if ( uids == null || uids.isEmpty() ) {
            return result;
        }
        
        // turn all uids into names
        List<String> names =
            QuanotroObjectType.getQuanotroObjectNames( uids, QuanotroObjectType.MATCH_RULE_SET );
        
        // convert mrs uids into base object uids so we can hydrate the base object rowids
        Set<String> boUids = new HashSet<String>();
        for ( String uid : uids ) {
            String tabName = QuanotroObjectType.getQuanotroObjectNameSegment( uid, 0 );
            boUids.add( QuanotroObjectType.BASE_OBJECT.makeUid( tabName ) );
        }
        
        // get all the bo tab data objects needed
        Collection<ReposTableDataObject> boDataObjs = ReposTable
            .getTableDataObjects( connData, boUids, QuanotroObjectType.BASE_OBJECT, TableType.BASE_OBJECT ).values();
        
        // map base objects by rowid
        Map<String, ReposTableDataObject> bosByRowid =
            ReposUtil.convertDataObjectCollectionToMap( boDataObjs );
        
        // create query criteria and load up the match rules
        QueryCriteria qc = new QueryCriteriaMatchRuleSetByName( names );
        
        List<ReposMatchRuleSetDataObject> matchRuleSets =
            new DataAccessManager( connData ).loadDataObjects( DataObjectType.MATCH_RULE_SET, qc );
        
        // populate the result map based on uid
        for ( ReposMatchRuleSetDataObject curObj : matchRuleSets ) {
            // The set's table row id is trimmed before lookup, matching how the map of base
            // objects is keyed by row id.
            String boName = bosByRowid.get( curObj.getTableRowId().trim() ).getTableName();
            String uid = QuanotroObjectType.MATCH_RULE_SET.makeUid( boName, curObj.getName() );
            result.put( uid, curObj );
        }
        
        return result;
    }

    /**
     * Loads the rules of all given sets with one query instead of one query per set. Every set
     * must have a non-null primary key. Any rules a set already holds are discarded and reloaded.
     * Keys are trimmed here and in the lookup below so that padded row ids still match.
     */
    public static void loadMatchRulesAndRuleComponents( ConnectionData connectionData, List list )
        throws ReposException {
        try {
            final DataAccessManager dataAccessManager = new DataAccessManager( connectionData );

            // create a map of match rule set with its row id as the key, making it easy and quick
            // to get a match rule set by its primary key.
            final Map setMap = new HashMap();
            final String[] rowIds = new String[list.size()];
            for ( int i = 0; i < list.size(); i++ ) {                
                final ReposMatchRuleSet ruleSet = (ReposMatchRuleSet) list.get( i );                
                // include the match rule set row id in array for criteria
                rowIds[i] = ruleSet.getPrimaryKey();     
                // add the match rule set to our map
                setMap.put( ruleSet.getPrimaryKey().trim(), ruleSet );
                // clear existing match rules if any
                ruleSet.matchRules.clear();                
            }
            
            // Create query criteria to get match rules       
            final QueryCriteriaMatchRulesForMatchRuleSets queryCriteria =
                new QueryCriteriaMatchRulesForMatchRuleSets( rowIds );
            // Rules are appended in query order, so each set's list ends up in rule number order.
            queryCriteria.orderByRuleNumber();
            
            final List matchRuleDataObjects =
                dataAccessManager.loadDataObjects( DataObjectType.MATCH_RULE, queryCriteria );

            // create internal match rule objects
            final List matchRules = new ArrayList();
            Iterator matchRuleDataObjectsIterator = matchRuleDataObjects.iterator();
            while ( matchRuleDataObjectsIterator.hasNext() ) {
                final ReposMatchRuleDataObject ruleDataObject = (ReposMatchRuleDataObject)
                    matchRuleDataObjectsIterator.next();
                // get owning match rule set
                final String ruleSetId = ruleDataObject.getMatchRuleSetRowId().trim();                
                // The query is restricted to the row ids collected above, so each rule's set id is
                // expected to be one of the map keys.
                final ReposMatchRuleSet ruleSet = (ReposMatchRuleSet) setMap.get( ruleSetId );
                final ReposMatchRule matchRule = new ReposMatchRule( ruleDataObject, ruleSet.getOwningTable() );
                matchRule.setReposMatchRuleSet( ruleSet );
                ruleSet.matchRules.add( matchRule );
                matchRules.add( matchRule );
            }

            // load match rule components
            if ( matchRules.size() > 0 ) {
                ReposMatchRule.loadMatchRuleComponents( connectionData, matchRules );
                ReposMatchRule.loadMatchRuleMtips( connectionData, matchRules );                
            }
            
        } catch ( DataAccessException e ) {
            throw new ReposException( e, "Unable to get match rules to due data access error.", log );
        }        
    }    
        
    
    /**
     * Refuses to create a set when the table has no columns usable in rules. The set is flagged as
     * new, so its first commit inserts it and its rules.
     */
    public static ReposMatchRuleSet createMatchRuleSetForMatchingTable( ReposMatchingTable matchingTable )
        throws ReposException {        

        if ( matchingTable.getMatchColumnsToBeUsedInOwningTableRules().isEmpty() ) {
            throw new ReposException( 
                "Unable to create match rule as matching (strip) table " + matchingTable.getPhysicalName() + " has no match columns.", log );            
        }

        try {        
            final ReposMatchRuleSet matchRuleSet = new ReposMatchRuleSet();
            matchRuleSet.owningTable = matchingTable;
            matchRuleSet.flagAsNewObject();            
            matchRuleSet.matchRuleSetDataObject = createMatchRuleSetDataObject( matchingTable );
            return matchRuleSet;
            
        } catch ( DataAccessException e ) {
            e.printStackTrace();
            throw new ReposException( "Unable to create match rule due to problem creating data objects.", log );
        }
    }
    
    /**
     * Null or empty input does nothing. All deletes share one transaction, ended in the finally
     * block even when a delete fails.
     */
    public static void deleteMatchRuleSets( ConnectionData connectionData, List matchRuleSets )
        throws ReposException {

        if ( matchRuleSets == null || matchRuleSets.isEmpty() ) {
            return;
        }

        try {
            // Begin transaction
            ( (ConnectionDataDetails) connectionData ).startSingleTransaction();

            try {
                // Delete each match rule set
                final Iterator matchRuleSetsIterator = matchRuleSets.iterator();
                while ( matchRuleSetsIterator.hasNext() ) {
                    final ReposMatchRuleSet matchRuleSet = (ReposMatchRuleSet) matchRuleSetsIterator.next();
                    matchRuleSet.delete( connectionData );
                }
            } finally {
                ( (ConnectionDataDetails) connectionData ).endSingleTransaction();
            }
        } catch ( DataAccessException e ) {
            throw new ReposException( "Unable to commit match rules due to data access error.", log );
        }        
    }
    
    /**
     * Null or empty input does nothing. All sets are committed inside this one transaction pair,
     * and each commit also calls startSingleTransaction and endSingleTransaction itself.
     */
    public static void commitMatchRuleSets( ConnectionData connectionData, List matchRuleSets )
        throws ReposException {

        if ( matchRuleSets == null || matchRuleSets.isEmpty() ) {
            return;
        }

        try {
            // Begin transaction
            ( (ConnectionDataDetails) connectionData ).startSingleTransaction();

            try {
                // Commit each match rule set
                final Iterator matchRuleSetsIterator = matchRuleSets.iterator();
                while ( matchRuleSetsIterator.hasNext() ) {
                    final ReposMatchRuleSet matchRuleSet = (ReposMatchRuleSet) matchRuleSetsIterator.next();
                    matchRuleSet.commit( connectionData );
                }
            } finally {
                ( (ConnectionDataDetails) connectionData ).endSingleTransaction();
            }
        } catch ( DataAccessException e ) {
            throw new ReposException( "Unable to commit match rules due to data access error.", log );
        }
    }
}
