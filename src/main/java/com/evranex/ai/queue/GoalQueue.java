/*
 * Appends goals to a Vector in call order; add accepts duplicates and null.
 */
package com.evranex.ai.queue;

import com.evranex.ai.queue.item.Goal;

import java.util.Collection;
import java.util.Vector;

public final class GoalQueue {
  Collection items = new Vector();

  public final void add(Goal goal) {
    items.add(goal);
  }
}
