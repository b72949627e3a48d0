package com.evranex.d.range;

import com.evranex.ui.GameView;

/** Maps a screen position to a button row of the map's left toolbar. */
public class FireRange 
{
	/**
	 * @return the toolbar row (0 to 5) under the given position, or -1 if the position is
	 * outside the panel or animations are disabled.
	 */
	public static int toolbarButtonAt(GameView gameView, float screenX, float screenY) 
	{
	    int buttonRow = -1;
	    
		if (GameView.animationsEnabled) 
		{
	        boolean pastX = screenX >= gameView.edgePadding *
	        	gameView.getScreenWidth() * gameView.defaultInset;
	        boolean pastY = screenY >= 6f * gameView.buttonHeight *
	        	gameView.getScreenHeight() * gameView.defaultInset;
	        
	        // Both limits scale with defaultInset like the row height, so rows 0 to 5 are reachable.
	        // For example, a 50 px row height and screenY 120 give row 2.
	        if (!pastX && !pastY) 
	        {
	            buttonRow = (int) Math.floor(screenY /
	                 (gameView.buttonHeight * gameView.getScreenHeight() * gameView.defaultInset));
	        }
	    }
	    
		return buttonRow;
	}
}
