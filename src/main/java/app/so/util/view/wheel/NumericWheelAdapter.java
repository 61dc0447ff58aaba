/*
 * Serves the consecutive integers from min to max to a wheel, one item per value, and works out
 * the wheel's width from the text of the two end values.
 */
package app.so.util.view.wheel;

/**
 * The numbers min..max, written with format (e.g. "%02d") or plainly when it is null.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int mMin;
	private int mMax;
	private String mFormat;

	public NumericWheelAdapter(int min, int max, String format) {
		mMin = min;
		mMax = max;
		mFormat = format;
	}

	@Override
	public int getItemsCount() {
		return mMax - mMin + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = mMin + index;
		return mFormat != null ? String.format(mFormat, value) : Integer.toString(value);
	}

	@Override
	public int getMaximumLength() {
		// Only the two ends are measured: min 5 and max 120 with no format give max(1, 3) = 3.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
