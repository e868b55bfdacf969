package com.quanotro.mrm.workflow.lombardi;

import java.util.List;

/**
 * Holds an untyped list of actions; the same list object is stored and returned.
 */
public class TWActions 
{
	public List actions;

	/**
	 * @return the actions
	 */
	public List getActions() {
		return actions;
	}

	/**
	 * @param actions the actions to set
	 */
	public void setActions(List actions) {
		this.actions = actions;
	}
}
