/*
 * Panel whose setImage wraps the bitmap and sends code 49, and whose removeView sends code 50,
 * both through UIGlobal.sendMessage.
 */
package com.Drabeto.F3D;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.Drabeto.jay.UIGlobal;

public class AndroidPanel extends AndroidUI {

	public BitmapDrawable mImage;
	
	public void removeView() {
		UIGlobal.sendMessage(this, 50);
		
	}

	public void setImage(Bitmap bitmap) {
		mImage = new BitmapDrawable(bitmap);
		UIGlobal.sendMessage(this, 49);
		
	}
}
