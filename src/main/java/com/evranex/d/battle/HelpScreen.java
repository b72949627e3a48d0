package com.evranex.d.battle;

import android.util.Log;

import com.evranex.android.TypedArrayReader;
import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.scenario.ScenarioBuilder;
import com.evranex.unit.MovableType;
import com.evranex.unit.MovableTypeDefinition;
import com.evranex.ui.button.ImageButton;
import com.evranex.ui.button.NinePatchFrame;
import com.evranex.ui.button.ScrollList;
import com.evranex.ui.button.TextButton;
import com.evranex.ui.button.TextButtonListener;
import com.evranex.game.view.Camera;
import com.evranex.ui.layout.Container;
import com.evranex.ui.widget.CenteredTextLabel;
import com.evranex.ui.widget.FallbackTextLabel;
import com.ww2strategy.wg1939.R;

import java.util.Collection;

import javax.microedition.khronos.opengles.GL10;

/**
 * The HelpScreen screen is a screen that displays help text in a
 * full Widget format.
 */
public final class HelpScreen extends Container implements TextButtonListener {

	/**
	 * Created on the first getInstance, which also builds every entry. Entries are never
	 * refreshed, so later changes to the platform list or unit catalog don't appear.
	 */
	protected static HelpScreen instance = null;
	
	private HelpEntry[] helpEntries;
    private int entryCount;
	private int currentPage = 1;
	
	TextButton closeButton;
	TextButton prevButton;
	TextButton nextButton;
	
	public HelpScreen() {
	    super(defaultScaleX, defaultScaleX);
	}
	
    /**
     * 
     * Retrieves the singleton instance of the HelpScreen.
     * @returns The singleton instance of the HelpScreen.
     * 
     */
    public static HelpScreen getInstance() {
        if (instance == null) {
            // Populate the help entries from the static entries.
            instance = new HelpScreen();

            // Help entries defined in the platform resources.
            GameController gameController = GameController.getInstance();
            TypedArrayReader entryTitles =
                    gameController.getPlatform().getHelpPageArray();
            int entryTitlesLength = entryTitles.length();

            Collection<MovableTypeDefinition> unitTypes =
                ScenarioBuilder.unitFactory.getAllDefinitions();

            // Unit pages follow the iteration order of the catalog's type collection.
            MovableTypeDefinition[] tempUnitTypes =  
                (MovableTypeDefinition[]) unitTypes.toArray(new MovableTypeDefinition[0]);
            
            int tempUnitTypesLength = tempUnitTypes.length;

            // Resource entries fill indexes 0 to entryTitlesLength - 1 and unit types follow. Five
            // resource entries and three types give eight pages.
            instance.entryCount = entryTitlesLength + 
                                  tempUnitTypesLength;
            instance.helpEntries = new HelpEntry[instance.entryCount];
            
            //First, retrieve the standard baseline help entries.
            for (int i = 0; i < entryTitlesLength; i++) {
                
                //Extract the entry value for the arrays and create a
                // help entry from it.
                int entryId = entryTitles.getResourceId(i);
                TypedArrayReader entry =
                        TypedArrayReader.obtain(entryId);

                String title = entry.getString(0);
                String description = entry.getString(1);
                // A missing index 2 gives -1, which showPage treats as a text-only page.
                int graphicId = entry.getInt(2, -1);
                String footer = entry.getString(3);
                
                //Create the help entry.
                HelpEntry helpEntry = new HelpEntry(instance, title,
                        description, graphicId,
                        footer);

                //Add the entry to the help array.
                instance.helpEntries[i] = helpEntry;
                
            }

            GameEngine engine = GameEngine.getInstance();
            
            //Finally, cycle through the standard unit types and put help entries
            // out for them.
            for (int i = 0; i < tempUnitTypesLength; i++) {
                
                MovableTypeDefinition unitType = tempUnitTypes[i];              

                MovableType movable = unitType.createUnit();
                String description = "";
                // The body is the stats line, a blank line, then the type's own description.
                description += engine.getFormattedString(R.string.unit_help_stats, movable.getSoftAttack(), movable.getHardAttack(), movable.getDefense(), movable.getMaxMoves());
                description += "\n\n";
                description += unitType.getDescription();
                
                //Create the help entry.
                HelpEntry helpEntry = new HelpEntry(instance, unitType.getBaseName(), 
                        description, unitType.getTier(),
                        "");
            
                //Add the entry to the help array.
                instance.helpEntries[entryTitlesLength + i] = helpEntry;
                
            }
            
        }
        return instance;
    }
	
