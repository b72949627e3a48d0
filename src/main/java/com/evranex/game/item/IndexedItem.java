package com.evranex.game.item;

/**
 *	An abstract base class of an item that has an index Value
 *	for use in a collection. 
 *
 */
public abstract class IndexedItem {
	
	/**
	 * Value of this item for use as an index
	 */
	private int value; 
	
	
	public IndexedItem( int value ){
		this.value = value; 
	}

	
	/**
	 * Final, and value has no setter, so an item's index is fixed once constructed.
	 */
	public final int getValue(){
		return value;
	}

}
