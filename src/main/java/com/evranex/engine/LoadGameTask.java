package com.evranex.engine;

import com.evranex.engine.map.GameMap;
import com.evranex.scenario.ScenarioBuilder;
import com.evranex.ui.GameView;

final class LoadGameTask implements Runnable {
    GameView scenario;
    boolean quickStart;
    final GameEngine owner;

    public LoadGameTask(GameEngine engine, GameView activity, boolean isMultiplayer) {
        owner = engine;
        this.scenario = activity;
        this.quickStart = isMultiplayer;
    }

    /**
     * quickStart selects MULTIPLAYER_SAVE, otherwise SINGLE_PLAYER_SAVE. Unlike StartGameTask, no
     * showTurnStart or unit reset runs before phase 12.
     */
    @Override
    public final void run() {
        owner.waitForPause();
        owner.setActionHandler(null);
        ScenarioBuilder builder = owner.createScreen();
        owner.board = GameMap.getMapInstance();
        if (this.quickStart) {
            builder.loadState(GameEngine.MULTIPLAYER_SAVE, scenario);
        } else {
            builder.loadState(GameEngine.SINGLE_PLAYER_SAVE, scenario);
        }
        owner.inputLocked = true;
        owner.setPhase(12);
        owner.resumeFromPause();
    }
}
