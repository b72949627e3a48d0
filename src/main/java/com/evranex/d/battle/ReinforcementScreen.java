package com.evranex.d.battle;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.engine.map.Territory;
import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;
import com.evranex.ui.GameView;
import com.evranex.ui.button.ImageButton;
import com.evranex.ui.button.ImageButtonListener;
import com.evranex.ui.button.NinePatchFrame;
import com.evranex.ui.button.TextButton;
import com.evranex.ui.button.TextButtonListener;
import com.evranex.game.view.Camera;
import com.evranex.ui.layout.Container;
import com.evranex.ui.widget.CenteredTextLabel;
import com.evranex.ui.widget.FallbackTextLabel;
import com.ww2strategy.wg1939.R;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * Province reinforcement overlay. Mode 1 shows prestige and upkeep for one province. Mode 2 lists
 * the unit types its owner can buy there. One instance is shared, and its controls are rebuilt
 * from the fields on every setContext and after navigation presses.
 */
public final class ReinforcementScreen extends Container implements TextButtonListener, ImageButtonListener {

    /**
     * Created on the first forProvince call and reused afterwards, so the last unit list and
     * selection carry over between openings.
     */
    protected static ReinforcementScreen instance = null;
    
    private static final int[] unitSetOne   = new int[] {4, 3, 0, 1, 5, 6, 10, 2};
    private static final int[] unitSetTwo   = new int[] {4, 3, 0, 11, 7, 1, 9, 2};
    private static final int[] unitSetThree = new int[] {4, 3, 0, 11, 7, 1, 9, 2};
    private static final int[] unitSetFour  = new int[] {4, 3, 11, 7, 9, 2};
    private static final int[] unitSetFive  = new int[] {3, 11, 7, 9, 2, 8};
    private static final int[] unitSetSix   = new int[] {3, 11, 13, 9, 2, 8};
    private static final int[] unitSetSeven = new int[] {4, 3, 0, 1, 13, 9, 6, 2};
    private static final int[] unitSetEight = new int[] {4, 3, 11, 7, 9, 2, 8};
    private static final int[] unitSetNine  = new int[] {4, 3, 11, 7, 9, 2, 8};
    private static final int[] unitSetTen   = new int[] {4, 3, 11, 7, 9, 2, 8};
    private static final int[] unitSetEleven  = new int[] {4, 3, 11, 7, 9, 2, 8};

    /**
     * Unit type ids offered to the player named "Germany". The grid has eight cells, four per row.
     */
    private static final int[] germanUnitIds = new int[] { 130, 131, 133, 134, 135, 137, 138};

    /**
     * Unit type ids offered to every other player. Like the German list, it must hold no more than
     * eight ids, the size of unitButtons and unitCards.
     */
    private static final int[] alliedUnitIds = new int[] { 160, 161, 162, 163, 164, 165, 166, 167};
    
    private FallbackTextLabel selectUnitLabel;
    private FallbackTextLabel unitInfoLabel;
    private int[] currentUnitIds;

    
    //Location params
    private float leftMargin = 0.04f;
    private float rowSpacing = 0.07f;
    private float cellGap = 0.02f;
    
    //Unit type buttons.
    private TextButton[] unitButtons = new TextButton[8];
    /**
     * Set to the length of the current id list when mode 2 is built. The press handlers only look
     * at cells below this count.
     */
    private int unitCount = 0;
    private ImageButton[] unitCards = new ImageButton[8];
    /**
     * Holds a unit type id taken from currentUnitIds, not a cell index. -1 means nothing is
     * selected, and a request press in mode 2 is then ignored.
     */
    private int selectedUnit = -1;
    
    //Navigation controls.
    private TextButton closeButton;
    private TextButton previousButton;
    private TextButton nextButton;
    private TextButton cancelButton;
    
    //Purchase dialog controls.
    private TextButton requestButton;
    
    //Data
    private Territory currentProvince;
    /**
     * 1 is the summary screen and 2 the unit selection grid. Any other value builds only the
     * shared header, navigation and close controls.
     */
    private int mode;
    
    /**
     * 
     * @param province The province that will house the reinforcements.
     * 
     */
    private ReinforcementScreen(Territory province) {
        super(defaultScaleX, defaultScaleX);
        this.currentProvince = province;
        this.mode = 1;
    }
    
