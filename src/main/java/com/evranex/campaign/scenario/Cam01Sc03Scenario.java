/*
 * Configures one scenario entirely from constant data: a grid of map rows, a list of towns with
 * their starting sides, one unit nickname, three briefing resource IDs and a win rule for each of
 * two sides. All the work happens in the constructor, which writes inherited BaseScenario fields.
 * The scenario's own arrays are field initializers, so they are filled after BaseScenario's
 * constructor finishes and before this constructor's body runs. Germany's rule uses the condition
 * keyword ownAllTowns and Poland's uses noEnemyUnitsOrTownsLeft.
 */
package com.evranex.campaign.scenario;

import com.evranex.engine.GameEngine;
import com.ww2strategy.wg1939.R;

/**
 * The three package-private arrays hold the data. townOwners alternates a town name with the side
 * holding it at the start: four pairs here, with "Deployment point" held by German and Strekowa
 * Gora, Wizna and Kalinowka held by Polish. commanders holds one nickname, and mapLayout holds one
 * string per map row. In mapLayout each cell takes four characters, and rows alternate between
 * starting at the first character and starting two spaces in, so neighbouring rows are offset by
 * half a cell.
 */
public final class Cam01Sc03Scenario extends BaseScenario {

    /* package */ String[] townOwners = { "Deployment point", "German", "Strekowa Gora", "Polish", "Wizna", "Polish", "Kalinowka", "Polish" };
    /* package */ String[] commanders = { "Cpt Raginis" };

    // @formatter:off
    /* package */ String[] mapLayout = {
            ".r  .   .   .   .   %   %   :   .   .   .   .   .   .   .   .   .   ",
            "  .r  .   .   .   .   %   +   .w  .   .   .   .   .   .   .   .   .r  ",
            ".   .   .   .   .   %   .   .w  .   .   +   .   ,   .   ,   .   .r  ",
            "  .r  .   .   .   %   %   .   .   .   .I2H.   .   .   .   .   .   .   ",
            ".   .   .   .   %   %   .   .w  .   .   .   ,   .   .   .   .   .r  ",
            "  .r  .   .   .   %   .   :   .   ,   .   .   ,   .   +   .   .   .   ",
            ".   .r  .   .   %   %   .   .w  ,   .U2 .   .   .   .   .   .   .r  ",
            "  .   .   .   .   %   .   +   .   ,   .tH2.   .   ,   ,   +   .   .   ",
            ".   .r  .   .   .   .   .   .w  ,   .   .   .   .   .   .   .   .r  ",
            "  .   .r  .   .   .   .H1N.w  .   .   .t  +   .   ,   .   ,   .   ,   ",
            ".   .   .   .   .   .A1 .H1 .   ,   .   .   .   .   .   .   ,   .r  ",
            "  .   .r  .   .B1y.I1v.I1 .w  .   ,   .U2H.   .   .   ,   .   .r  ,   ",
            ".   .   .r  .B1N.   +   .I1v.   .   .w  .   ,   .   .   .w  .rI2,   ",
            "  .   .   .   .L1v.   .   .w  .   .w  .w  .   .I2 .w  .w  .w  .   .   ",
            ".   .   .rA1.   .L1 .   .   .   .   .t  .   .w  .w  .w  .   .rI2.   ",
            "  .   .   .#12.   .   .   .w  .w  .w  .w  .w  .w  .   .   .w  .w  ,   ",
            ".   .   .   .A1v.   .   .w  .w  .w  .t  .w  .U2*:   .   .   .wr .w  ",
            "  .   .   .rL1.B1 .   .w  .   .   .   .t  .A2h.r  .   .   +$21:   .w  ",
            ".   .C1y.   .rB1.   :   .H2h.   .   .U2 .r  .r  .r  .r  .r  .rA2.   ",
            "  .C1v.   .   .   .   .w  .U2 .   .   .r  .r  +   .r  .r  .rI2%   ,   ",
            ".   .A1 .I1 .r  .   .w  .H2h.   .r  .rN2.t  .   %   .   .   %   ,   ",
            "  .A1 .H1 .   .   .r  .t  .r  .r  .r  ,   .U2 %   .   .   .r  .r  .   ",
            ".   .I1 .   .r  .r  .wr .r  .r  .   ,   .t  .   %   %   .r  .r  .r  ",
            "  .   .   .r  .r  .w  .rt .I2 ,   .   .   .I2v.   %   %   %   .   .r  ",
            ".r  .r  +   +   .w  .U2h.H2h.   .   .   .t  .   %   %   .r  ,   ,   ",
            "  .r  .r  .r  .w  .   .t  %   .   .   ,   ,   .   %   %   ,   .   :   ",
            ".   .   .r  +$20.U2 .tI2.   %   .   .   .t  .   .   %   .r  ,   .   ",
            "  .   .   +   .w  .   .   .   .   .   ,   .t  .   .   %   %   .   .   ",
            ".   .   .S2 .w  .   .   .   .   .   .   .   ,   .   %   .r  .   .   ",
            "  .   .   .   .   .   .   .   .   .   .   .t  ,   .   %   .r  .   :   ",
            ".   .   .   .w  .   .   .   .   .   ,   ,   +   .   %   %   .   .   ",
            "  .   .   .   .   .   .   ,   ,   .   .   .t  .   .   %   .r  .   %   ",
            ".   .   .   .w  .   .   .   .   ,   .   .   .I2 .   %   .   +   .   ",
            "  .   .   .   .w  .   .   .   ,   .   .   .U2 ,   ~   .   .r  .   %   ",
            ".   .   .   .   .   .   .   .   ,   ,   ,   .   +   ~   .   .   %   ",
            "  .   .   .   .w  .   .   .   .   .   .   .t  .   ~   ,   .r  .   %   ",
            ".   .   .   .w  .   .   .   .   ,   .   .   .t  .   .   .r  .   %   ",
            "  .   .   .   .   .   .   .   ,   ,   .   ,   ,   .   %   .   .   %   ",
            ".   .   .   .w  .   .   ,   .   .   ,   .   .   .   %   .r  .   .   ",
            "  .   .   .w  .r  .   .   .   .   ,   .   ,   .   ,   %   .   .   %   ",
            ".   .   .w  .   .r  .   .   ,   ,   ,   ,   ,   .   %   .r  %   %   ",
            "  .   .   .   %   .   .   .   .   .   .   .   .   .   %   %   %   %   ",
            ".   .   .w  %   .r  .t  .   ,   ,   .   .   ,   .   %   .r  %   .   ",
            "  .   .w  .   %   .rt .t  .   .   .   .   .   .   .   .r  %   %   %   ",
            ".   .w  .   %   .t  .I2 .   .   .   .   .   .   .   %   %   %   %   ",
            "  .w  .   %   .t  .rH2.   .   .   .   .   ,   .   .   .r  %   %   %   ",
            ".w  .   %   .t  +   .   .   ~   .   ,   .   .   .   %   %   %   %   ",
            "  .   %   .   :   .r  .   ~   .   ,   ,   .   .   %   .r  %   .   .   ",
            ".   .   %   .   .   .r  .   ~   .   .   .   ,   .   %   %   %   .   ",
            "  .   .   %   .   %   .   .   .   .   ,   .   .   %   .r  %   .   .   ",
            ".   .   .   .   %   .r  .   .   ,   .   .   .   .   .r  %   .   .   ",
            "  .   .   ,   .   %   .   ,   .   .   ,   .   .   %   .   .   .   .   ",
            ".   .   .   .   %   .r  .   .   ,   .   .   ,   .   .r  .   .   .   ",
            "  .   ,   .   .   .   .   .   .   .   .   ,   .   %   %   .   .   .   ",
            ".   .   .   ,   .   .rI2.   .   .   ,   .   ,   .   .r  .   .   .   ",
            "  .   .   ,   .   ,   .   ,   .   ,   .   .   ,   .r  .   .   .   .   ",
            ".   .   .   ,   .   .rS2,   .   ,   .   +   .   .   .   .   .   .   ",
            "  .   .   ,   ,   .   .r  ,   .   ,   .   .   .   .r  %   .   .   .   ",
            ".   .   .   .   .   .   .t  ,   .   .   .   .   .r  .   .   .   .   ",
            "  ,   .   .   .   .   .rt ,   .   .   .   .   .   .   .   %   .   .   ",
            ".   ,   .   .   .t  .t  .   .   .   .   .   .   .r  .   .   .   .   ",
            "  .   ,   .   .t  .t  .rI2.S2 .   .   .   .   .r  .V2H+   .   .   .   ",
            ".   ,   .   .   +   .   +$20%   .   .   .   .   .V2v.   .   .   .   ",
            "  .   .   .   .   .   .   .   %   +   .   .   .r  .A2 .   .   .   .r  ",
            ".   .   .   %   %   .   .   .   .   .   .   .r  .   .   .   .r  .r  ",
            "  +   .   %   .   .   .   .   .   .   .   .r  .   .   .   .r  .r  .   "
    };
    // @formatter:on

