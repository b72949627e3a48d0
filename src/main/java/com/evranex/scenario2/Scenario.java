/*
 * Abstract base for scenario data. Subclasses supply the sides, relations, towns, map rows and AI
 * players. Texts come from resource ids when these are set and from the literal fields otherwise.
 * It keeps 64 boolean flags with range-checked access, and a property map that accepts writes only
 * while a tutorial step is active.
 */
package com.evranex.scenario2;

import com.evranex.engine.GameEngine;

import java.util.HashMap;

public abstract class Scenario {
    private String name;
    private String shortDescription;
    private String briefing;
    /**
     * A raw map holding any value, written only through setProperty.
     */
    private final HashMap properties = new HashMap();
    public boolean[] flags = new boolean[64];
    public boolean autoSave = true;
    /**
     * -1 means no id, and the getters then fall back to the literal text fields.
     */
    protected int briefingResId = -1;
    protected int multiplayerBriefingResId = -1;
    protected int shortDescriptionResId = -1;
    String[] connectedTowns = new String[0];
    private String[] conquestEvents = new String[0];
    String[] events = new String[0];
    String[] victoryConditions = null;

    public abstract String[] getSideNames();

    public abstract String[] getRelations();

    public abstract String[] getTownData();

    public abstract String[] getMapRows();

    public String[] getUnitNicknames() {
        return new String[0];
    }

    public abstract boolean isAiPlayer(int playerIndex);

    public Scenario() {
        for (int i = 0; i < 64; i++) {
            setFlag(i, false);
        }
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setShortDescription(String desc) {
        this.shortDescription = desc;
    }

    public final void setBriefing(String desc) {
        this.briefing = desc;
    }

    public final String getShortDescription() {
        String desc;
        if (this.shortDescriptionResId != -1) {
            desc = GameEngine.getInstance().getString(this.shortDescriptionResId);
        } else {
            desc = this.shortDescription;
        }
        return desc;
    }

    public final String getBriefing() {
        // Without a briefing id the literal briefing is returned. Otherwise isMultiplayer picks
        // which id is looked up.
        if (this.briefingResId == -1) {
            return this.briefing;
        }
        if (GameEngine.getInstance().isMultiplayer()) {
            return GameEngine.getString(this.multiplayerBriefingResId);
        } else {
            return GameEngine.getString(this.briefingResId);
        }
    }

    public void updateObjectives() {
    }

    public final void setFlag(int index, boolean value) {
        // Indexes outside 0 to 63 are ignored without error. getFlag answers false for them, for
        // example getFlag(64).
        if (index >= 0 && index < 64) {
            this.flags[index] = value;
        }
    }

    public final boolean getFlag(int index) {
        if (index < 0 || index >= 64) {
            return false;
        }
        return this.flags[index];
    }

    public final String[] getConnectedTowns() {
        // Returns the field's array itself, so changes made through it alter this scenario.
        return this.connectedTowns;
    }

    public final String[] getConquestEvents() {
        return this.conquestEvents;
    }

    public final String[] getEvents() {
        return this.events;
    }

    /**
     * Null until setVictoryConditions is called.
     */
    public final String[] getVictoryConditions() {
        return this.victoryConditions;
    }

    public final void setVictoryConditions(String[] victoryConditions) {
        this.victoryConditions = victoryConditions;
    }

    public final void setProperty(String key, Object value) {
        // Properties are only recorded while a step is running.
        if (GameEngine.getInstance().getTutorialStep() != 0) {
            // At step 0 the call is dropped and any earlier value under the key stays, so
            // getProperty can still return values recorded during the tutorial.
            this.properties.put(key, value);
        }
    }

    public final Object getProperty(String key) {
        return this.properties.get(key);
    }
}
