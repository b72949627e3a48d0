/*
 * Supplies a second fixed scenario as data, built the same way as the Sc06 class beside it but
 * with its own map, towns and messages. The constructor writes the inherited autoSave flag and
 * resource IDs, then registers victory conditions whose messages are resolved through
 * GameEngine.getString. After that it shares its own arrays with BaseScenario's fields. From then
 * on the scenario is read through BaseScenario's final getters, which return exactly the arrays
 * assigned at the end of the constructor.
 */
package com.evranex.campaign.scenario;

import com.evranex.engine.GameEngine;
import com.ww2strategy.wg1939.R;

/**
 * Final and method-free like the Sc06 scenario. What sets it apart is data alone: seven towns
 * split between German and Polish, and a wider map whose first row holds 20 cells instead of 18.
 */
final public class WarOpsCam01Sc07Scenario extends BaseScenario {
    /**
     * Each new instance resolves its win messages afresh through GameEngine.getString. It then
     * makes the BaseScenario fields share this instance's own arrays; the field initializers
     * create new arrays per instance, so two instances never share town or map arrays.
     */
    public WarOpsCam01Sc07Scenario() {
        // Same autoSave setting as Sc06, written to the field inherited from the Scenario
        // superclass before any resource ID is set.
        autoSave = false;
        // These three are integer IDs from the generated Android R class and stay unresolved here.
        // The win messages passed to setVictoryConditions are the only strings turned into text
        // during construction.
        briefingResId = R.string.warops_cam01_sc07_briefing;
        multiplayerBriefingResId = R.string.warops_cam01_sc07_briefing_multiplayer;
        shortDescriptionResId = R.string.warops_cam01_sc07_short_description;
        // Unlike Sc06, both sides here carry the same noEnemyUnitsOrTownsLeft condition string.
        // The victory conditions are still six strings for two sides, read as name, message and condition.
        GameEngine.getInstance();
        // Side name, win message and win condition for each side
        setVictoryConditions(new String[] {
            "Germany", GameEngine.getString(R.string.warops_cam01_sc07_win_germany), "noEnemyUnitsOrTownsLeft",
            "Poland", GameEngine.getString(R.string.warops_cam01_sc07_win_poland), "noEnemyUnitsOrTownsLeft"
        });
        // Field initializers run before this constructor body, so mapLayout, townNationalities and
        // nicknames are non-null when they are copied into the BaseScenario fields.
        mapRows = mapLayout;
        // getTownData returns these 14 strings as seven name and nationality pairs. Indexes 0 and
        // 1 give Deployment point North and German. Indexes 2 to 11 hold five Polish towns:
        // Cytadela, Grochow, HQ, Ochota and Czerniakow. Indexes 12 and 13 give Deployment point
        // South and German.
        townNames = townNationalities;
        // The zero-length nicknames array is shared without copying, so getUnitNicknames returns
        // that same instance for as long as this scenario object lives.
        unitNicknames = nicknames;
    }

    // Town name and nationality pairs
    String[] townNationalities = new String[] {
        "Deployment point North", "German",
        "Cytadela", "Polish",
        "Grochow", "Polish",
        "HQ", "Polish",
        "Ochota", "Polish",
        "Czerniakow", "Polish",
        "Deployment point South", "German",
    };

    /**
     * Empty but non-null, so getUnitNicknames returns a zero-length array instead of BaseScenario's
     * null default.
     */
    String[] nicknames = new String[] {
    };

