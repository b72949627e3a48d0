/*
 * Builds one fixed scenario entirely from data. The constructor sets the inherited autoSave flag
 * and three string resource IDs, registers the victory conditions, and then points the three
 * BaseScenario fields at the map, town and nickname arrays declared below. No method here computes
 * anything during play. Once constructed, the instance is read only through BaseScenario's final
 * getters, which return these arrays together with the inherited Germany and Poland side names.
 */
package com.evranex.campaign.scenario;

import com.evranex.engine.GameEngine;
import com.ww2strategy.wg1939.R;

/**
 * Marked final and declares no methods of its own. BaseScenario's getters are final too, so the
 * only way this class shapes what they return is through the field assignments in its constructor.
 */
public final class WarOpsCam01Sc06Scenario extends BaseScenario {
    /**
     * Writing mapRows, townNames and unitNicknames directly relies on BaseScenario declaring them
     * without an access modifier, which compiles only because both classes share the
     * com.evranex.campaign.scenario package.
     */
    public WarOpsCam01Sc06Scenario() {
        // Clears the autoSave flag inherited from the Scenario superclass; like the resource IDs
        // set next, it is a plain field write with no call into the engine.
        autoSave = false;
        // The briefing, multiplayer briefing and short description are stored as R.string IDs
        // rather than text, unlike the win messages below, which GameEngine.getString resolves
        // into strings at construction time.
        briefingResId = R.string.warops_cam01_sc06_briefing;
        multiplayerBriefingResId = R.string.warops_cam01_sc06_briefing_multiplayer;
        shortDescriptionResId = R.string.warops_cam01_sc06_short_description;
        // The victory conditions below are read as flat triples, six strings for two sides; Poland's
        // condition string differs from Germany's, and all three listed towns start German.
        GameEngine.getInstance();
        // Side name, win message and win condition for each side
        setVictoryConditions(new String[] {
            "Germany", GameEngine.getString(R.string.warops_cam01_sc06_win_germany), "noEnemyUnitsOrTownsLeft",
            "Poland", GameEngine.getString(R.string.warops_cam01_sc06_win_poland), "ownAllTowns"
        });
        // mapRows now refers to the same array object as mapLayout, with no copy made, so
        // getMapRows hands out that very array and a change made through one reference is seen
        // through the other.
        mapRows = mapLayout;
        // getTownData returns this flat array of six strings, with names at even indexes and
        // nationalities at odd ones: index 2 is Tomaszow Lubelski and index 3 is German. The
        // nationality word German is not the same string as the side name Germany.
        townNames = townNationalities;
        unitNicknames = nicknames;
    }

    // Town name and nationality pairs
    String[] townNationalities = new String[] {
        "Zamosc", "German",
        "Tomaszow Lubelski", "German",
        "Rawa Ruska", "German",
    };

    /**
     * Empty rather than null, so getUnitNicknames returns a zero-length array instead of the null
     * BaseScenario starts with.
     */
    String[] nicknames = new String[] {
    };