    /**
     * 
     * Create (or retrieve an existing) reinforcement screen for a given 
     * province. The screen will begin in mode 1 (request reinforcements).
     * @param province The province that will be reinforced.
     * @return A ReinforcementScreen for the given province.
     * 
     */
    public static ReinforcementScreen forProvince(Territory province) {
        
        // A reused instance switches province and goes back to mode 1, but its controls are
        // rebuilt only on the next setContext or button press. The caller has to set the context
        // after this call.
        if (instance == null) {
            instance = new ReinforcementScreen(province);
        } else {
            instance.currentProvince = province;
            instance.mode = 1;
        }
        return instance;
        
    }

    @Override
    public final void draw(GL10 gl) {
        
        //Orient to the overlay element.
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        // Reset the model-view matrix so the overlay does not inherit transforms left by the map
        // view.
        gl.glLoadIdentity();            
        gl.glTranslatef(0f, 0f, -5.99f);
        // Alpha blending stays on for the child draws so translucent frame and icon textures blend
        // with the scene.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        super.draw(gl);
        
    }

    @Override
    public final void setContext(Camera camera) {
        
        super.setContext(camera);
        // rebuild reads the context (the GameView cast and the aspect ratio), so it must run after
        // super.setContext has stored it.
        rebuild();

    }
    
