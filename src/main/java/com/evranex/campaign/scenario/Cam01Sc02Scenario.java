/*
 * Configures a second campaign scenario entirely in its constructor. It turns off autosave, sets
 * the briefing and description resource ids, and builds the victory conditions from win texts
 * looked up at construction. It also hands over the map rows, the town and owner pairs and the
 * single unit nickname. It declares no updateObjectives, so it carries no tutorial step logic like
 * the first scenario's. All turn-time behaviour comes from the class it extends.
 */
package com.evranex.campaign.scenario;

import com.evranex.engine.GameEngine;
import com.ww2strategy.wg1939.R;

public final class Cam01Sc02Scenario extends BaseScenario {
    /**
     * Read in pairs, name then owner, giving twelve towns. Kepno, Kluczbork and Czestochowa start
     * as "German", and the other nine start as "Polish". "Lodz" is also named in Germany's victory
     * condition, so renaming it here means changing that condition too.
     */
    String[] townOwners = new String[]{"Lodz", "Polish", "Kalisz", "Polish", "Ostrow", "Polish", "Pabianice", "Polish", "Zdunska Wola", "Polish", "Ostrzestow", "Polish", "Piotrkow", "Polish", "Kepno", "German", "Wielun", "Polish", "Radomsko", "Polish", "Kluczbork", "German", "Czestochowa", "German"};
    String[] nicknames = new String[]{"Baszta"};
    /**
     * Passed to mapRows as-is. The constructor does no checking of row count, row length or
     * content, so any edit here is accepted unchanged.
     */
    String[] mapLayout = new String[]{".   .w  .r  .   .   .   .   .   %   .w  %   .   .   .   .   %   .   %   .   ", "  .   .w  .   .   .   .   .   .   %   .   .w  .   .   .   %   .   .r  .   .   ", ".   .   .r  .   .   %   .   .   .   .w  .   .w  .   .   .   .   .   .   .   ", "  .   .w  .   .   .   .   .   .   ~w  .   .   .   %   .   .   +   .r  .   .   ", ".   %   .r  .   .   .   .   .   ~   .   %   .w  .   %   %   .   .r  .r  .   ", "  .   .wr .   .   .   .   .   .   ~   .   .   .w  .   .   .   .r  +   .r  %   ", "%   .   .w  .   .   .   .   .   ~   .   %   %   .   .   .   .   .   +$25.   ", "  .   .r  .w  .   .   .   .   .   ~   .   .   .w  .   .   .   .r  +   .r  .   ", "%   .r  +$23.w  .   .   .   %   ~w  .   .   %   .w  .w  %   .r  .=  +   .   ", "  %   +   +   .   .   .   .   .   .   %   .   .   .w  .w  .r  .=  .   .r  .   ", ".=  .r  .=  .w  .   .   .   .   .w  %   %   .   .   .   %   %   .   .w  .   ", "  .=r .=r .w= .   .   .   .   +   .   %   .   .   .   .w  .r  .=  .   .r  .   ", ".r  .=  .wr .=  %   .   .   .   .w  .   %   .   .   %   .wr .=  .   .w  .   ", "  .   .   .r  .=  %   .   .   .   .   %   %   %   %   .r  .w= .w  .w  .r  .   ", ".r  .=  .w  .r  .=  %   .   .   .w  .   %V2h%   %   .r  %   .w  .w  .   %   ", "  .=  %   .w  .r  .=  .   .   .   .   %   .rV2.r  .r  %   .=  .   .   .r  .   ", ".r  %   %   .   .r  .=  .   %   .w  .r  .r  .rV2.r  .=  .=  %   .   %   %   ", "  .=r .V2h.w  .   .r  .=  %   .r  .wr .r  .=  .=  .=  .=  %   %   .   .r  .   ", "+$20.rV2.   %   %   .r  .=  .r  .r  .=  .=  .=  .=r .   %   %   %   %   .   ", "  .=A2.r  .w  %   %   .rA2.=r .=  .w= .=r +$20.   +$20.   %   %   .   .r  .   ", ".   %   .   %   %   %   .rI2.=  .=r .w  .r  .=  .r  %   %   %   %   .   .r  ", "  .=  .r  .w  .   %   %   %   .   +   .w  .   .=  .S2v.I2v%   %   .   %   .   ", "%   %   .   .w  .   %   .N2h.   .r  .   .   .   .I2v.A2v.C2v%   %   %   .r  ", "  .=  .r  .   .   .   .   .   %   .   .w  .   .=  .N2v.S2v%   .   .   .   .   ", ".   .=  .   .w  .   .   %   .   .r  %   %   .   .=  %   .   .   .   .   .r  ", "  .   .r  .   .   %   %   .   %   .r  .w  .   .   .   .   %   .   .   .   .   ", "%   .=  .r  .w  .   %   .   %   %   .w  .w  %   .=  %   .   .   %   .   .r  ", "  %   %   %   .   %   %   %   .   .r  %   .w  .   .   .   .   .   .   .r  .   ", "%   .=  .r  .w  .   %   %   .   .   .w  .   .   .=  %   .   %   .   .r  .   ", "  %   +$20.r  .   %   %   .   .   .r  %   .w  .   %   %   %   .   .   +$21.   ", "%   .=S2%I2 .w  %   .   .   .   %   .w  .   .w  .=  %   %   %   %   .r  .   ", "  %   .=  .r  .w  .   .   .   .   .r  %   .   .   .   .   .   .r  .r  .   .   ", ".   .   %   .   .   .   %   .   .r  .w  %   .w  .=  .   %   .r  .r  %   .   ", "  %   .=  .r  .w  .   %   .   .   .   %   .   .w  .   .   +   .   .   .   .   ", "%   %H1 %H1 .w  .   %   .   .   .r  .w  %   %   .w= %   %   %   .r  %   .   ", "  %H1N.=A1.rN1.   .   .   .   %   %   %   .   .   .w  .w  %   .   .r  .   .   ", "%   +$10.rC1.wr .r  %   .   .   .r  .w  .   .   .=  .w  .w  %   %   .r  .   ", "  .r  .=r .A1y.r  .r  %   .   .C2 %   .   .   %   .   %   .w  %   %   .   .   ", ".r  .r  .=  .w  %   .r  .   .   .rA2.w  .   .   .=  .   %   %   %   .r  .   ", "  .   .   .   .r  %   .r  .r  .I2 +$20%   .   .=  %   .   .w  %   .r  .   .   ", "%   .   .=  .w  .rH1.H1y.r  .r  .rH2.w  .   %   .   %   %   .w  %   .   .   ", "  .   .   .=  %I1 .I1 .   +   .rS2.wr %   .   .=  %   .   .   .   .r  .   %   ", ".   .   %   .w  .rA1.C1 %   .   .S2h.r  %   +   .   .   .   .w  .   .   .   ", "  .   %   .=  .w  .w  .N1N.   .   .w  .r  .r  .=!2.   .   .   .   .r  .   %   ", "%   %   .   .=  .wr .w  .   .   .w  .   .r  .r  %   .   .   .w  %   %   %   ", "  .   %   .   .=  .   .   .   .   .   .   %   .=r .   .   .   .w  .r  .   .   ", ".   .   .   %   .rH1.w  .   %   .w  .   %   %   .rH2.C2 .   .   .   %   .   ", "  .   .   %   .=  .rL1.w  %   .   .w  %   %   .=  .rI2.rA2.   .w  .r  .   %   ", ".   .   .   %   +   .I1 .   %   .   .w  .   .   .   .rI2.rN2.   .wr .r  %   ", "  .   .   %   .=  .rA1.w  .   %   %   .w  .w  .w= .   .   .r  .r  .w  .r  .   ", ".   .   .   .   .B1 .rL1.   .   %   %   .w  .w  .w  %   .   .r  .A2h.w  .r  ", "  .   .   .   .=  %   .w  %   .   .   %   .   .=  .w  %   %   +$20.I2 .   .r  ", "%   .   .   .   .A1y.rB1.w  .   .   %   %   .=  .   .w  .w  .rH2%   .   .   ", "  %   .   .   .=  .r  .r  %   .   .   .   .   .   %   .w  .wr %   %   .   %   ", "%   %   .   .   .=  %   .w  .   .   %   %   .=  .   %   .r  .w  %   %   .   ", "  .   %   .   +$13.r  .r  .w  .   .H1y.   +   %   .   .r  %   %   %   %   .   ", ".   %   .   %   .=r .   .r  .w  .rI1.H1 %   .=  .   .r  %   .w  .   %   %   ", "  .   .   .   .r  .=  %   .r  .r  .rC1.L1 .=  %   .   .   %   .   .   %   %   ", ".   .   .   .r  .   .   %   .r  +   .rA1.   .   %   .r  .   .w  %   %   %   ", "  .   .   .r  %   .=  %   %   %   .   .r  .=  %I1 .r  .   .   .   .   .   %   ", ".   .   .   .   .   .=  %   %   .   .   .r  .rL1.rI1.B1y.   .w  .   .   %   ", "  .   .   .r  %   %   .   %   %   .   .   .=r .rB1.L1N.   %   %   .   .   %   ", ".   .   .r  .   %   .=  .   %   .   .   %   +$10%   .   .   .w  %   %   .   ", "  .   .   .   %   %   .=  .   .   .   .   .=  .r  .   .   .w  .   .   .   .   "};

