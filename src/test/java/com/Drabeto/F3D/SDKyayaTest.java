/*
 * Exercises SDKyaya.command, which returns an int at once and posts every other answer as a
 * type-26 FancyMessage on FancyGLRenderer.mMessages; results() drains that queue the way the
 * renderer does. setUp builds a MainActivity as UIGlobal.active and nulls SDKyaya's static
 * mInited, mYayaRTV and mYayaLiteIM, so each test starts with no SDK made. init must come before
 * any other command. Some calls go through onEngineThread, because an init made off the UI thread
 * leaves building the SDK to the main looper, which the test then idles by hand.
 */
package com.Drabeto.F3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.Drabeto.jay.FancyGLRenderer;
import com.Drabeto.jay.FancyMessage;
import com.Drabeto.jay.MainActivity;
import com.Drabeto.jay.UIGlobal;
import com.prinodor.sdk.RTV.Mode;
import com.yunva.extension.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/** The engine calls SDKyaya.command; every result reaches it as a type-26 message. */
@RunWith(RobolectricTestRunner.class)
public class SDKyayaTest {
	/**
	 * The activity's cache dir; recordings and the text files used as voice input are written
	 * here.
	 */
	private File dir;

	@Before
	public void setUp() {
		UIGlobal.active = Robolectric.buildActivity(MainActivity.class).get();
		dir = UIGlobal.active.getCacheDir();
		// as a new process has it: no SDK instances yet
		ReflectionHelpers.setStaticField(SDKyaya.class, "mInited", false);
		ReflectionHelpers.setStaticField(SDKyaya.class, "mYayaRTV", null);
		ReflectionHelpers.setStaticField(SDKyaya.class, "mYayaLiteIM", null);
		// Messages left over from another test would shift every index that results() returns.
		FancyGLRenderer.mMessages.clear();
	}

	// Launcher opens MainActivity only while none is active.
	@After
	public void tearDown() {
		UIGlobal.active = null;
		FancyGLRenderer.mMessages.clear();
	}

	// The queued results, emptied as the renderer does.
	private static List<String> results() {
		// Reads in queue order, so list indexes follow the order in which the SDK queued its
		// answers.
		List<String> out = new ArrayList<String>();
		for (FancyMessage msg : FancyGLRenderer.mMessages) {
			// Every queued message must be type 26; any other type fails the test here.
			assertEquals(26, msg.mType);
			out.add(msg.mStr);
		}
		// Cleared after reading, so each results() call returns only what arrived since the
		// previous call.
		FancyGLRenderer.mMessages.clear();
		return out;
	}

	private void init() {
		// appid 1001, test mode, mode 1. The later login answers report modetype=1 for this mode.
		// results() then drops init's own answer, so later indexes start at the test's first
		// command.
		assertEquals(0, SDKyaya.command("cmd|init|appid|1001|test|true|mode|1"));
		results();
	}

	/** The engine calls from its own thread; the SDK is made on the UI thread. */
	private static int onEngineThread(String cmd) throws Exception {
		// task.get blocks until command returns on the new thread and hands back its int, while
		// the main looper stays unidled.
		FutureTask<Integer> task = new FutureTask<Integer>(() -> SDKyaya.command(cmd));
		new Thread(task).start();
		return task.get();
	}

	private File file(String name, String text) throws Exception {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
		// The same file serves both as voice input and as the source of recognized text.
		return f;
	}

	@Test
	public void initOnceAndNothingBeforeTheSdkIsMade() throws Exception {
		// Before any init, login returns 1, and an init lacking test and mode also returns 1;
		// neither queues anything.
		assertEquals(1, SDKyaya.command("cmd|login|uid|u1|seq|room1"));
		assertEquals(1, SDKyaya.command("cmd|init|appid|1001"));
		assertTrue(results().isEmpty());

		// pause right after init, before the UI thread has made the SDK, is refused
		assertEquals(0, onEngineThread("cmd|init|appid|1001|test|false|mode|0"));
		// The off-thread init above returned 0 at once, but the SDK is only made when the main
		// looper runs, so pause in between returns 1.
		assertEquals(1, onEngineThread("cmd|pause"));
		assertTrue(results().isEmpty());
		// Idling the main looper makes the SDK and queues init's answer.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[return{event='init',sdk='yaya',success=true}]", results().toString());
		assertEquals(0, onEngineThread("cmd|pause"));
		// Once the SDK is made, a repeated init returns 1 and queues nothing.
		assertEquals(1, SDKyaya.command("cmd|init|appid|1001|test|false|mode|0"));
		assertTrue(results().isEmpty());
	}

