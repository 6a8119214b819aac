/*
 * Connects a pipe-delimited text command channel to two SDK clients, the room client mYayaRTV and
 * the messaging client mYayaLiteIM, and reports every outcome back as a
 * "return{event=...,sdk='yaya',...}" table-literal string. command parses a request into key/value
 * pairs and rejects everything except "init" until sdkInit has run. It then dispatches to static
 * wrappers, and each wrapper posts its SDK call to the UI thread through UIGlobal.active. Results
 * never come back as return values: SDK listeners and callbacks format them into strings and pass
 * them to sendMessage, which queues them on FancyGLRenderer. The two SDK fields are shared static
 * state, created together in sdkInit and released together by the "destory" command.
 */
package com.Drabeto.F3D;

import android.util.Log;

import com.Drabeto.jay.FancyGLRenderer;
import com.Drabeto.jay.FancyMessage;
import com.Drabeto.jay.UIGlobal;
import com.prinodor.sdk.RTV;
import com.prinodor.sdk.RTV.Env;
import com.prinodor.sdk.RTV.Mode;
import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.YayaRTV;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.yunva.extension.LiteIm.DURATION;
import com.yunva.extension.LiteIm.LANGUAGE;
import com.yunva.extension.LiteIm.SendRichMessageCallBack;
import com.yunva.extension.LiteIm.SendTextMessageCallBack;
import com.yunva.extension.LiteIm.SendVoiceMessageCallBack;
import com.yunva.extension.LiteIm.SpeechDiscernCallback;
import com.yunva.extension.LiteIm.TYPE;
import com.yunva.extension.LiteIm.UploadAndSendRichMessageCallBack;
import com.yunva.extension.LiteIm.UploadAndSendVoiceMessageCallBack;
import com.yunva.extension.LiteIm.UploadVoiceMessageCallback;
import com.yunva.extension.YayaLiteIM;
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
import java.io.FileNotFoundException;
import java.util.Hashtable;

public class SDKyaya {
	/**
	 * Room client, assigned only inside sdkInit's UI-thread runnable and null before that.
	 * Commands that call it directly (pause, resume, destory) rely on the mInited gate in command.
	 */
	static RTV mYayaRTV;
	/**
	 * Messaging client used for recording, playback, recognition, upload and sending. sdkInit
	 * assigns it after mYayaRTV and just before it sets mInited.
	 */
	static YayaLiteIM mYayaLiteIM;
	// Set on the UI thread once sdkInit has made the SDK instances; read on the engine's thread.
	private static volatile boolean mInited = false;

