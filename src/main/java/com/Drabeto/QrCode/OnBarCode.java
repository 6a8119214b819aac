/*
 * Receives the text of the QR code that CaptureActivity decodes, once per scan.
 */
package com.Drabeto.QrCode;

public interface OnBarCode {
	void onResult(String mStr);
}
