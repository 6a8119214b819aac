/*
 * Tests NativeBreakpad's crash-dump handling against a local HttpServer that records each request
 * line and body and answers with a settable status. setUp fixes the app header, a URL template
 * with {appname}, {appversion} and {time} placeholders, and the user data, so each test only
 * writes dump files and calls dcb. The tests check which dump is uploaded and deleted, how the md5
 * query is derived, and what the report body holds.
 */
package com.Drabeto.F3D;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NativeBreakpad through libbreakpad's stand-in: init makes the dump directory, dcb uploads the
 * newest dump and then the report by HTTP PUT to a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeBreakpadTest {
	private HttpServer server;
	private final List<String> requests = new ArrayList<String>();
	private final List<byte[]> bodies = new ArrayList<byte[]>();
	/**
	 * Status sent for every request; a test sets 500 to make uploads fail.
	 */
	private int status = 200;
	private File dir;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the OS pick a free port, read back through getAddress when the error URL is
		// built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			bodies.add(exchange.getRequestBody().readAllBytes());
			// A length of -1 sends no response body.
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dumps");
		NativeBreakpad.SetAppHeader("game", "1.2");
		NativeBreakpad.SetErrorUrl("http://127.0.0.1:" + server.getAddress().getPort()
				+ "/log/{appname}/{appversion}/{time}.txt");
		NativeBreakpad.SetReportUserdata("user=1");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private File dump(String name, long modified, String body) throws IOException {
		File file = new File(dir, name);
		Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
		// Modification times are set explicitly so the newest dump is chosen by timestamp, not by
		// write order.
		file.setLastModified(modified);
		return file;
	}

	@Test
	public void initRefusesAnEmptyPathAndCreatesTheDirectory() {
		assertFalse(NativeBreakpad.init(""));
		// The empty path is refused before any directory is created.
		assertFalse(dir.exists());
		assertTrue(NativeBreakpad.init(dir.getPath()));
		assertTrue(dir.isDirectory());
	}

	@Test
	public void dcbUploadsTheNewestDumpDeletesItAndSendsTheReportWithLightInfo() throws IOException {
		assertTrue(NativeBreakpad.init(dir.getPath()));
		File old = dump("old.dmp", 1000000000000L, "old");
		File newest = dump("new.dmp", 1000000060000L, "newest");
		// Newer than both dumps but without the .dmp suffix, so it shows that only dump files are
		// considered.
		dump("later.txt", 1000000120000L, "not a dump");
		NativeBreakpad.SetRecorddata("sun", 2, 30, 40, 1f, 0.5f, 0f, 3f, 4f, 5f, true);

		NativeBreakpad.dcb();

		assertEquals(requests.toString(), 2, requests.size());
		// Group 1 captures the {time} value and group 2 the md5 query.
		Matcher m = Pattern.compile("PUT /log/game/1\\.2/(.+)\\.dmp\\?md5=([0-9a-f]{32})").matcher(requests.get(0));
		assertTrue(requests.get(0), m.matches());
		// The md5 is stringToMD5 of appname, appversion and the dump file name joined by
		// underscores, followed by _devuserreport.
		assertEquals(NativeBreakpad.stringToMD5("game_1.2_" + m.group(1) + ".dmp_devuserreport"), m.group(2));
		assertArrayEquals("newest".getBytes(StandardCharsets.UTF_8), bodies.get(0));
		assertFalse(newest.exists());
		assertTrue(old.exists());

		// The report reuses the dump's time and md5 but takes a .txt path.
		assertEquals("PUT /log/game/1.2/" + m.group(1) + ".txt?md5=" + m.group(2), requests.get(1));
		// The user data comes first, then Light Info and the recorded fields joined by |: the
		// arguments sun, 2, 30, 40 appear as sun|2|40|...|30, so the third one moves to the end,
		// and floats print as 1.0.
		assertEquals("user=1|Light Info|sun|2|40|1.0|0.5|0.0|3.0|4.0|5.0|30",
				new String(bodies.get(1), StandardCharsets.UTF_8));
	}

	@Test
	public void aFailedUploadKeepsTheDumpAndTheReportStillGoesWithoutLightInfo() throws IOException {
		assertTrue(NativeBreakpad.init(dir.getPath()));
		File kept = dump("crash.dmp", 1000000000000L, "dump");
		// With the last argument false, the report carries only the user data.
		NativeBreakpad.SetRecorddata("", 1, 0, 0, 0f, 0f, 0f, 0f, 0f, 0f, false);
		// A 500 reply keeps the dump on disk, yet the report is still sent afterwards.
		status = 500;

		NativeBreakpad.dcb();

		assertEquals(requests.toString(), 2, requests.size());
		assertTrue(kept.exists());
		assertEquals("user=1", new String(bodies.get(1), StandardCharsets.UTF_8));
	}

	@Test
	public void md5IsThirtyTwoLowercaseHexDigits() {
		// Its bytes 00, 04 and 09 need the leading zero
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", NativeBreakpad.stringToMD5(""));
	}
}
