/*
 * Robolectric tests for the note game view and for Animation's looping and one-shot frame order.
 * They use a canvas that records each drawn bitmap and its x.
 */
package cn.m15.xys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Records what is drawn: the bitmap and its x. */
	static class RecordingCanvas extends Canvas {
		final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		final List<Integer> xs = new ArrayList<Integer>();

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			bitmaps.add(bitmap);
			xs.add((int) left);
		}
	}

	@Test
	public void notesEnterAtTheRightEdgeMoveLeftAndLeaveAtTheLeft() {
		startActivity game = Robolectric.buildActivity(startActivity.class).setup().get();
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// Width 300 is where new notes start; the first draw already shows one step of movement.
		view.layout(0, 0, 300, 200);
		RecordingCanvas canvas = new RecordingCanvas();
		view.draw(canvas);
		assertEquals(List.of(300 - Note.NOTE_STEP_X), canvas.xs);
		Bitmap red = canvas.bitmaps.get(0);
		// Ten more draws: the eleventh, with frameCount 10, brings in the second note, a blue one.
		for (int frame = 1; frame <= 10; frame++) {
			canvas = new RecordingCanvas();
			view.draw(canvas);
		}
		// frame 11: the first note has moved on, a blue one has come in
		assertEquals(List.of(300 - 11 * Note.NOTE_STEP_X, 300 - Note.NOTE_STEP_X), canvas.xs);
		assertSame(red, canvas.bitmaps.get(0));
		// The blue note uses a different bitmap from the red one.
		assertEquals(false, red == canvas.bitmaps.get(1));
		// Every draw must already have dropped notes that passed the left edge by a full bitmap
		// width.
		for (int frame = 12; frame <= 100; frame++) {
			view.draw(new RecordingCanvas());
			for (Note note : ((startActivity.GameView) view).notes) {
				assertTrue(note.m_posX >= -red.getWidth());
			}
		}
		// Removal keeps the list short, with no more than three notes alive by frame 100.
		assertTrue(((startActivity.GameView) view).notes.size() <= 3);
	}

	@Test
	public void animationLoopsOrStaysOnItsLastFrame() {
		Bitmap a = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Animation loop = new Animation(null, new Bitmap[] { a, b }, true);
		Animation once = new Animation(null, new Bitmap[] { a, b }, false);
		RecordingCanvas loopCanvas = new RecordingCanvas();
		RecordingCanvas onceCanvas = new RecordingCanvas();
		// Four draws over two frames: looping wraps back to a, one-shot stays on b.
		for (int i = 0; i < 4; i++) {
			loop.DrawAnimation(loopCanvas, null, 0, 0);
			once.DrawAnimation(onceCanvas, null, 0, 0);
		}
		assertEquals(List.of(a, b, a, b), loopCanvas.bitmaps);
		assertEquals(List.of(a, b, b, b), onceCanvas.bitmaps);
	}
}
