/*
 * Callback that ImageButton.onTap invokes with the tapped button.
 */
package com.evranex.ui.button;

public interface ImageButtonListener {
    
    public void onImagePressed(ImageButton imagebutton);
}