    /**
     * 
     * Build the set of controls and musters for the reinforcements.
     * 
     */
    private void rebuild() {

        //Clear the existing controls.
        clearChildren();
        
        //Draw the background.
        this.addChild(new NinePatchFrame(0.01f, 0.015f, 0.98f, 0.97f));
        GameEngine engine = GameEngine.getInstance();

        //Draw the province label.
        String provinceName = currentProvince.getName();
        addChild(new CenteredTextLabel(0.25f, 0.8f, 
                0.5f, FallbackTextLabel.defaultTextScale, 
                "$999"+provinceName));
        
        //Previous province button.
        previousButton = new TextButton(0.04f, 0.8f, 0.2f,
                TextButton.arrowRatio, GameEngine.getString(
                        R.string.button_previous),
                        GameEngine.getString(R.string.button_previous_short));
        previousButton.setListener(this);
        addChild(previousButton);

        //Next province button.
        nextButton = new TextButton(0.76f, 0.8f, 0.2f,
                TextButton.arrowRatio, GameEngine.getString(
                        R.string.button_next),
                        GameEngine.getString(R.string.button_next_short));
        nextButton.setListener(this);
        addChild(nextButton);
        
        //Navigation between provinces needs at least two of them.
        if (engine.getCurrentPlayer().getTerritories().size() < 2) {
            // With a single province, previous and next would wrap back to the same one, so both
            // are disabled.
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
        }

        //Close button.
        closeButton = new TextButton(0.76f, 0.05f, 0.2f,
                TextButton.arrowRatio, 
                GameEngine.getString(
                        R.string.button_close));
        closeButton.setListener(this);
        addChild(closeButton);
       
        //Center on the selected province.
        GameView gCtx = (GameView) context;
        // context must be a GameView here, or the cast fails.
        gCtx.centerOn(currentProvince.getX(), currentProvince.getY());
        
        //Layout and controls might differ depending on the view mode.
        switch (mode) {
        
            //Mode 1: Base reinforcements screen (start)
            case 1:
                
                int unitsAvailable = currentProvince.getStrength();
                
                //Prestige available to the owner.
                int prestige = currentProvince.getOwner().getMoney();
                String armyDescrip = "$595" + PrestigeFormat.format(
                        prestige) + "$666 "+GameEngine.getString(
                                      R.string.prestige_available);
                addChild(new CenteredTextLabel(0.15f, 0.5f, 0.7f, 
                        FallbackTextLabel.defaultTextScale, 
                        armyDescrip));

                // Sum of upkeep over every province of the owner. Provinces with 2, 5 and 1 give a
                // total of 8, shown with a leading "+".
                int totalUpkeep = 0;
                for (Territory province : (Vector<Territory>) currentProvince.getOwner().getTerritories()) {
                   totalUpkeep = province.getUpkeep() + totalUpkeep;
                 }
                String totalUpkeepSummary = "$595+"+
                    PrestigeFormat.format(totalUpkeep);
                
                //Per-turn summary for this province.
                String upkeepSummary = 
                    "$595+"+PrestigeFormat.format(currentProvince.getUpkeep());
                
                addChild(new CenteredTextLabel(0.15f, 0.42f, 0.7f,
                        FallbackTextLabel.defaultTextScale, 
                        GameEngine.getFormattedString(R.string.prestige_per_turn,
                                upkeepSummary)));
                
                addChild(new CenteredTextLabel(0.15f, 0.34f,
                        0.7f, FallbackTextLabel.defaultTextScale, 
                        GameEngine.getFormattedString(
                                R.string.prestige_per_turn_total,
                                totalUpkeepSummary)));

                // With zero strength no request button is added, so the selection mode can't be
                // entered from this province.
                if (currentProvince.getStrength() > 0) {
                    //Build the "Request Reinforcements" button
                    requestButton = new TextButton(0.03999999f, 0.05f, 0.62f,
                            TextButton.arrowRatio, GameEngine.getString(
                                    R.string.button_request_reinforcements));
                    requestButton.setListener(this);
                    addChild(requestButton);
                }
            
                break;
                
            //Mode 2: Army selection screen
            case 2:
                
                // Only an exact match on the name "Germany" picks the German list. Every other
                // player gets the allied list.
                if (engine.getCurrentPlayer().getName().equals("Germany")) {
                    currentUnitIds = germanUnitIds;
                } else {
                    currentUnitIds = alliedUnitIds;
                }
                unitCount = currentUnitIds.length;

                float plateauTop = 0.5f;
                float cellHeight = 0.15f;
                // The cell's other dimension is 0.15 scaled by the aspect ratio; a ratio of 1.5
                // gives 0.225.
                float cellHasWidth = cellHeight * context.getAspectRatio();
                //Unit option selection
                int j = 0;
                for (int i = 0; i < 4; i++) {
                    // Stops early when the list has fewer than four ids.
                    if (i >= unitCount) break;
                    
                    //Set up unit selection button.
                    float cellPosition = j * cellGap + (j * cellHeight + 0.04f);
                    // The left edge of column j is 0.04 + j * (0.15 + 0.02), giving 0.04, 0.21,
                    // 0.38 and 0.55. The last cell ends at 0.70, left of the buttons at 0.76.
                    unitButtons[i] = new TextButton(cellPosition, 
                            plateauTop, cellHeight, 
                            cellHasWidth, "");
                    unitButtons[i].setListener(this);
                    addChild(unitButtons[i]);

                    //Get the icon for the unit type.
                    int typeId = MovableType.getTypeTier(currentUnitIds[i]);

                    //Display the unit's icon.
                    unitCards[i] = new ImageButton(cellPosition, plateauTop - 0.02f, 
                            cellHeight, cellHasWidth, typeId);
                    unitCards[i].setListener(this);
                    addChild(unitCards[i]);
                    
                    //Overlay a locked icon if the unit can't be afforded.
                    if (!
                            canAfford(currentProvince.getOwner(),
                                    currentUnitIds[i])) {
                        // The unit card keeps its listener under this overlay, so a locked unit
                        // can still be picked. onImagePressed then keeps the request button
                        // disabled.
                        ImageButton lockedCard = 
                            new ImageButton(cellPosition, plateauTop - 0.02f, 
                                    cellHeight, cellHasWidth, 
                                    198);
                        lockedCard.disable();
                        unitButtons[i].setEnabled(false);
                        addChild(lockedCard);
                    }
                    
                    j++;
                }
                
                //Add option row 2.
                float rowTwoTop = (plateauTop - 0.02f) - (0.05f + cellHasWidth);
                // Row two sits below row one by the cell size plus a 0.05 gap. With ratio 1.5 that
                // is 0.48 - (0.05 + 0.225) = 0.205.
                for (int i = 4; i < 8; i++) {

                    if (i >= unitCount) break;
                    
                    //Set up unit selection button.
                    float cellPosition = (i - 4) * cellGap + ((i - 4) * cellHeight + 0.04f);
                    // Columns restart at 0 for ids 4 to 7, and the button sits 0.02 above its
                    // card, as in row one.
                    unitButtons[i] = new TextButton(cellPosition, 
                            rowTwoTop + 0.02f, cellHeight, cellHasWidth, "");
                    unitButtons[i].setListener(this);
                    addChild(unitButtons[i]);
                    
                    //Get the icon for the unit type.
                    int typeId = MovableType.getTypeTier(currentUnitIds[i]);

                    //Display the unit's icon.
                    unitCards[i] = new ImageButton(cellPosition, rowTwoTop, 
                            cellHeight, cellHasWidth, typeId);
                    unitCards[i].setListener(this);
                    addChild(unitCards[i]);

                    //Overlay a locked icon if the unit can't be afforded.
                    if (!
                            canAfford(currentProvince.getOwner(),
                                    currentUnitIds[i])) {
                        ImageButton lockedCard = 
                            new ImageButton(cellPosition, rowTwoTop, 
                                    cellHeight, cellHasWidth, 
                                    198);
                        lockedCard.disable();
                        unitButtons[i].setEnabled(false);
                        addChild(lockedCard);
                    }
                }
                
                //Purchase button
                requestButton = new TextButton(0.76f, 0.55f, 0.2f,
                        TextButton.arrowRatio, GameEngine.getString(
                                R.string.button_request));
                requestButton.setListener(this);
                // Nothing is selected yet. onImagePressed enables it when an affordable unit is
                // picked.
                requestButton.setEnabled(false);
                addChild(requestButton);

                //Cancel button.
                cancelButton = new TextButton(0.76f, 0.3f, 0.2f,
                        TextButton.arrowRatio, GameEngine.getString(
                                R.string.button_cancel));
                cancelButton.setListener(this);
                addChild(cancelButton);
                
                //console line
                String selectUnitPrompt = GameEngine.getString(R.string.select_unit);
                // Bottom status line. It shows the prompt until a card is picked, then is
                // overwritten with the unit's name and cost.
                selectUnitLabel = new FallbackTextLabel(leftMargin, 
                        rowSpacing, 0.9f, 
                        FallbackTextLabel.defaultTextScale, 
                        selectUnitPrompt, 
                        selectUnitPrompt, false, true);
                addChild(selectUnitLabel);
                
                break;
        }
            
    }

