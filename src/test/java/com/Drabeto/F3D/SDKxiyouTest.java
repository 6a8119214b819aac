/*
 * Drives SDKxiyou.command with pipe-separated command strings, as the engine does. Each answer is
 * checked either as its int return value or as a queued message read with SdkTestSupport's await
 * and queued. Before each test, setUp resets the SDK, clears the static inited flag, and starts a
 * fresh PlatformServer on port 18765 loaded from stubs/servers.json, so login, token, pay and
 * server-list requests all go to that server. A login produces no token until fancyfinish has been
 * sent, so the login helper sends fancyfinish first. The static channelCalls list is the one piece
 * of shared state; the Recording subclasses fill it once the SDK params name them as the user and
 * version components.
 */
package com.Drabeto.F3D;

import static com.galvafen.sdk.SdkTestSupport.await;
import static com.galvafen.sdk.SdkTestSupport.queued;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.gamesdk.BDGameSDK;
import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.model.basemodle.ImmediateBaseModel;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.SdkTestSupport;
import com.galvafen.sdk.p.BaiduUser;
import com.galvafen.sdk.p.BaiduVersion;
import com.galvafen.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The engine's SDKxiyou commands, with results read as the engine gets them (type-26 messages).
 */
@RunWith(RobolectricTestRunner.class)
public class SDKxiyouTest {

	/**
	 * Static because the SDK builds RecordingUser and RecordingVersion itself from the class names
	 * put in its params, so the test has no way to hand them a list. Calls are appended in the
	 * order they arrive, and setUp clears the list.
	 */
	static final List<String> channelCalls = new ArrayList<String>();

	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.reset();
		// Cleared after the reset so the first cmd|init of every test sees an uninitialised
		// SDKxiyou. queriesAnswerFromTheConfigAndTheChannel depends on this to get 0 and then 1.
		ReflectionHelpers.setStaticField(SDKxiyou.class, "inited", false);
		channelCalls.clear();
		// A new server per test, started before the activity, because login, gettoken and
		// getserlist all send their requests to it.
		server = new PlatformServer(18765, new File("stubs/servers.json"));
		server.start();
		SdkTestSupport.startActivity();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Shared path for tests that need a signed-in user. It returns the whole gettoken message so a
	 * caller can compare two logins.
	 */
	private static String login() throws InterruptedException {
		SDKxiyou.command("cmd|fancyfinish");
		SDKxiyou.command("cmd|login");
		String msg = await("gettoken");
		assertTrue(msg, msg.contains("success=true"));
		return msg;
	}

	@Test
	public void loginPostsTheTokenOnceTheGameHasFinishedInit() throws Exception {
		SDKxiyou.command("cmd|login");
		// A fixed wait is used instead of await because the check here is that nothing arrives.
		// The SDK gets 300 ms to answer before queued is asked.
		Thread.sleep(300);
		assertFalse(queued("gettoken"));

		// No second login is sent: fancyfinish alone releases the login that is already pending.
		SDKxiyou.command("cmd|fancyfinish");
		String msg = await("gettoken");
		String openid = GalvaFenGameSDK.getInstance().getOpenId();
		// The token must be 32 hex characters, and opendid, spelled as the SDK sends it, must
		// equal the open id the SDK reports.
		assertTrue(msg, msg.matches("return\\{sdk='xiyou',event='gettoken',success=true,token='[0-9a-f]{32}',opendid='"
				+ openid + "'\\}"));
	}

	@Test
	public void gettokenAsksTheServerAndARefusalReachesTheGameAsFailure() throws Exception {
		// sdksid carries the Base64 of the channel token, and here it is accepted by the server.
		String sid = Base64.getEncoder().encodeToString("bd-token".getBytes("UTF-8"));
		SDKxiyou.command("cmd|gettoken|sdksid|" + sid);
		String msg = await("gettoken");
		// Only the shape of opendid is checked here, since no open id is read back for comparison.
		assertTrue(msg, msg.matches(".*success=true,token='[0-9a-f]{32}',opendid='[0-9a-f]{32}'.*"));
		// a sid that is no channel token
		SDKxiyou.command("cmd|gettoken|sdksid|#");
		// A rejected sid gives a bare success=false, with no token or opendid fields.
		assertEquals("return{sdk='xiyou',event='gettoken',success=false}", await("gettoken"));

		// the server refuses a login's request without app id
		GalvaFenGameSDK.getInstance().getSdkParams().put("key_appID", "");
		SDKxiyou.command("cmd|fancyfinish");
		// This time the login does reach the server, and the server's refusal arrives under the
		// same gettoken event and the same text as the bad sid above.
		SDKxiyou.command("cmd|login");
		assertEquals("return{sdk='xiyou',event='gettoken',success=false}", await("gettoken"));
	}

