/*
 * Draws a vertical picker over a WheelAdapter and turns finger drags into changes of the current
 * index. setAdapter resets the index to 0 and asks for a new layout. onMeasure sizes the width
 * from the adapter's longest item plus the label, and the height to five rows. onTouchEvent keeps
 * a pixel offset smaller than one row and moves the index by whole rows through setCurrentItem; on
 * release it adds fling and rounding steps. onDraw paints the rows shifted by that offset.
 */
package app.so.util.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical picker: shows the current item in the middle with a few around it. A drag moves by
 * whole items (one item height per step), a fling adds a few more in its direction. A cyclic
 * wheel wraps around, otherwise the index stays within the items.
 */
public class WheelView extends View {
	/**
	 * Rows the height is measured for; onDraw also paints one row beyond each end (i from -3 to
	 * 3), so rows sliding in during a drag are already drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter mAdapter = null;
	private int mCurrentItem = 0;
	private boolean mCyclic = false;
	private String mLabel = "";

	private Paint mPaint;
	/**
	 * Twice the text size; used for row spacing, the step size of a drag and the two selection
	 * lines.
	 */
	private int mItemHeight;
	/**
	 * Pixels dragged but not yet turned into whole-item steps; it is reset to 0 on down, up and
	 * cancel.
	 */
	private float mScrollOffset = 0;
	private float mLastY;
	private long mLastTime;
	/**
	 * Finger speed in pixels per second, taken from the last pair of events that moved.
	 */
	private float mVelocity;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				context.getResources().getDisplayMetrics()));
		mItemHeight = (int) (mPaint.getTextSize() * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** A cyclic wheel wraps index around the item count; otherwise it is clamped. */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		if (mCyclic) {
			// The double modulo keeps negative indexes in range: with 12 items, -1 gives ((-1 %
			// 12) + 12) % 12 = 11.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		mCurrentItem = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width in digit widths: the longest item, the label and two spare characters, with 2
		// assumed for the items while no adapter is set.
		int chars = (mAdapter != null ? mAdapter.getMaximumLength() : 2)
				+ (mLabel != null ? mLabel.length() : 0) + 2;
		int width = (int) (mPaint.measureText("0") * chars);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setColor(Color.GRAY);
		canvas.drawLine(0, cy - mItemHeight / 2f, getWidth(), cy - mItemHeight / 2f, mPaint);
		canvas.drawLine(0, cy + mItemHeight / 2f, getWidth(), cy + mItemHeight / 2f, mPaint);
		// Ascent is negative, so this is the offset of the text's middle from its baseline;
		// subtracting it centres each text on its row.
		float baseline = (mPaint.descent() + mPaint.ascent()) / 2;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = mAdapter.getItem(index);
			if (i == 0) {
				mPaint.setColor(Color.BLACK);
				if (mLabel != null) {
					text += mLabel;
				}
			} else {
				mPaint.setColor(Color.GRAY);
			}
			// A positive offset (finger moved down) shifts every row down, so the wheel follows
			// the finger before the step is committed.
			canvas.drawText(text, cx, cy + i * mItemHeight + mScrollOffset - baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are still consumed with no adapter; they only have no effect.
		if (mAdapter == null) {
			return true;
		}
		float y = event.getY();
		long time = event.getEventTime();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScrollOffset = 0;
			mVelocity = 0;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Velocity changes only when time has passed and the finger has moved. If the finger
			// stood still for more than 100 ms the velocity is zeroed, so pausing before release
			// gives no fling.
			if (time > mLastTime && y != mLastY) {
				mVelocity = (y - mLastY) * 1000 / (time - mLastTime);
			} else if (time - mLastTime > 100) {
				mVelocity = 0;
			}
			mScrollOffset += y - mLastY;
			// The cast truncates toward zero: an offset of 1.5 rows gives one step and leaves half
			// a row. Dragging down (positive) moves to lower indexes.
			int steps = (int) (mScrollOffset / mItemHeight);
			if (steps != 0) {
				setCurrentItem(mCurrentItem - steps);
				mScrollOffset -= steps * mItemHeight;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// A fling moves one more item for every 8 item heights per second.
				int more = (int) (mVelocity / (mItemHeight * 8));
				// A leftover of more than half a row counts as one more item in the drag's
				// direction. With 40-pixel rows, an offset of 25 and 800 px/s, 800 / 320 truncates
				// to 2, plus 1, so the index drops by 3.
				if (Math.abs(mScrollOffset) > mItemHeight / 2) {
					more += mScrollOffset > 0 ? 1 : -1;
				}
				setCurrentItem(mCurrentItem - more);
				mScrollOffset = 0;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mScrollOffset = 0;
			break;
		}
		// Stored after every action, including down, so the first move measures from the touch
		// point.
		mLastY = y;
		mLastTime = time;
		invalidate();
		return true;
	}
}
