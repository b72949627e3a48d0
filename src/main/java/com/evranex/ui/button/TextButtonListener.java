package com.evranex.ui.button;

/**
 * Receives taps on a TextButton.
 */
public interface TextButtonListener {
    
    /**
     * Called from onTap after the button is marked pressed.
     */
    public void onPressed(TextButton textbutton);
}
