/*
 * Keeps a series of trust readings in two parallel lists, one of dates and one of integer values.
 * addTrustData appends to both, so index i in each refers to the same reading. The setters replace
 * either list on its own, so the lengths can then differ.
 */
package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class TrustGraphData implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private ArrayList trustValues = new ArrayList();
	private ArrayList dates = new ArrayList();
	
	public TrustGraphData(){
	}
	
	public Date getDate(int i){
		return (Date)dates.get(i);
	}
	
	public int getTrustValue(int i){
		return ((Integer)trustValues.get(i)).intValue();
	}
	
	public void addTrustData(Date date, int trustValue )
	{
		dates.add(date);		
		// Values are stored boxed as Integer, which getTrustValue casts back and unboxes.
		trustValues.add(new Integer(trustValue));						
	}
	
	public ArrayList getDates(){
		return dates;
	}
	
	public void setDates(ArrayList dates){
		this.dates = dates;
	}	
	
	public ArrayList getTrustValues(){
		return trustValues;
	}	
	
	public void setTrustValues(ArrayList trustValues){
		this.trustValues = trustValues;
	}	
}
