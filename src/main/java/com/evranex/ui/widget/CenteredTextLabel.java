/*
 * TextLabel variant that also centres its text vertically, and TextLabel already centres it
 * horizontally, so the text sits in the middle of the box.
 */
package com.evranex.ui.widget;

public class CenteredTextLabel extends TextLabel {
	public CenteredTextLabel(float x, float y, float w, float h, String text, String fallbackText) {
		super(x, y, w, h, text, fallbackText);
		centerVertically = true;
	}
	
	public CenteredTextLabel(float x, float y, float w, float h, String text) {
		super(x, y, w, h, text);
		centerVertically = true;
	}
}
