// Stand-in for the Yaya LiteIM SDK's voice playback listener.
package com.yunva.extension.audio.play;

public interface PlayListener {
	void onPlayStart();

	void onPlayComplete();

	void onPlayException(int result, String msg);
}
