package com.evranex.ai.goal;

import com.evranex.game.item.IndexedItem;
import com.evranex.engine.map.Territory;

/**
 * Territory goal with a desired count; count and priority are stored unchecked.
 */
public final class ProvinceCountGoal extends IndexedItem {
  Territory province;
  int count;

  public ProvinceCountGoal(int priority, Territory targetProvince, int desiredCount) {
    super(priority);
    count = desiredCount;
    province = targetProvince;
  }

  public final int getCount() {
    return count;
  }

  public final Territory getProvince() {
    return province;
  }
}
