package com.evranex.engine;

import com.evranex.engine.map.GameMap;
import com.evranex.scenario.ScenarioBuilder;

final class StartGameTask implements Runnable {
    int campaign;
    int scenario;
    boolean multiplayer;
    int difficulty;
    final GameEngine owner;

    public StartGameTask(GameEngine engine, int campaign, int scenario, boolean multiplayer, int difficulty) {
        owner = engine;
        this.campaign = campaign;
        this.scenario = scenario;
        this.multiplayer = multiplayer;
        this.difficulty = difficulty;
    }

    /**
     * The engine stays paused for the whole build. Input is locked before showTurnStart, and
     * phase 12 is set only after units are reset.
     */
    @Override
    public final void run() {
        owner.waitForPause();
        owner.setHighlightMap(null);
        ScenarioBuilder builder = owner.createScenarioBuilder();
        owner.board = GameMap.getMapInstance();
        builder.initScenario(campaign, scenario, multiplayer, difficulty);
        owner.inputLocked = true;
        owner.showTurnStart();
        owner.resetUnitsForTurn();
        owner.setPhase(12);
        owner.resumeFromPause();
    }
}
