package com.evranex.ai.goal;

import com.evranex.game.item.IndexedItem;
import com.evranex.engine.map.Territory;

/**
 * Territory goal with the distance from the territory to its nearest enemy unit (999 when there
 * is none); distance and priority are stored unchecked.
 */
public final class ProvinceCountGoal extends IndexedItem {
  Territory province;
  int enemyDistance;

  public ProvinceCountGoal(int priority, Territory targetProvince, int enemyDistance) {
    super(priority);
    this.enemyDistance = enemyDistance;
    province = targetProvince;
  }

  public final int getEnemyDistance() {
    return enemyDistance;
  }

  public final Territory getProvince() {
    return province;
  }
}
