package com.evranex.command;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;

public final class ProvinceConquestAction extends Action {
  int index;
  int level;

  /**
   * target is the screen index, and destination is the level to compare against it.
   */
  public ProvinceConquestAction(int target, int destination) {
    index = target;
    this.level = destination;
  }

  @Override
  public final void execute() {
    GameEngine engine = GameEngine.getInstance();
    // A level equal to the required level still takes the asynchronous path.
    if (level <= engine.getScreen().getScenarioId(index)) {
      engine.startNewGame(index, level, false, 0);
    } else {

      // Above the required level: end the game, show the message and go idle.
      GameController controller = GameController.getInstance();
      controller.endGame();

      engine.setLastEvent("$999Congratulations!\r\r$666In less than two months Germany has conquered most of Poland, with the eastern parts being occupied by Soviet Union. The Polish armed forces are either captured, underground or in exile.\n\nHowever, these battles were not the end of the war ... the war has only just begun.",
          new EndTurnAction());
      // The event icon is cleared before the phase goes idle.
      engine.clearEventIconId();
      engine.setPhaseIdle();
    }
  }
}
