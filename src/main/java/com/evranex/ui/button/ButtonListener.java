package com.evranex.ui.button;

public interface ButtonListener {

	/**
	 * Called from onTap after the pressed flag is set.
	 */
	void onPress(TexturedButton button);

	void onRelease();
}
