/*
 * List of strings held in the inherited mData. Each change to the list or the text size is
 * followed by a UIGlobal.sendMessage call with its own code, while getSelectedIndex reads mIndex
 * without sending.
 */
package com.Drabeto.F3D;

import com.Drabeto.jay.UIGlobal;

public class AndroidTileList extends AndroidUI{
	public int mTitleSize;
	
	public void setTextSize(int size) {
		mTitleSize = size;
		UIGlobal.sendMessage(this, 57);
	}


	public void push(String mStr) {
		mData.add(mStr);
		UIGlobal.sendMessage(this, 58);
		
	}


	public void cleanUp() {
		mData.clear();
		UIGlobal.sendMessage(this, 59);
	}


	public int getSelectedIndex() {
		return mIndex;
	}


	public void invalidateData() {
		UIGlobal.sendMessage(this, 60);		
	}
}
