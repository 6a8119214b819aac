/*
 * Label whose setters store text, size or colour in fields and then pass the label to
 * UIGlobal.sendMessage with a code per property.
 */
package com.Drabeto.F3D;

import android.graphics.Color;

import com.Drabeto.jay.UIGlobal;

public class AndroidLabel extends AndroidUI {
	public int mBackColor;
	public int mTitleColor;
	public int mTitleSize;
	
	public void setBgColor(int color) {
		// Only the low 24 bits count: 0x80FF8040 gives red 255, green 128, blue 64, and Color.rgb
		// makes the colour opaque.
		int red = (color & 0x00FF0000) >> 16;
		int green = (color & 0x0000FF00) >> 8;
		int blue = color & 0x000000FF;
		mBackColor = Color.rgb(red, green, blue);
		UIGlobal.sendMessage(this, 35);
	}

	public void setText(String mText) {
		this.mText = mText;
		UIGlobal.sendMessage(this, 36);
	}

	public void setTextColor(int color) {
		int red = (color & 0x00FF0000) >> 16;
		int green = (color & 0x0000FF00) >> 8;
		int blue = color & 0x000000FF;
		mTitleColor = Color.rgb(red, green, blue);
		UIGlobal.sendMessage(this, 34);
	}

	public void setTextSize(int size) {
		mTitleSize = size;
		UIGlobal.sendMessage(this, 33);
	}
}
