/*
 * Builds a confirm-or-cancel dialog around an Action, with an optional icon beside the message.
 * show creates or updates one shared instance but adds no controls. The controls are built only
 * when setContext runs, so a later call to show takes effect at the next context change. Either
 * button returns the engine to phase 1 and then tells the action to reset or execute.
 */
package com.evranex.d.battle;

import com.evranex.engine.GameEngine;
import com.evranex.command.Action;
import com.evranex.ui.button.ImageButton;
import com.evranex.ui.button.NinePatchFrame;
import com.evranex.ui.button.TextButton;
import com.evranex.ui.button.TextButtonListener;
import com.evranex.ui.button.WrappedLabel;
import com.evranex.game.view.Camera;
import com.evranex.ui.layout.Container;
import com.ww2strategy.wg1939.R;

public final class MessageDialog extends Container implements TextButtonListener {
    
    protected static MessageDialog instance = null;

    String title, buttonLabel;
    TextButton confirmButton, cancelButton;
    int iconId;
    Action callback;
    
    public static MessageDialog show(String title, int iconGraphicId, 
            String actionButtonTitle, Action action) {
        
        // The private constructor is used only here; later calls overwrite all four fields of the
        // existing dialog instead.
        if (instance == null) {
            instance = new MessageDialog(title, iconGraphicId, actionButtonTitle, action);
        } else {
            instance.title = title;
            instance.iconId = iconGraphicId;
            instance.buttonLabel = actionButtonTitle;
            instance.callback = action;
        }
        
        return instance;
        
    }
    
    private MessageDialog(String title, int iconId, String actionButtonTitle, Action action) {
        
        super(defaultScaleX, defaultScaleX);
        this.title = title;
        this.iconId = iconId;
        this.buttonLabel = actionButtonTitle;
        this.callback = action;
        
    }

    @Override
    public final void setContext(Camera camera) {

        super.setContext(camera);
        
        // Rebuild the dialog's controls.
        this.clearChildren();
        
        // Draw the background frame of the dialog.
        this.addChild(new NinePatchFrame(0.05f, 0.05f, 0.9f, 0.9f));
        
        // Show the requested dialog message.
        if (iconId == -1) {
            // With iconId -1 there is no icon, so the message takes most of the frame's width.
            this.addChild(new WrappedLabel(0.1f, 0.2f,
                    0.8f, 0.7f, this.title, camera));
        } else {

            // Show the requested dialog message, narrow to make
            // room for the icon.
            this.addChild(new WrappedLabel(0.4f, 0.2f,
                    0.5f, 0.7f, this.title, camera));
            
            // Draw the icon.
            float iconSize = 0.3f * camera.getAspectRatio();
            // Centers the icon vertically on its own height and then raises it by 0.1; with an
            // aspect ratio of 1.5 the size is 0.45 and the bottom edge sits at 0.275 + 0.1 =
            // 0.375.
            this.addChild(new ImageButton(0.1f, 
                    ((1.0f - iconSize) / 2f) + 0.1f, 
                    0.3f, iconSize, 
                    this.iconId));
            
        }
        
        // Show the confirm action button.
        confirmButton = new TextButton(0.25f, 0.1f, 
                0.25f, TextButton.arrowRatio, this.buttonLabel);
        // Both buttons are recreated on each setContext, so the identity checks in onPressed match
        // only the latest pair.
        confirmButton.setListener(this);
        this.addChild(confirmButton);

        // Show an option button to cancel the operation.
        cancelButton = new TextButton(0.55f, 0.1f, 
                0.25f, TextButton.arrowRatio, 
                GameEngine.getInstance().getString(
                        R.string.button_cancel));
        cancelButton.setListener(this);
        this.addChild(cancelButton);
        
    }

    @Override
    public final void onPressed(TextButton button) {

        GameEngine gameEngine = GameEngine.getInstance();
        
        if (button == cancelButton) {
            
            //Return to the region view and cancel the action.
            gameEngine.setPhase(1);
            // The phase is set before the action is reset or executed, so the action runs after
            // the phase change.
            callback.reset();
            
        } else if (button == confirmButton) {

            //Return to the region view and execute the action.
            gameEngine.setPhase(1);
            callback.execute();

        }

    }

}