	// Command string is a "key|value|key|value..." list; "cmd" selects the action.
	public static int command(String str) {
		// split takes a regex, so the pipe is escaped. For example,
		// "cmd|init|appid|123|test|true|mode|0" yields 8 parts, or 4 pairs. split also drops
		// trailing empty parts, so "cmd|sendtext|text|hi|expand|" loses the empty expand value,
		// and args.get("expand") returns null.
		String components[] = str.split("\\|");

		Hashtable<String, String> args = new Hashtable<String, String>();

		// Reads parts two at a time, so a trailing key with no value is ignored. When a key
		// repeats, put overwrites it, so the later value wins.
		for (int i = 0; i < components.length - 1; i += 2) {
			args.put(components[i], components[i + 1]);
		}

		String cmd = args.get("cmd");

		// A second init while already initialised returns 1 and does not touch the existing SDK
		// instances.
		if (cmd.equals("init")) {
			if (mInited) {
				return 1;
			}

			try {
				String appid = args.get("appid");
				String test = args.get("test");
				String mode = args.get("mode");

				// Only "true" selects the test environment. Any other value, including "false",
				// leaves Env.Product.
				Env env = Env.Product;
				if (test.equals("true")) {
					env = Env.Test;
				} else if (test.equals("false")) {
					env = Env.Product;
				}

				// "0" selects Free and "1" selects Leader. "2" and any unrecognised value leave
				// Robmic.
				Mode modetype = Mode.Robmic;
				if (mode.equals("0")) {
					modetype = Mode.Free;
				} else if (mode.equals("1")) {
					modetype = Mode.Leader;
				} else if (mode.equals("2")) {
					modetype = Mode.Robmic;
				}

				// sdkInit only posts work to the UI thread, so 0 is returned before either client
				// exists. mInited becomes true later, so a command sent right after init can still
				// get 1. The SDK reports readiness separately as event 'init' through
				// initComplete.
				sdkInit(appid, env, modetype);
				return 0;
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}
		}

		// Every command except init needs both clients, so nothing is dispatched until sdkInit's
		// runnable has finished.
		if (!mInited) {
			return 1;
		}

		if (cmd.equals("login")) {
			// In this and the following branches, a missing argument or a bad number throws, is
			// logged, and the method still returns 0. The caller learns about failure only through
			// events, or through the absence of one.
			try {
				String uid = args.get("uid");
				String seq = args.get("seq");
				login(uid, seq);
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}
		} else if (cmd.equals("autologin")) {
			try {
				String seq = args.get("seq");
				autoLogin(seq);
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}

		} else if (cmd.equals("logout")) {
			logout();

		} else if (cmd.equals("chatmic")) {
			try {
				String on = args.get("on");
				String expand = args.get("expand");
				chatMic(on, expand);
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}

		} else if (cmd.equals("setmicmode")) {
			try {
				String mode = args.get("mode");
				setmicMode(mode);
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}

		} else if (cmd.equals("sendtextinroom")) {
			try {
				String text = args.get("text");
				String expand = args.get("expand");
				sendTextInRoom(text, expand);
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}

		} else if (cmd.equals("pause")) {
			// pause and resume call the client directly on the calling thread. Unlike the
			// wrappers, they are not posted to the UI thread, and they send no event.
			mYayaRTV.pausePlay();
		} else if (cmd.equals("resume")) {
			mYayaRTV.resumePlay();
		}

		else if (cmd.equals("recordstart")) {
			try {
				String fileName = args.get("filename");
				String recordMode = args.get("recordmode");
				startVoiceRecord(fileName, recordMode);
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}

		} else if (cmd.equals("recordstop")) {
			// Stops recording on the calling thread. The outcome arrives through the
			// RecordListener given in startVoiceRecord.
			mYayaLiteIM.stopVoiceRecord();
		}

		else if (cmd.equals("playlocal")) {
			try {
				String path = args.get("path");
				playLocal(path);
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}

		} else if (cmd.equals("playremote")) {
			try {
				String url = args.get("url");
				String filemd5 = args.get("filemd5");
				// An empty or absent filemd5 is passed to the SDK as null, never as "".
				if (filemd5 == null || filemd5.equals("")) {
					filemd5 = null;
				}
				// When url is absent, nothing is posted, so no playremote event follows.
				if (url != null)
					playRemote(url, filemd5);
				else
					Log.d("VoiceSdk", "url is empty");
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}

		} else if (cmd.equals("playstop")) {
			mYayaLiteIM.stopPlayVoice();
		}

		else if (cmd.equals("uploadvoice")) {
			try {
				String path = args.get("path");
				uploadvoice(path);
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}

		} else if (cmd.equals("recognizelocalvoice")) {
			try {
				String lang = args.get("lang");
				String outlang = args.get("outlang");
				String path = args.get("path");
				String retainTime = args.get("retaintime");
				recognizeVoice(lang, outlang, path, retainTime, true);
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}

		} else if (cmd.equals("recognizeremotevoice")) {
			try {
				String lang = args.get("lang");
				String outlang = args.get("outlang");
				String url = args.get("url");
				String retainTime = args.get("retaintime");
				recognizeVoice(lang, outlang, url, retainTime, false);
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}
		}

		else if (cmd.equals("sendtext")) {
			try {
				String text = args.get("text");
				String expand = args.get("expand");
				sendText(text, expand);
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}

		} else if (cmd.equals("sendvoice")) {
			try {
				String path = args.get("path");
				String duration = args.get("duration");
				String expand = args.get("expand");
				// duration must be a decimal long. A value such as "1.5" throws
				// NumberFormatException, which is caught above and sends no event.
				sendVoice(path, Long.parseLong(duration), expand);
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}

		} else if (cmd.equals("sendrich")) {
			try {
				String text = args.get("text");
				String path = args.get("path");
				String duration = args.get("duration");
				String expand = args.get("expand");
				sendRich(text, path, Long.parseLong(duration), expand);
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}

		} else if (cmd.equals("uploadandsendvoice")) {
			try {
				String path = args.get("path");
				String duration = args.get("duration");
				uploadAndSendVoice(path, Long.parseLong(duration));
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}

		} else if (cmd.equals("uploadandsendrich")) {
			try {
				String path = args.get("path");
				String duration = args.get("duration");
				uploadAndSendRich(path, Long.parseLong(duration));
			} catch (Exception e) {
				Log.d("VoiceSdk", e.toString());
			}

		} else if (cmd.equals("getfilemd5")) {
			// The MD5 is computed synchronously on the calling thread, not on the UI thread. An
			// empty filename produces success=false without reading any file. A missing file still
			// produces success=true with filemd5 empty, because getFileMD5 returns "" in that
			// case.
			final String filename = args.get("filename");
			if (!filename.isEmpty()) {
				sendMessage("return{event='getfilemd5',sdk='yaya',success=true,"
						+ "filename='" + filename + "'" 
						+ ",filemd5='" + getFileMD5(filename) + "'}");
			} else {
				sendMessage("return{event='getfilemd5',sdk='yaya',success=false,"
						+ "filename='" + filename + "'}");
			}
		} else if (cmd.equals("destory")) {
			// Releases both clients and clears the flag, so the next "init" builds fresh
			// instances. Until then, every other command returns 1.
			mYayaRTV.destroy();
			mYayaLiteIM.destroy();
			mInited = false;
		}

		// 0 means only that the command passed the gate. An unknown cmd value also ends here with
		// 0.
		return 0;
	}

