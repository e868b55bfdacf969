package com.quanotro.mrm.match.subType;

import com.quanotro.mrm.match.SSAMeta;

import it.unimi.dsi.fastutil.ints.IntLinkedOpenHashSet;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Subtype State is used to determine what sub type contraints are currently being applied.
 * To be used ,it must be instantiated with the SSAMeta object.
 * 
 */
public class SubTypeState
{
	/**
	 * Whether anysubtypeconstraints is true
	 */
	private boolean anySubtypeConstraints=false;
	
	/**
	 * Temporary constraint record,needed to work out all the constraints
	 * to apply to current position,before committing.
	 */
	private IntLinkedOpenHashSet tempConstraint=null;
	
	/**
	 * Table number that the rows in tempConstraint belong to. Each createTempConstraintRecord call
	 * overwrites it, so all calls between commits should pass the same base table.
	 */
	private int tempTableNumber;
	
	/**
	 * Set of current constraints.
	 */
	private ArrayList constraintList=new ArrayList(10);
	
	/**
	 * Set of temporary constraints.
	 */
	private ArrayList tempConstraintList=null;
	
	private SSAMeta mmeta;
	
	protected static final Logger log = Logger.getLogger(SubTypeState.class);
    
    /**
     * Constructor needs the SSAMeta object ,which must be instantiated
     * and ready to go.
     * 
     * @param meta
     */
    public SubTypeState(SSAMeta meta)
	{
		// The constructor seeds constraintList with one set: an array with one empty row-id set
		// per table. getNumberOfSets therefore starts at 1.
		super();
		mmeta=meta;
		IntLinkedOpenHashSet[] temp=new IntLinkedOpenHashSet[mmeta.getNumberOfTables()];
		int i;
        
        for(i=0;i<mmeta.getNumberOfTables();i++)
            temp[i]=new IntLinkedOpenHashSet(10);

		constraintList.add(temp);
	}

	/**
	 * Is there Sub Type Constraints for this match rule?
	 * 
	 * @return true whether any sub type constraints for this match rule.
	 */
	public boolean isAnySubtypeConstraints()
	{
		return anySubtypeConstraints;
	}

	/**
	 * Set whether any sub type constraints for this match rule.
	 * 
	 * @param b true if any sub type constraints for this match rule.
	 */
	public void setAnySubtypeConstraints(boolean b)
	{
		anySubtypeConstraints = b;
	}

	/**
	 * Work out how many constraint sets we currently have
	 * 
	 * @return number of constraint sets
	 */
	public int getNumberOfSets()
	{
		log.debug("Number of constraints is "+constraintList.size());
		return constraintList.size();
	}
	
	@SuppressWarnings("unused")
    private final void displayDependency(String text,int[] constraint)
	{
		String temp="";
		int i;
        
        for(i=0;i<constraint.length;i++)
            temp+=" "+constraint[i];

		log.debug(text+" "+temp);
	}
	
	private final void displayConstraint(String text,IntLinkedOpenHashSet excludeSet)
	{
		
		log.debug(text+" "+excludeSet);
	}
	