    /**
     * Also 72 row strings built from four-character cells, but wider: row 0 holds 20 cells, 20 × 4
     * = 80 characters, and row 1, with its two leading spaces, is 82. Besides the symbols used in
     * the Sc06 map, cells here also use '=', 't', 'w', and '#' followed by a number. A cell such
     * as .rC1 fills all four characters and so gets no padding, which is why the row ending in it
     * has no trailing space.
     */
    String[] mapLayout = new String[] {
    ".   %   .   .   .   .   .   .   .   .=  .   .   .   .   .   .   .r  .   %   %   ",
    "  %   %   .   .   .r  ~   .   .r  .   .   +   .   .   .   .   .r  .   .   %   .r  ",
    ".   %   %   .   .t  .rC1~   .   .r  .=  .   .   .   .   .   .   .   .   .   %   ",
    "  %   %   .   .t  .   .   .   .   .C1v.=  .   .   .   .   .   .rC1.   .   .   .r  ",
    "%   %   .   .t  %   .rA1~w  .   .#13.N1 .   .   .   .   .   .I1 +   .   .   .r  ",
    "  %   %   .   %   %   %   .   .N1y.rI1.=  .   .   .   .   .   .rA1.   .   .   .   ",
    "%   %   %   .   %   .rI1.w  .   .A1 .I1 .=  .   .   .   .   .rN1.   %   .   .r  ",
    "  %   %   %   .   %   .rH1~w  .   .rH1+   .=  .   .   .   .A1v.H1 %   %   .r  .   ",
    "%   %   %   .   .   .N1v.r  ~   .   .r  .   .=  .   .   .   .rI1.   %   %   %   ",
    "  %   %   %   .   .I1 .   .   ~   +   .   .   .=  .   .   .r  .   .   %   .rA1.   ",
    ".r  .   %   .   .   .   .r  .   ~   .r  .   .   .   .   .r  .   .   %   .rL1.r  ",
    "  .r  %   %   .   .   .   .r  ~   .   .r  .r  .=  .   .   .   .   .L1N.rL1.H1 .   ",
    "%   .   %   .   .   .   %   %   ~   +   .r  .r  .=r .r  .r  .   .   .r  %H1 .r  ",
    "  .r  %   .   .   .   .   .rt .   ~   +   +   .r  .r  .r  .r  .   .r  %   %B1y.   ",
    ".   .rA1.I1y.   .   .   .tI2+   .   ~   .r  .tI2.=  +H2h+   .   .r  .   %   .r  ",
    "  .I1v.rH1.r  .   .   .tH2.r  +   .   ~   .tH2%   .rN2.tI2.r  .r  +   %   %   .   ",
    ".   .I1 .r  .r  .   .   .rA2.r  +   .   .rt %   .=  +A2e.rt .r  .   .   %   .r  ",
    "  .C1 .N1v.   .r  .   .rS2%   .r  .tH2~   .rA2.r= .r  .r  .t  .   .   %   %   .   ",
    ".   .H1y.   .   .r  .r  .   %   .tN2+   ~   .r  .r  .r  +   .tI2.   .   %   .r  ",
    "  .   .   .   .   .r  .   %   .rt +$20~   .   .=  .   +   .A2 .   .   %   %   .   ",
    ".   .   .   .   .tI2.   .   %   .r  +   ~w  .r= .=  .r  +   .tH2.   .   %   .r  ",
    "  .   .   .   .tN2.r  .   .   .tH2.r  +   .=  .   .=  +   .S2v.   .   %   %   .rC1",
    ".   .   .   .tH2.r  .r  .r  .tI2+   .r= .w= .r  .   .=r .   .   .H2h.   %   %   ",
    "  .   .   .   .rA2.   .r  .rS2+   .=  .=  .r  .r  .r  .=  .=  .A2h.H2 .   %   .rN1",
    ".   .I1y.   .   .   .   .   .r  .r= .r  .wr .   .r  .   .=  .=  .C2v+   .r  %I1v",
    "  .N1 .H1v.   .r  .   .   .=  .r  .r  .r  .w  +   +   .   +   .=  .I2 .r  .rH1.rA1",
    ".   .A1 .I1 .r  .r  .   .=  .=  .=  +   +   +   .r  +   +   .   .S2h.r  .   .rI1",
    "  .C1 .I1v.   .   .r  .   %   .=  +   .r  .w  .r  .r  +   .   .=  .rN2%   %   %   ",
    ".r  .   .   .r  .   .r  .=  .tH2+   +   +   .r  +   +   .r  .=D2.=  .=  .=  .r  ",
    "  .r  .   %   .   .   .r  %   +A2v+   .r  .wr +   .r  .r  .=r .t  .r= .=  .=  .r  ",
    ".   .r  .r  .r  .   .   .=  .tH2+   .r  .r  .w  +   .r  .=  .r  .rt .   %   .=  ",
    "  .   .r  .r  .   .   .r  %   +   +   +   +   ~w  +   .=  +   .rN2.tH2.   %   .=  ",
    ".   .   .   .   .   .tI2.=  .tI2+   .r  .r  +   .w  .=  .r  +$20+   .   .   %   ",
    "  .   .   .r  .   .r  .r  .r  +   .r  +   .r  +   .=  .r  +   .rI2+   .tH2%   %   ",
    ".   .   .   .r  .r  .rt .=r .rC2.r  +   +   +$20.w= %   +   +A2 .rN2.rA2.H2v%   ",
    "  .   .   .   .r  %   .   +   .r  +   +   .r  .=  .r  %   +   +H2h.r  .rt .N2h%   ",
    ".   .   .   .   %   .tN2.=  +   .   +   .r  .=  .wr .rC2+   +C2v+   +   .r  .   ",
    "  .   .   .   .r  .   .A2h.   .r  +V2h.r  .=  .r  ~w  %   +   .L2v+A2 .tH2.r  .r  ",
    ".   .   .   .   .   .tH2.=  .r  +   .r  .=  .r  +   .r  %   +   .tI2.tH2+   .r  ",
    "  .   .   .   .r  .   .tI2.rV2+   +   .=  .r  +   .w  .r  .r  .tI2.   .   %   %   ",
    ".   .   .   .   .   .r  .r= +   +   .r= +   +   +   ~w  .rL2.rt .   .   .   %   ",
    "  .   .r  .r  .r  .r  .rt +   .V2v.=  +V2h.r  +   +   ~   ~   .rI2.   .   .   %   ",
    ".r  .r  .r  .r  .r  .   .=D2.=  .=  .r  +   +   .r  +   ~   ~   .r  .   .   .   ",
    "  .r  .   .   .   .   .=  .=  .=  .r  +$20.r  .r  .r  +   .r  ~   .r  .   .   %   ",
    ".   .   .   .   .r  .=  .t  .tN2+L2h.t  .t  .r  +   +   .   .   ~   .   .   .   ",
    "  .   .   .   .   .   .   .tH2.tI2.r  .t  +   +   .r  +$20.r  .t  .r  .   .   .   ",
    ".   .   +   .r  .r  .=  .   +   .r  .r  +   .r  +   +   .r  .tI2~w  .   .   .   ",
    "  .   .   .r  .r  .=r .=  .U2 .r  %   .   .rA2+   .r  .r  .t  .   .r  .   .   .   ",
    ".   .   .r  .   .=  .r  .   .   .   .r  +   +   +   .   .   .   .w  .   .   .   ",
    "  +   .r  .=  .=  .   .=r .   .r  %   .r  .rS2+   .rA2.rH2.   .   .r  .   .   .   ",
    ".   .r  .=  .=  .   .   .r  +   .   .   .rN2.rL2+   .rI2.   .   .w  .r  .   .   ",
    "  .r  .=  .   .I1 .   .=  .r  .r  %   %   +   +   .   .   .U2 .w  ~w  .   .   .   ",
    ".r  .=  .   .I1v.H1 .   .=  .r  .   .U2 .   .r  +   .r  .tI2.t  .   .r  .   .   ",
    "  .=  .   .A1N.A1v.   .   .=  .   .   .   +   .U2 .tI2.   .t  .w  ~   .r  .   .   ",
    ".=  .   .   .C1 .N1 .   .   .r  .   .   .   .r  .tI2.r  .   .   .   ~   .   .H1y",
    "  .   .   .   .H1N.   .   .=r .r  .r  .   .   .t  .   .   .   .w  .   .r  .N1v.   ",
    ".   .   .   .   .   .   .   .=  .r  .r  .r  .r  .   .r  .   .   .   ~   .rH1.I1 ",
    "  .   .   .   .   .   .   .r  .=  .   .r  .r  .r  .r  .r  .   .w  .   ~   .rA1.   ",
    ".   .   .   .   .   .   .r  .   .=  .   .   .   .r  .   .   .w  .   .   .H1N.C1e",
    "  .   .   .   .   .   .   +   .   .=  +   .r  .   .   .r  +   .   %   ~   .rI1.   ",
    ".   .   .   .   .   .   .r  .   .   .   .   .   +   .   .r  .w  .   .   .   .r  ",
    "  .   .   .   .   .   .r  .   .   .=  .   .r  .   .   .   .r  .w  %   ~   .   .r  ",
    ".   .   .   .   .   .   .   .   .   .=  .H1e.   .   .   .   .   .   %   ~   .   ",
    "  .   .   .   .   +   .r  .   .   .   .H1e.r  .   .   .   .r  .w  %   .   .   .r  ",
    ".   .   .   .   .   .   .   .   .   .=  .H1v.   .   .   .   .rH1.   %   ~   .   ",
    "  .   .   .   .   .   .r  .   %   .   .A1v.r  .   .   .   .I1v.w  .   .   ~   .   ",
    ".   .   .   .   .   .r  .   .   .   .=  .C1v+   .C1y.   .   .rA1.   %   .   ~   ",
    "  .   .   .   .   .r  .   .   .   .   .N1v.r  .   .B1y.   .I1 .N1v.   .   .   ~   ",
    ".   .   .   .   .r  .   .   .   .   .=  .   .   .B1y.L1 .   .rC1.   .   .   ~   ",
    "  .   .   .   .   +   .   .   .   .   .   .#13.   .L1 .L1 %   .r  .   .   .   ~   ",
    ".   .   .   .   .r  .   .   .   %   .=  .   .   .L1v.L1 %   +   .   .   .   .   ",
    "  .   .   .   .r  .   .   .   .   %   %   .r  .   .   %   %   .r  .   .   .   ~   ",
    };


}
