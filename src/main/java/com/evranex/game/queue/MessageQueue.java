/*
 * First-in, first-out queue of Displayable items backed by a Vector, where dequeue returns null
 * when empty.
 */
package com.evranex.game.queue;

import com.evranex.game.display.Displayable;

import java.util.Vector;

public class MessageQueue {
	
	private int capacity;
	private Vector items;          
	
	public MessageQueue( int capacity ){
		this.capacity = capacity;
		items = new Vector(); 
	}
	
	public final void enqueue( Displayable item ){
		items.add(item);
	}
	
	public final boolean hasItems(){
		return ! items.isEmpty();
	}
	
    public final Displayable dequeue()  {        
    	Displayable item; 
        if (!hasItems()) {
           item = null; 
        }
        else {
        	item = (Displayable) items.firstElement();
        	// Removing index 0 shifts the remaining elements down, so the next dequeue returns the
        	// following item.
        	items.removeElementAt(0);
        }
        return item;        
     }

}
