/*
 * Goal pairing a target unit with a priority passed to IndexedItem, stored without checks.
 */
package com.evranex.ai.goal;

import com.evranex.game.item.IndexedItem;
import com.evranex.unit.MovableType;

public final class UnitGoal extends IndexedItem {
  private MovableType unit;

  public UnitGoal(int priority, MovableType targetUnit) {
    super(priority);
    unit = targetUnit;
  }

  public final MovableType getUnit() {
    return unit;
  }
}
