package com.evranex.ui.button;

public interface ButtonListener {

	/**
	 * Called from onRelease after the pressed flag is set.
	 */
	void onPress(TexturedButton button);

	void onRelease2();
}