    /**
     * The map is 72 row strings built from cells four characters wide. Rows at odd indexes begin
     * with two spaces, so they sit half a cell to the right of the rows around them: row 0 holds
     * 18 cells, 18 × 4 = 72 characters, and row 1 is 2 + 72 = 74. A cell begins with a symbol such
     * as '.', '%', '+', ':' or '~', optionally followed by letters, digits, or a '$' and a number,
     * with spaces padding whatever is left of the four characters.
     */
    String[] mapLayout = new String[] {
    ":   ~   %   .   .   .   .   .   .   .   .   .   %   .r  +   .   .   .   ",
    "  ~   ~   %   .   .   .   .   .   .   .   .   %   .r  .   .   .   .   %   ",
    ":   .   %   .   .   .   .   +   +   .r  .r  .   .r  .   %   .   .   .   ",
    "  :   .   .   .   .   .   .   +$10.r  .r  .r  .r  .   .   .   +   .   .   ",
    ":   .   .   .   .   .   .   +   .r  %   .   .r  %   %   .   .   .   .   ",
    "  :   .   .   .   .   .   .A1y.rI1%   .   .   +   .   .   .   .   .   .   ",
    ":   +   .   .   %   .   .   %   .   .   %   .r  .   .   .   .   .   .   ",
    "  .   .   .   .   .   .   .r  .r  .r  .   %   .   .   .   .   .r  .   .   ",
    ":   .   .   .   %   .   .r  .r  .r  .r  .   .r  .   .   .   .   .   .   ",
    "  .   .   .   %   .   .   .   .   .   .r  .   .   .   .   .   .   .   .   ",
    ":   .   .   %   %   .   .r  .   .   .   .r  .r  .   .   .   .   .   .   ",
    "  .   .   %   %   .   .r  +   .   .   +   .r  .   .   .   .   .   .   .   ",
    ":   .   %   %   %   .   .   .   .   .   .   .   .   .   .   .   .   %   ",
    "  :   .   %   %   +   .r  .   .   .   %   .r  .   .   .   .   .   %   %   ",
    ":   .   %   %   %   %   %   .   .   .   .r  .   .   .   %   .   .   %   ",
    "  .C1y.I1e%   +   :V2 .r  %   %   .   %   +   .   .   .   .   .   .   %   ",
    ".   .rA1.rH1.r  .rI2.   .   %   .   %   .r  .   +   .   .   .   .   +   ",
    "  .rA1.rH1.r  .rH2.rV2.rV2.   %   .   %   %   %   +   .   .   .   .   +   ",
    ".rI1+   %   %   .   .rA2.   .   .   .   .r  .   :   .   .   .   .   .   ",
    "  .   %   %   %   .   .   %   .   :   .   .   .   :   .   .   .   .   .   ",
    ".   %   %   %   %   .r  %   .   .   :   .rI1.   .   .   %   .   %   .   ",
    "  %   %   %   %   .I2 %   .   .   .   :I1N.rA1.   .   .   %   .   .   .   ",
    ".   %   %H1N:   %   .rI2%   %   %   .   +   .C1v.   %   %   .   .   .   ",
    "  %   %I1 :   :   .H2 .rH2.   %   .   %   .rH1.   .   .   .   .   .   .   ",
    ".   %I1e%   :   .   %H2 .A2 %   %   .   .rN1.   .   .   .   .   .   .   ",
    "  .C1 %   %   %   .   .rI2.   .   .   .   .   .   .   .   .   .   .   .   ",
    ".   .N1v%   .   :   .   .N2 .   .   .   .r  %   %   .   .   .   .   .   ",
    "  .A1 %   .   .I2 .   .r  +   %   .   %   +   .   %   .   .   .   .   .   ",
    ".   .N1y%   .H2 .H2 .   .rC2:   .   .   .r  .   .   .   +   .   .   %   ",
    "  .   %   %   +   .V2 %   .r  .   %   .   .r  .   .   .   .r  .r  .r  .r  ",
    "%   .   %   %   %A2 %   :   .r  .   ~   .   %   .   .   .r  .r  .r  .r  ",
    "  %   .   %   %H2 .   %   %   .r  %   .   .r  %   .   .r  .   .   %   %   ",
    "%   .   %   .A2 %   .   .   .   .r  %   .   .   %   .r  .   %   .   .   ",
    "  %   .   %V2 %   %   .S2 %   %   .r  .   .r  .   .r  %   .   .   .   .   ",
    "%   .   %   .C2 .   .N2 .L2 .A2 %   .r  %   .r  .   %   .   .   %   .   ",
    "  %   .   .   .   %S2 %H2 %I2 %   .   .   %   .   .r  .   .   .   .   .   ",
    ".   %   %   .   .   %   %   +   .C2 .r  %   .r  .r  .   .   .   .   .   ",
    "  %   %   +   .   .   %   .rL2.   %   .r  .r  .r  .   .   .   .   .   .   ",
    ".   %   %   .   %   .L2v.rA2.rL2.   %   .r  .L1N.L1y.   .   .   .   .r  ",
    "  .   %   %   .   %   %   +   .   %   %   .L1v.rA1.   .   .   .   .r  .r  ",
    ".   %   %   %   .   %   %   .r  .r  .r  .rH1+   .r  .   %   %   .r  .   ",
    "  .   %   %   .   %   .   %   .r  .r  .r  .r  +$12.r  .r  .r  .r  .   .   ",
    ".   %   %   %   +   %   %   .N2v.   %   %   +   .   .r  .r  .r  .   .   ",
    "  .   %   %   %   %   .   .C2 .H2 %   .   .rL1+   .   .   %   .   .   .   ",
    ".   %   %   %   %   .   .   .A2 .H2 %   .   .rI1.   .   .   .   .   .   ",
    "  %   %   %   %   %   .   .A2 .I2v.   .   .   .r  .   .   .   .   .   .   ",
    ".   %   %   %   %   +   .   %   .   %   .   %   .   .   .   .   .   .   ",
    "  %   %   %   %   %   %   .   .   .   .   %   .r  %   .   .   .   +   .   ",
    ".   %   %   %   %   %   %   %   %   .   %   .   %   .   .   .   .   .   ",
    "  .   %   %   %   %   %   %   %   %   .   .   .r  %   .   .   .   .   .   ",
    ".   .   %   %   %   %   .   %   %   .   %   %   .   %   .   .   .   %   ",
    "  .   .   %   %   %   %   %   .   .   .   %   .r  %   %   .   .   .   .   ",
    ".   .   .   %   %   %   .r  .   .   .   %   .r  .r  %   .   .   .   .   ",
    "  .   .   %   %   %   %   .   %   .   .   %   +   .   .   .   .   +   .   ",
    ".   .   .   .   %   %   .r  .   .   %   %   .r  .r  .   .   .   .   .   ",
    "  .   .   %   %   %   %   %   %   .   .   .r  %   .r  .   .   .   .   .   ",
    ".   .   .   %   %   %   .r  .   %   .r  .r  .   %   .r  .   .   .   .   ",
    "  .   .   .   %   %   %   %   .   .r  .r  .   .   .   +   .   .   .   .   ",
    ".   .   .   .   %   %   .r  %   %   +   .   .   .   .r  .A1y.   .   .   ",
    "  .   .   .   .   %   %   .   %   .r  .   .   .   .   .rL1.   .   .   .   ",
    ".   .   .   .   .   %   .r  %   .r  .   .   .   .   .L1v%   .   .   %   ",
    "  .r  .r  .   .   %   +   %   .r  %   .   .   .   .L1N.rB1%   .   .   %   ",
    ".r  .r  .r  .   .   %   .r  +   %   .   .   .   .   .H1e.r  .   .   %   ",
    "  .   .   .r  .   .   .r  .r  .r  .   .   .   .   .   .I1 %   .   %   %   ",
    ".   .   .   .r  .   .r  .   .r  %   .   %   .   .   %   .rA1%   %   %   ",
    "  .   .   .   .r  .   %   %   %   .   .   .   .   .   %   .r  .   %   .r  ",
    ".   .   .   +   .r  .r  .   .   %   .   .   %   .   .   %   .r  +   .r  ",
    "  .   .   .   .   .r  .   .   %   .   .   .   %   .   %   .   .r  .r  %   ",
    ".   .   %   .   .   .   .   .   %   .   .   .   %   %   %   %   .r  .   ",
    "  .   .   .   .   .r  .   .   %   %   %   .   %   .   %   %   .   +$10.   ",
    ".   .   .   .   .   .   .   %   %   .   .   %   %   .   %   %   .r  +   ",
    "  .   %   .   %   .r  .   .   .   .   .   .   %   .   .   %   .   +   %   ",
    };

}
