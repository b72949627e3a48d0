/*
 * Sets up a scenario from constant data: map rows, five towns with starting sides, no unit
 * nicknames, briefing resource IDs and one win rule per side. The constructor writes all of this
 * into inherited BaseScenario fields. Germany's rule uses the keyword noEnemyUnitsOrTownsLeft.
 * Poland's rule uses ownerOfTown followed by a town name, so the victory array here has seven
 * entries rather than six. Because the arrays are field initializers, they are ready by the time
 * the constructor body runs but not during BaseScenario's constructor.
 */
package com.evranex.campaign.scenario;

import com.evranex.engine.GameEngine;
import com.ww2strategy.wg1939.R;

/**
 * townOwners alternates a name with a starting side: Kutno, Sochaczew and Skierniewice begin
 * Polish, while Lowicz and Lodz begin German. commanders is an empty array rather than null, so
 * unitNicknames ends up empty but still usable. Each mapLayout string is one row of four-character
 * cells, and alternate rows are indented two spaces.
 */
public final class Cam01Sc04Scenario extends BaseScenario {

    /* package */ String[] townOwners = { "Kutno", "Polish", "Sochaczew", "Polish", "Lowicz", "German", "Skierniewice", "Polish", "Lodz", "German" };
    /* package */ String[] commanders = {};

    // @formatter:off
    /* package */ String[] mapLayout = {
            ".r  .r  %   %   %   .r  .w  +   .r  .   .   .   .   .   .r  .   .rN1.   .   .   %   ",
            "  +   .   .   %   %   .rV2.wr .   .r  .   .   .   .   .r  .   .   .rI1.   .L1y.   .   ",
            ".   .r  .   %   %   %   .V2v.w  .   .r  .   .   .   .r  %   .   .C1 .A1 .   .B1y%   ",
            "  .r  .r  .   .   .   .rA2.r  .w  +   .r  .   .   .   .   %   .   .rI1.   .L1N.B1 %   ",
            ".   .   .r  %   .   %   .rV2.r  .   .   .r  .   .   .r  %   %   .   .rH1%   .L1 %   ",
            "  .r  .   .   .   .   %   .I2v.w  .   %   .r  .   .   %   .   .   .   .   .r  .   %   ",
            ".   .   .r  %   %   %   .r  .r  .w  .   %   .r  .   .r  .   .   .   .r  .r  .r  .   ",
            "  .r  .   .r  .   %   .r  .   .r  .w  %   %   .   .   .r  .   .   .r  .r  +   .r  .   ",
            ".   .   .   .r  .r  .r  %   .   .r  .w  .   .r  .   .   .   .r  .r  +   .   +   .   ",
            "  .r  .   .   .r  .r  %   %   .   .r  .w  %   .r  .r  .r  .r  .r  .w  .wr .w  .r  %   ",
            ".   .   .   .   +   .   %   %   .   .r  .w  %   .r  .r  .r  .   .w  .w  .w  .w  .r  ",
            "  .r  .   .   .   .r  %   .   +   .   .r  .w  .   +   +   .   .w  .   .r  .   .w  .r  ",
            ".   .   .   .   .r  .r  .   .r  .r  .   .r  .w  .w  .wr .w  .w  .   .   .r  .   .w  ",
            "  .r  .   .   .r  %   .r  .r  .r  .r  .   .r  .w  .w  .w  .w  .   .   %   .   .   .w  ",
            ".   .   .   %   .   .   .r  .   .   .r  .   .r  .   .r  .   %   %   %   .r  .   .   ",
            "  .r  .   .   .r  .   .   .   .   .   .r  +   .r  +   .w  %   %   %   %   .   %   .   ",
            ".   .   .   .   .   .   .   .   .   +   .   .   .r  .r  .   %   %   .   .r  %   .   ",
            "  .r  .   %   .r  .   .   .   .   .   .r  .   .   .r  .w  .   %   .   .r  .   %   .   ",
            ".   .   .   .   .   .   .   .   .   .   .   .   +   +   .   %   %   %   %   %   %   ",
            "  .r  .   .   .r  .   .   .   .   .   .r  .   .   .r  .w  .   %   %   .r  .   %   .   ",
            ".   .   .   .r  .   .   .   .   .   .   .   .   .   .   .   .   %   %   +   .   .   ",
            "  .r  .   .   %   .   .   .   .   .   .r  .   .   .r  .w  .   .r  .r  .r  .r  .   .   ",
            ".r  .r  %   .r  %   .   +   .   .   +   .   .   .   .   .   .r  .r  .r  .r  .r  .r  ",
            "  +   %   .r  .rA2.V2 .   .   .   .   .r  .   .   .r  .w  .r  .   .   .   .   .r  .r  ",
            ".   .r  .r  +$21.I2v.A2 .   .   .   .   .   .   .   .wr .   .   .   .   .   .   .   ",
            "  .r  .r  .   .rI2.rH2.S2h.   .   .   .r  .   .A2h.w  .r  .r  .r  .r  .r  .   .   .   ",
            ".   .   .   .r  .r  .r  .   .   .   .   .   .S2 .L2h+   .r  .r  .r  .r  .r  .rH1.r  ",
            "  .r  .   .r  .   .   .r  .r  .   .   .r  .S2 .H2 .w  +$20%   .   .   +   .rC1.rA1.r  ",
            ".   .r  .   .   .   .   .r  .rV2.   .r  .   .I2 .   +   .r  .   .   .   %   .I1 .   ",
            "  .   .   .r  .S2 .H2 .   .V2v.rA2.   .   .   :   .w  .   .   .   .   %   .r  .A1y.   ",
            ".   .r  .r  .   .S2 .w  .   .V2v.r  .r  .A2 .   .w  .   .r  .   .   .   .r  %   +   ",
            "  .   .r  .   .   .w  .w  .L2h.H2 .r  .rS2.H2 .w  .   .   .   .   .   .   %   .L1v.   ",
            ".   .H2v.S2v.   .w  .   .w  .   .   .w  .w  .w  .   .   .r  .   .   .   .r  .   .   ",
            "  +   .rH2.   .w  .   .   .w  .w  .w  .wr .w  .N1 .   .   +   .   .   .   .r  .   %   ",
            ".   .rI2.A2h.w  .   .C2h.A2 .w  .w  .   +$10.H1 .   .   .r  .   .   .   +   .   %   ",
            "  .r  .w  .w  .   .r  .S2v.rI2.r  .   .rH1.r  +   .   .   .r  .   .   .   .r  .   %   ",
            ".w  .w  .w  .r  .r  .r  .rH2.r  .r  .r  .rH1.rA1.   +   .   +   .   .   .r  .   .   ",
            "  .wr %   .r  .r  +   .r  .   .   .rN1.   .A1v.r  .   %   .r  +   .   .r  .   .   .   ",
            ".   %   .r  .   .   .   .   %   .   %   .   +   %   %   .   .r  .   .   .   .   .   ",
            "  .r  .   .   .   .   .   .   .   .rI1.C1 .   .r  %   %   .   .r  %   .r  .   .   .   ",
            ".r  .r  .r  .   .   %   .   %   .rI1.rA1.   .   .   %   .   .   .r  %   .   .   .   ",
            "  .   .r  .   .   %   .   .   .rH1%   .   .   .r  %   .   .S2 .S2 .r  .r  .   .   .   ",
            ".   .   %   .   .   %   .   .   +   .r  .   .   .   %   .   .H2 .C2 .rS2.   .   .   ",
            "  .   .r  .   .   %   .   .   .r  %   .r  .   .r  .   .   %   .A2 +$21.A2h.   .   .   ",
            ".   .   .r  .r  .r  .   %   +   .   .   +   .   .r  .H2v.   .   .I2v.rS2.   .   .   ",
            "  .   +   .r  .r  .r  .   %   .r  .   .r  .   .   +   .r  .A2 .   .r  .r  .   .   .   ",
            ".   .   .I1y.   .H1e.r  .r  .rC1.   .r  .   .   .r  .rH2.rA2.C2 .r  .   .r  .   .   ",
            "  .   .   .N1y%   .   .r  .rI1.   .   %   .   .r  .r  .I2v.r  .r  .   .   .r  .   .   ",
            ".   .   .   .   .   .H1 .   .   .   .r  %   .   .   .   .   .r  .   .   .   .r  .   ",
            "  .   %   .   .A1 +I1 .rN1.   .   .   %   %   .r  .r  .   .   .   .   .   .   .r  .   ",
            ".w  .   %   %   .I1 .rC1.rA1.   .   .r  %   .r  .   .r  .   .r  .   %   .   .   .   ",
            "  .w  .   .   .   .r  +   .r  %   .r  .   .r  .   .   .r  .   .   .   %   .   .r  +   ",
            ".   .   .   .   .   .   +$12.   .   .   .   .   .   .   .   .r  .   .   .   .   .r  ",
            "  .w  .   .   .   .r  +   .r  .   .r  .   .r  .   .   .r  .   .   .   .   .   .   .r  ",
    };
    // @formatter:on

