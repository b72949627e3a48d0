/*
 * Runs the pending engine events set for the current turn, meaning each BaseAction whose action id
 * equals the turn number. An event runs only when its getProvince player is the current player,
 * or, when that player is null, on the turn of players[0].
 */
package com.evranex.command;

import com.evranex.engine.GameEngine;
import com.evranex.b.actions.BaseAction;
import com.evranex.engine.player.Player;

import java.util.Iterator;

public final class ProcessOrdersAction extends Action {
  @Override
  public final void execute() {
    GameEngine engine = GameEngine.getInstance();
    int turnId = engine.getTurnNumber();
    Iterator it = engine.getPendingEvents().iterator();

    while (it.hasNext()) {
      BaseAction nextEvent = (BaseAction) it.next();
      // Example: on turn 3, an event with id 3 and no player runs only while players[0] is
      // current.
      if (nextEvent.getActionId() == turnId) {
        Player player = nextEvent.getProvince();
        // Events without a player run only on the first player's turn
        if (player == null) {
          if (engine.getCurrentPlayer().equals(engine.players[0])) {
            nextEvent.execute();
          }
        } else if (nextEvent.getProvince().equals(engine.getCurrentPlayer())) {
          nextEvent.execute();
        }
      }
    }
  }
}