    public Cam01Sc03Scenario() {
        // These assignments run in the constructor body, after BaseScenario's constructor, so they
        // replace any value the base class gave the fields; autosaving is switched off for this
        // scenario.
        autoSave = false;
        // The texts are stored as Android string resource IDs rather than resolved strings, and
        // the multiplayer game gets its own briefing ID.
        briefingResId = R.string.warops_cam01_sc03_briefing;
        multiplayerBriefingResId = R.string.warops_cam01_sc03_briefing_multiplayer;
        shortDescriptionResId = R.string.warops_cam01_sc03_short_description;
        GameEngine.getInstance();

        // The flat array holds one group per side, each made of the side name, the resolved win
        // message and a condition keyword: "Germany", message, "ownAllTowns", then "Poland",
        // message, "noEnemyUnitsOrTownsLeft". Unlike the briefing IDs above, the win messages are
        // turned into text here with GameEngine.getString at construction time.
        setVictoryConditions(new String[] { "Germany", GameEngine.getString(R.string.warops_cam01_sc03_win_germany), "ownAllTowns", "Poland",
                GameEngine.getString(R.string.warops_cam01_sc03_win_poland), "noEnemyUnitsOrTownsLeft" });

        // mapRows, townNames and unitNicknames receive references to this object's arrays, not
        // copies, so a later change made through either name affects the same array. These
        // assignments must stay in the constructor body, because mapLayout, townOwners and
        // commanders are still null while BaseScenario's constructor runs.
        mapRows = mapLayout;
        // townNames receives the full alternating name-and-side list of eight entries, not names
        // alone.
        townNames = townOwners;
        // unitNicknames gets a single-entry array.
        unitNicknames = commanders;
    }
}
