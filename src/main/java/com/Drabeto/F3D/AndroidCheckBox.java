/*
 * Holds the normal and selected images for a check box and passes itself to UIGlobal.sendMessage
 * with code 42 after setting them, or 43 to remove the view.
 */
package com.Drabeto.F3D;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.Drabeto.jay.UIGlobal;

public class AndroidCheckBox extends AndroidUI {
	public BitmapDrawable mNormal;
	public BitmapDrawable mSelect;

	public void removeView() {
		UIGlobal.sendMessage(this, 43);
	}

	public void setImage(Bitmap normalBitmap, Bitmap selectBitmap) {
		mNormal = new BitmapDrawable(normalBitmap);
		mSelect = new BitmapDrawable(selectBitmap);
		UIGlobal.sendMessage(this, 42);

	}
}