    public Cam01Sc04Scenario() {
        // This is a constructor-body assignment, so it overrides whatever BaseScenario set;
        // autosaving is off here.
        autoSave = false;
        // Three separate Android resource IDs are kept, for the single-player briefing, the
        // multiplayer briefing and the short description. None of them is resolved to text in this
        // class.
        briefingResId = R.string.warops_cam01_sc04_briefing;
        multiplayerBriefingResId = R.string.warops_cam01_sc04_briefing_multiplayer;
        shortDescriptionResId = R.string.warops_cam01_sc04_short_description;
        GameEngine.getInstance();

        // The two sides' groups sit one after another in a flat array: "Germany", message,
        // "noEnemyUnitsOrTownsLeft", then "Poland", message, "ownerOfTown", "Lodz". ownerOfTown
        // carries one extra element, the town name, so the groups are three and four entries long
        // and do not fall on fixed steps of three. "Lodz" is spelled as in townOwners, where it
        // starts on the German side.
        setVictoryConditions(new String[] { "Germany", GameEngine.getString(R.string.warops_cam01_sc04_win_germany), "noEnemyUnitsOrTownsLeft", "Poland",
                GameEngine.getString(R.string.warops_cam01_sc04_win_poland), "ownerOfTown", "Lodz" });
        
        // These are reference assignments, not copies. They sit in the constructor body so that
        // they run after the subclass field initializers have filled the arrays.
        mapRows = mapLayout;
        // townNames receives ten entries, alternating town name and starting side.
        townNames = townOwners;
        // The nickname list is empty here.
        unitNicknames = commanders;
    }
}
