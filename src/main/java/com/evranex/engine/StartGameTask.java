package com.evranex.engine;

import com.evranex.engine.map.GameMap;
import com.evranex.scenario.ScenarioBuilder;

final class StartGameTask implements Runnable {
    int column;
    int row;
    boolean randomize;
    int seed;
    final GameEngine owner;

    public StartGameTask(GameEngine engine, int col, int row, boolean isMultiplayer, int numPlayers) {
        owner = engine;
        this.column = col;
        this.row = row;
        this.randomize = isMultiplayer;
        this.seed = numPlayers;
    }

    /**
     * The engine stays paused for the whole build. Input is locked before showTurnStart, and
     * phase 12 is set only after units are reset.
     */
    @Override
    public final void run() {
        owner.waitForPause();
        owner.setActionHandler(null);
        ScenarioBuilder builder = owner.createScreen();
        owner.board = GameMap.getMapInstance();
        builder.initScenario(column, row, randomize, seed);
        owner.inputLocked = true;
        owner.showTurnStart();
        owner.resetUnitsForTurn();
        owner.setPhase(12);
        owner.resumeFromPause();
    }
}
