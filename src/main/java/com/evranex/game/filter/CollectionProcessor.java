/*
 * Abstract base for steps that transform or consume an untyped Collection, with a MessageQueue
 * supplied through setQueue for subclasses to use.
 */
package com.evranex.game.filter;

import com.evranex.game.queue.MessageQueue;

import java.util.Collection;

public abstract class CollectionProcessor {
	
	protected MessageQueue queue; 
	
	///////////////// methods //////////////////
	public final void setQueue( MessageQueue queue ){
		this.queue = queue; 
	}
	
	public abstract Collection transform( Collection input );
	public abstract void process( Collection input );
	
	/**
	 * Empty by default.
	 */
	public void reset(){
		
	}

}
