package com.evranex.b.conditions;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * A simple container class to manipulate a list of 
 * Conditions.
 */
public final class ConditionList {
	
	/** The collection of Conditions. */
	Collection conditions = new Vector();
	
	/**
	 * Adds a specified Condition in the list.
	 * @param condition the Condition to add.
	 */
	public final void addCondition(BaseCondition condition) {
		// Duplicates and null are accepted. A null entry makes allSatisfied fail with a null
		// reference.
		conditions.add(condition);
	}
	
	/**
	 * Gets the active Conditions defining the game challenge.
	 * @return all the conditions which must be met before
	 * the game is won by a province.
	 */
	public final Collection getConditions() {
		// Returns the list itself, so changes made by callers change this list.
		return conditions;
	}
	
	/**
	 * Checks if all the prerequisites must-achieve are satisfied.
	 * @return true if all the Conditions are satisfied.
	 */
	public final boolean allSatisfied() {
		// An empty list counts as satisfied.
		for (Iterator byCondition = conditions.iterator(); byCondition.hasNext();) {
			if (!((BaseCondition)byCondition.next()).isSatisfied()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Gets only the first Condition description.
	 */
	public final String getFirstDescription() {
		// An empty list gives an empty string; otherwise the first Condition added.
		return conditions.isEmpty() ? "" : ((BaseCondition)conditions.iterator().next()).description; 
	}
}
