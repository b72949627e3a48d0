/*
 * Builds a scenario from constant data: map rows, six towns with starting sides, no unit
 * nicknames, briefing resource IDs and a town-based win rule for each side. Both sides use
 * ownerOfTown with a town name, so the victory array has eight entries in two groups of four. The
 * constructor hands array references to inherited BaseScenario fields after the field initializers
 * have run.
 */
package com.evranex.campaign.scenario;

import com.evranex.engine.GameEngine;
import com.ww2strategy.wg1939.R;

/**
 * townOwners pairs each name with a starting side: Czarnowczyce and Brzesc begin German, while
 * Zabinka, Kobryn, Parki and Slawki begin Polish. Each mapLayout string is one row of
 * four-character cells, with alternate rows shifted two spaces.
 */
public final class Cam01Sc05Scenario extends BaseScenario {

    /* package */ String[] townOwners = { "Czarnowczyce", "German", "Zabinka", "Polish", "Kobryn", "Polish", "Parki", "Polish", "Slawki", "Polish", "Brzesc", "German" };
    /* package */ String[] commanders = {};

    // @formatter:off
    /* package */ String[] mapLayout = {
            "%   %   %   .w  .   .   .   .   .   .   .   .   .   .   .   .   .   .   .   .   .r  .   %   ",
            "  %   %   .   .   .r  .   .   %   .   .   .   .   .   .=  .   .   .   .   .   .r  .   .   .w  ",
            ".   %   .   .w  .   .   .   %   .   .   .   %   .   .=  .   .   .   .   .   .r  .   .   .w  ",
            "  .   .   .   .   .r  .   .   %   .   .   %   .A2h.=  .   .   .   %   .   .r  .   .   .w  %   ",
            ".=  .   .   .w  .   .   .   %   %   %   %   .N2 .=  .   .   .   .   %   .   .   .   .w  %   ",
            "  .   .   .   .   .rA1.   .   %   %   .   %H2v.S2v.C2v.   .   .   .   .=  .r  .   .w  .A2H.   ",
            ".=  .   .   .w  .   .   .   .   %   %   .tH2.A2v.=  .=  .=  %   .   .=  .r= .r  .w  .C2 .rI2",
            "  .=  .   .   .   .rC1.   .   .   %   .   .tH2.=  .=  .=  .=  .=D2.=  .r  .=  .wr .r  .rH2.r  ",
            "%   .   %   .w  +$10.   .   .H1 %   .   .tI2.=  +$20.   .   .=  .=  .r  +   .=  .r  .rI2+   ",
            "  .=  .   .   .   .rL1.   .B1 .I1N%   .   .=  +   .   %   %   .w  .wr +   +$25.w= .   .A2 .N2 ",
            "%   .=  %   .w  .r  %   .   .L1 .   .   .=  %   .w  .w  .w  .w  .w  .w  +   +   .=r .=  .=  ",
            "  %   %   .   .   %   .   .L1y.I1 +   .=  .t  .w  .w  .w  .w  +$20.r  .w  .w  .w  .=  .=  .=  ",
            "%   .=  %   .w  .r  %   .   .C1 +   .=  .tH2.w  %   %   %   .rH2.rI2%   .w  .w  .wr .   .   ",
            "  %   .=  .w  .r  %   %   .N1 .H1 .=  %   .w  .A2 .r  .r  .wr .rA2.N2H.L2H.   .r  %   .   .   ",
            ".w  %   %   .   %   %   .   .A1 .=  .   .tI2%   .r  .r  .r  .w  .N2 +   .t  .   .w  %   %   ",
            "  .w  .=  .w  .r  .   %   %   .=  .   .   .w  .r  .   .t  %   .w  .C2 %   .t  .r  .w  %   %   ",
            "%   .w  .w= .r  %   %   .=  .=  .   .r  .w  .wr .   %   .t  %   .w  .w  %   .r  .r  .w  %   ",
            "  .   .w  .=  .   %   .=  .=  .   .r  .wr .rC1.w  .   %   %   .   .w  .w  .r  .   .A2e%   %   ",
            "%   %   .   .r  %   .=  %   .   .r  .   .rL1.   .w  %   %   .   .   .   .wr .   .rH2.w  %   ",
            "  %   .C1 .=r .r  .=  .   .r  .r  .   .w  +   %   %   .   .   .   %   %   .w  %   +$20.w  %   ",
            ".w  .I1y.rH1.=  .=  .   .r  .r  .   .w  .A1 .I1 .w  .   .   .   %   .   .r  .w  .rH2.H2v.w  ",
            "  .w  .rI1+   .=r .r  .r  %   .   .   .B1 .H1 .A1N.w  .   .   %   %   %   .   %   .rC2%   .   ",
            "%   .wr +$14+   .r  .r  %   %   .w  .w  .L1y.N1y.   .w  +   %   .   .C2 .r  .w  .A2h.rN2.w  ",
            "  .   .w  +   .w  .w  .w  .w  .w  .w  %   .   .   .   .w  %   %   %   .rH2%   .w  %   .r  .w  ",
            ".   .rI1.w  .w  .wr .w  .w  .w  %   +   .   %   .   .   .w  %   .   .A2 %   .   %   %   .   ",
            "  .r  .   .w  .   .   %   .   %   .w  .   %   %   .   .   .   %   %   .rH2.   .w  %   .r  .w  ",
            ".r  .   .   %   .r  %   %   %   .   .w  %   %   .   %   .w  %   %   .N2 %   .   %   %   .r  ",
            "  .   .   .w  .r  .r  %   .   .   .   .w  %   .   .   %   .w  %   .   .rI2.   .w  %   .   .r  ",
            "%   .   .   .w  .   .r  .   .   %   %   .w  .   %   .   %   .w  %   .r  %   .   .w  %   %   ",
            "  %   .   .   .r  %   .r  .   %   %   %   .   %   %   .   %   %   %   .L2h.   .   .w  %   %   ",
            "%   %   .   .w  .   %   .   %   %   %   .w  %   %   %   %   .w  %   .r  .   .   .   .w  %   ",
            "  %   .   .   .r  %   .r  %   %   %   .   .w  %   %   %   .   .w  .r  .   %   .   %   .w  %   ",
            "%   %   .   .w  .   %   .r  %   %   %   .   %   %   %   %   %   .r  %   %   +   .   %   .w  ",
            "  %   %   .   .r  %   %   .r  %   %   .   .w  %   %   %   .   .wr .   %   %   .   .   %   .w  ",
            "%   %   .   .w  .r  %   %   .r  %   %   %   .   %   %   %   %   .w  %   %   .   .   .   %   ",
            "  %   .   .   .w  %   %   %   .r  %   %   .w  .   %   %   %   .r  %   .   .   .   .   %   %   ",
    };
    // @formatter:on

