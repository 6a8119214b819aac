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
		 // Queues the scanned text as a type 29 message while holding the renderer lock.
		 synchronized (FancyGLRenderer.render) {
   			 FancyMessage mMessage = new FancyMessage();
   			 mMessage.mType = 29;
   			 mMessage.mStr = mStr;
   			 FancyGLRenderer.mMessages.add(mMessage);
 		}
 		
	}

	/**
	 * Opens the scanner with request code 1; the result comes back through onResult.
	 */
	public void scanBarCode() {
		Intent openCameraIntent = new Intent(UIGlobal.active, CaptureActivity.class);
 		UIGlobal.active.startActivityForResult(openCameraIntent, 1);
		CaptureActivity.putOnBarCodeCallback(this);
	}
}
