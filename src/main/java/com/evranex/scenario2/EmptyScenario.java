package com.evranex.scenario2;

/**
 * Refuses every unit id, and all four map data getters return null, so callers get no terrain,
 * units, towns or victory data.
 */
public final class EmptyScenario extends Scenario {
    @Override
    public final boolean isAllowed(int unitId) {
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