	@Test
	public void payAnswersUnpaidUnlessTheChannelSaysPaid() throws Exception {
		login();
		// With no pay result set on BDGameSDK, the channel does not report the order as paid, so
		// the game sees status='payfail'.
		SDKxiyou.command("cmd|pay|fixed|true|price|600|productname|Gems|orderid|o-1");
		assertEquals("return{sdk='xiyou',event='pay',success=false,status='payfail'}", await("pay"));
		// setPayResult(0) makes the channel report paid, so order o-2 answers success=true with no
		// status field.
		BDGameSDK.setPayResult(0);
		SDKxiyou.command("cmd|pay|fixed|true|price|600|productname|Gems|orderid|o-2");
		assertEquals("return{sdk='xiyou',event='pay',success=true}", await("pay"));
	}

	@Test
	public void getserlistSendsTheServersInPages() throws Exception {
		SDKxiyou.command("cmd|getserlist");
		// The command is getserlist, but the answer's event is spelled getserList and its sdk is
		// 'galvafen', not 'xiyou'.
		String msg = await("getserList");
		assertTrue(msg, msg.startsWith("return{sdk='galvafen',event='getserList',success=true, serlist = '"));
		// Cuts out the JSON between ` = '` and the closing `'}`, then removes one level of
		// backslash escaping; for example, \"domain\" becomes "domain".
		String json = msg.substring(msg.indexOf(" = '") + 4, msg.length() - 2).replaceAll("\\\\(.)", "$1");
		JSONObject data = JSON.parseObject(json);
		assertEquals("game.example", data.getString("domain"));
		// Pages run newest first: servers 21 to 23 form a short first page, then come full pages
		// of ten. Each page lists its ids in descending order, and SdkTestSupport.pages renders
		// the titles together with the ids.
		assertEquals("[21—23服[23, 22, 21], 11—20服[20, 19, 18, 17, 16, 15, 14, 13, 12, 11], "
				+ "1—10服[10, 9, 8, 7, 6, 5, 4, 3, 2, 1]]", SdkTestSupport.pages(data));
	}

	@Test
	public void getserlistFailureReachesTheGameAsFailure() throws Exception {
		// the server refuses a request without app id
		GalvaFenGameSDK.getInstance().getSdkParams().put("key_appID", "");
		SDKxiyou.command("cmd|getserlist");
		// The failure answer carries sdk='xiyou', while the success answer in the previous test
		// carries sdk='galvafen'.
		assertEquals("return{sdk='xiyou',event='getserList',success=false}", await("getserList"));
		// no server answers
		server.stop();
		// The app id is put back after the server is stopped, so the missing server is the only
		// cause of this second failure.
		GalvaFenGameSDK.getInstance().getSdkParams().put("key_appID", "10001");
		SDKxiyou.command("cmd|getserlist");
		assertEquals("return{sdk='xiyou',event='getserList',success=false}", await("getserList"));
	}