    @Override
    public final void setContext(Camera camera) {
        super.setContext(camera);
        showPage(currentPage);
    }

    /**
     * Sets the help screen page shown on the next context change.
     * @param page The page number of the help menu to display.
     */
    public final void setPage(int page) {
        // Pages are 1-based. This only stores the number; it takes effect when setContext calls
        // showPage.
        currentPage = page;
    }

    /**
     * 
     * Retrieve the entry position indicated by the unit.
     * @param unit The unit who's type index should be translated to entry position.
     * @return The position in the help list corresponding to the unit.
     * 
     */
    public final int findEntryIndex(MovableType unit) {
        // Returns the 1-based page of the first entry whose unitId equals the unit's tier, ready
        // for setPage. 0 means no match and is not a valid page.
        int position = 0;

        //Scan the array until we find an index corresponding to the unit given.
        for (int i = 0; i < entryCount; i++) {
            if (helpEntries[i].unitId == unit.getTier()) {
                position = i + 1;
                break;
            }
        }

        return position;
    }
    
    @Override
    public final void draw(GL10 gl) {
		//Orient to the overlay element.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();            
        gl.glTranslatef(0, 0, -5.99f);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        super.draw(gl);
    }

    /**
     * Shows a help entry for a given page, shows a title and body text.
     * @param page
     */
    private void showPage(int page) {
        // Page 1 reads helpEntries[0]. Any failure, including a page outside 1..entryCount, is
        // only logged, and since children are cleared first the screen may be left partly built.
        try {

            currentPage = page;
            clearChildren();
            
            //Fetch the entry fields for the given page.
            HelpEntry entry = helpEntries[page - 1];
            
            String title = entry.title;
            String description = entry.body;
            int picture = entry.unitId;
            String footer = entry.footer;
            
            // With aspect ratio 1.5 the picture is 0.3 tall, and graphicY = (1 - 0.3) / 2 - 0.04 =
            // 0.31.
            float graphicSz = context.getAspectRatio() * 0.2f;
            float graphicY = ((1.0f - graphicSz) / 2f) - 0.04f;
            
            // Backdrop frame.
            addChild(new NinePatchFrame(0.01f, 0.015f, 0.98f, 0.97f));
            
            //Draw the help page header.
            addChild(new CenteredTextLabel(0.25f, 0.8f, 
                    0.5f, FallbackTextLabel.defaultTextScale, 
                    "$999"+title));
            
            // Images
            if (picture == -1) {

                // Scrollable context text, it has no associated icon.
                addChild(new ScrollList(0.04f, 0.25f,
                        0.92f, 0.5f,
                        description, context, "$666"));

            } else {

                //Draw the background behind the picture.
                addChild(new ImageButton(0.05f, 
                        graphicY, 
                        0.2f, graphicSz,
                        1));
                
                //Draw the unit picture on this page.
                addChild(new ImageButton(0.05f, 
                        graphicY, 
                        0.2f, graphicSz,
                        picture));
                
                // Draw the description in a scrollable region.
                addChild(new ScrollList(0.3f, 0.25f,
                        0.66f, 0.5f,
                        description, context, "$666"));

            }

            // Previous page button.
            prevButton = new TextButton(
                    0.04f, 0.8f, 0.2f, TextButton.arrowRatio, "Previous", "Prev");
            prevButton.setListener(this);
            addChild(prevButton);
            
            // Next page button.
            nextButton = new TextButton(
                    0.76f, 0.8f, 0.2f, TextButton.arrowRatio, "Next");
            nextButton.setListener(this);
            addChild(nextButton);
            
            // Close button.
            closeButton = new TextButton(0.35f, 0.05f, 
                    0.3f, TextButton.arrowRatio, "Close");
            closeButton.setListener(this);
            addChild(closeButton);
            
        } catch (Exception e) {

            Log.d("HelpViewWarOps", e.toString());
            
        }
        
    }
	
    @Override
    public final void onPressed(TextButton button) {
        
        GameEngine engine = GameEngine.getInstance();
        
        if (button == closeButton) {
            
            //Return to the region view.
            engine.setPhase(1);
            
        } else if (button == prevButton) {
            
            //Navigate to previous page.
            if (currentPage > 1) {
                // Navigation wraps: previous on page 1 goes to the last entry, and next on the
                // last entry goes back to page 1.
                showPage(currentPage - 1);
            } else {
                showPage(entryCount);
            }
            
        } else if (button == nextButton) {
            
            //Navigate to next page.
            if (currentPage < entryCount) {
                showPage(currentPage + 1);
            } else {
                showPage(1);
            }
            
        }
        
    }

}
