/*
 * Steps through a bitmap array one frame per draw call, wrapping to frame 0 when looping and
 * otherwise holding the last frame.
 */
package cn.m15.xys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 逐帧动画：每次绘制当前帧后进到下一帧
 */
public class Animation {
	private Bitmap[] mFrames;
	private boolean mIsLoop;
	// 当前帧
	private int mPlayID = 0;

	/**
	 * frameBitmap needs at least one frame, since the first draw indexes it at 0.
	 */
	public Animation(Context context, Bitmap[] frameBitmap, boolean isLoop) {
		mFrames = frameBitmap;
		mIsLoop = isLoop;
	}

	/**
	 * 在 x, y 画出当前帧；循环时最后一帧之后从头开始，否则停在最后一帧
	 */
	public void DrawAnimation(Canvas canvas, Paint paint, int x, int y) {
		canvas.drawBitmap(mFrames[mPlayID], x, y, paint);
		if (mPlayID < mFrames.length - 1) {
			mPlayID++;
		} else if (mIsLoop) {
			mPlayID = 0;
		}
	}
}
