/*
 * Tests the pipe-separated commands SDKtalkingdata.command parses: cmd|name followed by key|value
 * pairs. It returns 0 on success, 1 for a refused or malformed command, and 2 for an account
 * command sent before setaccount. Static state is reset by reflection before each test and
 * System.out is captured, so assertions compare the lines each command printed.
 */
package com.Drabeto.F3D;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The engine calls SDKtalkingdata.command and reads its return code; the analytics stand-in prints. */
@RunWith(RobolectricTestRunner.class)
public class SDKtalkingdataTest {
	/**
	 * Saved so tearDown restores the real stdout even when a test fails.
	 */
	private final PrintStream out = System.out;
	private final ByteArrayOutputStream seen = new ByteArrayOutputStream();

	@Before
	public void setUp() {
		// inited and tdaccount are static, so they are reset to start each test uninitialised and
		// without an account.
		ReflectionHelpers.setStaticField(SDKtalkingdata.class, "inited", false);
		ReflectionHelpers.setStaticField(SDKtalkingdata.class, "tdaccount", null);
		// Autoflush makes every println reach the buffer at once.
		System.setOut(new PrintStream(seen, true));
	}

	@After
	public void tearDown() {
		System.setOut(out);
	}

	private void init() {
		assertEquals(0, SDKtalkingdata.command("cmd|init|appid|A1|channel|ch"));
		// Drops init's output so a test asserts only its own lines.
		seen.reset();
	}

	/** The lines the stand-in printed (SDKtalkingdata itself prints each command it gets). */
	private void recorded(String... lines) {
		List<String> printed = new ArrayList<String>();
		for (String line : seen.toString().split("\n")) {
			// Only lines with the [talkingdata] prefix are kept, so SDKtalkingdata's own echo of
			// each command is ignored.
			if (line.startsWith("[talkingdata] ")) {
				printed.add(line.substring("[talkingdata] ".length()));
			}
		}
		assertEquals(Arrays.asList(lines), printed);
		// Cleared after each check so the next call sees only newer output.
		seen.reset();
	}

	@Test
	public void initOnceAndEveryOtherCommandRefusedBeforeIt() {
		assertEquals(1, SDKtalkingdata.command("cmd|pause"));
		recorded();
		assertEquals(0, SDKtalkingdata.command("cmd|init|appid|A1|channel|ch"));
		// A second init returns 1 and prints nothing, keeping the first appid and channel.
		assertEquals(1, SDKtalkingdata.command("cmd|init|appid|A2|channel|other"));
		assertEquals(0, SDKtalkingdata.command("cmd|pause"));
		assertEquals(0, SDKtalkingdata.command("cmd|resume"));
		recorded("init appid=A1 channel=ch", "pause", "resume");
	}

	@Test
	public void accountNeedsSetAccountAndNumbers() {
		init();
		// Before setaccount, account commands return 2 and print nothing, even when an argument
		// such as level x is also bad.
		assertEquals(2, SDKtalkingdata.command("cmd|setaccountname|name|n"));
		assertEquals(2, SDKtalkingdata.command("cmd|setlevel|level|x"));
		assertEquals(2, SDKtalkingdata.command("cmd|setaccount"));
		recorded();

		assertEquals(0, SDKtalkingdata.command("cmd|setaccount|id|u1"));
		// a missing type or gender is a bad argument
		assertEquals(1, SDKtalkingdata.command("cmd|setaccounttype"));
		assertEquals(1, SDKtalkingdata.command("cmd|setgender"));
		assertEquals(0, SDKtalkingdata.command("cmd|setaccountname|name|Bob"));
		// qqweibo maps to QQ_WEIBO, while an unrecognised type such as QQ becomes ANONYMOUS;
		// likewise gender f becomes UNKNOW.
		assertEquals(0, SDKtalkingdata.command("cmd|setaccounttype|type|qqweibo"));
		assertEquals(0, SDKtalkingdata.command("cmd|setaccounttype|type|QQ"));
		// Levels and ages must be integers, so 1.5 is refused with 1.
		assertEquals(1, SDKtalkingdata.command("cmd|setlevel|level|1.5"));
		assertEquals(0, SDKtalkingdata.command("cmd|setlevel|level|12"));
		assertEquals(0, SDKtalkingdata.command("cmd|setgender|gender|female"));
		assertEquals(0, SDKtalkingdata.command("cmd|setgender|gender|f"));
		assertEquals(1, SDKtalkingdata.command("cmd|setage|age"));
		assertEquals(0, SDKtalkingdata.command("cmd|setage|age|30"));
		assertEquals(0, SDKtalkingdata.command("cmd|setgameserver|server|s1"));
		recorded("account u1", "account u1 name=Bob", "account u1 type=QQ_WEIBO", "account u1 type=ANONYMOUS",
				"account u1 level=12", "account u1 gender=FEMALE", "account u1 gender=UNKNOW",
				"account u1 age=30", "account u1 server=s1");
	}