    /**
     * Handles a press on a unit card. It highlights only that cell, records the type id and
     * rewrites both status lines. A button that matches no card changes nothing.
     */
    @Override
    public final void onImagePressed(ImageButton button) {
        
        GameEngine engine = GameEngine.getInstance();
        
        //Check if this is one of our widget unit buttons.
        for (int i = 0; i < unitCount; i++) {

            if (unitCards[i] == button) {
                
                //If so, set the selected unit type and update the purchase info.
                for (int j = 0; j < unitCount; j++) {
                    unitButtons[j].setHighlighted(false);
                }
                unitButtons[i].setHighlighted(true);

                //Select the unit and update the console.
                selectedUnit = currentUnitIds[i];
                // A temporary instance used only to read the type's stats.
                MovableType tempType = MovableType.createType(currentUnitIds[i], null);
                selectUnitLabel.setText(GameEngine.getFormattedString(
                        R.string.unit_buy_statusline1,
                        MovableType.getTypeBaseName(currentUnitIds[i]),
                        PrestigeFormat.format(MovableType.getTypeCostBase(currentUnitIds[i]))));
                
                //If soft and hard attack are equal, use the alternate phrasing.
                if (unitInfoLabel != null) removeChild(unitInfoLabel);
                String apodosis = null;
                // The alternate format receives three arguments and the standard one four, so each
                // string resource must match its count.
                if (tempType.getSoftAttack() == tempType.getHardAttack()) {
                    apodosis = GameEngine.getFormattedString(
                            R.string.unit_buy_statusline2_alt,
                            tempType.getSoftAttack(), tempType.getDefense(),
                            tempType.getMaxMoves());
                } else {
                    apodosis = GameEngine.getFormattedString(
                            R.string.unit_buy_statusline2,
                            tempType.getSoftAttack(), tempType.getHardAttack(),
                            tempType.getDefense(), tempType.getMaxMoves());
                }
                unitInfoLabel = new FallbackTextLabel(leftMargin, 
                        0.01f, 0.9f, 
                        FallbackTextLabel.defaultTextScale, 
                        apodosis, apodosis, false, true);
                addChild(unitInfoLabel);
                

                //What if the unit can't be purchased? Then the request button
                // should be disabled.
                if (canAfford(currentProvince.getOwner(), currentUnitIds[i])) {
                    requestButton.setEnabled(true);
                } else {
                    requestButton.setEnabled(false);
                }
            }
        }        
        
    }

