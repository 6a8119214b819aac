/*
 * Plain record for one engine event; which fields matter depends on mType, and unused fields keep
 * their defaults.
 */
package com.Drabeto.jay;

/**
 * One event queued in FancyGLRenderer.mMessages for the engine. Touches (type 1) carry the
 * MotionEvent action in mKey, the pointer id in mId and the position in mX/mY.
 */
public class FancyMessage {
	public int mType;
	public int mKey;
	public String mStr;
	public boolean mIsSelect;
	public int mId;
	public float mX;
	public float mY;
}
