/*
 * Holds one note in a game scene. initStart builds its Animation from the given frames, places it
 * and activates it. After that, each UpdateNote call moves it left and each DrawNote call paints
 * it at its position, but only while it stays active.
 */
package cn.m15.xys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Note {
	// 0表示红色，1表示蓝色
	static final int NOTE_STATE_RED = 0;
	static final int NOTE_STATE_BLUE = 1;
	static final int NOTE_STEP_X = 15;

	public int m_posX = 0;
	public int m_posY = 0;

	private int mType = 0;
	private Animation mAnimation = null;
	Context mContext = null;

	/**
	 * The note draws and moves only while this is true; initStart sets it and setActive can clear
	 * it.
	 */
	private boolean mActive = false;

	public Note(Context context) {
		mContext = context;
		mActive = false;
	}

	/**
	 * Replaces any earlier animation and makes the note active again, so the same object can be
	 * reused.
	 */
	public void initStart(Bitmap[] frameBitmap, int type, int posX,
			int posY) {
		mAnimation = new Animation(mContext, frameBitmap, true);
		mType = type;
		m_posX = posX;
		m_posY = posY;
		mActive = true;

	}

	public void DrawNote(Canvas canvas, Paint paint) {
		if (mActive) {
			mAnimation.DrawAnimation(canvas, paint, m_posX, m_posY);
		}

	}

	public void UpdateNote() {
		if (mActive) {
			// Each update moves the note 15 units left, so a note starting at x=300 reaches x=0
			// after 20 updates.
			m_posX -= NOTE_STEP_X;
		}
	}

	public int getType() {
		return mType;
	}

	public void setActive(boolean active) {
		mActive = active;
	}

}