	@Test
	public void roomLoginMicModeTextAndLogout() {
		init();
		// All on the main thread after init, so by the time each call returns its answers are
		// queued in order. Seven are expected: login, chatmic, setmicmode, sendtext, the echoed
		// recivetext, logout and the autologin's login.
		SDKyaya.command("cmd|login|uid|u1|seq|room1");
		SDKyaya.command("cmd|chatmic|on|true|expand|x");
		SDKyaya.command("cmd|setmicmode|mode|2");
		SDKyaya.command("cmd|sendtextinroom|text|it's \"ok\"|expand|e1");
		assertEquals(0, SDKyaya.command("cmd|pause"));
		assertEquals(0, SDKyaya.command("cmd|resume"));
		SDKyaya.command("cmd|logout");
		SDKyaya.command("cmd|autologin|seq|room2");
		List<String> r = results();
		assertEquals(7, r.size());
		assertTrue(r.get(0), r.get(0).matches(
				"return\\{event='login',sdk='yaya',success=true,msg='success',uid=\\d+,modetype=1\\}"));
		// Later messages carry the numeric uid from the login answer, not the u1 that was passed
		// in.
		String uid = r.get(0).replaceAll(".*uid=(\\d+).*", "$1");
		assertEquals("return{event='chatmic',sdk='yaya',success=true,on=true,msg='success'}", r.get(1));
		assertEquals("return{event='setmicmode',sdk='yaya',success=true,msg='success'}", r.get(2));
		assertEquals("return{event='sendtext',sdk='yaya',success=true,result=0,msg='success',expand='e1'}",
				r.get(3));
		// The echoed text escapes ' as \' and " as \", and roomid is the seq given at login.
		assertEquals("return{event='recivetext',sdk='yaya',uid=" + uid
				+ ",text='it\\'s \\\"ok\\\"',roomid='room1'}", r.get(4));
		// logout's msg is in double quotes, unlike the single quotes in the other answers.
		assertEquals("return{event='logout',sdk='yaya',success=true,msg=\"success\"}", r.get(5));
		assertTrue(r.get(6), r.get(6).startsWith("return{event='login',sdk='yaya',success=true,"));
		// mode 2 set the room to Robmic, as init's mode 2 does
		assertTrue(r.get(6), r.get(6).endsWith(",modetype=" + Mode.Robmic.ordinal() + "}"));
		// Leaves room2 and drops that answer, so the test ends with an empty queue.
		SDKyaya.command("cmd|logout");
		results();
	}

	@Test
	public void recordThenPlayLocalAndRemote() throws Exception {
		init();
		String path = new File(dir, "rec.amr").getPath();
		// The main looper is advanced 100 ms between start and stop, which is the duration=100 the
		// finish answer reports.
		SDKyaya.command("cmd|recordstart|filename|" + path + "|recordmode|2");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		SDKyaya.command("cmd|recordstop");
		List<String> r = results();
		assertEquals("return{event='record',sdk='yaya',method='start'}", r.get(0));
		// The answer's filemd5 must equal the md5 of the file the recording wrote at path.
		String md5 = FileUtil.getMd5ByFile(new File(path));
		assertTrue(r.get(1), r.get(1).matches("return\\{event='record',sdk='yaya',success=true,path='"
				+ path + "',duration=100,url='file:.*',text='',filemd5='" + md5 + "',method='finish'\\}"));
		// The url from the finish answer feeds playremote below.
		String url = r.get(1).replaceAll(".*url='([^']*)'.*", "$1");

		SDKyaya.command("cmd|playlocal|path|" + path);
		// playlocal answers start at once; complete is queued only after the main looper runs.
		assertEquals("[return{event='playlocal',sdk='yaya',method='start'}]", results().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[return{event='playlocal',sdk='yaya',success=true,method='complete'}]",
				results().toString());
		// A missing file fails straight away with result=1 and method='exception', and no start is
		// queued.
		SDKyaya.command("cmd|playlocal|path|" + dir + "/none.amr");
		assertEquals("[return{event='playlocal',sdk='yaya',success=false,result=1,msg='file not found: "
				+ dir + "/none.amr',method='exception'}]", results().toString());

		// Without a url, playremote still returns 0 but queues nothing.
		assertEquals(0, SDKyaya.command("cmd|playremote|filemd5|" + md5));
		assertTrue(results().isEmpty());
		SDKyaya.command("cmd|playremote|url|" + url + "|filemd5|" + md5);
		SDKyaya.command("cmd|playstop");
		// With a url, both start and complete are queued; playstop adds no answer of its own.
		assertEquals("[return{event='playremote',sdk='yaya',method='start'}, "
				+ "return{event='playremote',sdk='yaya',method='complete'}]", results().toString());
	}

