package app.so.util.view.wheel;

/**
 * The items of an array; length is the widest item's length in characters.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] mItems;
	private int mLength;

	public ArrayWheelAdapter(T[] items, int length) {
		mItems = items;
		mLength = length;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= mItems.length) {
			return null;
		}
		return mItems[index].toString();
	}

	@Override
	public int getMaximumLength() {
		return mLength;
	}
}
