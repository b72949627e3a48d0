/*
 * Base command with execute, a reset that does nothing by default, and priority 1.
 */
package com.evranex.command;

public abstract class Action {
  protected int priority = 1;

  public abstract void execute();

  public void reset() {
  }

  public final int getPriority() {
    return priority;
  }
}