	/**
	 * Is the data for given dependency in this constraints set ,is it valid to process it.
	 * If already present the return false,so that constraint set can be skipped
	 * 
	 * @param setNumber constraint set number to process
	 * @param recordDependency int array of dependencies for current record
	 * @param length number of tables in the dependency
	 * @return true if can process this data.
	 */
	public final boolean isDataInSet(int setNumber,int[] recordDependency,int length)
	{
		// Each entry in constraintList is an array of row-id sets, indexed by table number.
		IntLinkedOpenHashSet[] setConstraints=(IntLinkedOpenHashSet[]) constraintList.get(setNumber);
		int tab;
        
        // Table 0 is never checked. The loop runs up to length inclusive, so both arrays need at
        // least length+1 entries.
        for(tab=1;tab<=length;tab++)
		{
			// Only tables that mmeta reports as a dependency for this length are tested. A row id
			// already present in any of them rejects the record.
			if((mmeta.isThereATableDependency(length,tab))&&
			   (setConstraints[tab].contains(recordDependency[tab])))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * We are at a break point,and need to apply the constraint of the current record,
	 * work out if we need to keep going on this set or remove it from the list,depending
	 * on whether all the data has been processed.
	 * 
	 * @param setNumber current constraints set number to process.
	 * @param recordDependency int array of dependencies for current record
	 * @param baseTable base table to apply the constraints
	 * @param numberOfrows number of rows in base table
	 * @return true if recordset should continue
	 */
	public final boolean enableConstraintRecord(int setNumber,int[] recordDependency,
                                                int baseTable,int numberOfrows)
	{
		IntLinkedOpenHashSet[] temp=(IntLinkedOpenHashSet[]) constraintList.get(setNumber);
		temp[baseTable].add(recordDependency[baseTable]);
		// The set is dropped once every base-table row has been recorded. For example, with
		// numberOfrows 3 it is dropped after the third distinct row id. Repeated ids do not grow
		// the set.
		if(temp[baseTable].size()==numberOfrows)
		{
			// Removing the set shifts every later set number down by one. A caller walking sets by
			// index must not advance after a false return.
			constraintList.remove(setNumber);
			return false;
		}
		return true;
	}
	
	/**
	 * We are at a breakpoint, and want to ensure the current row of the base table
	 * is the first reference in the parent table.
	 * Creates a record in tempConstraint with the row id for the record we are currently
	 * processing.
	 * 
	 * @param recordDependency array of dependencies to use
     * @param baseTable base table to restrict
	 */
	public final void createTempConstraintRecord(int[] recordDependency,int baseTable)
	{
		// Created lazily and kept across calls, so row ids from several calls accumulate until
		// they are committed or cleared.
		if(tempConstraint==null)
			tempConstraint=new IntLinkedOpenHashSet();
		log.debug("adding temp contraint to table "+baseTable+" row "+recordDependency[baseTable]);
		tempTableNumber=baseTable;
		tempConstraint.add(recordDependency[baseTable]);
		
	}
	
	/**
	 * Clear down all the temp constraints, ready for next processing
	 */
	public final void clearTempConstraints(int curSet)
	{
		log.debug("clear temp constraints");
		// curSet is not used. tempTableNumber is left as it was.
		tempConstraint=null;
	}
	
	/**
	 * Commit all the current temp constraints.
	 * Clone all the current constraints
	 * add the temp constraint that was created.
	 */
	public final void commitTempConstraints(int curSet)
	{
		// The source set stays in constraintList. The copy goes to tempConstraintList and only
		// becomes current in moveToNewConstraints.
		IntLinkedOpenHashSet[] oldCons=(IntLinkedOpenHashSet[]) constraintList.get(curSet);
		int i;

		if(tempConstraintList==null)
			tempConstraintList=new ArrayList(10);
		
		IntLinkedOpenHashSet[] temp=new IntLinkedOpenHashSet[mmeta.getNumberOfTables()];
        
        for(i=0;i<mmeta.getNumberOfTables();i++)
        {
        	displayConstraint("Old constraint "+i, oldCons[i]);
        	// Each table's set is copied, so adding temp rows to the new set leaves oldCons
        	// unchanged.
        	temp[i]=oldCons[i].clone();
        	displayConstraint("New constraint "+i+" after clone", temp[i]);
        }
        
        // With no pending temp rows, the committed set is a plain copy of the current one.
        if(tempConstraint!=null)
        {
        	displayConstraint("New values to add to " + tempTableNumber, tempConstraint);
        	temp[tempTableNumber].addAll(tempConstraint);
        	displayConstraint("New constraint after new values added", temp[tempTableNumber]);
        	// Reset so the same rows are not added again on the next commit.
        	tempConstraint=null;
        }
        
        tempConstraintList.add(temp);
        
	}
	
	/**
	 * Move all the temp constraints to the constraint list.
	 */
	public final void moveToNewConstraints()
	{
		// Replaces the whole list, so any set not committed since the last move is discarded. At
		// least one commitTempConstraints call must precede this, or constraintList becomes null.
		constraintList=tempConstraintList;
		tempConstraintList=null;
	}
	
}