    public Cam01Sc02Scenario() {
        // Automatic saving stays off for this scenario, as it does for the first one.
        this.autoSave = false;
        this.briefingResId = R.string.warops_cam01_sc02_briefing;
        this.multiplayerBriefingResId = R.string.warops_cam01_sc02_briefing_multiplayer;

        this.shortDescriptionResId = R.string.warops_cam01_sc02_short_description;
        // The win messages are resolved to text now, so the victory array built below stores final
        // strings rather than resource ids.
        String germanyWin = GameEngine.getInstance().getString(R.string.warops_cam01_sc02_win_germany);
        String polandWin = GameEngine.getString(R.string.warops_cam01_sc02_win_poland);
        // Flat array whose groups differ in length. Germany's group has four entries because
        // "ownerOfTown" is followed by its town, "Lodz", while Poland's group has three: side,
        // text and "noEnemyUnitsOrTownsLeft". Inserting or removing one entry shifts every later
        // one, so keep each condition's argument directly after it.
        setVictoryConditions(new String[]{"Germany", germanyWin, "ownerOfTown", "Lodz", "Poland", polandWin, "noEnemyUnitsOrTownsLeft"});
        // Unlike the first scenario, mapRows is set before the town list. These are plain field
        // assignments, so nothing in the constructor depends on their order.
        this.mapRows = this.mapLayout;
        // townNames receives the town and owner pairs. unitNicknames receives the single name in
        // nicknames.
        this.townNames = this.townOwners;
        this.unitNicknames = this.nicknames;
    }
}
