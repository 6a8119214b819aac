/*
 * Checks the AndroidLabel, AndroidCheckBox, AndroidPanel, AndroidTileList and AndroidVideo
 * wrappers. Each is called from a separate thread and then the main looper is idled, so the view
 * work they post actually runs. Every test gets a fully set-up MainActivity, whose
 * UIGlobal.glLayout is where the wrappers add their views; video also uses UIGlobal.videoview and
 * UIGlobal.bgView. Assertions reach the Android views through each wrapper's mView and the
 * AbsoluteLayout params set on them.
 */
package com.Drabeto.F3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Drabeto.jay.MainActivity;
import com.Drabeto.jay.UIGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The engine's widgets: each call is made on an engine thread, as the engine makes it, and shows on
 * the game layout once the UI thread has run UIMsgHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private MainActivity main;

	@Before
	public void setUp() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void onEngineThread(Runnable calls) throws InterruptedException {
		Thread engine = new Thread(calls);
		engine.start();
		// join waits for the calls to finish, so everything they posted is on the looper when idle
		// runs.
		engine.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private float sp(int size) {
		// Converts sp to pixels with this activity's display metrics, the unit that
		// TextView.getTextSize reports.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, main.getResources().getDisplayMetrics());
	}

	private static AbsoluteLayout.LayoutParams place(View view) {
		return (AbsoluteLayout.LayoutParams) view.getLayoutParams();
	}

	@Test
	public void labelShowsTextColourSizeAndBackground() throws Exception {
		AndroidLabel label = new AndroidLabel();
		onEngineThread(() -> {
			label.setText("score");
			// The colour is given with alpha 0x80, yet the view ends up opaque Color.RED.
			label.setTextColor(0x80FF0000);
			label.setTextSize(20);
			// 0x0000FF has no alpha byte, and the background still comes out as opaque Color.BLUE.
			label.setBgColor(0x0000FF);
		});
		TextView view = (TextView) label.mView;
		assertSame(UIGlobal.glLayout, view.getParent());
		assertEquals("score", view.getText().toString());
		assertEquals(Color.RED, view.getCurrentTextColor());
		assertEquals(sp(20), view.getTextSize(), 0.01f);
		assertEquals(Color.BLUE, ((ColorDrawable) view.getBackground()).getColor());
	}

	@Test
	public void checkBoxAndPanelShowTheirImagesUntilRemoved() throws Exception {
		AndroidCheckBox box = new AndroidCheckBox();
		AndroidPanel panel = new AndroidPanel();
		onEngineThread(() -> {
			box.setImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
			panel.setImage(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		});
		CheckBox check = (CheckBox) box.mView;
		Drawable button = check.getButtonDrawable();
		// The button drawable follows the checked state, so the first bitmap (4x4) is mNormal and
		// the second (8x8) is mSelect.
		assertSame(box.mNormal, button.getCurrent());
		check.setChecked(true);
		assertSame(box.mSelect, button.getCurrent());
		ImageView image = (ImageView) panel.mView;
		assertSame(panel.mImage, image.getDrawable());
		assertSame(UIGlobal.glLayout, image.getParent());

		onEngineThread(() -> {
			box.removeView();
			panel.removeView();
		});
		assertNull(check.getParent());
		assertNull(image.getParent());
		// Besides leaving the layout, the check box also drops its mView reference.
		assertNull(box.mView);
	}

	@Test
	public void tileListShowsPushedItemsAndReadsBackTheTappedOne() throws Exception {
		AndroidTileList list = new AndroidTileList();
		onEngineThread(() -> {
			list.push("sword");
			list.push("shield");
			list.setTextSize(30);
		});
		ListView view = (ListView) list.mView;
		ListAdapter adapter = view.getAdapter();
		TextView item = (TextView) adapter.getView(1, null, view);
		assertEquals("shield", item.getText().toString());
		assertEquals(sp(30), item.getTextSize(), 0.01f);
		// getSelectedIndex is -1 until an item is tapped; a click at position 1 makes it 1.
		assertEquals(-1, list.getSelectedIndex());
		view.performItemClick(item, 1, adapter.getItemId(1));
		assertEquals(1, list.getSelectedIndex());

		onEngineThread(() -> list.cleanUp());
		// cleanUp empties the very adapter instance the ListView still holds.
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void videoPlaysInItsWindowOrFullScreenWithItsStateAndTimes() throws Exception {
		AndroidVideo video = new AndroidVideo();
		ShadowVideoView player = shadowOf(UIGlobal.videoview);
		ViewGroup layout = UIGlobal.glLayout;
		onEngineThread(() -> video.CreateAndroidVideo("/sdcard/intro.mp4"));
		assertEquals("/sdcard/intro.mp4", player.getVideoPath());
		assertEquals(0, video.getState());
		player.setDuration(5000);
		player.getOnPreparedListener().onPrepared(new MediaPlayer());
		// State 0 before the player is prepared and 1 after; the test sets a 5000 ms duration and
		// fires onPrepared by hand.
		assertEquals(1, video.getState());

		onEngineThread(() -> {
			// The last two arguments act as right and bottom edges: 110.9 − 10 truncates to 100
			// and 220 − 20 gives 200.
			video.play(false, 10, 20, 110.9f, 220);
			video.showText("skip", 5, 6, 12, 0xFFFFFF);
		});
		assertEquals(3, video.getState());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		AbsoluteLayout.LayoutParams window = place(UIGlobal.videoview);
		assertEquals("10,20 100x200", window.x + "," + window.y + " " + window.width + "x" + window.height);
		// Windowed play puts bgView on the game layout, and play moves the state to 3.
		assertSame(layout, UIGlobal.bgView.getParent());
		assertEquals("skip", video.mLabel.getText().toString());
		assertEquals(5, place(video.mLabel).x);
		assertEquals(6, place(video.mLabel).y);

		UIGlobal.videoview.seekTo(1200);
		// Times come straight from the VideoView: the seek position and the duration set on the
		// shadow.
		assertEquals(1200, video.getCurrentTime());
		assertEquals(5000, video.getDuration());
		onEngineThread(() -> {
			video.hideText();
			video.pause();
		});
		assertNull(video.mLabel.getParent());
		// hideText takes the label off its parent, and pause moves the state to 4.
		assertEquals(4, video.getState());
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());

		onEngineThread(() -> video.stop());
		assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
		assertNull(UIGlobal.videoview.getParent());
		// stop removes both the video view and bgView from the layout.
		assertNull(UIGlobal.bgView.getParent());
		onEngineThread(() -> video.play(true, 0, 0, 0, 0));
		// Full-screen play fills the layout, ignores the given position and size, and adds no
		// bgView.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, place(UIGlobal.videoview).width);
		assertNull(UIGlobal.bgView.getParent());

		player.getOnCompletionListener().onCompletion(null);
		assertNull(UIGlobal.videoview.getParent());
		// On completion the view is removed and the current time reads the full 5000; an error
		// then moves the state to 2.
		assertEquals(5000, video.getCurrentTime());
		player.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(2, video.getState());
	}
}
