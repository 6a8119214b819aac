// Stand-in for the Yaya LiteIM SDK's voice recording listener.
package com.yunva.extension.audio.record;

public interface RecordListener {
	void onRecordStart();

	// path of the recorded file, its duration in ms, its uploaded url and its recognised text.
	void onRecordFinish(String path, long duration, String url, String text);

	void onRecordException(int result, String msg);
}
