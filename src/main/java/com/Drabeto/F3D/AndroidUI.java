/*
 * Holds the state one engine widget shares with the UI thread: its text, its list items, the
 * tapped index and the Android view made for it.
 */
package com.Drabeto.F3D;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the engine's Android widgets. UIMsgHandler makes mView on the widget's first message.
 */
public class AndroidUI {
	public String mText;
	public List<String> mData = new ArrayList<String>();
	// -1 until an item is tapped.
	public int mIndex = -1;
	public View mView = null;
}