	static void login(final String uid, final String seq) {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				// Builds a JSON object by concatenation, using uid as both uid and nickname. For
				// example, uid "42" gives {"uid":"42","nickname":"42"}.
				String userInfo = "{\"uid\":\"" + uid + "\"," + "\"nickname\":\""
						+ uid + "\"" + "}";

				mYayaRTV.loginBinding(userInfo, seq);
			}
		});

	}

	static void autoLogin(final String seq) {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				// Logs in with only seq; no user info is passed. The reply arrives as event
				// 'login' from onLoginResp.
				mYayaRTV.login(seq);
			}
		});

	}

	static void logout() {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				mYayaRTV.logout();
			}
		});

	}

	static void chatMic(final String on, final String expand) {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				// Only the exact strings "true" and "false" act. Any other value does nothing and
				// produces no chatmic event.
				if (on.equals("true")) {
					mYayaRTV.micUp(expand);
				} else if (on.equals("false")) {
					mYayaRTV.micDown(expand);
				}
			}
		});

	}

	static void setmicMode(final String mode) {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				// Uses the same digit-to-Mode mapping as init, except that an unknown value sends
				// no request at all. The answer arrives as event 'setmicmode' from
				// onModeSettingResp.
				if (mode.equals("0")) {
					mYayaRTV.modeSettingReq(Mode.Free);
				} else if (mode.equals("1")) {
					mYayaRTV.modeSettingReq(Mode.Leader);
				} else if (mode.equals("2")) {
					mYayaRTV.modeSettingReq(Mode.Robmic);
				}
			}
		});

	}

	static void sendTextInRoom(final String text, final String expand) {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				// The result arrives through onSendTextMessageResp in sdkInit's listener as event
				// 'sendtext'. sendText's callback emits the same event name, so the receiver
				// cannot tell the two apart by event alone.
				mYayaRTV.sendTextMessage(text, expand);
			}
		});

	}

	static void startVoiceRecord(final String fileName, final String recordMode) {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				// "1", "2" and "3" pass through unchanged. Anything else falls back to 1.
				int nRecordMode = 1;
				if (recordMode.equals("1")) {
					nRecordMode = 1;
				} else if (recordMode.equals("2")) {
					nRecordMode = 2;
				} else if (recordMode.equals("3")) {
					nRecordMode = 3;
				}
				mYayaLiteIM.startVoiceRecord(fileName, nRecordMode,
						new RecordListener() {
							@Override
							public void onRecordStart() {
								sendMessage("return{event='record',sdk='yaya',method='start'}");
							}

							@Override
							public void onRecordFinish(String path, long duration,
									String url, String text) {
								// The finish event carries the MD5 of the recorded file. text goes
								// through escapeLuaString so quotes or newlines cannot end the
								// string literal early.
								sendMessage("return{event='record',sdk='yaya',success=true,"
										+ "path='" + path + "'"
										+ ",duration=" + duration
										+ ",url='" + url + "'"
										+ ",text='" + escapeLuaString(text) + "'"
										+ ",filemd5='" + getFileMD5(path) + "'"
										+ ",method='finish'"
										+ "}");
							}

							@Override
							public void onRecordException(int result, String msg) {
								sendMessage("return{event='record',sdk='yaya',success=false,"
										+ "result=" + result
										+ ",msg='" + msg + "'"
										+ ",method='exception'" + "}");
							}
						});
			}
		});

	}

	static void playLocal(final String path) {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				// Emits up to three playlocal events keyed by method: start, then either exception
				// or complete.
				mYayaLiteIM.startPlayVoice(path, new PlayListener() {
					@Override
					public void onPlayStart() {
						sendMessage("return{event='playlocal',sdk='yaya',method='start'}");
					}

					@Override
					public void onPlayException(int result, String msg) {
						sendMessage("return{event='playlocal',sdk='yaya',success=false,"
								+ "result=" + result
								+ ",msg='" + msg + "'"
								+ ",method='exception'" + "}");
					}

					@Override
					public void onPlayComplete() {
						sendMessage("return{event='playlocal',sdk='yaya',success=true,method='complete'}");
					}
				});
			}
		});
	}

	static void playRemote(final String url, final String filemd5) {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				// filemd5 may be null here, because command normalises empty values to null.
				mYayaLiteIM.startPlayVoiceByUrl(url, filemd5, new PlayListener() {
					@Override
					public void onPlayStart() {
						sendMessage("return{event='playremote',sdk='yaya',method='start'}");
					}

					@Override
					public void onPlayException(int result, String msg) {
						sendMessage("return{event='playremote',sdk='yaya',"
								+ "result=" + result
								+ ",msg='" + msg + "'"
								+ ",method='exception'" + "}");
					}

					@Override
					public void onPlayComplete() {
						sendMessage("return{event='playremote',sdk='yaya',method='complete'}");
					}
				});
			}
		});

	}

	static void recognizeVoice(final String lang, final String outlang,
			final String flag, final String retainTime,
			final Boolean isLocalFile) {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				// Input language: "0" Chinese, "1" Cantonese, "2" English. Any other value
				// defaults to Chinese.
				LANGUAGE mlang = LANGUAGE.Chinese;
				if (lang.equals("0")) {
					mlang = LANGUAGE.Chinese;
				} else if (lang.equals("1")) {
					mlang = LANGUAGE.Cantonese;
				} else if (lang.equals("2")) {
					mlang = LANGUAGE.English;
				}

				// Output script: only "1" selects traditional. Any other value gives simplified.
				TYPE configtype = TYPE.SimplifiedChinese;
				if (outlang.equals("0")) {
					configtype = TYPE.SimplifiedChinese;
				} else if (outlang.equals("1")) {
					configtype = TYPE.TraditionalChinese;
				}

				// Maps "0" to "9" onto retention periods from Permanent down to SixHour. For
				// example, "3" gives ThreeMonth. Unknown values keep SixHour.
				DURATION duration = DURATION.SixHour;
				if (retainTime.equals("0")) {
					duration = DURATION.Permanent;
				} else if (retainTime.equals("1")) {
					duration = DURATION.OneYear;
				} else if (retainTime.equals("2")) {
					duration = DURATION.SixMonth;
				} else if (retainTime.equals("3")) {
					duration = DURATION.ThreeMonth;
				} else if (retainTime.equals("4")) {
					duration = DURATION.OneMonth;
				} else if (retainTime.equals("5")) {
					duration = DURATION.TwoWeek;
				} else if (retainTime.equals("6")) {
					duration = DURATION.OneWeek;
				} else if (retainTime.equals("7")) {
					duration = DURATION.ThreeDay;
				} else if (retainTime.equals("8")) {
					duration = DURATION.OneDay;
				} else if (retainTime.equals("9")) {
					duration = DURATION.SixHour;
				}

				SpeechDiscernCallback speechDiscernCallback = new SpeechDiscernCallback() {
					@Override
					public void onSpeechDiscernSuccess(SpeechDiscernResp resp) {
						sendMessage("return{event='recognizevoice',sdk='yaya',success=true,"
								+ "result=" + resp.getResult()
								+ ",msg='" + resp.getMsg() + "'"
								+ ",text='" + escapeLuaString(resp.getContent()) + "'" + "}");
					}

					@Override
					public void onSpeechDiscernFail(int result, String msg) {
						sendMessage("return{event='recognizevoice',sdk='yaya',success=false,"
								+ "result=" + result
								+ ",msg='" + msg + "'" + "}");
					}
				};

				// flag is a local file path when isLocalFile is true and a URL otherwise. Both
				// paths share the same callback and event name.
				if (isLocalFile) {
					mYayaLiteIM.speechDiscern(mlang, configtype, flag,
							duration, speechDiscernCallback);
				} else {
					mYayaLiteIM.speechDiscernByUrl(mlang, configtype, flag,
							duration, speechDiscernCallback);
				}
			}
		});
	}

	static void uploadvoice(final String path) {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				mYayaLiteIM.uploadVoiceMessage(path,
						new UploadVoiceMessageCallback() {
							@Override
							public void onUploadVoiceMessageSuccess(
									UploadFileRespInfo info) {
								// The url field carries the value of info.getFile_id().
								sendMessage("return{event='uploadvoice',sdk='yaya',success=true,"
										+ "url='" + info.getFile_id() + "'}");
							}

							@Override
							public void onUploadVoiceMessageFail(int result,
									String msg) {
								sendMessage("return{event='uploadvoice',sdk='yaya',success=false,"
										+ "result=" + result
										+ ",msg='" + msg + "'" + "}");
							}
						});
			}
		});
	}

	static void uploadAndSendVoice(final String path, final long time) {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				mYayaLiteIM.uploadAndSendVoiceMessage(path, time,
						new UploadAndSendVoiceMessageCallBack() {
							@Override
							public void onSendSuccess(VoiceMessage message) {
								// uid is written as a bare number and roomid as a quoted string.
								sendMessage("return{event='uploadandsendvoice',sdk='yaya',uid="+message.getYunvaId()+",success=true,"
										+ "roomid='" + message.getRoomId() + "'}");

							}

							@Override
							public void onSendFail(String msg) {
								sendMessage("return{event='uploadandsendvoice',sdk='yaya',success=false,"
										+ "msg='" + msg + "'" + "}");
							}
						});
			}
		});
	}

	static void uploadAndSendRich(final String path, final long time) {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				mYayaLiteIM.uploadAndSendRichMessage(path, time,
						new UploadAndSendRichMessageCallBack() {
							@Override
							public void onSendSuccess(RichMessage message) {
								// The message text is escaped before it is inserted into the
								// single-quoted field.
								sendMessage("return{event='uploadandsendrich',sdk='yaya',success=true,"
										+"uid="+message.getYunvaId()
										+ ",roomid='" + message.getRoomId() + "',"
										+ "text='" + escapeLuaString(message.getText()) + "'}");

							}

							@Override
							public void onSendFail(String msg) {
								sendMessage("return{event='uploadandsendrich',sdk='yaya',success=false,"
										+ "msg='" + msg + "'" + "}");
							}
						});
			}
		});
	}

	static void sendVoice(final String path, final long time, final String expand) {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				mYayaLiteIM.sendVoiceMessage(path, time, expand,
						new SendVoiceMessageCallBack() {
							@Override
							public void onSendVoiceMessage(SendVoiceMessageResp resp) {
								// This event has no success field; the receiver must inspect
								// result. sendText and sendRich follow the same rule.
								sendMessage("return{event='sendvoice',sdk='yaya',"
										+ "result=" + resp.getResult()
										+ ",msg='" + resp.getMsg() + "'" + "}");
							}
						});
			}
		});

	}

	static void sendText(final String text, final String expand) {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				mYayaLiteIM.sendTextMessage(text, expand,
						new SendTextMessageCallBack() {
							@Override
							public void onSendTextMessage(SendTextMessageResp resp) {
								sendMessage("return{event='sendtext',sdk='yaya',"
										+ "result=" + resp.getResult()
										+ ",msg='" + resp.getMsg() + "'" + "}");
							}
						});
			}
		});
	}

	static void sendRich(final String text, final String path, final long time,
			final String expand) {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				mYayaLiteIM.sendRichMessage(text, path, time, expand,
						new SendRichMessageCallBack() {
							@Override
							public void onSendRichMessage(SendRichMessageResp resp) {
								sendMessage("return{event='sendrich',sdk='yaya',"
										+ "result=" + resp.getResult()
										+ ",msg='" + resp.getMsg() + "'" + "}");
							}
						});
			}
		});
	}

	static void sdkInit(final String appId, final Env env, final Mode mode) {
		UIGlobal.active.runOnUiThread(new Runnable() {
			public void run() {
				// The listener is registered with init, so every later room callback flows through
				// the methods below.
				mYayaRTV = YayaRTV.getInstance();
				mYayaRTV.init(UIGlobal.active, appId,
						new VideoTroopsRespondListener() {

							public void onLoginResp(int result, String msg,
									long uid, byte modetype) {
								// A zero result code maps to success=true, and every other code
								// maps to false. The same rule applies throughout this listener.
								sendMessage("return{event='login',sdk='yaya',"
										+ "success="
										+ ((result == 0) ? "true" : "false")
										+ ",msg='" + msg + "'" + ",uid=" + uid
										+ ",modetype=" + modetype + "}");
							}

							public void onLogoutResp(long result, String msg) {
								sendMessage("return{event='logout',sdk='yaya',"
										+ "success="
										+ ((result == 0) ? "true" : "false")
										+ ",msg=\"" + msg + "\"}");
							}

							public void onTextMessageNotify(
									TextMessageNotify notify) {
								// The troops id is converted to a string and escaped, so roomid is
								// always quoted.
								sendMessage("return{event='recivetext',sdk='yaya',"
										+ "uid="
										+ notify.getYunvaId()
										+ ",text='"
										+ escapeLuaString(notify.getText())
										+ "'"
										+ ",roomid='"
										+ escapeLuaString(String.valueOf(notify.getTroopsId()))
										+ "'" + "}");
							}

							public void onMicResp(long result, String msg,
									String on) {
								sendMessage("return{event='chatmic',sdk='yaya',"
										+ "success="
										+ ((result == 0) ? "true" : "false")
										+ ",on="
										+ ((on.equals("1")) ? "true" : "false")
										+ ",msg='" + msg + "'" + "}");
							}

							public void onModeSettingResp(long result,
									String msg, Mode modetype) {
								sendMessage("return{event='setmicmode',sdk='yaya',"
										+ "success="
										+ ((result == 0) ? "true" : "false")
										+ ",msg='" + msg + "'" + "}");

							}

							public void onTroopsModeChangeNotify(
									Mode modetype, boolean isLeader) {
								sendMessage("return{event='troopsmodechange',sdk='yaya',"
										+ "modetype="
										+ modetype
										+ ",isleader=" + isLeader + "}");

							}

							public void onReconnectStart() {
								sendMessage("return{event='reconnectstart',sdk='yaya'}");
							}

							public void onReconnectSuccess() {
								sendMessage("return{event='reconnect',success=true,sdk='yaya'}");
							}

							public void onReconnectFail(int result, String msg) {
								sendMessage("return{event='reconnect',sdk='yaya',"
										+ "success=false" + ",result="
										+ result + ",msg='" + msg + "'" + "}");
							}

							public void onSendTextMessageResp(long result,
									String msg, String expand) {
								sendMessage("return{event='sendtext',sdk='yaya',success="
										+ ((result == 0) ? "true" : "false") + ",result="
										+ result
										+ ",msg='"
										+ msg
										+ "',expand='" + expand + "'}");

							}

							public void initComplete() {
								sendMessage("return{event='init',sdk='yaya',success=true}");
							}

							public void onAuthResp(long result, String msg,
									long appId) {
								sendMessage("return{event='auth',sdk='yaya',"
										+ "success="
										+ ((result == 0) ? "true" : "false")
										+ ",uid=" + appId + ",msg='" + msg
										+ "'}");

							}

							public void onGetRoomResp(long result, String msg) {
								sendMessage("return{event='getroomresp',sdk='yaya',"
										+ "success="
										+ ((result == 0) ? "true" : "false")
										+ ",msg='" + msg + "'}");

							}

							public void onSendRealTimeVoiceMessageResp(
									long result, String msg) {
								sendMessage("return{event='sendrealtimevoice',sdk='yaya',"
										+ "success=" + ((result == 0) ? "true" : "false") + ",result="
										+ result + ",msg='" + msg + "'" + "}");

							}

							public void onRealTimeVoiceMessageNotify(
									String roomId, long uid, String expand) {
								// roomid is inserted without quotes, while expand is escaped and
								// quoted.
								sendMessage("return{event='reciverealtimevoice',sdk='yaya',"
										+ "uid="
										+ uid
										+ ",roomid="
										+ roomId
										+ ",expand='"
										+ escapeLuaString(expand) + "'}");
							}

							@Override
							public void audioRecordUnavailableNotify(
									int errorCode, String errorInfo) {
								// errorCode is quoted here, unlike the numeric result fields in
								// other events.
								sendMessage("return{event='record',sdk='yaya',"
										+ "success=false"
										+ ",result='"
										+ errorCode + "',msg='" + errorInfo
										+ "'" + "}");
							}

						}, env, mode);

				// getInstance's result is cast to YayaLiteIM before it is initialised with the
				// same env and appId as the room client.
				mYayaLiteIM = (YayaLiteIM) YayaLiteIM.getInstance();
				mYayaLiteIM.init(UIGlobal.active, env, appId);
				// Set last, on the UI thread, so the flag never reads true before both clients
				// have had init called.
				mInited = true;
			}
		});
	}

	static String getFileMD5(String path) {
		File file = new File(path);
		// Returns "" when the file is not found. The getfilemd5 and record events then carry
		// filemd5=''.
		String md5 = "";
		try {
			md5 = FileUtil.getMd5ByFile(file);
		} catch (FileNotFoundException e) {
		}
		return md5;
	}

	private static String escapeLuaString(String value) {
		// String.valueOf turns null into the text "null", so a null value is sent as that word
		// rather than causing an exception.
		String s = String.valueOf(value);
		// Sixteen extra characters of capacity absorb a few escapes without resizing.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			// Each special character becomes a backslash escape. For example, it's<newline>
			// becomes it\'s\n, so the output is safe inside either quote style.
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			// A NUL character becomes a three-digit decimal escape.
			case '\0': sb.append("\\000"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// Queues the result string for the renderer thread to pick up.
	static void sendMessage(String mStr) {
		// Locking FancyGLRenderer.render serialises adds to mMessages across the UI thread and the
		// command thread, since callbacks arrive on SDK threads while other code may be reading
		// the list.
		synchronized (FancyGLRenderer.render) {
			FancyMessage msg = new FancyMessage();
			msg.mType = 26;
			msg.mStr = mStr;
			FancyGLRenderer.mMessages.add(msg);
		}
	}
}
