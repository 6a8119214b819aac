// Stand-in for the Yaya LiteIM SDK with its voice server and the microphone, which can't be had. It
// answers each call through its callback from the call's input; a failure answers result 1.
// - Recording: a record writes, on stop, an AMR file of "no data" frames (one byte per 20 ms of the
//   time between start and stop); record mode 2 also uploads it, mode 3 also recognises it.
// - Server: an upload keeps a copy named by its MD5 in the app's cache dir; its url is that copy's
//   file: URI, which remote play and remote recognition read.
// - Recognition: the stand-in reads a voice file's words as its UTF-8 text; a recorded (AMR) file
//   holds silence and gives "".
// - Playing lasts the AMR file's frames (0 ms for other files) and completes on the main looper;
//   stop ends it at once with onPlayComplete.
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
import com.yunva.extension.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class YayaLiteIM implements LiteIm {
	private static final byte[] AMR_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
	private static final byte AMR_NO_DATA = 0x7C;

	private static YayaLiteIM sInstance;

	private File mStore;
	private Handler mHandler;

	private RecordListener mRecordListener;
	private String mRecordPath;
	private int mRecordMode;
	private long mRecordStart;

	private PlayListener mPlayListener;
	private Runnable mPlayEnd;

	public static synchronized LiteIm getInstance() {
		if (sInstance == null) {
			sInstance = new YayaLiteIM();
		}
		return sInstance;
	}

	public synchronized void init(Activity activity, Env env, String appId) {
		mStore = new File(activity.getCacheDir(), "yaya_voice_server");
		mStore.mkdirs();
		mHandler = new Handler(Looper.getMainLooper());
	}

	public synchronized void startVoiceRecord(String path, int recordMode, RecordListener listener) {
		if (mRecordListener != null) {
			listener.onRecordException(1, "already recording");
			return;
		}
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

	public synchronized void stopVoiceRecord() {
		if (mRecordListener == null) {
			return;
		}
		RecordListener listener = mRecordListener;
		mRecordListener = null;
		long duration = SystemClock.uptimeMillis() - mRecordStart;
		File file = new File(mRecordPath);
		try {
			byte[] frames = new byte[(int) (duration / 20)];
			Arrays.fill(frames, AMR_NO_DATA);
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(AMR_HEADER);
				out.write(frames);
			} finally {
				out.close();
			}
			String url = (mRecordMode >= 2) ? upload(file) : "";
			String text = (mRecordMode == 3) ? recognize(file) : "";
			listener.onRecordFinish(mRecordPath, duration, url, text);
		} catch (IOException e) {
			listener.onRecordException(1, e.toString());
		}
	}

	public synchronized void startPlayVoice(String path, PlayListener listener) {
		File file = new File(path);
		if (!file.isFile()) {
			listener.onPlayException(1, "file not found: " + path);
			return;
		}
		stopPlayVoice();
		mPlayListener = listener;
		mPlayEnd = new Runnable() {
			public void run() {
				synchronized (YayaLiteIM.this) {
					if (mPlayEnd == this) {
						endPlay();
					}
				}
			}
		};
		listener.onPlayStart();
		long length = file.length() - AMR_HEADER.length;
		mHandler.postDelayed(mPlayEnd, isAmr(file) ? length * 20 : 0);
	}

	public synchronized void startPlayVoiceByUrl(String url, String fileMd5, PlayListener listener) {
		File file = stored(url);
		if (file == null) {
			listener.onPlayException(1, "not found: " + url);
		} else if (fileMd5 != null && !fileMd5.equals(md5(file))) {
			listener.onPlayException(1, "md5 mismatch: " + url);
		} else {
			startPlayVoice(file.getPath(), listener);
		}
	}

	public synchronized void stopPlayVoice() {
		if (mPlayListener != null) {
			mHandler.removeCallbacks(mPlayEnd);
			endPlay();
		}
	}

	private void endPlay() {
		PlayListener listener = mPlayListener;
		mPlayListener = null;
		mPlayEnd = null;
		listener.onPlayComplete();
	}

	public synchronized void uploadVoiceMessage(String path, UploadVoiceMessageCallback callback) {
		File file = new File(path);
		if (!file.isFile()) {
			callback.onUploadVoiceMessageFail(1, "file not found: " + path);
			return;
		}
		try {
			callback.onUploadVoiceMessageSuccess(new UploadFileRespInfo(upload(file)));
		} catch (IOException e) {
			callback.onUploadVoiceMessageFail(1, e.toString());
		}
	}

	public synchronized void speechDiscern(LANGUAGE lang, TYPE type, String path, DURATION duration,
			SpeechDiscernCallback callback) {
		File file = new File(path);
		discern(file.isFile() ? file : null, path, callback);
	}

	public synchronized void speechDiscernByUrl(LANGUAGE lang, TYPE type, String url, DURATION duration,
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

	public synchronized void sendTextMessage(String text, String expand, SendTextMessageCallBack callback) {
		callback.onSendTextMessage(loggedIn() ? new SendTextMessageResp(0, "success")
				: new SendTextMessageResp(1, "not logged in"));
	}

	public synchronized void sendVoiceMessage(String path, long time, String expand,
			SendVoiceMessageCallBack callback) {
		callback.onSendVoiceMessage(loggedIn() ? new SendVoiceMessageResp(0, "success")
				: new SendVoiceMessageResp(1, "not logged in"));
	}

	public synchronized void sendRichMessage(String text, String path, long time, String expand,
			SendRichMessageCallBack callback) {
		callback.onSendRichMessage(loggedIn() ? new SendRichMessageResp(0, "success")
				: new SendRichMessageResp(1, "not logged in"));
	}

	public synchronized void uploadAndSendVoiceMessage(String path, long time,
			UploadAndSendVoiceMessageCallBack callback) {
		File file = new File(path);
		if (!loggedIn()) {
			callback.onSendFail("not logged in");
		} else if (!file.isFile()) {
			callback.onSendFail("file not found: " + path);
		} else {
			try {
				upload(file);
				YayaRTV rtv = YayaRTV.getInstance();
				callback.onSendSuccess(new VoiceMessage(rtv.mYunvaId, rtv.mTroopsId));
			} catch (IOException e) {
				callback.onSendFail(e.toString());
			}
		}
	}

	public synchronized void uploadAndSendRichMessage(String path, long time,
			UploadAndSendRichMessageCallBack callback) {
		File file = new File(path);
		if (!loggedIn()) {
			callback.onSendFail("not logged in");
		} else if (!file.isFile()) {
			callback.onSendFail("file not found: " + path);
		} else {
			try {
				upload(file);
				YayaRTV rtv = YayaRTV.getInstance();
				callback.onSendSuccess(new RichMessage(rtv.mYunvaId, rtv.mTroopsId, recognize(file)));
			} catch (IOException e) {
				callback.onSendFail(e.toString());
			}
		}
	}

	// Drops a running record and play without answering.
	public synchronized void destroy() {
		mRecordListener = null;
		if (mPlayEnd != null) {
			mHandler.removeCallbacks(mPlayEnd);
		}
		mPlayListener = null;
		mPlayEnd = null;
	}

	private static boolean loggedIn() {
		return YayaRTV.getInstance().mYunvaId != 0;
	}

	private String upload(File file) throws IOException {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		File copy = new File(mStore, md5(file) + ((dot >= 0) ? name.substring(dot) : ""));
		Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return copy.toURI().toString();
	}

	// The stored file a file: url names, or null.
	private static File stored(String url) {
		try {
			File file = new File(URI.create(url));
			return file.isFile() ? file : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String recognize(File file) throws IOException {
		return isAmr(file) ? "" : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static boolean isAmr(File file) {
		byte[] head = new byte[AMR_HEADER.length];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				return in.read(head) == head.length && Arrays.equals(head, AMR_HEADER);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	private static String md5(File file) {
		try {
			return FileUtil.getMd5ByFile(file);
		} catch (IOException e) {
			return "";
		}
	}
}
