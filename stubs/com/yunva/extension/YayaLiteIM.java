// Stand-in for the Yaya LiteIM SDK with its voice server and the microphone, which can't be had. It
// answers each call through its callback from the call's input; a missing file answers result 1.
// - Recording: stop leaves an empty file at the path, lasting the time between start and stop;
//   record mode 2 also uploads it, mode 3 also recognises it.
// - Server: an uploaded file stays where it is; its url is its file: URI, which remote play and
//   remote recognition read.
// - Recognition: a voice file's words are its UTF-8 text.
// - Playing completes on the main looper; stop ends it at once.
// - Sending needs a login of the real-time voice stand-in and answers with its Yunva id and room.
package com.yunva.extension;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.prinodor.sdk.RTV.Env;
import com.prinodor.sdk.YayaRTV;
import com.yunva.extension.audio.play.PlayListener;
import com.yunva.extension.audio.record.RecordListener;
import com.yunva.extension.bean.RichMessage;
import com.yunva.extension.bean.VoiceMessage;
import com.yunva.extension.model.SendRichMessageResp;
import com.yunva.extension.model.SendTextMessageResp;
import com.yunva.extension.model.SendVoiceMessageResp;
import com.yunva.extension.model.SpeechDiscernResp;
import com.yunva.extension.model.UploadFileRespInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class YayaLiteIM implements LiteIm {
	private static YayaLiteIM sInstance;

	private Handler mHandler;

	private RecordListener mRecordListener;
	private String mRecordPath;
	private int mRecordMode;
	private long mRecordStart;

	private PlayListener mPlayListener;
	private final Runnable mPlayEnd = new Runnable() {
		public void run() {
			PlayListener listener = mPlayListener;
			mPlayListener = null;
			listener.onPlayComplete();
		}
	};

	public static LiteIm getInstance() {
		if (sInstance == null) {
			sInstance = new YayaLiteIM();
		}
		return sInstance;
	}

	/**
	 * The activity, environment and app id are ignored here, unlike the Yaya SDK, which uses them
	 * to set itself up; only the main-looper handler that playback posts to is made.
	 */
	public void init(Activity activity, Env env, String appId) {
		mHandler = new Handler(Looper.getMainLooper());
	}

	public void startVoiceRecord(String path, int recordMode, RecordListener listener) {
		try {
			new FileOutputStream(path).close();
		} catch (IOException e) {
			listener.onRecordException(1, e.toString());
			return;
		}
		mRecordListener = listener;
		mRecordPath = path;
		mRecordMode = recordMode;
		mRecordStart = SystemClock.uptimeMillis();
		listener.onRecordStart();
	}

	public void stopVoiceRecord() {
		if (mRecordListener == null) {
			return;
		}
		RecordListener listener = mRecordListener;
		mRecordListener = null;
		File file = new File(mRecordPath);
		try {
			String url = (mRecordMode >= 2) ? url(file) : "";
			String text = (mRecordMode == 3) ? recognize(file) : "";
			listener.onRecordFinish(mRecordPath, SystemClock.uptimeMillis() - mRecordStart, url, text);
		} catch (IOException e) {
			listener.onRecordException(1, e.toString());
		}
	}

	public void startPlayVoice(String path, PlayListener listener) {
		if (!new File(path).isFile()) {
			listener.onPlayException(1, "file not found: " + path);
			return;
		}
		stopPlayVoice();
		mPlayListener = listener;
		listener.onPlayStart();
		mHandler.post(mPlayEnd);
	}

	public void startPlayVoiceByUrl(String url, String fileMd5, PlayListener listener) {
		File file = stored(url);
		if (file == null) {
			listener.onPlayException(1, "not found: " + url);
		} else {
			startPlayVoice(file.getPath(), listener);
		}
	}

	public void stopPlayVoice() {
		if (mPlayListener != null) {
			mHandler.removeCallbacks(mPlayEnd);
			mPlayEnd.run();
		}
	}

	public void uploadVoiceMessage(String path, UploadVoiceMessageCallback callback) {
		File file = new File(path);
		if (!file.isFile()) {
			callback.onUploadVoiceMessageFail(1, "file not found: " + path);
		} else {
			callback.onUploadVoiceMessageSuccess(new UploadFileRespInfo(url(file)));
		}
	}

	/**
	 * Language, script and keep-time are ignored here, whereas the Yaya SDK recognises speech by
	 * the language and script it is given.
	 */
	public void speechDiscern(LANGUAGE lang, TYPE type, String path, DURATION duration,
			SpeechDiscernCallback callback) {
		File file = new File(path);
		discern(file.isFile() ? file : null, path, callback);
	}

	public void speechDiscernByUrl(LANGUAGE lang, TYPE type, String url, DURATION duration,
			SpeechDiscernCallback callback) {
		discern(stored(url), url, callback);
	}

	private void discern(File file, String name, SpeechDiscernCallback callback) {
		if (file == null) {
			callback.onSpeechDiscernFail(1, "not found: " + name);
			return;
		}
		try {
			callback.onSpeechDiscernSuccess(new SpeechDiscernResp(0, "success", recognize(file)));
		} catch (IOException e) {
			callback.onSpeechDiscernFail(1, e.toString());
		}
	}

	public void sendTextMessage(String text, String expand, SendTextMessageCallBack callback) {
		callback.onSendTextMessage(loggedIn() ? new SendTextMessageResp(0, "success")
				: new SendTextMessageResp(1, "not logged in"));
	}

	public void sendVoiceMessage(String path, long time, String expand, SendVoiceMessageCallBack callback) {
		String failure = sendFailure(path);
		callback.onSendVoiceMessage((failure == null) ? new SendVoiceMessageResp(0, "success")
				: new SendVoiceMessageResp(1, failure));
	}

	public void sendRichMessage(String text, String path, long time, String expand,
			SendRichMessageCallBack callback) {
		String failure = sendFailure(path);
		callback.onSendRichMessage((failure == null) ? new SendRichMessageResp(0, "success")
				: new SendRichMessageResp(1, failure));
	}

	public void uploadAndSendVoiceMessage(String path, long time, UploadAndSendVoiceMessageCallBack callback) {
		String failure = sendFailure(path);
		if (failure != null) {
			callback.onSendFail(failure);
		} else {
			YayaRTV rtv = YayaRTV.getInstance();
			callback.onSendSuccess(new VoiceMessage(rtv.mYunvaId, rtv.mTroopsId));
		}
	}

	public void uploadAndSendRichMessage(String path, long time, UploadAndSendRichMessageCallBack callback) {
		String failure = sendFailure(path);
		try {
			if (failure != null) {
				callback.onSendFail(failure);
			} else {
				YayaRTV rtv = YayaRTV.getInstance();
				callback.onSendSuccess(new RichMessage(rtv.mYunvaId, rtv.mTroopsId, recognize(new File(path))));
			}
		} catch (IOException e) {
			callback.onSendFail(e.toString());
		}
	}

	// Drops a running record and play without answering.
	public void destroy() {
		mRecordListener = null;
		mHandler.removeCallbacks(mPlayEnd);
		mPlayListener = null;
	}

	private static boolean loggedIn() {
		return YayaRTV.getInstance().mYunvaId != 0;
	}

	// Why a voice message can't be sent, or null.
	private static String sendFailure(String path) {
		if (!loggedIn()) {
			return "not logged in";
		}
		return new File(path).isFile() ? null : "file not found: " + path;
	}

	private static String url(File file) {
		return file.toURI().toString();
	}

	// The file a file: url names, or null.
	private static File stored(String url) {
		try {
			File file = new File(URI.create(url));
			return file.isFile() ? file : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String recognize(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