	@Test
	public void chargeRewardItemsAndMissionsParseTheirNumbers() {
		init();
		// Without vamount, chargerequest returns 1 and records nothing.
		assertEquals(1, SDKtalkingdata.command(
				"cmd|chargerequest|orderid|o1|productid|p|amount|6|currencytype|CNY|paymenttype|ali"));
		assertEquals(1, SDKtalkingdata.command("cmd|reward|vamount|many|reason|r"));
		// purchase needs both number and price, and number must be an integer, so 2.0 is refused.
		assertEquals(1, SDKtalkingdata.command("cmd|purchase|item|sword|number|2.0|price|9.9"));
		assertEquals(1, SDKtalkingdata.command("cmd|purchase|item|sword|number|2"));
		assertEquals(1, SDKtalkingdata.command("cmd|use|item|potion|number|x"));
		recorded();

		assertEquals(0, SDKtalkingdata.command(
				"cmd|chargerequest|orderid|o1|productid|p|amount|6|currencytype|CNY|vamount|60|paymenttype|ali"));
		assertEquals(0, SDKtalkingdata.command("cmd|chargesuccess|orderid|o1"));
		assertEquals(0, SDKtalkingdata.command("cmd|reward|vamount|5|reason|login"));
		assertEquals(0, SDKtalkingdata.command("cmd|purchase|item|sword|number|2|price|9.9"));
		assertEquals(0, SDKtalkingdata.command("cmd|use|item|potion|number|3"));
		assertEquals(0, SDKtalkingdata.command("cmd|missionbegin|id|m1"));
		assertEquals(0, SDKtalkingdata.command("cmd|missioncomplete|id|m1"));
		assertEquals(0, SDKtalkingdata.command("cmd|missionfail|id|m2|cause|died"));
		// Amounts and virtual amounts print as doubles (6 becomes 6.0, 5 becomes 5.0), while item
		// numbers stay integers.
		recorded("charge request o1 product=p amount=6.0 currency=CNY vamount=60.0 payment=ali",
				"charge success o1", "reward vamount=5.0 reason=login", "purchase sword number=2 price=9.9",
				"use potion number=3", "mission begin m1", "mission completed m1", "mission failed m2 cause=died");
	}

	@Test
	public void eventKeysFromBToYCarryNumbers() {
		init();
		// An event with an id but no key-value pairs returns 0 yet records nothing.
		assertEquals(0, SDKtalkingdata.command("cmd|event|id"));
		recorded();
		// Keys starting with B through Y parse values as numbers: Bint 07 becomes 7, Cfloat 1.50
		// becomes 1.5, and Dbad with x is dropped. A, Z and lower-case keys keep 07 as text, the
		// trailing odd key without a value is ignored, and the map prints sorted by key.
		assertEquals(0, SDKtalkingdata.command(
				"cmd|event|id|lvup|Bint|07|Cfloat|1.50|Dbad|x|Aname|07|Zname|07|lower|07|odd"));
		recorded("event lvup {Aname=07, Bint=7, Cfloat=1.5, Zname=07, lower=07}");
	}
}
