package com.evranex.scenario2;

/**
 * Gives no player an AI, and all four map data getters return null, so callers get no sides,
 * relations, towns or map rows.
 */
public final class EmptyScenario extends Scenario {
    @Override
    public final boolean isAiPlayer(int playerIndex) {
        return false;
    }

    @Override
    public final String[] getSideNames() {
        return null;
    }

    @Override
    public final String[] getRelations() {
        return null;
    }

    @Override
    public final String[] getTownData() {
        return null;
    }

    @Override
    public final String[] getMapRows() {
        return null;
    }
}
