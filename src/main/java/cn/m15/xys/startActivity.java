/*
 * Runs a self-redrawing view that adds a note every tenth frame, alternating red and blue, then
 * moves and draws every note on each frame. Notes are dropped once they pass the left edge by
 * their bitmap's width. Each onDraw ends by scheduling the next one 50 ms later, so the loop keeps
 * going while the view is shown.
 */
package cn.m15.xys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 游戏界面：红色和蓝色的音符从右边进入，每帧向左移动，移出左边后去掉
 */
public class startActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new GameView(this));
	}

	static class GameView extends View {
		static final int FRAME_MILLIS = 50;
		// 每隔多少帧进入一个音符
		static final int NOTE_INTERVAL = 10;

		final ArrayList<Note> notes = new ArrayList<Note>();
		// 按音符类型（Note.NOTE_STATE_RED, Note.NOTE_STATE_BLUE）取帧
		private final Bitmap[][] frames;
		private final Paint paint = new Paint();
		private int frameCount = 0;

		GameView(Context context) {
			super(context);
			// Row 0 is red and row 1 blue; frames is indexed by note type, so the type constants
			// must match these rows.
			frames = new Bitmap[][] {
					{ BitmapFactory.decodeResource(getResources(), R.drawable.item_red) },
					{ BitmapFactory.decodeResource(getResources(), R.drawable.item_blue) } };
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (frameCount % NOTE_INTERVAL == 0) {
				// Frame 0 gives red, frame 10 blue, frame 20 red again.
				int type = frameCount / NOTE_INTERVAL % 2 == 0 ? Note.NOTE_STATE_RED : Note.NOTE_STATE_BLUE;
				Note note = new Note(getContext());
				note.initStart(frames[type], type, getWidth(), getHeight() / 2);
				notes.add(note);
			}
			frameCount++;
			Iterator<Note> it = notes.iterator();
			while (it.hasNext()) {
				Note note = it.next();
				note.UpdateNote();
				note.DrawNote(canvas, paint);
				if (note.m_posX < -frames[note.getType()][0].getWidth()) {
					// Removing through the iterator avoids a ConcurrentModificationException in
					// the middle of the loop.
					it.remove();
				}
			}
			postInvalidateDelayed(FRAME_MILLIS);
		}
	}
}
