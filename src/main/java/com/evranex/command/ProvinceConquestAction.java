package com.evranex.command;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;

public final class ProvinceConquestAction extends Action {
  int campaign;
  int scenario;

  /**
   * scenario is the scenario to start next in campaign.
   */
  public ProvinceConquestAction(int campaign, int scenario) {
    this.campaign = campaign;
    this.scenario = scenario;
  }

  @Override
  public final void execute() {
    GameEngine engine = GameEngine.getInstance();
    // The campaign's last scenario still starts a new game.
    if (scenario <= engine.getScenarioBuilder().getScenarioCount(campaign)) {
      engine.startNewGame(campaign, scenario, false, 0);
    } else {

      // Past the last scenario: end the game, show the message and go idle.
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
