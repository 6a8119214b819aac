/*
 * Each test starts with SdkTestSupport.reset, so MainActivity inits the SDK again and no listener
 * or singleton from an earlier test leaks in. Parameters are set on the singleton's shared
 * GalvaFenSDKParams and read back through its getters. A local file is written before MainActivity
 * starts. A listener registered for IActivityCallback records which lifecycle calls the activity
 * forwards.
 */
package com.galvafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.Drabeto.jay.MainActivity;
import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.utils.GalvaFenGameDataConfig;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * GalvaFenGameSDK's config rules, the local config.cr merge and the activity lifecycle it forwards.
 */
@RunWith(RobolectricTestRunner.class)
public class GalvaFenGameSDKTest {

	@Before
	public void setUp() {
		SdkTestSupport.reset();
	}

	@Test
	public void channelFlagAndMasterIdFollowTheConfigRules() {
		GalvaFenGameSDK sdk = GalvaFenGameSDK.getInstance();
		GalvaFenSDKParams params = sdk.getSdkParams();
		// With no underscore part in galvafen_channel, the whole value is the channel and
		// getCurrFlag gives 1.
		params.put("galvafen_channel", "1002");
		assertEquals(1002, sdk.getCurrChannel());
		assertEquals(1, sdk.getCurrFlag());
		// An empty MASTER_ID falls back to 25, while 0 is rejected with a RuntimeException.
		params.put("MASTER_ID", "");
		assertEquals("25", sdk.getMasterID());
		params.put("MASTER_ID", "0");
		assertEquals("MASTER cannot be 0", assertThrows(RuntimeException.class, sdk::getMasterID).getMessage());
	}

	@Test
	public void localConfigOverridesTheShippedOneAndReachesGameData() {
		// config.cr is looked for on the SD card when there is one
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File local = new File(FileUtil.getSecurityPath(FileUtil.PATH_CONFIG), "config.cr");
		// The underscore splits galvafen_channel, so 1005_2 becomes sub channel 1005 and package
		// id 2; MASTER_ID and key_host_debug reach the game-data config unchanged.
		FileUtil.writeStrTOFile("{\"galvafen_channel\":\"1005_2\",\"MASTER_ID\":\"31\",\"key_host_debug\":true}",
				local.getPath(), false);
		try {
			// Starting MainActivity inits the SDK, which lays config.cr over the shipped settings
			// and hands the result to GalvaFenGameData.
			SdkTestSupport.startActivity();
			GalvaFenGameDataConfig dataConfig = GalvaFenGameData.getInstance().getConfig();
			assertEquals("1005 2 31 true", dataConfig.getSubChannel() + " " + dataConfig.getPackageId() + " "
					+ dataConfig.getMasterId() + " " + dataConfig.isHostDebug());
			// a path that is no folder lists nothing
			assertTrue(FileUtil.getAllFiles(local.getPath()).isEmpty());
		} finally {
			// Removed so later starts do not read it; HOST_DEBUG is static, so it is also reset
			// for later tests.
			local.delete();
			GalvaFenGameConfig.HOST_DEBUG = false;
		}
	}

	@Test
	public void activityLifecycleReachesTheChannel() throws Exception {
		// setup() drives create, start and resume before the listener is added, so only later
		// calls are recorded.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final List<String> calls = new ArrayList<String>();
		GalvaFenGameSDK.getInstance().addListener(IActivityCallback.class, new ActivityCallbackAdapter() {
			@Override public void onPause() { calls.add("pause"); }
			@Override public void onStop() { calls.add("stop"); }
			@Override public void onRestart() { calls.add("restart"); }
			@Override public void onStart() { calls.add("start"); }
			@Override public void onResume() { calls.add("resume"); }
			@Override public void onNewIntent(Intent intent) { calls.add("newIntent " + intent.getAction()); }
			@Override public void onDestroy() { calls.add("destroy"); }
		});

		// start() is never called here, yet start follows restart in the expected list, because
		// restart() runs both onRestart and onStart.
		controller.pause().stop().restart().resume().newIntent(new Intent("act"));
		controller.pause().stop().destroy();

		assertEquals("[pause, stop, restart, start, resume, newIntent act, pause, stop, destroy]",
				calls.toString());
	}
}