    public Cam01Sc05Scenario() {
        // This is set in the constructor body, so it overrides the base value; autosaving is off.
        autoSave = false;
        // The briefing texts are kept as resource IDs, with a separate one for multiplayer games.
        briefingResId = R.string.warops_cam01_sc05_briefing;
        multiplayerBriefingResId = R.string.warops_cam01_sc05_briefing_multiplayer;
        shortDescriptionResId = R.string.warops_cam01_sc05_short_description;
        GameEngine.getInstance();

        // Germany's group is "Germany", message, "ownerOfTown", "Kobryn", and Poland's group is
        // "Poland", message, "ownerOfTown", "Brzesc". According to townOwners, each side's target
        // town starts in the other side's hands: Kobryn is Polish and Brzesc is German. Both names
        // are spelled as in townOwners.
        setVictoryConditions(new String[] { "Germany", GameEngine.getString(R.string.warops_cam01_sc05_win_germany), "ownerOfTown", "Kobryn", "Poland",
                GameEngine.getString(R.string.warops_cam01_sc05_win_poland), "ownerOfTown", "Brzesc" });

        // The fields receive references to this object's arrays, not copies, after the
        // initializers have filled them.
        mapRows = mapLayout;
        townNames = townOwners;
        // unitNicknames is an empty array, not null.
        unitNicknames = commanders;
    }
}
