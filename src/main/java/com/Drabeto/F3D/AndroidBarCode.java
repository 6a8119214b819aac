/*
 * Bridges barcode scanning to the GL renderer. scanBarCode launches CaptureActivity with request
 * code 1 and registers this object as its callback, and onResult posts the scanned text as a type
 * 29 message.
 */
package com.Drabeto.F3D;

import android.content.Intent;

import com.Drabeto.QrCode.CaptureActivity;
import com.Drabeto.QrCode.OnBarCode;
import com.Drabeto.jay.FancyGLRenderer;
import com.Drabeto.jay.FancyMessage;
import com.Drabeto.jay.UIGlobal;

public class AndroidBarCode implements OnBarCode {

	@Override
	public void onResult(String mStr) {
		 // Locking on FancyGLRenderer.render serialises this add with other code that locks the
		 // same object.
		 synchronized (FancyGLRenderer.render) {
   			 FancyMessage msg = new FancyMessage();
   			 msg.mType = 29;
   			 msg.mStr = mStr;
   			 FancyGLRenderer.mMessages.add(msg);
 		}
 		
	}

	public void scanBarCode() {
		Intent openCameraIntent = new Intent(UIGlobal.active, CaptureActivity.class);
 		UIGlobal.active.startActivityForResult(openCameraIntent, 1);
		CaptureActivity.putOnBarCodeCallback(this);
	}
}
