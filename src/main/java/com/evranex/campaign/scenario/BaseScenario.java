package com.evranex.campaign.scenario;

import com.evranex.engine.GameEngine;

public abstract class BaseScenario extends com.evranex.scenario2.Scenario {
    String[] unitNicknames = null;
    String[] townNames = null;
    String[] mapRows = null;

    String[] sideNames = new String[] { "Germany", "Poland" };
    String[] relations = new String[] { "Germany", "!", "Poland" };

    /**
     * The getters are final and return field references. Subclasses change the data only by
     * assigning the fields, and callers share these arrays.
     */
    @Override
    public final String[] getSideNames() {
        return sideNames;
    }

    @Override
    public final String[] getRelations() {
        return relations;
    }

    @Override
    public final String[] getTownData() {
        return townNames;
    }

    @Override
    public final String[] getUnitNicknames() {
        return unitNicknames;
    }

    @Override
    public final String[] getMapRows() {
        return mapRows;
    }

    // Only side 1 is allowed, and only outside multiplayer games
    @Override
    public final boolean isAiPlayer(int playerIndex) {
        // Returns false for every player except 1, and false in multiplayer whatever the player.
        return !GameEngine.getInstance().isMultiplayer() && playerIndex == 1;
    }
}
