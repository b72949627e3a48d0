/*
 * Goal pairing a target territory with a priority passed to IndexedItem; neither value is checked.
 */
package com.evranex.ai.goal;

import com.evranex.game.item.IndexedItem;
import com.evranex.engine.map.Territory;

public final class ProvinceGoal extends IndexedItem {
  Territory province;

  public ProvinceGoal(int priority, Territory targetProvince) {
    super(priority);
    province = targetProvince;
  }

  public final Territory getProvince() {
    return province;
  }
}
