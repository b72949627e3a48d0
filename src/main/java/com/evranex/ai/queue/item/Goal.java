/*
 * Empty abstract base type for entries added to GoalQueue.
 */
package com.evranex.ai.queue.item;

public abstract class Goal {
}