	@Test
	public void uploadRecognizeSendAndMd5() throws Exception {
		init();
		SDKyaya.command("cmd|login|uid|u2|seq|room9");
		// The room9 login's uid is needed by the two uploadandsend answers.
		String uid = results().get(0).replaceAll(".*uid=(\\d+).*", "$1");
		// A plain text file is used as the voice file, and its contents come back as the
		// recognized text, which lets the test check how ' and " are escaped.
		File said = file("said.txt", "it's \"ok\"");
		String md5 = FileUtil.getMd5ByFile(said);
		String escaped = "it\\'s \\\"ok\\\"";

		SDKyaya.command("cmd|uploadvoice|path|" + said);
		// uploadvoice's answer is read at once to take the url that recognizeremotevoice needs.
		String url = results().get(0).replaceAll(".*url='([^']*)'.*", "$1");
		SDKyaya.command("cmd|recognizelocalvoice|lang|0|outlang|1|path|" + said + "|retaintime|3");
		SDKyaya.command("cmd|recognizeremotevoice|lang|2|outlang|0|url|" + url + "|retaintime|9");
		SDKyaya.command("cmd|sendtext|text|hi|expand|e");
		SDKyaya.command("cmd|sendvoice|path|" + said + "|duration|1000|expand|e");
		SDKyaya.command("cmd|sendrich|text|hi|path|" + said + "|duration|1000|expand|e");
		SDKyaya.command("cmd|uploadandsendvoice|path|" + said + "|duration|1000");
		SDKyaya.command("cmd|uploadandsendrich|path|" + said + "|duration|1000");
		SDKyaya.command("cmd|getfilemd5|filename|" + said);
		// A missing file still reports success=true for getfilemd5, just with an empty filemd5.
		SDKyaya.command("cmd|getfilemd5|filename|" + dir + "/none");
		List<String> r = results();
		String text = "return{event='recognizevoice',sdk='yaya',success=true,result=0,msg='success',text='"
				+ escaped + "'}";
		// With these differing lang, outlang and retaintime values, the local and remote
		// recognitions give identical answers.
		assertEquals(text, r.get(0));
		assertEquals(text, r.get(1));
		assertEquals("return{event='sendtext',sdk='yaya',result=0,msg='success'}", r.get(2));
		assertEquals("return{event='sendvoice',sdk='yaya',result=0,msg='success'}", r.get(3));
		assertEquals("return{event='sendrich',sdk='yaya',result=0,msg='success'}", r.get(4));
		assertEquals("return{event='uploadandsendvoice',sdk='yaya',uid=" + uid
				+ ",success=true,roomid='room9'}", r.get(5));
		assertEquals("return{event='uploadandsendrich',sdk='yaya',success=true,uid=" + uid
				+ ",roomid='room9',text='" + escaped + "'}", r.get(6));
		assertEquals("return{event='getfilemd5',sdk='yaya',success=true,filename='" + said
				+ "',filemd5='" + md5 + "'}", r.get(7));
		assertEquals("return{event='getfilemd5',sdk='yaya',success=true,filename='" + dir
				+ "/none',filemd5=''}", r.get(8));
		// Nine answers, because uploadvoice's answer was already drained, so r starts at the first
		// recognition.
		assertEquals(9, r.size());

		SDKyaya.command("cmd|uploadvoice|path|" + dir + "/none");
		SDKyaya.command("cmd|recognizeremotevoice|lang|0|outlang|0|url|file:/nowhere|retaintime|0");
		// destory returns 0; after it, uploadandsendvoice returns 1 and queues nothing, so r holds
		// only the two failures above.
		assertEquals(0, SDKyaya.command("cmd|destory"));
		assertEquals(1, SDKyaya.command("cmd|uploadandsendvoice|path|" + said + "|duration|1000"));
		r = results();
		assertEquals("return{event='uploadvoice',sdk='yaya',success=false,result=1,msg='file not found: "
				+ dir + "/none'}", r.get(0));
		assertEquals("return{event='recognizevoice',sdk='yaya',success=false,result=1,"
				+ "msg='not found: file:/nowhere'}", r.get(1));
		assertEquals(2, r.size());
	}
}
