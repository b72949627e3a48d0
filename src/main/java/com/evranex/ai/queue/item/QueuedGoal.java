/*
 * Concrete goal that adds no state to Goal.
 */
package com.evranex.ai.queue.item;

public final class QueuedGoal extends Goal {
}
