/*
 * Loads a saved game into the owning GameEngine on whichever thread runs it. It waits for the
 * engine to pause, reads the single-player or multiplayer save through a new ScenarioBuilder,
 * locks input, sets phase 12 and resumes.
 */
package com.evranex.engine;

import com.evranex.engine.map.GameMap;
import com.evranex.scenario.ScenarioBuilder;
import com.evranex.ui.GameView;

final class LoadGameTask implements Runnable {
    GameView view;
    boolean multiplayer;
    final GameEngine owner;

    public LoadGameTask(GameEngine engine, GameView view, boolean multiplayer) {
        owner = engine;
        this.view = view;
        this.multiplayer = multiplayer;
    }

    /**
     * multiplayer selects MULTIPLAYER_SAVE, otherwise SINGLE_PLAYER_SAVE. Unlike StartGameTask, no
     * showTurnStart or unit reset runs before phase 12.
     */
    @Override
    public final void run() {
        // resumeFromPause is the last step, so the engine stays paused through the whole load.
        owner.waitForPause();
        owner.setHighlightMap(null);
        ScenarioBuilder builder = owner.createScenarioBuilder();
        owner.board = GameMap.getMapInstance();
        if (this.multiplayer) {
            builder.loadState(GameEngine.MULTIPLAYER_SAVE, view);
        } else {
            builder.loadState(GameEngine.SINGLE_PLAYER_SAVE, view);
        }
        owner.inputLocked = true;
        owner.setPhase(12);
        owner.resumeFromPause();
    }
}
