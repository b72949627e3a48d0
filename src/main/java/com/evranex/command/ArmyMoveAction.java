/*
 * Command whose execute passes the unit, the territory and the origin and destination players to
 * GameController.notifyOtherPlayers. It keeps priority 1, and its reset does nothing.
 */
package com.evranex.command;

import com.evranex.engine.GameController;
import com.evranex.engine.map.Territory;
import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;

public final class ArmyMoveAction extends Action {
  Territory province;
  Player origin;
  Player destination;
  MovableType unit;

  public ArmyMoveAction(MovableType unit, Territory province, Player origin, Player destination) {
    this.province = province;
    this.unit = unit;
    this.origin = origin;
    this.destination = destination;
  }

  @Override
  public final void execute() {
    GameController.notifyOtherPlayers(unit, province, origin, destination);
  }
}
