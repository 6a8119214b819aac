/*
 * Applies widget changes on the main thread. Each message's what code picks an action, and obj is
 * the widget it applies to. A widget's view is created on its first message and added to glLayout;
 * codes 43 and 50 remove it and clear mView, so the next message builds a new view. The video
 * codes act on the shared UIGlobal videoview, bgView and the video's label.
 */
package com.Drabeto.jay;

import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Drabeto.F3D.AndroidCheckBox;
import com.Drabeto.F3D.AndroidLabel;
import com.Drabeto.F3D.AndroidPanel;
import com.Drabeto.F3D.AndroidTileList;
import com.Drabeto.F3D.AndroidUI;
import com.Drabeto.F3D.AndroidVideo;

/**
 * Runs on the UI thread what the widgets send through UIGlobal.sendMessage; obj is the widget.
 */
public class UIMsgHandler extends Handler {

	public UIMsgHandler() {
		// Bound to the main looper, so messages sent from the engine thread are handled on the
		// thread where views may be touched.
		super(Looper.getMainLooper());
	}

	// A widget's view is made on its first message.
	private static void add(AndroidUI ui, View view) {
		ui.mView = view;
		UIGlobal.glLayout.addView(view);
	}

	private static void show(View view, AbsoluteLayout.LayoutParams params) {
		// Adds the view the first time and otherwise only moves or resizes it, because adding a
		// view that already has a parent throws.
		if (view.getParent() == null) {
			UIGlobal.glLayout.addView(view, params);
		} else {
			view.setLayoutParams(params);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Codes 33 to 36 set the text size, the text color, the background color and the text;
		// each reads the current value from the label, so the widget's fields must be set before
		// the message is sent.
		case 33: case 34: case 35: case 36: {
			AndroidLabel label = (AndroidLabel) msg.obj;
			if (label.mView == null) add(label, new TextView(UIGlobal.active));
			TextView view = (TextView) label.mView;
			if (msg.what == 33) view.setTextSize(label.mTitleSize);
			else if (msg.what == 34) view.setTextColor(label.mTitleColor);
			else if (msg.what == 35) view.setBackgroundColor(label.mBackColor);
			else view.setText(label.mText);
			break;
		}
		case 42: {
			AndroidCheckBox box = (AndroidCheckBox) msg.obj;
			if (box.mView == null) add(box, new CheckBox(UIGlobal.active));
			StateListDrawable states = new StateListDrawable();
			// The checked state must come first: StateListDrawable uses the first matching state,
			// and the empty set matches every state, so reversing the order would always show
			// mNormal.
			states.addState(new int[] { android.R.attr.state_checked }, box.mSelect);
			states.addState(new int[] {}, box.mNormal);
			((CheckBox) box.mView).setButtonDrawable(states);
			break;
		}
		case 49: {
			AndroidPanel panel = (AndroidPanel) msg.obj;
			if (panel.mView == null) add(panel, new ImageView(UIGlobal.active));
			((ImageView) panel.mView).setImageDrawable(panel.mImage);
			break;
		}
		case 43: case 50: {
			AndroidUI ui = (AndroidUI) msg.obj;
			// A widget with no view is skipped, and clearing mView means a later message builds a
			// fresh view.
			if (ui.mView != null) UIGlobal.glLayout.removeView(ui.mView);
			ui.mView = null;
			break;
		}
		case 57: case 58: case 59: case 60: {
			// mData is already changed by the widget; the list redraws from it.
			final AndroidTileList list = (AndroidTileList) msg.obj;
			if (list.mView == null) {
				ListView view = new ListView(UIGlobal.active);
				view.setAdapter(new ArrayAdapter<String>(UIGlobal.active, android.R.layout.simple_list_item_1, list.mData) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						TextView item = (TextView) super.getView(position, convertView, parent);
						// Only the row text size is customised; a size of 0 or less keeps the
						// default size.
						if (list.mTitleSize > 0) item.setTextSize(list.mTitleSize);
						return item;
					}
				});
				view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
						// Written on the UI thread; the widget reads the last tapped position from
						// here.
						list.mIndex = position;
					}
				});
				add(list, view);
			}
			((ArrayAdapter<?>) ((ListView) list.mView).getAdapter()).notifyDataSetChanged();
			break;
		}
		case 129:
			// Only sets the source; playback starts with code 130.
			UIGlobal.videoview.setVideoPath(((AndroidVideo) msg.obj).mFileName);
			break;
		case 130: {
			AndroidVideo video = (AndroidVideo) msg.obj;
			AbsoluteLayout.LayoutParams params;
			if (video.mFullScreen) {
				// Full screen covers the layout from 0,0 and shows no backdrop.
				params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
			} else {
				// The completion listener removes bgView only in this case.
				show(UIGlobal.bgView, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
				// Otherwise the video sits at mRect; for example, a rect from (100, 50) to (420,
				// 290) gives a 320x240 view at x 100, y 50.
				params = new AbsoluteLayout.LayoutParams(video.mRect.width(), video.mRect.height(), video.mRect.left, video.mRect.top);
			}
			show(UIGlobal.videoview, params);
			// Calling start again after code 131 paused the video resumes it.
			UIGlobal.videoview.start();
			break;
		}
		case 131:
			UIGlobal.videoview.pause();
			break;
		case 132: {
			// Leaves the layout as a finished video does.
			AndroidVideo video = (AndroidVideo) msg.obj;
			UIGlobal.videoview.stopPlayback();
			// bgView is only added for a windowed video, so it is only removed in that case.
			if (!video.mFullScreen) UIGlobal.glLayout.removeView(UIGlobal.bgView);
			UIGlobal.glLayout.removeView(video.mLabel);
			UIGlobal.glLayout.removeView(UIGlobal.videoview);
			break;
		}
		case 133: {
			AndroidVideo video = (AndroidVideo) msg.obj;
			video.mLabel.setText(video.mLabelText);
			// Placed at mLabelPos at its own wrapped size; show moves the label if it is already
			// shown.
			show(video.mLabel, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, video.mLabelPos.x, video.mLabelPos.y));
			break;
		}
		case 134:
			UIGlobal.glLayout.removeView(((AndroidVideo) msg.obj).mLabel);
			break;
		default:
			break;
		}
	}
}