    @Override
    public final void onPressed(TextButton button) {
        
        GameEngine engine = GameEngine.getInstance();
        
        // Close returns to phase 1 whatever the current mode.
        if (button == closeButton) {
            
            //Return to the war dialogue.
            engine.setPhase(1);
            
        } else if (button == previousButton) {
            
            //Switch to the previous player province, if available.
            Vector<Territory> provinces = engine.getCurrentPlayer().getTerritories();
            // Find the shown province in the current player's list by equals. If it is not in the
            // list, nothing changes.
            for (int i = 0; i < provinces.size(); i++) {

                if (provinces.get(i).equals(currentProvince)) {
                    
                    //Go back to the previous province or start at the end,
                    // if we're at the beginning
                    if (i > 0) {
                        // Wraps from index 0 to the last province; with three provinces, 0 goes to
                        // 2.
                        currentProvince = provinces.get(i - 1);
                    } else {
                        currentProvince = provinces.get(provinces.size() - 1);
                    }
                    // rebuild keeps the current mode, so changing province in mode 2 stays on the
                    // selection grid.
                    rebuild();
                    break;
                }
            }
                    
        } else if (button == nextButton) {

            //Switch to the next player province, if available.
            Vector<Territory> provinces = engine.getCurrentPlayer().getTerritories();
            for (int i = 0; i < provinces.size(); i++) {

                if (provinces.get(i).equals(currentProvince)) {
                    
                    //Go to the next province or restart at the beginning,
                    // if we're at the end
                    if (i < provinces.size() - 1) {
                        // Wraps from the last index back to 0.
                        currentProvince = provinces.get(i + 1);
                    } else {
                        currentProvince = provinces.get(0);
                    }
                    rebuild();
                    break;
                }
                
            }
         
        } else if (button == requestButton) {
            
            //Mode switch: Buy reinforcements. Just go to the purchase dialogue.
            if (mode == 1) {

                //When switching to selection mode, make sure the selection is
                // cleared.
                selectedUnit = -1;
                
                //Switch into army purchase mode.
                mode = 2;
                rebuild();
                
            } else if (mode == 2) {
                
                if (selectedUnit >= 0) {
                    // On a null result the screen stays open in mode 2 and nothing else changes.
                    MovableType newUnit = 
                        GameController.getInstance().getTownUnit(currentProvince,
                                selectedUnit);
                    if (newUnit != null) {
                        // Highlight the new unit's hex before returning to phase 1.
                        GameController.highlightHex(newUnit.getCol(), newUnit.getRow());
                        engine.setPhase(1);
                    }
                }
            }

        } else if (button == cancelButton) {
            
            //What to do based on the current mode.
            switch (mode) {

                //Army purchase mode: go back to army status mode.
                case 2:
                    // Only mode 2 has a cancel action. It goes back to the summary with a fresh
                    // build.
                    mode = 1;
                    rebuild();
                    break;
                    
            }

        } else {
            
            //Forward presses on a unit cell to its card.
            for (int i = 0; i < unitCount; i++) {
               
                if (button == unitButtons[i]) {
                    
                    //Release the button and forward the 
                    // press to its buyable select card.
                    unitButtons[i].release();
                    // Release first so the text button does not stay pressed, then reuse the card
                    // handler for the selection.
                    onImagePressed(unitCards[i]);
                    
                }
                
            }
            
        }
        
   }
    
    /**
     * 
     * Identify whether a unit can be afforded.
     * @param player The player attempting to purchase the unit.
     * @param unitId The unit identifier to verify the purchase with.
     * @return Whether the entered unit type ID can be afforded.
     * 
     */
    private static final boolean canAfford(Player player, int unitId) {
        
        // Equal amounts count as affordable, so 50 prestige buys a unit with base cost 50. Only
        // the base cost is compared.
        int playerAmount = player.getMoney(); 
        int unitCost = MovableType.getTypeCostBase(unitId);
        return playerAmount >= unitCost;
        
    }

}
