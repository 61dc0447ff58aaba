/*
 * Robolectric tests of WheelView driven by synthetic touch events: drags move the wheel by whole
 * items with any fling added on top, and indexes out of range clamp on a plain wheel but wrap on a
 * cyclic one.
 */
package app.so.util.view.wheel;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
	// Item height is twice the 20sp text: 40 px at the default mdpi.
	private static void touch(WheelView w, int action, long time, float y) {
		w.onTouchEvent(MotionEvent.obtain(0, time, action, 10, y, 0));
	}

	@Test
	public void dragMovesWholeItemsAndFlingAddsMore() {
		WheelView w = new WheelView(RuntimeEnvironment.getApplication());
		w.setAdapter(new NumericWheelAdapter(40, 255, null));
		w.setCurrentItem(80);
		touch(w, MotionEvent.ACTION_DOWN, 0, 100);
		// 96 px at 40 px an item, with the up a full second later so no fling is added.
		touch(w, MotionEvent.ACTION_MOVE, 1000, 4);
		touch(w, MotionEvent.ACTION_UP, 2000, 4);
		assertEquals(82, w.getCurrentItem()); // 2.4 items up, slowly
		touch(w, MotionEvent.ACTION_DOWN, 3000, 100);
		touch(w, MotionEvent.ACTION_MOVE, 3010, 60);
		touch(w, MotionEvent.ACTION_UP, 3012, 60);
		assertEquals(95, w.getCurrentItem()); // 1 item dragged + 4000 px/s / 320 = 12
	}

	@Test
	public void cyclicWrapsAndPlainClamps() {
		WheelView w = new WheelView(RuntimeEnvironment.getApplication());
		w.setAdapter(new ArrayWheelAdapter<String>(new String[] { "140", "150", "160", "170",
				"180", "190", "200" }, 3));
		// Seven items, 0 to 6: 9 clamps to 6 here, and once cyclic 9 wraps to 9 mod 7 = 2.
		w.setCurrentItem(9);
		assertEquals(6, w.getCurrentItem());
		w.setCyclic(true);
		w.setCurrentItem(9);
		assertEquals(2, w.getCurrentItem());
		w.setCurrentItem(0);
		touch(w, MotionEvent.ACTION_DOWN, 0, 100);
		// 40 px down is one item back from 0, which wraps to the last item, 6.
		touch(w, MotionEvent.ACTION_MOVE, 1000, 140);
		touch(w, MotionEvent.ACTION_UP, 2000, 140);
		assertEquals(6, w.getCurrentItem());
	}
}