	@Test
	public void logoutSwitchloginExitAntiaddictionAndFloatView() throws Exception {
		// first is kept so the test can show that switchlogin yields a different token.
		String first = login();
		SDKxiyou.command("cmd|logout");
		assertEquals("return{sdk='xiyou',event='logout'}", await("logout"));
		// signed out, a pay is not sent and nothing answers
		SDKxiyou.command("cmd|pay|fixed|true|price|600|productname|Gems|orderid|o-3");
		// The main looper is idled as well, so a pay that had been posted to the UI thread would
		// already have answered before queued is checked.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertFalse(queued("pay"));

		SDKxiyou.command("cmd|switchlogin");
		// switchlogin answers twice: first a logout, then a fresh gettoken.
		await("logout");
		String second = await("gettoken");
		assertTrue(second, second.contains("success=true"));
		// Each login gets its own token, so equal messages would mean the earlier session had been
		// reused.
		assertNotEquals(first, second);

		SDKxiyou.command("cmd|exit");
		// exit answers under sdk='galvafen' with needexit=true, not under 'xiyou'.
		assertEquals("return{sdk='galvafen',event='exit', needexit=true}", await("exit"));

		SDKxiyou.command("cmd|antiaddiction");
		assertEquals("return{sdk='xiyou',event='antiaddiction',success=true,code=0}", await("antiaddiction"));

		// the channel's float view: the Baidu stand-in prints what it is told
		PrintStream out = System.out;
		// System.out is swapped for an autoflushing buffer and put back in finally, so a failing
		// command cannot leave later tests writing into the buffer.
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(seen, true));
		try {
			SDKxiyou.command("cmd|hidefloat");
			SDKxiyou.command("cmd|showfloat");
			// Idling inside the try block lets any float-view work posted to the main looper print
			// before System.out is restored.
			ShadowLooper.idleMainLooper();
		} finally {
			System.setOut(out);
		}
		// (?s) lets .* span lines. Close must come before show, and show must be the last line
		// printed.
		assertTrue(seen.toString(), seen.toString().matches("(?s).*\\[baidu\\] closeFloatView\n.*\\[baidu\\] showFloatView\n"));
	}

	@Test
	public void queriesAnswerFromTheConfigAndTheChannel() throws Exception {
		// init returns 0 the first time and 1 once the SDK is inited, which is why setUp clears
		// that flag.
		assertEquals(0, SDKxiyou.command("cmd|init"));
		assertEquals(1, SDKxiyou.command("cmd|init"));
		// These queries return their answer directly, with no await. The numbers are what the
		// started configuration yields.
		assertEquals(1000, SDKxiyou.command("cmd|getchannelid"));
		assertEquals(1, SDKxiyou.command("cmd|getcurrflag"));
		assertEquals(25, SDKxiyou.command("cmd|getmasterid"));
		assertEquals(3, SDKxiyou.command("cmd|hasswitchlogin"));
		assertEquals(4, SDKxiyou.command("cmd|hasaccountcenter"));

		// a repackaged game carries its logic channel and flag in the package
		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stamped.apk");
		// try-with-resources closes the zip, which writes its central directory before the SDK
		// opens the file. The two empty entries carry channel 1002 and flag 3 in their names.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("META-INF/galvafen_channel_1002"));
			zip.putNextEntry(new ZipEntry("META-INF/galvafen_flag_3"));
		}
		// Pointing sourceDir at the stamped file makes getchannelid and getcurrflag answer 1002
		// and 3 instead of the config's 1000 and 1.
		RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
		assertEquals(1002, SDKxiyou.command("cmd|getchannelid"));
		assertEquals(3, SDKxiyou.command("cmd|getcurrflag"));
	}

	@Test
	public void checkupdateRealnameAndAccountCenterReachTheChannel() throws Exception {
		// The SDK is reset and the activity started again so the Recording components named in the
		// params are the ones built; setUp's start used the defaults.
		SdkTestSupport.reset();
		GalvaFenGameSDK.getInstance().getSdkParams().put("COMPONENT_USER", RecordingUser.class.getName());
		GalvaFenGameSDK.getInstance().getSdkParams().put("COMPONENT_VERSION", RecordingVersion.class.getName());
		SdkTestSupport.startActivity();
		SDKxiyou.command("cmd|checkupdate");
		SDKxiyou.command("cmd|realname");
		SDKxiyou.command("cmd|showaccountcenter");
		// The list is read right after the three commands with no wait, so each call reaches the
		// channel before command returns on this thread.
		assertEquals("[checkUpdate, realNameRegister, showAccountCenter]", channelCalls.toString());
	}

	@Test
	public void reportHandsTheRoleDataToGameData() throws Exception {
		final List<Map<String, String>> events = new ArrayList<Map<String, String>>();
		GalvaFenGameData gameData = GalvaFenGameData.instance;
		Object state = ReflectionHelpers.getStaticField(GalvaFenGameData.class, "initState");
		// The process-wide GalvaFenGameData.instance is replaced with a subclass that records each
		// event as a map. The old instance and the static initState are saved first and restored
		// in finally.
		GalvaFenGameData.instance = new GalvaFenGameData() {
			@Override
			public <T extends ImmediateBaseModel> void addGameDataEvent(T bean) {
				events.add(bean.toMap());
			}
		};
		try {
			SDKxiyou.command("cmd|report|datatype|2|roleid|r1|rolename|Ann|needexit|false");
			// This report produces no event: the size check of 1 below shows that only the
			// datatype 2 report reaches addGameDataEvent.
			SDKxiyou.command("cmd|report|datatype|3|roleid|r1|needexit|false");
		} finally {
			GalvaFenGameData.instance = gameData;
			ReflectionHelpers.setStaticField(GalvaFenGameData.class, "initState", state);
		}
		assertEquals(1, events.size());
		Map<String, String> event = events.get(0);
		// type, rid and rname are joined so a single comparison checks all three: 2, r1 and Ann.
		assertEquals("2 r1 Ann", event.get("type") + " " + event.get("rid") + " " + event.get("rname"));
	}

	/**
	 * Keeps BaiduUser's Activity constructor and records the two user calls instead of passing
	 * them on to the channel.
	 */
	public static class RecordingUser extends BaiduUser {
		public RecordingUser(Activity activity) {
			super(activity);
		}

		@Override public void realNameRegister() { channelCalls.add("realNameRegister"); }
		@Override public void showAccountCenter() { channelCalls.add("showAccountCenter"); }
	}

	/**
	 * Records checkUpdate instead of passing it to the channel; the SDK builds this class from the
	 * COMPONENT_VERSION param.
	 */
	public static class RecordingVersion extends BaiduVersion {
		public RecordingVersion(Activity activity) {
			super(activity);
		}

		@Override public void checkUpdate() { channelCalls.add("checkUpdate"); }
	}
}
